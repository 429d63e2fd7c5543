/*
 * Shows a Yandex MapKit map with the device's own position, a placemark for each order and a
 * driving route to a tapped placemark. Static handlers and refresh_point_client let other code
 * redraw order placemarks and the current-order point, so they rely on the static mapView, con_
 * and userLocationLayer that onCreate sets. A one-second runnable copies the position from
 * Tools.lat/Tools.lon into car_point_x/car_point_y while tab "tag4" is shown. Tapping a placemark
 * opens a dialog that either requests a route from that position to the tap point or confirms the
 * order to the server.
 */
package com.ralnevia.taxiweb.gps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.Message_command_list;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.form_parking.susp_form;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.MapKitFactory;
import com.yandex.mapkit.RequestPoint;
import com.yandex.mapkit.RequestPointType;
import com.yandex.mapkit.directions.DirectionsFactory;
import com.yandex.mapkit.directions.driving.DrivingOptions;
import com.yandex.mapkit.directions.driving.DrivingRoute;
import com.yandex.mapkit.directions.driving.DrivingRouter;
import com.yandex.mapkit.directions.driving.DrivingSession;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.layers.ObjectEvent;
import com.yandex.mapkit.location.LocationManager;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.IconStyle;
import com.yandex.mapkit.map.MapObject;
import com.yandex.mapkit.map.MapObjectCollection;
import com.yandex.mapkit.map.MapObjectTapListener;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.RotationType;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.user_location.UserLocationLayer;
import com.yandex.mapkit.user_location.UserLocationObjectListener;
import com.yandex.mapkit.user_location.UserLocationView;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.network.NetworkError;
import com.yandex.runtime.network.RemoteError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public class map_activity extends Activity implements
        UserLocationObjectListener, DrivingSession.DrivingRouteListener, MapObjectTapListener{

/**
 * Passed to MapKitFactory.setApiKey in onCreate, which must run before MapKitFactory.initialize.
 */
private final String MAPKIT_API_KEY = "YOUR_MAPKIT_API_KEY";



static MapView mapView;
static Drawable marker_im  ;
static  Drawable marker_client;
static  Drawable marker_a;
   static  Drawable marker_b ;
    private LocationManager locationManager;
    private static UserLocationLayer userLocationLayer;
    private static MapObjectCollection mapObjects;
    private static DrivingRouter drivingRouter;
    private static DrivingSession drivingSession;
    static Activity con_;
    static ToggleButton buttonMyLocation ;


    public static double icon_client_lat= 0.0 ;
    public static   double icon_client_lon= 0.0;
    /**
     * Placemarks this class added for orders and for the current order; refresh_point_client
     * removes exactly these when it is not clearing the whole map.
     */
    static private ArrayList<PlacemarkMapObject> ara_m_obj= new          ArrayList<>();
@SuppressLint("HandlerLeak")
public  static  Handler Message_array_Client_point = new Handler() {

    @Override
    public void handleMessage(Message msg) {

    }
};

    @SuppressLint("HandlerLeak")
    public  static  Handler Message_set_Client_person_Coordinate = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {


                  // Equal latitude and longitude, including the 0.0/0.0 defaults, is taken to mean
                  // no client point is set, so no placemark is added.
                  if(icon_client_lat != icon_client_lon) {


                    PlacemarkMapObject pp = mapView.getMap().getMapObjects().addPlacemark(new Point(icon_client_lat,icon_client_lon ));
                    pp.setOpacity(0.5f);
                    pp.setIcon(ImageProvider.fromResource(Tools.activ_, R.drawable.point_client));
                    // The item carries id 0, which makes Dialog_route_order hide the confirm
                    // button for this placemark.
                    pp.setUserData(new susp_form.item_list_orders("Текущий заказ.", 0, "", "", "", 0, "", null, "",  0, 0, 0, 0,""));
                    // con_ is this activity, so taps reach onMapObjectTap; this needs onCreate to
                    // have run first.
                    pp.addTapListener((MapObjectTapListener) con_);
                    // Tracking it here lets the next refresh_point_client(…, false) remove this
                    // placemark along with the order placemarks.
                    ara_m_obj.add(pp);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public  static  Handler Message_set_Client_Coordinate = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {

                // Drops the follow-me anchors and unchecks the toggle so the camera stays on the
                // client point instead of following the device.
                userLocationLayer.resetAnchor();
                buttonMyLocation.setChecked(false);
                // car_point_x/y also serve as the route start in Dialog_route_order, so until the
                // runnable overwrites them on its next tick, a route would start at the client
                // point. The float keeps only about 7 significant digits of the coordinate.
                car_point_x = Float.parseFloat(String.valueOf(icon_client_lat));
                car_point_y = Float.parseFloat(String.valueOf(icon_client_lon));
                mapView.getMap().move(new CameraPosition(new Point(car_point_x, car_point_y), 16f, 0, 0));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

        PlacemarkMapObject im_order;
    UserLocationView userLocationView_;
    public static float car_point_x = 0;
    public static float car_point_y = 0;
    /**
     * Set in onCreate so the runnable centres the camera only on the first valid position after
     * the activity is created.
     */
    boolean first_move = false;
    public static boolean bool_activ = false;
    private   Handler handler_ = new Handler();

    @Override
    public void onObjectAdded(UserLocationView userLocationView) {
        try {
            // Anchors the user icon at the horizontal centre; the second point is the course
            // anchor, low on the screen. For a 1080x1920 view the points are (540, 960) and (540,
            // 1593.6).
            userLocationLayer.setAnchor(
                    new PointF((float) (mapView.getWidth() * 0.5), (float) (mapView.getHeight() * 0.5)),
                    new PointF((float) (mapView.getWidth() * 0.5), (float) (mapView.getHeight() * 0.83)));

            userLocationView_ = userLocationView;
            // The arrow and the pin are given icons anchored at their top-left corner that rotate
            // with the heading.
            userLocationView_.getArrow().setIcon(ImageProvider.fromResource(
                    this, R.drawable.strelka_small2), new IconStyle().setAnchor(new PointF(0, 0))
                    .setRotationType(RotationType.ROTATE)
                    .setZIndex(0f)
                    .setScale(1f));


            userLocationView_.getPin().useCompositeIcon().setIcon(
                    "icon",
                    ImageProvider.fromResource(this, R.drawable.cars_och),
                    new IconStyle().setAnchor(new PointF(0, 0))
                            .setRotationType(RotationType.ROTATE)
                            .setZIndex(0f)
                            .setScale(1f)
            );
            // A fill colour of 0 is fully transparent, so the accuracy circle is not filled.
            userLocationView.getAccuracyCircle().setFillColor(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onObjectRemoved(@NonNull UserLocationView view) {
    }

    @Override
    public void onObjectUpdated(@NonNull final UserLocationView view,
                                @NonNull final ObjectEvent event) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // MapKit and the directions module are set up before setContentView, because inflating the
        // layout creates the MapView.
        MapKitFactory.setApiKey(MAPKIT_API_KEY);
        MapKitFactory.initialize(this);
        DirectionsFactory.initialize(this);

        setContentView(R.layout.maps2);
        super.onCreate(savedInstanceState);
        // Static references let the static handlers and Dialog_route_order reach this instance; a
        // newer instance replaces them.
        con_ = this;
        Tools.map_activ_ = this;
          first_move = true;
        mapView = findViewById(R.id.mapview_ya);
        buttonMyLocation = (ToggleButton) findViewById(R.id.myLoc);
        buttonMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Checked means follow mode, using the same anchors as onObjectAdded;
                    // unchecked returns the camera to free movement.
                    if (buttonMyLocation.isChecked()) {
                        userLocationLayer.setAnchor(
                                new PointF((float) (mapView.getWidth() * 0.5), (float) (mapView.getHeight() * 0.5)),
                                new PointF((float) (mapView.getWidth() * 0.5), (float) (mapView.getHeight() * 0.83)));


                    } else {
                        userLocationLayer.resetAnchor();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        buttonMyLocation.setChecked(true);

        // The list is static and outlives an earlier instance, so placemarks tracked by that
        // instance's map are forgotten here.
        ara_m_obj.clear();
        // Rotation gestures are off, and moves here use azimuth 0, so north stays up.
        mapView.getMap().setRotateGesturesEnabled(false);
        locationManager = MapKitFactory.getInstance().createLocationManager();
        userLocationLayer = MapKitFactory.getInstance().createUserLocationLayer(mapView.getMapWindow());
        userLocationLayer.setVisible(true);
        userLocationLayer.setHeadingEnabled(false);
        // onObjectAdded is called back once the user location object appears, and only then are
        // the anchors and icons applied.
        userLocationLayer.setObjectListener(this);
        bool_activ = true;

    }


    @Override
    public void onResume() {
        super.onResume();
        bool_activ = true;
        // Polling restarts on every resume; onPause stops it.
        startSet_im();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Without this the runnable would keep rescheduling itself while the activity is paused.
        handler_.removeCallbacks(runnable_);
    }

    @Override
    protected void onStop() {
        super.onStop();
        bool_activ = false;
        // onStop and onStart pass the lifecycle to MapKit and the MapView, which both need these
        // calls to start and stop rendering and location.
        mapView.onStop();
        MapKitFactory.getInstance().onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MapKitFactory.getInstance().onStart();
        mapView.onStart();
    }


    // Polls the current position once a second while the map tab is shown
    Runnable runnable_ = new Runnable() {
        public void run() {
                // When another tab is current, nothing is rescheduled, so polling ends until
                // startSet_im is called again.
                if(MainActivity.tabHost.getCurrentTabTag().equals("tag4")) {

                    if (mapView != null) {

                        if(Tools.lat != Tools.lon){
                            try {
                            car_point_x = Float.parseFloat(Tools.lat);
                            car_point_y = Float.parseFloat(Tools.lon);
                        // On the first parsed position the location manager is suspended and the
                        // camera jumps there at zoom 16; later ticks only update car_point_x/y.
                        if (first_move) {
                            first_move = false;
                            locationManager.suspend();
                            mapView.getMap().move(new CameraPosition(new Point(car_point_x, car_point_y), 16f, 0, 0));
                        }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                    }}
                    // Rescheduled even when the map is null or no position is known, so polling
                    // continues as long as tab "tag4" is shown.
                    handler_.postDelayed(this, 1000);

                }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When tab 0 is hidden, Back goes to "tag2" instead of "tag1"; Back is consumed, so
            // the activity is never closed by Back here, and the other keys go on to the default
            // handling.
            if(MainActivity.tabHost.getTabWidget().getChildTabViewAt(0).getVisibility() == View.GONE) {
                MainActivity.tabHost.setCurrentTabByTag("tag2");

            }else MainActivity.tabHost.setCurrentTabByTag("tag1");

        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

    }

    public void startSet_im(){
        // Removing before posting keeps at most one pending copy of the runnable, so repeated
        // calls do not speed up the polling.
        handler_.removeCallbacks(runnable_);
        handler_.post(runnable_);
    }


    double lon1 = 0;
    double lat1 = 0;
    double lon2 = 0;
    double lat2 = 0;
 int degree = 0;


    /**
     * Returns the input unchanged when degrees is 0 or the bitmap is null; otherwise the input is
     * recycled when a new bitmap is made, so the caller must use only the returned one.
     */
    private Bitmap rotate(Bitmap bitmap, int degrees) {
        if(degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            } catch (OutOfMemoryError ex) {
                // Поймали OOM
                throw ex;
            }
        }
        return bitmap;
    }

    @Override
    public boolean onMapObjectTap(@NonNull  MapObject mapObject,@NonNull Point point) {

        Dialog_route_order(mapObject, point );
        Log.d("MapObjects", "OBJECT TAPPED  times");
        // Returning true marks the tap as handled, so it is not passed to other objects beneath
        // it.
        return true;
    }

    public static void Dialog_route_order(MapObject mapObject, final Point point   ){
        try {
            // The user data must be a susp_form.item_list_orders; any other object, or a null
            // item, ends in the catch and no dialog is shown.
            final susp_form.item_list_orders item = ((susp_form.item_list_orders) mapObject.getUserData());
            final String adress_ = item.adress_ ;
            final int id_order = item.id_;
            final Dialog dialog = new Dialog(con_);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_local_marshrut);
            TextView txt_str = (TextView) dialog.findViewById(R.id.txt_street_local);
            Button btn_marshrut_local = (Button) dialog.findViewById(R.id.btn_marshrut_local);
            Button btnOk_true_local = (Button) dialog.findViewById(R.id.btnOk_true_local);

            // Id 0 marks the current-order placemark, which has no confirm action.
            if(item.id_ == 0) btnOk_true_local.setVisibility(View.GONE);

            txt_str.setText(adress_);
            btn_marshrut_local.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Each press makes a new router and replaces the previous route collection, so
                    // only the latest route is drawn.
                    drivingRouter = DirectionsFactory.getInstance().createDrivingRouter();
                    if (mapObjects != null) mapObjects.clear();
                    mapObjects = mapView.getMap().getMapObjects().addCollection();

                    DrivingOptions drivingOptions = new DrivingOptions();
                    ArrayList<RequestPoint> requestPoints = new ArrayList<>();
                    // The route runs from the last polled car position to the tapped point, not to
                    // the placemark's stored coordinates.
                    requestPoints.add(new RequestPoint(
                            new Point(car_point_x, car_point_y),
                            RequestPointType.WAYPOINT,
                            null));
                    requestPoints.add(new RequestPoint(
                            point,
                            RequestPointType.WAYPOINT,
                            null));

                    drivingOptions.setAlternativeCount(1);
                    // Routes arrive asynchronously in onDrivingRoutes on this activity, which
                    // draws them into the mapObjects collection created above.
                    drivingSession = drivingRouter.requestRoutes(requestPoints, drivingOptions, (DrivingSession.DrivingRouteListener) con_);
                    // The camera is fitted to the box spanning both ends, then zoomed out by 0.15
                    // so the ends are not on the screen edge.
                    BoundingBox bbox = new BoundingBox( new Point(car_point_x, car_point_y), point);
                    CameraPosition cameraPosition = mapView.getMap().cameraPosition(bbox);
                   double zoom = cameraPosition.getZoom();
                    mapView.getMap().move(
                            new CameraPosition(
                                    cameraPosition.getTarget(),
                                    (float) (zoom - 0.15),
                                    0,
                                    0.0f),
                            new Animation(Animation.Type.SMOOTH, 1),
                            null);
                    dialog.dismiss();
                }});


            btnOk_true_local.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                  JSONArray time_zone = item.time_zone_;
                    // Each element of the order's time_zone array is copied as a string; an
                    // element that fails to read stays null.
                    susp_form.list_zake_time = new String[time_zone != null ? time_zone.length() : 0];
                    if (time_zone != null) {
                        for (int i = 0; i < time_zone.length(); i++) {
                            try {
                                susp_form.list_zake_time[i] = time_zone.getString(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        susp_form.array_time = new ArrayAdapter(Tools.activ_, android.R.layout.select_dialog_item, susp_form.list_zake_time);
                    }
                    // With time choices the choice dialog in susp_form takes over; with none, the
                    // confirm request goes straight to the server with an empty time_zone.
                    if (susp_form.list_zake_time.length > 0) susp_form.dialogs(Tools.activ_, id_order);
                    else
                            Message_command_list.SendText_w(("{\"ACTION_OVER_ORDER\":[{\"id_order\":\"" +
                                    id_order + "\", \"action\":\"true\", \"poziv\":\"" + Tools.poziv_ + "\", \"time_zone\":\"" + "" + "\" ," +
                                    "\"pass\":\"" + Tools.pass_ + "\",\"version\":\"" + Tools.versionName + "\",\"name\":\"android\"}]}"));
                    dialog.dismiss();
                }});

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onDrivingRoutes(@NonNull  List<DrivingRoute> routes) {
       // Each returned route is drawn as a polyline; with setAlternativeCount(1) usually one
       // arrives.
       DrivingRoute route_ = null;
        for (int i = 0; i < routes.size(); i++) {
                route_ = routes.get(i);
           mapObjects.addPolyline(route_.getGeometry());

        }
    }

    @Override
    public void onDrivingRoutesError(@NonNull com.yandex.runtime.Error error) {
        if (error instanceof RemoteError || error instanceof NetworkError) {
        }
        // Every routing error gives the same short toast, whatever its type.
        Toast.makeText(this, "Ошибка", Toast.LENGTH_SHORT).show();
    }

    public static void refresh_point_client(ArrayList<susp_form.item_list_orders> arr_list_, Boolean step0){
        // Passing true clears every object on the map, the route collection included; false
        // removes only the placemarks tracked in ara_m_obj.
        if(step0.equals(true)  ){
            try {
                mapView.getMap().getMapObjects().clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            try {
                for (int i = 0; i < ara_m_obj.size(); i++) {
                    mapView.getMap().getMapObjects().remove(ara_m_obj.get(i));
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
        ara_m_obj.clear();
        for (int i = 0; i < arr_list_.size(); i++) {

           // Orders whose latitude equals their longitude are skipped as having no position, so
           // they get no placemark and cannot be tapped.
           if( arr_list_.get(i).lat_ != arr_list_.get(i).lon_) {

            PlacemarkMapObject pp =  mapView.getMap().getMapObjects().addPlacemark(new Point(arr_list_.get(i).lat_, arr_list_.get(i).lon_));
            pp.setOpacity(0.5f);

            pp.setIcon(ImageProvider.fromResource(Tools.activ_,R.drawable.point_client_4));
            // The order itself is stored, so a tap shows its address and confirms its id.
            pp.setUserData(arr_list_.get(i));
            ara_m_obj.add(pp);
              pp.addTapListener((MapObjectTapListener)con_);}

        }}catch (Exception e) {
            e.printStackTrace();
        }
        // The current-order placemark is re-added through the handler after the order placemarks,
        // so it is drawn on top and tracked for the next refresh.
        Message_set_Client_person_Coordinate.sendMessage(Message_set_Client_person_Coordinate.obtainMessage());

        if(step0.equals(true) ) {
            if(icon_client_lat != icon_client_lon) {

                // Only a full refresh moves the camera, at zoom 17, onto the client point when one
                // is set.
                mapView.getMap().move(new CameraPosition(new Point(icon_client_lat, icon_client_lon), 17f, 0, 0));
            }

        }
    }

}
