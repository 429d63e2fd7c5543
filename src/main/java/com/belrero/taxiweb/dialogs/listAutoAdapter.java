/*
 * Draws each row of line_two_param from three parallel lists: values in Text_1 at the caller's
 * text size, values2 in Text_2 at a fixed 16 sp, and values0 in text_num.
 */
package com.belrero.taxiweb.dialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrero.taxiweb.R;

import java.util.List;

public class listAutoAdapter extends ArrayAdapter<String> {

	private final List<String> values;
	private final List<String> values2;
	private final List<String> values0;
	private final LayoutInflater lInflater;
	Context context = null;

	private int textSize;

	public listAutoAdapter(Context context, List<String> values0,
			List<String> values, List<String> values2, int textSize) {

		// Passing values to the superclass makes its size the row count, so values0 and values2
		// need at least as many entries or getView fails on get.
		super(context, R.layout.line_two_param, R.id.Text_1, values);
		this.values0 = values0;
		this.values = values;
		this.values2 = values2;
		this.textSize = textSize;
		this.context = context;
		// Obtener el inflater
		lInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getView(int posicion, View view, ViewGroup padre) {

		// Reuses the recycled row when one is given and inflates only when none exists; all three
		// text views are rewritten each time, so no old text remains.
		View vista = view;

		// Si la vista es nula le asignamos el layout

		if (vista == null)
			vista = lInflater.inflate(R.layout.line_two_param, padre, false);

		((TextView) vista.findViewById(R.id.Text_1)).setText(values
				.get(posicion));

		((TextView) vista.findViewById(R.id.Text_1)).setTextSize(
				TypedValue.COMPLEX_UNIT_SP, textSize);

		((TextView) vista.findViewById(R.id.Text_2)).setText(values2
				.get(posicion));
		((TextView) vista.findViewById(R.id.text_num)).setText(values0
				.get(posicion));

		((TextView) vista.findViewById(R.id.Text_2)).setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 16);

		return vista;
	}

}
