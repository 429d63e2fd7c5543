/*
 * Runs a taxi meter. Start checks GPS and satellites and sends a tariff request through WsService.
 * Message_dialog_tarif turns a JSONArray of tariffs into a picker, and picking one loads its
 * prices into static fields and starts a one-second fare timer. Each fare tick reaches
 * refreshOrderInfo through hRefresh, which reads WsService's current fix, adds distance via
 * report, counts downtime and recomputes the fare by one of four formulas. Until then a second
 * timer only refreshes the satellite count, and the first fare tick cancels it. Pause stops the
 * fare timer, continue starts a new one, and payment sends the shown total and resets through
 * on_CLOSE_SCHET.
 */
package com.ralnevia.taxiweb.form_taxom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Taximeter screen; nearly all state is static, so one fare in progress is shared across instances
 * and survives this activity, though its timers end with it.
 */
public class Forma_taxometr extends Activity implements View.OnClickListener {

	/**
	 * activ_ must be set before any dialog, toast or tariff handler uses it, and the views must be
	 * found before startTickTimer2 begins writing to txtSatellites.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_taxometer);

		// Pins the screen to its current orientation, so turning the device during a fare does not
		// rotate the layout.
		new LockOrientation(Forma_taxometr.this).lock();
		activ_ = Forma_taxometr.this;
		// Cleared so the first fix after opening only becomes the start point and adds no distance
		// in report.
		prevLocation = null;

		btn_sos = (Button) findViewById(R.id.buttonTaxometerSOS);
		btn_go_ = (Button) findViewById(R.id.buttonTaxometer_go);
		btn_pause_ = (Button) findViewById(R.id.buttonTaxometer_pause);
		btn_next_ = (Button) findViewById(R.id.buttonTaxometer_next);
		btn_oplata_ = (Button) findViewById(R.id.buttonTaxometer_payment);

		btn_sos.setOnClickListener(this);
		btn_go_.setOnClickListener(this);
		btn_pause_.setOnClickListener(this);
		btn_next_.setOnClickListener(this);
		btn_oplata_.setOnClickListener(this);

		taxometerTariff = (TextView) findViewById(R.id.taxometerTariff);
		txtSatellites = (TextView) findViewById(R.id.txtSatellites);
		txtElapsedTime = (TextView) findViewById(R.id.taxometerTime);
		txtSupply = (TextView) findViewById(R.id.taxometerSit);
		txtDowntime = (TextView) findViewById(R.id.taxometerStay);
		txtLength = (TextView) findViewById(R.id.taxometerLen);
		txtItogo = (TextView) findViewById(R.id.taxometerPrice);
		txt_speed = (TextView) findViewById(R.id.taxometerDrive);

		// Only start shows at first; the other buttons appear as the fare moves on, so order and
		// mTimer are set before pause or pay can be pressed.
		btn_go_.setVisibility(View.VISIBLE);
		btn_pause_.setVisibility(View.GONE);
		btn_next_.setVisibility(View.GONE);
		btn_oplata_.setVisibility(View.GONE);

		// The satellite count refreshes once a second until the first fare tick cancels this
		// timer.
		startTickTimer2();

	}

	@Override
	public void onBackPressed() {
		createDialog_exit(this).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTimer2 is always created in onCreate, but mTimer only after a tariff is chosen, hence
		// the null check for mTimer alone.
		mTimer2.cancel();
		if (mTimer != null)
			mTimer.cancel();
	}

	/**
	 * Views are static and reassigned on each onCreate, so the static handlers and timers write to
	 * the latest screen.
	 */
	static Button btn_sos;
	static Button btn_go_;
	static Button btn_pause_;
	static Button btn_next_;
	static Button btn_oplata_;
	public static Activity activ_;
	static TextView txtSatellites;
	static TextView txtElapsedTime;
	static TextView txtSupply;
	static TextView txtDowntime;
	static TextView txtLength;
	static TextView txtItogo;
	static TextView taxometerTariff;
	static TextView txt_speed;
	static Order order;
	@SuppressWarnings("unused")
	private static double shownSpeed, fullMetersLength;
	/**
	 * Running fare total and its supply-plus-downtime part; refreshOrderInfo recomputes both on
	 * every tick.
	 */
	static double oplata = 0;
	static double oplata_dop = 0;
	/**
	 * prevLocation is the last point that added distance; null means the next fix only starts a
	 * new segment.
	 */
	public static Location lastLocation, prevLocation;
	private static Timer mTimer, mTimer2;
	private static final int mTimerInterval = 1000; // in milliseconds
	static String[] list_name_tarif;
	static ArrayList<items_tarif> tafif_Array_param = new ArrayList<items_tarif>();
	static String id;
	public static String id_taxom_zakaz = "0";
	/**
	 * Defaults for the tariff parameters below; each pick in the tariff dialog overwrites them.
	 */
	public static double MIN_KM_POEZDKI = 5;// 5
	public static double ZA_KM_BIG = 10; // 10
	public static double MIN_SUM_POEZDKI = 70;// 70 рублей
	public static double ZA_PODACHA = 10;// 10 рублей
	public static double ZA_PROSTOI = 1.10;// 1,1 денег в минуту
	/**
	 * Number of slow one-second ticks allowed before downtime is shown, and the number still left
	 * in the current stop.
	 */
	public static int KOL_SEK_START_PROSTOY = 0;
	public static int KOL_FREE_PROSTOY = 0;
	/**
	 * Set to false when a tariff is picked, before ticks start, and read in refreshOrderInfo to
	 * detect the end of a stop.
	 */
	public static Boolean prostoy;
	/**
	 * Fare formula 1 to 4, chosen from the tariff's each_km and prostoi_add flags; it starts at 4.
	 */
	public static int TIP_RASCHETA = 4;
	public static int SPEED_PROSTOY =10;// скорость когда машина считается в простое 10 км/час

