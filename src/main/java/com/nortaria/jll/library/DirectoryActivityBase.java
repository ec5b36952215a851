/*
 * Lists store names from the mall data service and opens a store screen for the tapped one.
 * onCreate inflates the layout and, when connected, starts GetApiDataTask. The task reads a
 * one-hour file cache named directory, or refetches and rewrites it. onPostExecute turns the JSON
 * object of stores into a case-insensitively sorted list of names shown through CustomAdapter. A
 * click maps the tapped name back to its JSON key and passes key and name as the storeID and
 * storeName extras to the activity class a subclass returns.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryActivityBase extends Activity {
	
	private static final String TAG = "Directory";
	
	//VIEWS
	private ProgressBar progress_bar;

	public int getResourceSiteID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getDirectoryLayoutID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getProgressBarID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getDirectoryListingID() {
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
	
	/**
	 * Returns null here; the class a subclass returns is the Intent target of every directory
	 * click.
	 */
	public Class<?> getActivityClassDirectoryStore() {
		new Exception("Error: must override getter");
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getDirectoryLayoutID());
		
		progress_bar = (ProgressBar)findViewById(getProgressBarID());
		
		Boolean is_connected = ConnectivityUtil.isConnected(this, true);
		
		if(is_connected) {
			new GetApiDataTask().execute();
		}
	}
	
	/**
	 * Adapter over a plain list of names; each row is inflated from resourceId and only its text
	 * label, found by getTextLabelID, is filled.
	 */
	private class CustomAdapter extends BaseAdapter {
		
		private ArrayList<String> items;
		private int resourceId;
		
        public CustomAdapter(int resourceId, ArrayList<String> items) {
            this.items = items;
            this.resourceId = resourceId;
        }
        
        public long getItemId(int pos) {
       	 return pos;
        }

        public int getCount() {
            return items.size();
        }
        
        public Object getItem(int position) {
            return null;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            
            // Reuses the recycled row the ListView passes in and inflates a new one only when
            // there is none.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(resourceId, null);
            }

            String store_name = items.get(position);
            
			TextView text_label = (TextView)v.findViewById(getTextLabelID());
			text_label.setText(store_name);
                       
            return v;
        }
	}
	
	private class GetApiDataTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... arg0) {

			String responseText = new String();
			
			// get cache sub-directory & find cache file
			File document_path = getDir("cache", MODE_PRIVATE);
			String full_path_file = String.format("%s/directory", document_path);
			File cache_file = new File(full_path_file);
			
			// last modified time and expiry cutoff in MS
			long last_modified = 0;
			long cutoff = 0;
			if(cache_file.exists()) {
				last_modified = cache_file.lastModified();
				cutoff = System.currentTimeMillis() - 3600000;
			}
			
			// cache expires after 1 hour
			if(!cache_file.exists() || (cutoff >= last_modified)) {
				Log.d("TAG", "No cache or cache is expired.");
			
				HttpClient client = new DefaultHttpClient();
			
				String url = "http://www.mall-data.example/wp-content/plugins/mall-information/data.php?op=get_stores&site_id=" + 
					getResources().getString(getResourceSiteID());
				HttpGet request = new HttpGet(url);
			
				try {
					HttpResponse response = client.execute(request);
				
					if(response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						responseText = EntityUtils.toString(response.getEntity());
						
						// write new cache file
						if(responseText.length() > 0) {
							FileWriter fw = new FileWriter(full_path_file);
							fw.write(responseText);
							fw.close();
						}
					}
				} catch (ClientProtocolException e) {
					Log.e(TAG, "Exception", e);
				} catch (IOException e) {
					Log.e(TAG, "Exception", e);
				}
			} else {
				Log.d(TAG, "Found cache file");
				
				try {
					Scanner scanner = new Scanner(cache_file).useDelimiter("\\A");
					responseText = scanner.next();
					scanner.close();
				} catch (IOException e) {
					Log.e(TAG, "Exception", e);
				}
			}
	    
		    return responseText;
		}
		
		@SuppressWarnings("rawtypes")
		@Override
		protected void onPostExecute(String result) {
			try {
				// The response is an object whose keys are store IDs and whose values are objects
				// with a "name" field. An empty or failed result throws here, leaving the list
				// empty and the progress bar visible.
				final JSONObject response_object = new JSONObject(result);
				
				final ListView directory_list = (ListView)findViewById(getDirectoryListingID());
				ArrayList<String> values = new ArrayList<String>();
				
				Iterator iterator_keys = response_object.keys();
	            while (iterator_keys.hasNext()) {
	            	// Only the names are kept for display; the click handler recovers each key
	            	// later by searching on the name.
	            	String key = (String) iterator_keys.next();
	            	String value = response_object.getJSONObject(key).getString("name");
	            	values.add(value);
	            }
	            
	            // sort the directory values
	            Collections.sort(values, String.CASE_INSENSITIVE_ORDER);
	            
	            final CustomAdapter custom_adapter = new CustomAdapter(getListItemID(), values);
	            directory_list.setAdapter(custom_adapter);
	            
	            progress_bar.setVisibility(View.INVISIBLE);
	            
	            // set list click action
	            final ArrayList<String> sorted_values = values;
	            directory_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
	            		Intent store_intent = new Intent(DirectoryActivityBase.this, getActivityClassDirectoryStore() );
	            		
	            		// get the store id from the name key
	            		String store_id = null;
	            		try {
	            			String store_name = sorted_values.get(position);

	            			// Linear search for the first key whose name equals the tapped one.
	            			// Two stores sharing a name both resolve to the first key the iterator
	            			// yields, and no match leaves store_id null.
	            			Iterator iterator_keys = response_object.keys();
	            			for (;iterator_keys.hasNext();) {
	            				String key = iterator_keys.next().toString();
	            				
	            				String name = response_object.getJSONObject(key).getString("name");
	            				if(name.equals(store_name)) {
	            					store_id = key;
	            					break;
	            				}
	            			}
	            			
	            			// DirectoryStoreActivityBase.onCreate reads these two extras back
	            			// under the same keys.
	            			store_intent.putExtra("storeID", store_id);
	            			store_intent.putExtra("storeName", store_name);
	            		} catch (JSONException e) {
	            			Log.e(TAG, "Exception", e);
	            		}
	            		
	            		// Connectivity is checked again at tap time, so an offline tap starts no
	            		// activity.
	            		Boolean is_connected = ConnectivityUtil.isConnected(DirectoryActivityBase.this, true);
	            		
	            		if(is_connected) {
	            			startActivity(store_intent);
	            		}
	    			}
	            });
			} catch (JSONException e) {
				Log.e(TAG, "Exception", e);
			}
		}
	}

}
