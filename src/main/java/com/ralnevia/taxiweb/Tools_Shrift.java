/*
 * A settings screen that lets the user choose font sizes for a set of labels in the shrift_tools
 * layout and switch three on/off flags kept in Tools. In onCreate, each label reads its saved size
 * from Tools.loadText, under a key spelled like its field name, and applies it in dp. Tapping a
 * label opens a dialog built by createDialog_, which prefills the current size. On confirmation
 * the dialog applies the new size and saves it through Tools.saveText, picking the key by the view
 * id. Each checkbox mirrors a static string flag in Tools and flips both the flag and its saved
 * value on every click. The static con_ holds the running instance, and createDialog_ reads
 * display density from it, so onCreate must run first.
 */
package com.ralnevia.taxiweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Tools_Shrift extends Activity {
		
	/**
	 * Each view field is bound in onCreate. Its saved size lives under a key equal to its field
	 * name, and that same key appears again in the switch inside createDialog_, so a key renamed
	 * in one place must also be renamed in the other.
	 */
	Button shrift_work_name;
	
	TextView shrift_parking_name;
	
	TextView shrift_parking_count_car;
	
	TextView shrift_parking_count_client;
	
	static TextView shrift_order_tariff;
	
	TextView shrift_order_price;
	
	TextView shrift_order_name;
	
	TextView shrift_order_where;
	
	TextView shrift_order_class;
	
	TextView shrift_order_rast;
	
	TextView shrift_order_tariff_person;
	
	TextView shrift_order_price_person;
	
	TextView shrift_textView_zakaz;
	
	TextView shrift_order_where_person;
	
	TextView shrift_order_distan_person;
	
	TextView shrift_order_class_person;
	
	/**
	 * Holds the current instance for the static createDialog_, which uses it for display density,
	 * and for the tap handlers, which pass it as the dialog context.
	 */
	static Activity con_;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shrift_tools);	
		
		getActionBar().hide();
		
		// Set before any listener is attached, so taps and createDialog_ find an instance here.
		con_ = this; 
		
		shrift_work_name  = (Button) findViewById(R.id.button_menu_work);
		
		// An empty result means no size was saved yet, and the layout's own size stays. Otherwise
		// the stored text, such as "18.0" written by createDialog_, is parsed as a float and
		// applied in dp.
		String tempS = Tools.loadText("shrift_work_name");
		if(tempS.length()>0){
			shrift_work_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_work_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Button is a subclass of TextView, so it can go through the same dialog as the
				// plain labels.
				Dialog dialogInfo = createDialog_(con_, shrift_work_name);
				dialogInfo.show();
			}
		});
		
		
		shrift_parking_name  = (TextView) findViewById(R.id.parking_btn_raion_name);
		
		tempS = Tools.loadText("shrift_parking_name");
		if(tempS.length()>0){
			shrift_parking_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_parking_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_parking_name);
				dialogInfo.show();
			}
		});
		
		CheckBox shrift_checkBox_raion_sh = (CheckBox) findViewById(R.id.checkBox_raion_sh);
		// Only the exact string "true" shows as checked; an empty string or any other value shows
		// unchecked.
		if (Tools.shrift_raion.equals("true")) 	{shrift_checkBox_raion_sh.setChecked(true);} else{shrift_checkBox_raion_sh.setChecked(false);}
		shrift_checkBox_raion_sh.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// The flip reads the static flag, not the checkbox state, and treats an empty
	        	// string as false, so the first tap on a never-saved flag stores "true". The
	        	// CheckBox toggles its own mark on click, so the view and the flag stay matched as
	        	// long as they matched when bound.
	        	if(Tools.shrift_raion.equals("") || Tools.shrift_raion.equals("false")){
	        		// Both the persisted value and the in-memory static are updated, so other
	        		// screens reading Tools.shrift_raion see the change without reloading.
	        		Tools.saveText("shrift_raion", "true");
	        		Tools.shrift_raion="true";
	        	}else{
	        		Tools.saveText("shrift_raion", "false");
	        		Tools.shrift_raion="false";
	        	}
	        }
	    });
		
		CheckBox shrift_checkBox_menu_sh = (CheckBox) findViewById(R.id.checkBox_menu_sh);
		// Same toggle pattern as shrift_raion, on Tools.shrift_menu and its saved key.
		if (Tools.shrift_menu.equals("true")) 	{shrift_checkBox_menu_sh.setChecked(true);} else{shrift_checkBox_menu_sh.setChecked(false);}
		shrift_checkBox_menu_sh.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	if(Tools.shrift_menu.equals("") || Tools.shrift_menu.equals("false")){
	        		Tools.saveText("shrift_menu", "true");
	        		Tools.shrift_menu="true";
	        	}else{
	        		Tools.saveText("shrift_menu", "false");
	        		Tools.shrift_menu="false";
	        	}
	        }
	    });
		
		CheckBox shrift_checkBox_say_sh = (CheckBox) findViewById(R.id.checkBox_say_sh);
		// Same toggle pattern again, on Tools.shrift_say and its saved key.
		if (Tools.shrift_say.equals("true")) 	{shrift_checkBox_say_sh.setChecked(true);} else{shrift_checkBox_say_sh.setChecked(false);}
		shrift_checkBox_say_sh.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	if(Tools.shrift_say.equals("") || Tools.shrift_say.equals("false")){
	        		Tools.saveText("shrift_say", "true");
	        		Tools.shrift_say="true";
	        	}else{
	        		Tools.saveText("shrift_say", "false");
	        		Tools.shrift_say="false";
	        	}
	        }
	    });
		
		// The parking count labels follow the same load, apply and tap-to-edit sequence as the
		// labels above.
		shrift_parking_count_car = (TextView) findViewById(R.id.parkingCarCount_Text);
		tempS = Tools.loadText("shrift_parking_count_car");
		if(tempS.length()>0){
			shrift_parking_count_car.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_parking_count_car.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_parking_count_car);
				dialogInfo.show();
			}
		});
		
		shrift_parking_count_client = (TextView) findViewById(R.id.parkingClient_text);
		tempS = Tools.loadText("shrift_parking_count_client");
		if(tempS.length()>0){
			shrift_parking_count_client.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_parking_count_client.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_parking_count_client);
				dialogInfo.show();
			}
		});
		
		//ШРИФТЫ РАЗДЕЛА ЗАКАЗ////
		
		shrift_order_tariff = (TextView) findViewById(R.id.shrift_order_tariff);
		// The order-section labels, starting with this one, each repeat the load, apply and
		// tap-to-edit sequence with their own key.
		tempS = Tools.loadText("shrift_order_tariff");
		if(tempS.length()>0){
			shrift_order_tariff.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_tariff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_tariff);
				dialogInfo.show();
			}
		});
		
		shrift_order_price = (TextView) findViewById(R.id.shrift_order_price);
		tempS = Tools.loadText("shrift_order_price");
		if(tempS.length()>0){
			shrift_order_price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_price.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_price);
				dialogInfo.show();
			}
		});
		
		shrift_order_name = (TextView) findViewById(R.id.shrift_order_name);
		tempS = Tools.loadText("shrift_order_name");
		if(tempS.length()>0){
			shrift_order_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_name.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_name);
				dialogInfo.show();
			}
		});	

		shrift_order_where = (TextView) findViewById(R.id.shrift_order_where);
		tempS = Tools.loadText("shrift_order_where");
		if(tempS.length()>0){
			shrift_order_where.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_where.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_where);
				dialogInfo.show();
			}
		});
		
		shrift_order_class = (TextView) findViewById(R.id.shrift_order_class);
		tempS = Tools.loadText("shrift_order_class");
		if(tempS.length()>0){
			shrift_order_class.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_class.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_class);
				dialogInfo.show();
			}
		});
		
		shrift_order_rast = (TextView) findViewById(R.id.shrift_order_rast);
		tempS = Tools.loadText("shrift_order_rast");
		if(tempS.length()>0){
			shrift_order_rast.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_rast.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_rast);
				dialogInfo.show();
			}
		});
		
		///////ШРИФТЫ ПЕРСОНАЛЬНОГО ЗАКАЗА////////
		
		shrift_order_tariff_person = (TextView) findViewById(R.id.shrift_order_tariff_person);
		// The personal-order labels, starting with this one, repeat the same sequence. Each of
		// their ids must have a matching case in createDialog_, or a confirmed size is neither
		// shown nor saved.
		tempS = Tools.loadText("shrift_order_tariff_person");
		if(tempS.length()>0){
			shrift_order_tariff_person.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_tariff_person.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_tariff_person);
				dialogInfo.show();
			}
		});
		
		shrift_order_price_person = (TextView) findViewById(R.id.shrift_order_price_person);
		
		tempS = Tools.loadText("shrift_order_price_person");
		if(tempS.length()>0){
			shrift_order_price_person.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_price_person.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_price_person);
				dialogInfo.show();
			}
		});
		
		shrift_textView_zakaz = (TextView) findViewById(R.id.shrift_textView_zakaz);
		tempS = Tools.loadText("shrift_textView_zakaz");
		if(tempS.length()>0){
			shrift_textView_zakaz.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_textView_zakaz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_textView_zakaz);
				dialogInfo.show();
			}
		});
		
		shrift_order_where_person = (TextView) findViewById(R.id.shrift_order_where_person);
		tempS = Tools.loadText("shrift_order_where_person");
		if(tempS.length()>0){
			shrift_order_where_person.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_where_person.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_where_person);
				dialogInfo.show();
			}
		});
		
		shrift_order_distan_person = (TextView) findViewById(R.id.shrift_order_distan_person);
		tempS = Tools.loadText("shrift_order_distan_person");
		if(tempS.length()>0){
			shrift_order_distan_person.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_distan_person.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_distan_person);
				dialogInfo.show();
			}
		});
		
		shrift_order_class_person = (TextView) findViewById(R.id.shrift_order_class_person);
		
		tempS = Tools.loadText("shrift_order_class_person");
		if(tempS.length()>0){
			shrift_order_class_person.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(tempS));
		}
		
		shrift_order_class_person.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Dialog dialogInfo = createDialog_(con_, shrift_order_class_person);
				dialogInfo.show();
			}
		});
		
		// Stores the same instance that was already assigned at the start of onCreate.
		con_ = this; 
		
	}
	
	/**
	 * Builds, but does not show, a dialog that edits the font size of txt. The con parameter is
	 * used only to build the widgets and the dialog, while density comes from the static con_. The
	 * view's id selects the storage key when the dialog is confirmed.
	 */
	public static Dialog createDialog_(Context con, TextView txt) {
		// Copied into final locals so the anonymous click listener can capture them.
		final Context con_tmp = con;
		final TextView txt_tmp = txt;	
		
		LinearLayout ll = new LinearLayout(con_tmp);
		final EditText txt_vvod = new EditText(con_tmp);
		txt_vvod.setHint("?????? ??????");
		// Number input admits only digits, so the parse below fails only on empty or too-large
		// input.
		txt_vvod.setInputType(InputType.TYPE_CLASS_NUMBER);
		txt_vvod.setGravity(Gravity.LEFT);
		// getTextSize returns pixels, so dividing by density gives dp, and the int cast truncates
		// it. For example, 27 px at density 1.5 gives 18.0, which is shown as "18", and 31 px at
		// density 2.0 gives 15.5, which is shown as "15".
		txt_vvod.setText(String.valueOf((int) ((txt_tmp.getTextSize() )/con_.getApplicationContext().getResources().getDisplayMetrics().density)));

		// The later setView call with the EditText replaces this layout, so the dialog shows only
		// the input field.
		AlertDialog.Builder adb = new AlertDialog.Builder(con_tmp).setIcon(android.R.drawable.ic_dialog_info).setView(ll);
		adb.setView(txt_vvod).setTitle("Шрифт").setMessage("Введите желаемый размер шрифта!");
	    adb.setPositiveButton("Да", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			  float zoom = 0;
			   try {
				   // The entered text is parsed as an integer and widened to float, so "18"
				   // becomes 18.0f. Input "0" passes the parse and is applied and saved as a size
				   // of zero.
				   zoom = Integer.valueOf(txt_vvod.getText().toString());
			   } catch (NumberFormatException e) {
				   // empty or out-of-range input: keep the current size
				   return;
			   }
			   // The view id picks the storage key. An id with no case below leaves the view
			   // unchanged and saves nothing.
			   int txt_id_local = txt_tmp.getId();
		       switch (txt_id_local) {
		       case R.id.button_menu_work: 
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	// String.valueOf on a float writes text such as "18.0", which Float.valueOf in
		    	   	// onCreate reads back on the next visit.
		    	   	Tools.saveText("shrift_work_name", String.valueOf(zoom));
		    	   	break;
		       case R.id.parking_btn_raion_name: 
		    	   	// From here on each case saves first and then applies, the reverse of the
		    	   	// first case. The two steps do not depend on each other.
		    	   	Tools.saveText("shrift_parking_name", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;  
		       case R.id.parkingCarCount_Text: 
		    	   	Tools.saveText("shrift_parking_count_car", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;  
		       case R.id.parkingClient_text: 
		    	   	Tools.saveText("shrift_parking_count_client", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;  
		       case R.id.shrift_order_tariff: 
		    	   	Tools.saveText("shrift_order_tariff", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;  		    	   	
		       case R.id.shrift_order_price: 
		    	   	Tools.saveText("shrift_order_price", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;		
		       case R.id.shrift_order_name: 
		    	   	Tools.saveText("shrift_order_name", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;
		       case R.id.shrift_order_where: 
		    	   	Tools.saveText("shrift_order_where", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;
		       case R.id.shrift_order_class: 
		    	   	Tools.saveText("shrift_order_class", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;
		       case R.id.shrift_order_rast: 
		    	   	Tools.saveText("shrift_order_rast", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;
		       case R.id.shrift_order_tariff_person: 
		    	   	Tools.saveText("shrift_order_tariff_person", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;		
		       case R.id.shrift_order_price_person: 
		    	   	Tools.saveText("shrift_order_price_person", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;		
		       case R.id.shrift_textView_zakaz: 
		    	   	Tools.saveText("shrift_textView_zakaz", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;		    	
		       case R.id.shrift_order_where_person: 
		    	   	Tools.saveText("shrift_order_where_person", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;		
		       case R.id.shrift_order_distan_person: 
		    	   	Tools.saveText("shrift_order_distan_person", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;		
		       case R.id.shrift_order_class_person: 
		    	   	Tools.saveText("shrift_order_class_person", String.valueOf(zoom));
		    	   	txt_tmp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, zoom );
		    	   	break;		
		       }     
			}
		});
	    // A null listener lets the negative button just dismiss the dialog, with no size change.
	    adb.setNegativeButton("Нет", null);

	    // The caller must call show on the returned dialog, as every tap handler in onCreate does.
	    return adb.create();
	}
	

	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {   
        // Any key press, not only back, closes the screen. Returning false reports the key event
        // as not handled.
        finish(); 
        return false;
	}
	
	@Override
	public void onBackPressed() {
	        // Back also just finishes the activity. Sizes and flags are already saved at the
	        // moment they change, so nothing is lost here.
	        finish(); 
	}

}
