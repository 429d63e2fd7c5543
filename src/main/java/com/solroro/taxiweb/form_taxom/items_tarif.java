/*
 * Holds one tariff's settings as raw strings, copying each constructor argument into the
 * package-private field of the matching name; the constructor takes id before name, the reverse of
 * the field order.
 */
package com.solroro.taxiweb.form_taxom;

public class items_tarif {
	String name;
	String id;
	String free_minutes;
	String podacha;
	String skorost_prostoi;
	String oplata_za_prostoi;
	String min_rastoynie;
	String min_oplata;
	String cena_za_km;
	String each_km;
	String prostoi_add;
	
public items_tarif(String id_, String name_, String free_minutes_, String podacha_, String skorost_prostoi_, String oplata_za_prostoi_, String min_rastoynie_, String min_oplata_,
		String cena_za_km_, String each_km_,String prostoi_add_){
	
	
	name = name_;
	id = id_;
	free_minutes = free_minutes_;
	podacha = podacha_;
	skorost_prostoi = skorost_prostoi_;
	oplata_za_prostoi = oplata_za_prostoi_;
	min_rastoynie = min_rastoynie_;
	min_oplata = min_oplata_;
	cena_za_km = cena_za_km_;
	each_km = each_km_;
	prostoi_add = prostoi_add_;
}	
	
}
