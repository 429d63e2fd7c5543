/*
 * Holds one tariff's eleven settings exactly as strings, in constructor order; no field is parsed
 * or checked, so callers must convert values such as free_minutes themselves.
 */
package com.ralnevia.taxiweb.form_taxom;

public class items_tarif {
    String id;
    String name;
    String free_minutes;
    String podacha;
    String skorost_prostoi;
    String oplata_za_prostoi;
    String min_rastoynie;
    String min_oplata;
    String cena_za_km;
    String each_km;
    String prostoi_add;

    /**
     * The fields are package-private and have no getters, so only classes in this package can read
     * them.
     */
    public items_tarif(String id, String name, String free_minutes, String podacha, String skorost_prostoi, String oplata_za_prostoi, String min_rastoynie, String min_oplata, String cena_za_km, String each_km, String prostoi_add){
        this.id=id;
        this.name=name;
        this.free_minutes=free_minutes;
        this.podacha=podacha;
        this.skorost_prostoi=skorost_prostoi;
        this.oplata_za_prostoi=oplata_za_prostoi;
        this.min_rastoynie=min_rastoynie;
        this.min_oplata=min_oplata;
        this.cena_za_km=cena_za_km;
        this.each_km=each_km;
        this.prostoi_add=prostoi_add;
    }
}
