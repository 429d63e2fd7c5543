/*
 * Holds the views and strings of one list entry under a string id; it has no behaviour, and
 * same-package code reads its package-private fields directly.
 */
package com.ralnevia.taxiweb.form_parking;

import android.graphics.drawable.AnimationDrawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class item_list_layout {

	String id;
	TextView count_auto;
	TextView count_client;
	LinearLayout image_view;
	AnimationDrawable animation;
	RelativeLayout layout;
	String name_r;

	/**
	 * Parameter order differs from field order (id, animation, image_view, layout, count_auto,
	 * count_client, name_r), so callers must follow the parameters.
	 */
	public item_list_layout(String id, AnimationDrawable animation,
			LinearLayout image_view, RelativeLayout layout, TextView count_auto,
			TextView count_client, String name_r) {
		this.id = id;
		this.count_auto = count_auto;
		this.count_client = count_client;
		this.image_view = image_view;
		this.animation = animation;
		this.layout = layout;
		this.name_r = name_r;
	}
}
