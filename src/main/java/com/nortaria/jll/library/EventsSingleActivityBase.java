/*
 * Shows one event passed in through intent extras: it reformats the start and end strings into two
 * labels and renders the description as HTML in a WebView. The extra names match those
 * EventsActivityBase puts on its intent. Layout and view ids come from getters that return -1 in
 * this class.
 */
package com.nortaria.jll.library;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class EventsSingleActivityBase  extends Activity {
	private static final String TAG = "Single Event";
		
    public int getEventsSingleLayoutID() {
        new Exception("Error: must override getter");
        return -1;
     }
    
    public int getProgressBarID() {
        new Exception("Error: must override getter");
        return -1;
     }
    
    public int getStartDateLabelID() {
        new Exception("Error: must override getter");
        return -1;
     }
      
    public int getEndDateLabelID() {
        new Exception("Error: must override getter");
        return -1;
     }
        
    public int getToLabelID() {
        new Exception("Error: must override getter");
        return -1;
     }
    
    public int getEventWebviewID() {
        new Exception("Error: must override getter");
        return -1;
     }
	
   	@Override
   	public void onCreate(final Bundle savedInstanceState) {
   		super.onCreate(savedInstanceState);
   		
    	setContentView(getEventsSingleLayoutID());
    	
    	// All four extras are read as strings; all_day counts only when it equals "yes" exactly.
    	Bundle extras = getIntent().getExtras();
    	final String startString = extras.getString("start");
    	final String endString = extras.getString("end");
    	final String description = extras.getString("description");
    	final String all_day = extras.getString("all_day");
    	
        // Source dates include seconds
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final SimpleDateFormat destinationFormat;
        
        // All-day events show only weekday, month, day and year. Other events add a 12-hour time
        // with seconds and an AM/PM marker.
        if (all_day != null && all_day.equals("yes"))
        	destinationFormat = new SimpleDateFormat("EEE MMM d, yyyy");
        else
        	destinationFormat = new SimpleDateFormat("EEE MMM d, yyyy hh:mm:ss a");        	       	

    	// Get Labels
    	final ProgressBar progress_bar = (ProgressBar) findViewById(getProgressBarID());
    	try
    	{
           final TextView start_date_label = (TextView) findViewById(getStartDateLabelID());
           final TextView end_date_label = (TextView) findViewById(getEndDateLabelID());
           final TextView to_label = (TextView) findViewById(getToLabelID()); 
    
           if (all_day != null && all_day.equals("yes"))
           {
        	   // " All Day" is appended to both labels, so on a same-day event the two texts still
        	   // match in the check below.
        	   start_date_label.setText(destinationFormat.format(sourceFormat.parse(startString)) + " All Day");
        	   end_date_label.setText(destinationFormat.format(sourceFormat.parse(endString)) + " All Day");
           }
           else           
           {
        	   start_date_label.setText(destinationFormat.format(sourceFormat.parse(startString)));
        	   end_date_label.setText(destinationFormat.format(sourceFormat.parse(endString)));
           }
           
           // Identical texts, such as an all-day event that starts and ends on the same day, hide
           // the end label and the "to" label, leaving a single date. INVISIBLE keeps their space
           // in the layout.
           if (start_date_label.getText().equals(end_date_label.getText()))
           {           
        	   end_date_label.setVisibility(View.INVISIBLE);
           	   to_label.setVisibility(View.INVISIBLE);
           }
    	}
        catch (ParseException ex)
    	{
           // If the start fails to parse, neither label is set. If only the end fails, the start
           // label stays set. In both cases the hide check is skipped.
           Log.e(TAG, "Exception", ex);
    	}
        
        // Setup webview
        WebView event_webview = (WebView) findViewById(getEventWebviewID());  		 
          
        event_webview.getSettings().setDefaultTextEncodingName("utf-8"); 
        // The description is loaded as HTML with no base URL and about:blank as its history URL;
        // utf-8 is given in both calls so non-ASCII text renders.
        event_webview.loadDataWithBaseURL(null, description, "text/html", "utf-8", "about:blank");  
             
    	// Hide progress bar
    	progress_bar.setVisibility(View.INVISIBLE);   
   	}

}
