/*
 * Static helpers that build the app's dialogs, read what the user picks and act on it. Some are
 * list dialogs: they turn a server JSONArray into parallel String arrays and show them, and the
 * index of the tapped row picks the matching id or key. Most choices end as a JSON string built
 * from the Tools credentials and location and handed to WsService.SendText_w. Other buttons start
 * activities (location settings, a phone call, the store listing), save values through
 * Tools.saveText, or call MainActivity.close_aplication. The two GPS prompts share the static
 * gps_dialog_allowed flag, so only one of them is on screen at a time.
 */
package com.ralnevia.taxiweb.dialogs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.form_taxom.Forma_taxometr;
import com.ralnevia.taxiweb.internet_con.RequestTask;
import com.ralnevia.taxiweb.internet_con.Request_Update_HTTP;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No instances are needed, since every member is static. Each method builds its dialog from the
 * Context it is given or from Tools.activ_, and the dialog's listeners read the Tools static
 * fields when tapped, not when the dialog is built.
 */
public class dialog_form {

    // Keeps only one "enable GPS" dialog on screen at a time
    private static boolean gps_dialog_allowed = true;

    /**
     * Builds the location-disclosure dialog and returns it without calling show(). The message
     * inserts the app label, loaded from Tools.activ_ through c's PackageManager. The negative
     * button has a null listener, so tapping it only closes the dialog.
     */
    public static Dialog createDialog_gps_information(Context c) {
        // An empty LinearLayout is set as the custom view and holds nothing. The title, message
        // and buttons carry all the content, and the same pattern is repeated in the list dialogs
        // below.
        LinearLayout linear = new LinearLayout(c);
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setIcon(android.R.drawable.ic_dialog_info).setView(linear)
                .setTitle("Ваше местоположение устройства")
                .setMessage("Это приложение " + Tools.activ_.getApplicationInfo().loadLabel(c.getPackageManager()).toString() + " собирает данные о местоположении для определения близлежащего заказа такси, даже когда приложение свернуто, если приложение закрыто то данные о вашем местоположении не передаются на сервер")
                .setPositiveButton("Включить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The inform_tex_yes record and the Tools flag are written before the
                        // permission request. They are kept even if the user then denies the
                        // system prompt.
                        Tools.saveText("inform_tex_yes", "done");
                        Tools.bool_result_info_gps = true;
                        // requestPermissions asks for fine and coarse location in one call with
                        // request code 0; the result arrives in the activity's
                        // onRequestPermissionsResult, which then asks for background location
                        // (the system ignores a request that has it together with these).
                        ActivityCompat.requestPermissions(Tools.activ_,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Понятно", null);
        // The dialog is returned unshown, so the caller decides when to show it.
        return builder.create();
    }

    /**
     * Returns the exit confirmation unshown. Only the positive button calls
     * MainActivity.close_aplication; the negative button with a null listener just closes the
     * dialog.
     */
    public static Dialog createDialog_exit(Context c) {
        LinearLayout linear = new LinearLayout(c);
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setIcon(android.R.drawable.ic_dialog_info).setView(linear)
                .setTitle("Основное меню")
                .setMessage("Вы действительно хотите закрыть программу?")
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        MainActivity.close_aplication();
                    }
                })
                .setNegativeButton("Нет", null);
        return builder.create();
    }

    /**
     * Returns an unshown dialog about an unfinished payment. Yes sends GET_PAYMENT_TAXOM with opl
     * as price_order. No opens Forma_taxometr instead and sends nothing.
     */
    public static Dialog createDialog_taxom_next_oplata(Context c, String opl) {
        LinearLayout linear = new LinearLayout(c);
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setIcon(android.R.drawable.ic_dialog_info).setView(linear)
                .setTitle("Основное меню")
                .setMessage("Существует не законченая оплата, Хотите завершить оплату?")
                .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The message is built by concatenation: one key mapping to a one-element
                        // array that holds poziv_, pass_, versionName, the current Tools.lon and
                        // Tools.lat, and status_mes 0. For example, opl "350" is inserted as
                        // "price_order":"350".
                        WsService.SendText_w("{\"GET_PAYMENT_TAXOM\":[{\"poziv\":\"" + Tools.poziv_ + "\"," +
                                "\"pass\":\"" + Tools.pass_ + "\",\"price_order\":\"" + opl + "\",\"version\":\"" + Tools.versionName + "\"," +
                                "\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat + "\",\"status_mes\":\"0\"}]}");
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The activity is started from Tools.activ_, not from the Context c passed
                        // in.
                        Intent intent = new Intent(Tools.activ_, Forma_taxometr.class);
                        Tools.activ_.startActivity(intent);
                        dialog.cancel();
                    }
                });
        return builder.create();
    }

    /**
     * Shows parking rows from the server. Each element supplies id_parking, name_parking,
     * name_param and set_zapros. Rows display name_param, and the title shows the first element's
     * name_parking. The dialog cannot be closed by back or by an outside touch, so only a row or
     * the cancel button dismisses it.
     */
    public static void dialog_list_raion(final Context context, JSONArray arrya) {
        // The four arrays are parallel: slot i of each comes from JSON element i. This lets the
        // click index which address all of them at once.
        final String list_name_raion[] = new String[arrya.length()];
        final String list_name_id[] = new String[arrya.length()];
        final String list_name_param[] = new String[arrya.length()];
        final String list_set_zapros[] = new String[arrya.length()];
        if (arrya == null) return;
        for (int i = 0; i < arrya.length(); i++) {
            try {
                JSONObject moveFromServer = arrya.getJSONObject(i);
                list_name_id[i] = moveFromServer.get("id_parking").toString();
                list_name_raion[i] = moveFromServer.get("name_parking").toString();
                list_name_param[i] = moveFromServer.get("name_param").toString();
                list_set_zapros[i] = moveFromServer.get("set_zapros").toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // This overwrites name_param even when it was already read. A row whose set_zapros
                // alone is missing therefore also shows blank.
                list_name_param[i] = "";
            }
        }
        // If a JSON item failed to parse, it shows as a blank row, its set_zapros slot stays null
        // and picking it sends nothing.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, list_name_param);
        LinearLayout linear = new LinearLayout(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title uses list_name_raion[0]; an empty arrya shows the dialog with no name and no rows.
        builder.setIcon(android.R.drawable.ic_dialog_info).setView(linear)
                .setTitle("Стоянка-" + (list_name_raion.length > 0 ? list_name_raion[0] : ""))
                .setCancelable(false).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The outer key of the message is the row's own set_zapros string, so the server
                // data chooses which request a row triggers. For example, a row with set_zapros
                // "X" and id_parking "7" sends {"X":[{"id_parking":"7", ...}]}.
                if (list_set_zapros[which] != null) WsService.SendText_w("{\"" + list_set_zapros[which] + "\":[{\"id_parking\":\"" + list_name_id[which] + "\", \"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\"}]}");
                dialog.cancel();
            }
        })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        // Together with setCancelable(false) on the builder, neither back nor an outside tap
        // closes the dialog.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Lists zones (id, name_zone) to fill one end of a route on Tools.tarif_work. The end is
     * chosen by get_pole. Once both ends hold an id other than -1, the pair is sent as
     * GET_ROUTING_ZONE.
     */
    public static void dialog_otkuda(final Context context, JSONArray arrya) {
        final String list_name_raion[] = new String[arrya.length()];
        final String list_name_id[] = new String[arrya.length()];
        if (arrya == null) return;
        for (int i = 0; i < arrya.length(); i++) {
            try {
                JSONObject moveFromServer = arrya.getJSONObject(i);
                list_name_id[i] = moveFromServer.get("id").toString();
                list_name_raion[i] = moveFromServer.get("name_zone").toString();
            } catch (JSONException e) {
                e.printStackTrace();
                // an unreadable zone shows blank, and picking it leaves its end unset (-1)
                list_name_id[i] = "-1";
                list_name_raion[i] = "";
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, list_name_raion);
        LinearLayout linear = new LinearLayout(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info).setView(linear)
                .setTitle("Выбрать направление")
                .setCancelable(false).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // get_pole tells which route field is being edited: 1 sets the origin
                // (pole_1), 2 sets the destination (pole_2); any other value changes neither.
                int pole = Tools.tarif_work.get_pole();
                if (pole == 1) {
                    // Integer.parseInt throws NumberFormatException if the server id is not a
                    // plain integer.
                    Tools.tarif_work.pole_1 = Integer.parseInt(list_name_id[which]);
                    // The matching button shows the chosen zone's name, so the screen reflects the
                    // stored id.
                    Tools.tarif_work.button_ot_t.setText(list_name_raion[which]);
                }
                if (pole == 2) {
                    Tools.tarif_work.pole_2 = Integer.parseInt(list_name_id[which]);
                    Tools.tarif_work.button_kud_t.setText(list_name_raion[which]);
                }
                // This check runs on every pick. After both ends are set, changing either one
                // sends a new request. For example, with pole_1 = 5 and destination 9 picked,
                // in_id is "5" and out_id is "9"; a later origin pick of 3 sends in_id "3" with
                // out_id "9". Picking an unreadable row puts -1 back into that end and stops
                // sending until a valid zone is chosen.
                if (Tools.tarif_work.pole_1 != -1 && Tools.tarif_work.pole_2 != -1) {
                    WsService.SendText_w("{\"GET_ROUTING_ZONE\":[{\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\", \"in_id\":\"" + Tools.tarif_work.pole_1 + "\",\"out_id\":\"" + Tools.tarif_work.pole_2 + "\",\"version\":\"" + Tools.versionName + "\"," +
                            "\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat + "\",\"status_mes\":\"0\"}]}");
                }
                dialog.cancel();
            }
        })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Shows a list of plain status strings from arrya. The picked string is sent as
     * select_wait_status in SET_WAIT_STATUS. The builder is not cancelable, so only a row or the
     * cancel button closes it.
     */
    public static void dialog_status(final Context context, JSONArray arrya) {
        final String list_status[] = new String[arrya.length()];
        if (arrya == null) return;
        for (int i = 0; i < arrya.length(); i++) {
            try {
                list_status[i] = arrya.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item, list_status);
        LinearLayout linear = new LinearLayout(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info).setView(linear)
                .setTitle("Выбрать состояние")
                .setCancelable(false).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WsService.SendText_w("{\"SET_WAIT_STATUS\":[{\"select_wait_status\":\"" + list_status[which].toString() + "\",  \"poziv\":\"" + Tools.poziv_ + "\", \"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\"}]}");
                dialog.cancel();
            }
        })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Offers one button that places a call to Tel. ACTION_CALL dials straight away, with no dialer
     * screen to confirm, and needs the CALL_PHONE permission at run time. The annotation only
     * silences the lint warning about that. The dialog stays cancelable, so back closes it without
     * calling.
     */
    public static void show_Caller_Dialog(Context context, final String Tel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Вызвать номер: " + Tel)
                .setNegativeButton("Вызов", new DialogInterface.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    public void onClick(DialogInterface dialog, int id) {
                        // The number goes into a tel: URI unchanged; for example, Tel "123"
                        // becomes tel:123.
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Tel));
                        Tools.activ_.startActivity(callIntent);
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * The single button sends SET_CALL_CLIENT with the credentials and current location only. No
     * phone number goes into that message, and the message parameter is not shown.
     */
    public static void show_Caller_Dialog_Client(Context context, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Набор номера клиента.")
                .setNegativeButton("Отправить Вызов?", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        WsService.SendText_w("{\"SET_CALL_CLIENT\":[{\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat + "\",\"status_mes\":\"0\"}]}");
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows Str with one OK button. It cannot be closed by back, so OK is the only way out.
     */
    public static void show_str_Dialog(Context context, final String Str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Str)
                .setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // The match is exact, so this success text closes the app after OK. Any other
                // text, even one with an extra space, only closes the dialog.
                if (Str.equals("Успешно сохраненно!")) {
                    MainActivity.close_aplication();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Update prompt on a custom layout. The first button opens the app's store listing and then
     * closes the app. The second button dismisses the dialog and runs Request_Update_HTTP with
     * url.
     */
    public static void show_Dialog_Box_update(final Context context, final String url) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_dialog_box_update);
        TextView txtDiaTitle = (TextView) dialog.findViewById(R.id.txtDiaTitle_up);
        TextView txtDiaMsg = (TextView) dialog.findViewById(R.id.txtDiaMsg_up);
        Button btnOk1 = (Button) dialog.findViewById(R.id.btnOk_up1);
        Button btnOk2 = (Button) dialog.findViewById(R.id.btnOk_up2);
        // An empty url means no direct download URL, so only the store button is offered.
        if (url.equals("")) {
            btnOk2.setVisibility(View.GONE);
        }
        btnOk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getGooglePlayStoreUrl chooses the market: scheme or the web address. If
                    // startActivity throws, for example because nothing handles the URI, a Toast
                    // is shown instead.
                    Uri uri = Uri.parse(getGooglePlayStoreUrl());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    Tools.activ_.startActivity(goToMarket);
                    getGooglePlayStoreUrl();
                } catch (Exception e) {
                    Toast.makeText(Tools.activ_.getApplicationContext(), "Error...", Toast.LENGTH_LONG).show();
                }
                // These steps run after either outcome of the try, so the app closes whether or
                // not the store opened.
                dialog.cancel();
                MainActivity.close_aplication();
            }
        });
        btnOk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Request_Update_HTTP runner = new Request_Update_HTTP();
                // The URL is handed to the HTTP update task; the dialog is dismissed first so
                // it is not left over the download.
                runner.execute(url);
            }
        });
        dialog.show();
    }

    private static String getGooglePlayStoreUrl() {
        String packageName = Tools.activ_.getApplicationInfo().packageName;
        PackageManager pm = Tools.activ_.getApplicationContext().getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
        if ((goToMarket.resolveActivity(pm) != null)) {
            return "market://details?id=" + packageName;
        }
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * Shows str on the view_dialog_box layout. Its only button dismisses the dialog and then calls
     * MainActivity.close_aplication. The dialog keeps the default cancelable setting, so pressing
     * back just closes it and leaves the app running.
     */
    public static void show_str_Dialog_Box(Context context, String str) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_dialog_box);
        TextView txtDiaTitle = (TextView) dialog.findViewById(R.id.txtDiaTitle);
        TextView txtDiaMsg = (TextView) dialog.findViewById(R.id.txtDiaMsg);
        txtDiaMsg.setText(str);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk_CONECT);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                MainActivity.close_aplication();
            }
        });
        dialog.show();
    }

    /**
     * Lets the user edit the server address and port. The fields are prefilled from the values
     * Tools.loadText returns for ip_adres_base and port_organization. Save stores the edits. The
     * skip button asks for the address again with a GET request.
     */
    public static void show_Editer_IP_Dialog_Box(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_dialog_box_editer_ip);
        final EditText ip_ = (EditText) dialog.findViewById(R.id.editer_ip);
        final EditText port_ = (EditText) dialog.findViewById(R.id.editer_port);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_save_ip);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_propustit);
        ip_.setText(Tools.loadText("ip_adres_base"));
        port_.setText(Tools.loadText("port_organization"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Values are trimmed before saving, so spaces typed around them are not stored. No
                // format check is made, and an empty field is saved as an empty string.
                Tools.saveText("ip_adres_base", ip_.getText().toString().trim());
                Tools.saveText("port_organization", port_.getText().toString().trim());
                Tools.saveText("editer_ip", "");
                Tools.saveText("login_organization", Tools.login_organization);
                // load_tools runs only after all four saves, so it is called with the new values
                // already stored.
                MainActivity.load_tools();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // sendGet_2 gets the script path, the query and the tag "zapros_ip". The login is
                // trimmed first; for example, " abc " gives "logi=abc".
                RequestTask.sendGet_2("zapros_ip_json.php?", "logi=" + Tools.login_organization.trim(), "zapros_ip");
            }
        });
        dialog.show();
    }

    /**
     * Shows str on the dialog_conect_box layout. The first button sends the same zapros_ip GET
     * that the skip button above sends, and the second button only dismisses the dialog.
     */
    public static void show_str_Dialog_Box_conect(Context context, String str) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_conect_box);
        TextView txtDiaTitle = (TextView) dialog.findViewById(R.id.txtDiaTitle_ip);
        TextView txtDiaMsg_ip = (TextView) dialog.findViewById(R.id.txtDiaMsg_ip);
        txtDiaMsg_ip.setText(str);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_zapros_ip);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                RequestTask.sendGet_2("zapros_ip_json.php?", "logi=" + Tools.login_organization.trim(), "zapros_ip");
            }
        });
        Button btn_no = (Button) dialog.findViewById(R.id.btn_propustit);
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Both buttons send GET_PAYMENT. The first includes kol_sec_wait = sek and kol_metrov_route =
     * route; for example, sek 120 and route 3500 give
     * "kol_sec_wait":"120","kol_metrov_route":"3500". The second sends kol_sec_wait "0" and leaves
     * out the route field.
     */
    public static void show_str_Dialog_Box_order_pay(Context context, String title, String message, final int sek, final int route) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_conect_box);
        TextView txtDiaTitle = (TextView) dialog.findViewById(R.id.txtDiaTitle_ip);
        TextView txtDiaMsg_ip = (TextView) dialog.findViewById(R.id.txtDiaMsg_ip);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_zapros_ip);
        txtDiaTitle.setText(title);
        txtDiaMsg_ip.setText(message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                WsService.SendText_w("{\"GET_PAYMENT\":[{\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat + "\",\"status_mes\":\"0\",\"kol_sec_wait\":\"" + String.valueOf(sek) + "\",\"kol_metrov_route\":\"" + String.valueOf(route) + "\"}]}");
            }
        });
        Button btn_no = (Button) dialog.findViewById(R.id.btn_propustit);
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                WsService.SendText_w("{\"GET_PAYMENT\":[{\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat + "\",\"status_mes\":\"0\",\"kol_sec_wait\":\"0\"}]}");
            }
        });
        dialog.show();
    }

    /**
     * Only i == 1 builds a dialog; any other value returns without showing anything. The dialog
     * uses Tools.activ_ because no Context is passed in.
     */
    public static void showCustomDialog(final int i) {
        if (i == 1) {
            final Dialog dialog = new Dialog(Tools.activ_);
            dialog.setContentView(R.layout.dialog_organization);
            // setTitle takes effect here because, unlike the other custom dialogs, this one does
            // not request FEATURE_NO_TITLE.
            dialog.setTitle("Настройки организации");
            final TextView Text_org = (TextView) dialog.findViewById(R.id.name_organization);
            Text_org.setTextColor(Color.BLACK);
            Button btn_org = (Button) dialog.findViewById(R.id.button_save_org);
            btn_org.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is saved as typed, without the trim used elsewhere. Then load_tools
                    // runs and bool_s is reset to 0, in that order.
                    Tools.saveText("login_organization", Text_org.getText().toString());
                    dialog.dismiss();
                    MainActivity.load_tools();
                    MainActivity.bool_s = 0;
                }
            });
            dialog.show();
        }
    }

    /**
     * Custom-layout GPS prompt. The first button opens the system location settings and the second
     * only closes the prompt. While it is shown, calls to either GPS method return without doing
     * anything.
     */
    public static void show_str_Dialog_Box_GPS1() {
        // gps_dialog_allowed acts as a shared guard for both GPS dialogs; each button resets it to
        // true, and since the dialog is not cancelable, a button is the only way out, so the guard
        // cannot stay stuck.
        if (gps_dialog_allowed) {
            gps_dialog_allowed = false;
            final Dialog dialog = new Dialog(Tools.activ_);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.view_dialog_box_gps);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Button btnOk1 = (Button) dialog.findViewById(R.id.btnOk_up1);
            btnOk1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gps_dialog_allowed = true;
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The settings screen is started with FLAG_ACTIVITY_NEW_TASK, unlike the plain
                    // startActivity in show_str_Dialog_Box_GPS2.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Tools.activ_.startActivity(intent);
                    dialog.dismiss();
                }
            });
            Button btnOk2 = (Button) dialog.findViewById(R.id.btnOk_up2);
            btnOk2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gps_dialog_allowed = true;
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * AlertDialog version of the GPS prompt, sharing the same flag as show_str_Dialog_Box_GPS1.
     * Whichever of the two is shown first blocks the other until one of its buttons is tapped.
     */
    public static void show_str_Dialog_Box_GPS2() {
        // If show() throws, gps_dialog_allowed is set back to true so a later GPS dialog can still
        // appear.
        if (gps_dialog_allowed) {
            try {
                gps_dialog_allowed = false;
                AlertDialog.Builder builder = new AlertDialog.Builder(Tools.activ_);
                builder.setCancelable(false).setMessage("Включите GPS")
                        .setPositiveButton("Включить", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                gps_dialog_allowed = true;
                                // No dismiss call is needed here, because an AlertDialog closes
                                // itself after a button listener runs.
                                Tools.activ_.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                builder.setNegativeButton("Отменить", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        gps_dialog_allowed = true;
                        // The cancel path leaves a reminder Toast; location stays off until the
                        // user acts.
                        Toast toast = Toast.makeText(Tools.activ_, "Необходимо включить GPS", Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
                builder.create().show();
            } catch (Exception e) {
                e.printStackTrace();
                gps_dialog_allowed = true;
            }
        }
    }

    /**
     * Reuses the dialog_conect_box layout with the caller's title and message. Only the first
     * button sends SET_REZERV_DIALOG_SAY carrying id_order; the other just closes the dialog and
     * sends nothing.
     */
    public static void show_str_Dialog_Box_order_say_wait(Context context, String title, String message, final String id_order) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_conect_box);
        TextView txtDiaTitle = (TextView) dialog.findViewById(R.id.txtDiaTitle_ip);
        TextView txtDiaMsg_ip = (TextView) dialog.findViewById(R.id.txtDiaMsg_ip);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_zapros_ip);
        txtDiaTitle.setText(title);
        txtDiaMsg_ip.setText(message);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                WsService.SendText_w("{\"SET_REZERV_DIALOG_SAY\":[{\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat + "\",\"status_mes\":\"0\",\"id_order\":\"" + id_order + "\"}]}");
            }
        });
        Button btn_no = (Button) dialog.findViewById(R.id.btn_propustit);
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Balance dialog pinned to the top of the screen. It shows name and balance. When info is not
     * empty, it also takes an amount and sends it as GET_LINK_PAY. It is not cancelable, so one of
     * its buttons must be tapped.
     */
    public static void Dialog_Balans_Qiwi(Context context, String name, String balance, String info) {
        final Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        // The window feature is requested before setContentView further down. Android throws if a
        // feature is requested after content has been set, so this order must be kept.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_balans_pay_qiwi);
        TextView name_balans = (TextView) dialog.findViewById(R.id.name_balans);
        name_balans.setText(name);
        TextView balans_amount = (TextView) dialog.findViewById(R.id.balans_amount);
        balans_amount.setText(balance);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_cancel);
        final EditText order_sum = (EditText) dialog.findViewById(R.id.order_sum);
        // An empty info means online top-up is unavailable: the input and pay button are hidden
        // and cancel becomes "Close".
        if (!info.equals("")) {
            TextView info_pay_qiwi = (TextView) dialog.findViewById(R.id.info_pay_qiwi);
            info_pay_qiwi.setText(info);
        } else {
            LinearLayout layout_qiwi = (LinearLayout) dialog.findViewById(R.id.layout_qiwi);
            layout_qiwi.setVisibility(View.GONE);
            btn_ok.setVisibility(View.GONE);
            btn_no.setText("Закрыть");
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String sum_or = order_sum.getText().toString().trim();
                // Whatever isDigit rejects closes the dialog without sending. "500" passes; "5.5",
                // an empty field and numbers beyond the int range fail. A signed value such as
                // "-5" also passes, because Integer.parseInt accepts it.
                if (isDigit(sum_or)) {
                    WsService.SendText_w("{\"GET_LINK_PAY\":[{\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat + "\",\"sum_pay\":\"" + sum_or + "\"}]}");
                }
                dialog.cancel();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Decides by whether Integer.parseInt accepts the whole string, not by checking each
     * character. The NumberFormatException is caught inside, so callers get false instead of an
     * exception. Integer.parseInt(null) throws that same exception, so null also returns false.
     */
    private static boolean isDigit(String s) throws NumberFormatException {
        try {
            Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
