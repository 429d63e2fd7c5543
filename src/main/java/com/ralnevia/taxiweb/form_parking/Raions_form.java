/*
 * Builds a screen of parking buttons from a JSON array received elsewhere, and keeps their
 * counters current. refresh_raions_ parses each payload into the static raion_Array and sets
 * sost_refresh. onResume then calls refresh_count_client_avto, which either draws the table once
 * through create_raion_btn and the addRow_* builders, or updates the counters and highlight on the
 * buttons registered in R_L. Taps come back to onClick: a parking id sends a request through
 * SendText_w to MainActivity's handler, and a group id shows or hides that group's rows kept in
 * Row_tab. All of this state is static, and the static builders draw through th_, so onCreate must
 * have run before anything is built.
 */
package com.ralnevia.taxiweb.form_parking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.dialogs.dialog_form;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener. Every clickable layout gets this instance as its
 * listener and gets the parking or group id as its view id, so onClick needs only v.getId() to
 * find the entry.
 */
@SuppressLint("NewApi")
public class Raions_form extends Activity implements OnClickListener {

	static final String mTAG = "MYTAG";
	/**
	 * Background tint for headers and group buttons, read from Tools.loadText in onCreate. An
	 * empty string keeps the drawable's own look; any other value must be parseable by
	 * Color.parseColor.
	 */
	static String raion_fon;
	static String color_raion_name;
	static String color_raion_count_avto;
	static String color_raion_count_client;
	/**
	 * Text sizes in pixels, parsed with Float.valueOf when not empty. An empty string leaves the
	 * layout's size, except client counts on full-width buttons, which fall back to 21dip.
	 */
	static String size_name, size_parking_count_car,
			size_parking_count_client;
	GridView g_line;
	public static final String bul = "col";
	public static final String rai = "";
	/**
	 * The live instance that the static builders use for findViewById, inflation and click
	 * listeners. onCreate sets it.
	 */
	public static Activity th_;
	int y;
	/**
	 * Keyed by the parking's numeric id, or -1 when the id is missing. refresh_raions_ compares
	 * each new say_order against the stored value.
	 */
	private static HashMap<Integer, Integer> parkingOrders = new HashMap<Integer, Integer>(); // Массив с заказами 
	
	/**
	 * json_raion holds the last payload text. json_raion_refresh holds the payload that the screen
	 * last took in, so refresh_raions_ can skip identical data.
	 */
	static String json_raion = "", json_raion_refresh = "";
	public static boolean sost_refresh = false;
	int vid_forma = 0;
	Button mBut_exit;
	/**
	 * raion_Array holds the parsed parkings and groups. R_L holds each drawn button with its count
	 * views, for later updates. Row_tab holds each hidden group row, keyed by group id.
	 */
	static ArrayList<item_list_raions> raion_Array = new ArrayList<item_list_raions>();
	static ArrayList<item_list_layout> R_L = new ArrayList<item_list_layout>();
	static ArrayList<item_list_tab_row> Row_tab = new ArrayList<item_list_tab_row>();
	Boolean bool;

	/**
	 * Buttons per row: 2 when the screen is taller than wide, 3 otherwise, and 0 until onCreate
	 * measures the screen.
	 */
	static int vertical_horizontal = 0;
	Display display;

	/**
	 * Gets the screen size by calling Display.getSize through reflection. If the lookup or the
	 * call throws, it uses the deprecated getWidth and getHeight instead.
	 */
	Point getSize(Display display) {
		Point size = new Point();
		boolean isOldApiAvailable = true;
		try {
			Method getSize = Display.class.getMethod("getSize", Point.class);
			Log.d(mTAG, "Use getSize to find screen size");
			getSize.invoke(display, size);
			Log.d(mTAG, "Screen size is " + size.x + " x " + size.y);
		} catch (NoSuchMethodException e) {
			Log.d(mTAG, "getSize not available - NoSuchMethodException");
			isOldApiAvailable = false;
		} catch (InvocationTargetException e) {
			Log.w(mTAG, "getSize not available - InvocationTargetException");
			isOldApiAvailable = false;
		} catch (IllegalArgumentException e) {
			Log.w(mTAG, "getSize not available - IllegalArgumentException");
			isOldApiAvailable = false;
		} catch (IllegalAccessException e) {
			Log.w(mTAG, "getSize not available - IllegalAccessException");
			isOldApiAvailable = false;
		}
		if (!isOldApiAvailable) {
			Log.i(mTAG, "Used deprecated methods as getSize not available");
			size = new Point(display.getWidth(), display.getHeight());
		}
		return size;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_raions);
		// th_ must be set before create_raion_btn, because every addRow_* method reaches the views
		// through it.
		this.th_ = this;

		size_name = Tools.loadText("size_raion_name");
		size_parking_count_car = Tools.loadText("size_raion_count_avto");
		size_parking_count_client = Tools.loadText("size_raion_count_client");
		raion_fon = Tools.loadText("color_raion_fon");
		color_raion_name = Tools.loadText("color_raion_name");
		color_raion_count_avto = Tools.loadText("color_raion_count_avto");
		color_raion_count_client = Tools.loadText("color_raion_count_client");

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// получение размеров экрана
	    size = getSize(display);
		// A square screen counts as landscape here. For example, 720x1280 gives 2 buttons per row
		// and 1280x720 gives 3.
		if (size.x < size.y) {	
			vertical_horizontal = 2;
		}
		else{
			vertical_horizontal = 3;
		}

		
		
