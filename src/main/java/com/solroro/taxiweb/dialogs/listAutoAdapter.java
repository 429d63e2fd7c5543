/*
 * Binds three parallel string lists to two-text rows inflated from line_two_param: values0 goes to
 * text_num, values to Text_1 at the size given, and values2 to Text_2 at a fixed 16sp.
 */
package com.solroro.taxiweb.dialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solroro.taxiweb.R;

import java.util.List;

public class listAutoAdapter extends ArrayAdapter<String> {
	private final List<String> values;
	Context context;

	private final List<String> values2;
	private final List<String> values0;
	private final LayoutInflater lInflater; // Объект Inflater для создания View
	private int textSize;

	// context - контекст приложения; списки - номер, первый и второй текст строки
	public listAutoAdapter(Context context, List<String> m_list_,
			List<String> m_list_2_, List<String> m_list_3, int txtSize) {
		// The base adapter gets m_list_2_, so the row count is its size; the other two lists must
		// be at least that long, or get throws for the extra positions.
		super(context, R.layout.line_two_param, R.id.Text_1, m_list_2_);

		this.values0 = m_list_;
		this.values = m_list_2_;
		this.values2 = m_list_3;
		this.textSize = txtSize;
		this.context = context;
		lInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Возвращает View для отображения
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in full, so no text from its earlier position remains.
		View view = convertView;
		if (view == null) {
			// Иначе создаем новый с помощью Inflater'а
			view = lInflater.inflate(R.layout.line_two_param, parent, false);
		}

		// Текст 1
		((TextView) view.findViewById(R.id.Text_1))
				.setText(values.get(position));
		((TextView) view.findViewById(R.id.Text_1)).setTextSize(
				TypedValue.COMPLEX_UNIT_SP, textSize);

		((TextView) view.findViewById(R.id.Text_2))
				.setText(values2.get(position));
		((TextView) view.findViewById(R.id.text_num))
				.setText(values0.get(position));
		((TextView) view.findViewById(R.id.Text_2)).setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 16);

		return view;
	}

}
