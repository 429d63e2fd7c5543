/*
 * A settings screen where the user restyles a preview of the order screen. onCreate reads stored
 * colour and size strings through Tools.loadText and applies them to the preview's views. Each of
 * sixteen clickable rows opens a dialog that edits one of those settings. The dialog applies the
 * choice at once and writes it back through Tools.saveText under the same "color_" + key and
 * "size_" + key names that onCreate reads, so it shows again on the next launch. Mode 1 keys tint
 * a background on the screen or a button, and mode 0 keys set text colour and pixel size.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.select_color.Color_Adapter;

import java.util.Arrays;

/**
 * The activity is itself the click listener for all sixteen rows, so onClick tells them apart by
 * view id.
 */
public class Color_Theme_Na_zakaze extends Activity implements View.OnClickListener {
	/**
	 * Set to this screen in onCreate, where the views below are bound too.
	 */
	Color_Theme_Na_zakaze instance;
	
	/**
	 * Preview buttons. Each has a text key (for example na_zakaze_btn_go) and a separate
	 * background key with the suffix _fon.
	 */
	Button order_btn_cancel, order_btn_nameste, order_btn_go, order_btn_oplata;
	/**
	 * Preview texts. order_wait_price, order_wait_disc_price and order_wait_add_price all take
	 * their style from the single na_zakaze_prise key, both on load and in the dialog.
	 */
	TextView TextView_from_adres, TextView_to_adres, infa, order_tariff, order_wait_price, order_wait_disc_price, order_wait_add_price,order_name_client, order_class; 
	/**
	 * Root of the preview, whose background the na_zakaze_fon key tints.
	 */
	LinearLayout layout_fon;
	/**
	 * The sixteen setting rows. onClick maps line1 to line16 to one key each.
	 */
	LinearLayout linLayout1, linLayout2, linLayout3, linLayout4, linLayout5, linLayout6, linLayout7, linLayout8, linLayout9, linLayout10, linLayout11, linLayout12, linLayout13, linLayout14, linLayout15, linLayout16;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call; otherwise every lookup returns null
		// and the setOnClickListener calls below throw.
		setContentView(R.layout.layout_na_zakaze_theme);
		instance = this;
	  	
		// The ids line1 to line16 must all exist in layout_na_zakaze_theme. A missing one leaves
		// its field null, and the matching setOnClickListener call then throws a
		// NullPointerException.
		linLayout1= (LinearLayout)findViewById(R.id.line1);
		linLayout2= (LinearLayout)findViewById(R.id.line2);
		linLayout3= (LinearLayout)findViewById(R.id.line3);
		linLayout4= (LinearLayout)findViewById(R.id.line4);
		linLayout5= (LinearLayout)findViewById(R.id.line5);
		linLayout6= (LinearLayout)findViewById(R.id.line6);
		linLayout7= (LinearLayout)findViewById(R.id.line7);
		linLayout8= (LinearLayout)findViewById(R.id.line8);
		linLayout9= (LinearLayout)findViewById(R.id.line9);
		linLayout10= (LinearLayout)findViewById(R.id.line10);
		linLayout11= (LinearLayout)findViewById(R.id.line11);
		linLayout12= (LinearLayout)findViewById(R.id.line12);
		linLayout13= (LinearLayout)findViewById(R.id.line13);
		linLayout14= (LinearLayout)findViewById(R.id.line14);
		linLayout15= (LinearLayout)findViewById(R.id.line15);
		linLayout16= (LinearLayout)findViewById(R.id.line16);
		
		// Every row gets the same listener. onClick ignores any id that is not in its switch.
		linLayout1.setOnClickListener(instance);
		linLayout2.setOnClickListener(instance);
		linLayout3.setOnClickListener(instance);
		linLayout4.setOnClickListener(instance);
		linLayout5.setOnClickListener(instance);
		linLayout6.setOnClickListener(instance);
		linLayout7.setOnClickListener(instance);
		linLayout8.setOnClickListener(instance);
		linLayout9.setOnClickListener(instance);
		linLayout10.setOnClickListener(instance);
		linLayout11.setOnClickListener(instance);
		linLayout12.setOnClickListener(instance);
		linLayout13.setOnClickListener(instance);
		linLayout14.setOnClickListener(instance);
		linLayout15.setOnClickListener(instance);
		linLayout16.setOnClickListener(instance);
		