		// onDestroy sets these lists to null, so a new instance has to recreate them before using
		// them.
		if (raion_Array == null)
			raion_Array = new ArrayList<item_list_raions>();
		if (R_L == null)
			R_L = new ArrayList<item_list_layout>();
		if (Row_tab == null)
			Row_tab = new ArrayList<item_list_tab_row>();
		
		/// клонирование массива
		ArrayList<item_list_raions> tmp_3 = cloneList(raion_Array);
		// create_raion_btn removes every entry it draws from raion_Array, so the list is copied
		// first and put back afterwards. onClick and refresh_count_client_avto still need it. The
		// copy holds the same item objects.
		create_raion_btn();
		raion_Array=tmp_3;
		return;

	}

	/**
	 * Empties every list and the order history. Resetting json_raion_refresh makes the next
	 * refresh_raions_ call treat its payload as changed.
	 */
	public static void cleare_raions() {
		json_raion_refresh="";
		raion_Array.clear();
		R_L.clear();
		Row_tab.clear();
		parkingOrders.clear();
	}

	/**
	 * Shows a three-item menu for one parking. Choosing item 0, 1 or 2 sends a GET_LIST_AUTO,
	 * GET_ORDER_SAY or SET_PARKING request. Each request carries the parking id with the poziv,
	 * pass and version from Tools.
	 */
	public static void  dialog_select (final Context context, String name_parking, final String id_raion) {
		final String[] items = { "Список Авто", "Свободные заказы", "Регистрация" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Стоянка-" + name_parking);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The dialog is closed before the request is queued, so a slow send never leaves
				// the menu open.
				dialog.cancel();
				switch (item) {
				case 0:
					SendText_w("{\"GET_LIST_AUTO\":[{\"id_parking\":\""
							+ id_raion.toString() + "\", \"poziv\":\""
							+ Tools.poziv_ + "\"," + "\"pass\":\"" + Tools.pass_
							 + "\","+ "\"version\":\"" + Tools.versionName
							+ "\","+ "\"name\":\"android\"" + "}]}");
					break;
				case 1:
					SendText_w("{\"GET_ORDER_SAY\":[{\"id_parking\":\""
							+ id_raion.toString() + "\", \"poziv\":\""
							+ Tools.poziv_ + "\"," + "\"pass\":\"" + Tools.pass_
							 + "\","+ "\"version\":\"" + Tools.versionName
							+ "\","+ "\"name\":\"android\"" + "}]}");
					break;
				case 2:
					SendText_w("{\"SET_PARKING\":[{\"id_parking\":\""
							+ id_raion.toString() + "\", \"poziv\":\""
							+ Tools.poziv_ + "\"," + "\"pass\":\"" + Tools.pass_
							 + "\","+ "\"version\":\"" + Tools.versionName
							+ "\","+ "\"name\":\"android\"" + "}]}");
					break;
				}

			}

		});
		builder.setNegativeButton("Отмена",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.create().show();
	}

	/**
	 * Method for creating the parking buttons
	 */

	private static void create_raion_btn() {
		/*
		 * Buttons are drawn in three passes: single headers of parkings
		 * without a group (pr = -1, sost_raion = 0), full-width rows of
		 * parkings without a group (pr = -1, sost_raion = 1), and group
		 * headers (id of length 3) with the hidden rows of their parkings.
		 */
		
		boolean full_width_done = false;
		// Each flag stops its pass from repeating until the group pass clears the single and
		// full-width flags. A loop turn therefore draws at most one single header, one run of
		// full-width rows and one group.
		boolean single_done = false;
		boolean groups_done = false;
		
		// Runs until every entry has been drawn and removed. Each pass deletes what it draws from
		// raion_Array.
		while (raion_Array.size() > 0) {

			
			/// parking без разделителей 
			if (single_done == false) {
				// Looks for the first entry without a group: an id that is not three characters
				// long, pr "-1" and sost_raion "0". It draws that entry as a header, removes it
				// and stops scanning.
				int i = 0;
				int b = raion_Array.size();
				while (i < b) {
					item_list_raions item = raion_Array.get(i);

					if (item.id_.length() != 3
							&& item.pr_.equals("-1")
							&& item.sost_raion_.equals("0")) {
						addRow_one(false, item.raiony_,
								item.id_,
								item.say_order_,
								item.vsego_poz_);
						raion_Array.remove(i);
						single_done = true;
						break;
					}
					i++;
				}
			}

			/// parking без разделителей на всю ширину экрана
			if (full_width_done == false) {
				int i = 0;
				int b = raion_Array.size();
				while (i < b) {

					item_list_raions item = raion_Array.get(i);

					if (item.id_.length() != 3
							&& item.pr_.equals("-1")
							&& item.sost_raion_.equals("1")) {
						// Each addRow_default call builds one row of up to vertical_horizontal
						// full-width parkings and removes them, so the size and index are read
						// again.
						addRow_default(vertical_horizontal);
						b = raion_Array.size();
						// Moves the scan back by one row width after the increment. With 2 per row
						// and i = 4, i becomes 1 and then 2. With 3 per row and i = 5, i becomes 1
						// and then 2.
						if (vertical_horizontal == 2 && i > 1)
							i = i - 3;
						if (vertical_horizontal == 3 && i > 2)
							i = i - 4;
						full_width_done = true;
					}
					i++;
				}
			}


			///проверка на сгруппрованы parking
			if (groups_done == false) {
				// A group is an entry with a three-character id, pr "-1" and sost_raion "-1". Its
				// header is drawn first, then the hidden rows of the parkings whose pr equals the
				// group id.
				int y = raion_Array.size();
				int i = 0;
				while (true) {
					if (i == y)
						break;
					item_list_raions item = raion_Array.get(i);
					if (item.id_.length() == 3
							&& item.pr_.equals("-1")
							&& item.sost_raion_.equals("-1")) {
						addRow_one(true, item.raiony_,
								item.id_,
								item.say_order_,
								item.vsego_poz_);
						raion_Array.remove(i);
						y = raion_Array.size();
						// col_zagolovok is the group's parking count. addRow_multiple turns it
						// into the number of rows to draw.
						addRow_multiple(item.id_, item.col_zagolovok_);
						y = raion_Array.size();
						break;
					}else
					{
						// Clearing full_width_done and single_done lets the next pass of the outer loop
						// look again for full-width parkings and single headers.
						full_width_done = false;
						single_done = false;
						i++;					
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Makes a shallow copy: a new list holding the same item objects in the same order.
	 */
	public static ArrayList<item_list_raions> cloneList( ArrayList<item_list_raions> list) {
	    ArrayList<item_list_raions> clone = new ArrayList<item_list_raions>(list.size());
	    for(item_list_raions item: list) clone.add(item);
	    return clone;
	}  
	
	
	/**
	 * Method of forming rows on a full screen width of parking without separators pr_ =
	 * -1 and sost_raion_=1
	 */
	public static void addRow_default(int i)
	{
		// i is how many buttons this row may still take. It starts at vertical_horizontal and
		// drops by one for each button added, so a call fills at most one row and adds that row
		// even if it is empty.
		TableLayout tl = (TableLayout) th_.findViewById(R.id.main_tab);
		LayoutInflater ltInflater = (LayoutInflater) th_
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TableRow row = new TableRow(th_);

		LayoutParams mLay = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1f);
		int y = raion_Array.size();
		for (int index_ = 0; index_ < y; index_++) {
			item_list_raions item = raion_Array.get(index_);
			// Takes only ungrouped full-width parkings: an id that is not three characters long,
			// pr "-1" and sost_raion "1".
			if (item.id_.length() != 3 && item.pr_.equals("-1")
					&& item.sost_raion_.equals("1") && i > 0) {
				RelativeLayout relativeLayout1 = (RelativeLayout) ltInflater
						.inflate(R.layout.parking_button, null);
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemText))
						.setText(item.raiony_);
				LinearLayout l_in = ((LinearLayout) relativeLayout1
						.findViewById(R.id.parkingsender));
				// id_ must be a decimal integer string, or Integer.valueOf throws. The number
				// becomes the view id that onClick reads.
				l_in.setId(Integer.valueOf(item.id_));
				l_in.setOnClickListener((OnClickListener) th_);
				TextView count_client = ((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemClientCount));
				TextView count_auto = ((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemCarCount));
				// "-" means no value, so the icon and the count are hidden rather than showing a
				// dash.
				if (item.say_order_.equals("-")) {
					((ImageView) relativeLayout1
							.findViewById(R.id.parkingHeaderItemClientIcon))
							.setVisibility(View.INVISIBLE);
					count_client.setVisibility(View.INVISIBLE);
				} else {
					count_client.setText(item.say_order_);
				}
				if (item.vsego_poz_.equals("-")) {
					((ImageView) relativeLayout1
							.findViewById(R.id.parkingHeaderItemCarIcon))
							.setVisibility(View.INVISIBLE);
					count_auto.setVisibility(View.INVISIBLE);
				} else {
					// The car count shows as free-total. For example, svobod "3" and vsego_poz
					// "10" display as "3-10".
					count_auto.setText(item.svobod_ + "-"
							+ item.vsego_poz_);
				}
				// Registering the button lets refresh_count_client_avto recolor it and update its
				// counts without rebuilding the table.
				R_L.add(new item_list_layout(item.id_, (AnimationDrawable) l_in.getBackground(), l_in, relativeLayout1, count_auto, count_client, item.raiony_));
				
				
				if (size_name.length() > 0) {
					((TextView) relativeLayout1
							.findViewById(R.id.parkingBootonItemText))
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									Float.valueOf(size_name));
				}
				if (size_parking_count_car.length() > 0) {
					((TextView) relativeLayout1
							.findViewById(R.id.parkingBootonItemCarCount))
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									Float.valueOf(size_parking_count_car));
				}
				// Without a configured size, client counts here fall back to 21dip. The other
				// builders leave the layout's size.
				if (size_parking_count_client.length() > 0) {
					((TextView) relativeLayout1
							.findViewById(R.id.parkingBootonItemClientCount))
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									Float.valueOf(size_parking_count_client));
				} else {
					((TextView) relativeLayout1
							.findViewById(R.id.parkingBootonItemClientCount))
							.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
				}
			// When shrift_raion is "true", all three texts turn white first. Any colors configured
			// below then replace that white for their own fields.
			if (Tools.shrift_raion
					.equalsIgnoreCase("true")) {
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemText))
						.setTextColor(0xFFFFFFFF);
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemCarCount))
						.setTextColor(0xFFFFFFFF);
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemClientCount))
						.setTextColor(0xFFFFFFFF);
			}
			if (color_raion_name.length() > 0) {

				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemText))
						.setTextColor(Color.parseColor(color_raion_name));
			}
			if (color_raion_count_avto.length() > 0) {

				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemCarCount))
						.setTextColor(Color.parseColor(color_raion_count_avto));
			}
			if (color_raion_count_client.length() > 0) {
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemClientCount))
						.setTextColor(Color.parseColor(color_raion_count_client));
			}
			((ImageView) relativeLayout1
					.findViewById(R.id.parkingHeaderItemClientIcon)).getLayoutParams().height = 60;
			((ImageView) relativeLayout1
					.findViewById(R.id.parkingHeaderItemCarIcon)).getLayoutParams().height = 60;
			
				// After a button is placed its entry is removed. The index is stepped back so the
				// element that shifts into this slot is not skipped.
				relativeLayout1.setLayoutParams(mLay);
				row.addView(relativeLayout1);
				raion_Array.remove(index_);
				index_--;
				y = raion_Array.size();
				i--;
			}
		}
		tl.addView(row);
	}
	/**
	 * Lays out every entry of the given list in rows of vertical_horizontal buttons, without
	 * filtering or removing any. With 5 entries and 2 per row, the rows hold 2, 2 and 1.
	 */
	public static void  addRow_default2 (ArrayList<item_list_raions> raion_Array2 ) {
		TableLayout tl = (TableLayout) th_.findViewById(R.id.main_tab);
		LayoutInflater ltInflater = (LayoutInflater) th_
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TableRow row = null;
		LayoutParams mLay = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1f);
		int y = raion_Array2.size();
		int v = vertical_horizontal;
		// tmp refers to the same list as R_L, so buttons added here are registered for refresh.
		ArrayList<item_list_layout> tmp = R_L;
		
		
		for (int index_ = 0; index_ < y; index_++) {
			// v counts the free slots in the current row. A new TableRow starts whenever v is back
			// at the full row width.
			if (v == vertical_horizontal) {
				row = new TableRow(th_);
				row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.MATCH_PARENT, 1f));
				row.setPadding(2, 2, 2, 2);}
			
			item_list_raions item = raion_Array2.get(index_);
			RelativeLayout relativeLayout1 = new RelativeLayout(th_);
			relativeLayout1 = (RelativeLayout) ltInflater.inflate(
					R.layout.parking_button, null);
			((TextView) relativeLayout1
					.findViewById(R.id.parkingBootonItemText))
					.setText(item.raiony_);
			LinearLayout l_in = ((LinearLayout) relativeLayout1
					.findViewById(R.id.parkingsender));
			l_in.setId(Integer.valueOf(item.id_));
			l_in.setOnClickListener((OnClickListener) th_);
			TextView count_client = ((TextView) relativeLayout1
					.findViewById(R.id.parkingBootonItemClientCount));
			TextView count_auto = ((TextView) relativeLayout1
					.findViewById(R.id.parkingBootonItemCarCount));
			if (item.say_order_.equals("-")) {
				((ImageView) relativeLayout1
						.findViewById(R.id.parkingHeaderItemClientIcon))
						.setVisibility(View.INVISIBLE);
				count_client.setVisibility(View.INVISIBLE);
			} else {
				count_client.setText(item.say_order_);
			}
			if (item.vsego_poz_.equals("-")) {
				((ImageView) relativeLayout1
						.findViewById(R.id.parkingHeaderItemCarIcon))
						.setVisibility(View.INVISIBLE);
				count_auto.setVisibility(View.INVISIBLE);
			} else {
				count_auto.setText(item.svobod_ + "-"
						+ item.vsego_poz_);
			}
			 tmp.add(new item_list_layout(item.id_, (AnimationDrawable) l_in.getBackground(), l_in, relativeLayout1, count_auto, count_client, item.raiony_));

			if (size_name.length() > 0) {
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemText))
						.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								Float.valueOf(size_name));
			}
			if (size_parking_count_car.length() > 0) {
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemCarCount))
						.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								Float.valueOf(size_parking_count_car));
			}
			if (size_parking_count_client.length() > 0) {
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemClientCount))
						.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								Float.valueOf(size_parking_count_client));
			}
			if (Tools.shrift_raion.equalsIgnoreCase("true")) {
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemText))
						.setTextColor(0xFFFFFFFF);
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemCarCount))
						.setTextColor(0xFFFFFFFF);
				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemClientCount))
						.setTextColor(0xFFFFFFFF);
			}
			
			relativeLayout1.setLayoutParams(mLay);
			row.addView(relativeLayout1);
			
			v--;
			// A row is added to the table when it is full or when the last entry has been placed,
			// so a short final row still appears.
			if (v == 0 || index_+1 == y) {
				tl.addView(row);
				v = vertical_horizontal;
			}
		}
	}
	
	
	/**
	 * Method of forming separators
	 * @param Rais_id
	 *            id partitioning
	 * @param count_array_parcing
	 *            number parking

	 */
	public static void addRow_multiple(String Rais_id,
			String count_array_parcing) {
		// Portrait rounds half the count to the nearest whole number. For example, 5 parkings give
		// 2.5, which rounds to 3 rows, and 3 give 1.5, which rounds to 2.
		if (vertical_horizontal == 2) {
			float col = Float.valueOf(count_array_parcing) / 2;
			int x_coll_ = Math.round(col);
			int a = 0;
			while (a < x_coll_) {
				addRow_tho(vertical_horizontal, Rais_id);
				a++;
			}
		}
		if (vertical_horizontal == 3)
		{
			// Landscape rounds a third up. For example, 7 parkings give 2.33, so 3 rows, and 6
			// give exactly 2.
			int x_coll_ = (int) Math.ceil(Float.valueOf(count_array_parcing) / 3);
			int a = 0;
			while (a < x_coll_) {
				addRow_tho(vertical_horizontal, Rais_id);
				a++;
			}
		}
	}
	
	
	
	
	/**
	 * Method of forming a hidden row of a group's parkings,
	 * re_a buttons per row
	 * 
	 */
	public static void addRow_tho(int re_a, String rai_id) {
		// Builds one hidden row holding up to re_a parkings of group rai_id, taken in list order.
		// Each one is removed from raion_Array as it is placed, so later calls take the next ones.
		TableLayout tl = (TableLayout) th_.findViewById(R.id.main_tab);
		LayoutInflater ltInflater = (LayoutInflater) th_
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TableRow row = new TableRow(th_);

		TableLayout.LayoutParams mLay_ = new TableLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);

		mLay_.gravity = Gravity.CENTER;
		row.setLayoutParams(mLay_);
		row.setPadding(2, 2, 2, 2);

		// Every button has the same width and weight 1, so the buttons in a row share its width
		// evenly.
		TableRow.LayoutParams mLay = new TableRow.LayoutParams(1000,
				LayoutParams.WRAP_CONTENT, 1f);
		mLay.weight = 1.0f;
		int y = raion_Array.size();
		for (int index_ = 0; index_ < y; index_++) {
			item_list_raions item = raion_Array.get(index_);
			// Only group members whose sost_raion is "1" are taken. Entries with other values stay
			// in raion_Array.
			if (item.id_.length() != 3 && item.pr_.equals(rai_id)
					&& item.sost_raion_.equals("1") && re_a > 0) {
				RelativeLayout relativeLayout1 = (RelativeLayout) ltInflater
						.inflate(R.layout.parking_button, null);

				((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemText))
						.setText(item.raiony_);
				LinearLayout l_in = ((LinearLayout) relativeLayout1
						.findViewById(R.id.parkingsender));
				 
				l_in.setId(Integer.valueOf(item.id_));
				l_in.setOnClickListener((OnClickListener) th_);
				TextView count_client = ((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemClientCount));
				TextView count_auto = ((TextView) relativeLayout1
						.findViewById(R.id.parkingBootonItemCarCount)); 
				if (item.say_order_.equals("-")) {
					((ImageView) relativeLayout1
							.findViewById(R.id.parkingHeaderItemClientIcon))
							.setVisibility(View.INVISIBLE);
					count_client.setVisibility(View.INVISIBLE);
				} else {
					count_client.setText(item.say_order_);
				}
				if (item.vsego_poz_.equals("-")) {
					((ImageView) relativeLayout1
							.findViewById(R.id.parkingHeaderItemCarIcon))
							.setVisibility(View.INVISIBLE);
					count_auto.setVisibility(View.INVISIBLE);
				} else {
					count_auto.setText(item.svobod_ + "-"
							+ item.vsego_poz_);
				}
				R_L.add(new item_list_layout(item.id_, (AnimationDrawable) l_in.getBackground(), l_in, relativeLayout1, count_auto, count_client, item.raiony_));
				
				if (size_name.length() > 0) {
					((TextView) relativeLayout1
							.findViewById(R.id.parkingBootonItemText))
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									Float.valueOf(size_name));
				}
				if (Tools.shrift_raion
						.equalsIgnoreCase("true")) {
					((TextView) relativeLayout1
							.findViewById(R.id.parkingBootonItemText))
							.setTextColor(0xFFFFFFFF);
					((TextView) relativeLayout1
							.findViewById(R.id.parkingBootonItemCarCount))
							.setTextColor(0xFFFFFFFF);
					((TextView) relativeLayout1
							.findViewById(R.id.parkingBootonItemClientCount))
							.setTextColor(0xFFFFFFFF);
				}
				if (size_parking_count_car.length() > 0) {
					((TextView) relativeLayout1
							.findViewById(R.id.parkingBootonItemCarCount))
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									Float.valueOf(size_parking_count_car));
				}
				if (size_parking_count_client.length() > 0) {
					((TextView) relativeLayout1
							.findViewById(R.id.parkingBootonItemClientCount))
							.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									Float.valueOf(size_parking_count_client));
				}
				if (raion_fon.length() > 0)
				 {
				   Drawable drawable = th_.getResources().getDrawable(R.drawable.border_3);
				   // Both color filters apply to the same drawable instance. The one that remains
				   // is the SRC_IN filter set last through getBackground.
				   drawable.setColorFilter(Color.parseColor(raion_fon), PorterDuff.Mode.SRC_ATOP);
				   RelativeLayout rel=(RelativeLayout) relativeLayout1
							.findViewById(R.id.parkingHeaderItemLayout_);
						rel.setBackground(drawable);
					    rel.getBackground().setColorFilter(Color.parseColor(raion_fon), PorterDuff.Mode.SRC_IN);
				 }
				
				
				
				relativeLayout1.setLayoutParams(mLay);
				row.addView(relativeLayout1);
				// The index steps back after each removal so the next entry is not skipped. The
				// scan stops once re_a reaches zero and the row is full.
				raion_Array.remove(index_);
				index_--;
				y = raion_Array.size();
				re_a--;
				if (re_a == 0)
					break;
			}
		}
		// The row is stored under the group id and starts hidden. onClick shows or hides it when
		// the group header with that id is tapped.
		Row_tab.add(new item_list_tab_row(rai_id, row));
		row.setVisibility(View.GONE);
		tl.addView(row);
	}

	/**
	 * Method of forming separators with registration
	 * 
	 * @param proverka
	 *            group header or single header (both are drawn alike)
	 * @param raiony_
	 *            Region name
	 * @param id_
	 *            separator id
	 * @param say_order_
	 *            quantity of orders
	 * @param vsego_poz
	 *            number parking
	 */
	@SuppressLint("CutPasteId")
	public static void addRow_one(Boolean proverka, String raiony_, String id_,
			String say_order_, String vsego_poz) {
		// Draws a full-width header row using the parking_header layout. Both values of proverka
		// lead to the same view setup and the same registration in R_L, with the header's view id
		// taken from id_.
		TableLayout tl = (TableLayout) th_.findViewById(R.id.main_tab);
		LayoutInflater ltInflater = (LayoutInflater) th_
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TableRow row = new TableRow(th_);
		row.setLayoutParams(new TableLayout.LayoutParams(
				TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.MATCH_PARENT, 1f));
		row.setPadding(2, 2, 2, 2);

		RelativeLayout relativeLayout1 = (RelativeLayout) ltInflater.inflate(
				R.layout.parking_header, null);

		if (size_name.length() > 0) {
			((TextView) relativeLayout1.findViewById(R.id.parkingHeaderItemText))
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Float.valueOf(size_name));
		}
		if (size_parking_count_car.length() > 0) {
			((TextView) relativeLayout1.findViewById(R.id.parkingHeaderItemCarCount))
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Float.valueOf(size_parking_count_car));
		}
		if (size_parking_count_client.length() > 0) {
			((TextView) relativeLayout1.findViewById(R.id.parkingHeaderItemClientCount))
					.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							Float.valueOf(size_parking_count_client));
		}
		if (Tools.shrift_raion.equalsIgnoreCase("true")) {
			((TextView) relativeLayout1.findViewById(R.id.parkingHeaderItemText))
					.setTextColor(0xFFFFFFFF);
			((TextView) relativeLayout1.findViewById(R.id.parkingHeaderItemCarCount))
					.setTextColor(0xFFFFFFFF);
			((TextView) relativeLayout1.findViewById(R.id.parkingHeaderItemClientCount))
					.setTextColor(0xFFFFFFFF);
		}
		if (color_raion_name.length() > 0) {

			((TextView) relativeLayout1
					.findViewById(R.id.parkingHeaderItemText))
					.setTextColor(Color.parseColor(color_raion_name));
		}
		// A configured background tints the border_3 drawable. Otherwise the header keeps its
		// layout background.
		if (raion_fon.length() > 0)
		 {
		   Drawable drawable = th_.getResources().getDrawable(R.drawable.border_3);
		   drawable.setColorFilter(Color.parseColor(raion_fon), PorterDuff.Mode.SRC_ATOP);
		   RelativeLayout rel=(RelativeLayout) relativeLayout1
					.findViewById(R.id.parkingHeaderItemLayout_);
				rel.setBackground(drawable);
			    rel.getBackground().setColorFilter(Color.parseColor(raion_fon), PorterDuff.Mode.SRC_IN);
		 }
		
		if (proverka == true) {
			((TextView) relativeLayout1.findViewById(R.id.parkingHeaderItemText))
					.setText(raiony_);
			LinearLayout l_in = ((LinearLayout) relativeLayout1
					.findViewById(R.id.parkingheadsender));
			// id_ must parse as an integer. For a group header this id is the key that onClick
			// compares against Row_tab entries.
			l_in.setId(Integer.valueOf(id_));
			l_in.setOnClickListener((OnClickListener) th_);
			 
			TextView count_client = ((TextView) relativeLayout1
					.findViewById(R.id.parkingHeaderItemClientCount));
			TextView count_auto = ((TextView) relativeLayout1
					.findViewById(R.id.parkingHeaderItemCarCount));
			count_auto.setText(vsego_poz);
			count_client.setText(say_order_);
			R_L.add(new item_list_layout(id_, (AnimationDrawable) l_in.getBackground(), l_in, relativeLayout1, count_auto, count_client, raiony_));
		}
		if (proverka == false) {
			((TextView) relativeLayout1.findViewById(R.id.parkingHeaderItemText))
					.setText(raiony_);
			LinearLayout l_in = ((LinearLayout) relativeLayout1
					.findViewById(R.id.parkingheadsender));
			l_in.setId(Integer.valueOf(id_));
			l_in.setOnClickListener((OnClickListener) th_);
			 
			TextView count_client = ((TextView) relativeLayout1
					.findViewById(R.id.parkingHeaderItemClientCount));
			TextView count_auto = ((TextView) relativeLayout1
					.findViewById(R.id.parkingHeaderItemCarCount));
			count_auto.setText(vsego_poz);
			count_client.setText(say_order_);
			R_L.add(new item_list_layout(id_, (AnimationDrawable) l_in.getBackground(), l_in, relativeLayout1, count_auto, count_client, raiony_));
    	}
		relativeLayout1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT ,LayoutParams.MATCH_PARENT,
				 1f));
 
		row.addView(relativeLayout1);
		tl.addView(row);
	}

	public void onClick(View v) {
		// Ids below 100 are treated as parkings and looked up in raion_Array. All other ids are
		// treated as group headers, whose rows are toggled.
		if (v.getId() < 100) {
			int y = raion_Array.size();
			for (int index_ = 0; index_ < y; index_++) {
				item_list_raions item = raion_Array.get(index_);

				if (item.id_.length() != 3
						&& item.id_.equals(
								String.valueOf(v.getId()))) {
					
					// The parking name goes through JSONObject.quote, so quotes in it stay valid
					// inside the request. time_zone is sent empty.
					SendText_w("{\"GET_LIST_ZAPROS_RAION\":[{\"id_parking\":\""
							+ item.id_ + "\", \"name_parking\":"
							+ JSONObject.quote(item.raiony_) + ", \"poziv\":\""
							+ Tools.poziv_ + "\", \"time_zone\":\"" + ""
							+ "\" ," + "\"pass\":\"" + Tools.pass_
							 + "\","+ "\"version\":\"" + Tools.versionName
							+ "\","+ "\"name\":\"android\"" + "}]}");
				}
			}
		}
		else
		{
			int y = Row_tab.size();
			for (int index_ = 0; index_ < y; index_++) {
				item_list_tab_row item = Row_tab.get(index_);
				if (String.valueOf(v.getId())
						.equals(item.id_header)) {
					// Toggles every row stored under this group id, so all of a group's rows open
					// or close together.
					if (item.layout_row.getVisibility() == View.GONE) {
						item.layout_row.setVisibility(View.VISIBLE);
					} else {
						item.layout_row.setVisibility(View.GONE);

						}
					}
				}
		}
	}
 
	public static void refresh_count_client_avto ()
	{
		 // Does the work only when refresh_raions_ has marked new data or the selected parking
		 // name in Tools has changed. Otherwise nothing is redrawn.
		 if(sost_refresh || !Tools.raiony_name_old.equals(Tools.raiony_name))
		   {
				Boolean highlighted = false;
				// Records the payload as taken in, so refresh_raions_ skips the same text next
				// time.
				json_raion_refresh=json_raion;
				sost_refresh = false;
				
				if (raion_Array.size() > 0) {
					int y_ = R_L.size();
					// With no registered buttons the table has not been drawn yet, so it is built
					// here from a copy, the same way as in onCreate. This needs th_ to be set.
					if(y_ == 0)
					{
						// Built from a copy, as onCreate does: create_raion_btn empties the list.
						ArrayList<item_list_raions> tmp_3 = cloneList(raion_Array);
						create_raion_btn();
						raion_Array=tmp_3;
						y_ = R_L.size();
					}
					for (int index_ = 0; index_ < y_; index_++) {
						item_list_layout item = R_L.get(index_);

							
							// Each button's background is reset on every refresh. When
							// Tools.teme_nigth is "true" it uses btn_ok_morning; otherwise it uses
							// border_3 tinted with raion_fon, or border_btn_4 when no tint is set.
							if (Tools.teme_nigth
									.equalsIgnoreCase("true")) {
								item.image_view.setBackgroundResource(R.drawable.btn_ok_morning);
								
							} else {
								if(raion_fon.length() > 0)
								 {
								   Drawable drawable = th_.getResources().getDrawable(R.drawable.border_3);
								   drawable.setColorFilter(Color.parseColor(raion_fon), PorterDuff.Mode.SRC_ATOP);
								   item.image_view.setBackground(drawable);
								   item.image_view.getBackground().setColorFilter(Color.parseColor(raion_fon), PorterDuff.Mode.SRC_IN);
								 }
								 else
									 item.image_view.setBackgroundResource(R.drawable.border_btn_4);
								}
							
							// Only the first button whose name equals Tools.raiony_name gets the
							// highlight color. Every other button, including later ones with the
							// same name, is set to black.
							if (item.name_r.equals(
									Tools.raiony_name)
									&& highlighted == false) {
								highlighted = true;
								Tools.raiony_name =Tools.raiony_name;
								item.layout.setBackgroundColor(Color
										.parseColor("#e9b44c"));
							}else
							{
								item.layout.setBackgroundColor(Color
										.parseColor("#000000"));
							}
							
							
					
						int b = raion_Array.size();
						for (int index = 0; index < b; ++index) {
							item_list_raions item_raion = raion_Array.get(index);
							// Counts come from the raion_Array entry with the same id, so buttons
							// follow new data without being rebuilt.
							if (item_raion.id_.equals(item.id)) {
							
							if(!(item_raion.svobod_+ "-" + item_raion.vsego_poz_).equals(item.count_auto.getText().toString()))
							item.count_auto.setText(item_raion.svobod_+ "-" + item_raion.vsego_poz_);
								
							if(item_raion.say_order_ != item.count_client.getText().toString())
								item.count_client.setText(item_raion.say_order_);
						
							// Setting index to b ends the inner scan after the first match.
							index = b;
							}
						}
					}
				} 
				
			} 
			
	}
 

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Does nothing, so the default back action of finishing the activity never runs. Back is
	 * handled in onKeyDown.
	 */
	@Override
	public void onBackPressed() {
	}
	@Override
	public void onResume() {
		super.onResume();
		// Drawing or updating the counts happens on resume, so data that arrived while the screen
		// was away is shown when it returns.
		refresh_count_client_avto ();
	}

	

	/**
	 * Turns each element's string fields into a raion_Array entry. Nothing is drawn here; it only
	 * marks the data as new for refresh_count_client_avto.
	 */
	public static void refresh_raions_(JSONArray json_) {

		// The comparison uses the array's text. A payload identical to the last one taken in
		// changes nothing.
		if (!json_raion_refresh.equals(json_.toString())) {
			sost_refresh = true;
			json_raion = json_.toString();

			if (raion_Array == null)
				raion_Array = new ArrayList<item_list_raions>();
			else if (raion_Array.size() != json_.length()) {
				raion_Array.clear();
			}
			Boolean proverka = false;
			for (int i = 0; i < json_.length(); i++) {
				
				try {
				// While appending, the list grows toward json_.length(). Once it reaches that
				// length, the remaining indexes fall to set.
				if (raion_Array.size() != json_.length()) {
						raion_Array.add(new item_list_raions(json_
								.getJSONObject(i).getString("say_order"),
								json_.getJSONObject(i).getString("id"),
								
								json_.getJSONObject(i).getString("pr"), 
								json_.getJSONObject(i).getString("raiony"),
								json_.getJSONObject(i).getString("sost_raion"), 
								json_.getJSONObject(i).getString("col_zagolovok"),
								json_.getJSONObject(i).getString("svobod"),
								json_.getJSONObject(i).getString("vsego_poz")));
					} else {
						raion_Array.set(
								i,
								new item_list_raions(json_.getJSONObject(i)
										.getString("say_order"), json_
										.getJSONObject(i).getString("id"), json_
										.getJSONObject(i).getString("pr"), json_
										.getJSONObject(i).getString("raiony"),
										json_.getJSONObject(i).getString(
												"sost_raion"), json_
												.getJSONObject(i).getString(
												"col_zagolovok"),
												json_.getJSONObject(i).getString("svobod"),
												json_.getJSONObject(i).getString("vsego_poz")));}
				
				
				/// Проверка на поступившие заказы по сравнению с последним значением
				Integer prevOrder = parkingOrders.get(json_.getJSONObject(i).optInt("id", -1));
				// An increase in say_order for an id seen before marks new orders. The first
				// sighting of an id only stores its value.
				if (prevOrder != null && json_.getJSONObject(i).optInt("say_order", 0) > prevOrder){
					proverka = true; 
				}
				// The id and say_order are read with optInt, so a missing or non-numeric value is
				// stored as -1 or 0 instead of throwing.
				parkingOrders.put(json_.getJSONObject(i).optInt("id", -1), json_.getJSONObject(i).optInt("say_order", 0));
				
				
				} catch (JSONException e) {
					// A malformed element is only logged, and the loop moves on to the next one.
					e.printStackTrace();
				}
				
				
			}
			
			proverka.equals(true);
				
			
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static lists are emptied and set to null, and both payload texts are cleared. The
		// next onCreate starts from empty lists, and the next payload counts as new.
		raion_Array.clear();
		R_L.clear();
		Row_tab.clear();
		raion_Array = null;
		R_L = null;
		Row_tab = null;
		json_raion = "";
		json_raion_refresh = "";
		
	}

	/**
	 * The back key always counts as handled; other keys go on as usual. If the first tab is hidden
	 * the exit dialog is shown; otherwise the app switches to the "tag1" tab.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		TabWidget tabWidget;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			tabWidget = MainActivity.tabHost.getTabWidget();
			if (tabWidget.getChildTabViewAt(0).getVisibility() == View.GONE) {
				dialog_form.createDialog_exit(Tools.activ_).show();

			} else {

				MainActivity.tabHost.setCurrentTabByTag("tag1");
			}
			switch (vid_forma) {
			}
		}
		// Returning true for back marks the key as handled, so the system's default back handling
		// does not run. Other keys go through the normal activity handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}




	/**
	 * Shows the given text as a long toast centered on the screen.
	 */
	public void task(String errors) {
		Toast toast = Toast.makeText(getApplicationContext(), errors,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}
	/**
	 * Takes a Message from MainActivity's Message_send_web handler with the JSON text as its obj,
	 * then posts it. The handler does the actual sending.
	 */
	public static void SendText_w(String text) {
		Message msg = MainActivity.Message_send_web.obtainMessage();
		msg.obj = text;
		MainActivity.Message_send_web.sendMessage(msg);
	}
	


}
