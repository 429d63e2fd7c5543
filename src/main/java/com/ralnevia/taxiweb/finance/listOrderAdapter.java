/*
 * Builds one say_order_btn_report2 row per position from ten parallel string lists. values sets
 * the row count through the superclass, and getView reads all ten lists at the same position.
 * Field by field, an empty string selects a fallback: an empty image, blank text, a hidden tariff
 * or a different label layout. Text sizes can be overridden by values saved under "shrift_*" keys
 * and read through Tools.loadText. A saved value is used as a size in dip, and an empty one falls
 * back to textSize in sp or to the layout's own size.
 */
package com.ralnevia.taxiweb.finance;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;

import java.util.List;

public class listOrderAdapter extends ArrayAdapter<String> {

    private final List<String> values;
    private final List<String> values2;
    private final List<String> values3;
    private final List<String> values4;
    private final List<String> values5;
    private final List<String> values6;
    private final List<String> values7;
    private final List<String> values8;
    private final List<String> values9;
    private final List<String> values10;
    private int textSize;
    Context context;
    private final LayoutInflater lInflater;

    public listOrderAdapter(Context context,  List<String> values, List<String> values2, List<String> values3, List<String> values4, List<String> values5, List<String> values6, List<String> values7, List<String> values8, List<String> values9, List<String> values10, int textSize) {
        // getView is overridden and inflates its own layout, so say_order2 and order_wait_name
        // only serve the superclass's bookkeeping, such as the row count from values.
        super(context,  R.layout.say_order2, R.id.order_wait_name, values);
        this.values = values;
        this.values2 = values2;
        this.values3 = values3;
        this.values4 = values4;
        this.values5 = values5;
        this.values6 = values6;
        this.values7 = values7;
        this.values8 = values8;
        this.values9 = values9;
        this.values10 = values10;

        this.textSize = textSize;
        this.context = context;
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so each field that varies by row is written on every call,
            // including the blank and default branches.
            if (convertView == null) {

            convertView = lInflater.inflate(R.layout.say_order_btn_report2, parent, false);
        }

        ImageView img = (ImageView) convertView.findViewById(R.id.imageViewManey);
        // An empty values10 entry shows the layout's empty image. "1" selects the beznal drawable,
        // and any other non-empty value selects nal.
        if (values10.get(position).length()>0 ) {
            if (values10.get(position).equals("1")) {
                img.setImageResource(R.drawable.beznal);
            } else {
                img.setImageResource(R.drawable.nal);
            }
        } else {
            img.setImageResource(R.drawable.empty3);
        }

        // An empty date clears infa_date explicitly, so a recycled row does not keep a previous
        // row's date.
        if (values7.get(position).length()>0 ) {
            ((TextView) convertView.findViewById(R.id.infa_date)).setText(values7.get(position));
        }else{
            ((TextView) convertView.findViewById(R.id.infa_date)).setText("");
        }


        // Example: with values2 "A" and values3 "B", a non-empty values6 gives the name "A*B" and
        // shows values6 in order_wait_where. An empty values6 gives the name "A" and puts "B" in
        // order_wait_where.
        if (values6.get(position).length() > 0) {

            if (values3.get(position).length()>0){
                ((TextView) convertView.findViewById(R.id.order_wait_name)).setText(values2.get(position)+"*"+values3.get(position));
            }else {

                ((TextView) convertView.findViewById(R.id.order_wait_name)).setText(values2.get(position));
            }
        } else {
            ((TextView) convertView.findViewById(R.id.order_wait_name)).setText(values2.get(position));
            ((TextView) convertView.findViewById(R.id.order_wait_where)).setText(values3.get(position));
        }
        // A saved value must be numeric text, since Float.valueOf throws otherwise. For example,
        // "18" gives 18 dip. An empty value falls back to textSize in sp.
        String shrift=Tools.loadText("shrift_order_name");
        if (shrift.length()>0 ){
            ((TextView) convertView.findViewById(R.id.order_wait_name)).setTextSize(TypedValue.COMPLEX_UNIT_DIP , Float.valueOf(shrift));
        }else {
            ((TextView) convertView.findViewById(R.id.order_wait_name)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        // An empty tariff is made INVISIBLE rather than GONE, so the row keeps its space and
        // layout.
        if (values4.get(position).length()>0){
            ((TextView) convertView.findViewById(R.id.order_tariff) ).setVisibility(View.VISIBLE);

            ((TextView) convertView.findViewById(R.id.order_tariff)).setText(values4.get(position));
            String shrift_order_tariff=Tools.loadText("shrift_order_tariff");
            if (shrift_order_tariff.length()>0 ){
                ((TextView) convertView.findViewById(R.id.order_tariff)).setTextSize(TypedValue.COMPLEX_UNIT_DIP , Float.valueOf(shrift_order_tariff));
            }else {
                ((TextView) convertView.findViewById(R.id.order_tariff)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize*(float)10/14);
            }
        }else {
            ((TextView) convertView.findViewById(R.id.order_tariff) ).setVisibility(View.INVISIBLE);

        }

        ((TextView) convertView.findViewById(R.id.order_wait_price)).setText(values5.get(position));
        String shrift2=Tools.loadText("shrift_order_price");
        if (shrift2.length()>0 ){
            ((TextView) convertView.findViewById(R.id.order_wait_price)).setTextSize(TypedValue.COMPLEX_UNIT_DIP , Float.valueOf(shrift2));
        }else {
            ((TextView) convertView.findViewById(R.id.order_wait_price)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        // Runs only for a non-empty values6, which is the branch that left order_wait_where unset
        // above.
        if (values6.get(position).length()>0) {
            ((TextView) convertView.findViewById(R.id.order_wait_where)).setText(values6.get(position));
        }
        // shrift2 is reused for a second key. For "where", "rast" and "class", an empty saved
        // value keeps the layout's size, with no textSize fallback.
        shrift2=Tools.loadText("shrift_order_where");
        if (shrift2.length()>0 ){
            ((TextView) convertView.findViewById(R.id.order_wait_where)).setTextSize(TypedValue.COMPLEX_UNIT_DIP , Float.valueOf(shrift2));
        }

        ((TextView) convertView.findViewById(R.id.order_rast)).setText(values9.get(position));
        String shrift3=Tools.loadText("shrift_order_rast");
        if (shrift3.length()>0 ){
            ((TextView) convertView.findViewById(R.id.order_rast)).setTextSize(TypedValue.COMPLEX_UNIT_DIP , Float.valueOf(shrift3));
        }

        ((TextView)  convertView.findViewById(R.id.order_class)).setText(values8.get(position));
        String shrift4=Tools.loadText("shrift_order_class");
        if (shrift4.length()>0 ){
            ((TextView) convertView.findViewById(R.id.order_class)).setTextSize(TypedValue.COMPLEX_UNIT_DIP , Float.valueOf(shrift4));
        }
        return convertView;
    }
}
