package com.ralnevia.taxiweb.pinta.ws_service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.Message_command_list;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.dialogs.dialog_form;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Единственное соединение websocket с сервером диспетчерской
 */
public class WsManager {
    private static WsManager wsManager;
    /**
     * Socket callbacks run on the library's own thread, so UI work and handler dispatch are posted
     * through this main-looper handler.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    private WebSocketClient client;
    /**
     * Lets a connection-error dialog show at most once until the next successful open resets the
     * flag.
     */
    private boolean error_shown = false;

    public static synchronized WsManager getWsManager() {
        if (wsManager == null) wsManager = new WsManager();
        return wsManager;
    }

    // подключение к ws://ip:port, старое соединение закрывается
    public synchronized void connect() {
        // Closing the old client fires its onClose. Its delayed check closed == client fails
        // because client has been replaced by then, so it never starts a second connect.
        if (client != null) client.close();
        client = new WebSocketClient(URI.create("ws://" + Tools.ip_adres_base + ":" + Tools.port_organization)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                L.d("open");
                error_shown = false;
                // Inside the anonymous client, send is WebSocketClient.send, not WsManager.send,
                // so registration goes out directly on this connection.
                send(registration());
            }

            @Override
            public void onMessage(final String text) {
                L.d(text);
                main.post(new Runnable() {
                    public void run() {
                        Message msg = Message_command_list.Message_refresh_Form_Socket.obtainMessage();
                        msg.obj = text;
                        Message_command_list.Message_refresh_Form_Socket.sendMessage(msg);
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                L.d("close " + reason);
                final WebSocketClient closed = this;
                // пока связь нужна - переподключаемся
                if (MainActivity.status_conect) {
                    // Both conditions are checked again when the timer fires: a disconnect or a
                    // newer connect during the 5000 ms delay makes closed differ from client or
                    // clears the flag.
                    new Timer().schedule(new TimerTask() {
                        public void run() {
                            if (closed == client && MainActivity.status_conect) connect();
                        }
                    }, 5000);
                }
            }

            @Override
            public void onError(Exception ex) {
                L.d(ex);
                // The dialog appears only when the failure left the socket closed and no error
                // dialog has been shown since the last open.
                if (!isOpen() && !error_shown) {
                    error_shown = true;
                    main.post(new Runnable() {
                        public void run() {
                            dialog_form.show_str_Dialog_Box_conect(Tools.activ_, "Нет связи с сервером");
                        }
                    });
                }
            }
        };
        client.connect();
    }

    // вход позывного на сервер
    public static String registration() {
        // Uses whatever credentials and GPS strings Tools holds at call time; before any fix both
        // coordinates are "0".
        return "{\"REGISTRATION\":[{\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName
                + "\",\"name\":\"android\",\"gps_lat\":\"" + Tools.lat + "\",\"gps_lon\":\"" + Tools.lon + "\"}]}";
    }

    public void send(String text) {
        // Text is discarded, not queued, when there is no client or it is not open.
        if (client != null && client.isOpen()) client.send(text);
    }

    public void subscribe(Context context, String channel) {
        send("{\"SUBSCRIBE\":[{\"channel\":\"" + channel + "\",\"poziv\":\"" + Tools.poziv_ + "\",\"pass\":\"" + Tools.pass_
                + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\"}]}");
    }

    /**
     * client is set to null before the close, so that client's onClose check closed == client
     * fails and no reconnect follows, even while status_conect is still true.
     */
    public synchronized void disconnect(Context context) {
        if (client != null) {
            WebSocketClient c = client;
            client = null;
            c.close();
        }
    }
}
