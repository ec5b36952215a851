/*
 * Shows a list of events fetched as a JSON object keyed by event id, sorted by start time, and
 * opens a detail screen for the tapped event. onCreate checks connectivity, then either feeds a
 * bundled raw resource straight to GetApiDataTask.onPostExecute or runs the task. The task's
 * background step reads a cache file younger than one hour, or downloads the data and re-caches
 * it. onPostExecute builds CustomAdapter, which sorts the object's keys in place and publishes
 * them in the static keys array. The click listener reads that array to map a list position back
 * to an event. Layout, view and resource ids come from the public getters, which return -1 or null
 * in this class.
 */
package com.nortaria.jll.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortaria.jll.library.utils.ConnectivityUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsActivityBase extends Activity {
	private static final String TAG = "Events";

	/**
	 * Looked up in onCreate and hidden only after the adapter is set, so it stays visible whenever
	 * loading or parsing fails.
	 */
	private ProgressBar progress_bar;
	
	/**
	 * Static, so it holds the sorted key order of the most recently built adapter across all
	 * instances; the item click handler indexes it by list position.
	 */
	public static JSONArray keys;
	
    public int getResourceSiteID() {
       new Exception("Error: must override getter");
       return -1;
    } 
    
    public int getEventsLayoutID() {
        new Exception("Error: must override getter");
        return -1;
     } 
    
    public int getProgressBarID() {
        new Exception("Error: must override getter");
        return -1;
     } 
  
    public int getBypassEventsData() {
        new Exception("Error: must override getter");
        return -1;
     } 

    public int getEventsListID() {
        new Exception("Error: must override getter");
        return -1;
     }
    
    public int getListItemID() {
        new Exception("Error: must override getter");
        return -1;
     }
    
    public int getTextLabelID() {
        new Exception("Error: must override getter");
        return -1;
     }
    
    public Class<?> getActivityClassEventsSingle() {
        new Exception("Error: must override getter");
        return null;
    }
    
   	@Override
   	public void onCreate(final Bundle savedInstanceState) {
   		super.onCreate(savedInstanceState);
   		
   		// setContentView must run before the findViewById lookups below. When there is no
   		// connection nothing is loaded and the progress bar stays on screen.
   		setContentView(getEventsLayoutID());
    	
   		progress_bar = (ProgressBar) findViewById(getProgressBarID());   		
   		Boolean is_connected = ConnectivityUtil.isConnected(this, true);
    	if (is_connected) 
    	{
            // The bypass path needs both a non-release build and the bypass flag. bypass() runs
            // synchronously on the UI thread because it calls onPostExecute itself instead of
            // going through execute().
            if (!ConnectivityUtil.IS_RELEASE && ConnectivityUtil.BYPASS_ENABLED)
    			// Bypass cache and bypass connection
    			new GetApiDataTask().bypass();
    		else    		
    		    // Load from cache or web service
    			new GetApiDataTask().execute(); 
    	}  	   		
   	}
   	
    /**
     * One row per key of the event object, in start-time order.
     */
    private class CustomAdapter extends BaseAdapter{

        private  int resourceId = 0;
        private JSONObject items;
        /**
         * The same array object is sorted in the constructor and also assigned to the static
         * field, so getView and the click listener see one shared order.
         */
        private  JSONArray keys;
        
        public CustomAdapter(int ResourceId, JSONObject _items) {
        	items = _items;
            resourceId = ResourceId;
            
            // Android's JSONObject.names() returns null for an object with no entries, so an empty
            // response fails at keys.length() below and is logged by onPostExecute's catch.
            keys = items.names();
            EventsActivityBase.keys  = keys;
            
            // The pattern must match the "start" strings exactly, for example a date followed by
            // HH:mm:ss with seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");          

	        try 
	        {	
	        	//Sort by date
	        	// A simple Bubble sort algorithm
	        	int size = keys.length();

				// After pass i the last i keys are already in place, so the inner loop stops at
				// size - i. Example with starts 12:00, 09:00, 10:00: pass 0 gives 09, 12, 10 and
				// then 09, 10, 12; pass 1 makes no swaps. Each comparison parses both dates again.
				for (int i = 0; i < size; i++) 
		        {
					
					for (int j = 1; j < (size - i); j++) 
		            {
						
			            Date date1 = sdf.parse(items.getJSONObject(keys.getString(j - 1)).getString("start"));
			            Date date2 = sdf.parse(items.getJSONObject(keys.getString(j)).getString("start"));
			            
			            long milli1 = date1.getTime();
			            long milli2 = date2.getTime();
			            			            
			            // compare the consecutive indices
			            if (milli1 > milli2) 
			            {
			                // switch the positions if neighbour is smaller
			            	String temp  = keys.getString(j - 1);
			            	keys.put(j - 1, keys.getString(j));
			            	keys.put(j, temp);
			            }
		            }
		        }
			} 
	        catch (JSONException e) 
	        {
				// A missing key or field, or a start value that fails to parse, ends the sort at
				// that point and leaves the keys only partly ordered; the adapter is still built.
				Log.e(TAG, "Exception", e);

			} catch (ParseException e) {
				e.printStackTrace();
			}            
        }

		@Override
		public long getItemId(int position) {
			// Rows are rendered straight from keys and items, so getItem returns null and the id
			// is just the position.
			return position;
		}

		@Override
		public int getCount() {
			
			return keys.length();
		}


		@Override
		public Object getItem(int position) {

			return null;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; otherwise one is inflated from resourceId with no parent.
			View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(resourceId, null);
            }
            try 
            {
            	// The position indexes the sorted keys. On a JSONException the row keeps whatever
            	// text a recycled view already had.
            	String event_id = keys.getString(position);
                String event_title = items.getJSONObject(event_id).getString("title");
            
	            TextView text_label = (TextView) v.findViewById(getTextLabelID());	            
	            text_label.setText(event_title);
            }
            catch (JSONException ex)
            {            	
            	Log.e(TAG, "Exception", ex);
            }
            return v;
		}
	}

    /**
     * Loads the events from the web service, using a one hour file cache
     */
    private class GetApiDataTask extends AsyncTask<Void, Void, String> {
    	
    	/**
    	 * Skips doInBackground and the cache entirely and loads the events from a raw resource.
    	 */
    	public void bypass()
        {
    		//Bypass web service call
    		try 
        	{             
             	InputStream is = getResources().openRawResource(getBypassEventsData());        	
             	// The buffer is sized from available(), and the loop reads until read() returns
             	// -1. The bytes are decoded with the platform default charset.
             	byte[] buffer = new byte[is.available()];
             	while (is.read(buffer) != -1);
             	is.close();
             	String jsontext = new String (buffer);
             
             	// Called on the calling thread, which is the UI thread when reached from onCreate.
             	onPostExecute(jsontext);
          	        		     		      		            
        	}
        	catch (Exception ex)
        	{
        		Log.e(TAG, "Exception", ex);
        	};
        }
    	
        @Override
        protected String doInBackground(final Void... args) {      
           
            // Stays empty on any failure below; onPostExecute then cannot build a JSONObject from
            // it and only logs the error.
            String responseText = new String();
            File documentPath = getDir("cache", Context.MODE_PRIVATE);
            
            // The app-private "cache" directory holds one file named "events", used by both the
            // read and the write below.
            String fullPathFile = String.format("%s/events", documentPath);
            File cacheFile = new File(fullPathFile);
                        
            long lastModified = 0;
            long cutoff 	  = 0;
            
            Boolean exists    = cacheFile.exists();
            if (exists) 
            {
            	lastModified = cacheFile.lastModified();
            	long currentTime = System.currentTimeMillis();    	
            	// Example: at 10:30 the cutoff is 9:30, so a file modified at 9:45 is read and one
            	// modified at 9:15 is fetched again.
            	cutoff = currentTime - 3600000;  // 1 hour            	            	
            }
            
            if (exists && cutoff < lastModified )
            {
            	Log.d(TAG, "Found cache file");
            	try 
            	{            		            		
					// The "\\A" delimiter makes next() return the whole file as one token. The
					// file is only ever written with a non-empty body.
					Scanner scanner = new Scanner(cacheFile).useDelimiter("\\A");
					responseText = scanner.next();
					scanner.close();
				} 
            	catch (IOException e) 
				{
					Log.e(TAG, "Exception", e);
				}            	
            }
            else {
            	Log.d("TAG", "No cache or cache is expired.");
                final HttpClient client = new DefaultHttpClient();  	   	        
            	                        	
    	        // The site id string resource is appended as the site_id query value.
    	        String url = "http://www.mall-data.example/wp-content/plugins/mall-information/data.php?op=get_events&site_id=" + getResources().getString(getResourceSiteID());	        	
    	        HttpGet request = new HttpGet(url);
    	        HttpResponse response;  
    	        
    	        try 
    	        {
    	        	response = client.execute(request); 
    	        	
    	        	// Only status 200 is used. Any other status leaves responseText empty and
    	        	// leaves the old cache file untouched.
    	        	if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
    	        	{
    	        		responseText = EntityUtils.toString(response.getEntity());
    	        		if (responseText.length() > 0 ) //cache result
    	        		{
    	        			// Rewriting the file resets its modification time, which starts a new
    	        			// one-hour window.
    	        			FileWriter fw = new FileWriter(fullPathFile);
    	        			fw.write(responseText);
    	        			fw.close();
    	        		}	        		
    	        	}            
    	 		} 
    	        catch (ClientProtocolException ex) 
    	 		{           
    	        	Log.e(TAG, "Exception", ex);
    	 		} 
    	        catch (IOException ex) 
    	 		{           	        	            
    	        	Log.e(TAG, "Exception", ex);
    	 		}
            }
            
            return responseText;
        }
        
        @Override
        protected void onPostExecute(final String result) {
        	
        	try {         
        		// Any failure from here on, including an empty result, is caught by the generic
        		// catch at the end.
        		final JSONObject responseObject = new JSONObject(result);        		
        		final ListView events_list = (ListView)findViewById(getEventsListID());
        		CustomAdapter customAdapter  = new CustomAdapter(getListItemID(), responseObject);        		        		         		        	 	 		        	
        		events_list.setAdapter(customAdapter);
        		
        		
	           	// Hide progress bar
	           	EventsActivityBase.this.progress_bar.setVisibility(View.INVISIBLE);   
	           	
	           	//Click event
	           	events_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
							   					
		            	// The extras start, end, description and all_day are the names the detail
		            	// screen reads.
		            	Intent eventIntent = new Intent(EventsActivityBase.this, getActivityClassEventsSingle());

		        		try 
		        		{	
			        		// Reads the static order of the most recent adapter, which is the
			        		// adapter set on this list.
			        		String eventID = EventsActivityBase.keys.getString(position);
			        		eventIntent.putExtra("start", responseObject.getJSONObject(eventID).getString("start"));		        		
			        		eventIntent.putExtra("end", responseObject.getJSONObject(eventID).getString("end"));		    
			        		eventIntent.putExtra("description", responseObject.getJSONObject(eventID).getString("description"));
			        		eventIntent.putExtra("all_day", responseObject.getJSONObject(eventID).getString("all_day"));			        		
						} 
		        		catch (JSONException ex) 
						{
		        			// If a field is missing, the intent is still started with only the
		        			// extras set so far.
		        			Log.e(TAG, "Exception", ex);
		        		}		        		      			   
		        		
		        		// Connectivity is checked again at tap time, and the detail screen opens
		        		// only when connected.
		        		Boolean is_connected = ConnectivityUtil.isConnected(EventsActivityBase.this, true);
		            	if (is_connected) 
		            		startActivity(eventIntent);
					}
        		});	           	
	        		
        	}
        	catch (Exception ex)
        	{
        		Log.e(TAG, "Exception", ex);
        	}
       }
   }
}
