/*
 * Shows the driver's settings menu: six rows, each with this activity as click listener, and
 * onClick maps the row id to an action. The first row calls regDialog on Tools.activ_ and closes
 * this screen. The others open the sound settings or one of four colour-theme screens, among them
 * Color_Theme_Say.
 */
package com.ralnevia.taxiweb.tools_driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.Tools_sound;

public class activity_tools_driver extends Activity implements View.OnClickListener {


	/**
	 * Static, set in onCreate and used both as the row listener and as the context for
	 * startActivity.
	 */
	static activity_tools_driver instance;

	LinearLayout linLayout1,
			linLayout2,
			linLayout3,
			linLayout4,
			linLayout5,
			linLayout6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_tools_driver);

		instance = this;

		linLayout1 = (LinearLayout) findViewById(R.id.line1);
		linLayout2 = (LinearLayout) findViewById(R.id.line2);
		linLayout3 = (LinearLayout) findViewById(R.id.line3);
		linLayout4 = (LinearLayout) findViewById(R.id.line4);
		linLayout5 = (LinearLayout) findViewById(R.id.line5);
		linLayout6 = (LinearLayout) findViewById(R.id.line6);

		linLayout1.setOnClickListener(instance);
		linLayout2.setOnClickListener(instance);
		linLayout3.setOnClickListener(instance);
		linLayout4.setOnClickListener(instance);
		linLayout5.setOnClickListener(instance);
		linLayout6.setOnClickListener(instance);

    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.line1:
				// finish() follows, so this menu is closed once regDialog has been called.
				Tools.activ_.regDialog();
				finish();
				break;
			case R.id.line2:
				instance.startActivity(new Intent(instance, Tools_sound.class));
				break;
			case R.id.line3:
				instance.startActivity(new Intent(instance, Color_Theme_Say.class));
				break;
			case R.id.line4:
				instance.startActivity(new Intent(instance, Color_Theme_Person.class));
				break;
			case R.id.line5:
				instance.startActivity(new Intent(instance, Color_Theme_Raion.class));
				break;
			case R.id.line6:
				instance.startActivity(new Intent(instance, Color_Theme_Na_zakaze.class));
				break;
		}
	}

}
