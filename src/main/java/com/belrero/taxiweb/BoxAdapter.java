/*
 * Binds a list of Product entries to checkbox rows and keeps each entry's tip in step with its
 * checkbox. getView draws a row from tip and tags the checkbox with its position, so the shared
 * listener can find the entry. The listener writes back 0 or 1 for toggleable entries and pins
 * entries with tip 2 or 3. getBox returns the toggleable entries.
 */
package com.belrero.taxiweb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;

//  класс Адаптера ко списку услуг.
public class BoxAdapter extends BaseAdapter {
	Context ctx;

	LayoutInflater lInflater;
	/**
	 * Backing list held by reference from the caller; the adapter edits tip on these same Product
	 * objects.
	 */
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
		// The position doubles as the id, so an entry's id moves if the list order changes.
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

		boolean b_ = false;

		// заполняем View в пункте списка данными из товаров: наименование
		CheckBox check_det = (CheckBox) view.findViewById(R.id.checkBox_details);
		// присваиваем чекбоксу обработчик
		check_det.setOnCheckedChangeListener(myCheckChangList);
		// пишем позицию
		check_det.setTag(position);

		((CheckBox) view.findViewById(R.id.checkBox_details)).setText(p.name + "");

		// null - подпись не меняется
		String s = null;
		int i = p.tip;

		// Tip 1 shows checked, 2 unchecked with the fixed label, 3 checked with it. Any other
		// positive tip leaves s null, so the label keeps whatever a recycled view held, and the
		// box is unchecked.
		if (i > 0) {
			if (i == 1) {
				s = "";
				b_ = true;
			}
			if (i == 2) {
				s = "Неизменяемо";
				b_ = false;
			}
			if (i == 3) {
				s = "Неизменяемо";
				b_ = true;
			}

		}

		else {
			s = "";
		}

		if (s != null) {
			((TextView) view.findViewById(R.id.textView_doplata)).setText(s + "");
		}

		// Runs after the tag is set, so any listener call this triggers updates the product at
		// this position, not the one the recycled view showed before.
		check_det.setChecked(b_);

		return view;
	}

	Product getProduct(int position) {
		return ((Product) getItem(position));
	}

	ArrayList<Product> getBox() {
		ArrayList<Product> box = new ArrayList<Product>();
		for (Product p : objects) {

			// Keeps only entries the user can toggle (tip 0 or 1), in list order; fixed entries
			// with tip 2 or 3 are left out.
			if (p.tip == 0 || p.tip == 1) {
				box.add(p);

			}
		}
		return box;
	}

	OnCheckedChangeListener myCheckChangList = new OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			int i = getProduct((Integer) buttonView.getTag()).tip;

			if (i == 0 || i == 1) {
				if (isChecked) {
					getProduct((Integer) buttonView.getTag()).tip = 1;
				} else {

					getProduct((Integer) buttonView.getTag()).tip = 0;

				}

			}

			// Fixed entries snap back: tip 2 is forced unchecked here and tip 3 below is forced
			// checked, whatever the user tapped.
			if (i == 2) {
				CheckBox cb = ((CheckBox) buttonView.findViewWithTag((Integer) buttonView.getTag()));
				cb.setChecked(false);

			}

			if (i == 3) {
				CheckBox cb = ((CheckBox) buttonView.findViewWithTag((Integer) buttonView.getTag()));
				cb.setChecked(true);

			}

		}
	};

}
