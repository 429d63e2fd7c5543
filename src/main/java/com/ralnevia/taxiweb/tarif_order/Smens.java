/*
 * Holds one shift tariff as received, with text fields shown as given. Activity_adapter_tarifs
 * marks it purchased when id equals buy_tarif_id and sends id in SET_BUY_TARIF.
 */
package com.ralnevia.taxiweb.tarif_order;

/**
 * Тариф смены из LIST_ORDER_TARIF_DRIVERS
 */
public class Smens {
    public int id;
    public String prices;
    public String name;
    public String str_;
    public String time_distantion;
    public String distantion_min;
    public int count_order;
    public int buy_tarif_id;

    public Smens(int id, String prices, String name, String str_, String time_distantion,
                 String distantion_min, int count_order, int buy_tarif_id) {
        this.id = id;
        this.prices = prices;
        this.name = name;
        this.str_ = str_;
        this.time_distantion = time_distantion;
        this.distantion_min = distantion_min;
        this.count_order = count_order;
        this.buy_tarif_id = buy_tarif_id;
    }
}
