package com.belrero.taxiweb;

//  класс продукта, который читается в адаптере.
public class Product {
	String name; // наименование услуги
	/**
	 * Values 2 and 3 are fixed and are never changed by BoxAdapter's listener.
	 */
	int tip; // 0 - не выбрана, 1- выбрана, 3 - неизмен выбр., 2- неизм
				// невыбр.
	String id;

	Product(String p, int t, String i) {
		name = p;
		tip = t;
		id = i;
	}

}
