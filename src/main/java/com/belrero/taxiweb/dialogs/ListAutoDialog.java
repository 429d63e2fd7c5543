/*
 * Shows a dialog-style screen listing cars from three parallel string lists passed as the intent
 * extras list0, list1 and list2. The rows are drawn by listAutoAdapter with a 21 sp main column.
 * On Honeycomb and later it uses a custom title bar whose text comes from the status_poziv extra,
 * and it ignores touches outside the window. The screen closes through the OK button or Back, and
 * a static field exposes the live instance while it exists.
 */
package com.belrero.taxiweb.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrero.taxiweb.R;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListAutoDialog extends Activity {
	ArrayList<String> listBuffer1_ = new ArrayList<String>();
	static Activity th_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The feature must be requested before setContentView, and the title layout itself can
			// only be set after it.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		setContentView(R.layout.list_auto_dialog);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
		}

		// Static reference to the current dialog; it is replaced each time the dialog is created
		// and cleared when it is destroyed.
		th_ = this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
			TextView text_zagl = (TextView) findViewById(R.id.myTitle);

			String myTitle_ = getIntent().getStringExtra("status_poziv");

			// Expects status_poziv to be present; an empty value gives the plain list title, and
			// anything else is shown with a queue suffix.
			if (myTitle_.equals("")) {
				text_zagl.setText("Список Авто.");
			} else {
				text_zagl.setText(myTitle_ + " - В очереди");
			}

		}

		// находим список
		listBuffer1_ = getIntent().getStringArrayListExtra("list1");

		ListView lv = (ListView) findViewById(R.id.list_auto_list);

		// list1 supplies the main text and the row count, so list0 and list2 must hold at least as
		// many entries.
		listAutoAdapter adapter = new listAutoAdapter(th_, getIntent().getStringArrayListExtra("list0"),
				getIntent().getStringArrayListExtra("list1"),
				getIntent().getStringArrayListExtra("list2"), 21);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		Button button_ok_station = (Button) findViewById(R.id.buttonOK_list_avto);

		// обработчик кнопки OK
		button_ok_station.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		th_ = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Only Back is handled here; other keys (volume, ...) keep their usual work.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	protected void sendResult() {
	}

}
