/*
 * Shows a list of waiting orders and lets the user accept one. onCreate reads eleven parallel
 * string lists from the launching intent, builds one order per index, then inflates one row per
 * order into linLayout, filling texts and applying font sizes from saved settings. The rows in
 * data stay index-aligned with list, and onClick relies on that to find the tapped order. On
 * confirmation it sends a SET_ORDER_WAIT JSON message over the websocket service with login,
 * version, current GPS and order id, then closes the screen.
 */
package com.ralnevia.taxiweb.order_wait;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) public class Report_order_wait extends Activity implements View.OnClickListener {
	/**
	 * Last created instance; onCreate builds the rows through it. A tapped row is handled by its
	 * own screen, which a newer one does not replace.
	 */
	static Report_order_wait instance;

	/**
	 * This screen's orders, cleared on each create, so position i here matches view i in data.
	 */
	ArrayList<item_list_wait_order> list = new ArrayList<item_list_wait_order>();
	/**
	 * Inflated rows, in the same order as list.
	 */
	public ArrayList<View> data = new ArrayList<View>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_wait_order_list);
		instance = this;

		list.clear();
		data.clear();

        // The count comes from list1 and is read outside the try, so only a shorter later list is
        // caught. Every extra is fetched again on each pass.
        for(int i=0;i<getIntent().getStringArrayListExtra("list1").size();i++){
            try {
                // Extras map to constructor arguments in order: list1 is the id, list2 the
                // address, and so on up to list11 as the rating.
                list.add(new item_list_wait_order(getIntent().getStringArrayListExtra("list1").get(i),
                        getIntent().getStringArrayListExtra("list2").get(i),
                        getIntent().getStringArrayListExtra("list3").get(i),
                        getIntent().getStringArrayListExtra("list4").get(i),
                        getIntent().getStringArrayListExtra("list5").get(i),
                        getIntent().getStringArrayListExtra("list6").get(i),
                        getIntent().getStringArrayListExtra("list7").get(i),
                        getIntent().getStringArrayListExtra("list8").get(i),
                        getIntent().getStringArrayListExtra("list9").get(i),
                        getIntent().getStringArrayListExtra("list10").get(i),
                        getIntent().getStringArrayListExtra("list11").get(i)));
            } catch (Exception e) {
                // A failing index is left out and later indices still load; data is built from
                // list afterward, so the alignment survives.
                e.printStackTrace();
            }
        }
		
		linLayout = (LinearLayout) findViewById(R.id.linLayout_wait_order);

		LayoutInflater ltInflater = getLayoutInflater();
		for (int i = 0; i < list.size(); i++) {
			item_list_wait_order order = list.get(i);
            // instance was set to this above, so rows go into this screen's data and this screen
            // handles their clicks.
            instance.data.add(ltInflater.inflate(R.layout.say_order_btn_report2,linLayout, false));
            instance.data.get(i).setOnClickListener(instance);
			View item = instance.data.get(i);

            // The rating text is divided by 10 for the bar. For example, "35" shows 3.5 stars and
            // 1 to 9 show half a star. Non-numeric text throws here with no catch around it.
            if(order.order_rating.length()>0){
                if(Integer.valueOf(order.order_rating)>0 && Integer.valueOf(order.order_rating)<10){
                    ((RatingBar) item.findViewById(R.id.ratingBar_order_wait)).setRating(0.5f);
                }else{
                    Float order_rating =Float.valueOf(order.order_rating);
                    ((RatingBar) item.findViewById(R.id.ratingBar_order_wait)).setRating(order_rating / 10);
                }

            }else{
                ((RatingBar) item.findViewById(R.id.ratingBar_order_wait)).setVisibility(View.GONE);
            }

            // With a destination, the name line joins the address and extra text with "*". Without
            // one, the extra text moves to the where line instead.
            if(order.adress_kuda.length()>0) {
                if(order.additional_order.length()>0) {
                    ((TextView) item.findViewById(R.id.order_wait_name)).setText(order.adress + "*" +order.additional_order);
                }else{
                    ((TextView) item.findViewById(R.id.order_wait_name)).setText(order.adress);
                }
            }else{
                ((TextView) item.findViewById(R.id.order_wait_name)).setText(order.adress);
                ((TextView) item.findViewById(R.id.order_wait_where)).setText(order.additional_order);
            }

            // A saved size, read as dip, overrides the default 23 sp. An empty string means
            // nothing is saved, and a non-numeric saved value throws.
            size_ =  Tools.loadText("shrift_order_wait_name");
            if(size_.length()>0) {
                ((TextView) item.findViewById(R.id.order_wait_name)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(size_));
            }else{
                ((TextView) item.findViewById(R.id.order_wait_name)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }


			if (order.name_tarif.length() > 0) {
				((TextView) item.findViewById(R.id.order_wait_tariff)).setText(order.name_tarif);
			}
			// The where line also shows when it carries the additional text in place of a destination.
			if (order.adress_kuda.length() > 0 || order.additional_order.length() > 0) {
				((TextView) item.findViewById(R.id.order_wait_where)).setVisibility(View.VISIBLE);

                size_ =  Tools.loadText("shrift_order_wait_where");
                if(size_.length()>0) {
                    ((TextView) item.findViewById(R.id.order_wait_where)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(size_));
                }else{
                    ((TextView) item.findViewById(R.id.order_wait_where)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize*(float)10/(float)14);
                }

			} else {
                ((TextView) item.findViewById(R.id.order_wait_where)).setVisibility(View.INVISIBLE);
			}
			// An empty or "0" sum blanks the price. Otherwise the ruble sign is appended, so "350"
			// shows "350 ₽".
			if (order.sum_disp.equals("") || order.sum_disp.equals("0")) {
				((TextView) item.findViewById(R.id.order_wait_price)).setText("");
			} else {
                ((TextView) item.findViewById(R.id.order_wait_price)).setText(order.sum_disp + " ₽");
			}

            size_ =  Tools.loadText("shrift_order_wait_price");
            if(size_.length()>0) {
                ((TextView) item.findViewById(R.id.order_wait_price)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(size_));
            }else{
                ((TextView) item.findViewById(R.id.order_wait_price)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

			// Only when a destination exists does it replace the where text. The earlier branch
			// left the where text unset in that case.
			if (order.adress_kuda.length() > 0) {
				((TextView) item.findViewById(R.id.order_wait_where)).setText(order.adress_kuda);
			}

            // This reapplies the saved where size without a fallback, so the default set above
            // stands when nothing is saved.
            size_ =  Tools.loadText("shrift_order_wait_where");
            if(size_.length()>0) {
                ((TextView) item.findViewById(R.id.order_wait_where)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(size_));
            }

			// An empty or "0" distance is blanked, in the same way as the price.
			if (order.distantion.equals("") || order.distantion.equals("0")) {
				((TextView) item.findViewById(R.id.order_wait_rast)).setText("");
			} else {
				((TextView) item.findViewById(R.id.order_wait_rast)).setText(order.distantion);
			}

            size_ =  Tools.loadText("shrift_order_wait_rast");
            if(size_.length()>0) {
                ((TextView) item.findViewById(R.id.order_wait_rast)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(size_));
            }

			((TextView) item.findViewById(R.id.order_wait_class)).setText(order.time_order_wait);

            // The class and tariff lines reuse the rast size key rather than keys of their own.
            size_ =  Tools.loadText("shrift_order_wait_rast");
            if(size_.length()>0) {
                ((TextView) item.findViewById(R.id.order_wait_class)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(size_));
            }

			((TextView) item.findViewById(R.id.order_wait_tariff)).setText(order.name_tarif);

            size_ =  Tools.loadText("shrift_order_wait_rast");
            if(size_.length()>0) {
                ((TextView) item.findViewById(R.id.order_wait_tariff)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.valueOf(size_));
            }


			Tools.activ_.getResources().getDrawable(R.drawable.map_pin_a_);
			
			// Equal longitude and latitude, such as both "0", hide the map block. Empty or
			// non-numeric coordinates make parseFloat throw.
			if (Float.parseFloat(order.lon) == Float.parseFloat(order.lat)) {
				((LinearLayout) item.findViewById(R.id.Layout_wait_map)).setVisibility(View.GONE);
			}

            // Each row is added after all styling, so rows appear in list order.
            linLayout.addView(item);
		}
	}

	LinearLayout linLayout;

	/**
	 * Holds whichever size setting was loaded last. The initial value is overwritten before it is
	 * first read.
	 */
	String size_="23";
    /**
     * Default size in sp when no setting is saved.
     */
    int textSize =23;

	@Override
	public void onClick(View v) {

		// The row's position in data is also its order's position in list. Only row views get this
		// listener, so a match is expected.
		int position = data.indexOf(v);

        item_list_wait_order order = list.get(position);
        // The id is kept final so the dialog callback can use it later.
        final String s_id = (order.id);


		AlertDialog.Builder adb = new AlertDialog.Builder(
				this);
		adb.setIcon(android.R.drawable.ic_dialog_info);
		adb.setView(new LinearLayout(this));
		adb.setTitle("Заказ");
		adb.setMessage("Вы действительно хотите \"Принять\"-"+order.adress+"- ?");
		adb.setPositiveButton("Да", new android.content.DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {

                // The message carries login, password, app version, the current GPS position,
                // status_mes "0" and the chosen order id.
                WsService.SendText_w("{\"SET_ORDER_WAIT\":[{\"poziv\":\""
                        + Tools.poziv_
                        + "\",\"pass\":\""
                        + Tools.pass_
                        + "\",\"version\":\""
                        + Tools.versionName
                        + "\",\"name\":\"android\",\"gps_lon\":\""
                        + Tools.lon
                        + "\",\"gps_lat\":\""
                        + Tools.lat
                        + "\",\"status_mes\":\"0\", \"id_order\":\""
                        + s_id + "\" }]" + "}");

				// The screen closes only on "Да". "Нет" has no listener and just dismisses the
				// dialog.
				Report_order_wait.this.finish();
			}
		});

		adb.setNegativeButton("Нет", null);
		adb.create().show();

		// The id toast shows at once while the dialog is still open, whatever the answer.
		Toast.makeText(this, s_id, Toast.LENGTH_LONG).show();
	}

}
