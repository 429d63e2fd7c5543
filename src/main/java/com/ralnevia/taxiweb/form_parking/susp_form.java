/*
 * Shows incoming taxi orders as a list of styled rows and lets the driver accept them, pick an
 * arrival time, open a route or sort the list. The static refresh takes a JSON array of orders,
 * builds item_list_orders entries with a distance to the current location, sorts them and redraws
 * the table through update. Row views in data stay index-aligned with the static list, so onClick
 * maps a tapped row back to its order. Accept actions become JSON text handed to a MainActivity
 * handler by SendText_w, and tabs are switched through MainActivity.tabHost.
 */
package com.ralnevia.taxiweb.form_parking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.gps.map_activity;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class susp_form extends Activity implements View.OnClickListener  {
    /**
     * Set in onCreate and read by the static update and onClick paths. update dereferences it once
     * L_T exists, so onCreate must run before any redraw.
     */
    static susp_form instance;
    /**
     * Appearance settings read once in onCreate via Tools.loadText. An empty string means "keep
     * the layout default". Sizes are parsed as integers and applied in pixels, and colors go
     * through Color.parseColor.
     */
    private static String color_say_rastoynie, size_say_rastoynie, color_say_prise, size_say_prise, color_adres_to, size_adres_to, color_adres_from,
            size_adres_from, color_say_tarif, say_tarif_sizz, color_say_class, size_say_class, color_say_info, size_say_info, say_fon;
    static TableLayout L_T;
    /**
     * Row views kept in the same order as list, so index x of data is the row for list.get(x).
     */
    public ArrayList<View> data = new ArrayList();
    /**
     * Shared between onClick, which rebuilds it from the tapped order, and dialogs, which shows
     * it. It is only replaced when the order has a time_zone array, so it can still hold an older
     * order's times.
     */
    public static ArrayAdapter array_time = null;
    public static String[] list_zake_time = null;
    /**
     * A single shared intent: routing_map sets its package and overwrites its extras on every
     * call.
     */
    static Intent intent_yandex = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
    static Drawable d_border;
    static RelativeLayout linLayout_fon;
    static RatingBar ratingBar1;


    public susp_form() {
    }

    /**
     * Recomputes distance_ for every order already in list against the latest location. It does
     * not re-sort or redraw.
     */
    public static void updateLoc() {

        for (int x = 0; x < list.size(); x++) {
            list.get(x).updateLoc();
        }
    }

    /**
     * Back never leaves this screen: it switches tabs, and returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If the first tab is hidden, go to tag2, otherwise to tag1.
            if (MainActivity.tabHost.getTabWidget()
                    .getChildTabViewAt(0).getVisibility() == View.GONE)
                MainActivity.tabHost.setCurrentTabByTag("tag2");
            else
                MainActivity.tabHost.setCurrentTabByTag("tag1");
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the order's arrival-time choices from array_time. Picking entry "which" sends that
     * string from list_zake_time as time_zone, so both fields must come from the same onClick.
     * This message carries the fixed version "2.3", not Tools.versionName.
     */
    public static void dialogs(Context context, final int id_) {
        LinearLayout linearLayout = new LinearLayout(context);

        android.app.AlertDialog.Builder alter = new android.app.AlertDialog.Builder(context);
        alter.setIcon(android.R.drawable.ic_dialog_info).setView(linearLayout).setTitle("Буду через Час:Мин")
                .setAdapter(array_time, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String Str = list_zake_time[which];
                        SendText_w("{\"ACTION_OVER_ORDER\":[{\"id_order\":\""
                                + id_
                                + "\", \"action\":\"true\", \"poziv\":\""
                                + Tools.poziv_
                                + "\", \"time_zone\":\""
                                + Str
                                + "\" ,\"pass\":\""
                                + Tools.pass_
                                + "\",\"version\":\"2.3\",\"name\":\"android\"}]}");
                        MainActivity.tabHost.setCurrentTabByTag("tag1");
                    }

                });
        alter.create().show();
    }

    @Override
    public void onClick(View view) {
        // indexOf finds the row's position, which equals the order's index in list because update
        // builds data in list order.
        int aCurPos = data.indexOf(view);
        item_list_orders ios = list.get(aCurPos);
        final int id = ios.id_;
        final String adress_ = ios.adress_;

        final JSONArray time_zone_ = ios.time_zone_;
        // Empty array when the order has no time_zone. Later branches then skip the time dialog.
        list_zake_time = new String[time_zone_ != null ? time_zone_.length() : 0];
        if (time_zone_ != null) {
            for (int i = 0; i < time_zone_.length(); i++) {
                try {
                    list_zake_time[i] = time_zone_.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            array_time = new ArrayAdapter(Tools.activ_, android.R.layout.select_dialog_item, list_zake_time);
        }
        // An order with a computed distance gets the route dialog. An order with distance 0 (no
        // location or no coordinates) is treated as a free order and gets a plain confirm dialog.
        if (ios.distance_ > 0)
        {
            show_Dialog_Box_marshrut(this, ios.adress_, id, ios.lat_, ios.lon_, list_zake_time.length);
        } else  // свободный заказ
        {
            // With time choices, "continue" opens dialogs so the driver picks a time before
            // accepting. Without them, "accept" sends the order immediately with an empty
            // time_zone.
            if (list_zake_time.length > 0) {
                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                        Tools.activ_);
                builder.setMessage("Свободный заказ")
                        .setCancelable(false)
                        .setMessage(adress_)
                        .setPositiveButton("Продолжить",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog,
                                                        final int id1) {
                                        dialog.cancel();
                                        dialogs(Tools.activ_, id);

                                    }
                                })
                        .setNegativeButton("Отмена", null);
                builder.create().show();

            } else {
                android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
                        Tools.activ_);
                builder.setMessage("Свободный заказ")
                        .setCancelable(false)
                        .setMessage(adress_)
                        .setPositiveButton("Принять",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog,
                                                        final int id1) {

                                        SendText_w("{\"ACTION_OVER_ORDER\":[{\"id_order\":\""
                                                + id
                                                + "\", \"action\":\"true\", \"poziv\":\""
                                                + Tools.poziv_
                                                + "\", \"time_zone\":\""
                                                + ""
                                                + "\" ,\"pass\":\""
                                                + Tools.pass_
                                                + "\",\"version\":\""
                                                + Tools.versionName
                                                + "\",\"name\":\"android\"}]}");
                                        dialog.cancel();
                                        MainActivity.tabHost.setCurrentTabByTag("tag1");
                                    }
                                })
                        .setNegativeButton("Отмена", null);
                builder.create().show();
            }
        }

    }

    /**
     * Route dialog for one order, with three actions: navigator route, in-app map, or accept.
     * timers is the number of time choices. When it is above 0, accepting goes through dialogs;
     * otherwise the accept message is sent at once with an empty time_zone. x and y are passed on
     * as latitude and longitude.
     */
    public static void show_Dialog_Box_marshrut(final Context context, final String Str_title, final int id_order, final double x, final double y, final int timers) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_marshrut);

        TextView txt_street_client = (TextView) dialog.findViewById(R.id.txt_street);
        Button btn_marshrut = (Button) dialog.findViewById(R.id.btn_marshrut);
        Button btn_map_click = (Button) dialog.findViewById(R.id.btn_map_click);
        Button btn_ok = (Button) dialog.findViewById(R.id.btnOk_true);

        txt_street_client.setText(Str_title);

        btn_marshrut.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Each button dismisses the dialog first, so the follow-up screen or dialog is not
                // stacked on it.
                dialog.dismiss();
                routing_map(x, y, Str_title);
            }
        });

        btn_map_click.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                routing_local_map(x, y);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
                if (timers > 0) {
                    dialogs(Tools.activ_, id_order);
                } else {
                    SendText_w("{\"ACTION_OVER_ORDER\":[{\"id_order\":\""
                            + id_order
                            + "\", \"action\":\"true\", \"poziv\":\""
                            + Tools.poziv_
                            + "\", \"time_zone\":\""
                            + ""
                                    + "\" ,\"pass\":\""
                                    + Tools.pass_
                                    + "\",\"version\":\""
                                    + Tools.versionName
                                    + "\",\"name\":\"android\"}]}");

                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the client point on the in-app map tab. Latitude 0 or below means "no coordinates" and
     * does nothing.
     */
    public static void routing_local_map(double lat, double lon) {
        if(lat > 0){
            // The coordinates are written to map_activity's statics before the tab switch and
            // message, so the handler reads the new point.
            map_activity.icon_client_lat = lat;
            map_activity.icon_client_lon = lon;
            MainActivity.tabHost.setCurrentTabByTag("tag4");
            map_activity.Message_set_Client_Coordinate.sendMessage(map_activity.Message_set_Client_Coordinate.obtainMessage());
        }
    }

    /**
     * Opens a route to the client. If no activity handles the navigator intent, the app's own
     * showDirections is used with a street, house, city string parsed from the address. Otherwise
     * the navigator is started from Tools.lat/lon to the client point.
     */
    public static void routing_map(double icon_client_lat, double icon_client_lon, String adress) {
        intent_yandex.setPackage("ru.yandex.yandexnavi");
        List<ResolveInfo> list = Tools.activ_.getPackageManager().queryIntentActivities(
                intent_yandex, 0);
        // No installed app matches the intent with its package set, so use the in-app fallback.
        if (list == null || list.size() == 0) {

            map_activity.icon_client_lat = icon_client_lat;
            map_activity.icon_client_lon = icon_client_lon;
            // Only the first line of the address is used.
            int fin_adress = adress.indexOf('\n');
            // indexOf > 0 ignores a newline at position 0, so an address starting with a newline
            // is kept whole.
            if(fin_adress > 0)
                adress = adress.substring(0, adress.indexOf('\n'));


            String ulica = "", dom = "", gorod = "", ulica_ = "";
            // Expected shape is "street->house, city…". For "Main St->12, Springfield-2" this
            // gives ulica "Main St", dom "12", gorod " Springfield-2", which is cut at "-" to
            // "Springfield". The result is "Main St, 12, Springfield". Without "->" or a comma
            // after it, ulica_ stays empty.
            if (adress.indexOf("->") > 0) {
                ulica = adress.substring(0, adress.indexOf("->"));

                if (adress.indexOf(",", adress.indexOf("->")) > 0) {
                    dom = adress.substring(adress.indexOf(
                            "->") + 2, adress.indexOf(",", adress.indexOf("->")));
                    gorod = adress.substring(adress.indexOf(
                            ",", adress.indexOf("->")) + 1, adress.length());

                    int fin_korpus = gorod.indexOf("-");
                    int fin_div = gorod.indexOf("?.");
                    // The cut at "-" takes priority. The "?." marker is only used when no "-"
                    // appears after position 0.
                    if (fin_korpus > 0 || fin_div > 0) {
                        if (fin_korpus > 0) {
                            gorod = gorod.substring(0, fin_korpus).trim();
                        } else if (fin_div > 0) {
                            gorod = gorod.substring(0, fin_div).trim();
                        }
                    }

                    ulica_ = ulica + ", " + dom + ", " + gorod;
                }
            }
            Tools.activ_.showDirections(icon_client_lat, icon_client_lon,ulica_);

        } else {
            // The route is only launched when the location service has a manager. Extras carry
            // start (current fix) and destination coordinates.
            if (WsService.locationManager != null) {
                intent_yandex.putExtra("lat_from", Tools.lat);
                intent_yandex.putExtra("lon_from", Tools.lon);
                intent_yandex.putExtra("lat_to", icon_client_lat);
                intent_yandex.putExtra("lon_to", icon_client_lon);
                Tools.activ_.startActivity(intent_yandex);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // instance must be set before update, which reaches data through it.
        instance = this;
        setContentView(R.layout.fragment_raions);
        L_T = (TableLayout) findViewById(R.id.main_tab);

        say_fon = Tools.loadText("color_say_fon");
        // One drawable object serves as background for every row that update colors.
        d_border = (getResources().getDrawable(R.drawable.border_3));

        color_say_tarif = Tools.loadText("color_say_tarif");
        say_tarif_sizz = Tools.loadText("size_say_tarif");

        color_adres_from = Tools.loadText("color_say_adres_from");
        size_adres_from = Tools.loadText("size_say_adres_from");

        color_adres_to = Tools.loadText("color_say_adres_to");
        size_adres_to = Tools.loadText("size_say_adres_to");

        color_say_prise = Tools.loadText("color_say_prise");
        size_say_prise = Tools.loadText("size_say_prise");

        color_say_rastoynie = Tools.loadText("color_say_rastoynie");
        size_say_rastoynie = Tools.loadText("size_say_rastoynie");

        color_say_class = Tools.loadText("color_say_class");
        size_say_class = Tools.loadText("size_say_class");

        color_say_info = Tools.loadText("color_say_info");
        size_say_info = Tools.loadText("size_say_info");

        // The first draw of whatever list already holds.
        update();
    }

    /**
     * Rebuilds every row of the table from list. data is cleared first, so each order gets a
     * freshly inflated say_order2 view with this activity as click listener. Returns early until
     * onCreate has found the table. A non-numeric size setting makes Integer.parseInt throw, and a
     * bad color string makes Color.parseColor throw.
     */
    static void update() {
        if (L_T == null) return;
        L_T.removeAllViews();

        instance.data.clear();

        LayoutInflater myinf2 = (LayoutInflater) Tools.activ_
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int x = 0; x < list.size(); x++) {
            // Always true after the clear above, so this block runs for each order.
            if (instance.data.size() <= x) // создание
            {
                instance.data.add(myinf2.inflate(R.layout.say_order2, null));
                instance.data.get(x).setOnClickListener(instance);
                TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams();

                tableRowParams.setMargins(0, 4, 0, 4);

                // The background tint is applied only when a background color is configured.
                // Because d_border is shared, its filter affects all rows.
                if (!say_fon.equals("")) {
                    linLayout_fon = (RelativeLayout) instance.data.get(x).findViewById(R.id.rrr);
                    d_border.setColorFilter(Color.parseColor(say_fon), PorterDuff.Mode.SRC_ATOP);

                    linLayout_fon.setBackground(d_border);
                    linLayout_fon.getBackground().setColorFilter(Color.parseColor(say_fon), PorterDuff.Mode.SRC_IN);

                }

                L_T.addView(instance.data.get(x), tableRowParams);
            }
            View aView = instance.data.get(x);
            item_list_orders ios = list.get(x);
            ((TextView) aView.findViewById(R.id.order_wait_name))
                    .setText(ios.adress_);

            // размер текста цвет текста адрес_откуда

            if (!size_adres_from.equals("")) {
                // For the from-address, price, distance, class, to-address and info fields, the
                // color setting is only read inside the size check. A color without a size is
                // therefore not applied there.
                int size = Integer.parseInt(size_adres_from);
                if (size > 0)
                    ((TextView) aView.findViewById(R.id.order_wait_name)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                if (!color_adres_from.equals("")) {
                    ((TextView) aView.findViewById(R.id.order_wait_name)).setTextColor(Color.parseColor(color_adres_from));
                }
            }


            //если цена не указана в заказе
            if (!(ios.payment_ > 0)) {
                ((TextView) aView.findViewById(R.id.order_wait_price)).setText("");
            } else {
                ((TextView) aView.findViewById(R.id.order_wait_price)).setText((ios.payment_ == Double.NaN ? "" : ios.payment_ + "") + " ₽");
                //размер текста цены
                if (!size_say_prise.equals("")) {
                    // Reached only when payment_ > 0. A zero, negative or NaN payment leaves the
                    // price blank. For example, 350.0 shows as "350.0 ₽".
                    int size = Integer.parseInt(size_say_prise);
                    if (size > 0)
                        ((TextView) aView.findViewById(R.id.order_wait_price)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                    if (!color_say_prise.equals("")) {
                        ((TextView) aView.findViewById(R.id.order_wait_price)).setTextColor(Color.parseColor(color_say_prise));
                    }
                }

            }

            // distance_ is already rounded up to three decimals, for example "2.346 km". Distance
            // 0 blanks the text.
            if (ios.distance_ > 0) {
                ((TextView) aView.findViewById(R.id.order_rast)).setText(ios.distance_ + " km");


                ((LinearLayout) aView.findViewById(R.id.View_rast)).setVisibility(View.VISIBLE);
                // размер текста цвет текста рястояне
                if (!size_say_rastoynie.equals("")) {
                    int size = Integer.parseInt(size_say_rastoynie);
                    if (size > 0)
                        ((TextView) aView.findViewById(R.id.order_rast)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.valueOf(size_say_rastoynie));

                    if (!color_say_rastoynie.equals(""))
                        ((TextView) aView.findViewById(R.id.order_rast)).setTextColor(Color.parseColor(color_say_rastoynie));
                }


            } else {
                ((TextView) aView.findViewById(R.id.order_rast)).setText("");
            }

            if (ios.name_tarif_.length() > 0) {
                ((TextView) aView.findViewById(R.id.order_tariff)).setVisibility(View.VISIBLE);

                ((TextView) aView.findViewById(R.id.order_tariff)).setText(ios.name_tarif_);

                //размер текста цвет текста тариф
                int size = 0;
                // Unlike the other fields, the tariff color is applied even when no tariff size is
                // set.
                if (!say_tarif_sizz.equals("")) {
                    size = Integer.parseInt(say_tarif_sizz);
                    if (size > 0)
                        ((TextView) aView.findViewById(R.id.order_tariff)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
                if (!color_say_tarif.equals("")) {
                    ((TextView) aView.findViewById(R.id.order_tariff)).setTextColor(Color.parseColor(color_say_tarif));
                }
            } else {
                ((TextView) aView.findViewById(R.id.order_tariff)).setText("");
                ((TextView) aView.findViewById(R.id.order_tariff)).setVisibility(View.INVISIBLE);
            }


            // With an empty class, the layout_class visibility is left as inflated.
            if (ios.name_class_.length() > 0) {
                ((LinearLayout) aView.findViewById(R.id.layout_class)).setVisibility(View.VISIBLE);
                ((TextView) aView.findViewById(R.id.order_class)).setText(ios.name_class_);
                // размер текста цвет текста клаc
                if (!size_say_class.equals("")) {
                    int size = Integer.parseInt(size_say_class);
                    if (size > 0)
                        ((TextView) aView.findViewById(R.id.order_class)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.valueOf(size_say_class));

                    if (!color_say_class.equals(""))
                        ((TextView) aView.findViewById(R.id.order_class)).setTextColor(Color.parseColor(color_say_class));
                }
            }


            if (ios.adress_kuda_.length() > 0) {
                ((TextView) aView.findViewById(R.id.order_wait_where)).setText(ios.adress_kuda_);

                //размер текста цвет текста адрес_куда
                if (!size_adres_to.equals("")) {
                    int size = Integer.parseInt(size_adres_to);
                    if (size > 0)
                        ((TextView) aView.findViewById(R.id.order_wait_where)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

                    if (!color_adres_to.equals(""))
                        ((TextView) aView.findViewById(R.id.order_wait_where)).setTextColor(Color.parseColor(color_adres_to));
                }
            } else {
                ((TextView) aView.findViewById(R.id.order_wait_where)).setText("");
            }

            // Empty payment type shows the empty3 image, "1" shows beznal, and any other value
            // shows nal.
            if (ios.tip_oplati_.equals("")) {
                ((ImageView) aView.findViewById(R.id.imageViewManey)).setImageResource(R.drawable.empty3);
            } else {
                ((ImageView) aView.findViewById(R.id.imageViewManey)).setVisibility(View.VISIBLE);
                if (ios.tip_oplati_.equals("1")) {
                    ((ImageView) aView.findViewById(R.id.imageViewManey)).setImageResource(R.drawable.beznal);
                } else {
                    ((ImageView) aView.findViewById(R.id.imageViewManey)).setImageResource(R.drawable.nal);

                }

            }
            //Если рейтинг равен 0 то полностью убираем иконку рейтинга у заказа
            if (ios.raiting_ == 0) {
                ((RatingBar) aView.findViewById(R.id.ratingBar_say)).setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) aView.findViewById(R.id.ratingBar_say)).setVisibility(View.VISIBLE);
                // A rating of 1 or 2 shows one star. Other values are divided by 3, so 6 shows 2.0
                // and 9 shows 3.0.
                if (ios.raiting_ > 0 && ios.raiting_ < 3) {
                    ((RatingBar) aView.findViewById(R.id.ratingBar_say)).setRating(1);
                } else {
                    ((RatingBar) aView.findViewById(R.id.ratingBar_say)).setRating((float) ios.raiting_ / 3);
                }
            }

            // With no extra info, the whole info block is hidden rather than showing an empty
            // line.
            if (!ios.dop_inform_.equals("")) {
                ((TextView) aView.findViewById(R.id.infa)).setText(ios.dop_inform_);

                if (!size_say_info.equals("")) {
                    int size = Integer.parseInt(size_say_info);
                    if (size > 0)
                        ((TextView) aView.findViewById(R.id.infa)).setTextSize(TypedValue.COMPLEX_UNIT_PX, Float.valueOf(size_say_info));

                    if (!color_say_info.equals(""))
                        ((TextView) aView.findViewById(R.id.infa)).setTextColor(Color.parseColor(color_say_info));
                }

            } else {
                ((LinearLayout) aView.findViewById(R.id.layout_inf_order)).setVisibility(View.GONE);
            }
        }

        // Drops rows beyond list.size(). remove(x--) keeps x on the same index after the following
        // x++, because the later views shift down.
        for (int x = list.size(); x < instance.data.size(); x++) {
            L_T.removeView(instance.data.get(x));
            instance.data.remove(x--);
        }

    }

    /**
     * Элемент списка заказов
     */
    public static class item_list_orders implements Comparable {

        public String adress_;
        public int id_;
        public JSONArray time_zone_;
        String dop_inform_;
        String adress_kuda_;
        String name_tarif_;
        double payment_;
        String tip_oplati_;
        String name_class_;
        String time_order_;
        double distance_;
        public double lon_;
        public double lat_;
        int raiting_;

        public item_list_orders(String adress_, int id_, String dop_inform_, String adress_kuda_, String name_tarif_, double payment_, String name_class_, JSONArray time_zone_, String time_order_, double lon_, double lat_, int raiting_, double distance_, String tip_oplati_) {
            this.adress_ = adress_;
            this.id_ = id_;
            this.dop_inform_ = dop_inform_;
            this.adress_kuda_ = adress_kuda_;
            this.name_tarif_ = name_tarif_;
            this.payment_ = payment_;
            this.name_class_ = name_class_;
            this.time_zone_ = time_zone_;
            this.time_order_ = time_order_;
            this.lon_ = lon_;
            this.lat_ = lat_;
            this.raiting_ = raiting_;
            this.distance_ = distance_;
            this.tip_oplati_ = tip_oplati_;

            // The constructor recomputes distance_ itself, so a location fix replaces the distance
            // passed in.
            updateLoc();
        }

///обновление расстояния до заказа
        public void updateLoc()
        {
            // Only with a known fix and a latitude of at least 1.0. Otherwise distance_ keeps its
            // current value.
            if(WsService.location_def!= null && !(lat_ < 1.0)) {
                this.distance_ = distanceTo(lon_,lat_,WsService.location_def.getLongitude(),WsService.location_def.getLatitude());
                // new BigDecimal(double) keeps the exact binary value, and RoundingMode.UP then
                // rounds away from zero at three decimals. For example, 2.3451 becomes 2.346.
                this.distance_ = new BigDecimal(this.distance_).setScale(3, RoundingMode.UP).doubleValue();
            }
        }


        /**
         * The mode comes from Tools.sorting_say and matches the entries of the sort dialog. 0 is
         * id ascending, 1 is time_order ascending ignoring case, and 2 is time_order descending. 3
         * is payment highest first and 4 is distance nearest first. Any other value makes all
         * orders equal, and since Collections.sort is stable, the received order is kept.
         */
        @Override
        public int compareTo(Object another) {
            int j =0;
            item_list_orders newList = (item_list_orders) another;
            switch (Tools.sorting_say) {
                case 0:
                    j = 0;
                    if (this.id_ < newList.id_)
                        j = -1;
                    else if (this.id_ > newList.id_) {
                        j = 1;
                    }
                    return j;
                case 1:
                    return String.CASE_INSENSITIVE_ORDER.compare(this.time_order_,newList.time_order_);
                case 2:
                    return String.CASE_INSENSITIVE_ORDER.compare(newList.time_order_,this.time_order_);
                case 3:
                    j = 0;
                    if (this.payment_ < newList.payment_)
                        j = 1;
                    else if (this.payment_ > newList.payment_) {
                        j = -1;
                    } else
                        j=0;
                    return j;
                case 4:
                    if(this.distance_ > newList.distance_) j=1; else if(this.distance_ < newList.distance_) j=-1; else j=0;
                    return j;
                default:
                    return 0;
            }
        }
    }

    /**
     * Great-circle (haversine) distance in km, taking longitude before latitude for each point.
     * One degree of latitude at the same longitude gives 6371·π/180 ≈ 111.19 km.
     */
    public static double distanceTo(double lon1, double lat1,double lon2, double lat2) {
        int earthRadius = 6371; //Kilometers
        double dLat = Math.toRadians((lat2-lat1));
        double dLng = Math.toRadians((lon2-lon1));
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double va1 = sindLat * sindLat + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * sindLng * sindLng;
        // atan2 of √a and √(1−a) gives the central angle, which is then scaled by the radius.
        double va2 = 2 * Math.atan2(Math.sqrt(va1), Math.sqrt(1-va1));
        return earthRadius * va2; //output distance, in kilometers
    }

    /**
     * Flat-earth approximation: the first coordinate of each point is treated as latitude in
     * degrees and weights the second difference by cos². One degree is 111.2 km, so (0,0) to (1,0)
     * gives 111.2.
     */
    public static double res_dist222(double x1,double y1, double x2,double y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        double dist;

        dist = Math.sqrt(x * x + Math.cos(x1 * Math.PI / 180) * y * y * Math.cos(x1 * Math.PI / 180));
        dist = dist * 111.2;
        return dist;
    }



    /**
     * The current orders, shared by update, onClick, updateLoc, sort and the map tab.
     */
    public static ArrayList<item_list_orders> list = new ArrayList<item_list_orders>();

    /**
     * Replaces list with the orders in jsonOrders, then sorts, redraws and, when the map tab is
     * open, refreshes its client points. An entry whose getJSONObject fails is skipped silently.
     * Missing fields fall back to org.json opt defaults: "" for strings, 0 for ints, and NaN for
     * lat/lon.
     */
    public static void refresh(JSONArray jsonOrders) {
        list.clear();
        for (int i = 0; i < jsonOrders.length(); i++) {
            JSONObject jo = null;
            try {
                jo = jsonOrders.getJSONObject(i);
                BigDecimal rast = BigDecimal.valueOf(0);
                double d = 0.0;
                // d stays 0 unless there is a location fix, both coordinates are positive, and the
                // GPS provider is enabled. Even then, the constructor's updateLoc may recompute
                // it.
                if(WsService.location_def!= null)
                if(jo.optDouble("lon") > 0 && jo.optDouble("lat") > 0)
                {
                    if(WsService.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    d = distanceTo(jo.optDouble("lon", 0.0), jo.optDouble("lat", 0.0), WsService.location_def.getLongitude(), WsService.location_def.getLatitude());
                    BigDecimal distance = new BigDecimal(d);
                    distance = distance.setScale(3, RoundingMode.UP);
                    d = distance.doubleValue();
                    rast = BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP);
                }
                list.add(new item_list_orders(
                        jo.optString("adress"),
                        jo.optInt("id"),
                        jo.optString("dop_inform"),
                        jo.optString("adress_kuda"),
                        jo.optString("name_tarif"),
                        jo.optDouble("payment", 0),
                        jo.optString("name_class"),
                        jo.optJSONArray("time_zone"),
                        jo.optString("time_order"),
                        jo.optDouble("lon"),
                        jo.optDouble("lat"),
                        jo.optInt("raiting", 0),
                        d,jo.optString("tip_oplati")));
            } catch (JSONException e) {
            }
        }
        sort();
        update();

        // Tools.rec_say holds the previous order count. When more orders arrive than before (for
        // example 3 then 5), a ring message with obj 1 is posted. The value -1 suppresses this.
        // The count is then updated.
        if (Tools.rec_say < list.size() && Tools.rec_say != -1)
        {
            final Message msg = MainActivity.Message_ring_call
                    .obtainMessage();
            msg.obj = 1;
            MainActivity.Message_ring_call.sendMessage(msg);

        }
        if(MainActivity.tabHost.getCurrentTabTag().equals("tag4"))
        {
            map_activity.refresh_point_client(list,false);
        }
        Tools.rec_say = list.size();
    }

    /**
     * Sort menu. Each position maps directly to a compareTo mode. The choice is saved under
     * "sorting_say", then the list is re-sorted and redrawn.
     */
    public static void dialog() {
        final CharSequence[] items = {"По умолчанию","По времени <","По времени >", "По стоимости", "По расстоянию"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Tools.activ_);
        builder.setTitle("Сортировать")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Tools.sorting_say = which;
                        Tools.saveText("sorting_say",String.valueOf(which));
                        sort();
                        update();
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }



    public static void sort() {
        Collections.sort(list);

    }

    /**
     * Posts the text to MainActivity's web-send handler. This method only queues it, and the
     * handler does the actual sending.
     */
    public static void SendText_w(final String text) {
        final Message msg = MainActivity.Message_send_web.obtainMessage();
        msg.obj = text;
        MainActivity.Message_send_web.sendMessage(msg);
    }

    /**
     * Empty, so the system back action does not finish this activity.
     */
    @Override
    public void onBackPressed() {
    }

}
