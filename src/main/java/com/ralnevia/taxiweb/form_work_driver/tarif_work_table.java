/*
 * Screen with two buttons, each of which sends a GET_LIST_ZONE request over WsService carrying the
 * login, version and GPS position, and records in pole which field (1 or 2) asked. It registers
 * itself in Tools.tarif_work so other code can call get_pole when the reply arrives. The static
 * Message_set_text handler writes price text into cena_text.
 */
package com.ralnevia.taxiweb.form_work_driver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import org.json.JSONObject;

public class tarif_work_table  extends Activity implements View.OnClickListener{
    int pole=0;
    /**
     * These static views belong to the most recently created instance of this screen.
     */
    static Button button_ot;
    static Button button_kud;
    public Button button_ot_t;
    public Button button_kud_t;
    static Activity con_;
    public int pole_1=-1;
    public int pole_2=-1;
    public static TextView cena_text;
    /**
     * Handler() binds to the looper of the thread that first loads this class. Each message must
     * carry a String in obj, and onCreate must already have set cena_text.
     */
    public static Handler Message_set_text = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            cena_text.setText(result);

        }
    };


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tarif);
        getActionBar().hide();
        // Lets outside code reach this instance, for example to read get_pole.
        Tools.tarif_work=this;
        button_ot=(Button)findViewById(R.id.btn_otkuda);
        button_ot.setOnClickListener(this);
        button_kud=(Button)findViewById(R.id.btn_kuda);
        button_kud.setOnClickListener(this);
        button_ot_t=(Button)findViewById(R.id.btn_otkuda_text);
        button_kud_t=(Button)findViewById(R.id.btn_kuda_text);
        cena_text=(TextView)findViewById(R.id.txt_Cena_tarif);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_otkuda: {
            // Set before sending so the reply, read later through get_pole, is applied to the
            // start field (1) or the end field (2).
            pole=1;
            // JSONObject.quote escapes each value into a JSON string literal, so a value with
            // quotes or backslashes still yields valid JSON.
            String send_text="{\"GET_LIST_ZONE\":[{\"poziv\":"+JSONObject.quote(String.valueOf(Tools.poziv_))+",\"pass\":"+JSONObject.quote(String.valueOf(Tools.pass_))+",\"version\":"+JSONObject.quote(String.valueOf(Tools.versionName))+",\"name\":\"android\",\"gps_lon\":"+JSONObject.quote(String.valueOf(Tools.lon))+",\"gps_lat\":"+JSONObject.quote(String.valueOf(Tools.lat))+",\"status_mes\":\"0\"}]}";
            WsService.SendText_w(send_text);
            break;
        }
            case R.id.btn_kuda: {
                pole=2;
                // Same request as the start button; only pole differs, so the reply alone does not
                // say which field it is for.
                String send_text="{\"GET_LIST_ZONE\":[{\"poziv\":"+JSONObject.quote(String.valueOf(Tools.poziv_))+",\"pass\":"+JSONObject.quote(String.valueOf(Tools.pass_))+",\"version\":"+JSONObject.quote(String.valueOf(Tools.versionName))+",\"name\":\"android\",\"gps_lon\":"+JSONObject.quote(String.valueOf(Tools.lon))+",\"gps_lat\":"+JSONObject.quote(String.valueOf(Tools.lat))+",\"status_mes\":\"0\"}]}";
                WsService.SendText_w(send_text);
                break;
            }
        }
    }
    /**
     * Returns 0 until a button is pressed, and after that the last field requested.
     */
    public int get_pole(){
        return pole;
    }

}
