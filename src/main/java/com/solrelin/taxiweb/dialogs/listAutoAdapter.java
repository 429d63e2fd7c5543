/*
 * Renders three parallel string lists into the line_two_param row layout. The middle list is the
 * ArrayAdapter's backing data and so sets the row count, while getView fills the other two columns
 * from the same position. Rows are reused through convertView and fully rebound on each call.
 */
package com.solrelin.taxiweb.dialogs;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solrelin.taxiweb.R;

import java.util.List;

public class listAutoAdapter extends ArrayAdapter<String> {
  private final List<String> values;
  private final List<String> values2;
  private final List<String> values0 ;
  private int  textSize;
  Context context;
  private final LayoutInflater lInflater;


  


public listAutoAdapter(Context context, List<String> values0,List<String> values, List<String> values2,int  textSize) {
    // The count comes from values, so values0 and values2 must be at least as long, or getView
    // fails at the later positions.
    super(context, R.layout.line_two_param, R.id.Text_1, values);
    this.values0=values0;
    this.values = values;
    this.values2 = values2;
    this.textSize=textSize;
    this.context = context;
    
    lInflater = (LayoutInflater) context
    	      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
  }

 
  
  
  
  
  
  
  
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView; 

        if (rowView == null) {
          rowView = lInflater.inflate(R.layout.line_two_param, parent, false);
        }
      
        TextView  text_Text=(TextView) rowView.findViewById(R.id.Text_1);
        
    	text_Text.setText(values.get(position));  
		// Sizes are set again on every bind so a recycled row never keeps another size; the second
		// line is fixed at 16 sp.
		text_Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);

		text_Text=(TextView) rowView.findViewById(R.id.Text_2);
		text_Text.setText(values2.get(position));  
		
		text_Text=(TextView) rowView.findViewById(R.id.text_num);
		text_Text.setText(values0.get(position));

		text_Text=(TextView) rowView.findViewById(R.id.Text_2);
		text_Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);


   
    return rowView;

  }
}
