/*
 * Lists the shift tariffs held in MainActivity.tarifs, one text row per entry, and offers to buy
 * the tapped one. Row positions match list indices, so a tap reads the same Smens back from
 * MainActivity.tarifs. After the driver confirms, SET_BUY_TARIF with the tariff id and credentials
 * goes to the server and the screen closes without waiting for a reply.
 */
package com.ralnevia.taxiweb.tarif_order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import java.util.ArrayList;

/**
 * Список тарифов смены, покупка выбранного
 */
public class Activity_adapter_tarifs extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Тарифы смены");
        ArrayList<String> rows = new ArrayList<String>();
        for (Smens s : MainActivity.tarifs) {
            // A tariff whose id equals its buy_tarif_id is marked "(куплен)". Each row has four
            // lines: name, price, description, then time, minimum distance and order count.
            rows.add(s.name + (s.id == s.buy_tarif_id ? " (куплен)" : "") + "\nЦена: " + s.prices + "\n" + s.str_
                    + "\nВремя: " + s.time_distantion + ", мин. расстояние: " + s.distantion_min + ", заказов: " + s.count_order);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Smens s = MainActivity.tarifs.get(position);
                new AlertDialog.Builder(Activity_adapter_tarifs.this).setTitle(s.name)
                        .setMessage("Купить тариф за " + s.prices + "?")
                        .setPositiveButton("Да", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                WsService.SendText_w("{\"SET_BUY_TARIF\":[{\"id\":\"" + s.id + "\",\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\""
                                        + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\"}]}");
                                // The activity closes as soon as the request is handed to the
                                // socket; the result arrives later through the server messages.
                                finish();
                            }
                        })
                        .setNegativeButton("Нет", null).create().show();
            }
        });
        setContentView(list);
    }
}
