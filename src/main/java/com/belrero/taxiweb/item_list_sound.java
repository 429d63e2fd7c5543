/*
 * Holds one sound entry: a File plus three strings, with getters and setters for name_sound, put
 * and title only. The file field is reached directly through package access.
 */
package com.belrero.taxiweb;

import java.io.File;

//   класс элемента-массива списка озвучка звука. 
public class item_list_sound {
	File file;
	String name_sound;
	String put;
	String title;

	public item_list_sound(File file, String name_sound, String put,
			String title) {
		this.file = file;
		this.name_sound = name_sound;
		this.put = put;
		this.title = title;
		this.file = file;
	}

	public String get_put_sound() {
		return put;

	}

	public String getTitle() {
		return title;
	}

	public String get_name_sound() {
		return name_sound;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void set_name_sound(String name_sound) {
		this.name_sound = name_sound;
	}

	public void set_put_sound(String put) {
		this.put = put;
	}

}
