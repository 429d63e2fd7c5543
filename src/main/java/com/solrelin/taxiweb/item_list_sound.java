/*
 * Describes one sound entry as a file plus three strings, with a getter and setter for each
 * string. The file is set only in the constructor and has no accessor here.
 */
package com.solrelin.taxiweb;

import java.io.File;

public class item_list_sound {
	
	String   title;
	String   name_sound;
	String   put;
	File     file;
	
	
	public item_list_sound(File file,String name_sound,String put,String title) {
		  this.file=file;
		  this.name_sound=name_sound;
		  this.put=put;
		  this.title=title;
		   		
		
		this.file=file;

	    
		

	}

	
	public String get_put_sound(){
		return this.put;
		
	}

	public String getTitle(){
		return this.title;
		
	}

	public String get_name_sound(){
		return this.name_sound;
		
	}
	
	public void setTitle(String title){
		this.title=title;
		
	}

	public void set_name_sound(String name_sound){
		this.name_sound=name_sound;
		
	}

	public void set_put_sound(String put){
		this.put=put;
		
	}

	
}
