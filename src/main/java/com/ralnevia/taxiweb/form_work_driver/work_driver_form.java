/*
 * Drives the driver's on-order screen from status JSON pushed into refresh_open_form. That method
 * copies the JSON into static fields and views, then picks which panel, tabs and buttons show for
 * the order state and starts or stops a one-second Timer. Each tick advances the server clock
 * string time_system under the class lock and posts to Message_event, which redraws the countdown,
 * the paid-waiting clock and, on tariff link 2, the fare and distance. Distance comes from
 * locations fed through set_rastoynue into report, and the fare from raschet_oplaty plus whole
 * paid waiting minutes. Buttons send requests over WsService or open routing dialogs, and since
 * all state is static, onCreate must bind the views before refresh_open_form or a tick runs.
 */
package com.ralnevia.taxiweb.form_work_driver;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.dialogs.Alarm_form;
import com.ralnevia.taxiweb.dialogs.CustomToast;
import com.ralnevia.taxiweb.dialogs.Dialog_info;
import com.ralnevia.taxiweb.dialogs.dialog_form;
import com.ralnevia.taxiweb.form_parking.Raions_form;
import com.ralnevia.taxiweb.form_taxom.Forma_taxometr;
import com.ralnevia.taxiweb.gps.map_activity;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Views and order data live in static fields so the static refresh, tick and routing methods can
 * reach them without an instance; each onCreate rebinds the shared view references to its own
 * layout.
 */
@SuppressLint("NewApi")
public class work_driver_form extends Activity implements View.OnClickListener {
    /**
     * Static view references bound in onCreate; every static method that draws assumes onCreate
     * has already run, or these are still null.
     */
    static   TextView   info_adres_from;
    static   TextView   info_adres_to;
    static   TextView   infa;
    static   TextView   inf_timers_wait;
    static   TextView   tarif_name;
    static   TextView   hour;
    static   TextView   minutes;
    static   TextView   order_discount;
    static   TextView   order_price;
    static   TextView   order_doplaty;
    static   TextView   order_doplaty_inf;
    static   TextView   name_client;
    static   TextView   name_klas_avto;
    /**
     * Public static action buttons; refresh_open_form sets which of arrival, on-way, payment and
     * taximeter shows for each order state, while the refusal button stays as laid out.
     */
    public static Button button_taxom;
    public static Button     buttonFail;
    public static Button     buttonDrove;
    public static Button     buttonClientsSet;
    public static Button     button_oplata;
    /**
     * Cash or cashless icon, chosen from int_beznal and shown only when tip_pay is not empty.
     */
    static   ImageView inf_cash_image;
    static   TextView   Inf_order_pay;
    static   TextView   Inf_pay;
    static   TextView   info_timer_  ;
    static   TextView   inf_order_time;
    static   TextView   inf_length_speed;
    static   TextView   inf_timer_go;
    static   LinearLayout layout_discount;
    static   LinearLayout layout_doplaty;
    static   LinearLayout LinearLayout_order_pay;
    static   LinearLayout layout_name_client;
    static   LinearLayout layout_to_adres;
    static   LinearLayout layout_inf;
    static   LinearLayout layout_klas;
    static   LinearLayout vremyorder;
    static   TextView   inf_price;
    static   TextView   component_tarif;
    /**
     * The SOS button shows in states 0 to 3 only when show_button_sos is above 0, otherwise it is
     * INVISIBLE and keeps its space.
     */
    public static ImageButton buttonAlarm;
    /**
     * Route buttons hide when their latitude equals their longitude, as with both coordinates
     * defaulting to 0; the call button hides without a client phone.
     */
    public static ImageButton buttonOnMap;
    public static ImageButton buttonOnMapTo;
    public static ImageButton buttonOnCall;
    /**
     * Paid-waiting toggle used in the trip state on tariff link 2. Checking it arms
     * old_time_simple, and set_rastoynue switches it off once speed rises above speed_prostoy.
     */
    static  ToggleButton ToggleButton_wait;
    /**
     * The single tick timer; null means stopped. refresh_open_form creates it only when null and
     * nulls it after cancel, so two timers never run at once.
     */
    static  Timer timer_inf;
    /**
     * Layout_timers holds the plain countdown and Layout_timer_wait the paid-waiting clock; on
     * tariff link 2 the second replaces the first in states 1 to 3.
     */
    static  LinearLayout  Layout_timers;
    static  LinearLayout  Layout_timer_wait;
    /**
     * form_1 is the order panel and form_2 the idle panel; onCreate hides both and each state in
     * refresh_open_form shows at most one.
     */
    public static LinearLayout form_1;
    public static ScrollView form_2;
    static String name_tarif;   // название тарифа
    static String str_klas_avto;   // класс авто
    static String str_vr_ptinyt;   // время заказа чч:мм
    static String str_client_name;   // имя клиента
    static int int_kard_discount;  // скидка по карте
    static int int_beznal;  // больше 0 - безнал
    static String client_tel="";   // телефон клиента
    static  String adres_from="";   // адрес откуда
    static  String adres_to="";   // адрес куда
    /**
     * Dispatcher's fare; raschet_oplaty only returns its own figure when that exceeds this value,
     * and get_sum_order falls back to it when raschet_oplaty returns 0.
     */
    static  double sum_disp=0.00;   // сумма заказа
    static  String tip_pay="";   // тип оплаты
    static  String adres_dop="";   // адрес доп
    /**
     * Shared by every timer and by MyTimerTask, and all times from the server are parsed with it.
     * SimpleDateFormat is not thread-safe, so it and time_system are used only under the class's
     * lock, which the timer thread takes too.
     */
    static SimpleDateFormat format_=new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    /**
     * Text of the last status JSON applied by refresh_open_form, overwritten just before the views
     * are redrawn.
     */
    public static String form_int_str="";
    /**
     * Server clock text in format_'s pattern. Each status resets it and MyTimerTask adds one
     * second per tick, so every countdown runs on server time, not the device clock, and drift is
     * corrected at the next status.
     */
    static String time_system="";
    /**
     * Deadline texts compared with time_system: the finish time drives state 0, the wait time
     * states 1 and 2, and the trip time state 3.
     */
    static String time_order_finish="";
    static String time_order_puty="";
    static String time_order_wait="";

    /**
     * Free waiting allowance passed to set_time_order_wait, which splits it as seconds: 150 gives
     * 2 minutes and 30 seconds.
     */
    static int  kol_free_min_ogidanie =0;
    static int LINK_TARIF_TAXOMETR = 0;  // 2 - таксометр: ожидание за минуты, оплата за километры
    static int show_taxom = 0;  // 0- отображать кнопку оплата, 1 кнопка - перейти в таксометр

    static double sum_discount=0.00;   // скидка
    static double sum_doplaty=0.00;   // сумма доплаты
    static String  inf_doplaty=""; // описание доплаты
    /**
     * Pickup point from the status; it also sets the map marker and, in state 0, triggers a route
     * prompt when its text changes.
     */
    public static double lat_=0;  // координаты клиента
    public static String old_lat_client="0";
    public static double lon_=0;
    public static double lat_finish=0;  // куда едем
    public static double lon_finish=0;
    static String gps_tarif = "";
    /**
     * Current order state from the last refresh. onCreate resets it to -1, which none of the tick
     * branches match, so nothing is drawn until the first status.
     */
    static int result_form;
    public  static  int  wait_taxi_order=0;   //  больше 0 - есть заказы на ожидании
    /**
     * These four tariff values come from each status and feed raschet_oplaty; min_km_poezdki 0
     * skips the per-km formula entirely.
     */
    static int min_km_poezdki = 0;   //  минимум км в поездке
    static int za_km_big = 0;   //  за километр (большой)
    static int min_sum_poezdki = 0;   //  минимальная сумма в поездке
    static int tip_rascheta = 0;   //  тип расчета 1 - для коммерческих
    /**
     * Saved per order under kol_sec_after- plus the order id whenever it changes, and read back
     * from there at refresh when it is 0, so paid waiting survives a restart.
     */
    static int kol_sec_after =0;   //  Количество секунд после включенного ожидания
    static int show_button_sos =0;   //  показывать кнопку сос
    /**
     * Route intent kept across calls; routing_map and routing_map_to pin it to one package and
     * overwrite the same four coordinate extras each time.
     */
    static Intent intent_yandex = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");


    /**
     * Last location passed to report. Null makes the next location only a starting point, which
     * the arrival and on-way buttons use so the gap between states adds no distance.
     */
    public static Location prevLocation;
    /**
     * Metres covered on the current order: added to by report, restored from saved text at
     * refresh, cleared when a new order arrives in state 0.
     */
    private static double fullMetersLength = 0;
    /**
     * Speed in km/h worked out by report from the location's metres per second.
     */
    private static double shownSpeed = 0;
    static  LinearLayout layout_fon;