	// Обработчик для создания диалога тарифов
	public static Handler Message_dialog_tarif = new Handler() {
		@Override
		public void handleMessage(Message incomeMessage) {
			// The message's obj must be a JSONArray of tariff objects; while activ_ is null
			// nothing is shown.
			JSONArray jsonArray_tarif = (JSONArray) incomeMessage.obj;

			if (activ_ != null) {
				 list_name_tarif = new String[jsonArray_tarif.length()];
				// Cleared before parsing, so each reply replaces the earlier tariff list instead
				// of adding to it.
				tafif_Array_param.clear();
				if (jsonArray_tarif != null) {
					 
					for (int i = 0; i < jsonArray_tarif.length(); i++) {
						try {
							JSONObject jsonObject_tarif = jsonArray_tarif
									.getJSONObject(i);
							
							// A tariff entry that fails to parse is left out of both lists, so
							// each name keeps the index of its tariff.
							list_name_tarif[tafif_Array_param.size()] = jsonObject_tarif.optString(
							"name", "");

							 
							tafif_Array_param.add(new items_tarif(
									jsonObject_tarif.optString("id"),
									jsonObject_tarif.optString("name"), 
									jsonObject_tarif.optString("free_minutes"), 
									jsonObject_tarif.optString("podacha"),
									jsonObject_tarif.optString("skorost_prostoi"),
									jsonObject_tarif.optString("oplata_za_prostoi"),
									jsonObject_tarif.optString("min_rastoynie"),
									jsonObject_tarif.optString("min_oplata"),
									jsonObject_tarif.optString("cena_za_km"),
									jsonObject_tarif.optString("each_km"),
									jsonObject_tarif.optString("prostoi_add")
									));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				 
					// Shrinks the names to the entries that parsed, e.g. 5 entries with one
					// failing leave 4 names, so the picker has no empty rows.
					list_name_tarif = Arrays.copyOf(list_name_tarif, tafif_Array_param.size());
					array_tarif  = new ArrayAdapter<Object>(
							activ_,
							android.R.layout.select_dialog_item, list_name_tarif);
				}
				
			
				LinearLayout layout = new LinearLayout(activ_);
				 
				AlertDialog.Builder ad = new AlertDialog.Builder(
						 activ_);
				ad.setIcon(android.R.drawable.ic_dialog_info)
						.setView(layout)
						.setTitle("Выбрать тариф")
						.setAdapter(array_tarif , 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										 
										// The clicked position indexes tafif_Array_param, which
										// list_name_tarif matches entry for entry.
										items_tarif st = tafif_Array_param.get(id);
										taxometerTariff.setText(st.name);

										order = new Order(activ_);
										// Each startTickTimer makes a new Timer, so the old one is
										// cancelled first; otherwise both would post and the fare
										// would refresh twice a second.
										if (mTimer != null)
											mTimer.cancel();

										// параметры выбранного тарифа
										id_taxom_zakaz = st.id;
										// An empty tariff field counts as 0, and the whole-number
										// fields take a decimal value too, cut to its whole part.
										SPEED_PROSTOY =(int) num(st.skorost_prostoi);//скорость когда машина считается в простое
										MIN_KM_POEZDKI=num(st.min_rastoynie);//км
										KOL_SEK_START_PROSTOY = (int) num(st.free_minutes);
										KOL_FREE_PROSTOY= KOL_SEK_START_PROSTOY;
										ZA_PODACHA = num(st.podacha);//
										ZA_PROSTOI = num(st.oplata_za_prostoi);//денег в минуту
										MIN_SUM_POEZDKI=num(st.min_oplata);
										ZA_KM_BIG=num(st.cena_za_km);
										
										 
										
										// Totals start from zero for the new tariff before the
										// first tick.
										oplata = 0;
										fullMetersLength = 0;
										Order.Clear();
										
										prostoy=false;
										
										// если данные расчета по времени
										if ( st.each_km.equals("false") && st.prostoi_add.equals("false") ){
											// Flag pairs map false/false to 1, true/false to 2,
											// false/true to 3 and true/true to 4; any other text
											// leaves the previous mode.
											TIP_RASCHETA=1;
										}
										if ( st.each_km.equals("true") && st.prostoi_add.equals("false") ){
											TIP_RASCHETA=2;
										}
										
										// если расчет по расстоянию
										if ( st.each_km.equals("false") && st.prostoi_add.equals("true") ){
											TIP_RASCHETA=3;
										}
										
											// если расчет по расстоянию НОВЫЙ
										if ( st.each_km.equals("true") && st.prostoi_add.equals("true") ){
											TIP_RASCHETA=4;
										}
										
										// старт таймера
										startTickTimer();
										btn_go_.setVisibility(View.GONE);
										btn_pause_.setVisibility(View.VISIBLE);
										btn_next_.setVisibility(View.GONE);
										btn_oplata_.setVisibility(View.GONE);

									}
								});

				AlertDialog adl = ad.create();
				adl.show();

			}
 
		}
	};

