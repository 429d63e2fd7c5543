/*
 * Lets the user pick a color, and for text items a pixel size, for each part of a sample order
 * card, and shows the result on that card at once. Choices live in the Tools text store under
 * "color_" or "size_" followed by an item key such as person_info. onCreate reads them back to
 * style the card, and the OK handler built in onCreateDialog writes them. A click on any of the
 * eight rows goes through onClick, which passes the item key to onCreateDialog, and OK restyles
 * the matching view before saving. The keys must match between onClick, the dialog branches and
 * the loads in onCreate, or a choice is saved but never shown.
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
 * Settings screen for the order card that listens to its own eight rows and styles the sample card
 * from stored values.
 */
public class Color_Theme_Person extends Activity implements View.OnClickListener {
	/**
	 * Set to this screen in onCreate and used as the click listener for the eight rows.
	 */
	Color_Theme_Person instance;
	
	/**
	 * Rows line1 to line8 of the layout; each opens the picker for one card item, as mapped in
	 * onClick.
	 */
	LinearLayout linLayout1;
	LinearLayout linLayout2;
	LinearLayout linLayout3;
	LinearLayout linLayout4;
	LinearLayout linLayout5;
	LinearLayout linLayout6;
	LinearLayout linLayout7;
	LinearLayout linLayout8;
	
