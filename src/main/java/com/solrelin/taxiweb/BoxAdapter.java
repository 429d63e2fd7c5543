/*
 * Feeds a list of Product rows, each shown as a checkbox, and keeps each product's tip field in
 * step with its box. getView sets the box from tip, and the shared listener writes user toggles
 * back into tip for tip 0 and 1 while undoing toggles for tip 2 and 3. getBox then collects the
 * products whose tip is 0 or 1.
 */
package com.solrelin.taxiweb;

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
    ArrayList<Product> objects;

    BoxAdapter(Context context, ArrayList<Product> products) {
        ctx = context;
        objects = products;
        lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.details_btn, parent, false);
        }

        Product p = getProduct(position);
        // The tag gets the new position before setChecked below, because setChecked on a recycled
        // box can fire the shared listener, which finds the product by tag. The state set there
        // matches the product's tip, so that call leaves tip unchanged.
        CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox_details);
        // присваиваем обработчик
        cb.setOnCheckedChangeListener(myCheckChangList);
        // пишем позицию
        cb.setTag(position);

        ((CheckBox) view.findViewById(R.id.checkBox_details)).setText(""
                + p.name);

        // Tip 1 and 3 check the box, while 0 and 2 leave it clear. Tip 2 and 3 show a fixed label
        // in textView_doplata, and 0 and 1 clear it. A tip above 3 unchecks the box and leaves the
        // label as the recycled row had it.
        Boolean  b1=false;

        if(p.tip>0){
        if(p.tip==1){
            ((TextView) view.findViewById(R.id.textView_doplata)).setText("");
            b1=true;
        }
        if(p.tip==2){
            ((TextView) view.findViewById(R.id.textView_doplata)).setText("Неизменяемо");
            b1=false;
        }
        if(p.tip==3){
            ((TextView) view.findViewById(R.id.textView_doplata)).setText("Неизменяемо"); b1=true;}

        }else{
            ((TextView) view.findViewById(R.id.textView_doplata)).setText("");
            b1=false;
        }
        // заполняем флажок
        cb.setChecked(b1);
        return view;
    }

    // товар по позиции
    Product getProduct(int position) {
        return ((Product) getItem(position));
    }

    // содержимое корзины
    ArrayList<Product> getBox() {
        ArrayList<Product> box = new ArrayList<Product>();
        for (Product p : objects) {
             // Tip 0 (unchecked) and tip 1 (checked) products are kept; tip 2 and 3 products are
             // left out.
             if (p.tip==0||p.tip==1)
                box.add(p);
        }
        return box;
    }

    // обработчик для чекбоксов
    CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The product is found through the position that getView stored in the box's tag.
            int  tip_=getProduct((Integer) buttonView.getTag()).tip;


            if ((tip_==0)||(tip_==1)){
                if (isChecked) getProduct((Integer) buttonView.getTag()).tip = 1;  // если включен тумблер, пишем, что заказ нужно отправить
                else {
                    getProduct((Integer) buttonView.getTag()).tip = 0;
                }

            }

            // findViewWithTag on the box matches the box itself, so a tip 2 row is forced back to
            // unchecked and a tip 3 row to checked. The repeated callback then sees no state
            // change and fires nothing further.
            if (tip_==2) ((CheckBox) buttonView.findViewWithTag((Integer) buttonView.getTag())).setChecked(false);
            if (tip_==3) ((CheckBox) buttonView.findViewWithTag((Integer) buttonView.getTag())).setChecked(true);

        }
    };
}
