/*
 * Holds one row of the district list on the parking screen as raw strings; the constructor copies
 * each argument unchanged into the field of the same name with a trailing underscore.
 */
package com.solroro.taxiweb.form_parking;

//элемент списка районов на экране стоянки
public class item_list_raions {
 String say_order_;
 String id_;
 String pr_;
 String raiony_;
 String sost_raion_;
 String col_zagolovok_;
 String svobod_;
 String vsego_poz_;
//конструктор класса
public item_list_raions(String say_order,String id, String pr,String raiony,String sost_raion, String col_zagolovok,String svobod, String vsego_poz){
	
	say_order_ = say_order;
	id_ = id;
	
	pr_ = pr;
	raiony_ = raiony;	
	sost_raion_ = sost_raion;
	
    col_zagolovok_ = col_zagolovok;
	svobod_ = svobod;
	vsego_poz_ = vsego_poz;

	
}

	
}
