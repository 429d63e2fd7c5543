/*
 * Shows a payment dialog as an Activity, built from a JSON string passed in the launching Intent's
 * "json_data_payment" extra. onCreate binds the views, then reads keys such as text, head,
 * edit_pay_visibly, edit_card_visibly and edit_bonus_visibly to decide which amount, card and
 * bonus fields appear. It records each choice in the three Text_Status_* strings. The cancel
 * button only finishes. The confirm button sends those statuses and the field texts to the server
 * as a SET_PAY_ORDER message through WsService, closes the taxometer form if one is open, and
 * finishes. Back presses are swallowed and outside touches do not close it.
 */
package com.ralnevia.taxiweb.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.form_taxom.Forma_taxometr;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Payment_order extends Activity implements View.OnClickListener{

	/**
	 * These statics refer to the instance being shown; onDestroy clears them.
	 */
	static Button btn_false, btn_true;
	/**
	 * Set to this in onCreate and read there to reach the window, so it must be assigned before
	 * the JSON block runs; onDestroy nulls it.
	 */
	static Activity activ_order;
	
	TextView payment_dialog_info, payment_dialog_pay_title ;
	EditText payment_edit_pay;
	
	Switch payment_dialog_card_title;
	EditText payment_edit_card;
	
	
	TextView payment_dialog_bonus_title;	
	EditText payment_edit_bonus;
	
	
	/**
	 * Each status is sent as a JSON string value: "true", "false", or "none" once the user turns
	 * the card switch off.
	 */
	String Text_Status_Pay;
	String Text_Status_Card;
	String Text_Status_Bonus;
	
	ImageView Image_view_pay_card;
	
	LinearLayout
	layout_edit_card, 
	layout_edit_bonus;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.payment_order_form);
		
		// Must precede the JSON parsing, which calls activ_order.getWindow() to force the soft
		// keyboard open.
		activ_order = this;
		
        Text_Status_Pay = "false";
		Text_Status_Card = "false";
		Text_Status_Bonus ="false";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
		
		// Only the cancel button is kept in the static field; the confirm button just gets the
		// shared click listener.
		btn_false = (Button) findViewById(R.id.false_payment);
		btn_false.setOnClickListener(this);
			
		((Button) findViewById(R.id.true_payment)).setOnClickListener(this);
		
		 payment_dialog_info= (TextView) findViewById(R.id.payment_dialog_info);
		 payment_dialog_pay_title= (TextView) findViewById(R.id.payment_dialog_pay_title);
		 
		 payment_edit_pay = (EditText) findViewById(R.id.payment_edit_pay);	
		 
		 	
		 payment_dialog_card_title = (Switch) findViewById(R.id.switch_payment_dialog_card_title);
		 // The listener uses payment_edit_card, layout_edit_card and Image_view_pay_card, which
		 // are looked up only below, so it works only because the setChecked call in the JSON
		 // block runs after those lookups.
		 payment_dialog_card_title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				Log.v("Switch State=", ""+isChecked);
				if(isChecked){
					Image_view_pay_card.setImageResource(R.drawable.credit_card);
					payment_dialog_card_title.setText("№ карты Безналичного расчета");
					payment_edit_card.setVisibility(View.VISIBLE);
					payment_dialog_info.setVisibility(View.VISIBLE);
					Text_Status_Card = "true";
					layout_edit_card.setVisibility(View.VISIBLE);
				}
				else {
					payment_dialog_card_title.setText("Безналичная оплата отключена");
					Image_view_pay_card.setImageResource(R.drawable.money);
					payment_edit_card.setVisibility(View.GONE);
					payment_dialog_info.setVisibility(View.GONE);
					// A user switching the card off sends "none", unlike the "false" that onCreate
					// sets when the JSON hides the card block.
					Text_Status_Card="none";
					layout_edit_card.setVisibility(View.GONE);
				}
			}
		});
		 payment_edit_card= (EditText) findViewById(R.id.payment_edit_card);
		 layout_edit_card = (LinearLayout) findViewById(R.id.layout_edit_card);
		 
		 payment_dialog_bonus_title= (TextView) findViewById(R.id.payment_dialog_bonus_title);
		 layout_edit_bonus = (LinearLayout) findViewById(R.id.layout_edit_bonus);
		 payment_edit_bonus = (EditText) findViewById(R.id.payment_edit_bonus);
				 

		 Image_view_pay_card =(ImageView) findViewById(R.id.image_view_pay_card);
		 String jsonString ="";
		 
		 
		 jsonString = getIntent().getStringExtra("json_data_payment");
		 try {
			 	// Only the constructor can throw here, since every later read uses optString with
			 	// a default; on malformed JSON the views keep their layout state and all three
			 	// statuses stay "false".
			 	JSONObject json = new JSONObject(jsonString);
			 	payment_dialog_info.setText(json.optString("text", ""));
			 	
			 	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			 		Button btnTitle = (Button) findViewById(R.id.title_payment);
			 		btnTitle.setText(json.optString("head","Оплата"));
				}
			 	
			 	// Only the exact text "true" enables editing; any other value or a missing key
			 	// takes the read-only branch.
			 	if(json.optString("edit_pay_visibly","false").equals("true")){
			 		payment_dialog_pay_title.setVisibility(View.VISIBLE);
					// setChecked(true) fires the listener above at once. That shows the card views
					// and sets Text_Status_Card to "true"; the card block below hides them again
					// and sets it back to "false" when edit_card_visibly is not "true".
					payment_dialog_card_title.setChecked(true);
			 		payment_edit_pay.setVisibility(View.VISIBLE);
			 		payment_edit_pay.setText(json.optString("edit_pay_text", ""));
			 		Text_Status_Pay = "true";
			 		payment_edit_pay.setInputType(InputType.TYPE_CLASS_NUMBER);
			 		payment_edit_pay.setTypeface(null, Typeface.BOLD);
			 		payment_edit_pay.setEnabled(true);
			 	}
			 	else{
			 		// The amount is shown and reported as "true" in both branches; here it is
			 		// disabled and unfocusable, so the user sees the amount but cannot edit it.
			 		payment_dialog_pay_title.setVisibility(View.VISIBLE);
			 		payment_edit_pay.setVisibility(View.VISIBLE);
			 		payment_edit_pay.setText(json.optString("edit_pay_text", ""));
			 		Text_Status_Pay = "true";
			 		payment_edit_pay.setEnabled(false);
			 		payment_edit_pay.setFocusable(false);
			 		payment_edit_pay.setInputType(InputType.TYPE_CLASS_NUMBER);
			 		payment_edit_pay.setTypeface(null, Typeface.BOLD);
			 	}
			 	// ПОКАЗЫВАТЬ СЧЕТ КАРТЫ
			 	if(json.optString("edit_card_visibly","false").equals("true")){
			 		payment_dialog_card_title.setVisibility(View.VISIBLE);
			 		payment_edit_card.setVisibility(View.VISIBLE);
			 		layout_edit_card.setVisibility(View.VISIBLE);
			 		payment_edit_card.setText(json.optString("edit_card_text", ""));
			 		Text_Status_Card = "true";
			 		payment_edit_card.setTypeface(null, Typeface.BOLD);
			 		Image_view_pay_card.setImageResource(R.drawable.credit_card);
			 	}
			 	else {
			 		
			 		// Example: with edit_card_visibly absent, the card switch is hidden, the money
			 		// icon is shown and Text_Status_Card ends as "false", even if the earlier
			 		// setChecked set it to "true".
			 		Image_view_pay_card.setImageResource(R.drawable.money);
			 		Text_Status_Card = "false";
			 		payment_dialog_card_title.setVisibility(View.GONE);
			 		payment_edit_card.setVisibility(View.GONE);
			 		layout_edit_card.setVisibility(View.GONE);
				}
			 	
			 	// ПОКАЗЫВАТЬ БОНУСНЫЙ СЧЕТ
			 	if(json.optString("edit_bonus_visibly","false").equals("true")){
			 		payment_dialog_bonus_title.setVisibility(View.VISIBLE);
			 		payment_edit_bonus.setVisibility(View.VISIBLE);
			 		payment_edit_bonus.setText(json.optString("edit_bonus_text", ""));
			 		Text_Status_Bonus = "true";
			 		payment_edit_bonus.setTypeface(null, Typeface.BOLD);
			 		layout_edit_bonus.setVisibility(View.VISIBLE);
			 		
			 	}
			 	else {
			 		payment_dialog_bonus_title.setVisibility(View.GONE);
			 		payment_edit_bonus.setVisibility(View.GONE);
			 		layout_edit_bonus.setVisibility(View.GONE);
				}
			 	
			 	
			 	if(json.optString("edit_pay_text", "").length()!=0){
			 	}
			 	
			 	// The keyboard is forced open, and the cursor is then placed after the last
			 	// character of the amount text.
			 	activ_order.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				payment_edit_pay.setSelection(payment_edit_pay.getText().length());
				
		}
		catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the statics stops them from pointing at a destroyed activity after the dialog
		// closes.
		btn_false = null;
		activ_order = null;
	}
	@Override
	public void onBackPressed() {
	  // back key is ignored; the dialog closes only through its buttons
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // key events are not handled here
	    return false;
	}
	@Override
	public void onClick(View v) {
		// Clicks from any view other than the two payment buttons fall through to default and are
		// ignored.
		switch (v.getId()){
		case  R.id.false_payment:
			finish();
			break;
		case  R.id.true_payment:
			
			
			// The message is built by string concatenation. The three field texts go through
			// JSONObject.quote, which escapes them and adds the surrounding quotes. poziv_, pass_,
			// versionName and the statuses are placed inside literal quotes as they are. Example:
			// amount "350" and card switched off give "edit_pay_text":"350" and
			// "edit_card_visibly":"none".
			WsService.SendText_w(
			       "{\"SET_PAY_ORDER\":["+
			        "{\"poziv\":\""+Tools.poziv_+"\",\"pass\":\""+Tools.pass_+"\","+
					"\"version\":\""+Tools.versionName+"\",\"name\":\"android\","+
					"\"edit_pay_visibly\":\""+Text_Status_Pay+"\", "+
					"\"edit_pay_text\":"+JSONObject.quote(payment_edit_pay.getText().toString())+", "+
					"\"edit_card_visibly\":\""+Text_Status_Card+"\", "+
					"\"edit_card_text\":"+JSONObject.quote(payment_edit_card.getText().toString())+", " +
					"\"edit_bonus_visibly\":\""+Text_Status_Bonus+"\"," +
					"\"edit_bonus_text\":"+JSONObject.quote(payment_edit_bonus.getText().toString())+" }"+
			        "]}"
					);
			
			// The taxometer form gets on_CLOSE_SCHET and is finished only after the message is
			// handed to WsService; the cast expects activ_ to be a Forma_taxometr.
			if (Forma_taxometr.activ_!=null) {
				((Forma_taxometr) Forma_taxometr.activ_).on_CLOSE_SCHET();	
				Forma_taxometr.activ_.finish();
			}
			// This dialog closes whether or not a taxometer form was open.
			finish();
			break;
			default:
				break;
		}
	}

}
