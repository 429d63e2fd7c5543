/*
 * Pairs a header id string with a TableRow in package-private fields.
 */
package com.solrelin.taxiweb.form_parking;

import android.widget.TableRow;

public class item_list_tab_row {
	
	String id_header;
	TableRow layout_row;

	
	public item_list_tab_row(String id_header_,TableRow layout_row_)
	{
		this.layout_row=layout_row_;
		this.id_header=id_header_;
	}

}
