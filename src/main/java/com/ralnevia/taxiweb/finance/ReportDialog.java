/*
 * Shows a read-only list of orders built from the intent's ten parallel string lists through
 * listOrderAdapter, at base text size 23 sp. It sets no row click handling, and the OK image
 * button closes it.
 */
package com.ralnevia.taxiweb.finance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ralnevia.taxiweb.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ReportDialog extends Activity {

    int clickedPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_dialog);

        ListView listOrder = (ListView) findViewById(R.id.report_list);

        // Every list must be at least as long as "list1", since the adapter counts rows from that
        // list and reads all ten at each position.
        listOrder.setAdapter(new listOrderAdapter(this, getIntent().getStringArrayListExtra("list1"),
                getIntent().getStringArrayListExtra("list2"),
                getIntent().getStringArrayListExtra("list3"),
                getIntent().getStringArrayListExtra("list4"),
                getIntent().getStringArrayListExtra("list5"),
                getIntent().getStringArrayListExtra("list6"),
                getIntent().getStringArrayListExtra("list7"),
                getIntent().getStringArrayListExtra("list8"),
                getIntent().getStringArrayListExtra("list9"),
                getIntent().getStringArrayListExtra("list10"),23));

        ImageButton but=(ImageButton)findViewById(R.id.buttonOK_report);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button ends this screen and returns to whatever activity launched it.
                ReportDialog.this.finish();

            }
        });
    }
}
