/*
 * Pairs a string id with a table row view.
 */
package com.ralnevia.taxiweb.form_parking;

import android.widget.TableRow;

public class item_list_tab_row {

	String id_header;
	TableRow layout_row;

	public item_list_tab_row(String id_header, TableRow layout_row) {
		this.id_header = id_header;
		this.layout_row = layout_row;
	}
}
