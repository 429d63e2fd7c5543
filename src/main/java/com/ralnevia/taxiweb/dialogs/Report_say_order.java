/*
 * Shows the free orders passed in through ten parallel intent string lists ("list1".."list10")
 * using listOrderAdapter, and lets the driver take one. Tapping a row parses that row's "list10"
 * entry as a JSON array of time strings into the static list_zake_time and array_time, and stores
 * the row's "list1" entry in id_. If there are times, a confirm dialog leads to dialogs(), which
 * offers them as a pick list. Otherwise a confirm dialog sends ACTION_OVER_ORDER with an empty
 * time_zone. Either way the send goes through WsService.SendText_w, then MainActivity.tabHost
 * switches to "tag1" and this activity finishes. The static fields link the instance listener to
 * the static dialogs(), so a row tap must set them before dialogs() runs.
 */
package com.ralnevia.taxiweb.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.finance.listOrderAdapter;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import org.json.JSONArray;
import org.json.JSONException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Report_say_order extends Activity {

    /**
     * Static handle to the running instance, set in onCreate. The static dialogs() uses it as the
     * dialog context and calls finish on it.
     */
    static Activity th_;
    int clickedPos;
    /**
     * The tapped row's "list1" entry, sent as id_order in ACTION_OVER_ORDER.
     */
    static String id_;

    GestureDetector gestureDetector;
    static ArrayAdapter<Object> array_time;  //массив со всеми временами
    static String[] list_zake_time; //массив времени от диспетчера по выбранному  заказу
    static String[] list_zake_adres; //массив адреса заказа

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must come before setContentView, or the platform throws. That is
        // why the title request sits above it and the title layout is applied afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        setContentView(R.layout.report_say_order);
        //заголовок диалога - установка
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Installs title_bar as the custom title. The myTitle view looked up below comes from
            // that layout, so this must run first.
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.title_bar);


                }



        th_=this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The activity is shown as a dialog, and this keeps a touch outside the window from
            // closing it.
            this.setFinishOnTouchOutside(false);

            //заголовок диалога - название
            TextView myTitleText = (TextView) findViewById(R.id.myTitle);
            myTitleText.setText("Свободные заказы");

        }

        ListView listOrder = (ListView) findViewById(R.id.report_list_say);

        // The ten lists must be parallel and at least as long as "list1", because the adapter
        // takes its row count from "list1" and reads every list at the same position. The value 23
        // is the base text size in sp.
        listOrder.setAdapter(new listOrderAdapter(this, getIntent().getStringArrayListExtra("list1"),
                getIntent().getStringArrayListExtra("list2"),
                getIntent().getStringArrayListExtra("list3"),
                getIntent().getStringArrayListExtra("list4"),
                getIntent().getStringArrayListExtra("list5"),
                getIntent().getStringArrayListExtra("list6"),
                getIntent().getStringArrayListExtra("list7"),
                getIntent().getStringArrayListExtra("list8"),
                getIntent().getStringArrayListExtra("list9"),
                getIntent().getStringArrayListExtra("list10"),23));

        ((ListView) findViewById(R.id.report_list_say)).setOnItemClickListener(new ListView.OnItemClickListener() {
            // ArrayAdapter's getItemId returns the position, so id is the row index into every
            // intent list.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                //вибор пренятие текущего заказа в ожидание клиента
                clickedPos=Integer.parseInt(getIntent().getStringArrayListExtra("list1").get((int)id));
                try {

                    // The row's "list10" entry must be JSON array text, for example
                    // ["00:30","01:00"]. If parsing throws, the outer catch prints the stack trace
                    // and no dialog opens.
                    String invitesJSONString=getIntent().getStringArrayListExtra("list10").get((int)id);
                    JSONArray invitesJSON = new JSONArray(invitesJSONString);
                    list_zake_time = new String[invitesJSON.length()];
                    for (int i = 0; i < invitesJSON.length(); i++) {

                        try {
                            // An element that cannot be read as a string is logged and stays null
                            // in the array.
                            list_zake_time[i] = invitesJSON.getString(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The pick list in dialogs() is backed by this array, so a chosen index maps
                    // straight back into list_zake_time.
                    array_time = new ArrayAdapter<Object>(th_,
                            android.R.layout.select_dialog_item, list_zake_time);
                    id_ =getIntent().getStringArrayListExtra("list1").get((int)id);

                    // With one or more times, the driver must pick a time before taking the order.
                    // With an empty array, the order is taken directly.
                    if (list_zake_time.length>0) {
                        // v is the tapped row. Its order_wait_name shows the "list2" text, or
                        // "list2*list3" when the row's "list6" and "list3" entries are both
                        // non-empty.
                        TextView mntxt = (TextView) v.findViewById(R.id.order_wait_name);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(th_);
                        // The second setMessage replaces the first, so the dialog shows the row's
                        // text. setCancelable(false) means only the buttons close it, and the null
                        // negative listener just dismisses it.
                        builder.setMessage("Свободный заказ")
                                .setCancelable(false)
                                .setMessage(mntxt.getText().toString())
                                .setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {

                                        dialog.cancel();
                                        // Runs only after array_time and id_ were set above for
                                        // this same tap.
                                        dialogs(th_);


                                    }
                                })
                                .setNegativeButton("Отмена", null);
                        builder.create().show();
                    }else {
                        TextView mntxt = (TextView) v.findViewById(R.id.order_wait_name);

                        final AlertDialog.Builder builder = new AlertDialog.Builder(th_);
                        builder.setMessage("Свободный заказ")
                                .setCancelable(false)
                                .setMessage(mntxt.getText().toString())
                                .setPositiveButton("Взять", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {
                                            // time_zone is sent empty here because this row
                                            // carries no times.
                                            WsService.SendText_w("{\"ACTION_OVER_ORDER\":[{\"id_order\":\"" + id_ + "\", \"action\":\"true\", \"poziv\":\"" + Tools.poziv_ + "\", \"time_zone\":\"\" ," +
                                                    "\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\"}]}");
                                            dialog.cancel();

                                            // Switches the main screen's tabs before closing, so
                                            // the driver returns to the "tag1" tab.
                                            MainActivity.tabHost.setCurrentTabByTag("tag1");
                                            Report_say_order.this.finish();
                                    }
                                })
                                .setNegativeButton("Отмена", null);
                        builder.create().show();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });



    }
    /**
     * Shows the stored times as a pick list. Picking one takes the order id_ with that time, switches
     * to tab "tag1" and finishes th_.
     */
    public static void dialogs(final Context context){
        // The empty layout is passed to setView and adds nothing visible beside the adapter's
        // list.
        LinearLayout ll = new LinearLayout(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_info).setView(ll)
                .setTitle("Буду через Час:Мин")
                .setAdapter(array_time, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index in array_time, and that adapter was built from
                        // list_zake_time, so the indices match.
                        String item=list_zake_time[which].toString();
                        // The picked time string goes into time_zone. The other fields match the
                        // direct "Взять" send in onCreate.
                        WsService.SendText_w("{\"ACTION_OVER_ORDER\":[{\"id_order\":\"" + id_ + "\", \"action\":\"true\", \"poziv\":\"" + Tools.poziv_ + "\", \"time_zone\":\"" + item + "\" ," +
                                "\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\"}]}");
                        MainActivity.tabHost.setCurrentTabByTag("tag1");
                        // Finishes through the static reference because this method is static and
                        // has no instance of its own.
                        th_.finish();
                    }
                })  ;

        builder.create().show();
    }




    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Returning true from onDown lets GestureDetector go on to report later events such as the
         * double tap.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }



        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            ListView listOrder = (ListView) findViewById(R.id.report_list_say);
            // Maps the touch point to the row id under it. The id is then used as the list index,
            // as in onItemClick.
            long id = listOrder.pointToRowId(x, y);
            System.out.println(id);
            try {

                String invitesJSONString=getIntent().getStringArrayListExtra("list10").get((int)id);
                JSONArray invitesJSON = new JSONArray(invitesJSONString);
                list_zake_time = new String[invitesJSON.length()];
                for (int i = 0; i < invitesJSON.length(); i++) {

                    try {
                        list_zake_time[i] = invitesJSON.getString(i);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                array_time = new ArrayAdapter<Object>(th_,
                        android.R.layout.select_dialog_item, list_zake_time);
                id_ =getIntent().getStringArrayListExtra("list1").get((int)id);

                if (list_zake_time.length>0) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(th_);
                    // Unlike onItemClick, the message comes straight from the row's "list2" entry
                    // rather than from the row's view.
                    builder.setMessage("Свободный заказ")
                            .setCancelable(false)
                            .setMessage(getIntent().getStringArrayListExtra("list2").get((int)id))
                            .setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {

                                    dialog.cancel();
                                    dialogs(th_);


                                }
                            })
                            .setNegativeButton("Отмена", null);
                    builder.create().show();
                }else {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(th_);
                    builder.setMessage("Свободный заказ")
                            .setCancelable(false)
                            .setMessage(getIntent().getStringArrayListExtra("list2").get((int)id))
                            .setPositiveButton("Взять", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {

                                    dialog.cancel();


                                    MainActivity.tabHost.setCurrentTabByTag("tag1");
                                    Report_say_order.this.finish();


                                }
                            })
                            .setNegativeButton("Отмена", null);
                    builder.create().show();


                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return false;
        }
    }




    protected void sendResult (){






    }

    /**
     * Returns true for every key, so each key press stops here. Back closes the activity, menu
     * does nothing, and other keys get no default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

            case KeyEvent.KEYCODE_MENU:

                break;

        }

        return(true);

    }
}
