/*
 * Groups one list entry's animation and views with its id and name, so code in the same package
 * can reach the entry through these package-private fields.
 */
package com.solrelin.taxiweb.form_parking;

import android.graphics.drawable.AnimationDrawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class item_list_layout {
	
	String id;
	AnimationDrawable animation;
	TextView count_client;
	TextView count_auto;
	LinearLayout image_view;
    RelativeLayout layout;
    String name_r;
	
	
	public item_list_layout(String id,AnimationDrawable animation,LinearLayout image_view,RelativeLayout layout,TextView count_auto,TextView count_client,String name_r) {
		this.id=id;
		this.count_auto=count_auto;
		this.count_client=count_client;
		this.image_view=image_view;
		this.animation=animation;
		this.layout=layout;
		this.name_r=name_r;
		

	}

}
