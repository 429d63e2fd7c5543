package com.solrelin.taxiweb;

import java.io.File;

public class item_list_sound {
	
	String   title;
	String   name_sound;
	String   put;
	File     file;
	
	
	/**
	 * The file field is assigned twice; the second assignment has no further effect.
	 */
	public item_list_sound(File f,String q,String p,String t) {
		  this.file=f;
		  this.name_sound=q;
		  this.put=p;
		  this.title=t;
		   		
		
		this.file=f;

	    
		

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
	
	public void setTitle(String z){
		this.title=z;
		
	}

	public void set_name_sound(String q){
		this.name_sound=q;
		
	}

	public void set_put_sound(String q){
		this.put=q;
		
	}

	
}
