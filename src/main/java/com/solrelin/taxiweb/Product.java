package com.solrelin.taxiweb;

public class Product {
    // имя продукта
    String name;
    String id;

    // показывает состояние - будет ли доплата
    int tip;

    Product(String p_name, int p_tip, String p_id) {
        name = p_name;
        tip = p_tip;
        id=p_id;
    }
}
