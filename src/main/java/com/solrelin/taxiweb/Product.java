package com.solrelin.taxiweb;

public class Product {
    // имя продукта
    String name;
    String id;

    // показывает состояние - будет ли доплата
    int tip;

    Product(String p_name, int p_n, String p_id) {
        name = p_name;
        tip = p_n;
        id=p_id;
    }
}
