// Stand-in for the taxi company's dispatch server (not available): its state and its answers to the app's commands.
package dispatch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory dispatch state seeded from dispatch.json. Every method is synchronized on this object;
 * methods that produce messages return them as {@link Out} so the caller sends them outside the lock.
 * Driver states: -3 not in a queue, -1 queued, -2 offered an order, 0 on an order, 1 arrived, 3 on the way.
 */
final class Dispatch {
    static final class Out {
        final Object conn;
        final String text;
        Out(Object conn, String text) { this.conn = conn; this.text = text; }
    }

    private static final class Conn {
        String poziv = "";
        final Set<String> channels = new LinkedHashSet<>();
    }

    private final File seedFile;
    private JSONObject seed;
    private String version;
    private final Map<String, JSONObject> drivers = new LinkedHashMap<>();
    private final Map<String, JSONObject> parkings = new LinkedHashMap<>();
    private final Map<String, List<String>> queues = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, JSONArray> reports = new LinkedHashMap<>();
    private final List<JSONObject> alarms = new ArrayList<>();
    private final List<JSONObject> chat = new ArrayList<>();
    private final List<JSONObject> calls = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, JSONArray> replies = new LinkedHashMap<>();
    private final Map<Object, Conn> conns = new LinkedHashMap<>();
    private int nextId;

