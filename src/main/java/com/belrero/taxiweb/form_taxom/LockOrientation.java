/*
 * Pins an activity to the orientation it currently shows by turning the configuration and the
 * display rotation into a fixed requested orientation.
 */
package com.belrero.taxiweb.form_taxom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

public class LockOrientation {

	Activity act;

	public LockOrientation(Activity activity) {
		act = activity;
	}

	@SuppressLint("InlinedApi")
	public void lock() {
		// Any other configuration value matches neither case and leaves the requested orientation
		// unchanged.
		switch (act.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {

				int rotation = act.getWindowManager().getDefaultDisplay().getRotation();

				// Portrait with rotation 90 or 180 requests reverse portrait, for example a device
				// turned to 180; rotation 0 or 270 keeps normal portrait.
				if (rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_90) {
					act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}

				else {
					act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}

			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {

				int rotation = act.getWindowManager().getDefaultDisplay().getRotation();

				// Landscape with rotation 0 or 90 keeps normal landscape, while 180 or 270
				// requests reverse landscape.
				if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
					act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				}

				else {
					act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}

			break;
		}

	}

}
