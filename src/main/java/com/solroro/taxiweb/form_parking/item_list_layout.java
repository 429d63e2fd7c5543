/*
 * Groups the views and data of one header entry on the parking screen: its id and name_r, the row
 * layout, the car and client count labels, and the LinearLayout together with the
 * AnimationDrawable paired with it.
 */
package com.solroro.taxiweb.form_parking;

import android.graphics.drawable.AnimationDrawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

//элемент списка на экране стоянки (хедер)
public class item_list_layout {
AnimationDrawable animation= null;
String id;
RelativeLayout layout;
TextView count_auto;
TextView count_client;
LinearLayout image_view;
String name_r;
public item_list_layout(String id_, AnimationDrawable an, LinearLayout image_view_for_anime, RelativeLayout layout_, TextView count_auto_, TextView count_client_, String nam_r){
	id=id_;
	count_auto=count_auto_;
	count_client=count_client_;
	image_view=image_view_for_anime;
	animation=an;
	layout=layout_;
	name_r=nam_r;
	
	
}
}
