/*
 * Pins an Activity to the orientation it is in when lock is called, so that later device rotation
 * no longer turns the screen. Before Froyo only plain portrait or landscape is requested;
 * otherwise the display rotation decides between the normal and reverse variant.
 */
package com.solroro.taxiweb.form_taxom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

public class LockOrientation

{
	//ПОЛУЧЕНИЕ АКТИВНОГО АКТИВ ДЛЯ БЛОКИРОВКИ ИНИЦИАЛИЗАЦИЯ КЛАССА
	Activity act;
	public LockOrientation(Activity ac){
	act=ac;
	}

  /**
   * The annotation silences the lint check on the reverse orientation constants, which are used
   * only behind the version check.
   */
  @SuppressLint("InlinedApi")
public void lock()
  {
    // Orientations other than portrait and landscape leave the current request unchanged.
    switch(act.getResources().getConfiguration().orientation)
      {
         case Configuration.ORIENTATION_PORTRAIT: 
          if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) 
           {
             act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
           } 
          else
           {
             int rotation = act.getWindowManager().getDefaultDisplay().getRotation(); 

             // For example, a portrait screen at ROTATION_180 locks to reverse portrait, while
             // ROTATION_0 locks to plain portrait.
             if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180)
              { 
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
              } 
               else
            {
                  act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
            }  
          } 
      break; 

         case Configuration.ORIENTATION_LANDSCAPE: 
          if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) 
           {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
           } 
          else
           {
            int rotation = act.getWindowManager().getDefaultDisplay().getRotation();

            // Rotations 0 and 90 lock to plain landscape; 180 and 270 lock to reverse landscape.
            if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
             { 
               act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
             } 
              else 
             { 
               act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); 
             }	
          } 
      break; 
      }
  }
}
