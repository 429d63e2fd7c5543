/*
 * Turns each ChatMessage of the shared list into a row built fresh on every getView call;
 * convertView is never reused. The sender text decides which of three types a row gets, and that
 * type sets the row's alignment and background. The list is kept by reference, so changes to it
 * appear once the adapter is notified.
 */
package com.ralnevia.taxiweb.messages;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Строки чата: свои сообщения ("Я") справа, остальные слева
 */
public class ChatListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ChatMessage> list;

    public ChatListAdapter(Context context, ArrayList<ChatMessage> list) {
        this.context = context;
        this.list = list;
    }

    public int getCount() { return list.size(); }

    public Object getItem(int i) { return list.get(i); }

    /**
     * The id is simply the position.
     */
    public long getItemId(int i) { return i; }

    public View getView(int i, View convertView, ViewGroup parent) {
        ChatMessage m = list.get(i);
        // Only an exact "Я" counts as Me and only an exact "Server" counts as Server; any other
        // sender name falls to Service. A null sender throws NullPointerException.
        UserType type = m.getUserType().equals("Я") ? UserType.Me : m.getUserType().equals("Server") ? UserType.Server : UserType.Service;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(16, 8, 16, 8);
        row.setGravity(type == UserType.Me ? Gravity.RIGHT : Gravity.LEFT);
        row.setBackgroundColor(type == UserType.Me ? Color.parseColor("#DCF8C6") : type == UserType.Server ? Color.parseColor("#FFE0B2") : Color.WHITE);
        TextView head = new TextView(context);
        // The header is the sender and the time joined by two spaces, for example "Server  12:30".
        head.setText(m.getUserType() + "  " + m.getMessageTime());
        head.setTextColor(Color.DKGRAY);
        TextView text = new TextView(context);
        text.setText(m.getMessageText());
        text.setTextColor(Color.BLACK);
        row.addView(head);
        row.addView(text);
        return row;
    }
}
