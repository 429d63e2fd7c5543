/*
 * Lets the driver restyle a preview layout of order fields. onCreate reads stored colour and
 * pixel-size strings through Tools.loadText and applies them to the background and seven text
 * views. Tapping one of eight rows calls onCreateDialog with that element's key. The dialog offers
 * a colour from Tools.sColor and, except for the background, a text size. OK applies the choice to
 * the preview at once and stores it with Tools.saveText under "color_" or "size_" plus the key,
 * the same keys onCreate reads on the next launch.
 */
package com.ralnevia.taxiweb.tools_driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.select_color.Color_Adapter;

import java.util.Arrays;

public class Color_Theme_Say extends Activity implements View.OnClickListener {

	/**
	 * Set to this in onCreate and passed as the click listener for every row.
	 */
	Color_Theme_Say instance;

	/**
	 * The eight tappable rows; onClick maps each row id to one element key.
	 */
	LinearLayout linLayout1,
			linLayout2,
			linLayout3,
			linLayout4,
			linLayout5,
			linLayout6,
			linLayout7,
			linLayout8;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tools_theme_say);

		instance = this;

		linLayout1 = (LinearLayout) findViewById(R.id.line1);
		linLayout2 = (LinearLayout) findViewById(R.id.line2);
		linLayout3 = (LinearLayout) findViewById(R.id.line3);
		linLayout4 = (LinearLayout) findViewById(R.id.line4);
		linLayout5 = (LinearLayout) findViewById(R.id.line5);
		linLayout6 = (LinearLayout) findViewById(R.id.line6);
		linLayout7 = (LinearLayout) findViewById(R.id.line7);
		linLayout8 = (LinearLayout) findViewById(R.id.line8);

		linLayout1.setOnClickListener(instance);
		linLayout2.setOnClickListener(instance);
		linLayout3.setOnClickListener(instance);
		linLayout4.setOnClickListener(instance);
		linLayout5.setOnClickListener(instance);
		linLayout6.setOnClickListener(instance);
		linLayout7.setOnClickListener(instance);
		linLayout8.setOnClickListener(instance);

		linLayout_fon = (RelativeLayout) findViewById(R.id.rrr);

		TextView_from_adres = (TextView) findViewById(R.id.order_wait_name);
		TextView_to_adres = (TextView) findViewById(R.id.order_wait_where);
		infa = (TextView) findViewById(R.id.infa);
		order_tariff = (TextView) findViewById(R.id.order_tariff);
		order_wait_price = (TextView) findViewById(R.id.order_wait_price);
		order_rast = (TextView) findViewById(R.id.order_rast);
		order_class = (TextView) findViewById(R.id.order_class);

		// An empty stored string means nothing was chosen yet, so the layout's own styling stays.
		String col = Tools.loadText("color_say_fon");
		if (col.length() > 0){
            // The background is tinted by filtering border_3 with the colour; getBackground then
            // returns that same drawable, so the SRC_IN filter set on it replaces the SRC_ATOP
            // one.
            Drawable d = getResources().getDrawable(R.drawable.border_3);
            d.setColorFilter(Color.parseColor(col), PorterDuff.Mode.SRC_ATOP);
            linLayout_fon.setBackground(d);
            linLayout_fon.getBackground().setColorFilter(Color.parseColor(col), PorterDuff.Mode.SRC_IN);
        }

		col = Tools.loadText("color_say_adres_from");
		if (col.length() > 0){
			TextView_from_adres.setTextColor(Color.parseColor(col));
		}
		// Sizes are stored as whole pixels and applied with COMPLEX_UNIT_PX, so no density scaling
		// happens; 0 means the layout size is kept.
		int sz = 0;
		col = Tools.loadText("size_say_adres_from");
		if (col.length() > 0){
			sz = Integer.parseInt(col);
		}
		if (sz > 0){
			TextView_from_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
		}


		col = Tools.loadText("color_say_adres_to");
		if (col.length() > 0){
			TextView_to_adres.setTextColor(Color.parseColor(col));
		}
		// sz is reset to 0 when no size is stored, otherwise the previous element's size would
		// carry over; e.g. a saved 30 for the from-address would also be applied to the
		// to-address.
		col = Tools.loadText("size_say_adres_to");
		if (col.length() > 0){
			sz = Integer.parseInt(col);
		}else sz = 0;
		if (sz > 0){
			TextView_to_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
		}

		col = Tools.loadText("color_say_info");
		if (col.length() > 0){
			infa.setTextColor(Color.parseColor(col));
		}
		col = Tools.loadText("size_say_info");
		if (col.length() > 0){
			sz = Integer.parseInt(col);
		}else sz = 0;
		if (sz > 0){
			infa.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
		}

		col = Tools.loadText("color_say_tarif");
		if (col.length() > 0){
			order_tariff.setTextColor(Color.parseColor(col));
		}
		col = Tools.loadText("size_say_tarif");
		if (col.length() > 0){
			sz = Integer.parseInt(col);
		}else sz = 0;
		if (sz > 0){
			order_tariff.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
		}

		col = Tools.loadText("color_say_prise");
		if (col.length() > 0){
			order_wait_price.setTextColor(Color.parseColor(col));
		}
		col = Tools.loadText("size_say_prise");
		if (col.length() > 0){
			sz = Integer.parseInt(col);
		}else sz = 0;
		if (sz > 0){
			order_wait_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
		}

		col = Tools.loadText("color_say_rastoynie");
		if (col.length() > 0){
			order_rast.setTextColor(Color.parseColor(col));
		}
		col = Tools.loadText("size_say_rastoynie");
		if (col.length() > 0){
			sz = Integer.parseInt(col);
		}else sz = 0;
		if (sz > 0){
			order_rast.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
		}

		col = Tools.loadText("color_say_class");
		if (col.length() > 0){
			order_class.setTextColor(Color.parseColor(col));
		}
		col = Tools.loadText("size_say_class");
		if (col.length() > 0){
			sz = Integer.parseInt(col);
		}else sz = 0;
		if (sz > 0){
			order_class.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
		}

    }

	/**
	 * Preview views restyled both at start-up and from the dialog; the key passed to
	 * onCreateDialog picks which one.
	 */
	RelativeLayout linLayout_fon;
	TextView TextView_from_adres;
	TextView TextView_to_adres;
	TextView infa;
	TextView order_tariff;
	TextView order_wait_price;
	TextView order_rast;
	TextView order_class;

	/**
	 * Opens the colour (and, for type 0, text size) picker for one preview element; color_who is
	 * both the preference key suffix and the selector of which view gets updated.
	 */
	public void onCreateDialog(String color_who, int type) {

		LinearLayout linLayout = new LinearLayout(this);

		View promptsView = LayoutInflater.from(this).inflate(R.layout.layout_fon, null);
        final Spinner colorSpinner = (Spinner) promptsView
                .findViewById(R.id.spinnerColor);

		final EditText Text_size = (EditText) promptsView.findViewById(R.id.text_size);


        // Spinner positions match indexes in Tools.sColor, which is how the OK handler turns a
        // position back into a colour string.
        colorSpinner.setAdapter(new Color_Adapter(getApplicationContext(), Tools.sColor));

        String text = Tools.loadText("color_" + color_who );
		// A saved colour is preselected by looking its string up in Tools.sColor; strings of four
		// characters or fewer are treated as unset.
		if (text.length() > 4) {
			colorSpinner.setSelection(Arrays.asList(Tools.sColor).indexOf(text));
		}

		LinearLayout shrift = (LinearLayout) promptsView.findViewById(R.id.shrift);

		// The size row's visibility set here is read again in the OK handler to decide whether a
		// size is saved.
		if (type == 1) {
            shrift.setVisibility(View.GONE);
        } else {
            // The size field shows the stored size, or else the matching view's current size in
            // pixels.
            text = Tools.loadText("size_" + color_who);
            if (text.length() > 0) {
				Text_size.setText(text);
			}else {
				// Whole pixels, so the value can be parsed back as an int
				if (color_who.equals("say_adres_from"))  Text_size.setText(String.valueOf((int) TextView_from_adres.getTextSize()));
				if (color_who.equals("say_adres_to"))  Text_size.setText(String.valueOf((int) TextView_to_adres.getTextSize()));
				if (color_who.equals("say_info"))  Text_size.setText(String.valueOf((int) infa.getTextSize()));
				if (color_who.equals("say_tarif"))  Text_size.setText(String.valueOf((int) order_tariff.getTextSize()));
				if (color_who.equals("say_prise"))  Text_size.setText(String.valueOf((int) order_wait_price.getTextSize()));
				if (color_who.equals("say_rastoynie"))  Text_size.setText(String.valueOf((int) order_rast.getTextSize()));
				if (color_who.equals("say_class"))  Text_size.setText(String.valueOf((int) order_class.getTextSize()));

            }
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setIcon(android.R.drawable.ic_dialog_info).setView(linLayout)
				.setCancelable(false).setTitle("Выбор фона")
				.setView(promptsView).create();

		// The dialog is shown before the button listeners are attached; since it is not
		// cancelable, only OK or Cancel closes it.
		final Dialog dialog = alert.create();
		dialog.show();

		Button btnOk = (Button) promptsView.findViewById(R.id.btn_code_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                int pos = colorSpinner.getSelectedItemPosition();
                String st = Tools.sColor[pos];
				// An empty size field, or a number too long for an int, gives 0: the size is then
				// neither applied nor saved, while the colour still is.
				int sz = 0;
				try {
					sz = Integer.parseInt(Text_size.getText().toString());
				} catch (NumberFormatException e) {
				}

				// Each branch applies the choice to the live preview at once.
				if (color_who.equals("say_fon")) {
                    // Same tint as in onCreate, so the preview matches what the next launch shows.
                    Drawable d = getResources().getDrawable(R.drawable.border_3);
                    d.setColorFilter(Color.parseColor(st), PorterDuff.Mode.SRC_ATOP);
                    linLayout_fon.setBackground(d);
                    linLayout_fon.getBackground().setColorFilter(Color.parseColor(st), PorterDuff.Mode.SRC_IN);
                }
				if (color_who.equals("say_adres_from")) {
					TextView_from_adres.setTextColor(Color.parseColor(st));
					if (sz > 0) TextView_from_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
                }
				if (color_who.equals("say_adres_to")) {
					TextView_to_adres.setTextColor(Color.parseColor(st));
					if (sz > 0) TextView_to_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
                }
				if (color_who.equals("say_info")) {
					infa.setTextColor(Color.parseColor(st));
					if (sz > 0) infa.setTextSize(TypedValue.COMPLEX_UNIT_PX,sz);
                }
				if (color_who.equals("say_tarif")) {
					order_tariff.setTextColor(Color.parseColor(st));
					if (sz > 0) order_tariff.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
                }
				if (color_who.equals("say_prise")) {
					order_wait_price.setTextColor(Color.parseColor(st));
					if (sz > 0) order_wait_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
                }
				if (color_who.equals("say_rastoynie")) {
					order_rast.setTextColor(Color.parseColor(st));
					if (sz > 0) order_rast.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);
                }
				if (color_who.equals("say_class")) {
					order_class.setTextColor(Color.parseColor(st));
					if (sz > 0) order_class.setTextSize(TypedValue.COMPLEX_UNIT_PX, sz);

				}


				// The size is saved only when the size row was shown and the value exceeds 5,
				// while any positive value was already applied above; e.g. entering 4 shrinks the
				// preview text to 4 px now, but onCreate will not restore it and any previously
				// saved size stays.
				if (shrift.getVisibility() != View.GONE) {
					if (sz > 5) {
						Tools.saveText("size_" + color_who, String.valueOf(sz));
					}
                }
				// The colour is saved in every case, including for the background, which has no
				// size.
				Tools.saveText("color_" + color_who, st);
				dialog.dismiss();

			}
		});

		// Cancel closes without saving, and the preview is only changed by OK, so it stays as it
		// was.
		Button btnCancel = (Button) promptsView.findViewById(R.id.btn_code_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

    }

	/**
	 * Posts a task that, 100 ms later on a Handler for the calling thread's looper, asks the input
	 * method to show the keyboard for edit and moves its cursor to the end; any exception is
	 * printed rather than thrown.
	 */
	public static void show(final Context activity, final EditText edit) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
					((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
                    edit.setSelection(edit.getText().length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Handler().postDelayed(r, 100);
    }

	/**
	 * Maps each row to an element key: line1 is the background and opens the dialog with type 1
	 * (colour only), the other seven rows with type 0 (colour and size).
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.line1:
				onCreateDialog("say_fon", 1);
				break;
			case R.id.line2:
				onCreateDialog("say_adres_from", 0);
				break;
			case R.id.line3:
				onCreateDialog("say_adres_to", 0);
				break;
			case R.id.line4:
				onCreateDialog("say_info", 0);
				break;
			case R.id.line5:
				onCreateDialog("say_tarif", 0);
				break;
			case R.id.line6:
				onCreateDialog("say_prise", 0);
				break;
			case R.id.line7:
				onCreateDialog("say_rastoynie", 0);
				break;
			case R.id.line8:
				onCreateDialog("say_class", 0);
				break;
		}
	}

}
