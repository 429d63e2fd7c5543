/*
 * Bundles eight strings into package-private fields for same-package code to read, with no parsing
 * or checks.
 */
package com.ralnevia.taxiweb.form_parking;

public class item_list_raions {

	String say_order_;
	String id_;
	String pr_;

	String raiony_;
	String sost_raion_;
	String col_zagolovok_;
	String svobod_;
	String vsego_poz_;
	
	

	/**
	 * All parameters are strings in field order, so two swapped arguments still compile.
	 */
	public item_list_raions(String say_order_, String id_, String pr_, String raiony_,String sost_raion_,String col_zagolovok_,String svobod_,String vsego_poz_) {
		this.say_order_ = say_order_;
		this.id_ = id_;
		this.pr_ = pr_;
		
		this.raiony_ = raiony_;
		this.sost_raion_ = sost_raion_;
		this.col_zagolovok_ = col_zagolovok_;
		this.svobod_ = svobod_;
		this.vsego_poz_ = vsego_poz_;
		
	}
}