	static Handler hRefresh2 = new Handler() {
		// Runs on the Handler's looper thread rather than the timer thread, so it may touch the
		// view.
		@Override
		public void handleMessage(Message msg) {
			txtSatellites.setText(Tools.fixeds);

		}
	};

	static Handler hRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshOrderInfo();

		}
	};

	static ArrayAdapter<Object> array_tarif;

	/**
	 * Blank or whitespace-only text gives 0; other text must parse as a float or
	 * NumberFormatException is thrown.
	 */
	private static float num(String s) {
		return s.trim().isEmpty() ? 0 : Float.valueOf(s);
	}

	public static Dialog createDialog_GPS(Context con_) {
		AlertDialog.Builder buld = null;

		LinearLayout layout = new LinearLayout(con_);
		final Context context = con_;

		buld = new AlertDialog.Builder(con_);
		// Yes opens the system location settings; No has no listener and only dismisses.
		buld.setIcon(android.R.drawable.ic_dialog_info)
				.setView(layout)
				.setTitle("GPS")
				.setMessage("Включите в настройках телефона, геолокацию?")
				.setPositiveButton(
						"Да",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								context.startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));

							}
						}).setNegativeButton("Нет", null);

		return buld.create();
	}

	public static Dialog createDialog_exit(Context con_) {
		AlertDialog.Builder buld = null;

		LinearLayout layout = new LinearLayout(con_);

		buld = new AlertDialog.Builder(con_);
		buld.setIcon(android.R.drawable.ic_dialog_info)
				.setView(layout)
				.setTitle("Основное меню")
				.setMessage("Вы действительно хотите закрыть Таксомет?")
				.setPositiveButton("Да",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Finishing the stored activity leads to onDestroy, which cancels
								// the timers.
								activ_.finish();
							}
						}).setNegativeButton("Нет", null);

		return buld.create();
	}

	// проверка, включен ли gps
	public boolean isGPSEnabled() {
		// No location manager in WsService counts as off; otherwise the GPS provider is checked,
		// with the older allowed-providers setting as fallback when it reports off.
		if (WsService.locationManager == null)
			return false;
		boolean gps_enabled = WsService.locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		if (gps_enabled)
			return true;
		String locationProviders = android.provider.Settings.System.getString(
				this.getContentResolver(),
				android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		return locationProviders != null && locationProviders.contains("gps");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.buttonTaxometerSOS:
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(new LinearLayout(this))
					.setTitle("SOS")
					.setMessage(
							"Вы действительно хотите Подать сигнал SOS?")
					.setPositiveButton("Да",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
									}).setNegativeButton("Нет", null).create().show();
			break;

		case R.id.buttonTaxometer_go:
			if (!isGPSEnabled()) {
				createDialog_GPS(Forma_taxometr.this).show();
			} else {
				// The tariff request goes out only with at least one fixed satellite; the picker
				// itself is built later in Message_dialog_tarif.
				if (WsService.getFixedSattelitesCount() > 0) {
					WsService.SendText_w("{\"GET_LIST_TARIF_TAXOM\":[{\"poziv\":\""
							+ Tools.poziv_ + "\",\"pass\":\""
							+ Tools.pass_
							+ "\",\"version\":\""
							+ "2.3"
							+ "\",\"name\":\""
							+ "android"
							+ "\",\"gps_lon\":\""
							+ Tools.lon
							+ "\",\"gps_lat\":\""
							+ Tools.lat
							+ "\",\"status_mes\":\"0\"}]}");
				} else {
					task("Спутники не найдены");
				}

			}
			break;

		case R.id.buttonTaxometer_pause:

			// Pause shows only after a tariff pick or continue, so order and mTimer exist here.
			order.stop();
			mTimer.cancel();
			btn_go_.setVisibility(View.GONE);
			btn_pause_.setVisibility(View.GONE);
			btn_next_.setVisibility(View.VISIBLE);
			btn_oplata_.setVisibility(View.VISIBLE);
			break;

		case R.id.buttonTaxometer_next:

			// A cancelled Timer cannot be rescheduled, so continue starts a new one instead of
			// resuming mTimer.
			if (mTimer != null)
				startTickTimer();
			btn_go_.setVisibility(View.GONE);
			btn_pause_.setVisibility(View.VISIBLE);
			btn_next_.setVisibility(View.GONE);
			btn_oplata_.setVisibility(View.GONE);
			break;

		case R.id.buttonTaxometer_payment:
			// The shown total, already cut to whole units, is saved locally under taxom_pay and
			// sent as price_order before the reset clears the display.
			Tools.saveText("taxom_pay", txtItogo.getText().toString());
			WsService.SendText_w("{\"GET_PAYMENT_TAXOM\":[{\"poziv\":\""
					+ Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_
					+ "\",\"price_order\":\"" + txtItogo.getText().toString()
					+ "\",\"version\":\"" + Tools.versionName
					+ "\",\"name\":\"" + "android" + "\",\"gps_lon\":\""
					+ Tools.lon + "\",\"gps_lat\":\"" + Tools.lat
					+ "\",\"status_mes\":\"0\"}]}");

			on_CLOSE_SCHET();

			break;

		}
	}

	/**
	 * Stops the fare and resets totals and display; the timer is cancelled, so nothing updates
	 * until a new tariff, which the start button shown again picks.
	 */
	public void on_CLOSE_SCHET() {
		order.stop();
		mTimer.cancel();
		// The pause button needs no change, because payment is only reachable after pause has
		// hidden it.
		btn_go_.setVisibility(View.VISIBLE);
		btn_next_.setVisibility(View.GONE);
		btn_oplata_.setVisibility(View.GONE);

		txtItogo.setText("0.00");
		oplata = 0.00;
		oplata_dop = 0;
		fullMetersLength = 0.00;
		
		txtElapsedTime.setText("0:00:00");
		txtDowntime.setText("0");
		txtLength.setText("0");
		txt_speed.setText("0");
		prevLocation = null;
		txtSupply.setText("0.00");
	}

	// Запускаем обновление данных
	private static void startTickTimer2() {
		// Fires at once, then every second; the task only posts a message because it runs on the
		// Timer's own thread.
		mTimer2 = new Timer();
		mTimer2.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				hRefresh2.sendEmptyMessage(0);
			}
		}, 0, mTimerInterval);
	}

	private static void startTickTimer() {
		// Each call makes a new Timer and overwrites mTimer, so a running one must be cancelled
		// first or it keeps posting.
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {

				hRefresh.sendEmptyMessage(0);

			}
		}, 0, mTimerInterval);
	}

	@SuppressLint("DefaultLocale")
	private static void refreshOrderInfo() {

		// Once fare ticks run, this method updates the satellite text itself, so the
		// satellite-only timer is stopped; repeating cancel is harmless.
		mTimer2.cancel();

		txtElapsedTime.setText(Order.getDelayTime());
		txtSatellites.setText(Tools.fixeds);
 
		// Supply price shown with two decimals cut down, e.g. 10 shows as 10.00.
		txtSupply.setText(BigDecimal.valueOf(ZA_PODACHA).setScale(2, BigDecimal.ROUND_DOWN).toString());
	 
		 
		// Without a current fix from WsService, distance, downtime and fare are not updated, and
		// the last total is shown again.
		if (WsService.location_def != null) {
			// /если источник местоположения включен
			if (WsService.getFixedSattelitesCount() > 3)//3
			{
				// getSpeed is in metres per second, and /1000*3600 turns it into km/h, e.g. 5 m/s
				// gives 18.
				shownSpeed = (WsService.location_def.getSpeed() / 1000) * 60
						* 60;
				// Only fixes above 2 km/h reach report, so standing still adds no GPS drift to the
				// distance.
				if (shownSpeed > 2) {
					report(WsService.location_def);
				}

				txt_speed.setText(String.valueOf(Math.round(shownSpeed)));

			} else {
				// With three or fewer satellites the speed is taken as 0, which counts as standing
				// below.
				txtSatellites.setText("?");
				shownSpeed = 0;
			}
			
			// Each tick at or under the downtime speed uses up one free tick; e.g. from a start
			// value of 120 the downtime display begins on the 120th slow tick.
			if (Math.round(shownSpeed)<=SPEED_PROSTOY){
				prostoy=true;
					
				KOL_FREE_PROSTOY=KOL_FREE_PROSTOY-1;
				if(KOL_FREE_PROSTOY<1)txtDowntime.setText(Order.getTime_sek_Prostoi(0));
					
			}else{
				// Moving again after a stop restores the full free allowance for the next stop.
				if (prostoy){
					KOL_FREE_PROSTOY=KOL_SEK_START_PROSTOY;
					prostoy = false;
				}
			}
			
			
			// Metres become km with two decimals cut down, e.g. 1234.9 m shows as 1.23.
			txtLength.setText(BigDecimal.valueOf(fullMetersLength / 1000).setScale(2, BigDecimal.ROUND_DOWN).toString());
			 
			// расчет платы за время простоя
			int time_prostoi = Order.getTime_minNEW_Prostoi();//время простойя в минутах 
			// E.g. supply 10, 1.10 per minute and 3 downtime minutes give 10 + 3.3 = 13.3.
			oplata_dop = ZA_PODACHA + ( ZA_PROSTOI * time_prostoi );
			
			// если расчет по времени 
			if (TIP_RASCHETA==1 || TIP_RASCHETA==2){
				
				// E.g. minimum 5 km, 10 per km, minimum fare 70, extra 13.3 and 7 km: mode 1 gives
				// 70 + 13.3 + 20 = 103.3 and mode 2 gives 70 + 13.3 + 70 = 153.3; under 5 km the
				// fare is 13.3, raised to 70 by the minimum check.
				if (fullMetersLength / 1000>=MIN_KM_POEZDKI){
					// расчет, когда пробег не меньше минимального
					if(TIP_RASCHETA==1) oplata = MIN_SUM_POEZDKI + oplata_dop + ((fullMetersLength / 1000) - MIN_KM_POEZDKI)  * ZA_KM_BIG;
					if(TIP_RASCHETA==2) oplata = MIN_SUM_POEZDKI + oplata_dop + ((fullMetersLength / 1000))  * ZA_KM_BIG;		
				}else{
					// пробег меньше минимального
					oplata = oplata_dop;
				}			
					// проверка платы на минимум
					if(oplata < MIN_SUM_POEZDKI) { 
						oplata = MIN_SUM_POEZDKI;
					}		
			}
			
			// если расчет по расстоянию
			if (TIP_RASCHETA==3 || TIP_RASCHETA==4){
				
				// With the same figures, mode 3 gives 70 + 20 + 13.3 = 103.3 and mode 4 gives 70 +
				// 70 + 13.3 = 153.3; under 5 km the fare is 0, so it becomes 70 + 13.3 = 83.3,
				// shown as 83 because the total is cut to whole units.
				if (fullMetersLength / 1000>=MIN_KM_POEZDKI){
					// расчет, когда пробег не меньше минимального
					if(TIP_RASCHETA==3)  oplata = MIN_SUM_POEZDKI  + ((fullMetersLength / 1000) - MIN_KM_POEZDKI)  * ZA_KM_BIG;
					if(TIP_RASCHETA==4)  oplata = MIN_SUM_POEZDKI  + ((fullMetersLength / 1000))  * ZA_KM_BIG;
				}else{
					// пробег меньше минимального
					oplata = 0;
				}			
				// проверка платы на минимум
				if(oplata < MIN_SUM_POEZDKI){ 
					oplata =  MIN_SUM_POEZDKI+oplata_dop; // если пробег меньше МИН стоимости поездки то стоимость=заданой НО она должна зависиеть от стоимости простоя тоесть расстояние добавляем
				} else{
					oplata=oplata+oplata_dop;
				}
				
				
				 
			}
			
		

		}
		// итоговая сумма
		txtItogo.setText(BigDecimal.valueOf(oplata).setScale(0, BigDecimal.ROUND_DOWN).toString()); 
		
	}

	public static void task(String str) {
		// Uses activ_, so the screen must already have been created; the message shows centred for
		// the long duration.
		Toast toast = Toast.makeText(activ_, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// Отчитываемся о перемещении между WGS-точками
	public static void report(Location point) {
		// A null point is ignored and leaves the distance and both stored points unchanged.
		if (point != null) {
			try {
				lastLocation = point;
				// The first point after a reset only becomes the start; each later one adds its
				// straight-line distance in metres from the previous point.
				if (prevLocation != null) {
					fullMetersLength += point.distanceTo(prevLocation);
					// Passing the same Location object twice gives speed 0; otherwise the fix's
					// m/s is turned into km/h.
					shownSpeed = ((point == prevLocation) ? 0.0 : point.getSpeed()) / 1000 * 60 * 60;
				}
				prevLocation = point;
			} catch (Exception e) {
				e.printStackTrace();
				// lastLocation is cleared, while prevLocation keeps whatever it held when the
				// error came.
				lastLocation = null;
			}
		}
	}
}
