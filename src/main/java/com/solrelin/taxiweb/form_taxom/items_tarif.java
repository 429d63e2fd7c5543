/*
 * Holds eleven string values in package-private fields, copied unchanged by the constructor in
 * parameter order. Nothing here parses them, so any numeric use needs conversion by the reader.
 */
package com.solrelin.taxiweb.form_taxom;

public class items_tarif {
	String	id;
	String	name;
	String	free_minutes;
	String	podacha;
	String	skorost_prostoi;
	String	oplata_za_prostoi;
	String	min_rastoynie;
	String	min_oplata ;
	String	cena_za_km;
	String	each_km;
	String	prostoi_add;
	
	

public items_tarif(String id_, String name_,
			String free_minutes_, String podacha_,
			String skorost_prostoi_, String oplata_za_prostoi_,
			String min_rastoynie_, String min_oplata_, String cena_za_km_,
			String each_km_, String prostoi_add_) {
		this.id			=id_;
		this.name		=name_;
		this.free_minutes=free_minutes_;
		this.podacha	=podacha_;
		this.skorost_prostoi =skorost_prostoi_;
		this.oplata_za_prostoi=oplata_za_prostoi_;
		this.min_rastoynie=min_rastoynie_;
		this.min_oplata  =min_oplata_;
		this.cena_za_km  =cena_za_km_;
		this.each_km=each_km_;
		this.prostoi_add=prostoi_add_;

	}

}
