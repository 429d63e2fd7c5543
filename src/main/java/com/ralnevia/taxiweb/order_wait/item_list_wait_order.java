/*
 * Holds one waiting order as eleven strings, set only by the constructor and read directly by
 * Report_order_wait within the package. Values are stored as given. Rating, coordinates, sum and
 * distance stay text and are parsed or compared where they are displayed.
 */
package com.ralnevia.taxiweb.order_wait;

public class item_list_wait_order {
    String id;
    String adress;
    String additional_order;
    String name_tarif;
    String sum_disp;
    String adress_kuda;
    String distantion;
    String lon;
    String lat;
    String time_order_wait;
    String order_rating;

    /**
     * The parameter order must match the list1 to list11 extras the screen reads.
     */
    public item_list_wait_order(String id,String adress,String additional_order, String name_tarif,String sum_disp, String adress_kuda,String distantion, String lon,String lat ,String time_order_wait,String order_rating){
        this.id = id;
        this.adress = adress;
        this.additional_order = additional_order;
        this.name_tarif = name_tarif;
        this.sum_disp = sum_disp;
        this.adress_kuda = adress_kuda;
        this.distantion = distantion;
        this.lon = lon;
        this.lat = lat;
        this.time_order_wait = time_order_wait;
        this.order_rating = order_rating;
    }
}
