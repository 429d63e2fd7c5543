/*
 * Pairs a header id with the TableRow built for that header.
 */
package com.solroro.taxiweb.form_parking;

import android.widget.TableRow;

public class item_list_tab_row{
String id_header;
TableRow layout_row;

public item_list_tab_row(String id_header_,TableRow layout_row_){
		id_header=id_header_;
		layout_row=layout_row_;
}
}
