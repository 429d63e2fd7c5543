package com.ralnevia.taxiweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevia.taxiweb.dialogs.ListAutoDialog;
import com.ralnevia.taxiweb.finance.ReportDialog;
import com.ralnevia.taxiweb.form_work_driver.tarif_work_table;
import com.ralnevia.taxiweb.forums.Forums_activity;
import com.ralnevia.taxiweb.forums.Forums_under_activity;
import com.ralnevia.taxiweb.order_wait.Report_order_wait;
import com.ralnevia.taxiweb.tarif_order.Activity_adapter_tarifs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests for the main menu items, each run against the fake server with the driver signed in.
 */
public class MenuTest extends AppRun {
    /** The next alert dialog the app shows (other than the one given). */
    private AlertDialog alert(AlertDialog old) {
        // Passing the dialog seen before the click makes this wait for a new one, not return a
        // dialog already handled. With old null, the first showing dialog counts.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != old && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Finds the dialog by a view it must contain, so an unrelated dialog shown first is not taken
     * for it.
     */
    private Dialog dialogWith(int viewId) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The next activity started with that action (or a Dialog_info with that text); others started meanwhile (notices) are passed over. */
    private Intent started(String action, String extra) {
        // A one-slot array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Every started activity read here is used up, including ones that do not match. A
            // later call cannot see them again.
            while (found[0] == null && (i = shadowOf(app()).getNextStartedActivity()) != null)
                if (action != null && action.equals(i.getAction()) || extra != null && String.valueOf(i.getStringExtra("json_dialog")).contains(extra)) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Builds a fresh row from the adapter with no recycled view. Its checkbox and texts reflect
     * the adapter's data, not what is on screen.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void balanceTopUpOpensThePaymentLink() {
        signIn("101", "1111");
        // Registers a fake browser for http VIEW intents, so the payment link has an activity to
        // resolve to.
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addDataScheme("http");
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName browserApp = new ComponentName("browser", "browser.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browserApp);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(browserApp, browser);

        // The balance of 500 set for 101 is shown with the currency suffix.
        menu("Баланс");
        Dialog balance = dialogWith(R.id.order_sum);
        assertEquals("500 руб.", ((TextView) balance.findViewById(R.id.balans_amount)).getText().toString());
        ((EditText) balance.findViewById(R.id.order_sum)).setText("12a");
        balance.findViewById(R.id.btn_ok).performClick();
        assertFalse(balance.isShowing());

        menu("Баланс");
        // The second opening is used only after the balance request has gone out.
        sent("GET_PROFIL_BALANS");
        balance = dialogWith(R.id.order_sum);
        ((EditText) balance.findViewById(R.id.order_sum)).setText("300");
        balance.findViewById(R.id.btn_ok).performClick();
        // The link carries the call sign from sign-in and the sum typed.
        assertEquals("http://dispatch.example/pay?poziv=101&sum=300", started(Intent.ACTION_VIEW, null).getDataString());
        assertEquals(1, server.requests().stream().filter(r -> r.contains("\"GET_LINK_PAY\"")).count());
    }

    @Test
    public void shiftTariffBoughtTurnsTheStatusOnlineUnlessTheBalanceIsTooLow() throws Exception {
        signIn("101", "1111");
        // The status must start offline, so the online icon at the end comes from the purchase.
        waitFor(() -> shadowOf(MainActivity.icon_status.getDrawable()).getCreatedFromResId() == android.R.drawable.presence_offline);
        // Row 1 goes first and is refused: a balance of 500 is below its price of 1500. Row 0 then
        // succeeds and leaves 350, so it cost 150.
        for (int row = 1; row >= 0; row--) {
            menu("Тарифы смены");
            Activity tarifs = opened(Activity_adapter_tarifs.class);
            ListView list = (ListView) ((ViewGroup) tarifs.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(2, list.getAdapter().getCount());
            // Remembered so the confirmation from this click is told apart from earlier alerts.
            AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(list).performItemClick(row);
            alert(old).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The refusal is an info screen whose json_dialog extra carries this text.
            if (row == 1) started(null, "Недостаточно средств: баланс 500 руб., цена смены «Смена 24 часа» 1500 руб.");
        }
        waitFor(() -> shadowOf(MainActivity.icon_status.getDrawable()).getCreatedFromResId() == android.R.drawable.presence_online);
        assertEquals(1, server.driver("101").getInt("buy_tarif"));
        assertEquals(350, server.driver("101").getInt("balance"));
    }

    @Test
    public void servicesKeepLockedRowsAndStoreTheChoice() throws Exception {
        signIn("101", "1111");
        menu("Услуги");
        Uslugi_drivers uslugi = opened(Uslugi_drivers.class);
        ListView list = (ListView) uslugi.findViewById(R.id.detail_list);
        CheckBox[] box = new CheckBox[4];
        // The first four rows of the services list.
        for (int i = 0; i < 4; i++) box[i] = (CheckBox) row(list, i).findViewById(R.id.checkBox_details);
        assertEquals("Детское кресло", box[0].getText().toString());
        // Rows 0 and 2 come from the server already chosen.
        assertTrue(box[0].isChecked() && !box[1].isChecked() && box[2].isChecked() && !box[3].isChecked());
        // Clicking every box flips only rows 0 and 1. Rows 2 and 3 keep their state.
        for (CheckBox b : box) b.performClick();
        assertTrue(!box[0].isChecked() && box[1].isChecked() && box[2].isChecked() && !box[3].isChecked());
        uslugi.findViewById(R.id.btn_uslug).performClick();
        sent("SET_USLUGA_DRIVERS");
        // Compared as JSON text, so order and quoting must match exactly.
        assertEquals("[\"2\"]", server.driver("101").getJSONArray("uslugi").toString());
    }

    @Test
    public void zonePriceComesFromTheTable() throws Exception {
        signIn("101", "1111");
        menu("Стоимость по зонам");
        tarif_work_table table = opened(tarif_work_table.class);
        AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
        // Each choice opens its own alert. The next one is awaited as different from the last one
        // picked.
        table.findViewById(R.id.btn_otkuda).performClick();
        AlertDialog zones = alert(old);
        pick(zones, "Север");
        table.findViewById(R.id.btn_kuda).performClick();
        AlertDialog to = alert(zones);
        pick(to, "Юг");
        assertEquals("Юг", table.button_kud_t.getText().toString());
        // The price arrives after both zones are set, so it is waited for rather than read at
        // once.
        waitFor(() -> "Цена: 400".equals(((TextView) table.findViewById(R.id.txt_Cena_tarif)).getText().toString()));

        // The second entry is a bare string, not an object with id and name_zone. Picking it must
        // leave pole_1 at -1.
        server.nextReply("LIST_ZONE", new JSONArray().put(new JSONObject().put("id", 1).put("name_zone", "Центр")).put("Север")); // one unreadable
        table.findViewById(R.id.btn_otkuda).performClick();
        shadowOf(alert(to).getListView()).performItemClick(1);
        idle();
        assertEquals(-1, table.pole_1);
    }

    @Test
    public void reportShowsTheClosedOrders() {
        signIn("101", "1111");
        AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
        menu("Отчет");
        AlertDialog info = alert(old);
        // One closed order for 300; the list below must hold that same order.
        assertEquals("Заказов: 1, сумма: 300", shadowOf(info).getMessage().toString());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReportDialog report = opened(ReportDialog.class);
        ListView list = (ListView) report.findViewById(R.id.report_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ул. Мира, 5", ((TextView) row(list, 0).findViewById(R.id.order_wait_name)).getText().toString());
        assertEquals("300", ((TextView) row(list, 0).findViewById(R.id.order_wait_price)).getText().toString());
    }

    @Test
    public void callingTheDispatcherDialsHisNumber() {
        signIn("101", "1111");
        AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
        menu("Вызов диспетчера");
        AlertDialog call = alert(old);
        assertEquals("Вызвать номер: +74950001122", shadowOf(call).getMessage().toString());
        // The call is placed by the negative button.
        call.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("tel:+74950001122", started(Intent.ACTION_CALL, null).getDataString());
    }

    @Test
    public void waitStatusIsStoredAndShownInTheCarsList() {
        signIn("103", "3333");
        AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
        menu("Отметка состояния");
        AlertDialog states = alert(old);
        pick(states, "Заправка");
        waitFor(() -> "Заправка".equals(server.driver("103").getString("wait_status")));

        MainActivity.tabHost.setCurrentTabByTag("tag2");
        // The parking tab builds the view with id 11 later. Clicking before it exists would fail.
        waitFor(() -> tab("tag2").findViewById(11) != null);
        tab("tag2").findViewById(11).performClick();
        // Passing states makes this wait for the menu opened by the click, not the state list.
        pick(alert(states), "Список Авто");
        ListView cars = (ListView) opened(ListAutoDialog.class).findViewById(R.id.list_auto_list);
        assertEquals("103", ((TextView) row(cars, 0).findViewById(R.id.Text_1)).getText().toString());
        assertEquals("Заправка", ((TextView) row(cars, 0).findViewById(R.id.Text_2)).getText().toString());
    }

    @Test
    public void forumOpensItsPosts() {
        signIn("101", "1111");
        menu("Форумы");
        LinearLayout forums = (LinearLayout) opened(Forums_activity.class).findViewById(R.id.linLayout_forum);
        assertEquals(2, forums.getChildCount());
        assertEquals("Новости службы", ((TextView) forums.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        forums.getChildAt(0).performClick();
        Forums_under_activity posts = opened(Forums_under_activity.class);
        assertEquals("Новости службы", ((TextView) posts.findViewById(R.id.text_name_head)).getText().toString());
        LinearLayout rows = (LinearLayout) posts.findViewById(R.id.linLayout_forum);
        assertEquals(2, rows.getChildCount());
        assertEquals("Стоянка у вокзала временно закрыта с 22:00.", ((TextView) rows.getChildAt(1).findViewById(R.id.text_forum)).getText().toString());
    }

    @Test
    public void waitingOrdersListedAndAccepted() throws Exception {
        signIn("101", "1111");
        // The title shows the queue state once sign-in has settled.
        waitFor(() -> "нет в очереди".equals(main.getTitle().toString()));
        menu("Заказы на ожидании");
        Report_order_wait first = opened(Report_order_wait.class);
        // Opening the screen a second time gives another window, which is closed at once. The rows
        // are checked on the first one.
        menu("Заказы на ожидании");
        opened(Report_order_wait.class).finish();
        LinearLayout rows = first.findViewById(R.id.linLayout_wait_order);
        assertEquals(2, rows.getChildCount());
        // The address and the order's comment are shown joined by '*'.
        assertEquals("ул. Гагарина, 12*Позвонить за 5 минут", ((TextView) rows.getChildAt(0).findViewById(R.id.order_wait_name)).getText().toString());
        TextView where = rows.getChildAt(1).findViewById(R.id.order_wait_where);
        assertEquals("У подъезда", where.getText().toString());
        assertTrue(shown(where));
        rows.getChildAt(0).performClick();
        // Confirming takes the order. The list window closes, order 701 goes to 101, and the
        // driver's state becomes 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(first.isFinishing());
        waitFor(() -> "101".equals(server.order("701").getString("driver")));
        assertEquals(0, server.driver("101").getInt("state"));
    }

    @Test
    public void serverAddressSavedThenLookedUp() {
        signIn("101", "1111");
        menu("Адрес сервера");
        Dialog editor = ShadowDialog.getLatestDialog();
        EditText port = editor.findViewById(R.id.editer_port);
        assertEquals("8099", port.getText().toString());
        // A port saved from the editor is stored before the lookup dialog appears.
        port.setText("1");
        editor.findViewById(R.id.btn_save_ip).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_zapros_ip) != null);
        assertEquals("1", prefs().getString("port_organization", ""));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_propustit).performClick();
        menu("Адрес сервера");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_propustit).performClick();
        waitFor(() -> Tools.first_check);
        // Once the skips and the first check are done, the stored port is 8099 again, not the 1
        // saved above.
        assertEquals("8099", prefs().getString("port_organization", ""));
    }

    @Test
    public void backOnTheParkingTabAsksBeforeExit() throws Exception {
        signIn("101", "1111");
        waitFor(() -> "нет в очереди".equals(main.getTitle().toString()));
        MainActivity.tabHost.setCurrentTabByTag("tag2");
        // The back key is sent straight to the tab's activity. Confirming exit finishes the main
        // screen, and the server sees the driver disconnect.
        tab("tag2").onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Вы действительно хотите закрыть программу?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        waitFor(() -> !server.driver("101").getBoolean("connected"));
    }
}