	/**
	 * Views read by onCreateDialog and its OK handler, bound in onCreate.
	 */
	RelativeLayout linLayout_fon;
	TextView TextView_from_adres;
	TextView TextView_to_adres;
	TextView infa;
	TextView order_tariff;
	TextView order_wait_price; // стоимость
	TextView order_rast; // растояние
	TextView order_class;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The styling below writes to the bound views, so it has to follow setContentView and the
	    // findViewById calls.
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.layout_person_theme);
	    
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
		order_wait_price = (TextView) findViewById(R.id.order_wait_price); // стоимость
		order_rast = (TextView) findViewById(R.id.order_rast); // растояние
		order_class = (TextView) findViewById(R.id.order_class);
		
		// For each item, an empty stored color or size keeps the look from the layout. A stored
		// size is set in raw pixels, the same unit that getTextSize reports when the dialog
		// prefills its size field.
		String color_person_fon = Tools.loadText("color_person_fon");
		if (color_person_fon.length() > 0){
        	// A fresh border_3 drawable is tinted with the saved color. The SRC_IN filter set
        	// after setBackground replaces the SRC_ATOP one on that same drawable, so the color is
        	// drawn wherever the shape is opaque.
        	Drawable background = this.getResources().getDrawable(R.drawable.border_3);
        	background.setColorFilter(Color.parseColor(color_person_fon), PorterDuff.Mode.SRC_ATOP);
            linLayout_fon.setBackground(background); 
            linLayout_fon.getBackground().setColorFilter(Color.parseColor(color_person_fon), PorterDuff.Mode.SRC_IN); 
		}
		String color_person_adres_from = Tools.loadText("color_person_adres_from");
		if (color_person_adres_from.length() > 0){
			TextView_from_adres.setTextColor(Color.parseColor(color_person_adres_from));
		}
		String size_person_adres_from_text = Tools.loadText("size_person_adres_from");
		// No stored size gives 0, which leaves the layout size unchanged; a stored "18" sets 18
		// px.
		int size_person_adres_from = size_person_adres_from_text.length() > 0 ? Integer.parseInt(size_person_adres_from_text) : 0;
		if (size_person_adres_from > 0) TextView_from_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_person_adres_from);
		String color_person_adres_to = Tools.loadText("color_person_adres_to");
		if (color_person_adres_to.length() > 0){
			TextView_to_adres.setTextColor(Color.parseColor(color_person_adres_to));
		}
		String size_person_adres_to_text = Tools.loadText("size_person_adres_to");
		int size_person_adres_to = size_person_adres_to_text.length() > 0 ? Integer.parseInt(size_person_adres_to_text) : 0;
		if (size_person_adres_to > 0) TextView_to_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_person_adres_to);
		String color_person_info = Tools.loadText("color_person_info");
		if (color_person_info.length() > 0){
			infa.setTextColor(Color.parseColor(color_person_info));
		}
		String size_person_info_text = Tools.loadText("size_person_info");
		int size_person_info = size_person_info_text.length() > 0 ? Integer.parseInt(size_person_info_text) : 0;
		if (size_person_info > 0) infa.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_person_info);
		String color_person_tarif = Tools.loadText("color_person_tarif");
		if (color_person_tarif.length() > 0){
			order_tariff.setTextColor(Color.parseColor(color_person_tarif));
		}
		String size_person_tarif_text = Tools.loadText("size_person_tarif");
		int size_person_tarif = size_person_tarif_text.length() > 0 ? Integer.parseInt(size_person_tarif_text) : 0;
		if (size_person_tarif > 0) order_tariff.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_person_tarif);
		String color_person_prise = Tools.loadText("color_person_prise");
		if (color_person_prise.length() > 0){
			order_wait_price.setTextColor(Color.parseColor(color_person_prise));
		}
		String size_person_prise_text = Tools.loadText("size_person_prise");
		int size_person_prise = size_person_prise_text.length() > 0 ? Integer.parseInt(size_person_prise_text) : 0;
		if (size_person_prise > 0) order_wait_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_person_prise);
		String color_person_rastoynie = Tools.loadText("color_person_rastoynie");
		if (color_person_rastoynie.length() > 0){
			order_rast.setTextColor(Color.parseColor(color_person_rastoynie));
		}
		String size_person_rastoynie_text = Tools.loadText("size_person_rastoynie");
		int size_person_rastoynie = size_person_rastoynie_text.length() > 0 ? Integer.parseInt(size_person_rastoynie_text) : 0;
		if (size_person_rastoynie > 0) order_rast.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_person_rastoynie);
		String color_person_class = Tools.loadText("color_person_class");
		if (color_person_class.length() > 0){
			order_class.setTextColor(Color.parseColor(color_person_class));
		}
		String size_person_class_text = Tools.loadText("size_person_class");
		int size_person_class = size_person_class_text.length() > 0 ? Integer.parseInt(size_person_class_text) : 0;
		if (size_person_class > 0) order_class.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_person_class);
	}
	 
    /**
     * Opens a dialog to pick a color for item key color_who and, unless mode is 1, a text size.
     * The spinner lists Tools.sColor and is preset to the saved color. The size field is preset to
     * the saved size or, if there is none, to the view's current pixel size. OK applies the choice
     * to the card view for that key and saves it; Cancel only closes.
     */
    public void onCreateDialog(String color_who, int mode) {
    	// создаем диалог
        
    	final LinearLayout layout = new LinearLayout(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_fon, null);
        
                
        final Spinner colorSpinner = (Spinner) view.findViewById(R.id.spinnerColor);
        final EditText Text_size = (EditText) view.findViewById(R.id.text_size);
        colorSpinner.setAdapter(new Color_Adapter(getApplicationContext(), Tools.sColor));
        
        
        // A saved color preselects the spinner only when it is longer than four characters, at its
        // index in Tools.sColor; otherwise the spinner keeps its first entry.
        String colorSave_string = Tools.loadText("color_" + color_who);
        if (colorSave_string.length() > 4) colorSpinner.setSelection(Arrays.asList(Tools.sColor).indexOf(colorSave_string));
        
        final LinearLayout shrift = (LinearLayout) view.findViewById(R.id.shrift); 
        // Mode 1 hides the size row; the background item uses it because it has no text.
        if (mode == 1){
        	shrift.setVisibility(View.GONE);
        } else {
        	String size_text = Tools.loadText("size_" + color_who);
        	if (size_text.length() > 0){
        		Text_size.setText(size_text);
        	} else {
        		// the size field is parsed as an integer, so show whole pixels
        		if (color_who.equals("person_adres_from")) Text_size.setText(String.valueOf((int) TextView_from_adres.getTextSize()));
        		if (color_who.equals("person_adres_to")) Text_size.setText(String.valueOf((int) TextView_to_adres.getTextSize()));
        		if (color_who.equals("person_info")) Text_size.setText(String.valueOf((int) infa.getTextSize()));
        		if (color_who.equals("person_tarif")) Text_size.setText(String.valueOf((int) order_tariff.getTextSize()));
        		if (color_who.equals("person_prise")) Text_size.setText(String.valueOf((int) order_wait_price.getTextSize()));
        		if (color_who.equals("person_rastoynie")) Text_size.setText(String.valueOf((int) order_rast.getTextSize()));
        		if (color_who.equals("person_class")) Text_size.setText(String.valueOf((int) order_class.getTextSize()));
        	}
        }
        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setView(layout)
		        .setCancelable(false)
		        .setTitle("Выбор фона")
		        .setView(view).create();
		// With setCancelable(false), back and outside taps do not close the dialog, so only the OK
		// and Cancel handlers below dismiss it.
		final Dialog dialog = builder.create();
		dialog.show();
		
    	// The buttons belong to the inflated view, so they are looked up there and each handler
    	// closes the dialog itself.
    	Button buttonOk = (Button) view.findViewById(R.id.btn_code_ok);
		buttonOk.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	// The spinner position indexes Tools.sColor, the same array the adapter shows, so
		    	// position 3 picks the fourth color string.
		    	int position = colorSpinner.getSelectedItemPosition();
		    	String colorSave = Tools.sColor[position]; 
		    	// An empty size field, or a number too long for an int, gives 0: the size is then
		    	// neither applied nor saved, while the color still is.
		    	int size = 0;
		    	try {
		    		size = Integer.parseInt(Text_size.getText().toString());
		    	} catch (NumberFormatException e) {
		    	}
		    	
		        // Only the branch whose key equals color_who runs. The background branch uses the
		        // same two-filter tint as onCreate and does not use the size.
		        if (color_who.equals("person_fon")) {
		        	Drawable background = getResources().getDrawable(R.drawable.border_3);
		        	background.setColorFilter(Color.parseColor(colorSave), PorterDuff.Mode.SRC_ATOP);
		            linLayout_fon.setBackground(background); 
		            linLayout_fon.getBackground().setColorFilter(Color.parseColor(colorSave), PorterDuff.Mode.SRC_IN); 
		        }

		        // Each text key applies both color and size.
		        if (color_who.equals("person_adres_from")) {
		        	TextView_from_adres.setTextColor(Color.parseColor(colorSave));
		        	if (size > 0) TextView_from_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		        }
		        if (color_who.equals("person_adres_to")) {
		        	TextView_to_adres.setTextColor(Color.parseColor(colorSave));
		        	if (size > 0) TextView_to_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		        }
		        if (color_who.equals("person_info")) {
		        	infa.setTextColor(Color.parseColor(colorSave));
		        	if (size > 0) infa.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		        }
		        if (color_who.equals("person_tarif")) {
		        	order_tariff.setTextColor(Color.parseColor(colorSave));
		        	if (size > 0) order_tariff.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		        }
		        if (color_who.equals("person_prise")) {
		        	order_wait_price.setTextColor(Color.parseColor(colorSave));
		        	if (size > 0) order_wait_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		        }
		        if (color_who.equals("person_rastoynie")) {
		        	order_rast.setTextColor(Color.parseColor(colorSave));
		        	if (size > 0) order_rast.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		        }
		        if (color_who.equals("person_class")) {
		        	order_class.setTextColor(Color.parseColor(colorSave));
		        	if (size > 0) order_class.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		        }
		        
		        // A size is stored only when the size row was shown and the value is above 5,
		        // while any positive size is applied at once. For example, entering 4 restyles the
		        // view now, but the next onCreate falls back to the last stored size or the layout
		        // size.
		        if (shrift.getVisibility() != View.GONE){
		        	if (size > 5) Tools.saveText("size_" + color_who, String.valueOf(size));
		        } 
		        
		        // The color is stored on every OK, even when the size was not. onCreate and the
		        // spinner preset read it back.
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
	 * Opens the soft keyboard for edit and moves its cursor to the end, 100 ms after the call. The
	 * Handler is bound to the calling thread's Looper, so that thread must have one. Any exception
	 * is printed and dropped.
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
		// Maps each row id to an item key. The background row passes mode 1 to hide the size
		// field, and every other row passes 0.
		switch (view.getId()) {
		case R.id.line1:
			onCreateDialog("person_fon", 1); //1 - nashet shrift
			break;
		case R.id.line2:
			onCreateDialog("person_adres_from", 0);
			break;
		case R.id.line3:
			onCreateDialog("person_adres_to", 0);
			break;
		case R.id.line4:
			onCreateDialog("person_info", 0);
			break;
		case R.id.line5:
			onCreateDialog("person_tarif", 0);
			break;
		case R.id.line6:
			onCreateDialog("person_prise", 0);
			break;
		case R.id.line7:
			onCreateDialog("person_rastoynie", 0);
			break;
		case R.id.line8:
			onCreateDialog("person_class", 0);
			break;
		}
	}
}