    Dispatch(File seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    // ---------------------------------------------------------------- seed

    synchronized void reset() {
        try {
            seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
            version = seed.getString("version_name");
            drivers.clear(); parkings.clear(); queues.clear(); orders.clear(); reports.clear();
            alarms.clear(); chat.clear(); calls.clear(); requests.clear(); replies.clear();
            nextId = 900;
            for (JSONObject d : objects(seed.getJSONArray("drivers"))) {
                d.put("state", -3).put("parking", "").put("order", "").put("wait_status", "").put("buy_tarif", 0).put("blocked", "")
                        .put("lat", "").put("lon", "").put("speed", "").put("gradus", "");
                drivers.put(d.getString("poziv"), d);
            }
            for (JSONObject p : objects(seed.getJSONArray("parkings"))) {
                parkings.put(p.getString("id"), p);
                if (!"group".equals(p.optString("kind"))) queues.put(p.getString("id"), new ArrayList<String>());
            }
            JSONObject q = seed.optJSONObject("queues");
            for (Iterator<String> it = q == null ? new ArrayList<String>().iterator() : q.keys(); it.hasNext(); ) {
                String pid = it.next();
                JSONArray list = q.getJSONArray(pid);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject d = drivers.get(list.getString(i));
                    queues.get(pid).add(list.getString(i));
                    d.put("state", -1).put("parking", pid);
                }
            }
            for (JSONObject o : objects(seed.getJSONArray("say_orders"))) addOrder(o, "say");
            for (JSONObject o : objects(seed.getJSONArray("orders"))) addOrder(o, "current");
            for (JSONObject o : objects(seed.getJSONArray("wait_orders"))) addOrder(o, "wait");
            JSONObject rep = seed.getJSONObject("reports");
            for (Iterator<String> it = rep.keys(); it.hasNext(); ) {
                String p = it.next();
                reports.put(p, new JSONArray(rep.getJSONArray(p).toString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + seedFile + ": " + e, e);
        }
    }

    /** Adds an order of kind say (pre-order), current (offered at its parking) or wait; missing fields get defaults. */
    synchronized String addOrder(JSONObject fields, String kind) {
        JSONObject o = copy(fields);
        try {
            String id = o.optString("id", "");
            if (id.isEmpty()) { id = String.valueOf(nextId++); o.put("id", id); }
            else nextId = Math.max(nextId, num(id) + 1);
            String pid = o.optString("parking", "");
            if (!"wait".equals(kind) && !queues.containsKey(pid)) throw new IllegalArgumentException("no parking " + pid);
            merge(o, seed.getJSONObject("order_defaults"));
            merge(o, seed.getJSONObject("order_tarifs").optJSONObject(o.getString("name_tarif")));
            JSONObject p = parkings.get(pid);
            if (!o.has("lat") && p != null && p.has("lat"))
                o.put("lat", Math.round(p.getDouble("lat") * 1e4 + 20) / 1e4).put("lon", Math.round(p.getDouble("lon") * 1e4 + 20) / 1e4);
            Object tz = o.opt("time_zone");
            if (!(tz instanceof JSONArray)) o.put("time_zone", tz instanceof String && ((String) tz).startsWith("[") ? new JSONArray((String) tz) : new JSONArray());
            if (!o.has("sum_disp")) o.put("sum_disp", 0);
            o.put("kind", kind).put("status", "free").put("driver", "").put("declined", new JSONArray()).put("no_times", tz == JSONObject.NULL)
                    .put("time_order", date(System.currentTimeMillis() + o.optLong("in_min", 0) * 60000L, "dd.MM.yyyy HH:mm"));
            orders.put(id, o);
            return id;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---------------------------------------------------------------- connections

    synchronized void opened(Object conn) { conns.put(conn, new Conn()); }

    synchronized void closed(Object conn) { conns.remove(conn); }

    // ---------------------------------------------------------------- requests

    synchronized List<Out> handle(Object conn, String text) {
        requests.add(text);
        List<Out> out = new ArrayList<>();
        Conn c = conns.get(conn);
        if (c == null) { c = new Conn(); conns.put(conn, c); }
        try {
            JSONObject msg = new JSONObject(text);
            for (Iterator<String> it = msg.keys(); it.hasNext(); ) {
                String cmd = it.next();
                Object v = msg.get(cmd);
                JSONObject req = v instanceof JSONArray ? ((JSONArray) v).optJSONObject(0)
                        : v instanceof JSONObject ? (JSONObject) v : new JSONObject().put("channel", String.valueOf(v));
                command(conn, c, cmd, req == null ? new JSONObject() : req, out);
            }
        } catch (JSONException e) {
            // not JSON or a field of the wrong type: logged above, no answer
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return out;
    }

    private void command(Object conn, Conn c, String cmd, JSONObject r, List<Out> out) throws JSONException {
        switch (cmd) {
            case "REGISTRATION": {
                JSONObject d = login(r);
                c.poziv = d == null ? "" : d.getString("poziv");
                JSONObject a = new JSONObject();
                if (d == null) a.put("first_form", 0);
                else if (!d.getString("blocked").isEmpty()) a = dialogObj("Вход запрещён", d.getString("blocked"), 1, 30).put("first_form", 2);
                else if (!photosApproved(d)) a.put("first_form", 3);
                else a.put("first_form", 1).put("city", d.getInt("city")).put("klasavt", d.getInt("klasavt")).put("photo_driver", d.optString("photo"));
                reply(out, conn, "REGISTRATION", arr(a));
                return;
            }
            case "SET_REGISTRATION":
                out.add(new Out(conn, new JSONObject().put("SET_REGISTRATION", login(r) == null ? "false" : "true").toString()));
                return;
            case "SUBSCRIBE": c.channels.add(r.optString("channel")); return;
            case "UNSUBSCRIBE": c.channels.remove(r.optString("channel")); return;
            default:
        }
        JSONObject d = driverOf(c, r);
        if (d == null) return;
        String p = d.getString("poziv");
        JSONObject o = orders.get(d.getString("order"));
        int state = d.getInt("state");
        switch (cmd) {
            case "GET_STATUS_2":
                d.put("lat", r.optString("gps_lat", d.getString("lat"))).put("lon", r.optString("gps_lon", d.getString("lon")))
                        .put("speed", r.optString("speed")).put("gradus", r.optString("gradus"));
                status(out, conn, d, true);
                break;
            case "GET_LIST_ZAPROS_RAION": {
                JSONObject park = parkings.get(r.optString("id_parking"));
                if (park == null || !queues.containsKey(park.getString("id"))) break;
                String[][] rows = {{"Встать в очередь", "SET_PARKING"}, {"Список Авто", "GET_LIST_AUTO"}, {"Свободные заказы", "GET_ORDER_SAY"}};
                JSONArray a = new JSONArray();
                for (String[] row : rows)
                    a.put(new JSONObject().put("id_parking", park.getString("id")).put("name_parking", park.getString("name"))
                            .put("name_param", row[0]).put("set_zapros", row[1]));
                reply(out, conn, "LIST_ZAPROS_RAION", a);
                break;
            }
            case "SET_PARKING": {
                String pid = r.optString("id_parking");
                if (queues.containsKey(pid) && state < 0) {
                    if (state == -2) decline(d, o);
                    if (!queues.get(pid).contains(p)) {
                        for (List<String> q : queues.values()) q.remove(p);
                        queues.get(pid).add(p);
                    }
                    d.put("parking", pid).put("state", -1);
                }
                status(out, conn, d, true);
                break;
            }
            case "GET_LIST_AUTO": {
                JSONArray a = new JSONArray();
                for (String q : queue(r.optString("id_parking"))) {
                    JSONObject qd = drivers.get(q);
                    String st = qd.getInt("state") == -2 ? "предложен заказ" : qd.getString("wait_status").isEmpty() ? "свободен" : qd.getString("wait_status");
                    a.put(new JSONObject().put("poziv", q).put("status", st));
                }
                reply(out, conn, "LIST_AUTO", a);
                break;
            }
            case "GET_ORDER_SAY": {
                JSONArray a = new JSONArray();
                for (JSONObject x : free("say", r.optString("id_parking")))
                    a.put(new JSONObject().put("id", x.getString("id")).put("adress", x.getString("adress"))
                            .put("dop_inform", x.getString("additional_order")).put("name_tarif", x.getString("name_tarif"))
                            .put("payment", money(x.getDouble("sum_disp"))).put("adress_kuda", x.getString("adress_kuda"))
                            .put("time_order", x.getString("time_order")).put("name_class", x.getString("name_class"))
                            .put("time_zone", x.getJSONArray("time_zone").toString()));
                reply(out, conn, "LIST_ORDER_SAY", a);
                break;
            }
            case "RESULT_PERSON_ORDER": {
                JSONObject x = orders.get(r.optString("id_order"));
                if (x != null) x.put("offer_result", new JSONObject().put("code", r.optInt("code", -100))
                        .put("screen", r.optString("screen")).put("focused", r.optString("focused")));
                break;
            }
            case "SET_PERSON_ORDER":
                if (state == -2 && o != null && o.getString("id").equals(r.optString("id_order"))) {
                    if ("true".equals(r.optString("action"))) take(d, o, r.optString("time_zone"));
                    else decline(d, o);
                }
                status(out, conn, d, false);
                break;
            case "ACTION_OVER_ORDER":
            case "SET_REZERV_DIALOG_SAY":
            case "SET_ORDER_WAIT": {
                JSONObject x = orders.get(r.optString("id_order"));
                String kind = cmd.equals("SET_ORDER_WAIT") ? "wait" : "say";
                if (x == null || state >= 0 || !kind.equals(x.getString("kind")) || !"free".equals(x.getString("status"))
                        || !"true".equals(r.optString("action", "true"))) break;
                if (state == -2) decline(d, o);
                take(d, x, r.optString("time_zone"));
                status(out, conn, d, false);
                break;
            }
            case "SET_ARRIVED_POZIV":
                if (state == 0) { d.put("state", 1); o.put("wait_at", System.currentTimeMillis()); }
                status(out, conn, d, false);
                break;
            case "SET_ON_WAY_POZIV":
                if (state == 0 || state == 1 || state == 2) {
                    if (!o.has("wait_at")) o.put("wait_at", System.currentTimeMillis());
                    d.put("state", 3); o.put("way_at", System.currentTimeMillis());
                }
                status(out, conn, d, false);
                break;
            case "SET_ORDER_SPAN":
                if (state >= 0 && o != null) {
                    for (String k : new String[] {"taken_at", "finish_at", "wait_at", "way_at", "chosen", "fare"}) o.remove(k);
                    o.put("status", "free").put("driver", "").getJSONArray("declined").put(p);
                    backToQueue(d);
                }
                status(out, conn, d, false);
                break;
            case "GET_PAYMENT":
                if (state >= 0 && o != null) {
                    int sec = num(r.optString("kol_sec_wait", "0"));
                    double meters = r.optDouble("kol_metrov_route", 0);
                    reply(out, conn, "FORM_PAYMENT", arr(payForm(o, fare(o, sec, meters), paymentText(o, sec, meters))));
                }
                break;
            case "GET_PAYMENT_TAXOM": {
                int price = (int) Math.ceil(r.optDouble("price_order", 0));
                if (o != null) o.put("fare", price);
                reply(out, conn, "FORM_PAYMENT_TAXOM", arr(payForm(o, price, "Оплата по таксометру: " + price + " руб.")));
                break;
            }
            case "SET_PAY_ORDER":
                if (state >= 0 && o != null) {
                    String typed = r.optString("edit_pay_text", "").trim();
                    double paid = typed.matches("\\d+([.,]\\d+)?") ? Double.parseDouble(typed.replace(',', '.')) : o.optInt("fare", (int) o.getDouble("sum_disp"));
                    o.put("status", "closed").put("paid", paid);
                    if (!reports.containsKey(p)) reports.put(p, new JSONArray());
                    reports.get(p).put(new JSONObject().put("id", o.getString("id")).put("adress", o.getString("adress"))
                            .put("dop_inform", o.getString("additional_order")).put("name_tarif", o.getString("name_tarif"))
                            .put("payment", money(paid)).put("adress_kuda", o.getString("adress_kuda"))
                            .put("time_order", date(System.currentTimeMillis(), "dd.MM.yyyy HH:mm"))
                            .put("tip_sum", o.optInt("beznal") > 0 ? "1" : "0"));
                    backToQueue(d);
                }
                status(out, conn, d, false);
                break;
            case "GET_CALL_CLIENT":
                if (state < 0 || o == null) break;
                if (o.optBoolean("hide_tel")) reply(out, conn, "LIST_CALL_CLIENT", new JSONArray());
                else reply(out, conn, "RESULT_CALL_CLIENT", new JSONArray().put(o.getString("client_tel")));
                break;
            case "SET_CALL_CLIENT":
                if (state < 0 || o == null) break;
                calls.add(new JSONObject().put("poziv", p).put("order", o.getString("id")).put("time", now()));
                reply(out, conn, "MESS_DIALOG", arr(dialogObj("Вызов клиента", "Диспетчер соединит вас с клиентом по заказу №" + o.getString("id"), 1, 10)));
                break;
            case "SOS_POZIV":
                alarms.add(new JSONObject().put("poziv", p).put("lat", r.optString("gps_lat", d.getString("lat")))
                        .put("lon", r.optString("gps_lon", d.getString("lon"))).put("time", now()).put("order", d.getString("order")));
                break;
            case "GET_PROFIL_BALANS":
                reply(out, conn, "GET_PROFIL_BALANS", arr(new JSONObject().put("head_balans", seed.getString("balance_head") + " " + p)
                        .put("text_balans", d.getInt("balance") + " руб.").put("text_pay", seed.getString("balance_pay_text"))));
                break;
            case "GET_LINK_PAY": {
                int sum = num(r.optString("sum_pay"));
                reply(out, conn, "GET_LINK_PAY", arr(new JSONObject().put("link_pay",
                        sum > 0 ? "http://dispatch.example/pay?poziv=" + p + "&sum=" + sum : "")));
                break;
            }
            case "GET_LIST_ORDER_TARIF_DRIVERS": {
                JSONArray a = new JSONArray();
                for (JSONObject t : objects(seed.getJSONArray("shift_tarifs")))
                    a.put(t.put("buy_tarif_id", d.getInt("buy_tarif")));
                reply(out, conn, "LIST_ORDER_TARIF_DRIVERS", a);
                break;
            }
            case "SET_BUY_TARIF": {
                JSONObject t = null;
                for (JSONObject x : objects(seed.getJSONArray("shift_tarifs"))) if (x.getInt("id") == r.optInt("id", -1)) t = x;
                String why = t == null ? "Смена не найдена"
                        : d.getInt("buy_tarif") == t.getInt("id") ? "Смена «" + t.getString("name") + "» уже куплена"
                        : d.getInt("balance") < num(t.getString("prices")) ? "Недостаточно средств: баланс " + d.getInt("balance")
                          + " руб., цена смены «" + t.getString("name") + "» " + t.getString("prices") + " руб." : null;
                if (why != null) { reply(out, conn, "MESS_DIALOG", arr(dialogObj("Покупка смены", why, 1, 10))); break; }
                d.put("balance", d.getInt("balance") - num(t.getString("prices"))).put("buy_tarif", t.getInt("id"));
                status(out, conn, d, false);
                break;
            }
            case "GET_USLUGA_DRIVERS": {
                JSONArray a = new JSONArray();
                for (JSONObject u : objects(seed.getJSONArray("uslugi"))) {
                    int set = u.has("locked") ? u.getInt("locked") : has(d.getJSONArray("uslugi"), u.getString("kod_id")) ? 1 : 0;
                    a.put(new JSONObject().put("name_usluga", u.getString("name_usluga")).put("kod_set", String.valueOf(set)).put("kod_id", u.getString("kod_id")));
                }
                reply(out, conn, "GET_USLUGA_DRIVERS", a);
                break;
            }
            case "SET_USLUGA_DRIVERS": {
                JSONArray chosen = new JSONArray();
                List<String> ids = java.util.Arrays.asList(r.optString("set_usluga").split(";"));
                for (JSONObject u : objects(seed.getJSONArray("uslugi")))
                    if (!u.has("locked") && ids.contains(u.getString("kod_id"))) chosen.put(u.getString("kod_id"));
                d.put("uslugi", chosen);
                break;
            }
            case "GET_LIST_TARIF_TABLE": {
                JSONArray rows = new JSONArray(), zl = new JSONArray();
                for (JSONObject z : objects(seed.getJSONArray("zones"))) zl.put(new JSONObject().put("name_zone", z.getString("name_zone")));
                JSONArray pr = seed.getJSONArray("zone_prices");
                for (int i = 0; i < pr.length(); i++)
                    rows.put(new JSONObject().put("in_zone", zoneName(pr.getJSONArray(i).getInt(0))).put("out_zone", zoneName(pr.getJSONArray(i).getInt(1)))
                            .put("pay", String.valueOf(pr.getJSONArray(i).getInt(2))));
                out.add(new Out(conn, new JSONObject().put("LIST_TARIF_TABLE", rows).put("ZONE_LIST", zl).toString()));
                break;
            }
            case "GET_LIST_ZONE": {
                JSONArray a = new JSONArray();
                for (JSONObject z : objects(seed.getJSONArray("zones"))) a.put(new JSONObject().put("id", z.getInt("id")).put("name_zone", z.getString("name_zone")));
                reply(out, conn, "LIST_ZONE", a);
                break;
            }
            case "GET_ROUTING_ZONE": {
                int in = num(r.optString("in_id")), to = num(r.optString("out_id"));
                String pay = "не задана";
                JSONArray pr = seed.getJSONArray("zone_prices");
                for (int i = 0; i < pr.length(); i++) {
                    JSONArray x = pr.getJSONArray(i);
                    if ((x.getInt(0) == in && x.getInt(1) == to) || (x.getInt(0) == to && x.getInt(1) == in)) pay = String.valueOf(x.getInt(2));
                }
                reply(out, conn, "ROUTING_ZONE_PAY", arr(new JSONObject().put("pay", pay)));
                break;
            }
            case "GET_LIST_REPORT_ORDER": {
                JSONArray a = reports.containsKey(p) ? new JSONArray(reports.get(p).toString()) : new JSONArray();
                double sum = 0;
                for (int i = 0; i < a.length(); i++) sum += a.getJSONObject(i).getDouble("payment");
                out.add(new Out(conn, new JSONObject().put("LIST_REPORT_ORDER", a)
                        .put("information", "Заказов: " + a.length() + ", сумма: " + money(sum)).toString()));
                break;
            }
            case "GET_LIST_WAITS_ORDER_LIST": {
                JSONArray a = new JSONArray();
                for (JSONObject x : free("wait", null))
                    a.put(new JSONObject().put("id", x.getString("id")).put("adress", x.getString("adress"))
                            .put("additional_order", x.getString("additional_order")).put("name_tarif", x.getString("name_tarif"))
                            .put("sum_disp", money(x.getDouble("sum_disp"))).put("adress_kuda", x.getString("adress_kuda"))
                            .put("distantion", distance(d, x)).put("lon", String.valueOf(x.getDouble("lon")))
                            .put("lat", String.valueOf(x.getDouble("lat"))).put("time_order_wait", x.getString("time_order"))
                            .put("rating", String.valueOf(x.getInt("rating"))));
                reply(out, conn, "LIST_WAITS_ORDER_LIST", a);
                break;
            }
            case "GET_LIST_CALL_DISP": reply(out, conn, "LIST_CALL_DISP", new JSONArray().put(seed.getString("disp_phone"))); break;
            case "GET_LIST_WAIT_STATUS": reply(out, conn, "LIST_WAIT_STATUS", new JSONArray(seed.getJSONArray("wait_statuses").toString())); break;
            case "SET_WAIT_STATUS": d.put("wait_status", r.optString("select_wait_status")); break;
            case "GET_LIST_FORUMS": {
                JSONArray a = new JSONArray();
                for (JSONObject f : objects(seed.getJSONArray("forums"))) { f.remove("posts"); a.put(f); }
                reply(out, conn, "LIST_FORUMS", a);
                break;
            }
            case "GET_LIST_UNDER_FORUMS": {
                JSONArray a = new JSONArray();
                for (JSONObject f : objects(seed.getJSONArray("forums")))
                    if (f.getString("id_forum").equals(r.optString("id_forums"))) a = f.getJSONArray("posts");
                reply(out, conn, "LIST_FORUMS_UNDER", a);
                break;
            }
            case "GET_LIST_TARIF_TAXOM": reply(out, conn, "LIST_TARIF_TAXOM", new JSONArray(seed.getJSONArray("taxom_tarifs").toString())); break;
            case "GET_NAME_FOTO_CAR": reply(out, conn, "SET_LIST_FOTO_CAR", new JSONArray(d.getJSONArray("car_photos").toString())); break;
            case "SEND_MESSAGE_CHAT": {
                String to = r.optString("to_", "0").trim(), text = r.optString("text");
                String mes = new JSONObject().put("MESSAGE_POZIV", arr(new JSONObject().put("head_mes", p).put("text_mes", text).put("tip_mes", 0))).toString();
                if (to.isEmpty() || to.equals("0")) {
                    chat.add(new JSONObject().put("from", p).put("to", "0").put("text", text).put("time", now()));
                    for (Map.Entry<Object, Conn> e : conns.entrySet()) {
                        JSONObject other = drivers.get(e.getValue().poziv);
                        if (other != null && !other.getString("poziv").equals(p) && other.getInt("city") == d.getInt("city"))
                            out.add(new Out(e.getKey(), mes));
                    }
                } else {
                    toDriver(out, to, mes);
                }
                break;
            }
            default: // unknown command: only logged
        }
    }

    // ---------------------------------------------------------------- orders and queues

    private void take(JSONObject d, JSONObject o, String chosen) throws JSONException {
        long now = System.currentTimeMillis();
        long min = seed.getInt("podacha_min");
        if (chosen != null && chosen.matches("\\d{1,2}:\\d{2}"))
            min = Integer.parseInt(chosen.split(":")[0]) * 60L + Integer.parseInt(chosen.split(":")[1]);
        o.put("status", "taken").put("driver", d.getString("poziv")).put("chosen", chosen == null ? "" : chosen)
                .put("taken_at", now).put("finish_at", now + min * 60000L);
        for (List<String> q : queues.values()) q.remove(d.getString("poziv"));
        d.put("state", 0).put("order", o.getString("id"));
    }

    private void decline(JSONObject d, JSONObject o) throws JSONException {
        if (o != null) {
            o.put("status", "free").put("driver", "").put("offer_sent", false).getJSONArray("declined").put(d.getString("poziv"));
            o.remove("offered_at");
        }
        d.put("state", queues.containsKey(d.getString("parking")) && queues.get(d.getString("parking")).contains(d.getString("poziv")) ? -1 : -3)
                .put("order", "");
    }

    private void backToQueue(JSONObject d) throws JSONException {
        String pid = d.getString("parking");
        d.put("order", "");
        if (queues.containsKey(pid)) {
            if (!queues.get(pid).contains(d.getString("poziv"))) queues.get(pid).add(d.getString("poziv"));
            d.put("state", -1);
        } else {
            d.put("state", -3);
        }
    }

    /** Offers the first free current order at the driver's parking (not declined by him); expires an unanswered offer. */
    private void offerCheck(JSONObject d) throws JSONException {
        String p = d.getString("poziv");
        if (d.getInt("state") == -2) {
            JSONObject o = orders.get(d.getString("order"));
            if (o != null && System.currentTimeMillis() - o.optLong("offered_at") > (o.optInt("timer_waiting", seed.getInt("timer_waiting")) + 5) * 1000L) decline(d, o);
        }
        if (d.getInt("state") != -1) return;
        for (JSONObject o : free("current", d.getString("parking"))) {
            if (has(o.getJSONArray("declined"), p)) continue;
            o.put("status", "offered").put("driver", p).put("offered_at", System.currentTimeMillis()).put("offer_sent", false);
            d.put("state", -2).put("order", o.getString("id"));
            return;
        }
    }

    private List<JSONObject> free(String kind, String parking) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders.values())
            if (o.getString("kind").equals(kind) && o.getString("status").equals("free") && (parking == null || parking.equals(o.optString("parking"))))
                l.add(o);
        return l;
    }

    private List<String> queue(String pid) {
        return queues.containsKey(pid) ? queues.get(pid) : new ArrayList<String>();
    }

    // ---------------------------------------------------------------- the status message

    /** GET_STATUS_POZIV (+ GET_RAIONS and LIST_FOR_SAY while not on an order). An offer is sent once; later polls show -1. */
    private void status(List<Out> out, Object conn, JSONObject d, boolean offer) throws JSONException {
        if (offer) offerCheck(d);
        int code = d.getInt("state");
        JSONObject o = orders.get(d.getString("order"));
        JSONObject st = new JSONObject();
        if (code == -2) {
            if (o == null || o.optBoolean("offer_sent")) code = -1;
            else {
                o.put("offer_sent", true);
                orderFields(o, st);
                st.put("timer_waiting", o.optInt("timer_waiting", seed.getInt("timer_waiting")));
            }
        } else if (code >= 0 && o != null) {
            orderFields(o, st);
        }
        st.put("code", code).put("timer_update", seed.getInt("timer_update")).put("time_system", now())
                .put("buy_tarif", d.getInt("buy_tarif")).put("wait_taxi_order", free("wait", null).size());
        if (!st.has("time_zone")) st.put("time_zone", new JSONArray());
        if (o != null && o.getBoolean("no_times")) st.remove("time_zone");
        if (code == -1 && parkings.containsKey(d.getString("parking"))) {
            String name = parkings.get(d.getString("parking")).getString("name");
            st.put("raiony", name).put("raiony_name", name);
        }
        JSONObject msg = new JSONObject().put("GET_STATUS_POZIV", arr(st));
        if (code < 0) msg.put("GET_RAIONS", raions()).put("LIST_FOR_SAY", listForSay());
        out.add(new Out(conn, msg.toString()));
    }

    private void orderFields(JSONObject o, JSONObject st) throws JSONException {
        boolean beznal = o.optInt("beznal") > 0;
        String[] copy = {"id", "adress", "adress_kuda", "additional_order", "name_tarif", "name_class", "name_client",
                "link_tarif_taxometr", "kol_free_min_ogidanie", "za_prostoi", "speed_prostoy", "min_km_poezdki", "za_km_big",
                "min_sum_poezdki", "tip_rascheta", "show_taxom", "show_button_sos", "lat", "lon", "lat_finish", "lon_finish", "sum_disp"};
        for (String k : copy) if (o.has(k)) st.put(k, o.get(k));
        st.put("adress_from", o.getString("adress")).put("client_tel", o.optBoolean("hide_tel") ? "скрыт" : o.getString("client_tel"))
                .put("tip_pay", beznal ? "Безналичный расчёт" : "Наличные").put("beznal", beznal ? 1 : 0).put("sum_tip_pay", beznal ? "1" : "0")
                .put("rating", o.optString("rating")).put("time_zone", new JSONArray(o.getJSONArray("time_zone").toString()))
                .put("time_order_finish", o.has("finish_at") ? date(o.getLong("finish_at"), "dd.MM.yyyy HH:mm:ss") : "")
                .put("vr_ptinyt", o.has("finish_at") ? date(o.getLong("finish_at"), "HH:mm") : "")
                .put("time_order_wait", o.has("wait_at") ? date(o.getLong("wait_at"), "dd.MM.yyyy HH:mm:ss") : "")
                .put("time_order_puty", o.has("way_at") ? date(o.getLong("way_at"), "dd.MM.yyyy HH:mm:ss") : "");
    }

    /** Parkings as Raions_form builds them: single header (sost 0), group header (-1, 3-digit id), buttons (1). */
    private JSONArray raions() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject p : parkings.values()) {
            String id = p.getString("id"), kind = p.optString("kind");
            int[] c = {0, 0, 0};
            int members = 0;
            for (JSONObject m : parkings.values()) {
                boolean in = kind.equals("group") ? id.equals(m.optString("group")) : m == p;
                if (!in) continue;
                if (kind.equals("group")) members++;
                for (String q : queue(m.getString("id"))) { c[1]++; if (drivers.get(q).getInt("state") == -1) c[0]++; }
                c[2] += free("say", m.getString("id")).size() + free("current", m.getString("id")).size();
            }
            a.put(new JSONObject().put("id", id).put("raiony", p.getString("name"))
                    .put("pr", p.has("group") ? p.getString("group") : "-1")
                    .put("sost_raion", kind.equals("single") ? "0" : kind.equals("group") ? "-1" : "1")
                    .put("col_zagolovok", String.valueOf(members)).put("svobod", String.valueOf(c[0]))
                    .put("vsego_poz", String.valueOf(c[1])).put("say_order", String.valueOf(c[2])));
        }
        return a;
    }

    private JSONArray listForSay() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject x : free("say", null))
            a.put(new JSONObject().put("id", num(x.getString("id"))).put("adress", x.getString("adress"))
                    .put("dop_inform", x.getString("additional_order")).put("adress_kuda", x.getString("adress_kuda"))
                    .put("name_tarif", x.getString("name_tarif")).put("name_class", x.getString("name_class"))
                    .put("payment", x.getDouble("sum_disp")).put("time_order", x.getString("time_order"))
                    .put("time_zone", new JSONArray(x.getJSONArray("time_zone").toString()))
                    .put("lat", x.getDouble("lat")).put("lon", x.getDouble("lon")).put("raiting", x.getInt("rating") / 10)
                    .put("tip_oplati", x.optInt("beznal") > 0 ? "1" : "0"));
        return a;
    }

    // ---------------------------------------------------------------- payment

    /**
     * The fare as work_driver_form.get_sum_order computes it: the km fare of raschet_oplaty (taximeter
     * tariffs only) when it beats the price, plus za_prostoi per whole minute of kol_sec_wait. The client
     * already sends only the paid waiting seconds (kol_sec_after, beyond kol_free_min_ogidanie).
     */
    static int fare(JSONObject o, int secWait, double meters) {
        double sum = o.optDouble("sum_disp", 0), base = sum;
        if (o.optInt("link_tarif_taxometr") == 2) {
            int minKm = o.optInt("min_km_poezdki"), minSum = o.optInt("min_sum_poezdki"), x = 0;
            double km = Math.floor(meters / 10) / 100.0;
            if (minKm > 0 && km > minKm) {
                if (o.optInt("tip_rascheta") == 1) km -= minKm;
                x = minSum + (int) Math.round(o.optInt("za_km_big") * km);
                if (x <= sum) x = 0;
            } else if (minSum > sum) {
                x = minSum;
            }
            if (x > 0) base = x;
        }
        return (int) Math.ceil(base + o.optInt("za_prostoi") * (Math.max(secWait, 0) / 60));
    }

    private static String paymentText(JSONObject o, int sec, double meters) {
        return "Заказ №" + o.optString("id") + ": " + money(o.optDouble("sum_disp", 0)) + " руб."
                + (sec >= 60 ? ", платное ожидание " + sec / 60 + " мин." : "")
                + (meters > 0 ? ", пробег " + String.format(java.util.Locale.ROOT, "%.2f", meters / 1000) + " км" : "");
    }

    private static JSONObject payForm(JSONObject o, int price, String text) throws JSONException {
        if (o != null) o.put("fare", price);
        return new JSONObject().put("text", text).put("head", "Оплата заказа")
                .put("edit_pay_visibly", "true").put("edit_pay_text", String.valueOf(price))
                .put("edit_card_visibly", "false").put("edit_card_text", "")
                .put("edit_bonus_visibly", "false").put("edit_bonus_text", "0");
    }

    // ---------------------------------------------------------------- photos

    /** One uploaded car photo: 1 when the call sign and photo id are known and the size matched, else 0. */
    synchronized int photo(String poziv, String id, int bytes, boolean complete) {
        JSONObject d = drivers.get(poziv);
        if (d == null || !complete) return 0;
        JSONArray list = d.optJSONArray("car_photos");
        for (int i = 0; i < list.length(); i++) {
            JSONObject ph = list.optJSONObject(i);
            if (!ph.optString("id").equals(id)) continue;
            try { ph.put("checked", "false").put("bytes", bytes); } catch (JSONException e) { return 0; }
            return 1;
        }
        return 0;
    }

    // ---------------------------------------------------------------- dispatcher side

    synchronized List<Out> message(String target, String text) {
        List<Out> out = new ArrayList<>();
        try {
            String mes = new JSONObject().put("MESSAGE_POZIV", arr(new JSONObject().put("head_mes", "Server").put("text_mes", text).put("tip_mes", 0))).toString();
            chat.add(new JSONObject().put("from", "Server").put("to", target).put("text", text).put("time", now()));
            if (target.contains(":")) {
                for (Map.Entry<Object, Conn> e : conns.entrySet()) if (e.getValue().channels.contains(target)) out.add(new Out(e.getKey(), mes));
            } else {
                toDriver(out, target, mes);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    synchronized List<Out> push(String poziv, String key, JSONObject value) {
        List<Out> out = new ArrayList<>();
        try {
            toDriver(out, poziv, new JSONObject().put(key, arr(value)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** REZERV_DIALOG_SAY for a free pre-order; null when there is no such order. */
    synchronized JSONObject rezervObject(String orderId) {
        JSONObject o = orders.get(orderId);
        if (o == null || !"say".equals(o.optString("kind")) || !"free".equals(o.optString("status"))) return null;
        try {
            return new JSONObject().put("head", "Предварительный заказ №" + orderId).put("id_order", orderId)
                    .put("text", o.getString("adress") + (o.getString("adress_kuda").isEmpty() ? "" : " → " + o.getString("adress_kuda"))
                            + ", " + o.getString("time_order") + ", " + money(o.getDouble("sum_disp")) + " руб.");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject dialogObj(String head, String text, int tip, int timeLife) {
        try {
            return new JSONObject().put("head", head).put("text", text).put("tip", tip).put("time_life", timeLife);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void setVersion(String v) { version = v; }

    synchronized String version() { return version; }

    synchronized String organizationPort(String login) {
        for (JSONObject o : objects(seed.optJSONArray("organizations"))) if (o.optString("login").equals(login)) return o.optString("port");
        return null;
    }

    synchronized void block(String poziv, String text) {
        try { drivers.get(poziv).put("blocked", text); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    synchronized void approvePhotos(String poziv) {
        JSONObject d = drivers.get(poziv);
        if (d == null) return;
        JSONArray list = d.optJSONArray("car_photos");
        for (int i = 0; i < list.length(); i++) {
            try { list.getJSONObject(i).put("checked", "true"); } catch (JSONException e) { throw new IllegalStateException(e); }
        }
    }

    synchronized List<JSONObject> alarms() { return copies(alarms); }

    synchronized List<JSONObject> chatLog() { return copies(chat); }

    synchronized List<JSONObject> callRequests() { return copies(calls); }

    synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** Snapshot of a driver: poziv, state, parking, order, buy_tarif, balance, wait_status, uslugi, car_photos, lat, lon, connected. */
    synchronized JSONObject driver(String poziv) {
        JSONObject d = drivers.get(poziv);
        if (d == null) return null;
        JSONObject s = copy(d);
        s.remove("pass");
        s.remove("photo");
        boolean on = false;
        for (Conn c : conns.values()) on |= c.poziv.equals(poziv);
        try { s.put("connected", on); } catch (JSONException e) { throw new IllegalStateException(e); }
        return s;
    }

    synchronized JSONObject order(String id) {
        return orders.containsKey(id) ? copy(orders.get(id)) : null;
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject login(JSONObject r) {
        JSONObject d = drivers.get(r.optString("poziv"));
        return d != null && d.optString("pass").equals(r.optString("pass")) ? d : null;
    }

    /** The driver named by the request's poziv/pass (binding the connection), else the connection's bound driver. */
    private JSONObject driverOf(Conn c, JSONObject r) {
        if (r.optString("poziv").isEmpty()) return drivers.get(c.poziv);
        JSONObject d = login(r);
        if (d != null) c.poziv = r.optString("poziv");
        return d;
    }

    private boolean photosApproved(JSONObject d) throws JSONException {
        for (JSONObject ph : objects(d.getJSONArray("car_photos"))) if (!"true".equals(ph.optString("checked"))) return false;
        return true;
    }

    private void toDriver(List<Out> out, String poziv, String text) {
        for (Map.Entry<Object, Conn> e : conns.entrySet()) if (e.getValue().poziv.equals(poziv)) out.add(new Out(e.getKey(), text));
    }

    private void reply(List<Out> out, Object conn, String key, JSONArray value) throws JSONException {
        out.add(new Out(conn, new JSONObject().put(key, replies.containsKey(key) ? replies.remove(key) : value).toString()));
    }

    synchronized void nextReply(String key, JSONArray value) { replies.put(key, value); }

    private String zoneName(int id) throws JSONException {
        for (JSONObject z : objects(seed.getJSONArray("zones"))) if (z.getInt("id") == id) return z.getString("name_zone");
        return String.valueOf(id);
    }

    private static String distance(JSONObject d, JSONObject o) {
        try {
            double lat = Double.parseDouble(d.getString("lat")), lon = Double.parseDouble(d.getString("lon"));
            double dy = (o.getDouble("lat") - lat) * 111.2, dx = (o.getDouble("lon") - lon) * 111.2 * Math.cos(Math.toRadians(lat));
            return String.format(java.util.Locale.ROOT, "%.1f", Math.sqrt(dx * dx + dy * dy));
        } catch (Exception e) {
            return "0";
        }
    }

    private static boolean has(JSONArray a, String v) {
        for (int i = 0; i < a.length(); i++) if (v.equals(a.optString(i))) return true;
        return false;
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) return;
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!into.has(k)) into.put(k, from.get(k));
        }
    }

    private static JSONArray arr(JSONObject o) { return new JSONArray().put(o); }

    private static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) l.add(copy(a.optJSONObject(i)));
        return l;
    }

    private static List<JSONObject> copies(List<JSONObject> l) {
        List<JSONObject> c = new ArrayList<>();
        for (JSONObject o : l) c.add(copy(o));
        return c;
    }

    private static JSONObject copy(JSONObject o) {
        try { return new JSONObject(o.toString()); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    private static int num(String s) {
        try { return (int) Math.round(Double.parseDouble(s.trim())); } catch (Exception e) { return 0; }
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String now() { return date(System.currentTimeMillis(), "dd.MM.yyyy HH:mm:ss"); }

    static String date(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        return f.format(new Date(ms));
    }
}
