/*
 * Dispatches each JSON text pushed from the server to the screens, dialogs, static handlers and
 * replies of the driver app, choosing the action by the top-level keys of the object.
 * Message_refresh_Form_Socket parses msg.obj as a string and then tests one key after another.
 * Most keys are tested independently, so one message can open several forms. A REGISTRATION
 * message is handled alone and returns early. The handler shares state across messages through
 * static fields in Tools and MainActivity and through old_code here. Replies go out either
 * directly through WsService.SendText_w or by posting to MainActivity.Message_send_web via
 * SendText_w.
 */
package com.ralnevia.taxiweb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ralnevia.taxiweb.dialogs.Dialog_info;
import com.ralnevia.taxiweb.dialogs.ListAutoDialog;
import com.ralnevia.taxiweb.dialogs.Payment_order;
import com.ralnevia.taxiweb.dialogs.Person_order_2;
import com.ralnevia.taxiweb.dialogs.Report_say_order;
import com.ralnevia.taxiweb.dialogs.dialog_form;
import com.ralnevia.taxiweb.finance.ReportDialog;
import com.ralnevia.taxiweb.form_image.ImagesDialog;
import com.ralnevia.taxiweb.form_parking.Raions_form;
import com.ralnevia.taxiweb.form_parking.susp_form;
import com.ralnevia.taxiweb.form_taxom.Forma_taxometr;
import com.ralnevia.taxiweb.form_work_driver.tarif_work_table;
import com.ralnevia.taxiweb.form_work_driver.work_driver_form;
import com.ralnevia.taxiweb.forums.Forums_activity;
import com.ralnevia.taxiweb.forums.Forums_under_activity;
import com.ralnevia.taxiweb.messages.message_form;
import com.ralnevia.taxiweb.order_wait.Report_order_wait;
import com.ralnevia.taxiweb.pinta.ws_service.WsManager;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;
import com.ralnevia.taxiweb.tarif_order.Activity_adapter_tarifs;
import com.ralnevia.taxiweb.tarif_order.Smens;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message_command_list
{
    /**
     * Set true only when an incoming order form is opened, so that a GET_RAIONS part of the same
     * message does not refresh the queue tab. Reset to false at the start of every message.
     */
    static Boolean not_refresh_raion = false;
    /**
     * Status code from the previous non-order GET_STATUS_POZIV message. It is kept across messages
     * so the handler can detect the change from 3 to -1 that switches to the order search tab. It
     * starts at 0 as a static int.
     */
    static int old_code;
    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class. All
     * UI work below therefore runs on that thread, and callers deliver server text by sending a
     * Message whose obj is a String.
     */
    @SuppressLint("HandlerLeak")
    public static Handler Message_refresh_Form_Socket = new Handler()
    {
        /*****************************************
         * Обновление формы при получении команды
         ******************************************/
        @Override
        @SuppressLint("MissingPermission")
        public void handleMessage(Message msg)
        {
            // msg.obj must be a String. Any other type throws ClassCastException here, which the
            // JSONException catch at the end does not handle.
            final String json_string=(String)msg.obj;
            // Cleared per message so that a flag set while handling an earlier order cannot
            // suppress the district refresh of a later message.
            not_refresh_raion = false;
            try
            {
                // Any incoming message clears the wait-for-OK flag, whatever keys it carries.
                if(Tools.nextWaitForOK)
                {
                    Tools.nextWaitForOK = false;
                }
                // Malformed text throws JSONException here and jumps to the final catch, so
                // nothing in the message is processed.
                JSONObject jObj_main=new JSONObject(json_string);
                // REGISTRATION is handled exclusively. Its block ends in a return, so no other key
                // in the same message is examined, apart from TASK_POZIV, which is checked inside
                // the block.
                if(jObj_main.has("REGISTRATION"))
                {
                    // Notifies the image form on every REGISTRATION message, whatever first_form
                    // value it holds.
                    ImagesDialog.Message_finish.sendMessage(ImagesDialog.Message_finish.obtainMessage());
                    String photo = "";
                    /******************** УСПЕШНАЯ АВТОРИЗАЦИЯ ***************************/
                    if (jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("first_form", -100) == 1)
                    {
                        // Photo errors are caught locally so a bad base64 string cannot stop the
                        // subscriptions and status report that follow.
                        try {
                            //Получение фото водителя в base64
                            photo = jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optString("photo_driver");
                            //Загрузка фото в ImageView, если строка не пустая
                            if (!photo.equals("")) {
                                // The decoded photo is shown at once and the same base64 text is
                                // saved under photo_title for later use.
                                MainActivity.imageView_photo.setImageBitmap(MainActivity.fromBase64(photo));
                                Tools.saveText("photo_title",photo);
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                        //*************************************
                        // Подписка на город и класс авто
                        if (jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("city", -1) > 0) {
                            WsManager.getWsManager().subscribe(Tools.activ_, "city:"
                                    + jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("city", -1));
                        }
                        if (jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("klasavt", -1) > 0) {
                            WsManager.getWsManager().subscribe(Tools.activ_, "klasavt:"
                                    + jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("klasavt", -1));
                        }
                        // The combined channel needs both ids to be positive. With city 5 and
                        // klasavt 2 the three subscriptions are city:5, klasavt:2 and
                        // city_klasavt:5_2.
                        if ((jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("klasavt", -1) > 0) &&
                                (jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("city", -1) > 0)) {
                            WsManager.getWsManager().subscribe(Tools.activ_, "city_klasavt:"
                                    + jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("city", -1)
                                    + "_" + jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("klasavt", -1));
                        }

                        // Refreshes the coordinates from the service location when one exists.
                        // Otherwise the previously stored Tools.lat and Tools.lon strings are sent
                        // unchanged.
                        if(WsService.location_def != null)
                        {
                            Tools.lat = Double.toString(WsService.location_def.getLatitude());
                            Tools.lon = Double.toString(WsService.location_def.getLongitude());
                        }
                        /*
                        Отметка на сервере о том, что мы на связи
                       */
                            WsService
                                    .SendText_w(Tools.command_GET_STATUS_2[0] + Tools.poziv_
                                            + Tools.command_GET_STATUS_2[1] + Tools.pass_+
                                            Tools.command_GET_STATUS_2[2] + Tools.lat +
                                            Tools.command_GET_STATUS_2[3] + Tools.lon +
                                            Tools.command_GET_STATUS_2[4] + Tools.speed +
                                            Tools.command_GET_STATUS_2[5] + Tools.gradus +
                                            Tools.command_GET_STATUS_2[6] + Tools.versionName +
                                            Tools.command_GET_STATUS_2[7]);
                        // Marks the first check as done. The other first_form branches set it to
                        // false.
                        Tools.first_check = true;
                    }
                    /******************** ПОКАЗ ДИАЛОГА С СЕРВЕРА **************/
                    if ((jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("first_form", -100)==2))
                    {
                        Tools.first_check = false;
                        Intent intent = new Intent(Tools.activ_, Dialog_info.class);
                        // The whole first REGISTRATION row is handed to Dialog_info as JSON text,
                        // so the dialog reads its own fields from it.
                        intent.putExtra("json_dialog", jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).toString());
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context is
                        // not in the foreground.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Tools.activ_.startActivity(intent);
                    }
                    /********************* ЗАПРОС НА ПОЛУЧЕНИЕ НАЗВАНИЯ ФОТО МАШИНЫ  ******************/
                    if ((jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("first_form", -100)==3))
                    {
                        // Clears the photo result flag before asking the server, so a later reply
                        // can set it again.
                        Tools.bool_result_foto = false;
                        // Uses its own opening for the call sign field and then reuses pieces 1 to
                        // 7 of command_GET_STATUS_2, so the request carries the same credential
                        // and position fields as the status request.
                        WsService
                                .SendText_w("{\"GET_NAME_FOTO_CAR\":[{\"poziv\":\"" + Tools.poziv_
                                        + Tools.command_GET_STATUS_2[1] + Tools.pass_+
                                        Tools.command_GET_STATUS_2[2] + Tools.lat +
                                        Tools.command_GET_STATUS_2[3] + Tools.lon +
                                        Tools.command_GET_STATUS_2[4] + Tools.speed +
                                        Tools.command_GET_STATUS_2[5] + Tools.gradus +
                                        Tools.command_GET_STATUS_2[6] + Tools.versionName +
                                        Tools.command_GET_STATUS_2[7]);
                        Tools.first_check = false;
                    }
                    /******************** НЕТ РЕГИСТРАЦИИ ***************************/
                    if ((jObj_main.getJSONArray("REGISTRATION").getJSONObject(0).optInt("first_form", -100)==0))
                    {
                        Tools.first_check = false;
                        // Guarded against a null activity, unlike most other branches, which call
                        // Tools.activ_ directly.
                        if(Tools.activ_!=null)
                        {
                            Tools.activ_.regDialog();
                        }
                    }
                    /************************** Пришла новая задача ДИСПА ****************/
                    if (jObj_main.has("TASK_POZIV"))
                    {
                        String task_mes = jObj_main.getJSONArray("TASK_POZIV").getJSONObject(0).optString("text_mes");
                        MainActivity.task(task_mes);
                    }
                    // Ends handling for a registration message. Keys such as GET_RAIONS or
                    // MESSAGE_POZIV sent alongside it are ignored.
                    return;
                }
                /**************************************************
                 * СТАТУС ПОЗЫВНОГО
                 */
                if (jObj_main.has("GET_STATUS_POZIV"))
                {
                    // Status is processed only when Tools.poziv_for_reg is empty. Otherwise the
                    // registration dialog is shown and the status data are ignored.
                    if (Tools.poziv_for_reg.equals(""))
                    {
                        /**************************************************
                         * СТАТУС РАБОТЫ ВОДИЛЫ обрабатывается в форме
                         */
                        int code_status = jObj_main.getJSONArray("GET_STATUS_POZIV").getJSONObject(0).optInt("code", -100);
                        //*************************************************
                        /*
                            ПРИШЕЛ ЗАКАЗ
                         */
                        if (code_status==-2 || code_status==-4)
                        {
                            // screen and focused travel to the server as the strings "true" or
                            // "false" inside the reply JSON, not as booleans.
                            String val_screen = "false";
                            if (Tools.activ_.isInteractive())
                                val_screen = "true";
                            String val_focu = "false";
                            // When the main window lacks focus, a short Dialog_info notice about
                            // the new order is raised before the order form itself.
                            if (MainActivity.isWindowFocused) {
                                val_focu = "true";
                            }else {
                                //Окно не в фокусе - показ диалога о новом заказе
                                Intent intent = new Intent(Tools.activ_, Dialog_info.class);
                                intent.putExtra("json_dialog", "{\"head\":\"Заказ\", \"text\":\"Новый Заказ\", \"tip\":\"1\",\"time_life\":\"6\"}");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Tools.activ_.startActivity(intent);
                            }
                        // Only one order form may be open. When Tools.Zakaz_forma is null, the
                        // order is shown and accepted with code 0. Otherwise it is answered with
                        // code -1 and no form opens.
                        if (Tools.Zakaz_forma==null)
                            {
                                Intent intent = new Intent(Tools.activ_, Person_order_2.class);
                                // Passes the full status row to Person_order_2 as JSON text. The
                                // same row supplies the id echoed in the reply.
                                intent.putExtra("json_data", jObj_main.getJSONArray("GET_STATUS_POZIV").getJSONObject(0).toString());
                                // setFlags replaces any earlier flags, so CLEAR_TOP is set first
                                // and NEW_TASK is then added on top of it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                Tools.activ_.startActivity(intent);
                                // Prevents a GET_RAIONS list arriving in this same message from
                                // redrawing the queue tab while the order form opens.
                                not_refresh_raion = true;
                                // Reply with code 0. The id defaults to "-1" when the row has no
                                // id, and the reply includes credentials, version and the two
                                // visibility strings.
                                WsService.SendText_w("{\"RESULT_PERSON_ORDER\":[{\"code\":0, \"id_order\":\"" +
                                        jObj_main.getJSONArray("GET_STATUS_POZIV").getJSONObject(0).optString("id", "-1") + "\"," +
                                        " \"poziv\":\"" + Tools.poziv_
                                        + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\"," +
                                        "\"name\":\"android\",\"screen\":\"" + val_screen + "\",\"focused\":\"" + val_focu + "\"}]}");
                            }
                            else
                            {
                                // Same reply with code -1, sent when an order form is already
                                // open.
                                WsService.SendText_w("{\"RESULT_PERSON_ORDER\":[{\"code\":-1, \"id_order\":\"" +
                                        jObj_main.getJSONArray("GET_STATUS_POZIV").getJSONObject(0).optString("id", "-1") + "\"," +
                                        " \"poziv\":\"" + Tools.poziv_
                                        + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\"," +
                                        "\"name\":\"android\",\"screen\":\"" + val_screen + "\",\"focused\":\"" + val_focu + "\"}]}");
                            }
                        }
                        else
                            {
                            /**************************************************
                             * Обновление иконки статуса работы
                             */
                            if (jObj_main.getJSONArray("GET_STATUS_POZIV").getJSONObject(0).optInt("buy_tarif", -1) >0)
                            {
                                MainActivity.hRefreshs_message_icon_work_status_2.sendMessage(MainActivity
                                        .hRefreshs_message_icon_work_status_2.obtainMessage());
                            }
                            else
                            {
                                MainActivity.hRefreshs_message_icon_work_status_1.sendMessage(
                                        MainActivity.hRefreshs_message_icon_work_status_1.obtainMessage());
                            }

                            // The open work form receives the code and the full row and decides
                            // for itself what to redraw.
                            work_driver_form.refresh_open_form(code_status, jObj_main.getJSONArray("GET_STATUS_POZIV").getJSONObject(0));

                            /*************************************************************
                             * Переключение на закладку ПОИСК ЗАКАЗОВ
                             */
                            if (old_code==3 && code_status==-1 && !MainActivity.tabHost .getCurrentTabTag()
                                    .equals("tag2")) {
                                MainActivity.tabHost .setCurrentTab(1);
                            }
                            // Updated only in this non-order branch, so incoming-order codes -2
                            // and -4 never overwrite the remembered status.
                            old_code = code_status;
                        }
                    }
                    else
                    {
                        Tools.first_check = false;
                        if(Tools.activ_!=null)
                        {
                            Tools.activ_.regDialog();
                        }
                    }
                }
                /**************************************************************
                 * РАЙОНЫ ДЛЯ ОЧЕРЕДИ
                * *************************************************************/
                if (jObj_main.has("GET_RAIONS"))
                {
                    // An empty district list hides the order search tab at index 1.
                    if (jObj_main.getJSONArray("GET_RAIONS").length()==0)
                    {
                        //Скрытие формы "ПОИСК ЗАКАЗОВ"
                        MainActivity.tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
                    }
                    else {
                        // Skipped when this message has just opened an order form, so the tab and
                        // its list stay unchanged in that case.
                        if (!not_refresh_raion)
                        {
                            //Показ формы "ПОИСК ЗАКАЗОВ"
                            MainActivity.tabHost.getTabWidget().getChildTabViewAt(1).setVisibility(View.VISIBLE);
                            Raions_form.refresh_raions_(jObj_main.getJSONArray("GET_RAIONS"));
                            // The client and car counts are refreshed only while the search tab is
                            // the one on screen.
                            if (MainActivity.tabHost.getCurrentTabTag().equals("tag2")) {
                                Raions_form.refresh_count_client_avto();
                            }
                        }
                    }
                }
                /*****
                 * ПРОСМОТР БАЛАНСА
                 * *////
                if (jObj_main.has("GET_PROFIL_BALANS")) {
                    // Opens the balance dialog with three server strings. A missing field becomes
                    // an empty string through optString.
                    dialog_form.Dialog_Balans_Qiwi(Tools.activ_,
                            jObj_main.getJSONArray("GET_PROFIL_BALANS").getJSONObject(0).optString("head_balans"),
                            jObj_main.getJSONArray("GET_PROFIL_BALANS").getJSONObject(0).optString("text_balans"),
                            jObj_main.getJSONArray("GET_PROFIL_BALANS").getJSONObject(0).optString("text_pay"));
                }
                /*****
                 * ПОЛУЧЕНИЕ ССЫЛКИ НА ПОПОЛНЕНИЕ
                 * *////
                if (jObj_main.has("GET_LINK_PAY")) {
                    String link_qiwi = jObj_main.getJSONArray("GET_LINK_PAY").getJSONObject(0).optString("link_pay");
                    // Blank or whitespace-only links are ignored. A non-blank link is opened with
                    // ACTION_VIEW only if some installed app can handle it. Otherwise the failure
                    // is only logged.
                    if (!link_qiwi.trim().equals("")) {
                        Uri link = Uri.parse(link_qiwi);
                        Intent intent = new Intent(Intent.ACTION_VIEW, link);
                        if (intent.resolveActivity(Tools.activ_.getPackageManager()) != null) {
                            Tools.activ_.startActivity(intent);
                        }
                        else {
                            Log.d("Intent", "Не получается обработать намерение!");
                        }
                    }
                }
                /*****
                 * ЦЕНА РАЙОНА
                 * ***/
                if (jObj_main.has("ROUTING_ZONE_PAY")) {
                    // The price is handed to the tariff table screen through its handler. For
                    // example, pay 150 becomes the text "Цена: 150".
                    Message msgs = tarif_work_table.Message_set_text.obtainMessage();
                    msgs.obj = "Цена: " + jObj_main.getJSONArray("ROUTING_ZONE_PAY").getJSONObject(0).optString("pay");
                    tarif_work_table.Message_set_text.sendMessage(msgs);
                }
                /**************************************************************
                 * СПИСОК ТАРИФОВ
                 * *************************************************************
                 */
                if (jObj_main.has("LIST_ORDER_TARIF_DRIVERS"))
                {
                    // optJSONArray returns null when the key does not hold an array. The loop
                    // below then fails on length().
                    JSONArray arr_mess = jObj_main.optJSONArray("LIST_ORDER_TARIF_DRIVERS");

                    // The shared tariff list is cleared before filling, so it holds only this
                    // message's rows.
                    MainActivity.tarifs.clear();
                    int id;
                    String prices, distantion_min, name, str_,
                            time_distantion;
                    int count_order, buy_tarif_id;
                    int i = 0, size = arr_mess.length();
                    for (i = 0; i < size; i++) {

                        JSONObject mess_row = arr_mess.getJSONObject(i);

                        // getInt and getString throw JSONException on a missing or mistyped field.
                        // That ends the whole handler and leaves the rows added so far in
                        // MainActivity.tarifs.
                        id = mess_row.getInt("id");
                        prices = mess_row.getString("prices");
                        name = mess_row.getString("name");
                        str_ = mess_row.getString("str_");
                        time_distantion = mess_row.getString("time_distantion");
                        distantion_min = mess_row.getString("distantion_min");
                        count_order = mess_row.getInt("count_order");
                        buy_tarif_id = mess_row.getInt("buy_tarif_id");
                        Smens smens = new Smens(id, prices, name, str_, time_distantion,
                                distantion_min, count_order, buy_tarif_id);
                        MainActivity.tarifs.add(smens);
                    }
                    // The rows are shared through the static MainActivity.tarifs. The intent
                    // itself carries only int_value 0.
                    Intent intent_tarifs = new Intent(Tools.activ_, Activity_adapter_tarifs.class);
                    intent_tarifs.putExtra("int_value", 0);

                    Tools.activ_.startActivity(intent_tarifs);
                }

                /*****
                 * ПОЛУЧЕНИЕ ЗАПРОСА НА ЗАНЯТИЕ РАЙОНА
                 * *////
                if (jObj_main.has("LIST_ZAPROS_RAION")) {
                    // The district request dialog uses Raions_form.th_ as its context rather than
                    // the main activity.
                    dialog_form.dialog_list_raion(Raions_form.th_, jObj_main.getJSONArray("LIST_ZAPROS_RAION"));
                }
                /*************************************************************************
                 * СПИСОК РАЙОНОВ
                 */
                if (jObj_main.has("LIST_ZONE"))
                {
                    // The zone list dialog is attached to Tools.tarif_work.
                    dialog_form.dialog_otkuda(Tools.tarif_work, jObj_main.getJSONArray("LIST_ZONE"));
                }
                /************************** Пришла новая задача ДИСПА ****************/
                if (jObj_main.has("TASK_POZIV"))
                {
                    // Shows a dispatcher task for messages outside REGISTRATION. The registration
                    // block handles its own copy before returning.
                    String task_mes = jObj_main.getJSONArray("TASK_POZIV").getJSONObject(0).optString("text_mes");
                    MainActivity.task(task_mes);
                }
                /******
                 * СПИСОК СООБЩЕНИЙ
                 * *////
                if (jObj_main.has("MESSAGE_POZIV"))
                {
                    // The chat icon is flagged only when the chat tab (index 2) is not the current
                    // one.
                    if (MainActivity.tabHost.getCurrentTab() != 2)
                    {
                        MainActivity.hRefreshs_message_icon_chat.sendMessage(MainActivity.hRefreshs_message_icon_chat.obtainMessage());
                    }
                    // The ring type sent to the main screen is 2 for messages headed "Server" and
                    // 3 for all others.
                    Message msgs_ring = MainActivity.Message_ring_call.obtainMessage();
                    final JSONObject jObj_mess = jObj_main.getJSONArray("MESSAGE_POZIV").getJSONObject(0);
                    String head_mes = jObj_mess.optString("head_mes");
                    if (head_mes.equals("Server"))
                        msgs_ring.obj = 2;
                    else
                        msgs_ring.obj = 3;
                    MainActivity.Message_ring_call.sendMessage(msgs_ring);

                    String mes_call = null;
                    // tip_mes defaults to 0 when missing.
                    int tip_mes = jObj_mess.optInt("tip_mes", 0);

                    //0- простое сообщение
                    if (tip_mes == 0) {
                        mes_call = "{\"RESULT_MESSAGE\":[{\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\""
                                + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\"," +
                                "\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat + "\",\"status_mes\":\"0\"}]}";
                    }
                    // The receipt text is assigned here regardless of tip_mes, so the same
                    // RESULT_MESSAGE with status_mes 0 is sent for every message type.
                    mes_call = "{\"RESULT_MESSAGE\":[{\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\""
                            + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\"," +
                            "\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat + "\",\"status_mes\":\"0\"}]}";
                    // Sends the receipt through the main activity's send handler, not directly
                    // through WsService.
                    SendText_w(mes_call);

                    Message msgs = MainActivity.Message_ring_call.obtainMessage();
                    // The whole top-level object, not just the first row, goes to the chat form so
                    // it can read MESSAGE_POZIV itself. Handler.sendMessage retargets the message
                    // to the chat handler.
                    msgs.obj = jObj_main;
                    message_form.Message_refresh_chat.sendMessage(msgs);
                }
                /**************************************************************
                 * ФОРМА ОПЛАТЫ зоказа ИЗ ВОДИЛЫ
                 * *************************************************************
                 */
                if (jObj_main.has("FORM_PAYMENT"))
                {
                    // Opens the payment form with the first FORM_PAYMENT row as JSON text.
                    Intent intent = new Intent(Tools.activ_, Payment_order.class);
                    intent.putExtra("json_data_payment",  jObj_main.getJSONArray("FORM_PAYMENT").getJSONObject(0).toString());
                    Tools.activ_.startActivity(intent);
                }
                /**************************************************************
                 * ФОРМА ОПЛАТЫ закАЗА ИЗ ТАКСОМЕТРА
                 * *************************************************************
                 */
                if (jObj_main.has("FORM_PAYMENT_TAXOM"))
                {
                    /******************************
                     * Закрываем форму таксометра
                     */
                    if (Forma_taxometr.activ_ != null)
                    {
                        ((Forma_taxometr)Forma_taxometr.activ_).on_CLOSE_SCHET();
                        Forma_taxometr.activ_.finish();
                        Forma_taxometr.activ_ = null;
                    }
                    /******************************
                     * Показываем дилог оплаты
                     */
                    Intent intent = new Intent(Tools.activ_, Payment_order.class);
                    // The payment form receives the FORM_PAYMENT_TAXOM row in the same extra name
                    // as the plain payment case, so it handles both sources in one way.
                    intent.putExtra("json_data_payment",  jObj_main.getJSONArray("FORM_PAYMENT_TAXOM").getJSONObject(0).toString());
                    Tools.activ_.startActivity(intent);
                }
                /**************************************************************
                 * СПИСОК УСЛУГ для каталога
                 * *************************************************************/
                if (jObj_main.has("GET_USLUGA_DRIVERS"))
                {
                    // Builds three parallel lists of service name, set code and id for the
                    // catalogue screen.
                    JSONArray arr_list = jObj_main.getJSONArray("GET_USLUGA_DRIVERS");
                    JSONObject mess_row;
                    int i=0;
                    ArrayList<String> list1 = new ArrayList();
                    ArrayList<String> list2 = new ArrayList();
                    ArrayList<String> list3 = new ArrayList();
                    for (i=0; i<arr_list.length(); i++)
                    {
                        try
                        {
                            mess_row = arr_list.getJSONObject(i);
                        }catch (JSONException e) {e.printStackTrace(); mess_row=null;}

                        try
                        {
                            // all three are read before any is added, so the lists stay in step
                            String name_usluga = mess_row.getString("name_usluga"), kod_set = mess_row.getString("kod_set"), kod_id = mess_row.getString("kod_id");
                            list1.add(name_usluga);
                            list2.add(kod_set);
                            list3.add(kod_id);
                        }catch (JSONException e) {e.printStackTrace();}
                    }
                    // Index i in list1, list2 and list3 describes the same service, so the
                    // receiving screen can pair them by position.
                    Intent act = new Intent(Tools.activ_, Uslugi_drivers.class);
                    act.putStringArrayListExtra("list1", list1);
                    act.putStringArrayListExtra("list2", list2);
                    act.putStringArrayListExtra("list3", list3);
                    Tools.activ_.startActivity(act);
                }
                /**************************************************************
                 * РАСПИСАНИЕ ИТОГОВОЕ
                 * *************************************************************
                 */
                if (jObj_main.has("LIST_TARIF_TABLE"))
                {
                    // The zone names come from ZONE_LIST, which must be present whenever
                    // LIST_TARIF_TABLE is. The array is sized to it exactly, one name per zone.
                    JSONArray arr_list = jObj_main.optJSONArray("ZONE_LIST");
                    Tools.raions = new String[arr_list.length()];
                    for (int i=0; i<arr_list.length();i++)
                    {
                        Tools.raions[i] = arr_list.getJSONObject(i).getString("name_zone");
                    }
                    // The rate table is handed over through the static Tools.zone_rate, not the
                    // intent.
                    Tools.zone_rate = jObj_main.optJSONArray("LIST_TARIF_TABLE");
                    Intent intent = new Intent(Tools.activ_, tarif_work_table.class);
                    Tools.activ_.startActivity(intent);
                }
                /**************************************************************
                 * DIALOG
                 * *************************************************************
                 */
                if (jObj_main.has("MESS_DIALOG")) {
                    Intent intent = new Intent(Tools.activ_, Dialog_info.class);
                    // Any server dialog row is shown through the same Dialog_info screen used for
                    // registration notices.
                    intent.putExtra("json_dialog", jObj_main.getJSONArray("MESS_DIALOG").getJSONObject(0).toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Tools.activ_.startActivity(intent);
                }

                /******
                 * СПИСОК ТЕЛЕФОНОВ ДИСПЕТЧЕРОВ
                 * *///
                if (jObj_main.has("LIST_CALL_DISP"))
                {
                    // The array's JSON text is stripped of its bracket and quote pair to get a
                    // bare string. For example, ["0123"] becomes 0123.
                    String str_json = jObj_main.getJSONArray("LIST_CALL_DISP").toString();
                    str_json = str_json.replace("[\"", "");
                    str_json = str_json.replace("\"]", "");
                    str_json = str_json.trim();
                    dialog_form.show_Caller_Dialog(Tools.activ_, str_json);
                }
                /******
                 * СПИСОК ТЕЛЕФОНОВ КЛИЕНТОВ
                 * *///
                if (jObj_main.has("LIST_CALL_CLIENT"))
                {
                    String str_json = "";
                    // The client caller dialog is opened with an empty argument. No data from
                    // LIST_CALL_CLIENT are passed.
                    dialog_form.show_Caller_Dialog_Client(Tools.activ_, str_json);
                }
                /******
                 * СПИСОК ТЕЛЕФОНОВ КЛИЕНТА
                 * *///
                if (jObj_main.has("RESULT_CALL_CLIENT"))
                {
                    // Uses the same bracket and quote stripping as LIST_CALL_DISP and then dials
                    // the result at once.
                    String str_json = jObj_main.getJSONArray("RESULT_CALL_CLIENT").toString();
                    str_json = str_json.replace("[\"", "");
                    str_json = str_json.replace("\"]", "");
                    str_json = str_json.trim();
                    // ACTION_CALL places the call directly. The MissingPermission suppression on
                    // handleMessage covers this call.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+str_json));
                    Tools.activ_.startActivity(intent);
                }
                /*****
                 * СПИСОК ОТМЕТОК информационной СИГНАЛ ВОДИЛЕ ОТ ДИСПА
                 * *////
                if (jObj_main.has("LIST_WAIT_STATUS"))
                {
                    // Hands the whole status list to the status dialog.
                    dialog_form.dialog_status(Tools.activ_, jObj_main.getJSONArray("LIST_WAIT_STATUS"));
                }
                /**************************************************************
                 * ПОЛУЧЕНИЕ ОТЧЕТА ПО ВОДИЛЕ
                 * *************************************************************
                 */
                if (jObj_main.has("LIST_REPORT_ORDER"))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Tools.activ_);
                    // The top-level information text becomes the message of the confirmation
                    // dialog shown before the report.
                    String str_dop = jObj_main.optString("information");
                    JSONArray arr_list = jObj_main.optJSONArray("LIST_REPORT_ORDER");
                    ArrayList<String> list1 = new ArrayList();
                    ArrayList<String> list2 = new ArrayList();
                    ArrayList<String> list3 = new ArrayList();
                    ArrayList<String> list4 = new ArrayList();
                    ArrayList<String> list5 = new ArrayList();
                    ArrayList<String> list6 = new ArrayList();
                    ArrayList<String> list7 = new ArrayList();
                    ArrayList<String> list8 = new ArrayList();
                    ArrayList<String> list9 = new ArrayList();
                    ArrayList<String> list10 = new ArrayList();
                    float summ_all = 0.0f;
                    // Each row adds one entry to each of the ten lists, so index i refers to the
                    // same order in all of them.
                    for (int i = 0; i < arr_list.length(); i++)
                    {
                        jObj_main = arr_list.getJSONObject(i);
                        list1.add(jObj_main.getString("id"));
                        list2.add(jObj_main.getString("adress"));
                        list3.add(jObj_main.optString("dop_inform"));
                        list4.add(jObj_main.getString("name_tarif"));
                        list5.add(jObj_main.getString("payment"));
                        list6.add(jObj_main.getString("adress_kuda"));
                        list7.add(jObj_main.getString("time_order"));
                        // list8 receives an empty string for each row only to keep the ten lists
                        // the same length. list7 and list9 both carry time_order.
                        list8.add("");
                        list9.add(jObj_main.getString("time_order"));
                        list10.add(jObj_main.getString("tip_sum"));
                        // Payments are summed with optDouble, so a missing or non-numeric payment
                        // adds 0. For example, rows paying 150 and 200.5 give 350.5.
                        summ_all = summ_all + (float) jObj_main.optDouble("payment", 0);
                    }

                    // The dialog cannot be dismissed by back or outside taps. Only its two buttons
                    // close it.
                    builder.setTitle("Отчет по запросу")
                            .setCancelable(false)
                            .setMessage(str_dop)
                            .setPositiveButton("Продолжить",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            // The lists are built once, captured by this listener
                                            // and sent only if the driver presses Continue. Cancel
                                            // passes a null listener and just closes the dialog.
                                            Intent intent = new Intent(Tools.activ_, ReportDialog.class);
                                            intent.putStringArrayListExtra("list1", list1);
                                            intent.putStringArrayListExtra("list2", list2);
                                            intent.putStringArrayListExtra("list3", list3);
                                            intent.putStringArrayListExtra("list4", list4);
                                            intent.putStringArrayListExtra("list5", list5);
                                            intent.putStringArrayListExtra("list6", list6);
                                            intent.putStringArrayListExtra("list7", list7);
                                            intent.putStringArrayListExtra("list8", list8);
                                            intent.putStringArrayListExtra("list9", list9);
                                            intent.putStringArrayListExtra("list10", list10);
                                            Tools.activ_.startActivity(intent);
                                            dialog.cancel();
                                        }
                                    })
                            .setNegativeButton("Отмена", null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                /**************************************************************
                 * ПОЛУЧЕНИЕ ЗАКАЗОВ ИЗ ОТЧЕТА EVENT_Wait_FORM_TWO
                 * *************************************************************
                 */
                if (jObj_main.has("LIST_WAITS_ORDER_LIST"))
                {
                    // Eleven parallel lists, one per field of each waiting order, including
                    // coordinates, distance and rating, all indexed by row position.
                    JSONArray arr_list = jObj_main.optJSONArray("LIST_WAITS_ORDER_LIST");
                    ArrayList<String> list1 = new ArrayList<String>();
                    ArrayList<String> list2 = new ArrayList<String>();
                    ArrayList<String> list3 = new ArrayList<String>();
                    ArrayList<String> list4 = new ArrayList<String>();
                    ArrayList<String> list5 = new ArrayList<String>();
                    ArrayList<String> list6 = new ArrayList<String>();
                    ArrayList<String> list7 = new ArrayList<String>();
                    ArrayList<String> list8 = new ArrayList<String>();
                    ArrayList<String> list9 = new ArrayList<String>();
                    ArrayList<String> list10 = new ArrayList<String>();
                    ArrayList<String> list11 = new ArrayList<String>();
                    for (int i=0; i<arr_list.length(); i++)
                    {
                        jObj_main = arr_list.getJSONObject(i);
                        list1.add(jObj_main.getString("id"));
                        list2.add(jObj_main.getString("adress"));
                        // additional_order is read with optString, so it may be absent. Every
                        // other field uses getString and aborts the handler when missing.
                        list3.add(jObj_main.optString("additional_order"));
                        list4.add(jObj_main.getString("name_tarif"));
                        list5.add(jObj_main.getString("sum_disp"));
                        list6.add(jObj_main.getString("adress_kuda"));
                        list7.add(jObj_main.getString("distantion"));
                        list8.add(jObj_main.getString("lon"));
                        list9.add(jObj_main.getString("lat"));
                        list10.add(jObj_main.getString("time_order_wait"));
                        list11.add(jObj_main.getString("rating"));
                    }
                    Intent intent = new Intent(Tools.activ_, Report_order_wait.class);
                    intent.putStringArrayListExtra("list1", list1);
                    intent.putStringArrayListExtra("list2", list2);
                    intent.putStringArrayListExtra("list3", list3);
                    intent.putStringArrayListExtra("list4", list4);
                    intent.putStringArrayListExtra("list5", list5);
                    intent.putStringArrayListExtra("list6", list6);
                    intent.putStringArrayListExtra("list7", list7);
                    intent.putStringArrayListExtra("list8", list8);
                    intent.putStringArrayListExtra("list9", list9);
                    intent.putStringArrayListExtra("list10", list10);
                    intent.putStringArrayListExtra("list11", list11);
                    Tools.activ_.startActivity(intent);
                }

                /*************************************************************************
                 * Диалог заказа из предвара
                 ********************/
                if (jObj_main.has("REZERV_DIALOG_SAY"))
                {
                    // All three values come from the first row. Missing ones become empty strings.
                    String head_str = jObj_main.getJSONArray("REZERV_DIALOG_SAY").getJSONObject(0).optString("head");
                    String text_str = jObj_main.getJSONArray("REZERV_DIALOG_SAY").getJSONObject(0).optString("text");
                    String id_zakas = jObj_main.getJSONArray("REZERV_DIALOG_SAY").getJSONObject(0).optString("id_order");

                    dialog_form.show_str_Dialog_Box_order_say_wait(Tools.activ_, head_str, text_str, id_zakas);
                }
                /*******************************************************************
                 * заказы из списка предвара
                 */
                if (jObj_main.has("LIST_FOR_SAY"))
                {
                    // The pre-order list is passed straight to susp_form for it to redraw.
                    susp_form.refresh(jObj_main.getJSONArray("LIST_FOR_SAY"));
                }
                /*****
                 * ПОЛУЧЕНИЕ СПИСКА ФОРУМОВ
                 * *////
                if (jObj_main.has("LIST_FORUMS")) {
                    // Forum data are shared through a static Tools field. The activity is started
                    // with no extras.
                    Tools.json_strin_forums = jObj_main.getJSONArray("LIST_FORUMS");
                    Intent intent = new Intent(Tools.activ_, Forums_activity.class);
                    Tools.activ_.startActivity(intent);
                }
                /****
                 * Получение подфорума
                 * *////
                if (jObj_main.has("LIST_FORUMS_UNDER")) {
                    // Sub-forum data follow the same pattern through their own static field.
                    Tools.json_strin_forums_under = jObj_main.getJSONArray("LIST_FORUMS_UNDER");
                    Intent intent = new Intent(Tools.activ_, Forums_under_activity.class);
                    Tools.activ_.startActivity(intent);
                }
                /**************************************************************
                 * ПОЛУЧЕНИЕ ЗАКАЗОВ НА ПРЕДВАРЫ ИЗ СПИСКА
                 * *************************************************************
                 */
                if (jObj_main.has("LIST_ORDER_SAY"))
                {
                    // Ten parallel lists for pre-orders. list9 is filled with empty strings so all
                    // lists stay the same length.
                    JSONArray arr_list = jObj_main.optJSONArray("LIST_ORDER_SAY");
                    ArrayList<String> list1 = new ArrayList<String>();
                    ArrayList<String> list2 = new ArrayList<String>();
                    ArrayList<String> list3 = new ArrayList<String>();
                    ArrayList<String> list4 = new ArrayList<String>();
                    ArrayList<String> list5 = new ArrayList<String>();
                    ArrayList<String> list6 = new ArrayList<String>();
                    ArrayList<String> list7 = new ArrayList<String>();
                    ArrayList<String> list8 = new ArrayList<String>();
                    ArrayList<String> list9 = new ArrayList<String>();
                    ArrayList<String> list10 = new ArrayList<String>();
                    for (int i=0; i<arr_list.length(); i++)
                    {
                        jObj_main = arr_list.getJSONObject(i);
                        list1.add(jObj_main.getString("id"));
                        list2.add(jObj_main.getString("adress"));
                        list3.add(jObj_main.optString("dop_inform"));
                        list4.add(jObj_main.getString("name_tarif"));
                        list5.add(jObj_main.getString("payment"));
                        list6.add(jObj_main.getString("adress_kuda"));
                        list7.add(jObj_main.getString("time_order"));
                        list8.add(jObj_main.getString("name_class"));
                        list9.add("");
                        list10.add(jObj_main.getString("time_zone"));
                    }
                    Intent intent = new Intent(Tools.activ_, Report_say_order.class);
                    intent.putStringArrayListExtra("list1", list1);
                    intent.putStringArrayListExtra("list2", list2);
                    intent.putStringArrayListExtra("list3", list3);
                    intent.putStringArrayListExtra("list4", list4);
                    intent.putStringArrayListExtra("list5", list5);
                    intent.putStringArrayListExtra("list6", list6);
                    intent.putStringArrayListExtra("list7", list7);
                    intent.putStringArrayListExtra("list8", list8);
                    intent.putStringArrayListExtra("list9", list9);
                    intent.putStringArrayListExtra("list10", list10);
                    Tools.activ_.startActivity(intent);
                }
                /*****
                 * СПИСОК НАЗНАЧЕНИЙ
                 * *////
                if (jObj_main.has("LIST_AUTO")) {
                    JSONArray arr_list = jObj_main.optJSONArray("LIST_AUTO");
                    JSONObject jObj_mess = null;
                    ArrayList<String> list1 = new ArrayList<String>();
                    ArrayList<String> list2 = new ArrayList<String>();
                    ArrayList<String> list0 = new ArrayList<String>();
                    // status_poziv becomes the 1-based position of this driver's own call sign, or
                    // stays empty when it is not listed. For example, a match in the third row
                    // gives "3".
                    String status_poziv = "";
                    for (int i=0; i<arr_list.length(); i++) {
                        jObj_mess = arr_list.getJSONObject(i);
                        // list0 numbers the rows from 1 for display.
                        list0.add(Integer.toString(i+1));
                        list1.add(jObj_mess.getString("poziv"));
                        list2.add(jObj_mess.getString("status"));
                        if (jObj_mess.getString("poziv").equals(Tools.poziv_))
                            status_poziv = Integer.toString(i+1);

                    }
                    Intent act = new Intent(Tools.activ_, ListAutoDialog.class);
                    act.putStringArrayListExtra("list1", list1);
                    act.putStringArrayListExtra("list2", list2);
                    act.putStringArrayListExtra("list0", list0);
                    act.putExtra("status_poziv", status_poziv);
                    Tools.activ_.startActivity(act);
                }

                /*****
                 * СПИСОК ФОТО АВТО-рег
                 * *////
                else
                if (jObj_main.has("SET_LIST_FOTO_CAR")) {
                    JSONArray arr_list = jObj_main.optJSONArray("SET_LIST_FOTO_CAR");
                    ArrayList<String> list1 = new ArrayList<>();
                    ArrayList<String> list2 = new ArrayList<>();
                    ArrayList<String> list3 = new ArrayList<>();
                    ArrayList<String> list4 = new ArrayList<>();
                    for (int i=0; i<arr_list.length(); i++) {
                        list1.add(arr_list.getJSONObject(i).optString("id"));
                        list2.add(arr_list.getJSONObject(i).optString("name"));
                        list3.add(arr_list.getJSONObject(i).optString("description"));
                        list4.add(arr_list.getJSONObject(i).optString("checked"));
                    }
                    Intent intent = new Intent(Tools.activ_, ImagesDialog.class);
                    intent.putStringArrayListExtra("list1", list1);
                    intent.putStringArrayListExtra("list2", list2);
                    intent.putStringArrayListExtra("list3", list3);
                    intent.putStringArrayListExtra("list4", list4);
                    Tools.activ_.startActivity(intent);
                }
                /*****
                 * СПИСОК ТАРИФОВ ДЛЯ ТАКСОМЕТРА
                 * *////
                else
                if (jObj_main.has("LIST_TARIF_TAXOM")) {
                    Message msgs = Forma_taxometr.Message_dialog_tarif.obtainMessage();
                    // The array itself, not a string, is passed to the taxometer handler.
                    msgs.obj = jObj_main.optJSONArray("LIST_TARIF_TAXOM");
                    Forma_taxometr.Message_dialog_tarif.sendMessage(msgs);
                }
                /*****
                 * ВЫЗОВ диалога ОСТАНОВКИ РАБОТЫ
                 * *////
                if (jObj_main.has("MESS_FINISH_JOB")) {
                    // tip 5 ends the session. The connection flag is cleared and, when a service
                    // reference exists, the socket is disconnected and WsService is stopped before
                    // the dialog opens. Any other tip, with 1 as the default, only shows the
                    // dialog.
                    if (jObj_main.getJSONArray("MESS_FINISH_JOB").getJSONObject(0).optInt("tip", 1) == 5) {
                        Tools.activ_.status_conect = false;
                        if (Tools.service_ != null) {
                            WsManager.getWsManager().disconnect(Tools.activ_);
                            Tools.activ_.stopService(new Intent(Tools.service_, WsService.class));
                        }
                    }
                    Intent intent = new Intent(Tools.activ_, Dialog_info.class);
                    intent.putExtra("json_dialog", jObj_main.getJSONArray("MESS_FINISH_JOB").getJSONObject(0).toString());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Tools.activ_.startActivity(intent);
                }
                /*****
                 * ЕСЛИ ОБРАБОТКА РЕГИСТРАЦИИ нет сохраняем САМИ ДАННЫЕ
                 * *////
                if (jObj_main.has("SET_REGISTRATION")) {
                    // The value is read as text. Any value other than "false" counts as success,
                    // and a missing key is treated as "false".
                    String res_f = jObj_main.optString("SET_REGISTRATION", "false");
                    if (res_f.equals("false")) {
                        dialog_form.show_str_Dialog(Tools.activ_, "Пароль не подходит!");
                    } else {
                        dialog_form.show_str_Dialog(Tools.activ_, "Успешно сохраненно!");
                        // On success the pending registration call sign and password are saved
                        // under keys prefixed by the application name.
                        Tools.saveText(Tools.name_application+"_poziv", Tools.poziv_for_reg);
                        Tools.saveText(Tools.name_application+"_password", Tools.pass_for_reg);
                    }
                }
            }catch (JSONException e) {e.printStackTrace();}
        }
    };

    /******************************************************
     * Функция отправки на сервер
     */
    public static void SendText_w(String mes_send)
    {
        // Posts the text to the main activity's send handler, so the socket write happens on that
        // handler's thread instead of being called directly from here.
        Message msgs = MainActivity.Message_send_web.obtainMessage();
        msgs.obj = mes_send;
        MainActivity.Message_send_web.sendMessage(msgs);
    }
}
