/*
 * Checks the map tab for driver 103. Free orders must appear as placemarks at their coordinates,
 * and the camera must follow a GPS fix. A route must be drawn from the car to a tapped order, and
 * another order is taken from its placemark. Placemarks are matched to orders by the
 * item_list_orders user data each one carries. text() and state() come from OrderRun.
 */
package com.ralnevia.taxiweb;

import android.app.Dialog;
import android.os.Looper;

import com.ralnevia.taxiweb.form_parking.susp_form;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.PolylineMapObject;
import com.yandex.mapkit.mapview.MapView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends OrderRun {
    private Map map;

    /**
     * Looks through the top-level map objects for a placemark whose user data is an order item
     * with that id. Returns null until the map has drawn it, so waitFor can poll.
     */
    private PlacemarkMapObject order(int id) {
        for (MapObject o : map.getMapObjects().getObjects())
            if (o.getUserData() instanceof susp_form.item_list_orders && ((susp_form.item_list_orders) o.getUserData()).id_ == id)
                return (PlacemarkMapObject) o;
        return null;
    }

    @Test
    public void mapShowsTheCarAndFreeOrdersRoutesToOneAndTakesAnother() throws Exception {
        signIn("103", "3333");
        // 103 must end up on the map tab by itself after sign-in.
        waitFor(() -> "tag4".equals(MainActivity.tabHost.getCurrentTabTag()));
        map = ((MapView) tab("tag4").findViewById(R.id.mapview_ya)).getMap();
        waitFor(() -> order(501) != null && order(502) != null);
        assertEquals(55.7512, order(501).getGeometry().getLatitude(), 1e-9);
        assertEquals(37.6184, order(501).getGeometry().getLongitude(), 1e-9);

        fix(55.7350, 37.5900, 0);
        // One more second on the main looper lets the camera move to the fix before its target is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(55.7350, map.getCameraPosition().getTarget().getLatitude(), 1e-4);
        assertEquals(37.5900, map.getCameraPosition().getTarget().getLongitude(), 1e-4);

        // Tapping the placemark at its own point opens the route dialog for that order.
        order(501).tap(order(501).getGeometry());
        Dialog route = ShadowDialog.getLatestDialog();
        assertEquals("ул. Ленина, 1", text(route.findViewById(R.id.txt_street_local)));
        route.findViewById(R.id.btn_marshrut_local).performClick();
        idle();
        List<Point> line = null;
        // The route is the first polyline of a non-empty nested collection, and the last such
        // collection found wins. Its first point must be the car's fix and its second the order.
        for (MapObject o : map.getMapObjects().getObjects())
            if (o instanceof MapObjectCollection && !((MapObjectCollection) o).getObjects().isEmpty())
                line = ((PolylineMapObject) ((MapObjectCollection) o).getObjects().get(0)).getGeometry().getPoints();
        assertEquals(55.7350, line.get(0).getLatitude(), 1e-4);
        assertEquals(55.7512, line.get(1).getLatitude(), 1e-9);

        order(502).tap(order(502).getGeometry());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk_true_local).performClick();
        // Taking 502 must leave the driver in state 0 and the server's order assigned to 103.
        waitFor(() -> state() == 0 && "103".equals(server.order("502").getString("driver")));
    }
}
