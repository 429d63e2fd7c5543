/*
 * Plain holder for one sound entry with a file, a name, a put value and a title. Each can be read,
 * and every field except file can be set.
 */
package com.ralnevia.taxiweb;

import java.io.File;

public class item_list_sound {
	          File file;
	          String name_sound;
	          String put;
	          String title;
	          public item_list_sound(File file,String name_sound,String put,String title){
	        	  this.file=file;
	        	  this.name_sound=name_sound;
	        	  this.put= put;
	        	  this.title= title;
	        	  this.file=file;
	        	  
	          }
	          
              public String get_put_sound() {
				return put;
              }
              public String getTitle() {
				return title;
              }

	          /**
	           * In Tools_sound this is the absolute path that the sound dialogs display and save.
	           */
	          public String get_name_sound(){
	        	  return name_sound;
	          }
	          public void setTitle(String title) {
				this.title = title;
			  }
	          public void set_name_sound(String name){
	        	  this.name_sound=name;
	          }
	          public void set_put_sound(String put){
	        	  this.put=put;
	          }
	          
}
