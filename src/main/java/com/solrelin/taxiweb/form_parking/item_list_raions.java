/*
 * Plain holder of eight string values; the constructor copies its arguments, in order, into
 * package-private fields.
 */
package com.solrelin.taxiweb.form_parking;

public class item_list_raions {
	String say_order_;
	String id_;
	String pr_;
	String raiony_;
	String sost_raion_;
	String col_zagolovok_;
	String svobod_;
	String vsego_poz_;
	
	
	public item_list_raions(String say_order_,String id,String pr,String raiony,String sost_raion,String col_zag,String svobod,String vsego_poz) {
		
		
		this.say_order_=say_order_;
		this.id_=id;
		this.pr_=pr;
		this.raiony_=raiony;
		this.sost_raion_=sost_raion;
		this.col_zagolovok_=col_zag;
		this.svobod_=svobod;
		this.vsego_poz_=vsego_poz;

	}

}
