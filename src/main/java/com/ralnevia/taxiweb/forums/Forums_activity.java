/*
 * Lists forums from the JSON array in Tools.json_strin_forums, inflating one item_forum view per
 * entry into linLayout. The static list and the data view list are filled in the same order, so a
 * clicked view's index in data picks its forum. A click stores the forum name in
 * Tools.select_name_forum and sends GET_LIST_UNDER_FORUMS for that forum's id over WsService.
 */
package com.ralnevia.taxiweb.forums;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Forums_activity extends Activity implements View.OnClickListener {
        static Forums_activity instance;
        /**
         * This list is static and is emptied at the start of each onCreate.
         */
        static ArrayList<item_list_forum> list = new ArrayList<item_list_forum>();
        public ArrayList<View> data = new ArrayList<View>();
        LinearLayout linLayout;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_forum);

            instance = this;
            list.clear();
            data.clear();

            // An entry missing any of the four keys throws before add, so it is skipped and the
            // entries after it move down one index.
            for (int x = 0; x < Tools.json_strin_forums.length(); x++) {
                try {
                    list.add(new item_list_forum(Tools.json_strin_forums.getJSONObject(x).getString("id_forum"),
                            Tools.json_strin_forums.getJSONObject(x).getString("name_forum"),
                            Tools.json_strin_forums.getJSONObject(x).getString("editing_post"),
                            Tools.json_strin_forums.getJSONObject(x).getString("inf_forum")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            linLayout = (LinearLayout) findViewById(R.id.linLayout_forum);
            LayoutInflater ltInflater = getLayoutInflater();
            View item;
            for (int i = 0; i < list.size(); i++) {
                item_list_forum p = list.get(i);
                // Inflating with linLayout as root but not attached gives the view LinearLayout
                // params, so getLayoutParams below is not null.
                instance.data.add(ltInflater.inflate(R.layout.item_forum, linLayout, false));
                instance.data.get(i).setOnClickListener(instance);
                Log.d("myLogs", "i = " + i);

                item = instance.data.get(i);
                // заполняем View в пункте списка данными форума
                ((TextView) item.findViewById(R.id.tvName)).setText(p.name_forum);
                ((TextView) item.findViewById(R.id.tvPosition)).setText("");
                ((TextView) item.findViewById(R.id.tvSalary)).setText("");


                ViewGroup.LayoutParams layoutParams
                        = item.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

                linLayout.addView(instance.data.get(i));
            }
        }
    @Override
    public void onClick(View V) {
        // Each view is stored at the same index as its forum in list, so indexOf recovers the
        // entry; for example, the third row gives 2.
        int count = data.indexOf(V);
        item_list_forum p = list.get(count);
        String id_forum = p.id_;
        // Forums_under_activity shows this name as its heading.
        Tools.select_name_forum = p.name_forum;
        // Unlike the tariff screen's request, the version sent here is the fixed "2.3" rather than
        // Tools.versionName.
        String send_text = "{\"GET_LIST_UNDER_FORUMS\":[{\"id_forums\":" + JSONObject.quote(String.valueOf(id_forum)) + ",\"poziv\":" + JSONObject.quote(String.valueOf(Tools.poziv_)) + ",\"pass\":" + JSONObject.quote(String.valueOf(Tools.pass_)) + ",\"version\":\"2.3\",\"name\":\"android\",\"gps_lon\":" + JSONObject.quote(String.valueOf(Tools.lon)) + ",\"gps_lat\":" + JSONObject.quote(String.valueOf(Tools.lat)) + ",\"status_mes\":\"0\"}]}";
        WsService.SendText_w(send_text);
        Toast.makeText(this, "Запрос отправлен", Toast.LENGTH_LONG).show();
    }
}
