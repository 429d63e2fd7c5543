/*
 * Shows a list built from three parallel string lists passed in the launching Intent and sends the
 * chosen entries to the server. onCreate reads the lists, fillData turns each index into a
 * Product, and a BoxAdapter shows them in detail_list. The confirm button joins the ids of
 * products whose tip is 1 and sends them in a SET_USLUGA_DRIVERS message through WsService. Either
 * button then closes the screen.
 */
package com.ralnevia.taxiweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.ralnevia.taxiweb.pinta.ws_service.services.WsService;

import java.util.ArrayList;

public class Uslugi_drivers extends Activity implements View.OnClickListener{
      ArrayList<String> listBuffer1_ = new ArrayList<String>();
	  ArrayList<String> listBuffer2_ = new ArrayList<String>();
	  ArrayList<String> listBuffer3_ = new ArrayList<String>();
      BoxAdapter boxAdapter;
      /**
       * Static and reset at the start of each confirm, it holds the semicolon-joined id string
       * that was last sent.
       */
      static String str="";
      ArrayList<Product> products = new ArrayList<Product>();
      @SuppressLint("NewApi")
      @Override
      protected void onCreate(Bundle savedInstanceState) {
    	  super.onCreate(savedInstanceState);
    	  setContentView(R.layout.uslugi_driver_);
    	  listBuffer1_ = getIntent().getStringArrayListExtra("list1");
    	  listBuffer2_ = getIntent().getStringArrayListExtra("list2");
    	  listBuffer3_ = getIntent().getStringArrayListExtra("list3");
    	  
    	  Button bt = (Button) findViewById(R.id.btn_uslug);
    	  Button bc = (Button) findViewById(R.id.button_cancel_uslug);
    	  bt.setOnClickListener(this);
    	  bc.setOnClickListener(this);
    	  fillData();
		  boxAdapter = new BoxAdapter(this, products);
	      ListView lvMain = (ListView) findViewById(R.id.detail_list);
          lvMain.setAdapter(boxAdapter);
      }
      void fillData() {
      	// Index i is used in all three lists, so list2 and list3 must be at least as long as list1
      	// and every list2 entry must parse as an int, otherwise get or parseInt throws.
      	for (int i = 0; i <= listBuffer1_.size()-1; i++) {
        		products.add(new Product(listBuffer1_.get(i), Integer.parseInt(listBuffer2_.get(i)), listBuffer3_.get(i)));
      	}
      }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		  case R.id.btn_uslug: {
			  str="";
	          	for(int i=0;i<=boxAdapter.getBox().size()-1;i++){
         	   	  if(boxAdapter.getBox().get(i).tip==1){
         		     	str+=boxAdapter.getBox().get(i).id+";";
         	   	  }
          		}
              // Drops the trailing separator: ids 3 and 7 build "3;7;", which becomes "3;7". With
              // nothing selected, str stays empty and an empty set_usluga is sent.
              if(str.length()>0){
               	str=str.substring(0, str.length()-1);
              }
          	WsService.SendText_w("{\"SET_USLUGA_DRIVERS\":[{\"set_usluga\":\""+str+"\",  \"poziv\":\""+Tools.poziv_+"\", \"pass\":\""+Tools.pass_+"\",\"version\":\""+Tools.versionName+"\",\"name\":\"android\"}]}");
			  Toast.makeText(Tools.activ_, "Ждите ответа...", Toast.LENGTH_SHORT).show();
		      finish();
		  } 
     	    break;
		  case R.id.button_cancel_uslug: {
			finish();
			break;
		  }
		}
	}
}
