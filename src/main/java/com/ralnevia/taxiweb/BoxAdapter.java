/*
 * Binds a list of Product items to checkbox rows from the details_btn layout, using each product's
 * tip as the row state. getView draws the check and label from tip. The shared listener writes 0
 * or 1 back into tip for editable rows and pushes locked rows back to their fixed state. Because
 * objects is the caller's own list, those edits reach the caller, and getBox collects the editable
 * products.
 */
package com.ralnevia.taxiweb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

public class BoxAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    /**
     * The list passed to the constructor, held by reference; row positions index into it, and the
     * listener writes tip straight into its items.
     */
    ArrayList<Product> objects;

    BoxAdapter(Context context, ArrayList<Product> products) {
        this.ctx = context;
        this.objects = products;
        this.lInflater = (LayoutInflater) this.ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.objects.size();
    }

    @Override
    public Object getItem(int position) {
        return this.objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if (itemView == null) {
            itemView = this.lInflater.inflate(R.layout.details_btn, parent, false);
        }
        Product product = getProduct(position);
        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox_details);
        checkBox.setOnCheckedChangeListener(this.myCheckChangList);
        // Listener and tag are set before setChecked below because setChecked fires the listener;
        // on a recycled row a stale tag would make it update the product at the row's previous
        // position.
        checkBox.setTag(position);
        ((CheckBox) itemView.findViewById(R.id.checkBox_details)).setText(product.name + "");
        boolean checked = false;
        // Tips 1 and 3 show checked, 2 and 3 show the locked label, and 0 or below clears the
        // label; a tip above 3 shows unchecked and keeps whatever label the recycled row had.
        if (product.tip > 0) {
            if (product.tip == 1) {
                ((TextView) itemView.findViewById(R.id.textView_doplata)).setText("");
                checked = true;
            }
            if (product.tip == 2) {
                ((TextView) itemView.findViewById(R.id.textView_doplata)).setText("Неизменяемо");
            }
            if (product.tip == 3) {
                ((TextView) itemView.findViewById(R.id.textView_doplata)).setText("Неизменяемо");
                checked = true;
            }
        } else {
            ((TextView) itemView.findViewById(R.id.textView_doplata)).setText("");
        }
        checkBox.setChecked(checked);
        return itemView;
    }

    // Types 0/1 follow the checkbox; types 2 and 3 are locked unchecked/checked
    CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag is the boxed position set in getView; tip is read once, before the branches
            // below can change it.
            int tip = BoxAdapter.this.getProduct((Integer) buttonView.getTag()).tip;
            if (tip == 0 || tip == 1) {
                if (isChecked) {
                    BoxAdapter.this.getProduct((Integer) buttonView.getTag()).tip = 1;
                } else {
                    BoxAdapter.this.getProduct((Integer) buttonView.getTag()).tip = 0;
                }
            }
            if (tip == 2) {
                ((CheckBox) buttonView.findViewWithTag((Integer) buttonView.getTag())).setChecked(false);
            }
            if (tip == 3) {
                ((CheckBox) buttonView.findViewWithTag((Integer) buttonView.getTag())).setChecked(true);
            }
        }
    };

    Product getProduct(int position) {
        return (Product) getItem(position);
    }

    ArrayList<Product> getBox() {
        ArrayList<Product> box = new ArrayList<>();
        for (Product product : this.objects) {
            // Keeps tips 0 and 1, the editable rows, checked or not; tips 2, 3 and any other value
            // are dropped.
            if (!(product.tip == 0 || product.tip == 1)) {
                continue;
            }
            box.add(product);
        }
        return box;
    }
}
