package com.ralnevia.taxiweb.dialogs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.SoundNotif;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.gps.map_activity;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Window for an incoming personal order offer. State is static so the countdown, sound and order
 * id carry over when the form is opened again while an offer is still active (Tools.Zakaz_forma
 * non-null).
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Person_order_2 extends Activity implements Runnable, OnClickListener {
	static Timer timer1, timer2;
	static Thread Thread_zakaz;
	static Activity activ_person;
	static TextView  myTitle_;
	static Dialog alert;
	/**
	 * Seconds left before the offer is declined automatically. Replaced from "timer_waiting"
	 * (default 10) only when a new countdown starts.
	 */
	static int i_time = 20;
	static String id_order;
	static RelativeLayout linLayout_fon;
	TextView  order_price_person, order_tariff_person,
			order_class_person,

			order_where_person;
	TextView infa;

	TextView textView_zakaz;
	static RatingBar ratingBar1;
	TextView order_distan_person;
	static SoundNotif sound;
	static MediaPlayer mp;
	static Button btn_false;
	/**
	 * -2 sends SET_PERSON_ORDER on accept, -4 sends SET_REZERV_DIALOG_SAY. onCreate overwrites it
	 * with "code" (default 0), and with any other value accept sends nothing but still closes the
	 * form.
	 */
	static int id_code = -2;

	static String[] list_zake_time;
	static ArrayAdapter<Object> array_time;

	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// At zero the driver has not answered, so the server is told "auto_false" and the form
			// closes as if declined.
			if ( i_time <= 0) {
				WsService.SendText_w("{\"SET_PERSON_ORDER\":[{\"id_order\":\""
						+ id_order
						+ "\", \"action\":\"auto_false\", \"poziv\":\""
						+ Tools.poziv_
						+ "\", \"time_zone\":\"\" ,\"pass\":\""
						+ Tools.pass_
						+ "\",\"version\":\""
						+ Tools.versionName
						+ "\",\"name\":\"android\",\"gps_lat\":\""
						+ Tools.lat
						+ "\",\"gps_lon\":\"" + Tools.lon + "\"" + "}]}");

				canceled(false);
				finish();

			} else {
				MainActivity.vibrations();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					
					// Postfix decrement: the title shows the current value, then it drops, so a
					// 20-second timer shows 20, 19, ... 1 before the timeout branch runs.
					myTitle_.setText("Отмена через-"
							+ Integer.toString(i_time--));
				} else {
					// The count must still go down where there is no custom title, or the offer
					// would never time out.
					i_time--;
				}
			}
		};
	};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		play_sound();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Must come before setContentView. Window features cannot be requested after content
			// is set.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		setContentView(R.layout.person_order_form_2);

	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {	
		// Only valid after setContentView and only when FEATURE_CUSTOM_TITLE was requested above.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar);
		myTitle_ = (TextView) findViewById(R.id.myTitle);
		myTitle_.setTextColor(Color.parseColor("#8B0000"));
		getWindow().setGravity(Gravity.TOP);
	}
		activ_person = this;

		linLayout_fon = (RelativeLayout) findViewById(R.id.rrr);

		String setting;


		setting = Tools.loadText("color_person_fon");
		// An empty setting means the layout default is kept. Sizes below are raw pixels, colors
		// are strings Color.parseColor accepts.
		if (setting.length() > 0) {

			Drawable background = getResources().getDrawable(R.drawable.border_3);
			background.setColorFilter(Color.parseColor(setting), PorterDuff.Mode.SRC_ATOP);

			linLayout_fon.setBackground(background);

			linLayout_fon.getBackground().setColorFilter(Color.parseColor(setting),
					PorterDuff.Mode.SRC_IN);

		}
		order_tariff_person = (TextView) findViewById(R.id.order_tariff);
		setting = Tools.loadText("size_person_tarif");
		if (setting.length() > 0) {
			order_tariff_person.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float
					.valueOf(setting).floatValue());
		}
		setting = Tools.loadText("color_person_tarif");
		if (setting.length() > 0) {
			order_tariff_person.setTextColor(Color.parseColor(setting));
		}

		order_price_person = (TextView) findViewById(R.id.order_wait_price);
		setting = Tools.loadText("size_person_prise");
		if (setting.length() > 0) {
			order_price_person.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float
					.valueOf(setting).floatValue());
		}
		setting = Tools.loadText("color_person_prise");
		if (setting.length() > 0) {
			order_price_person.setTextColor(Color.parseColor(setting));

		}

		textView_zakaz = (TextView) findViewById(R.id.order_wait_name);
		setting = Tools.loadText("size_person_adres_from");
		if (setting.length() > 0) {
			textView_zakaz.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float
					.valueOf(setting).floatValue());
		}
		setting = Tools.loadText("color_person_adres_from");
		if (setting.length() > 0) {
			textView_zakaz.setTextColor(Color.parseColor(setting));
		}

		order_where_person = (TextView) findViewById(R.id.order_wait_where);
		setting = Tools.loadText("size_person_adres_to");
		if (setting.length() > 0) {
			order_where_person.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float
					.valueOf(setting).floatValue());
		}
		setting = Tools.loadText("color_person_adres_to");
		if (setting.length() > 0) {
			order_where_person.setTextColor(Color.parseColor(setting));
		}

		order_class_person = (TextView) findViewById(R.id.order_class);
		setting = Tools.loadText("size_person_class");
		if (setting.length() > 0) {
			order_class_person.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float
					.valueOf(setting).floatValue());
		}
		setting = Tools.loadText("color_person_class");
		if (setting.length() > 0) {
			order_class_person.setTextColor(Color.parseColor(setting));
		}
	
		order_distan_person = (TextView) findViewById(R.id.order_rast);
		setting = Tools.loadText("size_person_rastoynie");
		if (setting.length() > 0) {
			order_distan_person.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float
					.valueOf(setting).floatValue());
		}
		setting = Tools.loadText("color_person_rastoynie");
		if (setting.length() > 0) {
			order_distan_person.setTextColor(Color.parseColor(setting));
		}

		infa = (TextView) findViewById(R.id.infa);
		setting = Tools.loadText("size_person_info");
		if (setting.length() > 0) {
			infa.setTextSize(TypedValue.COMPLEX_UNIT_PX, Float
					.valueOf(setting).floatValue());
		}
		setting = Tools.loadText("color_person_info");
		if (setting.length() > 0) {
			infa.setTextColor(Color.parseColor(setting));
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The offer can only be closed by a button or by the countdown, not by touching
			// outside.
			setFinishOnTouchOutside(false);
			}

		btn_false = (Button) findViewById(R.id.false_zakaz);
		btn_false.setOnClickListener(this);

		Button btn_true = (Button) findViewById(R.id.true_zakaz);
		btn_true.setOnClickListener(this);

		Intent intent = getIntent();

		String json_data = intent.getStringExtra("json_data");
		try {
			JSONObject order = new JSONObject(json_data);

			JSONArray jArr_zakaz_time = order.optJSONArray("time_zone");
			// With no "time_zone" array the list is empty and accepting sends at once without
			// asking for an arrival time.
			list_zake_time = new String[jArr_zakaz_time != null ? jArr_zakaz_time.length() : 0];

			if (jArr_zakaz_time != null) {

				for (int i = 0; i < jArr_zakaz_time.length(); i++) {
					try {
						list_zake_time[i] = jArr_zakaz_time.getString(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				array_time = new ArrayAdapter<Object>(Person_order_2.this,
						android.R.layout.select_dialog_item, list_zake_time);
			}

				textView_zakaz = (TextView) findViewById(R.id.order_wait_name);
				textView_zakaz.setText(order.optString("adress", ""));

				TextView order_tariff = (TextView) findViewById(R.id.order_tariff);
				if (order.optString("name_tarif", "").equals("")) {
					order_tariff.setVisibility(View.INVISIBLE);
				} else {
					order_tariff.setVisibility(View.VISIBLE);
					order_tariff.setText(order.optString("name_tarif", ""));
				}

				TextView order_wait_price = (TextView) findViewById(R.id.order_wait_price);
				if (order.optString("sum_disp", "").equals("")) {
					order_wait_price.setVisibility(View.INVISIBLE);
				} else {
					order_wait_price.setVisibility(View.VISIBLE);
					order_wait_price.setText(order.optString("sum_disp", ""));
				}

				// дополнялит инфа
				LinearLayout linLayout_inf_ord = (LinearLayout) findViewById(R.id.layout_inf_order);
				if (order.optString("additional_order", "").equals("")) {
					linLayout_inf_ord.setVisibility(View.GONE);
				} else {
					linLayout_inf_ord.setVisibility(View.VISIBLE);
					infa = (TextView) findViewById(R.id.infa);
					infa.setText(order.optString("additional_order", ""));

				}

				// дистанция от клиента
				TextView order_distan = (TextView) findViewById(R.id.order_rast);

				// Fewer than 3 characters in the client's lat counts as no position, so the
				// distance is hidden.
				if (order.optString("lat", "").length() < 3) {
					order_distan.setVisibility(View.INVISIBLE);
					order_distan.setText("");
				} else {
					order_distan.setVisibility(View.VISIBLE);

					// The driver's own position must also be known (more than 3 characters) before
					// a distance is computed.
					if (Tools.lat.length() > 3) {
						try {
							double lon_double = Double.valueOf(Tools.lon);
							double lat_double = Double.valueOf(Tools.lat);

							double lon_ = 0.0, lat_ = 0.0;
							lon_ = order.optDouble("lon", 0);
							lat_ = order.optDouble("lat", 0);

							Double ds = distanceTo(lon_, lat_, lon_double,
									lat_double);

							BigDecimal ssd = BigDecimal.valueOf(ds);
							// Two decimals, ties rounded down: 1.235 km shows as "1.23 km.", 1.236
							// as "1.24 km.".
							ssd = ssd.setScale(2, BigDecimal.ROUND_HALF_DOWN);

							order_distan.setText(ssd + " km.");
							
							// Switches the main screen to the map tab and sends it the client's
							// coordinates so the client marker is drawn.
							MainActivity.tabHost.setCurrentTabByTag("tag4");
							map_activity.icon_client_lon = (float) lon_;
							map_activity.icon_client_lat = (float) lat_;
							map_activity.Message_set_Client_person_Coordinate
									.sendMessage(map_activity.Message_set_Client_person_Coordinate
											.obtainMessage());

						} catch (Exception ex) {
							ex.printStackTrace();
						}

					}

				}

				TextView order_class = (TextView) findViewById(R.id.order_class);

				LinearLayout linLayout_klas = (LinearLayout) findViewById(R.id.layout_klas);

				if (order.optString("name_class", "").equals("")) {
					linLayout_klas.setVisibility(View.INVISIBLE);
				} else {
					linLayout_klas.setVisibility(View.VISIBLE);
					order_class.setText(order.optString("name_class", ""));
				}

				TextView order_wait_where = (TextView) findViewById(R.id.order_wait_where);
				if (order.optString("adress_kuda", "").equals("")) {
					order_wait_where.setVisibility(View.GONE);
				} else {
					order_wait_where.setVisibility(View.VISIBLE);
					order_wait_where.setText(order.optString("adress_kuda", ""));
				}

				
				id_order = order.optString("id", "");

				// Only the first opening of an offer sets the timeout. A reopened form keeps the
				// running countdown.
				if (Tools.Zakaz_forma == null) {

					i_time = order.optInt("timer_waiting", 10);
				}

				RatingBar rb = (RatingBar) findViewById(R.id.ratingBar_say);
				Float rat = (float) order.optDouble("rating", 0);

				// The rating is on a 0..100 scale shown as stars by dividing by 10, e.g. 45 gives
				// 4.5. Any value between 0 and 10 still shows half a star so it is not drawn as
				// empty.
				if (rat > 0 && rat < 10) {
					rb.setRating((float) 0.5);
				} else {
					rb.setRating((float) (rat / 10.0));
				}

				ImageView imageManey = (ImageView) findViewById(R.id.imageViewManey);

				if (order.optString("sum_tip_pay", "").equals("")) {
					imageManey.setVisibility(View.INVISIBLE);
				} else {
					imageManey.setVisibility(View.VISIBLE);

					// A positive value shows the cashless icon. Zero, negative or non-numeric
					// values (optInt returns -1) show the cash icon.
					if (order.optInt("sum_tip_pay", -1) > 0) {
						imageManey.setImageResource(R.drawable.beznal);
					} else {
						imageManey.setImageResource(R.drawable.nal);
					}
				}

				id_code = order.optInt("code", 0);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Starts the countdown only once per offer. Zakaz_forma marks an offer as being shown
		// until canceled() clears it.
		if (Tools.Zakaz_forma == null) {
			timer1 = new Timer();
			Thread_zakaz = new Thread(this);
			Thread_zakaz.start();
			Tools.Zakaz_forma = getIntent();

		}

		textView_zakaz = (TextView) findViewById(R.id.order_wait_name);
		textView_zakaz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the address brings the main screen forward when the map is not active.
				if (!map_activity.bool_activ) {
					Intent iMapActivity = new Intent(Tools.activ_,
							MainActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							Tools.activ_, 0, iMapActivity, 0);

					try {
						contentIntent.send();
					} catch (CanceledException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

	/**
	 * Flat-earth approximation from degree differences, with longitude scaled by cos(lat1). The
	 * result is multiplied by 111.2 and divided by 1000, so a 1 degree difference gives 0.1112.
	 */
	public static double res_dist22(double lat1, double lon1, double lat2,
			double lon2) {

		double dlat = lat1 - lat2;
		double dlon = lon1 - lon2;
		double a = lat1 * Math.PI / 180.0;

		return Math.sqrt(dlat * dlat + Math.cos(a) * dlon * dlon * Math.cos(a)) * 111.2 / 1000.0;

	}

	/**
	 * Haversine great-circle distance in km on a 6371 km sphere. Longitude comes before latitude
	 * in the arguments. Two points 1 degree of latitude apart give about 111.2 km.
	 */
	public static double distanceTo(double lon1, double lat1, double lon2,
			double lat2) {
		
		double R = 6371; // km 
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);
		
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		
		return R * c;
		
	}

	protected static AudioClass getAudioClip(final String ogg) {
		return new AudioClass(ogg, "Name");
	}

	/**
	 * The SoundNotif is created once and reused by every later offer. A ringtone chosen in the
	 * settings overrides the bundled sound.
	 */
	public static void play_sound() {

		if (sound == null) {

			// свой звук, если задан в настройках
			if (Tools.loadText("ring_person_order").length() > 0) {

				sound = new SoundNotif(Tools.activ_, "ring_person_order", "default", Tools
						.loadText("ring_person_order"), true, null);

			} else {

				Context appContext = Tools.activ_.getApplicationContext();
				String packageName = appContext.getPackageName();

				sound = new SoundNotif(
						Tools.activ_,
						"person_order_sound",
						"default", ContentResolver.SCHEME_ANDROID_RESOURCE
								+ "://" + packageName + "/" + R.raw.order_ring,
						true, null);
			}

		}

		sound.start();
	}

	/**
	 * Lets the driver pick an arrival time. The choice is sent as "time_zone" with the acceptance,
	 * then the form closes.
	 */
	public void show_str_Dialog_Box(Context context) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_time_box);

		final ListView list_budu = (ListView) dialog
				.findViewById(R.id.list_budu);

		list_budu.setAdapter(array_time);

		/* Задаем обработчик нажатий на элементы списка */
		list_budu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String strText = list_zake_time[position];

				// -2 and -4 choose which request the acceptance goes out as. Any other code sends
				// nothing.
				if (id_code == -2) {

					WsService.SendText_w("{\"SET_PERSON_ORDER\":[{\"id_order\":\""
							+ id_order
							+ "\", \"action\":\"true\", \"poziv\":\""
							+ Tools.poziv_
							+ "\", \"time_zone\":\"" + strText + "\" ,\"pass\":\""
							+ Tools.pass_ + "\",\"version\":\""
							+ Tools.versionName
							+ "\",\"name\":\"android\",\"gps_lat\":\""
							+ Tools.lat + "\",\"gps_lon\":\"" + Tools.lon
							+ "\"" + "}]}");
				}

				if (id_code == -4) {

					WsService.SendText_w("{\"SET_REZERV_DIALOG_SAY\":[{\"id_order\":\""
							+ id_order
							+ "\", \"action\":\"true\", \"poziv\":\""
							+ Tools.poziv_
							+ "\", \"time_zone\":\"" + strText + "\" ,\"pass\":\""
							+ Tools.pass_ + "\",\"version\":\""
							+ Tools.versionName
							+ "\",\"name\":\"android\",\"gps_lat\":\""
							+ Tools.lat + "\",\"gps_lon\":\"" + Tools.lon
							+ "\"" + "}]}");
				}

				canceled(true);
				activ_person.finish();

			}
		});

		dialog.show();
	}

	/**
	 * Ends the offer. Clearing Zakaz_forma lets the next offer start its own countdown and
	 * timeout. When bol is true, the main screen's "tag1" tab is selected.
	 */
	public void canceled(Boolean bol) {

		Tools.Zakaz_forma = null;
		
		try {
			Intent intent = new Intent(Tools.activ_, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
		 
		try {
			if (bol == true) {
				
				MainActivity.tabHost.setCurrentTabByTag("tag1");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			
		}

		 

		if (mp != null) {
			try {
				mp.release();
				mp = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		
		// A cancelled Timer cannot be scheduled again, which is why onCreate makes a new timer1
		// for every offer.
		timer1.cancel();
		Thread_zakaz = null;
	}

	/**
	 * Closes the form from the timer thread when timer2 fires.
	 */
	class Task2 extends TimerTask {

		@Override
		public void run() {

			Thread_zakaz = null;
			timer2.cancel();
			finish();
		}

	}

	class Task1 extends TimerTask {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			handler.sendMessage(msg);

		}
	}

	/**
	 * Stops the countdown without closing the form and prepares timer2 for a later Task2.
	 */
	public static void halp() {

		if (mp != null) {
			try {
				mp.release();
				mp = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		timer1.cancel();
		timer2 = new Timer();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (sound != null) {
			// Stops the ringing. The SoundNotif itself is kept for the next offer.
			sound.stop();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Swallows all keys so the offer cannot be dismissed without answering.
		return false;
	}

	@Override
	public void onBackPressed() {

		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.false_zakaz: {

			WsService.SendText_w("{\"SET_PERSON_ORDER\":[{\"id_order\":\""
					+ id_order
					+ "\", \"action\":\"false\", \"poziv\":\""
					+ Tools.poziv_
					+ "\", \"time_zone\":\"\" ,\"pass\":\""
					+ Tools.pass_
					+ "\",\"version\":\""
					+ Tools.versionName
					+ "\",\"name\":\"android\",\"gps_lat\":\""
					+ Tools.lat
					+ "\",\"gps_lon\":\"" + Tools.lon + "\"" + "}]}");
			canceled(false);
			finish();

		}

			break;

		case R.id.true_zakaz: {

			// Asks for an arrival time only when the server offered choices. Otherwise it accepts
			// with an empty "time_zone".
			if (list_zake_time.length > 0) {

				show_str_Dialog_Box(this);

			} else {


				if (id_code == -2) {

					WsService.SendText_w("{\"SET_PERSON_ORDER\":[{\"id_order\":\""
							+ id_order
							+ "\", \"action\":\"true\", \"poziv\":\""
							+ Tools.poziv_
							+ "\", \"time_zone\":\"\" ,\"pass\":\""
							+ Tools.pass_
							+ "\",\"version\":\""
							+ Tools.versionName
							+ "\",\"name\":\"android\",\"gps_lat\":\""
							+ Tools.lat
							+ "\",\"gps_lon\":\"" + Tools.lon + "\"" + "}]}");
					}

					if (id_code == -4) {

						WsService.SendText_w("{\"SET_REZERV_DIALOG_SAY\":[{\"id_order\":\""
								+ id_order
								+ "\", \"action\":\"true\", \"poziv\":\""
								+ Tools.poziv_
								+ "\", \"time_zone\":\"\" ,\"pass\":\""
								+ Tools.pass_
								+ "\",\"version\":\""
								+ Tools.versionName
								+ "\",\"name\":\"android\",\"gps_lat\":\""
								+ Tools.lat
								+ "\",\"gps_lon\":\"" + Tools.lon + "\"" + "}]}");
					
				}
				canceled(true);
				finish();

			}
		}
            break;
		}

	}

	@Override
	public void run() {

		// The first tick fires at once, then once every 1000 ms. Each tick posts to the handler,
		// which does the counting.
		timer1.scheduleAtFixedRate(new Task1(), 0, 1000);

	}

}
