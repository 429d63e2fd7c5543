/*
 * Plain record of eight strings stored exactly as passed. Nothing is parsed or checked, so values
 * such as svobod_ and vsego_poz_ remain text and null is kept as null.
 */
package com.belrero.taxiweb.form_parking;

//   массив для районов на стоянке
public class item_list_raions {

	String say_order_;

	String id_;
	String pr_;
	String raiony_;
	String sost_raion_;
	String col_zagolovok_;

	String svobod_;
	String vsego_poz_;

	public item_list_raions(String say_order, String id, String pr,
			String raiony, String sost_raion, String col_zagolovok,
			String svobod, String vsego_poz) {
		this.say_order_ = say_order;

		this.id_ = id;
		this.pr_ = pr;
		this.raiony_ = raiony;
		this.sost_raion_ = sost_raion;
		this.col_zagolovok_ = col_zagolovok;

		this.svobod_ = svobod;
		this.vsego_poz_ = vsego_poz;
	}

}
