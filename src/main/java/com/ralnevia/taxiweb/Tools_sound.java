/*
 * Lets the user pick a custom notification sound for two kinds of order from the audio files on
 * external storage. Each of the two rows set up in onCreate rescans storage with getfile, keeps
 * the .mp3 and .wav entries in the shared static sound_Array, and opens dialog_sound2 or
 * dialog_sound3. In those dialogs, tapping an entry starts a SoundNotif with that path and
 * remembers it in selected_sound. "Сохранить" stores it under ring_person_order or ring_say_order
 * through Tools.saveText, and the negative button stores an empty string there instead.
 * dialog_sound is a one-tap variant that stores the choice under ring_person_order at once.
 */
package com.ralnevia.taxiweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Tools_sound extends Activity{
	   LinearLayout order_sound,order_say_sound;
	   /**
	    * Set to this activity in onCreate; dialog_sound uses it as the context for its toast, so
	    * that toast depends on onCreate having run first.
	    */
	   static Activity con_;
	   /**
	    * Static, so one list is shared by every instance of this screen; both click handlers clear
	    * it and refill it before opening their dialog.
	    */
	   static ArrayList<item_list_sound> sound_Array = new ArrayList<item_list_sound>();
	   /**
	    * Path from the last single-choice tap, shared by dialog_sound2 and dialog_sound3, so a
	    * pick made in one dialog is what the other saves if it is opened next without a new tap.
	    */
	   String selected_sound;
       public void dialog_sound2(Context context,final ArrayList<item_list_sound> list){
	    	AlertDialog.Builder bBuilder = new AlertDialog.Builder(context);
	    	// Labels are the name_sound values, which the click handlers fill with absolute file
	    	// paths, so the dialog lists full paths in list order.
	    	String mChooseSounds[] = new String[list.size()];
	    	for(int i=0;i<list.size();i++){
	    		  mChooseSounds[i] = list.get(i).get_name_sound();
	    	}
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle("Выберите звук на персональный заказ")
	    	.setCancelable(true)
	    	.setNeutralButton("Сохранить", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int id) {
	    		// Saves whatever was last picked; if nothing was picked in this activity instance,
	    		// selected_sound is still null.
	    		Tools.saveText("ring_person_order", selected_sound);
	    		dialog.cancel();
	    	}
	    	})
	    	.setSingleChoiceItems(mChooseSounds, -1, new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int item) {
	    		// item is the index of the tapped row, the same index in mChooseSounds and in
	    		// list.
	    		String str = mChooseSounds[item];
	    		selected_sound = str;
	    		// Previews the pick with the person_order_sound argument; nothing is stored until
	    		// Сохранить is pressed.
	    		new SoundNotif(Tools.activ_,"person_order_sound","",str,false,null).start();
	    	}
	    	})
	    	.setNegativeButton("Стандартный звук", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    	// An empty string under the same key as the save button is the value written when
		    	// the standard sound is chosen.
		    	Tools.saveText("ring_person_order", "");
		    	dialog.cancel();
		    	}
	    	});
	    	AlertDialog alert = builder.create();
	    	alert.show();
	    }
       /**
        * Same flow as dialog_sound2 but for the other key: it previews with person_say_sound and
        * stores under ring_say_order, and the empty string again selects the standard sound.
        */
       public void dialog_sound3(Context context,final ArrayList<item_list_sound> list){
	    	AlertDialog.Builder bBuilder = new AlertDialog.Builder(context);
	    	String mChooseSounds[] = new String[list.size()];
	    	for(int i=0;i<list.size();i++){
	    		  mChooseSounds[i] = list.get(i).get_name_sound();
	    	}
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle("Выберите звук на висячий заказ")
	    	.setCancelable(true)
	    	.setNeutralButton("Сохранить", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog,int id) {
	    		Tools.saveText("ring_say_order", selected_sound);
	    		dialog.cancel();
	    	}
	    	})
	    	.setSingleChoiceItems(mChooseSounds, -1, new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int item) {
	    		String str = mChooseSounds[item];
	    		selected_sound = str;
	    		new SoundNotif(Tools.activ_,"person_say_sound","",str,false,null).start();	
	    	}
	    	})
	    	.setNegativeButton("Стандартный звук", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    	Tools.saveText("ring_say_order","");
		    	dialog.cancel();
		    	}
	    	});
	    	AlertDialog alert = builder.create();
	    	alert.show();
	    }
       /**
        * Single-tap picker: a row tap previews the sound, stores its path under ring_person_order,
        * shows a toast and closes in one step, with no separate save button.
        */
       public void dialog_sound(Context context,ArrayList<item_list_sound> list){
	    	String  list_status[] = new String[list.size()];
	    	for(int i=0;i<list.size();i++){
	    		list_status[i] = list.get(i).get_name_sound();    
	    	}
	    	ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, android.R.layout.select_dialog_item,
	    	list_status);
	    	final String list_st[] = list_status;
	    	// Empty layout passed to setView; it adds no content of its own.
	    	final LinearLayout block_sound = new LinearLayout(context);
	        AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        builder.setIcon(android.R.drawable.ic_dialog_info)
	    	.setView(block_sound)
	    	.setTitle("Выбрать Звук")
	    	.setCancelable(true)
	    	.setAdapter(adapter, new DialogInterface.OnClickListener(){
		    	public void onClick(DialogInterface dialog, int which) {
		    		String str = list_st[which];
		    		new SoundNotif(Tools.activ_,"person_order_sound","",str,false,null).start();
		    		Tools.saveText("ring_person_order", str);
		    		// Uses the static con_ rather than the context argument.
		    		Toast.makeText(con_, "Установлен звук персонального заказа", Toast.LENGTH_SHORT).show();
		    		dialog.cancel();
		    	}
			})
		    .setNegativeButton("Стандартный звук", new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog,int id) {
		    	Tools.saveText("ring_person_order","");
		    	dialog.cancel();
		    	}
	    	});
	    	AlertDialog alert = builder.create();
	    	alert.show();   		
	   }

	/**
	 * Walks dir recursively and appends to the fileList field; the click handlers clear it first.
	 * Folders are added as well as .mp3 and .wav files, and a folder that can't be read (listFiles
	 * returns null) adds nothing.
	 */
	public ArrayList<File> getfile(File dir) {
	        File listFile[] = dir.listFiles();
	        if (listFile != null && listFile.length > 0) {
	            for (int i = 0; i < listFile.length; i++) {
	                if (listFile[i].isDirectory()) {
	                    // A folder is recorded before its contents, so each folder's entries
	                    // follow it in the list.
	                    fileList.add(listFile[i]);
	                    getfile(listFile[i]);
	                } else {
	                  // The suffix match is case-sensitive, so a name ending in .MP3 or .WAV is
	                  // skipped.
	                  if (listFile[i].getName().endsWith(".mp3"))
	                    {
	                        fileList.add(listFile[i]);
	                    }
	                	else if(listFile[i].getName().endsWith(".wav")){
	                    	 fileList.add(listFile[i]);
	                    }
	                }
	            }
	        }
	        return fileList;
	    }
	 
	    /**
	     * Accumulator shared by getfile and both click handlers; getfile appends to it and returns
	     * this same list.
	     */
	    private ArrayList<File> fileList = new ArrayList<File>();
	    @SuppressLint("NewApi")
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.sound_tools);
	        con_ = this;
	        order_sound = (LinearLayout) findViewById(R.id.button_sound_work);
	        order_sound.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The whole recursive walk runs synchronously inside the click handler before the
				// dialog opens.
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		        	// Both lists are cleared first because getfile only appends and sound_Array is
		        	// static; without this each click would repeat the earlier entries.
		        	fileList.clear(); sound_Array.clear();
		        	fileList=getfile(file);
		 		   for (int i = 0; i<fileList.size(); i++) {
					   String exp = fileList.get(i).getName();
   					   // Takes the text after the last dot: "song.final.mp3" gives "mp3". A folder
   					   // name without a dot has lastIndexOf -1, so substring(0) returns the whole
   					   // name, which matches neither case and drops the folder.
   					   exp = exp.substring(exp.lastIndexOf(".")+1, exp.length());
   					   switch(exp.intern()) {
			               // file is left null and the absolute path goes into name_sound, which
			               // is what the dialogs display and save.
			               case "mp3" : sound_Array.add(new item_list_sound(null,fileList.get(i).getAbsolutePath(),"",""));   
			               break;
			               case "wav" : sound_Array.add(new item_list_sound(null,fileList.get(i).getAbsolutePath(),"",""));   
			               break;
		           }         
		        }
			 		   // con_ was set to this activity earlier in onCreate.
			 		   dialog_sound2(con_,sound_Array);
			}
		});
	        order_say_sound = (LinearLayout) findViewById(R.id.line2);
	        order_say_sound.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
			        	fileList.clear(); sound_Array.clear();
			        	// Same scan as the first row; only the dialog opened afterwards differs.
			        	fileList=getfile(file);
			 		   for (int i = 0; i<fileList.size(); i++) {
						   String exp = fileList.get(i).getName();
	   					   exp = exp.substring(exp.lastIndexOf(".")+1, exp.length());
	   					   switch(exp.intern()) {
				               case "mp3" : sound_Array.add(new item_list_sound(null,fileList.get(i).getAbsolutePath(),"",""));   
				               break;
				               case "wav" : sound_Array.add(new item_list_sound(null,fileList.get(i).getAbsolutePath(),"",""));   
				               break;
			           }         
			        }
				 		   dialog_sound3(con_,sound_Array);
				}
			});        
	 }
       @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only request code 1 is acted on; any other result is ignored.
			if (requestCode == 1) {
				Uri uri = data.getData();
				File file = new File(uri.getPath());
                MediaPlayer mp = null;
                mp = new MediaPlayer();
                // Each of the four exceptions that setDataSource or start can throw is caught and
                // only logged, so a failure leaves the player created but not started.
                try {
					mp.setDataSource(this, Uri.parse("content://external/audio/media/85765"));
					mp.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	   }
  }
