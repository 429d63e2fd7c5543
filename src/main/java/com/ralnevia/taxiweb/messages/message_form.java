/*
 * Chat screen backed by one static list of ChatMessage shared by the activity, the
 * incoming-message handler and the send helpers, so messages that arrive while the screen is
 * closed still appear when it next opens. Incoming messages come through the Message_refresh_chat
 * handler. Outgoing ones are built as JSON, sent with WsService.SendText_w, and appended locally
 * with the sender label "Я". Text typed as "<number>-<text>" goes to that recipient; other input
 * goes to recipient "0". The back key switches MainActivity's tab instead of closing the screen.
 */
package com.ralnevia.taxiweb.messages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class message_form extends  Activity
{
    static  ImageView  btn_send;
    static  EditText   editMes;

    private static ListView            chatListView;
    private static ChatListAdapter     chatListAdapter;
    /**
     * Static and never cleared here, so it outlives activity recreation; onCreate builds a new
     * adapter over the same list.
     */
    private static ArrayList<ChatMessage> chatMessagesList = new ArrayList<ChatMessage>();

    /**
     * Expects msg.obj to be a JSONObject holding a MESSAGE_POZIV array; only the first element's
     * text_mes and head_mes are used, and a missing array or element is logged with nothing added.
     */
    public static Handler Message_refresh_chat = new Handler() {

        public void handleMessage(Message msg)
        {
            JSONObject Json = (JSONObject) msg.obj;
            try {chatMessagesList.add(giveMeChatMessage(Json.getJSONArray("MESSAGE_POZIV").getJSONObject(0).optString("text_mes"), Json.getJSONArray("MESSAGE_POZIV").getJSONObject(0).optString("head_mes")));}
            catch (JSONException e){ e.printStackTrace();}
            // Before onCreate runs, the list view is null, so the message is only stored and
            // appears once the screen opens.
            if(chatListView!=null)
            {
                // Setting the adapter again makes the list redraw with the newly added item.
                if (chatListAdapter.getCount() > 0) {chatListView.setAdapter(chatListAdapter);}
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat2);
        chatListView          = (ListView) findViewById(R.id.chatListView2);
        chatListAdapter       = new ChatListAdapter(this, chatMessagesList);
        chatListView.setAdapter(chatListAdapter);
        btn_send              = (ImageView) findViewById(R.id.buttonSend_chat);
        btn_send.setClickable(true);
        editMes               = (EditText) findViewById(R.id.editMes);
        btn_send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               if (editMes.getText().toString().trim().length()>0)
               {
                   String editMes_text = editMes.getText().toString().trim();
                   // Example: "12-hello" gives pos 2, recipient "12" and text "hello"; "a-b" gives
                   // recipient "a", which fails the digit check below, so the whole field is
                   // broadcast.
                   int pos =  editMes_text.indexOf("-");
                   // "<recipient>-<text>" sends to one recipient, anything else goes to everyone
                   String cc;
                   if(pos!=-1)
                   {
                      cc =editMes_text.substring(0, pos).trim();
                   }
                   else
                   {
                      cc = "0";
                      pos = 0;
                   }
                   editMes_text = editMes_text.substring(pos+1);

                   try
                   {
                       // pos below 6 allows at most five characters before the dash; "123456-hi"
                       // or "0-hi" therefore fall through to send_message, which broadcasts the
                       // full typed text.
                       if (pos<6&&cc.matches("\\d+")&&Integer.parseInt(cc)>0)
                       {
                           // Only the message text is escaped, through JSONObject.quote; the
                           // recipient and Tools values are inserted as they are.
                           WsService.SendText_w("{\"SEND_MESSAGE_CHAT\":[{\"to_\":\""+cc+"\",\"text\":" + JSONObject.quote(editMes_text) + ",\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName+ "\",\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat+ "\",\"status_mes\":\"0\"}]}");
                           // The local list shows the full field, including the recipient prefix,
                           // not only the part that was sent.
                           chatMessagesList.add(giveMeChatMessage(editMes.getText().toString(), "Я"));
                           editMes.setText("");
                           if (chatListAdapter.getCount() > 0) {chatListView.setAdapter(chatListAdapter);}
                       }
                       else
                       { send_message();
                       }
                   }catch (Exception e){e.printStackTrace();}
                }
            }
        });



    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
                // Goes to tab "tag2" when the first tab is hidden, otherwise to "tag1"; returning
                // true for the back key consumes it, so the activity is not finished.
                if (MainActivity.tabHost.getTabWidget().getChildTabViewAt(0).getVisibility() == View.GONE) {MainActivity.tabHost.setCurrentTabByTag("tag2");}
                else {MainActivity.tabHost.setCurrentTabByTag("tag1");}
            }
          return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
    /**
     * Left empty, so a back press does nothing beyond what onKeyDown already did.
     */
    public void onBackPressed()
    {

    }
    protected void onPause()
    {
        super.onPause();

    }

    /**
     * Sends the whole field to recipient "0", shows it in the list as "Я", clears the field and
     * refreshes the list.
     */
    private static void send_message()
    {
        WsService.SendText_w("{\"SEND_MESSAGE_CHAT\":[{\"to_\":\"0\",\"text\":" + JSONObject.quote(editMes.getText().toString()) + ",\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName+ "\",\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat+ "\",\"status_mes\":\"0\"}]}");
        chatMessagesList.add(giveMeChatMessage(editMes.getText().toString(), "Я"));
        editMes.setText("");
        if (chatListAdapter.getCount() > 0) {chatListView.setAdapter(chatListAdapter);}
    }

    /**
     * Builds a dialog with a numeric recipient field; the positive button sends the chat field's
     * text to that number, or to "0" when the field is empty or zero, then shows and clears the
     * text as send_message does.
     */
    private static void createDialog_send_message(Context context)
    {

        LinearLayout from = new LinearLayout(context);

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.send_text_chat, null);



        final  EditText poziv = (EditText) dialogView.findViewById(R.id.editText_poziv_);
        poziv.setInputType(InputType.TYPE_CLASS_NUMBER);

        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setIcon(android.R.drawable.ic_dialog_info);
        ad.setView(from);
        ad.setTitle("Отправка текста");

        ad.setView(dialogView);
        ad.setPositiveButton("Отправить", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
               int to_ = 0;
               if (poziv.getText().toString().length()>0){to_ = Integer.parseInt(poziv.getText().toString());}
               if(to_>0)
               {
                   WsService.SendText_w("{\"SEND_MESSAGE_CHAT\":[{\"to_\":\""+String.valueOf(to_)+"\",\"text\":" + JSONObject.quote(message_form.editMes.getText().toString()) + ",\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName+ "\",\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat+ "\",\"status_mes\":\"0\"}]}");
               }
               else
               {
                   WsService.SendText_w("{\"SEND_MESSAGE_CHAT\":[{\"to_\":\"0\",\"text\":" + JSONObject.quote(message_form.editMes.getText().toString()) + ",\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName+ "\",\"name\":\"android\",\"gps_lon\":\"" + Tools.lon + "\",\"gps_lat\":\"" + Tools.lat+ "\",\"status_mes\":\"0\"}]}");
               }
                message_form.chatMessagesList.add(message_form.giveMeChatMessage(message_form.editMes.getText().toString(), "Я"));
                message_form.editMes.setText("");
                if (message_form.chatListAdapter.getCount() > 0) {message_form.chatListView.setAdapter(message_form.chatListAdapter);}
            }
        });
        ad.setNegativeButton("Отмена", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which){}
        });
        ad.create();
        ad.create().show();

    }

    /**
     * Stamps the message with the current time as day-month-year and 24-hour hours:minutes; the
     * user type is kept as the given string, such as "Я" or a header from the server.
     */
    public static ChatMessage giveMeChatMessage(String messageText, String userType) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessageText(messageText);
        chatMessage.setUserType(userType);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        chatMessage.setMessageTime(sdf.format(new Date()));
        return chatMessage;
    }
     /**
      * Adds a message under the given header and redraws the list; it expects onCreate to have
      * run, because it uses the adapter and the list view.
      */
     private static void SendText_in(String SendText_C, String Head)
     {
         chatMessagesList.add(message_form.giveMeChatMessage(SendText_C, Head));
         if (chatListAdapter.getCount() > 0) {chatListView.setAdapter(chatListAdapter);}
     }

}