		layout_fon = (LinearLayout) findViewById(R.id.layout_fon);

		TextView_from_adres = (TextView) findViewById(R.id.info_adres_from);
		TextView_to_adres = (TextView) findViewById(R.id.info_adres_to);
		infa = (TextView) findViewById(R.id.infa);
		order_tariff = (TextView) findViewById(R.id.tarif_name);
		order_wait_price = (TextView) findViewById(R.id.order_wait_price);
		order_wait_disc_price = (TextView) findViewById(R.id.order_discount);
		order_wait_add_price = (TextView) findViewById(R.id.add_pay);
		order_name_client = (TextView) findViewById(R.id.name_client);
		order_class = (TextView) findViewById(R.id.name_klas_avto);
		
		order_btn_cancel = (Button) findViewById(R.id.buttonFail);
		order_btn_nameste = (Button) findViewById(R.id.buttonDrove);
		order_btn_go = (Button) findViewById(R.id.buttonClientsSet);
		order_btn_oplata = (Button) findViewById(R.id.button_oplata);
		
		  // Each block below reads one stored string and skips its step when the string is empty,
		  // keeping the layout's own style. length() is called on the result straight away, so
		  // loadText must not return null. Color.parseColor accepts forms such as #RRGGBB and
		  // throws IllegalArgumentException on text it cannot parse.
		  String load = "color_na_zakaze_fon";
		  String load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		// A fresh border_3 drawable is tinted with SRC_ATOP and set as the background,
		  		// then tinted again with SRC_IN through getBackground(). The second setColorFilter
		  		// replaces the first on that same drawable, so SRC_IN is what shows: the colour
		  		// fills the drawable's opaque shape.
		  		Drawable mDrawable = this.getResources().getDrawable(R.drawable.border_3);
		  		mDrawable.setColorFilter(Color.parseColor(load1), PorterDuff.Mode.SRC_ATOP );
				layout_fon.setBackground(mDrawable);
		  		layout_fon.getBackground(). setColorFilter
		  		(Color.parseColor(load1), PorterDuff.Mode. SRC_IN );
		    }
		  
		  load = "color_na_zakaze_btn_cancel_fon";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		// Button backgrounds use btn_ok_3 with the same two-step tint as the screen
		  		// background. The key ends in _fon, so it never touches the button's text colour.
		  		Drawable mDrawable = this.getResources().getDrawable(R.drawable.btn_ok_3);
		  		mDrawable.setColorFilter(Color.parseColor(load1), PorterDuff.Mode.SRC_ATOP );
		  		order_btn_cancel.setBackground(mDrawable);
		  		order_btn_cancel.getBackground(). setColorFilter
		  		(Color.parseColor(load1), PorterDuff.Mode. SRC_IN );
		    }
		  
		  load = "color_na_zakaze_btn_nameste_fon";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		Drawable mDrawable = this.getResources().getDrawable(R.drawable.btn_ok_3);
		  		mDrawable.setColorFilter(Color.parseColor(load1), PorterDuff.Mode.SRC_ATOP );
		  		order_btn_nameste.setBackground(mDrawable);
		  		order_btn_nameste.getBackground(). setColorFilter
		  		(Color.parseColor(load1), PorterDuff.Mode. SRC_IN );
		    }
		  
		  load = "color_na_zakaze_btn_go_fon";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		Drawable mDrawable = this.getResources().getDrawable(R.drawable.btn_ok_3);
		  		mDrawable.setColorFilter(Color.parseColor(load1), PorterDuff.Mode.SRC_ATOP );
		  		order_btn_go.setBackground(mDrawable);
		  		order_btn_go.getBackground(). setColorFilter
		  		(Color.parseColor(load1), PorterDuff.Mode. SRC_IN );
		    }
		  
		  load = "color_na_zakaze_btn_oplata_fon";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		Drawable mDrawable = this.getResources().getDrawable(R.drawable.btn_ok_3);
		  		mDrawable.setColorFilter(Color.parseColor(load1), PorterDuff.Mode.SRC_ATOP );
		  		order_btn_oplata.setBackground(mDrawable);
		  		order_btn_oplata.getBackground(). setColorFilter
		  		(Color.parseColor(load1), PorterDuff.Mode. SRC_IN );
		    }
		  
		  // Text keys come in pairs: a colour applied as soon as it is non-empty, then a size that
		  // is applied only when it parses to a number above zero.
		  load = "color_na_zakaze_adres_from";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
			  	TextView_from_adres.setTextColor(Color.parseColor(load1));
		    }
		  // Sizes are stored as decimal text. The OK handler writes them with String.valueOf(int),
		  // so what it saves parses back here. No value gives 0, which keeps the layout size.
		  load = "size_na_zakaze_adres_from";
		  load1 = Tools.loadText(load);
		  int load1_from = 0;
		  if(load1.length()>0){
			  // Integer.parseInt throws NumberFormatException on non-numeric text, and nothing in
			  // onCreate catches it.
			  load1_from = Integer.parseInt(load1);
		    }
		  
		  // Stored sizes are raw pixels, not sp. For example, a stored "40" gives 40 px text on
		  // any screen density.
		  if (load1_from>0) TextView_from_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_from);
		  
		  load = "color_na_zakaze_adres_to";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		TextView_to_adres.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_adres_to";
		  load1 = Tools.loadText(load);
		  int load1_to = 0;
		  if(load1.length()>0){
			  load1_to = Integer.parseInt(load1);
		    }
		  
		  if (load1_to>0) TextView_to_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_to);
		  
		  load = "color_na_zakaze_info";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		infa.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_info";
		  load1 = Tools.loadText(load);
		  int load1_inf = 0;
		  if(load1.length()>0){
			  load1_inf = Integer.parseInt(load1);
		    }
		  
		  if (load1_inf>0) infa.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_inf);
		  
		  load = "color_na_zakaze_tarif";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		order_tariff.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_tarif";
		  load1 = Tools.loadText(load);
		  int load1_tar = 0;
		  if(load1.length()>0){
			  load1_tar = Integer.parseInt(load1);
		    }
		  
		  if (load1_tar>0) order_tariff.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_tar);
		  
		  load = "color_na_zakaze_prise";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		order_wait_price.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_prise";
		  load1 = Tools.loadText(load);
		  int load1_pr = 0;
		  if(load1.length()>0){
			  load1_pr = Integer.parseInt(load1);
		    }
		  
		  if (load1_pr>0) order_wait_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_pr);
		  
		  // The discount view reads the same prise keys as the main price, and the extra-price
		  // view below does too. This matches the dialog, which styles all three together.
		  load = "color_na_zakaze_prise";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		order_wait_disc_price.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_prise";
		  load1 = Tools.loadText(load);
		  int load1_disc = 0;
		  if(load1.length()>0){
			  load1_disc = Integer.parseInt(load1);
		    }
		  
		  if (load1_disc>0) order_wait_disc_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_disc);
		  
		  load = "color_na_zakaze_prise";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		order_wait_add_price.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_prise";
		  load1 = Tools.loadText(load);
		  int load1_add = 0;
		  if(load1.length()>0){
			  load1_add = Integer.parseInt(load1);
		    }
		  
		  if (load1_add>0) order_wait_add_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_add);
		  
		  load = "color_na_zakaze_name_client";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		order_name_client.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_name_client";
		  load1 = Tools.loadText(load);
		  int load1_client = 0;
		  if(load1.length()>0){
			  load1_client = Integer.parseInt(load1);
		    }
		  
		  if (load1_client>0) order_name_client.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_client);
		  
		  load = "color_na_zakaze_class";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		order_class.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_class";
		  load1 = Tools.loadText(load);
		  int load1_class = 0;
		  if(load1.length()>0){
			  load1_class = Integer.parseInt(load1);
		    }
		  
		  if (load1_class>0) order_class.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_class);
		  
		  // A button's text colour and size use keys without _fon, separate from its background,
		  // so both can be set independently.
		  load = "color_na_zakaze_btn_cancel";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		order_btn_cancel.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_btn_cancel";
		  load1 = Tools.loadText(load);
		  int load1_cancel = 0;
		  if(load1.length()>0){
			  load1_cancel = Integer.parseInt(load1);
		    }
		  
		  if (load1_cancel>0) order_btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_cancel);
		  
		  load = "color_na_zakaze_btn_nameste";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		order_btn_nameste.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_btn_nameste";
		  load1 = Tools.loadText(load);
		  int load1_nameste = 0;
		  if(load1.length()>0){
			  load1_nameste = Integer.parseInt(load1);
		    }
		  
		  if (load1_nameste>0) order_btn_nameste.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_nameste);
		  
		  load = "color_na_zakaze_btn_go";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		order_btn_go.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_btn_go";
		  load1 = Tools.loadText(load);
		  int load1_go = 0;
		  if(load1.length()>0){
			  load1_go = Integer.parseInt(load1);
		    }
		  
		  if (load1_go>0) order_btn_go.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_go);
		  
		  load = "color_na_zakaze_btn_oplata";
		  load1 = Tools.loadText(load);
		  if(load1.length()>0){
		  		order_btn_oplata.setTextColor(Color.parseColor(load1));
		    }
		  load = "size_na_zakaze_btn_oplata";
		  load1 = Tools.loadText(load);
		  int load1_oplata = 0;
		  if(load1.length()>0){
			  load1_oplata = Integer.parseInt(load1);
		    }
		  
		  if (load1_oplata>0) order_btn_oplata.setTextSize(TypedValue.COMPLEX_UNIT_PX, load1_oplata);
		  
		  
	}
	
	/**
	 * Shows the soft keyboard for edit and moves the cursor to the end of its text, 100 ms after
	 * the call. new Handler() binds to the calling thread's Looper, so the caller needs one, such
	 * as the UI thread.
	 */
	public static void show(final Context activity, final EditText edit) {
        
	    Runnable show = new Runnable() {
	        public void run() {
	            try {
	                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 0);
	                // Putting the cursor at getText().length() places it after the last character.
	                // For example, text "18" gives position 2.
	                edit.setSelection(edit.getText().length());
	            } catch (Exception e) {
	                // Any exception from the service lookup, the cast or the selection is printed
	                // here and not rethrown.
	                e.printStackTrace();
	            }
	        }
	    };
		
	    // The Runnable runs later on the Looper's thread, not inside this call.
	    new Handler().postDelayed(show, 100);
	}


	@Override
	public void onClick(View v) {
		// Mode 1 goes to the five background keys (line1 and line13 to line16). Mode 0 goes to the
		// eleven text keys (line2 to line12), whose dialogs also show the size field.
		switch (v.getId()) {
	      
	      case R.id.line1:
	    	  onCreateDialog("na_zakaze_fon", 1);
	      break;
	      
	      case R.id.line2:
	    	  onCreateDialog("na_zakaze_adres_from", 0);
	      break;
	      
	      case R.id.line3:
	    	  onCreateDialog("na_zakaze_adres_to", 0);
	      break;
	      
	      case R.id.line4:
	    	  onCreateDialog("na_zakaze_info", 0);
	      break;
	      
	      case R.id.line5:
	    	  onCreateDialog("na_zakaze_tarif", 0);
	      break;
	      
	      case R.id.line6:
	    	  // One price row covers all three price views, because they share the key.
	    	  onCreateDialog("na_zakaze_prise", 0);
	      break;
	      
	      case R.id.line7:
	    	  onCreateDialog("na_zakaze_name_client", 0);
	      break;
	      
	      case R.id.line8:
	    	  onCreateDialog("na_zakaze_class", 0);
	      break;
		  
	      case R.id.line9:
	    	  onCreateDialog("na_zakaze_btn_cancel", 0);
	      break;
		  
	      case R.id.line10:
	    	  onCreateDialog("na_zakaze_btn_nameste", 0);
	      break;
		  
	      case R.id.line11:
	    	  onCreateDialog("na_zakaze_btn_go", 0);
	      break;
		  
	      case R.id.line12:
	    	  onCreateDialog("na_zakaze_btn_oplata", 0);
	      break;
	      
	      
	      case R.id.line13:
	    	  onCreateDialog("na_zakaze_btn_cancel_fon", 1);
	      break;
	      
	      case R.id.line14:
	    	  onCreateDialog("na_zakaze_btn_nameste_fon", 1);
	      break;
	      
	      case R.id.line15:
	    	  onCreateDialog("na_zakaze_btn_go_fon", 1);
	      break;
	      
	      case R.id.line16:
	    	  onCreateDialog("na_zakaze_btn_oplata_fon", 1);
	      break;
	    }
	}

	//Диалоговое окно выбора цвета
	public void onCreateDialog(final String color_who, final int mode) {
		// Builds a modal dialog for one key: color_who is the key suffix, and mode 1 hides the
		// size group. This empty layout is passed to setView first and then replaced by addView,
		// so addView is what the dialog shows.
		LinearLayout layout = new LinearLayout(this);
	    View addView = LayoutInflater.from(this).inflate(R.layout.layout_fon, null);
	    final Spinner colorSpinner = (Spinner) addView.findViewById(R.id.spinnerColor);
	    final EditText Text_size = (EditText) addView.findViewById(R.id.text_size);
	    
	    // Spinner positions index Tools.sColor directly, so the OK handler can turn a position
	    // back into a colour string with Tools.sColor[pos].
	    colorSpinner.setAdapter(new Color_Adapter(getApplicationContext(), Tools.sColor));
	    
	    // The key is built the same way onCreate spells it. For example, na_zakaze_btn_go_fon
	    // becomes color_na_zakaze_btn_go_fon.
	    String str = "color_"+color_who;
	    str = Tools.loadText(str);
	    // Only a stored string longer than four characters moves the spinner. An empty or shorter
	    // one leaves the spinner on its default entry.
	    if (str.length() > 4)
	    colorSpinner.setSelection(Arrays.asList(Tools.sColor).indexOf(str));
	    
	    final LinearLayout shrift = (LinearLayout)addView.findViewById(R.id.shrift);
	    
	    
	    String str_title = "Изменить стиль текста";
	    
	    // Background mode hides the size group. The OK handler later checks this visibility to
	    // decide whether to save a size, so the two stay linked.
	    if(mode == 1) {
	    	str_title = "Выбор фона";
	    	shrift.setVisibility(View.GONE);
	    } else {
	    
	    String st = "size_"+color_who;
	    st = Tools.loadText(st);
	    // A stored size wins. Without one, the field shows the view's current size in whole
	    // pixels, so OK can parse it back as an int.
	    if (st.length() > 0) 
		    Text_size.setText(st);
	    else {
		    
		    // Each branch reads the view its key styles. For na_zakaze_prise only the main price
		    // is read, since all three price views share one size. Background keys never get here,
		    // because mode 1 skips this block.
		    if (color_who.equals("na_zakaze_adres_from")) {
		    	Text_size.setText(String.valueOf((int) TextView_from_adres.getTextSize()));
		    }
		    
		    if (color_who.equals("na_zakaze_adres_to")) {
		    	Text_size.setText(String.valueOf((int) TextView_to_adres.getTextSize()));
		    }
		    
		    if (color_who.equals("na_zakaze_info")) {
		    	Text_size.setText(String.valueOf((int) infa.getTextSize()));
		    }
		    
		    if (color_who.equals("na_zakaze_tarif")) {
		    	Text_size.setText(String.valueOf((int) order_tariff.getTextSize()));
		    }
		    
		    if (color_who.equals("na_zakaze_prise")) {
		    	Text_size.setText(String.valueOf((int) order_wait_price.getTextSize()));
		    }
		    
		    if (color_who.equals("na_zakaze_name_client")) {
		    	Text_size.setText(String.valueOf((int) order_name_client.getTextSize()));
		    }
		    
		    if (color_who.equals("na_zakaze_class")) {
		    	Text_size.setText(String.valueOf((int) order_class.getTextSize()));
		    }
		    
		    if (color_who.equals("na_zakaze_btn_cancel")) {
		    	Text_size.setText(String.valueOf((int) order_btn_cancel.getTextSize()));
		    }
		    
		    if (color_who.equals("na_zakaze_btn_nameste")) {
		    	Text_size.setText(String.valueOf((int) order_btn_nameste.getTextSize()));
		    }
		    
		    if (color_who.equals("na_zakaze_btn_go")) {
		    	Text_size.setText(String.valueOf((int) order_btn_go.getTextSize()));
		    }
		    
		    if (color_who.equals("na_zakaze_btn_oplata")) {
		    	Text_size.setText(String.valueOf((int) order_btn_oplata.getTextSize()));
		    }
	    }
	    
	    }
	    
	    // The builder's result is used only through dialog below.
	    AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    
	    // setCancelable(false) stops the back key and outside touches from closing the dialog.
	    // Only the OK and Cancel buttons inside addView dismiss it.
	    alert.setIcon(android.R.drawable.ic_dialog_info).setView(layout)
	    .setCancelable(false)
			.setTitle(str_title)
			.setView(addView).create();
	    
	    final Dialog dialog = alert.create();
		// The dialog is shown before the listeners are attached. Its buttons belong to addView,
		// not to the dialog's own button bar, so they are found through addView.
		dialog.show();
		
		
		Button ok = (Button) addView.findViewById(R.id.btn_code_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The colour comes from Tools.sColor by position, so the string applied and saved
				// is always one of that array's entries.
				int pos = colorSpinner.getSelectedItemPosition();
				String str = Tools.sColor[pos];
				// An empty size field, or a number too long for an int, gives 0: the size is then
				// neither applied nor saved, while the colour still is.
				int size = 0;
				try {
					size = Integer.parseInt(Text_size.getText().toString());
				} catch (NumberFormatException e) {
				}
				// The keys all differ, so exactly one branch below matches color_who. The
				// background branches use only the colour and ignore size.
				if (color_who.equals("na_zakaze_fon")) {
					Drawable mDrawable = Color_Theme_Na_zakaze.this.getResources().getDrawable(R.drawable.border_3);
					mDrawable.setColorFilter(Color.parseColor(str), PorterDuff.Mode.SRC_ATOP );
			  		layout_fon.setBackground(mDrawable);
			    	layout_fon.getBackground(). setColorFilter
			    	(Color.parseColor(str), PorterDuff.Mode. SRC_IN );
				}
				
				if (color_who.equals("na_zakaze_btn_cancel_fon")) {
					 Drawable mDrawable = Color_Theme_Na_zakaze.this.getResources().getDrawable(R.drawable.btn_ok_3);
			  		mDrawable.setColorFilter(Color.parseColor(str), PorterDuff.Mode.SRC_ATOP );
			  		order_btn_cancel.setBackground(mDrawable);
			  		order_btn_cancel.getBackground(). setColorFilter
			  		(Color.parseColor(str), PorterDuff.Mode. SRC_IN );
				}
				
				if (color_who.equals("na_zakaze_btn_nameste_fon")) {
					Drawable mDrawable = Color_Theme_Na_zakaze.this.getResources().getDrawable(R.drawable.btn_ok_3);
			  		mDrawable.setColorFilter(Color.parseColor(str), PorterDuff.Mode.SRC_ATOP );
			  		order_btn_nameste.setBackground(mDrawable);
			  		order_btn_nameste.getBackground(). setColorFilter
			  		(Color.parseColor(str), PorterDuff.Mode. SRC_IN );
				}
				
				if (color_who.equals("na_zakaze_btn_go_fon")) {
					Drawable mDrawable = Color_Theme_Na_zakaze.this.getResources().getDrawable(R.drawable.btn_ok_3);
			  		mDrawable.setColorFilter(Color.parseColor(str), PorterDuff.Mode.SRC_ATOP );
			  		order_btn_go.setBackground(mDrawable);
			  		order_btn_go.getBackground(). setColorFilter
			  		(Color.parseColor(str), PorterDuff.Mode. SRC_IN );
				}
				
				if (color_who.equals("na_zakaze_btn_oplata_fon")) {
					Drawable mDrawable = Color_Theme_Na_zakaze.this.getResources().getDrawable(R.drawable.btn_ok_3);
			  		mDrawable.setColorFilter(Color.parseColor(str), PorterDuff.Mode.SRC_ATOP );
			  		order_btn_oplata.setBackground(mDrawable);
			  		order_btn_oplata.getBackground(). setColorFilter
			  		(Color.parseColor(str), PorterDuff.Mode. SRC_IN );
					
				}
				
				
				// Text-mode branches apply both colour and size right away. The size is parsed as
				// an int pixel value and passed in pixels, matching the load in onCreate.
				if (color_who.equals("na_zakaze_adres_from")){
					TextView_from_adres.setTextColor(Color.parseColor(str));
					
					if (size > 0) TextView_from_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
				
				if (color_who.equals("na_zakaze_adres_to")) {
					TextView_to_adres.setTextColor(Color.parseColor(str));
					
					if (size > 0) TextView_to_adres.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}

				if (color_who.equals("na_zakaze_info")){
					infa.setTextColor(Color.parseColor(str));
					
					if (size > 0) infa.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					
				}
				
				if (color_who.equals("na_zakaze_tarif")){
					order_tariff.setTextColor(Color.parseColor(str));
					
					if (size > 0) order_tariff.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					
				}
				
				// The price key restyles all three price views with the same colour and, when it
				// is above 0, the same pixel size.
				if (color_who.equals("na_zakaze_prise")){
					order_wait_price.setTextColor(Color.parseColor(str));
					
					if (size > 0) order_wait_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					
					order_wait_disc_price.setTextColor(Color.parseColor(str));
					if (size > 0) order_wait_disc_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					
					order_wait_add_price.setTextColor(Color.parseColor(str));
					if (size > 0) order_wait_add_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
				
				if (color_who.equals("na_zakaze_name_client")){
					order_name_client.setTextColor(Color.parseColor(str));
					
					if (size > 0) order_name_client.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
				
				if (color_who.equals("na_zakaze_class")){
					order_class.setTextColor(Color.parseColor(str));
					
					if (size > 0) order_class.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					
				}
				
				if (color_who.equals("na_zakaze_btn_cancel")){
					order_btn_cancel.setTextColor(Color.parseColor(str));
					
					if (size > 0) order_btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
				
				if (color_who.equals("na_zakaze_btn_nameste")){
					order_btn_nameste.setTextColor(Color.parseColor(str));
					
					if (size > 0) order_btn_nameste.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
				
				if (color_who.equals("na_zakaze_btn_go")){
					order_btn_go.setTextColor(Color.parseColor(str));
					
					if (size > 0) order_btn_go.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
				
				if (color_who.equals("na_zakaze_btn_oplata")){
					order_btn_oplata.setTextColor(Color.parseColor(str));
					
					if (size > 0) order_btn_oplata.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
			
				// A size is saved only in text mode and only when it is above 5. For example,
				// entering 30 applies it and saves "30". Entering 4 applies 4 px now but saves
				// nothing, so the next onCreate falls back to the earlier stored size or the
				// layout's.
				if(shrift.getVisibility()!=View.GONE) {
					if (size > 5) {
						String nt = String.valueOf(size);
						Tools.saveText("size_"+color_who, nt);
					}
				}
				
				// The colour is saved in both modes, under the key onCreate reads. For example,
				// line15 saves color_na_zakaze_btn_go_fon.
				Tools.saveText("color_"+color_who, str);
				
				// Dismissing comes last, after the views are updated and both values are stored.
				dialog.dismiss();
			}
		});
		
		Button cancel = (Button) addView.findViewById(R.id.btn_code_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel closes the dialog and leaves the preview and the stored values untouched.
				dialog.dismiss();
			}
		});
	}
}
