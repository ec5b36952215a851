/*
 * Builds the home screen: a grid menu sized to the display width, a tappable address label that
 * opens a maps link, and an hours label filled from a web service. onCreate computes the column
 * count and side padding from fixed cell dimensions. It gives the grid an explicit height for all
 * its rows and hands the adapter a reference back to this activity. When connected, two AsyncTasks
 * query the same service: one fills the hours text, the other stores a map URL in shared
 * preferences. gridItemRouteClick maps a menu cell's position to a link or an activity.
 */
package com.nortaria.jll.library;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortaria.jll.library.controls.GridItemAdapterBase;
import com.nortaria.jll.library.controls.MainMenuCellItem;
import com.nortaria.jll.library.utils.ConnectivityUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainBase extends Activity {
    private static final String TAG = "Main";

    /**
     * Assigned in onCreate before the tasks start, so GetApiDataTask.onPostExecute can write to
     * it.
     */
    private TextView hours_text;
	
    public int getResourceSiteID() {
        new Exception("Error: must override getter");
        return -1;
     }  
	
    public int getMainLayoutID() {
        new Exception("Error: must override getter");
        return -1;
     }  
    
    public int getGridViewID() {
        new Exception("Error: must override getter");
        return -1;
     }  
    
    public int getScrollViewID() {
        new Exception("Error: must override getter");
        return -1;
     }  
    
    public int getHoursLabelID() {
        new Exception("Error: must override getter");
        return -1;
     }  
    
    public int getHoursTextID() {
        new Exception("Error: must override getter");
        return -1;
     }
    
    public int getAddressLabelID() {
        new Exception("Error: must override getter");
        return -1;
     }
    
    public int getPhoneLabelID() {
        new Exception("Error: must override getter");
        return -1;
     }
    
    public int getMapsLinkID() {
        new Exception("Error: must override getter");
        return -1;
     }
    
    public int getMobileLinkID() {
        new Exception("Error: must override getter");
        return -1;
     }
	     
    public Class<?> getActivityClassDirectory() {
        new Exception("Error: must override getter");
        return null;
    }
    
    public Class<?> getActivityClassEvents() {
        new Exception("Error: must override getter");
        return null;
    }
    
    public Class<?> getActivityClassRetailBuzz() {
        new Exception("Error: must override getter");
        return null;
    }
    
    public Class<?> getActivityClassContactUs() {
        new Exception("Error: must override getter");
        return null;
    }
    
    public GridItemAdapterBase createGridItemAdapter() {
        new Exception("Error: must override getter");
        return null;
    }
                   
   	@Override
   	public void onCreate(final Bundle savedInstanceState) {
   		super.onCreate(savedInstanceState);

    	setContentView(getMainLayoutID());                          	    	

    	final GridView gridview = (GridView) findViewById(getGridViewID());    	    	  	 
    	
    	//Get Display Object
    	Display display = getWindowManager().getDefaultDisplay(); 
    	
    	int width  = display.getWidth();  // deprecated
    	
    	// Cell sizing
    	final int CELL_WIDTH   = 127;
    	final int CELL_GAP     = 0;
    	final int CELL_HEIGHT  = 176;
    	final int SELECTOR_PADDING = 0;
    	final int MAX_COL_DESIGN  = 3;
    	final int MAX_SCREEN_WIDTH  = 480;

    	// 3 * 127 + 0 + 0 = 381, the width of three cells.
    	int max_layout_width = MAX_COL_DESIGN*CELL_WIDTH + 2*CELL_GAP + 2*SELECTOR_PADDING;
		int col_count = -1;
		int padding = 0;

		// Add padding
		if (width > MAX_SCREEN_WIDTH)  //Exceeded max
			padding = (width - max_layout_width - 60)/2;


		// Example: width 720 gives 3 columns and padding (720 - 381) / 2 = 169 on each side.
		if (width > max_layout_width)   //If greater then design column size
		{					
			col_count = 3;
			padding = (width - max_layout_width)/2;
		}
		else if (width < max_layout_width) //less than design, then calculate
		{
			// Example: width 320 gives roundup ceil(320 / 127) = 3 and floor 2. Three cells need
			// 381 > 320, so col_count stays 2 and padding is (320 - 254) / 2 = 33. A width of
			// exactly 381 takes neither branch, leaving col_count at -1 and padding at 0.
			int cell_width = CELL_WIDTH + CELL_GAP;
			int roundup = (int) Math.ceil((float) width / cell_width);
			col_count = (int) Math.floor((float) width / cell_width);
			// Roundup replaces the floor only when that many cells fit. With gap and padding both
			// 0, this happens only when the width is an exact multiple of 127.
			if (roundup*CELL_WIDTH - CELL_GAP + 2*SELECTOR_PADDING <= width)
			{
				col_count = roundup;
			}
			
			padding = (width -  (col_count*CELL_WIDTH-CELL_GAP-SELECTOR_PADDING) )/2; //equal on left/right			
		}
		

		TextView text = (TextView) findViewById(getAddressLabelID());		
		// On each tap, reads the maps link string resource and sends a VIEW intent for it.
		text.setOnClickListener(new View.OnClickListener() {
			String address;
			Uri uriUrl;
			final MainBase main = MainBase.this;
			
			public void onClick(final View v) { 				  	
		  	
		        address = main.getString(getMapsLinkID()); 
		        uriUrl = Uri.parse(address);
		        main.startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
		    }    
		});

		GridItemAdapterBase adapter = createGridItemAdapter();
		int grid_width = LinearLayout.LayoutParams.MATCH_PARENT;
		// Rows are ceil(labels / col_count), each 176 pixels tall. Example: 6 labels in 2 columns
		// gives 3 rows and 528; in 3 columns it gives 2 rows and 352.
		int grid_height = (int)Math.ceil((float) adapter.getLabels().length/col_count)*CELL_HEIGHT;
		gridview.setLayoutParams(new LinearLayout.LayoutParams(grid_width, grid_height));
		gridview.setPadding(padding, 0, padding,0);
		// Lets cells draw into the side padding instead of being clipped at it.
		gridview.setClipToPadding(false);		
		// Assigned before setAdapter, which is when the grid starts asking the adapter for views.
		adapter.activity = MainBase.this;		
		gridview.setAdapter(adapter);
		     
		//Scroll to the top
		final ScrollView scrollView = (ScrollView)findViewById(getScrollViewID());
		// Posting queues the scroll on the view's message queue, so it runs after onCreate returns
		// rather than immediately.
		scrollView.post(new Runnable() { 
		        public void run() { 
		        	scrollView.fullScroll(ScrollView.FOCUS_UP); 
		        } 
		});  				
		
		//Hours
		hours_text = (TextView) findViewById(getHoursTextID());					
	  				
				
		// Both requests run only when connected; otherwise the hours text keeps its layout value
		// and no map URL is stored.
		if (ConnectivityUtil.isConnected(this, true))
		{
			//Get hours
			new GetApiDataTask().execute();
		    //Get mall map url
		    new GetInfoFromApiTask().execute();
		}						
	}
   	
   	/**
   	 * v must be a MainMenuCellItem. Position 0 opens the maps link, 1 to 4 start the directory,
   	 * events, retail buzz and contact activities, and 5 opens the mobile link. Any other position,
   	 * or no connection, does nothing.
   	 */
   	public void gridItemRouteClick(View v)
   	{   	   		
   	    MainMenuCellItem menuItem = (MainMenuCellItem) v;
		
   	 	//Check connectivity
	 	Boolean is_connected = ConnectivityUtil.isConnected(this, true);
	 	
	 	if (is_connected)
	 	{
	 		switch (menuItem.position)
	 		{
	 	      case 0:
	 	      {
	 	    		// This is the same maps link resource the address label opens.
	 	    		Uri uriUrl = Uri.parse(getResources().getString(getMapsLinkID()));
	 	            startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
	 	            break;
	 	      }
	 	      case 1: 
	 	      {
	 	    	    Intent intent = new Intent(this, getActivityClassDirectory());
	 		   	    startActivity(intent); 
		   		    break;
	 	      }
	 	      case 2:
	 	      {   	    		
	 	    		  Intent intent = new Intent(this, getActivityClassEvents());	 	    		  
	 		   	  startActivity(intent);	 	    		  
	 	    	      break;
	 	      }
	 	      case 3:	 	    	  
	 	      {	 	    		  
		 	    Intent intent = new Intent(this, getActivityClassRetailBuzz());
		 	    startActivity(intent);
		 	    break;
	 	      }
	 	      case 4:
	 	      {
	 	    	  Intent intent = new Intent(this, getActivityClassContactUs());
	 		   	  startActivity(intent); 
	 		   	  break;
	 	      }
	 	      case 5:	 	    	  
	 	    	 Uri uriUrl = Uri.parse(getResources().getString(getMobileLinkID()));
   	             startActivity(new Intent(Intent.ACTION_VIEW, uriUrl));
   	             break;
	 		}
	 	 }
   	}   	

    /**
     * Loads the opening hours from the web service
     */
    private class GetApiDataTask extends AsyncTask<Void, Void, String> {
    		    	    
        @Override
        protected String doInBackground(final Void... args) {
    	        final HttpClient client = new DefaultHttpClient();  	   	        
    	        	
    	        // No status code is checked, so any response body is passed on. Exceptions are
    	        // logged and leave "".
    	        String url = "http://www.mall-data.example/wp-content/plugins/mall-information/data.php?op=get_hours&site_id=" + getResources().getString(getResourceSiteID());	        	
    	        HttpGet request = new HttpGet(url);
    	        HttpResponse response;
    	        
    	        String responseText = new String();
    	        
    	        try 
    	        {
    	        	response = client.execute(request); 
    	        	
    	        	if (response != null)
    	        		responseText = EntityUtils.toString(response.getEntity());            
    	 		}
    	        catch (ClientProtocolException ex)
    	 		{           
    	        	Log.e(TAG, "Exception", ex);
    	 		} 
    	        catch (IOException ex) 
    	 		{           	        	            
    	        	Log.e(TAG, "Exception", ex);
    	 		}                      
    	        
    	        return responseText;
        }
        
        @Override
        protected void onPostExecute(final String result) {
        	
        	try {         
        		JSONObject obj = new JSONObject(result);
        		String hours_string = obj.getString("hours_string");   	        		
        		// Example: "<div>Mon 10&ndash;9</div><div>Sun 12&ndash;6</div>" becomes "Mon 10-9
        		// Sun 12-6  ", and the trim below removes the trailing spaces.
        		hours_string = hours_string.replace("&ndash;", "-").replace("<div>", "").replace("</div>", "  ");
        		
        		 Log.i("trace", hours_string);
	           	
	           	hours_text.setText(hours_string.trim());
            }
        	catch (JSONException ex)
        	{
        		Log.e(TAG, "Exception", ex);
        	}
       }
   }   

	/* Loads the mall map url from the web service data.php

	 * @request.op    - get_info
	 * @request.site_id - Site id*/
	private class GetInfoFromApiTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(final Void... args) {
			final HttpClient client = new DefaultHttpClient();

			final String url = "http://www.mall-data.example/wp-content/plugins/mall-information/data.php?op=get_info&site_id="+ getResources().getString(getResourceSiteID());
			HttpGet request = new HttpGet(url);

			HttpResponse response;

			String responseText = new String();

			try {
				response = client.execute(request);

				if (response != null) {
					responseText = EntityUtils.toString(response.getEntity());
				}
			} catch (final ClientProtocolException ex) {
				Log.e(TAG, "Exception", ex);
			} catch (final IOException ex) {
				Log.e(TAG, "Exception", ex);
			}
			return responseText;
		}

		@Override
		protected void onPostExecute(final String result) {

			try {
					// An empty or non-JSON result throws a JSONException, which is logged.
					JSONObject responseObject = new JSONObject(result);
					//Save the mall map url in sharedpreferences
					if (responseObject.has("mall_map_url")) {
						SharedPreferences settings = getSharedPreferences(
								"GENESEE", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("mall_map_url",
								responseObject.getString("mall_map_url"));
						// commit() writes synchronously on the UI thread; its boolean result is
						// not checked.
						editor.commit();
					}
			
			} catch (final JSONException ex) {
				Log.e(TAG, "Exception", ex);
			}
		}
	}   
}
