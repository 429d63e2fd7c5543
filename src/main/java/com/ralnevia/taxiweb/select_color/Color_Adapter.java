/*
 * Supplies one plain colored strip per hex string in the given array; getItem returns the hex
 * string and the id is the position.
 */
package com.ralnevia.taxiweb.select_color;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Список цветов для выбора: строка i - образец цвета colors[i]
 */
public class Color_Adapter extends BaseAdapter {
    private final Context context;
    private final String[] colors;

    public Color_Adapter(Context context, String[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public int getCount() { return colors.length; }

    public Object getItem(int i) { return colors[i]; }

    public long getItemId(int i) { return i; }

    public View getView(int i, View convertView, ViewGroup parent) {
        TextView view = new TextView(context);
        // 40 dp turned into pixels: at density 2.0 the strip is 80 px high.
        view.setHeight((int) (40 * context.getResources().getDisplayMetrics().density));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        view.setBackgroundColor(Color.parseColor(colors[i]));
        return view;
    }
}
