/*
 * Holds one sound entry: its File plus the name_sound, put and title strings. The three strings
 * have getters and setters; the File is reachable only through the package-private field.
 */
package com.solroro.taxiweb;

import java.io.File;

public class item_list_sound {
String put;
String title;
String name_sound;
File file;
public item_list_sound(File file_, String name_sound_,String put_, String title_){
	file=file_;
	name_sound=name_sound_;
	put=put_;
	title=title_;
	file=file_;
}
public String get_put_sound(){
	return put;
}
public String getTitle(){
	return title;
}
public String get_name_sound(){
	return name_sound;
}
public void setTitle(String tit){
	title = tit;
}
public void set_name_sound(String nam){
	name_sound = nam;
}
public void set_put_sound(String put_){
	put = put_;
}
}
