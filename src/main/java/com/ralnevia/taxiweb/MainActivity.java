/*
 * Runs the driver's main screen and starts the link to the dispatch server. onCreate stores the
 * activity in Tools.activ_ before any other step, because Tools.loadText and every static handler
 * below use it. It then restores saved fonts, sorting and the photo, builds five tabs, and calls
 * load_tools, which asks for a login, fetches the server address or starts WsService. The static
 * main-looper Handlers let other threads send text to the server, play the order sound, set the
 * title, switch the status icon and mark the chat tab. The Fab menu maps each item either to a
 * local action or to a JSON command sent through WsService.SendText_w.
 */
package com.ralnevia.taxiweb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralnevia.taxiweb.dialogs.dialog_form;
import com.ralnevia.taxiweb.form_parking.Raions_form;
import com.ralnevia.taxiweb.form_parking.susp_form;
import com.ralnevia.taxiweb.form_work_driver.work_driver_form;
import com.ralnevia.taxiweb.gps.map_activity;
import com.ralnevia.taxiweb.internet_con.RequestTask;
import com.ralnevia.taxiweb.internet_con.Request_Update;
import com.ralnevia.taxiweb.messages.message_form;
import com.ralnevia.taxiweb.pinta.ws_service.WsManager;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;
import com.ralnevia.taxiweb.tarif_order.Smens;
import com.ralnevia.taxiweb.tools_driver.activity_tools_driver;

import java.util.ArrayList;
import java.util.List;

/**
 * Главный экран: шапка с фото водителя, иконкой статуса и кнопкой меню, под ней вкладки
 */
public class MainActivity extends TabActivity {
    /**
     * Set in onCreate; the chat handler and tab listener reach the "Чат" tab through it as child
     * index 2.
     */
    public static TabHost tabHost;
    public static ImageView Fab;
    public static ImageView imageView_photo;
    /**
     * Assigned in onCreate, so the two status-icon handlers must not receive messages before the
     * activity exists.
     */
    static ImageView icon_status;
    public static String param_show_tab = "";
    public static boolean isWindowFocused = false;
    /**
     * WsManager reads this flag in onClose to decide whether to reconnect. load_tools sets it to
     * true before starting the service, and close_aplication clears it.
     */
    public static boolean status_conect = true;
    public static int bool_s = 0;
    /**
     * Activity_adapter_tarifs builds its rows from this list and maps each tapped position back
     * into it.
     */
    public static List<Smens> tarifs = new ArrayList<Smens>();
    /**
     * Static so that regDialog can tell a registration dialog is already showing and not open a
     * second one.
     */
    static Dialog reg_dialog;

