/*
 * Holds process-wide static state shared by MainActivity, WsService and the forms: the current
 * activity and service, driver credentials, the server address, the latest GPS values as strings,
 * and order and display settings. loadText and saveText go through activ_.getPreferences, so they
 * work only after MainActivity.onCreate has set activ_, and they read and write MainActivity's
 * preference file whichever class calls them. A missing key loads as "".
 */
package com.ralnevia.taxiweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralnevia.taxiweb.form_work_driver.tarif_work_table;

import org.json.JSONArray;

/**
 * Общие данные приложения и сохранение настроек
 */
public class Tools {
    public static MainActivity activ_;
    /**
     * Set by WsService.onCreate and cleared in its onDestroy; MainActivity checks it for null
     * before restarting location updates.
     */
    public static Context service_;
    public static Activity map_activ_;
    public static String name_application = "";

    // водитель и сервер
    public static String poziv_ = "";
    public static String pass_ = "";
    public static String versionName = "";
    public static String poziv_for_reg = "";
    public static String pass_for_reg = "";
    public static String login_organization = "";
    public static String ip_adres_base = "";
    public static String port_organization = "";
    public static String activ_zapros_ip = "";
    /**
     * When true, the WsService timer sends GET_STATUS_2; otherwise it resends registration.
     * onStartCommand resets it to false on each start.
     */
    public static boolean first_check = false;
    /**
     * Set to true by every WsService.SendText_w call, even when the socket drops the text.
     */
    public static boolean nextWaitForOK = false;
    /**
     * Eight fragments joined in turn with seven values (call sign, password, lat, lon, speed,
     * bearing, version), each value placed after the fragment of the same index.
     */
    public static String[] command_GET_STATUS_2 = {
            "{\"GET_STATUS_2\":[{\"poziv\":\"",
            "\",\"pass\":\"",
            "\",\"gps_lat\":\"",
            "\",\"gps_lon\":\"",
            "\",\"speed\":\"",
            "\",\"gradus\":\"",
            "\",\"version\":\"",
            "\",\"name\":\"android\"}]}"};

    // местоположение
    public static String lat = "0";
    public static String lon = "0";
    /**
     * Written by WsService.onLocationChanged: speed in whole km/h, bearing in whole degrees.
     * Latitude and longitude stay "0" until the first fix.
     */
    public static String speed = "0";
    public static String gradus = "0";
    /**
     * "?" until the first GNSS status callback replaces it with the number of satellites used in
     * the fix.
     */
    public static String fixeds = "?";

    // заказ и формы
    public static Intent Zakaz_forma = null;
    public static int code_sostoynie = -100;
    public static int tim_out = 10;   // сек. между запросами статуса
    /**
     * Time in epoch milliseconds after which the service timer sends its next status or
     * registration; both the timer and onStartCommand move it forward.
     */
    public static long endTime = 0;
    public static String raiony_name = "";
    public static String raiony_name_old = "";
    public static tarif_work_table tarif_work;
    public static String[] raions;
    public static JSONArray zone_rate;
    public static int rec_say = -1;
    public static int sorting_say = 0;
    public static boolean bool_result_foto = false;
    public static boolean bool_result_info_gps = false;
    public static JSONArray json_strin_forums;
    public static JSONArray json_strin_forums_under;
    public static String select_name_forum = "";

    // внешний вид
    public static String[] sColor = {"#000000", "#FFFFFF", "#808080", "#C0C0C0", "#FF0000", "#8B0000",
            "#FFA500", "#FFD700", "#FFFF00", "#008000", "#00FF00", "#008080", "#00FFFF", "#0000FF",
            "#000080", "#800080", "#FF00FF", "#A52A2A"};
    public static String shrift_raion = "";
    public static String shrift_menu = "";
    public static String shrift_say = "";
    public static String teme_nigth = "false";

    public static String loadText(String key) {
        return activ_.getPreferences(Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveText(String key, String value) {
        activ_.getPreferences(Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
