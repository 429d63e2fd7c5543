/*
 * Shows the messages of the chosen forum from the JSON array in Tools.json_strin_forums_under, one
 * forum_mess view per entry, under a heading taken from Tools.select_name_forum. It reuses the
 * fragment_forum layout and the same index pairing as Forums_activity. Because data and the static
 * list share the same order, tapping a message finds it by position and shows its date_time in a
 * toast.
 */
package com.ralnevia.taxiweb.forums;

import android.app.Activity;
import android.graphics.Color;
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

import java.util.ArrayList;

import org.json.JSONException;

public class Forums_under_activity extends Activity implements View.OnClickListener {
    static Forums_under_activity instance;
    static ArrayList<item_list_forum_under> list = new ArrayList<item_list_forum_under>();
    public ArrayList<View> data = new ArrayList<View>();
    LinearLayout linLayout;
    int[] colors = new int[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_forum);

        instance = this;
        list.clear();
        data.clear();

        // Entries missing id_under, date_time, user or text_forum are skipped through the caught
        // JSONException.
        for (int x = 0; x < Tools.json_strin_forums_under.length(); x++) {
            try {
                list.add(new item_list_forum_under(Tools.json_strin_forums_under.getJSONObject(x).getString("id_under"),
                        Tools.json_strin_forums_under.getJSONObject(x).getString("date_time"),
                        Tools.json_strin_forums_under.getJSONObject(x).getString("user"),
                        Tools.json_strin_forums_under.getJSONObject(x).getString("text_forum")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The color strings use #AARRGGBB, so both shades are partly transparent.
        colors[0] = Color.parseColor("#559966CC");
        colors[1] = Color.parseColor("#55336699");
        linLayout = (LinearLayout) findViewById(R.id.linLayout_forum);
        TextView name_forum_txt=(TextView)findViewById(R.id.text_name_head);
        // Forums_activity sets this value when a forum is clicked.
        name_forum_txt.setText(Tools.select_name_forum);
        LayoutInflater ltInflater = getLayoutInflater();
        View item;
        for (int i = 0; i < list.size(); i++) {
            item_list_forum_under p = list.get(i);
            // The root is passed without attaching, so the inflated view gets params that the
            // width change below can edit.
            instance.data.add(ltInflater.inflate(R.layout.forum_mess, linLayout, false));
            instance.data.get(i).setOnClickListener(instance);
            Log.d("myLogs", "i = " + i);

            item = instance.data.get(i);
            // заполняем View в пункте списка данными сообщения форума
            ((TextView) item.findViewById(R.id.text_forum)).setText(p.text_forum);
            ((TextView) item.findViewById(R.id.mes_time)).setText(p.date_time);
            ((TextView) item.findViewById(R.id.name_user)).setText(p.user);

            ViewGroup.LayoutParams layoutParams
                    = item.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

            linLayout.addView(instance.data.get(i));
        }
    }
    @Override
    public void onClick(View V) {
        // indexOf works because each view sits at the same index as its message in list.
        int count = data.indexOf(V);
        item_list_forum_under p = list.get(count);
        Toast.makeText(this, p.date_time, Toast.LENGTH_LONG).show();
    }
}
