/*
 * Pairs a TableRow with the header id it belongs to, both stored as given.
 */
package com.belrero.taxiweb.form_parking;

import android.widget.TableRow;

//    строка таблицы с id заголовка
public class item_list_tab_row {
	String id_header;

	TableRow layout_row;

	public item_list_tab_row(String id, TableRow layout_row) {

		this.id_header = id;

		this.layout_row = layout_row;

	}

}
