/*
 * Shows a contact page, delivered by the mall data service as HTML, inside a WebView. onCreate
 * inflates the layout from the resource IDs a subclass supplies and starts GetApiDataTask only
 * when ConnectivityUtil reports a connection. The task's background step returns either a cached
 * copy under an hour old or a fresh HTTP GET that also rewrites the cache. onPostExecute then
 * unwraps the JSON string into the WebView and hides the progress bar.
 */
package com.nortaria.jll.library;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.nortaria.jll.library.utils.ConnectivityUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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

public class ContactUsActivityBase extends Activity {
	
	private static final String TAG = "Contact Us";
	
	// Views
	private WebView contact_webview;
	private ProgressBar progress_bar;

	/**
	 * This value and those of the next three getters go straight into getString, setContentView
	 * and findViewById, so a subclass overrides all four with real resource IDs.
	 */
	public int getResourceSiteID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getContactUsLayoutID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getContactWebviewID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getProgressBarID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(getContactUsLayoutID());
		
		contact_webview = (WebView)findViewById(getContactWebviewID());
		progress_bar = (ProgressBar)findViewById(getProgressBarID());
		
		// With no connection no task runs, so the WebView stays empty and the progress bar keeps
		// spinning.
		Boolean is_connected = ConnectivityUtil.isConnected(this, true);
		if(is_connected) {
			new GetApiDataTask().execute();
		}
	}
	
	private class GetApiDataTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... arg0) {
			
			String responseText = new String();
			HttpClient client = new DefaultHttpClient();
		
			String url = "http://www.mall-data.example/wp-content/plugins/mall-information/data.php?op=get_contacts&site_id=" + 
				getResources().getString(getResourceSiteID());
			HttpGet request = new HttpGet(url);
			
			// get cache sub-directory & find cache file
			File document_path = getDir("cache", MODE_PRIVATE);
			String full_path_file = String.format("%s/contact_us", document_path);
			File cache_file = new File(full_path_file);
			
			// last modified time and expiry cutoff in MS
			long last_modified = 0;
			long cutoff = 0;
			if(cache_file.exists()) {
				last_modified = cache_file.lastModified();
				// Example: a file written at 1,000,000 ms and checked at 3,700,000 ms gives a
				// cutoff of 100,000, which is below the write time, so the cache is read. At
				// 4,600,000 ms the cutoff equals the write time and a refetch happens.
				cutoff = System.currentTimeMillis() - 3600000;
			}
			
			// cache expires after 1 hour
			if(!cache_file.exists() || (cutoff >= last_modified)) {
				Log.d("TAG", "No cache or cache is expired.");
				
				try {
					HttpResponse response = client.execute(request);
					
					// On a non-200 status or a caught exception, responseText stays empty and the
					// previous cache file is left as it was.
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
					// The \A delimiter matches only at the start of input, so next() returns the
					// whole file as one token.
					Scanner scanner = new Scanner(cache_file).useDelimiter("\\A");
					responseText = scanner.next();
					scanner.close();
				} catch (IOException e) {
					Log.e(TAG, "Exception", e);
				}
			}
			
		    return responseText;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// The body is a bare JSON value, for example "<p>Hi</p>" in quotes. Wrapping it as
				// {"data": ...} lets JSONObject parse it, and getString returns the unescaped
				// <p>Hi</p>. An empty result makes invalid JSON, and the catch leaves the progress
				// bar visible.
				String fake_json = String.format("{ \"data\" : %s }", result);
				JSONObject response_object = new JSONObject(fake_json);
				String contact_us_data = response_object.getString("data");
				contact_webview.loadData(contact_us_data, "text/html", "utf-8");
				progress_bar.setVisibility(View.INVISIBLE);
			} catch (JSONException e) {
				Log.e(TAG, "Exception", e);
			}
		}
		
	}

}
