/*
 * Works like the order card screen, here for a sample item with a background and three text views.
 * Choices are kept in the Tools text store under "color_" or "size_" plus a raion_ item key.
 * onCreate reads them to style the sample, and the OK handler in onCreateDialog writes them. A row
 * click goes through onClick to onCreateDialog with the item key, and OK restyles the matching
 * view before saving, so keys must agree across all three places.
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

/**
 * Screen with four rows, each opening the picker for one item; it acts as the click listener for
 * its own rows.
 */
public class Color_Theme_Raion extends Activity implements View.OnClickListener {
	Color_Theme_Raion instance;

	/**
	 * Rows line1 to line4, mapped to item keys in onClick.
	 */
	LinearLayout linLayout1;
	LinearLayout linLayout2;
	LinearLayout linLayout3;
	LinearLayout linLayout4;

	/**
	 * Views used by the dialog handler, bound in onCreate.
	 */
	RelativeLayout linLayout_fon;
	TextView parkingBootonItemText;
	TextView parkingBootonItemClientCount;
	TextView parkingBootonItemCarCount;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_raion_theme);

		instance = this;

		linLayout1 = (LinearLayout) findViewById(R.id.line1);
		linLayout2 = (LinearLayout) findViewById(R.id.line2);
		linLayout3 = (LinearLayout) findViewById(R.id.line3);
		linLayout4 = (LinearLayout) findViewById(R.id.line4);

		linLayout1.setOnClickListener(instance);
		linLayout2.setOnClickListener(instance);
		linLayout3.setOnClickListener(instance);
		linLayout4.setOnClickListener(instance);


		linLayout_fon = (RelativeLayout) findViewById(R.id.rrr);
		parkingBootonItemText = (TextView) findViewById(R.id.parkingBootonItemText);
		parkingBootonItemClientCount = (TextView) findViewById(R.id.parkingBootonItemClientCount);
		parkingBootonItemCarCount = (TextView) findViewById(R.id.parkingBootonItemCarCount);

		// An empty stored value keeps the layout's look, and stored sizes are raw pixels. The
		// background gets a border_3 drawable whose later SRC_IN filter replaces the SRC_ATOP one,
		// so the color is painted wherever the shape is opaque.
		String color_raion_fon = Tools.loadText("color_raion_fon");
		if (color_raion_fon.length() > 0) {
			Drawable background = this.getResources().getDrawable(R.drawable.border_3);
			background.setColorFilter(Color.parseColor(color_raion_fon), PorterDuff.Mode.SRC_ATOP);
			linLayout_fon.setBackground(background);
			linLayout_fon.getBackground().setColorFilter(Color.parseColor(color_raion_fon),PorterDuff.Mode.SRC_IN);
		}
		String color_raion_count_client = Tools.loadText("color_raion_count_client");
		if (color_raion_count_client.length() > 0) {
			parkingBootonItemClientCount.setTextColor(Color.parseColor(color_raion_count_client));
		}
		String size_raion_count_client_text = Tools.loadText("size_raion_count_client");
		// No stored size gives 0 and leaves the layout size; "20" gives 20 px.
		int size_raion_count_client = size_raion_count_client_text.length() > 0 ? Integer.parseInt(size_raion_count_client_text) : 0;
		if (size_raion_count_client > 0) parkingBootonItemClientCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_raion_count_client);
		
		String color_raion_count_avto = Tools.loadText("color_raion_count_avto");
		if (color_raion_count_avto.length() > 0) {
			parkingBootonItemCarCount.setTextColor(Color.parseColor(color_raion_count_avto));
		}
		String size_raion_count_avto_text = Tools.loadText("size_raion_count_avto");
		int size_raion_count_avto = size_raion_count_avto_text.length() > 0 ? Integer.parseInt(size_raion_count_avto_text) : 0;
		if (size_raion_count_avto > 0) parkingBootonItemCarCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_raion_count_avto);
		
		String color_raion_name = Tools.loadText("color_raion_name");
		if (color_raion_name.length() > 0) {
			parkingBootonItemText.setTextColor(Color.parseColor(color_raion_name));
		}
		String size_raion_name_text = Tools.loadText("size_raion_name");
		int size_raion_name = size_raion_name_text.length() > 0 ? Integer.parseInt(size_raion_name_text) : 0;
		if (size_raion_name > 0) parkingBootonItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_raion_name);
	}

	/**
	 * Opens the picker for item key color_who, and mode 1 hides the size row. The spinner and size
	 * field are preset from the store, the size falling back to the view's current pixel size. OK
	 * applies and then saves, while Cancel only closes.
	 */
	public void onCreateDialog(String color_who, int mode) {
		// создаем диалог

		final LinearLayout layout = new LinearLayout(this);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_fon, null);

		final Spinner colorSpinner = (Spinner) view.findViewById(R.id.spinnerColor);
		final EditText Text_size = (EditText) view.findViewById(R.id.text_size);
		colorSpinner.setAdapter(new Color_Adapter(
				getApplicationContext(), Tools.sColor));

		// Preselects only when the saved color is longer than four characters, at its index in
		// Tools.sColor.
		String colorSave_string = Tools.loadText("color_" + color_who);
		if (colorSave_string.length() > 4)
			colorSpinner.setSelection(Arrays.asList(Tools.sColor).indexOf(colorSave_string));

		final LinearLayout shrift = (LinearLayout) view.findViewById(R.id.shrift);
		if (mode == 1) {
			shrift.setVisibility(View.GONE);
		} else {
			String size_text = Tools.loadText("size_" + color_who);
			if (size_text.length() > 0) {
				Text_size.setText(size_text);
			} else {
				// the size field is parsed as an integer, so show whole pixels
				if (color_who.equals("raion_name")) Text_size.setText(String.valueOf((int) parkingBootonItemText.getTextSize()));
				if (color_who.equals("raion_count_avto")) Text_size.setText(String.valueOf((int) parkingBootonItemCarCount.getTextSize()));
				if (color_who.equals("raion_count_client")) Text_size.setText(String.valueOf((int) parkingBootonItemClientCount.getTextSize()));
			
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info).setView(layout).setCancelable(false)
				.setTitle("Выбор фона").setView(view).create();
		// Not cancelable, so only the OK and Cancel handlers close it.
		final Dialog dialog = builder.create();
		dialog.show();

		Button buttonOk = (Button) view.findViewById(R.id.btn_code_ok);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position indexes Tools.sColor, the adapter's own array.
				int position = colorSpinner.getSelectedItemPosition();
				String colorSave = Tools.sColor[position];
				// An empty size field, or a number too long for an int, gives 0: the size is then
				// neither applied nor saved, while the color still is.
				int size = 0;
				try {
					size = Integer.parseInt(Text_size.getText().toString());
				} catch (NumberFormatException e) {
				}

				// Only the branch matching color_who runs, and the background branch ignores the
				// size.
				if (color_who.equals("raion_fon")) {
					Drawable background = getResources().getDrawable(R.drawable.border_3);
					background.setColorFilter(Color.parseColor(colorSave), PorterDuff.Mode.SRC_ATOP);
					linLayout_fon.setBackground(background);
					linLayout_fon.getBackground().setColorFilter(Color.parseColor(colorSave),PorterDuff.Mode.SRC_IN);
				}
				if (color_who.equals("raion_name")) {
					parkingBootonItemText.setTextColor(Color.parseColor(colorSave));
					if (size > 0) parkingBootonItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
				if (color_who.equals("raion_count_avto")) {
					parkingBootonItemCarCount.setTextColor(Color.parseColor(colorSave));
					if (size > 0) parkingBootonItemCarCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
				if (color_who.equals("raion_count_client")) {
					parkingBootonItemClientCount.setTextColor(Color.parseColor(colorSave));
					if (size > 0) parkingBootonItemClientCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}

				// A size is saved only above 5 and only if the size row was visible. A size from 1
				// to 5 is applied now but lost on the next onCreate.
				if (shrift.getVisibility() != View.GONE) {
					if (size > 5)
						Tools.saveText("size_" + color_who, String.valueOf(size));
				}

				// The color is stored every time OK is pressed.
				Tools.saveText("color_" + color_who, colorSave);
				dialog.dismiss();
			}
		});
		Button BtnNo = (Button) view.findViewById(R.id.btn_code_cancel);
		BtnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Posts a request on the calling thread's Handler, 100 ms later, to open the soft keyboard for
	 * edit and put the cursor at its end. Errors are printed and dropped.
	 */
	public static void show(final Context activity, final EditText edit) {
		Runnable show = new Runnable() {
			public void run() {
				try {
					((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
					edit.setSelection(edit.getText().length());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Handler().postDelayed(show, 100);
	}

	@Override
	public void onClick(View view) {
		// Row ids map to raion_ item keys; only the background row passes mode 1.
		switch (view.getId()) {
		case R.id.line1:
			onCreateDialog("raion_fon", 1); // 1 - nashet shrift
			break;
		case R.id.line2:
			onCreateDialog("raion_name", 0);
			break;
		case R.id.line3:
			onCreateDialog("raion_count_client", 0);
			break;
		case R.id.line4:
			onCreateDialog("raion_count_avto", 0);
			break;
		}
	}
}
