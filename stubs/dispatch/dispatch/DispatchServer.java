// Stand-in for the taxi company's dispatch server (not available): its HTTP pages, its websocket + photo-upload port, and the dispatcher's controls.
package dispatch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP on 127.0.0.1:80 (organization lookup, version check, APK) and one TCP port, {@link #PORT}, that
 * serves both the websocket (piped to Java-WebSocket on {@link #INNER_PORT}) and the raw car-photo upload.
 * State lives in {@link Dispatch}, seeded from stubs/dispatch/dispatch.json (relative to the working directory).
 */
public final class DispatchServer {
    public static final int PORT = 8099;
    public static final int INNER_PORT = 8100;
    public static final int HTTP_PORT = 80;
    static final String DIR = "stubs/dispatch";

    private static DispatchServer running;

    private final Dispatch state = new Dispatch(new File(DIR, "dispatch.json"));
    private final Ws ws = new Ws();
    private HttpServer http;
    private ServerSocket front;

    private DispatchServer() { }

    /** Starts the server once per JVM (class loader) and returns the running instance. */
    public static synchronized DispatchServer start() {
        if (running != null) return running;
        DispatchServer s = new DispatchServer();
        try {
            s.startAll();
        } catch (Exception e) {
            s.stopQuietly();
            throw new IllegalStateException("dispatch server did not start: " + e, e);
        }
        running = s;
        return s;
    }

    private void startAll() throws Exception {
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        ws.setReuseAddr(true);
        ws.setDaemon(true);
        ws.start();
        if (!ws.started.await(10, TimeUnit.SECONDS) || ws.failure != null)
            throw new IOException("websocket server on " + INNER_PORT + ": " + ws.failure);

        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(lo, PORT));
        daemon("dispatch-accept", () -> {
            while (!front.isClosed()) {
                try {
                    Socket s = front.accept();
                    daemon("dispatch-conn", () -> serve(s));
                } catch (IOException e) {
                    // closed
                }
            }
        });

        http = HttpServer.create(new InetSocketAddress(lo, HTTP_PORT), 0);
        http.createContext("/", this::page);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "dispatch-http"); t.setDaemon(true); return t; }));
        Thread t = new Thread(http::start, "dispatch-http-start"); // its dispatcher thread inherits daemon status
        t.setDaemon(true);
        t.start();
        t.join();
    }

    private void stopQuietly() {
        try { ws.stop(100); } catch (Exception e) { /* ignore */ }
        try { if (front != null) front.close(); } catch (IOException e) { /* ignore */ }
        if (http != null) http.stop(0);
    }

    // ---------------------------------------------------------------- dispatcher side

    /** Reloads the seed: drivers, queues, orders, reports, chat, alarms and the request log. Open connections stay bound. */
    public void reset() { state.reset(); }

    /** MESSAGE_POZIV with head_mes "Server" to a driver's call sign or to every connection subscribed to a channel ("city:1"). Returns the number of sockets written. */
    public int message(String pozivOrChannel, String text) { return send(state.message(pozivOrChannel, text)); }

    /** MESS_DIALOG (Dialog_info) to a driver. */
    public int dialog(String poziv, String head, String text, int tip, int timeLife) {
        return send(state.push(poziv, "MESS_DIALOG", Dispatch.dialogObj(head, text, tip, timeLife)));
    }

    /** TASK_POZIV to a driver. */
    public int task(String poziv, String text) {
        try {
            return send(state.push(poziv, "TASK_POZIV", new JSONObject().put("text_mes", text)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** MESS_FINISH_JOB to a driver; tip 5 makes the app disconnect. */
    public int finishJob(String poziv, int tip, String text) {
        return send(state.push(poziv, "MESS_FINISH_JOB", Dispatch.dialogObj("Завершение работы", text, tip, 30)));
    }

    /** REZERV_DIALOG_SAY describing a free pre-order; false when the order is not a free pre-order. */
    public boolean rezervDialog(String poziv, String orderId) {
        JSONObject o = state.rezervObject(orderId);
        if (o == null) return false;
        send(state.push(poziv, "REZERV_DIALOG_SAY", o));
        return true;
    }

    /** A current order waiting at a parking; offered to a driver queued there on his next status poll. Returns its id. */
    public String addOrder(String parkingId, String adress, int price) {
        try {
            return addOrder(parkingId, new JSONObject().put("adress", adress).put("sum_disp", price));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** As {@link #addOrder(String, String, int)} with any order fields (adress_kuda, name_tarif, time_zone, hide_tel, timer_waiting, ...); a null time_zone leaves the list out. */
    public String addOrder(String parkingId, JSONObject fields) {
        try {
            return state.addOrder(new JSONObject(fields.toString()).put("parking", parkingId), "current");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next reply with that key (LIST_ZONE, LIST_ZAPROS_RAION, ...) carries this list instead. */
    public void nextReply(String key, JSONArray value) { state.nextReply(key, value); }

    /** The VERSION_NAME that zapros_update answers. */
    public void setVersion(String versionName) { state.setVersion(versionName); }

    /** Refuses a driver's sign-in: REGISTRATION then answers first_form 2, a dialog with that text ("" lets him in again). */
    public void block(String poziv, String text) { state.block(poziv, text); }

    /** Marks all of a driver's car photos approved (checked "true"). */
    public void approvePhotos(String poziv) { state.approvePhotos(poziv); }

    /** SOS alarms: {poziv, lat, lon, time, order}. */
    public List<JSONObject> alarms() { return state.alarms(); }

    /** The dispatcher's chat: drivers' messages to all (to "0") and the dispatcher's own messages: {from, to, text, time}. */
    public List<JSONObject> chatLog() { return state.chatLog(); }

    /** Call-the-client requests (SET_CALL_CLIENT): {poziv, order, time}. */
    public List<JSONObject> callRequests() { return state.callRequests(); }

    /** Every text received on the websocket since the last reset, in order. */
    public List<String> requests() { return state.requests(); }

    /** Snapshot of a driver: poziv, name, city, klasavt, state, parking, order, buy_tarif, balance, wait_status, uslugi, car_photos, lat, lon, connected. */
    public JSONObject driver(String poziv) { return state.driver(poziv); }

    /** Snapshot of an order: its fields plus kind (say/current/wait), status (free/offered/taken/closed), driver. */
    public JSONObject order(String id) { return state.order(id); }

    private int send(List<Dispatch.Out> out) {
        int n = 0;
        for (Dispatch.Out o : out) {
            WebSocket c = (WebSocket) o.conn;
            if (c.isOpen()) {
                try { c.send(o.text); n++; } catch (RuntimeException e) { /* closed meanwhile */ }
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- websocket

    private final class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Ws() { super(new InetSocketAddress("127.0.0.1", INNER_PORT)); }

        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { state.opened(conn); }

        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { state.closed(conn); }

        @Override public void onMessage(WebSocket conn, String message) { send(state.handle(conn, message)); }

        @Override public void onError(WebSocket conn, Exception ex) {
            if (conn == null) { failure = ex; started.countDown(); }
        }

        @Override public void onStart() { started.countDown(); }
    }

    // ---------------------------------------------------------------- the shared port

    private static final byte[] IMAGE = "image".getBytes(StandardCharsets.US_ASCII);
    private static final Pattern HEADER = Pattern.compile("image(.+)/(.+)#(\\d+)");
    private static final byte[] PNG_START = {(byte) 0x89, 'P', 'N', 'G'};
    private static final byte[] PNG_END = {'I', 'E', 'N', 'D', (byte) 0xAE, 0x42, 0x60, (byte) 0x82};

    /** "image..." starts a photo upload; anything else is piped to the websocket server. */
    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            byte[] head = readUpTo(in, IMAGE.length);
            if (Arrays.equals(head, IMAGE)) upload(s, in);
            else pipe(s, head);
        } catch (IOException e) {
            close(s);
        }
    }

    private void pipe(Socket s, byte[] head) throws IOException {
        Socket inner = new Socket("127.0.0.1", INNER_PORT);
        inner.getOutputStream().write(head);
        daemon("dispatch-pipe", () -> copy(s, inner));
        copy(inner, s);
    }

    private static void copy(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) { out.write(buf, 0, n); out.flush(); }
        } catch (IOException e) {
            // one side closed
        } finally {
            close(from);
            close(to);
        }
    }

    /**
     * The photo upload: "image<poziv>/<id>#<size>" (windows-1251), one 0 byte, size bytes of PNG; one reply
     * line per image. A size that does not match what arrives (data stalls for 10 s, or not one whole PNG)
     * answers code 0 and closes, as the stream is then out of step.
     */
    private void upload(Socket s, InputStream in) throws IOException {
        Charset cp1251 = Charset.isSupported("windows-1251") ? Charset.forName("windows-1251") : StandardCharsets.ISO_8859_1;
        OutputStream out = s.getOutputStream();
        try {
            while (true) {
                ByteArrayOutputStream h = new ByteArrayOutputStream();
                h.write(IMAGE);
                for (int b; (b = in.read()) != 0; ) {
                    if (b < 0 || h.size() > 300) { close(s); return; }
                    h.write(b);
                }
                Matcher m = HEADER.matcher(new String(h.toByteArray(), cp1251));
                int code = 0;
                boolean sync = false;
                if (m.matches()) {
                    int size = Integer.parseInt(m.group(3));
                    s.setSoTimeout(10000);
                    byte[] data = readUpTo(in, size);
                    s.setSoTimeout(0);
                    sync = data.length == size;
                    boolean whole = sync && size > PNG_END.length && startsWith(data, PNG_START, 0)
                            && startsWith(data, PNG_END, size - PNG_END.length);
                    code = state.photo(m.group(1), m.group(2), size, whole);
                    if (!whole) sync = false;
                }
                out.write(("{\"RESULT_PHOTO\":[{\"code\":" + code + "}]}\n").getBytes(cp1251));
                out.flush();
                if (!sync) break;
                byte[] next = readUpTo(in, IMAGE.length);
                if (!Arrays.equals(next, IMAGE)) break;
            }
        } catch (SocketTimeoutException e) {
            out.write("{\"RESULT_PHOTO\":[{\"code\":0}]}\n".getBytes(cp1251));
            out.flush();
        } finally {
            close(s);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void page(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String logi = query(ex.getRequestURI().getRawQuery(), "logi");
            if (path.startsWith("/zapros_ip")) {
                String port = state.organizationPort(logi);
                JSONObject j = new JSONObject().put("IP_NAME", port == null ? JSONObject.NULL : "127.0.0.1")
                        .put("PORT_ANDROID", port == null ? JSONObject.NULL : port);
                answer(ex, 200, "application/json", j.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/zapros_update")) {
                JSONObject j = new JSONObject().put("VERSION_NAME", state.version()).put("BUTTON_SITE", "http://dispatch.example/app.apk");
                answer(ex, 200, "application/json", j.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/app.apk") && new File(DIR, "app.apk").isFile()) {
                answer(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(new File(DIR, "app.apk").toPath()));
            } else {
                answer(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            answer(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getRequestBody().close();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static String query(String raw, String key) throws IOException {
        if (raw == null) return "";
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).equals(key)) return URLDecoder.decode(kv.substring(i + 1), "UTF-8").trim();
        }
        return "";
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] readUpTo(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int got = 0;
        for (int r; got < n && (r = in.read(b, got, n - got)) > 0; ) got += r;
        return got == n ? b : Arrays.copyOf(b, got);
    }

    private static boolean startsWith(byte[] data, byte[] part, int at) {
        for (int i = 0; i < part.length; i++) if (data[at + i] != part[i]) return false;
        return true;
    }

    private static void close(Socket s) {
        try { s.close(); } catch (IOException e) { /* ignore */ }
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