    /**
     * Ticks still to skip before paid waiting counts; set from intermediate_simple when the wait
     * toggle is checked and decremented by set_time_order_wait_2.
     */
    static int old_time_simple =0;   //  Какое время получали старое
    static int intermediate_simple =0;   //  Какое время получили
    /**
     * Order id from the status; it keys the saved waiting seconds and distance, and 0 disables the
     * taximeter block in refresh_open_form.
     */
    static int id_order = 0;
    static  int za_prostoi =0;  // руб/мин
    static  int speed_prostoy =0;  // км/ч
    /**
     * Pulse on MainActivity.Fab, run forever in reverse while wait_taxi_order is above 0 and
     * cancelled otherwise. It is built when the class loads, so it animates whatever Fab held at
     * that moment.
     */
    static ObjectAnimator scaleDown  = ObjectAnimator.ofPropertyValuesHolder(
            MainActivity.Fab,
            PropertyValuesHolder.ofFloat("scaleX", 1.2f),
            PropertyValuesHolder.ofFloat("scaleY", 1.2f));


   /**
    * Handles one MyTimerTask tick on this handler's looper and redraws by state. Any exception is
    * printed and that tick's redraw dropped; the timer keeps posting, so the next tick tries
    * again.
    */
   public static Handler Message_event =new Handler() { public void handleMessage(Message msg) {
        super.handleMessage(msg);
       try {
           if (result_form == 0){  // Заказ
               // Order state: countdown to the pickup deadline, turning into a lateness count once
               // it passes.
               set_time_order(time_system,time_order_finish);
           }
           // Arrived or waiting: the plain timer counts toward the wait time, and on tariff link 2
           // the paid-waiting clock and fare are redrawn too, so paid minutes show in the fare as
           // they build up.
           if (result_form == 1 || result_form==2){ // Подъехал // Ждем Клиента
               set_time_order(time_system,time_order_wait);
               if (LINK_TARIF_TAXOMETR == 2) {
                   set_time_order_wait(time_system, time_order_wait, kol_free_min_ogidanie);
                   Inf_pay.setText(get_sum_order());
               }
           }
           // On the way: trip clock from the trip time, and on tariff link 2 waiting, fare and
           // distance.
           if (result_form == 3){ // В пути
               set_time_order(time_system,time_order_puty);
               if (LINK_TARIF_TAXOMETR == 2) {
                   // Paid waiting only builds up while the toggle is on; step 1 adds a second
                   // unless old_time_simple is still counting down grace ticks.
                   if (ToggleButton_wait.isChecked()) {
                       set_time_order_wait_2(kol_sec_after, 1);
                   }
                   Inf_pay.setText(get_sum_order());
                   // Pulls the latest location into the distance and may switch the wait toggle
                   // off when moving.
                   set_rastoynue();
               }
           }
       } catch (Exception ex) { ex.printStackTrace(); } }
   };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_work);
        // Resetting the state keeps the tick handler from drawing an order state before the first
        // status arrives.
        result_form =-1;
        // Distance for this screen starts from the next location received.
        prevLocation = null;
        Layout_timers = (LinearLayout) findViewById(R.id.Layout_timer);
        Layout_timer_wait = (LinearLayout) findViewById(R.id.Layout_timer_wait);
        LinearLayout_order_pay = (LinearLayout) findViewById(R.id.LinearLayout_order_pay);
        ToggleButton_wait = (ToggleButton) findViewById(R.id.ToggleButton_wait);
        component_tarif = (TextView) findViewById(R.id.component_tarif);
        layout_inf = (LinearLayout) findViewById(R.id.layout_inf);
        layout_to_adres = (LinearLayout) findViewById(R.id.layout_to_adres);
        info_adres_from = (TextView) findViewById(R.id.info_adres_from);
        layout_name_client = (LinearLayout) findViewById(R.id.layout_name_client);
        layout_klas = (LinearLayout) findViewById(R.id.layout_klas);
        inf_price   = (TextView) findViewById(R.id.inf_price) ;
        layout_discount = (LinearLayout) findViewById(R.id.layout_discount);
        layout_doplaty = (LinearLayout) findViewById(R.id.layout_add_pay);
        vremyorder = (LinearLayout) findViewById(R.id.vremyorder);
        hour=(TextView) findViewById(R.id.hour);
        minutes=(TextView) findViewById(R.id.minutes);
        inf_cash_image =(ImageView) findViewById(R.id.inf_cash_image);
        Inf_order_pay = (TextView) findViewById(R.id.inf_order_pay);
        Inf_pay = (TextView) findViewById(R.id.inf_pay);
        info_timer_ = (TextView) findViewById(R.id.inf_timers) ;
        inf_timers_wait = (TextView) findViewById(R.id.inf_timers_wait) ;
        inf_timer_go = (TextView) findViewById(R.id.inf_timer_go) ;
        inf_length_speed = (TextView) findViewById(R.id.inf_length_speed) ;
        inf_order_time = (TextView) findViewById(R.id.inf_order_time) ;
        form_1 = (LinearLayout) findViewById(R.id.scrollView1);
        form_2 = (ScrollView)   findViewById(R.id.scrollView2);
        layout_fon=(LinearLayout) findViewById(R.id.layout_fon);
        info_adres_from = (TextView) findViewById(R.id.info_adres_from);
        info_adres_to   = (TextView) findViewById(R.id.info_adres_to);
        infa   = (TextView) findViewById(R.id.infa) ;
        tarif_name  = (TextView) findViewById(R.id.tarif_name) ;
        order_price   = (TextView) findViewById(R.id.order_wait_price) ;
        order_discount  = (TextView) findViewById(R.id.order_discount);
        order_doplaty  = (TextView) findViewById(R.id.add_pay);
        order_doplaty_inf= (TextView) findViewById(R.id.inf_add_pay);
        name_client  = (TextView) findViewById(R.id.name_client);
        name_klas_avto  = (TextView) findViewById(R.id.name_klas_avto) ;
        buttonFail =(Button) findViewById(R.id.buttonFail);
        buttonDrove =(Button) findViewById(R.id.buttonDrove);
        buttonClientsSet =(Button) findViewById(R.id.buttonClientsSet);
        button_oplata =(Button) findViewById(R.id.button_oplata);
        // Must follow the lookups above because it styles the bound views; it runs before
        // listeners are attached.
        load_color_fon();
        buttonFail.setOnClickListener(this);
        buttonDrove.setOnClickListener(this);
        buttonClientsSet.setOnClickListener(this);
        button_oplata.setOnClickListener(this);
        button_taxom = (Button) findViewById(R.id.button_taxom);
        button_taxom.setOnClickListener(this);

        buttonAlarm =(ImageButton) findViewById(R.id.buttonAlarm);
        buttonAlarm.setOnClickListener(this);
        buttonOnMap =(ImageButton) findViewById(R.id.buttonOnMap);
        buttonOnMap.setOnClickListener(this);
        buttonOnMapTo =(ImageButton) findViewById(R.id.buttonOnMapTo);
        buttonOnMapTo.setOnClickListener(this);
        buttonOnCall =(ImageButton) findViewById(R.id.buttonOnCall);
        buttonOnCall.setOnClickListener(this);
        // Both panels stay hidden until refresh_open_form picks one for the state.
        form_2.setVisibility(View.GONE);
        form_1.setVisibility(View.GONE);
        setListeners();
    }
    // цвета и размеры шрифтов из настроек
    private  void load_color_fon(){
        // Applies optional colours and pixel sizes from saved settings; an empty value keeps the
        // layout default. Backgrounds become tinted copies of drawables, and sizes of 0 or below
        // are ignored. Color.parseColor throws IllegalArgumentException and Integer.parseInt
        // throws NumberFormatException on malformed text, and neither is caught here, so such a
        // value ends onCreate with that exception.
        String s=Tools.loadText("color_na_zakaze_fon");
        if (s.length() > 0) {
            // The colour is set twice: SRC_ATOP on the drawable, then SRC_IN once it is the view's
            // background; the second setColorFilter replaces the first on that same drawable.
            Drawable background = getResources().getDrawable(R.drawable.border_3);
             background.setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_ATOP);
            layout_fon.setBackground(background);
            layout_fon.getBackground().setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_IN);
        }
         s=Tools.loadText("color_na_zakaze_btn_cancel_fon");
        if (s.length() > 0) {
            Drawable background = getResources().getDrawable(R.drawable.btn_ok_3);
            background.setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_ATOP);
            buttonFail.setBackground(background);
            buttonFail.getBackground().setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_IN);
        }
        s=Tools.loadText("color_na_zakaze_btn_nameste_fon");
        if (s.length() > 0) {
            Drawable background = getResources().getDrawable(R.drawable.btn_ok_3);
            background.setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_ATOP);
            buttonDrove.setBackground(background);
            buttonDrove.getBackground().setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_IN);
        }
        s=Tools.loadText("color_na_zakaze_btn_go_fon");
        if (s.length() > 0) {
            Drawable background = getResources().getDrawable(R.drawable.btn_ok_3);
            background.setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_ATOP);
            buttonClientsSet.setBackground(background);
            buttonClientsSet.getBackground().setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_IN);
        }
        s=Tools.loadText("color_na_zakaze_btn_oplata_fon");
        if (s.length() > 0) {
            Drawable background = getResources().getDrawable(R.drawable.btn_ok_3);
            background.setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_ATOP);
            button_oplata.setBackground(background);
            button_oplata.getBackground().setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_IN);
        }
        s=Tools.loadText("color_na_zakaze_adres_from");
        if (s.length()>0) {
            info_adres_from.setTextColor(Color.parseColor(s));
        }
        // sv stays 0 when the size key is empty, which the check below treats as no override.
        int sv=0;
        s=Tools.loadText("size_na_zakaze_adres_from");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { info_adres_from.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}
        s=Tools.loadText("color_na_zakaze_adres_to");
        if (s.length()>0) {
            info_adres_to.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_adres_to");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { info_adres_to.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}
        s=Tools.loadText("color_na_zakaze_info");
        if (s.length()>0) {
            infa.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_info");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { infa.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}
        s=Tools.loadText("color_na_zakaze_tarif");
        if (s.length()>0) {
            tarif_name.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_tarif");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { tarif_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}
        s=Tools.loadText("color_na_zakaze_prise");
        if (s.length()>0) {
            order_price.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_prise");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { order_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}
        // Price, discount and surcharge views all read the prise keys, so one setting styles those
        // rows alike.
        s=Tools.loadText("color_na_zakaze_prise");
        if (s.length()>0) { order_discount.setTextColor(Color.parseColor(s)); }
        sv=0;
        s=Tools.loadText("size_na_zakaze_prise");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { order_discount.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}
        s=Tools.loadText("color_na_zakaze_prise");
        if (s.length()>0) {
            order_doplaty.setTextColor(Color.parseColor(s));
            order_doplaty_inf.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_prise");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) {
            order_doplaty.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);
            order_doplaty_inf.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);
        }
        s=Tools.loadText("color_na_zakaze_name_client");
        if (s.length()>0) {
            name_client.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_name_client");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { name_client.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}
        s=Tools.loadText("color_na_zakaze_class");
        if (s.length()>0) {
            name_klas_avto.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_class");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { name_klas_avto.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}
        s=Tools.loadText("color_na_zakaze_btn_cancel");
        if (s.length()>0) {
            buttonFail.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_btn_cancel");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { buttonFail.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}

        s=Tools.loadText("color_na_zakaze_btn_nameste");
        if (s.length()>0) {
            buttonDrove.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_btn_nameste");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { buttonDrove.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}

        s=Tools.loadText("color_na_zakaze_btn_go");
        if (s.length()>0) {
            buttonClientsSet.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_btn_go");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { buttonClientsSet.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}

        s=Tools.loadText("color_na_zakaze_btn_oplata");
        if (s.length()>0) {
            button_oplata.setTextColor(Color.parseColor(s));
        }
        sv=0;
        s=Tools.loadText("size_na_zakaze_btn_oplata");
        if (s.length()>0) {
            sv=Integer.parseInt(s);
        }
        if (sv >0) { button_oplata.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv);}

    }

                // состояния :
                // -3  нет в очереди, -1:  Свободен, 0: Заказ, 1. Подъехал, 2. Ждем
                //  3: В пути


    void setListeners() {
        // Checking the toggle arms a grace count of intermediate_simple ticks: with 30, the next
        // 30 calls to set_time_order_wait_2 only count it down before seconds build up. Unchecking
        // changes nothing here.
        ToggleButton_wait.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) { old_time_simple = intermediate_simple; }
            }
        });
    }


    //  получить время заказа в миллисекундах
    public static synchronized long get_time_order(String t)  {
        // Parses t with format_ into epoch milliseconds; on a ParseException the error is printed
        // and msek stays 0.
        long msek = 0;
        try {
            msek=format_.parse(t).getTime();
        } catch (ParseException e) {e.printStackTrace();}
        return msek-System.currentTimeMillis()+System.currentTimeMillis();
    }

    //  получить оплату поездки для показа в информации
    public static String get_sum_order()    {
        // Fare shown to the driver: raschet_oplaty's figure when above 0, else sum_disp, plus
        // za_prostoi for each whole paid waiting minute. kol_sec_after/60 is integer division, so
        // 150 seconds at 5 per minute adds 5*2 = 10 and part of a minute adds nothing; with
        // sum_disp 150.5, no distance fare and that waiting, the text is ceil(160.5) = 161.
        Integer r =raschet_oplaty();
        if (r >0) {
            return Integer.toString(   (int) Math.ceil(r+za_prostoi*(kol_sec_after/60)));
        } else {
            return Integer.toString((int) Math.ceil(sum_disp+za_prostoi*(kol_sec_after/60)));
        }
    }


    //  показать время до истечения сроков
    public static synchronized void set_time_order(String t_s,String t)  {
        // Draws the gap between server time t_s and deadline t as hh:mm:ss, counting down before t
        // and up from it afterwards, with caption and background chosen by result_form. Example: a
        // gap of 3725 seconds gives 1 hour, (3725-3600)/60 = 2 minutes and 5 seconds, shown as
        // 01:02:05.
        try {
            if (format_.parse(t_s).getTime()<format_.parse(t).getTime()) {
                long diff=(format_.parse(t).getTime()-format_.parse(t_s).getTime())/1000;
                long hours = diff / 3600;
                long mins = (diff - hours * 3600) / 60;
                long secs = diff - hours * 3600 - mins * 60;
                String h_=String.valueOf(hours);
                // Pads single digits only; hours past 99 print in full.
                if (h_.length() == 1 ) { h_ = "0" + h_;}
                String m_=String.valueOf(mins);
                if (m_.length() == 1 ) { m_ = "0" + m_;}
                String s_=String.valueOf(secs);
                if (s_.length() == 1 ) { s_ = "0" + s_;}
                info_timer_.setText(h_+":"+m_+":"+s_);
               if (result_form == 0) {
                    inf_order_time.setText("До подачи осталось!");
                    Layout_timers.setBackgroundResource(R.drawable.rounded);
                }
                if ((result_form == 1) || (result_form == 2)) {
                    inf_order_time.setText("Ждем клиента!");
                    Layout_timers.setBackgroundResource(R.drawable.rounded_timer_green);
                }
                if (result_form == 3) {inf_order_time.setText("В пути:");
                    Layout_timers.setBackgroundResource(R.drawable.rounded_blue);
                    // The trip line drops the hour while it is 00, so 00:07:30 shows as 07:30.
                    if (!h_.equals("00")) {  inf_timer_go.setText(h_+":"+m_+":"+s_); } else {inf_timer_go.setText(m_+":"+s_);}

                }

            } else {
                // Deadline reached or passed, with equal times landing here as 00:00:00; the
                // elapsed time is broken down the same way, and only state 0 changes its caption
                // to the lateness warning.
                long diff=(format_.parse(t_s).getTime()-format_.parse(t).getTime())/1000;
                long hours = diff / 3600;
                long mins = (diff - hours * 3600) / 60;
                long secs = diff - hours * 3600 - mins * 60;
                String h_=String.valueOf(hours);
                if (h_.length() == 1 ) { h_ = "0" + h_;}
                String m_=String.valueOf(mins);
                if (m_.length() == 1 ) { m_ = "0" + m_;}
                String s_=String.valueOf(secs);
                if (s_.length() == 1 ) { s_ = "0" + s_;}
                info_timer_.setText(h_+":"+m_+":"+s_);
                if (result_form == 0) {
                    inf_order_time.setText("Вы опаздываете!");
                    Layout_timers.setBackgroundResource(R.drawable.rounded_timer);
                }
                if ((result_form == 1) || (result_form == 2)) {
                    inf_order_time.setText("Ждем клиента!");
                    Layout_timers.setBackgroundResource(R.drawable.rounded_timer_green);
                }
                if (result_form == 3) {
                    inf_order_time.setText("Время пути:");
                    Layout_timers.setBackgroundResource(R.drawable.rounded_blue);
                    if (!h_.equals("00")) {  inf_timer_go.setText(h_+":"+m_+":"+s_); } else {inf_timer_go.setText(m_+":"+s_);}

                }

            }
        } catch (ParseException e) {e.printStackTrace();}
    }





    // таймер ожидания за минуты после подачи и ожидания
    public static void set_time_order_wait_2(int kol_sec, int step)  {
        // Advances and draws the paid-waiting clock for the trip state. With old_time_simple above
        // 0 the call only spends one grace tick; otherwise kol_sec_after becomes kol_sec plus step
        // and is saved under the order id. Called with step 1 each tick while the toggle is on,
        // and with step 0 to redraw the count without adding to it.
        try {
            int min =0;
            int h =0;
            if (old_time_simple > 0)        {  old_time_simple--;           }
            else                            {kol_sec_after=kol_sec+step; Tools.saveText("kol_sec_after-"+String.valueOf(id_order),String.valueOf(kol_sec_after));}
            // kol_sec_after/60 is already integer division: 3725 seconds gives 62 minutes and 5
            // seconds, then 1 hour and 2 minutes, drawn as 01:02:05.
            min = Math.round(kol_sec_after/ 60);
            int sec = kol_sec_after-min*60;
            if (min >= 60)                                  {h = Math.round(min/ 60); min=min-h*60; }
            String h_=String.valueOf(h);        if (h_.length() == 1) { h_ = "0" + h_; }
            String m_=String.valueOf(min);      if (m_.length() == 1) { m_ = "0" + m_; }
            String s_=String.valueOf(sec);      if (s_.length() == 1) { s_ = "0" + s_; }
            inf_timers_wait.setText(h_ + ":" + m_ + ":" + s_);
        }  catch (Exception ex)  {ex.printStackTrace();}
    }






    //  показать время ожидания с учетом бесплатных секунд
    public static synchronized void set_time_order_wait(String t_s,String t, int kol_min)  {
        // Draws the waiting clock for arrived and waiting states from server time t_s, waiting
        // start t and a free allowance of kol_min seconds. Before t it shows the time left until
        // t. From t onward it takes elapsed seconds kol_s and either stores the excess over the
        // allowance as kol_sec_after, saved per order, or shows a minus-prefixed clock while the
        // allowance is still running.
        try {
            // kol_min splits as seconds: 150 gives min 2 and sec 30, with hours carved out once
            // min reaches 60.
            int min = Math.round(kol_min/60);
            int sec = kol_min-min*60;
            int hours=0;
            if (min >= 60) { hours = Math.round(min/60); min=min-hours*60; }
  // время по получению - новый-старый  00:00:00
            if (format_.parse(t_s).getTime()<format_.parse(t).getTime()) {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+3"));
                // The difference is turned into a Date from the epoch and read back at UTC+3, so
                // the "-3" on HOUR_OF_DAY gives real hours whatever the device time zone. Gaps of
                // 21 hours or more wrap.
                c.setTime(new Date(format_.parse(t).getTime()-format_.parse(t_s).getTime()));
                String h_=String.valueOf(c.get(Calendar.HOUR_OF_DAY)-3); if (h_.length() == 1) { h_ = "0" + h_; }
                String m_=String.valueOf(c.get(Calendar.MINUTE)); if (m_.length() == 1) { m_ = "0" + m_; }
                String s_=String.valueOf(c.get(Calendar.SECOND)); if (s_.length() == 1) { s_ = "0" + s_; }
                inf_timers_wait.setText(h_+":"+m_+":"+s_);
            } else
            {
                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+3"));
                c.setTime(new Date(format_.parse(t_s).getTime()-format_.parse(t).getTime()));
                // Elapsed seconds since t: a gap of 4 minutes 10 seconds reads back as hour 3 at
                // UTC+3, so kol_s = 0*3600 + 4*60 + 10 = 250.
                int kol_s =(c.get(Calendar.HOUR_OF_DAY)-3)*(3600)+c.get(Calendar.MINUTE)* 60 +c.get(Calendar.SECOND);
                if (kol_s>=kol_min) {  // бесплатное время прошло
                    // With a 150 second allowance and kol_s 250, kol_sec_after becomes 100 and is
                    // saved under the order id; get_sum_order then charges one whole minute.
                    kol_sec_after = kol_s-kol_min;
                    Tools.saveText("kol_sec_after-"+String.valueOf(id_order),String.valueOf(kol_sec_after));
                    // Each field shown is the absolute difference between the elapsed field and
                    // the allowance field, taken separately for hours, minutes and seconds.
                    int h_diff = c.get(Calendar.HOUR_OF_DAY) - 3 - hours < 0 ? (c.get(Calendar.HOUR_OF_DAY) - 3 - hours) * -1 : c.get(Calendar.HOUR_OF_DAY) - 3 - hours;
                    String h_ = String.valueOf(h_diff);  if (h_.length() == 1) { h_ = "0" + h_;}
                    int m_diff = c.get(Calendar.MINUTE) - min < 0 ? (c.get(Calendar.MINUTE) - min) * -1 : c.get(Calendar.MINUTE) - min;
                    String m_ = String.valueOf (m_diff);  if (m_.length() == 1) { m_ = "0" + m_;}
                    int s_diff = c.get(Calendar.SECOND) - sec < 0 ? (c.get(Calendar.SECOND) - sec) * -1 : c.get(Calendar.SECOND) - sec;
                    String s_ = String.valueOf(s_diff);  if (s_.length() == 1) { s_ = "0" + s_;}
                    inf_timers_wait.setText(h_ + ":" + m_ + ":" + s_);
                } else { // таймер до простоя
                    String h_=String.valueOf(c.get(Calendar.HOUR_OF_DAY)-3<hours? c.get(Calendar.HOUR_OF_DAY)-3-1:c.get(Calendar.HOUR_OF_DAY)-3-hours); if (h_.length() == 1) { h_ = "0" + h_; }
                    String m_=String.valueOf(c.get(Calendar.MINUTE)<min? min-c.get(Calendar.MINUTE)-1:60-c.get(Calendar.MINUTE)-min); if (m_.length() == 1) { m_ = "0" + m_; }
                    String s_=String.valueOf(60-c.get(Calendar.SECOND)-sec); if (s_.length() == 1) { s_ = "0" + s_; }
                    inf_timers_wait.setText("-"+h_+":"+m_+":"+s_);
                }

            }
        } catch (ParseException e) {e.printStackTrace();}

    }



    //  Показать форму с данными
    public static synchronized void refresh_open_form(int result,JSONObject json_status){
        // Applies one status JSON: copies every field into statics with defaults for absent keys,
        // updates the taximeter row, then redraws the order views and switches panels, tabs,
        // buttons and the tick timer for state result. It shares the class lock with MyTimerTask,
        // so time_system is not advanced halfway through an update. The views must already be
        // bound by onCreate.
        Tools.tim_out=json_status.optInt("timer_update");
        // timer_update is in seconds: 30 sets Tools.endTime 30000 ms after now.
        Tools.endTime=System.currentTimeMillis()+Tools.tim_out*1000;
        lat_                   =  json_status.optDouble("lat",0);
        // Latitude kept as raw text so state 0 can spot a changed pickup point by string
        // comparison.
        old_lat_client         =  json_status.optString("lat");
        lon_                   =  json_status.optDouble("lon",0);
        // The map's client marker follows the pickup point on every status.
        map_activity.icon_client_lat        =    lat_;
        map_activity.icon_client_lon        =    lon_;
        lat_finish             =  json_status.optDouble("lat_finish",0);
        lon_finish             =  json_status.optDouble("lon_finish",0);
        gps_tarif              =  json_status.optString("gps_tarif","");
        show_taxom             =  json_status.optInt("show_taxom",0);
        adres_from             =  json_status.optString("adress_from","");
        adres_to               =  json_status.optString("adress_kuda","");
        adres_dop              =  json_status.optString("additional_order","");
        sum_disp               =  json_status.optDouble("sum_disp",0);
        tip_pay                =  json_status.optString("tip_pay","");
        name_tarif             =  json_status.optString("name_tarif","");
        str_klas_avto          =  json_status.optString("name_class","");
        str_client_name        =  json_status.optString("name_client","");
        sum_discount           =  json_status.optDouble("discount",0);
        sum_doplaty            =  json_status.optDouble("sum_doplaty",0);
        inf_doplaty            =  json_status.optString("inf_doplaty","");
        int_kard_discount      =  json_status.optInt("kard_discount",0);
        // An absent beznal defaults to -1, which draws the cash icon.
        int_beznal             =  json_status.optInt("beznal",-1);
        str_vr_ptinyt          =  json_status.optString("vr_ptinyt","");
        client_tel             =  json_status.optString("client_tel","");
        try {
            time_system         =   json_status.optString("time_system","");
            time_order_finish   =   json_status.optString("time_order_finish","");
            time_order_wait     =   json_status.optString("time_order_wait","");
            time_order_puty     =   json_status.optString("time_order_puty","");
            LINK_TARIF_TAXOMETR =  json_status.optInt("link_tarif_taxometr",0);
            kol_free_min_ogidanie =  json_status.optInt("kol_free_min_ogidanie",0);
            // Grace ticks copied into old_time_simple when the wait toggle is checked.
            intermediate_simple =  json_status.optInt("intermediate_simple",0);
            za_prostoi          =  json_status.optInt("za_prostoi",0);
            id_order            =  json_status.optInt("id",0);
            speed_prostoy       =  json_status.optInt("speed_prostoy",0);
            wait_taxi_order     =  json_status.optInt("wait_taxi_order",0);
            min_km_poezdki      =  json_status.optInt("min_km_poezdki",0);
            za_km_big           =  json_status.optInt("za_km_big",0);
            min_sum_poezdki     =  json_status.optInt("min_sum_poezdki",0);
            tip_rascheta        =  json_status.optInt("tip_rascheta",0);
            show_button_sos     =  json_status.optInt("show_button_sos",0);
            // Queued orders switch the menu button to the new-order icon and restart the pulse at
            // 310 ms per swing; without them the pulse is cancelled and the burger icon returns.
            if (wait_taxi_order>0) {
               if (!Tools.activ_.equals(null)) {
                   MainActivity.Fab.setImageResource(R.drawable.order_new);
                   scaleDown.cancel();
                   scaleDown.setDuration(310);
                   scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
                   scaleDown.setRepeatMode(ObjectAnimator.REVERSE);
                   scaleDown.start();
               }
            } else {
                if (!Tools.activ_.equals(null)) {
                     scaleDown.cancel();
                     MainActivity.Fab.setImageResource(R.drawable.burger2);
                     MainActivity.Fab.setAnimation(null);
                }
            }
            // Distance and waiting only apply to a real order on tariff link 2; otherwise the pay
            // row hides.
            if ((id_order>0) && (LINK_TARIF_TAXOMETR==2)) {
                // A zero count is refilled from the text saved under this order id; empty text
                // means 0.
                if (kol_sec_after==0) {
                    String kol_sec_after_txt=Tools.loadText("kol_sec_after-"+String.valueOf(id_order));
                    if (kol_sec_after_txt.equals("")) {     kol_sec_after=0; } else {  kol_sec_after=Integer.valueOf(kol_sec_after_txt); }
                }
                // Saved distance is read back as whole metres: text 1234.5 is cut at the dot to
                // 1234.
                if (fullMetersLength==0) {
                    String fullMetersLength_txt=Tools.loadText("fullMetersLength-"+String.valueOf(id_order));
                    if (!fullMetersLength_txt.equals("")) {
                        int p =fullMetersLength_txt.lastIndexOf(".");
                        if (p>0) { fullMetersLength=Integer.valueOf(fullMetersLength_txt.substring(0, p)); } else {  fullMetersLength=Integer.valueOf(fullMetersLength_txt); }
                    } else { fullMetersLength=0; }
                }
                // Shown in km truncated to two places: 1234 metres gives 1.23.
                double m = fullMetersLength/1000;
                BigDecimal bm = BigDecimal.valueOf(m).setScale(2, RoundingMode.DOWN);
                inf_length_speed.setText(bm.toString());
                LinearLayout_order_pay.setVisibility(View.VISIBLE);
                // Without a destination the fare label reads as a lower bound.
                if (adres_to.length()==0)  { Inf_order_pay.setText("оплата от~"); }
                Inf_pay.setText(get_sum_order());
            } else {
                LinearLayout_order_pay.setVisibility(View.GONE);
            }
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
            // Cleared on each status; only the idle state -1 fills it again.
            Tools.raiony_name="";
            if (form_int_str!= json_status.toString())  { // если старая форма не равна , то отображаем по новой данные
                form_int_str =  json_status.toString();
                if (!name_tarif.equals("")) {
                    component_tarif.setVisibility(View.VISIBLE);
                    tarif_name.setVisibility(View.VISIBLE);
                    tarif_name.setText(name_tarif);
                } else {
                    component_tarif.setVisibility(View.GONE);
                    tarif_name.setVisibility(View.GONE);
                }
                if (!adres_from.equals("")) {
                    info_adres_from.setVisibility(View.VISIBLE);
                    info_adres_from.setText(adres_from);
                } else {
                    info_adres_from.setText("");
                }
                if (!adres_to.equals("")) {
                    layout_to_adres.setVisibility(View.VISIBLE);
                    info_adres_to.setText(adres_to);
                } else {
                    layout_to_adres.setVisibility(View.GONE);
                }
                if (!adres_dop.equals("")) {
                    layout_inf.setVisibility(View.VISIBLE);
                    infa.setText(adres_dop);
                } else {
                    layout_inf.setVisibility(View.GONE);
                }
                if (!str_client_name.equals("")) {
                    layout_name_client.setVisibility(View.VISIBLE);
                    name_client.setText(str_client_name);
                } else {
                    layout_name_client.setVisibility(View.GONE);
                }
                if (!str_klas_avto.equals("")) {
                    layout_klas.setVisibility(View.VISIBLE);
                    name_klas_avto.setText(str_klas_avto);
                } else {layout_klas.setVisibility(View.GONE); }
                // A sum_disp of 0 or less hides the price and its label but keeps their space.
                if (sum_disp >0)         {    order_price.setVisibility(View.VISIBLE);    inf_price.setVisibility(View.VISIBLE); order_price.setText(String.valueOf(sum_disp)); }
                else {   order_price.setVisibility(View.INVISIBLE);   inf_price.setVisibility(View.INVISIBLE);}
                // The icon kind follows int_beznal, while tip_pay alone decides whether it shows.
                if (int_beznal >0)        {   inf_cash_image.setImageResource(R.drawable.beznal); }
                else { inf_cash_image.setImageResource(R.drawable.nal);}
                if (tip_pay.equals(""))     {   inf_cash_image.setVisibility(View.INVISIBLE);   }
                else { inf_cash_image.setVisibility(View.VISIBLE);}
                if (sum_discount >0)    {   layout_discount.setVisibility(View.VISIBLE); order_discount.setText(String.valueOf(sum_discount)); }  else {  layout_discount.setVisibility(View.GONE); }
                if (sum_doplaty >0)     {   layout_doplaty.setVisibility(View.VISIBLE);  order_doplaty.setText(String.valueOf(sum_doplaty));  order_doplaty_inf.setText(inf_doplaty);} else{  layout_doplaty.setVisibility(View.GONE);  }
                // vr_ptinyt is expected as hh:mm with one colon: 09:45 splits into 09 and 45.
                if (!str_vr_ptinyt.equals("")){
                    vremyorder.setVisibility(View.VISIBLE);
                    int d = str_vr_ptinyt.indexOf(":");
                    hour.setText(str_vr_ptinyt.substring(0,d));
                    minutes.setText(str_vr_ptinyt.substring(d+1,str_vr_ptinyt.length()));
                } else vremyorder.setVisibility(View.INVISIBLE);
                // Equal latitude and longitude, as with both defaulting to 0, hide the route
                // button; the same test applies to the destination.
                if (lon_ == lat_)       {      buttonOnMap.setVisibility(View.GONE);        } else {       buttonOnMap.setVisibility(View.VISIBLE);      }
                if (lon_finish == lat_finish) {   buttonOnMapTo.setVisibility(View.GONE);  } else { buttonOnMapTo.setVisibility(View.VISIBLE);  }
                // The call button only shows with a client phone; pressing it sends
                // GET_CALL_CLIENT over WsService rather than dialling.
                if (client_tel.equals("")) { buttonOnCall.setVisibility(View.GONE);          } else { buttonOnCall.setVisibility(View.VISIBLE);  }
                // The state is stored before the switch so set_time_order, called inside it, draws
                // the new state's caption.
                work_driver_form.result_form=result;

                Tools.code_sostoynie = result_form;  // статус заказа записываем для системы
                switch (result) {
                    // -4 only hides both tab heads and leaves the panels alone; the tick timer is
                    // stopped after the switch.
                    case -4:   //  скрываем обе вкладки
                    {
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.GONE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
                    }break;
                    // Not in the queue: idle tab head only, both panels hidden, and a Dialog_info
                    // activity started from Tools.activ_ with a fixed JSON message.
                    case -3: { // Нет в очереди
                        form_2.setVisibility(View.GONE);   form_1.setVisibility(View.GONE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.GONE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.VISIBLE);
                        Message msg = MainActivity.ActionBar_setText.obtainMessage(); msg.obj = "нет в очереди"; MainActivity.ActionBar_setText.sendMessage(msg);
                        MainActivity.param_show_tab="tag2";
                        form_2.setVisibility(View.GONE);   form_1.setVisibility(View.GONE);
                        Intent intent =  new Intent(Tools.activ_, Dialog_info.class);
                        intent.putExtra("json_dialog","{\"head\":\"Важно\", \"text\":\"Вас нет на линии, выберите ваше местоположение\", \"tip\":\"6\",\"time_life\":\"10\"}");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Tools.activ_.startActivity(intent);
                    }break;
                    // Idle: order tab head hidden and idle panel shown. If the hidden order tab is
                    // still selected, the view moves to tag4 when coarse location is granted, or
                    // shows a CustomToast prompt and moves to tag5. Saved taximeter pay is
                    // cleared, and an open taximeter is finished with a notice that the order was
                    // taken away.
                    case -1: { // получаем с формы бездействие
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.GONE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.VISIBLE);
                        if (MainActivity.tabHost.getTabWidget().getChildTabViewAt(0).isSelected()) {
                            if (ContextCompat.checkSelfPermission(Tools.activ_, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                Intent intent = new Intent(Tools.activ_, CustomToast.class);
                                intent.putExtra("text_dialog","Включите в настройках разрешений для приложений, GPS...");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Tools.activ_.startActivity(intent);
                                MainActivity.tabHost.setCurrentTabByTag("tag5");
                            }
                           else {      MainActivity.tabHost.setCurrentTabByTag("tag4");  }
                      }
                        form_2.setVisibility(View.VISIBLE);
                        form_1.setVisibility(View.GONE);
                        Tools.saveText("taxom_pay","");
                        Message msg = MainActivity.ActionBar_setText.obtainMessage(); msg.obj = json_status.optString("raiony"); MainActivity.ActionBar_setText.sendMessage(msg);
                        Tools.raiony_name =json_status.optString("raiony_name","");
                        if (Forma_taxometr.activ_ != null) {
                            Forma_taxometr.activ_.finish(); Forma_taxometr.activ_ = null; dialog_form.show_str_Dialog( Tools.activ_,"Вас сняли с заказа!");  }
                    }  break;
                    // Assigned order: the arrival button is the only state button shown, and the
                    // plain timer counts down to the finish time.
                    case 0: {  // заказ
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.VISIBLE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
                        form_2.setVisibility(View.GONE);
                        form_1.setVisibility(View.VISIBLE);
                        buttonDrove.setVisibility(View.VISIBLE);
                        buttonClientsSet.setVisibility(View.GONE);
                        button_oplata.setVisibility(View.GONE);
                        button_taxom.setVisibility(View.GONE);
                        Message msg = MainActivity.ActionBar_setText.obtainMessage(); msg.obj = "На Заказе"; MainActivity.ActionBar_setText.sendMessage(msg);
                        Layout_timer_wait.setVisibility(View.GONE);
                        Layout_timers.setVisibility(View.VISIBLE);
                        set_time_order(time_system, time_order_finish);
                        // When the pickup latitude text differs from the saved one, it is saved
                        // and hRefreshs_message_routing posts a route prompt, so each new pickup
                        // point prompts only once.
                        if (lon_ != lat_)       {
                            map_activity.icon_client_lat = lat_;
                            map_activity.icon_client_lon = lon_;
                         String old_lat_client_in_base = Tools.loadText("old_lat_client");
                            if (!old_lat_client_in_base.equals(old_lat_client)) {
                                Tools.saveText("old_lat_client",old_lat_client);
                                hRefreshs_message_routing.sendMessage(hRefreshs_message_routing.obtainMessage());
                            }

                        }
                        // A fresh order clears distance, waiting seconds, grace ticks and tariff
                        // values; the next status refills the tariff values from its JSON.
                        fullMetersLength=0;kol_sec_after =0; old_time_simple =0;  intermediate_simple =0;  id_order=0; za_prostoi=0; speed_prostoy=0;
                        if (show_button_sos >0)      { buttonAlarm.setVisibility(View.VISIBLE);  } else {  buttonAlarm.setVisibility(View.INVISIBLE); }
                    }  break;
                    // Arrived: the on-way button replaces arrival. On tariff link 2 the plain
                    // timer gives way to the waiting clock with the toggle hidden, since waiting
                    // here is timed by set_time_order_wait from the wait time and the allowance.
                    case 1: { // показываем подъехал
                        form_2.setVisibility(View.GONE);
                        form_1.setVisibility(View.VISIBLE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.VISIBLE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
                        Message msg = MainActivity.ActionBar_setText.obtainMessage(); msg
                                .obj = "На Заказе - подъехал"; MainActivity
                                .ActionBar_setText.sendMessage(msg);
                        buttonDrove.setVisibility(View.GONE);
                        buttonClientsSet.setVisibility(View.VISIBLE);
                        button_oplata.setVisibility(View.GONE);
                        button_taxom.setVisibility(View.GONE);
                        Layout_timers.setVisibility(View.VISIBLE);
                        set_time_order(time_system, time_order_wait);
                        if  (LINK_TARIF_TAXOMETR==2) {  Layout_timers.setVisibility(View.GONE); Layout_timer_wait.setVisibility(View.VISIBLE);
                            ToggleButton_wait.setVisibility(View.INVISIBLE);
                            set_time_order_wait(time_system, time_order_wait, kol_free_min_ogidanie);
                            Inf_pay.setText(get_sum_order());
                        } else {  Layout_timer_wait.setVisibility(View.GONE); }
                        if (show_button_sos >0)      { buttonAlarm.setVisibility(View.VISIBLE);  } else {  buttonAlarm.setVisibility(View.INVISIBLE); }
                    }break;
                    // Waiting for the client: the same layout as arrived, but the waiting clock is
                    // left for the next tick to draw.
                    case 2: { // ждем клиента
                        form_2.setVisibility(View.GONE);
                        form_1.setVisibility(View.VISIBLE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.VISIBLE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
                        Message msg = MainActivity.ActionBar_setText.obtainMessage(); msg
                                .obj = "На Заказе - ждем клиента"; MainActivity
                                .ActionBar_setText.sendMessage(msg);
                        buttonDrove.setVisibility(View.GONE);
                        buttonClientsSet.setVisibility(View.VISIBLE);
                        button_oplata.setVisibility(View.GONE);
                        button_taxom.setVisibility(View.GONE);
                        Layout_timers.setVisibility(View.VISIBLE);
                        set_time_order(time_system, time_order_wait);
                        if  (LINK_TARIF_TAXOMETR==2) {  Layout_timers.setVisibility(View.GONE); Layout_timer_wait.setVisibility(View.VISIBLE);
                            ToggleButton_wait.setVisibility(View.INVISIBLE);
                            Inf_pay.setText(get_sum_order());
                        } else {  Layout_timer_wait.setVisibility(View.GONE); }
                        if (show_button_sos >0)      { buttonAlarm.setVisibility(View.VISIBLE);  } else {  buttonAlarm.setVisibility(View.INVISIBLE); }
                    } break;
                    // On the way: the payment button, or the taximeter button when show_taxom is
                    // non-zero.
                    case 3: { // в пути
                        form_2.setVisibility(View.GONE);
                        form_1.setVisibility(View.VISIBLE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(0).setVisibility(View.VISIBLE);
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
                        Message msg = MainActivity.ActionBar_setText.obtainMessage(); msg.obj = "На Заказе - в пути"; MainActivity.ActionBar_setText.sendMessage(msg);
                        buttonDrove.setVisibility(View.GONE);  buttonClientsSet.setVisibility(View.GONE);
                        Layout_timers.setVisibility(View.VISIBLE);
                        if (show_taxom==0) {
                            button_oplata.setVisibility(View.VISIBLE);  button_taxom.setVisibility(View.GONE);
                        } else {
                            button_oplata.setVisibility(View.GONE);  button_taxom.setVisibility(View.VISIBLE);
                        }
                        // On tariff link 2 the toggle shows; while it is off the clock is redrawn
                        // with step 0 so the saved count appears at once.
                        if  (LINK_TARIF_TAXOMETR==2) {  Layout_timers.setVisibility(View.GONE); Layout_timer_wait.setVisibility(View.VISIBLE); ToggleButton_wait.setVisibility(View.VISIBLE);
                            if (!ToggleButton_wait.isChecked()) { ToggleButton_wait.setChecked(false); set_time_order_wait_2(kol_sec_after,0); }
                            Inf_pay.setText(get_sum_order());
                        } else {   Layout_timer_wait.setVisibility(View.GONE); }
                        if (show_button_sos >0)      { buttonAlarm.setVisibility(View.VISIBLE);  } else {  buttonAlarm.setVisibility(View.INVISIBLE); }
                    }  break;
                }
                // States 0 to 3 need the one-second tick; any other state stops it and hides the
                // plain timer.
                if ((result == 0) || (result == 1) || (result == 2 ) || (result == 3)) {
                      if (timer_inf==null) {   timer_inf = new Timer();  timer_inf.schedule(new MyTimerTask(), 0, 1000);     }
                 } else {  Layout_timers.setVisibility(View.GONE); if (timer_inf !=null) {timer_inf.cancel(); timer_inf=null; }}
            }
    }
    /**
     * Runs on the Timer thread each second. Under the class lock it re-formats time_system one
     * second later, 12:00:59 becoming 12:01:00; the redraw message is posted after the lock is
     * released. A parse failure leaves time_system as it was, yet the message is still posted.
     */
    static  class MyTimerTask extends TimerTask {  public void run() { synchronized (work_driver_form.class) { try {   time_system=format_.format(format_.parse(time_system).getTime()+1000); } catch (ParseException e) {e.printStackTrace();} }
              Message_event.sendMessage(Message_event.obtainMessage()); };
    }

    /**
     * Distance fare, or 0 meaning keep sum_disp. Past min_km_poezdki km it charges min_sum_poezdki
     * plus za_km_big per km, counting only km past the minimum when tip_rascheta is 1: 8230
     * metres, a 5 km minimum, 20 per km and a 100 minimum give 3.23*20 = 64.6, rounded to 65,
     * total 165, returned only if above sum_disp. Otherwise the minimum sum is returned when it
     * exceeds sum_disp.
     */
    public static Integer raschet_oplaty() {
        int oplata=0;
        try {
            if (min_km_poezdki>0) {
                // Distance is truncated, not rounded, to two decimals before pricing.
                double m = BigDecimal.valueOf(fullMetersLength/1000).setScale(2, RoundingMode.DOWN).doubleValue();
                if (m >min_km_poezdki) {
                     if (tip_rascheta==1) { // коммерческий
                         m=m-min_km_poezdki;
                     }
                     double r = za_km_big * m;
                     oplata=min_sum_poezdki+ (int)Math.round(r);
                    if (oplata<=sum_disp){ oplata=0;}
                } else {
                    if (min_sum_poezdki>sum_disp) {   oplata=min_sum_poezdki;}
                }
            } else   if (min_sum_poezdki>sum_disp) {   oplata=min_sum_poezdki; }
         } catch (Exception ex) {  ex.printStackTrace();  }
         return oplata;
     }


    //  Начитываем пройденное расстояние и скорость
     public static void report (Location location) {

         // Adds the straight-line metres from the previous location and converts its
         // metres-per-second speed to km/h, 10 giving 36. The first location after prevLocation is
         // cleared only becomes the reference point; null input is ignored.
         if (location != null){
         try {
          double speed = 0.0d;
           if( prevLocation != null  ) {
                       double distance = location.distanceTo(prevLocation);
                       if( distance>0 ) { fullMetersLength += distance; }
                       // The same object passed twice leaves speed at 0.
                       if (location != prevLocation) { speed = location.getSpeed(); }
                       shownSpeed = (speed/1000)*60*60;
                    }
           prevLocation = location;
         } catch (Exception ex) {ex.printStackTrace();}
      }
    }

    //  получить значение расстояния и сколько время прошло
    public static void set_rastoynue()  {
        // Called each trip tick on tariff link 2. A location from WsService that passes the
        // provider check and moves faster than 2 km/h goes to report, so standing still adds no
        // distance. Then the distance is shown, saved per order once past 50 metres, and the wait
        // toggle is switched off when speed exceeds speed_prostoy.
        if (WsService.location_def != null) {
            double s =0.0;
            if (WsService.location_def.getProvider() != "gps") {
                s =( WsService.location_def.getSpeed()/1000)*60*60;
               if (s>2) { // меняем расстояние
                   // счесть расстояние по своему
                   report( WsService.location_def);
                    raschet_oplaty();
                }
            }

            BigDecimal bm = BigDecimal.valueOf( (fullMetersLength/1000)).setScale(2, RoundingMode.DOWN);
            inf_length_speed.setText(bm.toString());
            // This saved text is what refresh_open_form reads back after a restart.
            if (fullMetersLength>50){
                Tools.saveText("fullMetersLength-"+id_order,String.valueOf(fullMetersLength)); // сохраняем пройденное расстояние
            }
            // s stays 0 when no distance step ran, so only a counted location can switch the
            // toggle off.
            long speed =   Math.round(s);
            if ((speed>speed_prostoy) && (ToggleButton_wait.isChecked())) { // скорость выше скорости простоя - выключаем ожидание
                ToggleButton_wait.setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
      super.onDestroy();
      Raions_form.cleare_raions();
    }


 //перехват события при нажатии кнопки назад
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back opens the exit dialog on Tools.activ_ instead of closing the screen; other keys
        // return false and are left to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
               show_exit_dialog();
            return true;
        }
        return false;
    }
@Override
public void onBackPressed() { show_exit_dialog(); }

    private void show_exit_dialog() {
       dialog_form.createDialog_exit(Tools.activ_).show();
    }

    // обработка нажатий кнопок
    public void onClick(View v) {
        // Each action button sends one request over WsService.SendText_w carrying Tools.poziv_,
        // Tools.pass_, the version and GPS position; the state itself only changes when the next
        // status reaches refresh_open_form.
        switch (v.getId()) {
        // Refusal needs confirmation: Yes sends SET_ORDER_SPAN, No just closes the dialog.
        case R.id.buttonFail:{
            new AlertDialog.Builder(Tools.activ_)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setView(new LinearLayout(Tools.activ_))
                    .setTitle("Отмена заказа")
                    .setMessage("Вы действительно хотите отказаться от заказа?")
                    .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                       WsService.SendText_w("{\"SET_ORDER_SPAN\":[{\"poziv\":\""+Tools.poziv_+"\",\"pass\":\""+Tools.pass_+"\",\"version\":\""+Tools.versionName+"\",\"name\":\"android\",\"gps_lon\":\""+Tools.lon+"\",\"gps_lat\":\""+Tools.lat+"\",\"status_mes\":\"0\"}]}");
                    }  })
                    .setNegativeButton("Нет", null)
                    .create().show();
            }break;
            // Arrival and on-way clear prevLocation so distance restarts from the next location.
            case R.id.buttonDrove:{
                prevLocation = null;
                WsService.SendText_w("{\"SET_ARRIVED_POZIV\":[{\"poziv\":\""+Tools.poziv_+"\",\"pass\":\""+Tools.pass_+"\",\"version\":\""+Tools.versionName+"\",\"name\":\"android\",\"gps_lon\":\""+Tools.lon+"\",\"gps_lat\":\""+Tools.lat+"\",\"status_mes\":\"0\"}]}");
           }break;
            case R.id.buttonClientsSet:{
                prevLocation = null;
                WsService.SendText_w("{\"SET_ON_WAY_POZIV\":[{\"poziv\":\""+Tools.poziv_+"\",\"pass\":\""+Tools.pass_+"\",\"version\":\""+Tools.versionName+"\",\"name\":\"android\",\"gps_lon\":\""+Tools.lon+"\",\"gps_lat\":\""+Tools.lat+"\",\"status_mes\":\"0\"}]}");
            }break;
            case R.id.buttonOnMap:{  createDialog_routing_map(Tools.activ_).show(); }break;
            case R.id.buttonOnCall:{  WsService.SendText_w("{\"GET_CALL_CLIENT\":[{\"poziv\":\""+Tools.poziv_+"\",\"pass\":\""+Tools.pass_+"\",\"version\":\""+Tools.versionName+"\",\"name\":\"android\",\"gps_lon\":\""+Tools.lon+"\",\"gps_lat\":\""+Tools.lat+"\",\"status_mes\":\"0\"}]}");   }break;
            case R.id.buttonOnMapTo:{   createDialog_routing_map_to(Tools.activ_).show();  }break;
            case R.id.buttonAlarm: {
                Intent intent =  new Intent(Tools.activ_, Alarm_form.class);
                Tools.activ_.startActivity(intent);
            }break;
            // Non-zero saved taximeter pay offers to continue with it; zero, empty or unparsable
            // text opens Forma_taxometr instead.
            case R.id.button_taxom:{
                String Forma_taxometr_str = Tools.loadText("taxom_pay"); //  сохраненная оплата таксометра, если 0 - открываем таксометр
                int check_save_taxom = 0;
                try { check_save_taxom=Integer.valueOf(Forma_taxometr_str); } catch (Exception e) { check_save_taxom=0; e.printStackTrace(); }
                if (check_save_taxom !=0) { dialog_form.createDialog_taxom_next_oplata(Tools.activ_,String.valueOf(check_save_taxom)).show();  }
                else {
                    Intent intent = new Intent(Tools.activ_, Forma_taxometr.class);
                    Tools.activ_.startActivity(intent);
                }
            }break;
            // If whole paid waiting minutes add to the fare and no distance fare applies, a dialog
            // offers a recount with the waiting seconds; if a distance fare applies, the dialog
            // also gets the rounded metres; otherwise GET_PAYMENT goes out at once with zero
            // waiting seconds. With 59 waiting seconds, 59/60 is 0, so payment is sent directly.
            case R.id.button_oplata: {
                int needed_pay = raschet_oplaty();
                if ((sum_disp + za_prostoi *(kol_sec_after/60) !=sum_disp ) && (needed_pay ==0)) {
                    String info_text="У вас есть платные минуты ожидания, пересчитать оплату?";
                    dialog_form.show_str_Dialog_Box_order_pay(Tools.activ_, "Ожидание", info_text, kol_sec_after, 0);
                } else  if (needed_pay >0) {
                    String info_text="У вас есть пройденный маршрут по км, пересчитать оплату?";
                    dialog_form.show_str_Dialog_Box_order_pay(Tools.activ_, "Ожидание",info_text,kol_sec_after,(int)Math.round(fullMetersLength));
                } else {
                    WsService.SendText_w("{\"GET_PAYMENT\":[{\"poziv\":\""+Tools.poziv_+"\",\"pass\":\""+Tools.pass_+"\",\"version\":\""+Tools.versionName+"\",\"name\":\"android\",\"gps_lon\":\""+Tools.lon+"\",\"gps_lat\":\""+Tools.lat+"\", \"status_mes\":\"0\", \"kol_sec_wait\":\"0\"}]}"); // оплата
                }
            }break;
            default:break;
        }
    }

    /**
     * Routes to the pickup point. If an activity handles intent_yandex and WsService has a
     * location manager, it starts with the driver's and client's coordinates; with a handler but
     * no manager it moves to the in-app map tab tag4, or shows the permission prompt and tag5.
     * With no handler it calls Tools.activ_.showDirections with an address built from adres_from.
     */
    public static void routing_map(){
        intent_yandex.setPackage("ru.yandex.yandexnavi");
        PackageManager packageManager = Tools.activ_.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent_yandex, 0);
        if ( activities != null && activities.size() != 0) {
            if (WsService.locationManager != null) {
                intent_yandex.putExtra("lat_from", Tools.lat);
                intent_yandex.putExtra("lon_from", Tools.lon);
                intent_yandex.putExtra("lat_to", lat_);
                intent_yandex.putExtra("lon_to", lon_);
                   Tools.activ_.startActivity(intent_yandex);
            }
            else
            {
                map_activity.icon_client_lat= lat_;  map_activity.icon_client_lon= lon_;
                if (ContextCompat.checkSelfPermission(Tools.activ_, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Tools.activ_, CustomToast.class);
                    intent.putExtra("text_dialog","Включите в настройках разрешений для приложений, GPS...");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Tools.activ_.startActivity(intent);
                    MainActivity.tabHost.setCurrentTabByTag("tag5");
                }
                else   {    MainActivity.tabHost.setCurrentTabByTag("tag4");}
            }
        } else
        { map_activity.icon_client_lat= lat_;  map_activity.icon_client_lon= lon_;
            String str_rait="";
            // Only the first line of the address is used; without a newline indexOf gives -1,
            // substring throws, and the whole text is taken.
            try {  str_rait = adres_from.substring(0, adres_from.indexOf('\n')); } catch (Exception e) { str_rait = adres_from; e.printStackTrace();}
            String t_str = str_rait;
            String city ="";
            String address =t_str;
            // адрес вида "город->улица,дом": собираем строку для навигации
            int k = t_str.indexOf("->");
            // Example: Town->Main st,12-3 gives city Town, street Main st and house 12-3 cut at
            // the dash to 12, so Town, Main st, 12. Without a comma after the arrow the address is
            // empty; without an arrow the first line is passed as is.
            if (k>0) {  city = t_str.substring(0,k);
                int k2 = t_str.indexOf(",",k); if (k2>0) {
                    String street = t_str.substring(k+2,k2);
                    String house = t_str.substring(k2+1,t_str.length());
                    int d =house.indexOf("-");
                    int j =house.indexOf("?.");
                    // The dash wins when both house markers appear; otherwise the house is cut
                    // before the second marker and trimmed.
                    if (d>0 || j>0) { if (d>0) { house = house.substring(0,d);  house=house.trim();} else if (j>0) {  house = house.substring(0,j);  house=house.trim(); }   }
                    address = city+", "+street+", "+house; } else { address = ""; } }
            Tools.activ_.showDirections( lat_,  lon_,address);
        }
    }

    /**
     * The same flow for the destination using lat_finish, lon_finish and adres_to; with a handler
     * but no location manager it goes to tag4 with no permission check.
     */
    public static void routing_map_to(){
        intent_yandex.setPackage("ru.yandex.yandexnavi");
        PackageManager packageManager = Tools.activ_.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent_yandex, 0);
        if ( activities != null && activities.size() != 0) {
            if (WsService.locationManager != null) {
                intent_yandex.putExtra("lat_from", Tools.lat);
                intent_yandex.putExtra("lon_from", Tools.lon);
                intent_yandex.putExtra("lat_to", lat_finish);
                intent_yandex.putExtra("lon_to", lon_finish);
                Tools.activ_.startActivity(intent_yandex);
            }
            else {
                map_activity.icon_client_lat = lat_finish;  map_activity.icon_client_lon = lon_finish;
                MainActivity.tabHost.setCurrentTabByTag("tag4"); }
        }
        else {
            map_activity.icon_client_lat= lat_finish;  map_activity.icon_client_lon= lon_finish;
        String str_rait="";
        // First line only, with the whole text taken when there is no newline.
        try {  str_rait = adres_to.substring(0, adres_to.indexOf('\n')); } catch (Exception e) { str_rait = adres_to; e.printStackTrace();}
        String t_str = str_rait;
        String city ="";
        String address =t_str;
        // адрес вида "город->улица,дом": собираем строку для навигации
        int k = t_str.indexOf("->");
        if (k>0) {  city = t_str.substring(0,k);
            int k2 = t_str.indexOf(",",k); if (k2>0) {
                String street = t_str.substring(k+2,k2);
                String house = t_str.substring(k2+1,t_str.length());
                int d =house.indexOf("-");
                int j =house.indexOf("?.");
                if (d>0 || j>0) { if (d>0) { house = house.substring(0,d);  house=house.trim();} else if (j>0) {  house = house.substring(0,j);  house=house.trim(); }   }
                address = city+", "+street+", "+house; } else { address = ""; } }
        Tools.activ_.showDirections( lat_finish,  lon_finish,address);
    }
}

    /**
     * Yes calls routing_map and No just dismisses; the caller must show the returned dialog.
     */
    public static Dialog createDialog_routing_map(Context context) {
            LinearLayout layout = new LinearLayout(context);
          return new AlertDialog.Builder(context)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setView(layout)
            .setTitle("Навигация")
            .setMessage("Вы хотите проложить маршрут до клиента ?")
               .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                         routing_map();
                      }
                })
                .setNegativeButton("Нет", null)
                .create();
        }


    /**
     * The same confirmation, leading to routing_map_to.
     */
    public static Dialog createDialog_routing_map_to(Context context) {
        LinearLayout layout = new LinearLayout(context);
        return new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(layout)
                .setTitle("Навигация")
                .setMessage("Вы хотите проложить маршрут?")
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        routing_map_to();
                     }
                })
                .setNegativeButton("Нет", null)
                .create();
    }

    /**
     * Posted from state 0 when the pickup point changes; any message it receives shows the route
     * prompt on Tools.activ_.
     */
    @SuppressLint("HandlerLeak")
    public static Handler hRefreshs_message_routing = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
          createDialog_routing_map(Tools.activ_).show();
        }
    };


}
