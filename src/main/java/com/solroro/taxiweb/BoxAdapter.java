/*
 * Shows Product entries as checkbox rows and keeps each entry's tip in step with its checkbox.
 * getView sets the checked state and side label from tip and tags the checkbox with its position.
 * One shared listener uses that tag to update entries with tip 0 or 1 and to snap tip 2 and 3 rows
 * back. getBox collects the tip 0 and 1 entries.
 */
package com.solroro.taxiweb;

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
		lInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	// пункт списка
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// используем созданные, но не используемые view
		View view = convertView;
		if (view == null) {
			view = lInflater.inflate(R.layout.details_btn, parent, false);
		}

		Product p = getProduct(position);
		
		CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkBox_details));
		// The listener is attached before setChecked below, so that call may fire it for this
		// position; since state mirrors tip, it writes back the same tip.
		checkBox.setOnCheckedChangeListener(myCheckChangList);
		// The position in the tag lets the one shared listener find this row's product.
		checkBox.setTag(position); 
		
		((CheckBox) view.findViewById(R.id.checkBox_details)).setText(""+p.name);
		boolean state = false;

		// tip 1 gives checked with an empty label, 2 unchecked with the fixed label, 3 checked
		// with the fixed label, and 0 or below unchecked with an empty label.
		if (p.tip>0){
			if (p.tip==1){state = true;((TextView) view.findViewById(R.id.textView_doplata)).setText("");}
			if (p.tip==2){state = false;((TextView) view.findViewById(R.id.textView_doplata)).setText("Неизменяемо");}
			if (p.tip==3){state = true;((TextView) view.findViewById(R.id.textView_doplata)).setText("Неизменяемо");}
		}else{
			((TextView) view.findViewById(R.id.textView_doplata)).setText("");
		}

		checkBox.setChecked(state);
		
		return view;
	}

	// товар по позиции
	Product getProduct(int position) {
		return ((Product) getItem(position));
	}

	// содержимое корзины
	ArrayList<Product> getBox() {
		// Returns a new list of the entries with tip 0 or 1, checked or not; tip 2 and 3 entries
		// are left out.
		ArrayList<Product> box = new ArrayList<Product>();
		for (Product p : objects) {
			// если в корзине
			if (p.tip==1 || p.tip==0)
				box.add(p);
		}
		return box;
	}
	
	
	CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			// tip 0 and 1 follow the box; for 2 and 3 the box is reset to unchecked or checked, so
			// those rows cannot be toggled. findViewWithTag with the box's own tag returns the box
			// itself.
			int tip_da_net = getProduct((Integer) buttonView.getTag()).tip;
			
			if (tip_da_net==0 || tip_da_net==1){
						if (isChecked){
							
							getProduct((Integer) buttonView.getTag()).tip=1;
							
						}else{
						
							getProduct((Integer) buttonView.getTag()).tip=0;
						}
			}
			
			if (tip_da_net==2){
				((CheckBox) buttonView.findViewWithTag((Integer) buttonView.getTag())).setChecked(false);
			}
			
			if (tip_da_net==3){
				((CheckBox) buttonView.findViewWithTag((Integer) buttonView.getTag())).setChecked(true);
			}
	
		}
	};
}