    // отправка на сервер
    public static Handler Message_send_web = new Handler(Looper.getMainLooper()) {
        // msg.obj must be a String, or the cast throws ClassCastException.
        public void handleMessage(Message msg) {
            WsService.SendText_w((String) msg.obj);
        }
    };
    // звук: 1 новые заказы, 2 сообщение сервера, 3 чат
    public static Handler Message_ring_call = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // msg.obj must be an Integer. Only 1 selects the key ring_say_order; any other value
            // passes an empty key, and the same order_ring resource is used in every case.
            String key = ((Integer) msg.obj) == 1 ? "ring_say_order" : "";
            new SoundNotif(Tools.activ_, key, "", "android.resource://" + Tools.activ_.getPackageName() + "/" + R.raw.order_ring, false, null).start();
        }
    };
    public static Handler ActionBar_setText = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // msg.obj must be a String holding the new title.
            Tools.activ_.setTitle((String) msg.obj);
        }
    };
    // нет купленного тарифа
    public static Handler hRefreshs_message_icon_work_status_1 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            icon_status.setImageResource(android.R.drawable.presence_offline);
        }
    };
    // тариф куплен
    public static Handler hRefreshs_message_icon_work_status_2 = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            icon_status.setImageResource(android.R.drawable.presence_online);
        }
    };
    // новое сообщение в чате
    public static Handler hRefreshs_message_icon_chat = new Handler(Looper.getMainLooper()) {
        // Index 2 is the third tab added in onCreate. The tab listener puts the plain title back
        // when tag3 is opened.
        public void handleMessage(Message msg) {
            ((TextView) tabHost.getTabWidget().getChildTabViewAt(2).findViewById(android.R.id.title)).setText("Чат (+)");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: loadText on the next lines reads preferences through Tools.activ_ and
        // would throw NullPointerException if it were still null.
        Tools.activ_ = this;
        // The app label later serves as the prefix of the saved call-sign and password keys in
        // read_tools.
        Tools.name_application = getApplicationInfo().loadLabel(getPackageManager()).toString();
        try {
            Tools.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
        String s = Tools.loadText("sorting_say");
        // An empty preference keeps the default 0; a saved value that is not a number would make
        // parseInt throw NumberFormatException.
        if (s.length() > 0) { Tools.sorting_say = Integer.parseInt(s); }
        Tools.shrift_raion = Tools.loadText("shrift_raion");
        Tools.shrift_menu = Tools.loadText("shrift_menu");
        Tools.shrift_say = Tools.loadText("shrift_say");

        setContentView(R.layout.main);
        Fab = (ImageView) findViewById(R.id.Fab);
        imageView_photo = (ImageView) findViewById(R.id.imageView_photo);
        icon_status = (ImageView) findViewById(R.id.icon_status);
        String photo = Tools.loadText("photo_title");
        // The photo is kept as Base64 text and decoded by fromBase64.
        if (photo.length() > 0) { imageView_photo.setImageBitmap(fromBase64(photo)); }
        Fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { menu(); }
        });
        // обработчики сервера создаются в главном потоке
        Message_command_list.Message_refresh_Form_Socket.getLooper();

        // The order of the tabs sets their indices, and the chat code depends on "Чат" staying at
        // index 2.
        tabHost = getTabHost();
        add_tab("tag1", "Заказ", work_driver_form.class);
        add_tab("tag2", "Стоянки", Raions_form.class);
        add_tab("tag3", "Чат", message_form.class);
        add_tab("tag4", "Карта", map_activity.class);
        add_tab("tag5", "Заказы", susp_form.class);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                if (tabId.equals("tag3")) {
                    ((TextView) tabHost.getTabWidget().getChildTabViewAt(2).findViewById(android.R.id.title)).setText("Чат");
                }
            }
        });

        // The GPS explanation is shown only when fine location is not yet granted and the
        // inform_tex_yes flag has not been saved as "done".
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && !Tools.loadText("inform_tex_yes").equals("done")) {
            dialog_form.createDialog_gps_information(this).show();
        }
        load_tools();
        new Request_Update().execute("zapros_update_json.php?", "logi=" + Tools.login_organization, "zapros_update");
    }

    /**
     * Each tab's content is a separate Activity, launched by Intent inside this TabActivity.
     */
    private void add_tab(String tag, String name, Class<?> cls) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(name).setContent(new Intent(this, cls)));
    }

    // настройки из памяти
    static void read_tools() {
        Tools.poziv_ = Tools.loadText(Tools.name_application + "_poziv");
        Tools.pass_ = Tools.loadText(Tools.name_application + "_password");
        Tools.login_organization = Tools.loadText("login_organization");
        Tools.ip_adres_base = Tools.loadText("ip_adres_base");
        Tools.port_organization = Tools.loadText("port_organization");
    }

    /**
     * Перечитывает настройки и подключается: нет логина организации - спрашиваем его,
     * нет адреса сервера - запрашиваем его по логину, иначе запускаем связь
     */
    public static void load_tools() {
        read_tools();
        if (Tools.login_organization.equals("")) {
            dialog_form.showCustomDialog(1);
        } else if (Tools.ip_adres_base.equals("") || Tools.port_organization.equals("")) {
            RequestTask.sendGet_2("zapros_ip_json.php?", "logi=" + Tools.login_organization, "zapros_ip");
        } else {
            // Set to true again before the service starts, so that after an earlier close the
            // socket's onClose will once more schedule reconnects. Each startService call runs
            // onStartCommand, which makes a new connection.
            status_conect = true;
            Tools.activ_.startService(new Intent(Tools.activ_, WsService.class));
        }
    }

    public static void close_aplication() {
        // Must be cleared before disconnect, so the onClose that the disconnect triggers does not
        // schedule a reconnect. Then the service stops, which cancels its timer and GPS updates.
        status_conect = false;
        WsManager.getWsManager().disconnect(Tools.activ_);
        Tools.activ_.stopService(new Intent(Tools.activ_, WsService.class));
        Tools.activ_.finish();
    }

    // меню кнопки Fab
    void menu() {
        // items and commands are parallel lists. The optional first entry shifts every later
        // position by one, so a tap is resolved through commands.get(which) and not through fixed
        // indices.
        final List<String> items = new ArrayList<String>();
        final List<String> commands = new ArrayList<String>();
        if (work_driver_form.wait_taxi_order > 0) { items.add("Заказы на ожидании"); commands.add("GET_LIST_WAITS_ORDER_LIST"); }
        items.add("Баланс"); commands.add("GET_PROFIL_BALANS");
        items.add("Тарифы смены"); commands.add("GET_LIST_ORDER_TARIF_DRIVERS");
        items.add("Услуги"); commands.add("GET_USLUGA_DRIVERS");
        items.add("Стоимость по зонам"); commands.add("GET_LIST_TARIF_TABLE");
        items.add("Отчет"); commands.add("GET_LIST_REPORT_ORDER");
        items.add("Вызов диспетчера"); commands.add("GET_LIST_CALL_DISP");
        items.add("Отметка состояния"); commands.add("GET_LIST_WAIT_STATUS");
        items.add("Форумы"); commands.add("GET_LIST_FORUMS");
        items.add("Фото авто"); commands.add("GET_NAME_FOTO_CAR");
        items.add("Сортировка заказов"); commands.add("sort");
        items.add("Настройки"); commands.add("tools");
        items.add("Шрифты"); commands.add("shrift");
        items.add("Адрес сервера"); commands.add("ip");
        items.add("Выход"); commands.add("exit");
        new AlertDialog.Builder(this).setTitle("Меню")
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String c = commands.get(which);
                        // The five lowercase commands run on the device; every other command goes
                        // to the server.
                        if (c.equals("sort")) { susp_form.dialog(); }
                        else if (c.equals("tools")) { startActivity(new Intent(MainActivity.this, activity_tools_driver.class)); }
                        else if (c.equals("shrift")) { startActivity(new Intent(MainActivity.this, Tools_Shrift.class)); }
                        else if (c.equals("ip")) { dialog_form.show_Editer_IP_Dialog_Box(MainActivity.this); }
                        else if (c.equals("exit")) { dialog_form.createDialog_exit(MainActivity.this).show(); }
                        else {
                            // Each server command is sent as {"COMMAND":[{...}]} with call sign,
                            // password, version, current GPS and status_mes 0.
                            WsService.SendText_w("{\"" + c + "\":[{\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat + "\",\"status_mes\":\"0\"}]}");
                        }
                    }
                }).create().show();
    }

    // регистрация: позывной и пароль
    public void regDialog() {
        // Stops a second registration dialog from stacking on top of one that is still open.
        if (reg_dialog != null && reg_dialog.isShowing()) return;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText poziv = new EditText(this);
        poziv.setHint("Позывной");
        // The saved call sign is filled in; the password field starts empty.
        poziv.setText(Tools.poziv_);
        final EditText pass = new EditText(this);
        pass.setHint("Пароль");
        pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(poziv);
        layout.addView(pass);
        // setCancelable(false) keeps the Back key from closing the dialog, so only OK or Отмена
        // dismiss it.
        reg_dialog = new AlertDialog.Builder(this).setTitle("Регистрация").setView(layout).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed values go into the _for_reg fields; poziv_ and pass_ are not
                        // changed here.
                        Tools.poziv_for_reg = poziv.getText().toString().trim();
                        Tools.pass_for_reg = pass.getText().toString().trim();
                        // JSONObject.quote wraps each value in quotes and escapes quotes and
                        // backslashes inside it.
                        WsService.SendText_w("{\"SET_REGISTRATION\":[{\"poziv\":" + org.json.JSONObject.quote(Tools.poziv_for_reg) + ",\"pass\":" + org.json.JSONObject.quote(Tools.pass_for_reg) + ",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\"}]}");
                    }
                })
                .setNegativeButton("Отмена", null).create();
        reg_dialog.show();
    }

    // задача от диспетчера
    public static void task(String text) {
        new AlertDialog.Builder(Tools.activ_).setTitle("Задача").setMessage(text)
                .setPositiveButton("OK", null).create().show();
    }

    public static Bitmap fromBase64(String s) {
        // Base64.decode throws IllegalArgumentException on bad Base64. decodeByteArray returns
        // null when the bytes are not an image.
        byte[] b = Base64.decode(s, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public boolean isInteractive() {
        return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    // маршрут в картах устройства, если их нет - на своей карте
    public void showDirections(double lat, double lon, String address) {
        // For example, lat 55.75, lon 37.62 and the address "Main St" give
        // geo:55.75,37.62?q=55.75,37.62(Main%20St).
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + Uri.encode(address) + ")"));
        // A null result means no installed app handles geo: URIs, so the route is drawn on the
        // in-app map.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            susp_form.routing_local_map(lat, lon);
        }
    }

    /**
     * Vibrates once for 500 ms. The annotation only silences lint about the VIBRATE permission.
     */
    @SuppressLint("MissingPermission")
    public static void vibrations() {
        ((Vibrator) Tools.activ_.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
    }

    public static void vibrations_cancel() {
        ((Vibrator) Tools.activ_.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Static, so code without an activity reference can tell whether the main window has
        // focus.
        isWindowFocused = hasFocus;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after every permission result. start_location returns at once unless fine location
        // is now granted and updates are not already running.
        if (Tools.service_ != null) { ((WsService) Tools.service_).start_location(); }
        // background location is granted only when asked for after foreground location
        if (requestCode == 0 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
    }
}
