/*
 * An ArrayAdapter that binds three parallel string lists into line_two_param rows. values goes to
 * Text_1 at the caller's sp size, values2 goes to Text_2 at a fixed 16 sp, and values0 goes to
 * text_num. The superclass receives values, so the row count comes from it, and values0 and
 * values2 must be at least as long.
 */
package com.ralnevia.taxiweb.dialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnevia.taxiweb.R;

import java.util.List;

public class listAutoAdapter extends ArrayAdapter<String> {

    private final List<String> values0;
    private final List<String> values;
    private final List<String> values2;

    private int textSize;
    Context context;
    private final LayoutInflater lInflater;

    public listAutoAdapter(Context context,  List<String> values0, List<String> values, List<String> values2, int textSize) {
        // Passing values to the superclass sets getCount to its size.
        super(context, R.layout.line_two_param,R.id.Text_1, values);
        this.values0 = values0;
        this.values = values;
        this.values2 = values2;
        this.textSize = textSize;
        this.context = context;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is. Every field is then set again on each call, so no text
        // or size from the row's previous position remains.
        if (convertView == null) {

            convertView = lInflater.inflate(R.layout.line_two_param, parent, false);
        }

        ((TextView)  convertView.findViewById(R.id.Text_1) ).setText(values.get(position));
        ((TextView)  convertView.findViewById(R.id.Text_1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        ((TextView)  convertView.findViewById(R.id.Text_2) ).setText(values2.get(position));


        ((TextView)  convertView.findViewById(R.id.text_num) ).setText(values0.get(position));

        ((TextView)  convertView.findViewById(R.id.Text_2)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        return convertView;
    }
}
