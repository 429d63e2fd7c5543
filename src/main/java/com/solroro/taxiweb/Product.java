package com.solroro.taxiweb;

//класс кнопого названия/описания товара
public class Product {
	String name;
	/**
	 * The meaning of each tip value is listed on this line.
	 */
	int tip;  //1-вкл ; 0-откл; 2-InActive--DisActive;  3-InActiveDisActive
	String id;
	

	Product(String pname, int ptip, String pid){
		name = pname;
		tip = ptip;
		id = pid;
	}
	
}
