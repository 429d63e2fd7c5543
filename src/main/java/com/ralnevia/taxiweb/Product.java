/*
 * Row item for BoxAdapter: a name, an id and its tip state.
 */
package com.ralnevia.taxiweb;

public class Product {
    String id;
    String name;
    int tip;

    Product(String name, int tip, String id) {
        this.name = name;
        this.tip = tip;
        this.id = id;
    }
}
