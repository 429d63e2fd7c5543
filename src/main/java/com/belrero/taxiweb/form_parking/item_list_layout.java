/*
 * Plain holder that bundles one entry's id with its two count text views, an image container with
 * its AnimationDrawable, the enclosing RelativeLayout and the name_r string; the constructor
 * stores each reference as given.
 */
package com.belrero.taxiweb.form_parking;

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

	public item_list_layout(String id_, AnimationDrawable animation_,
			LinearLayout image_view_, RelativeLayout layout_,
			TextView count_auto_, TextView count_client_, String name_r_) {

		this.id = id_;

		this.count_auto = count_auto_;
		this.count_client = count_client_;

		this.image_view = image_view_;
		this.animation = animation_;

		this.layout = layout_;

		this.name_r = name_r_;

	}
}
