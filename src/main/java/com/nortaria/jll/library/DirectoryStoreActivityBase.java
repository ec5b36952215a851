/*
 * Shows one store's details and its latest social post. onCreate reads storeID and storeName from
 * the launching Intent, binds the views through IDs a subclass supplies and, when connected,
 * starts two independent tasks. GetApiDataTask loads the store record through a per-store one-hour
 * file cache and downloads its logo. GetLatestSocialFeed fetches the newest post without caching
 * and downloads its avatar. Each task keeps its downloaded Bitmap in a field that its
 * onPostExecute reads. clickHandler turns taps on the phone, post and location labels into
 * ACTION_VIEW intents; the post tap relies on last_feed_url, which the feed task sets.
 */
package com.nortaria.jll.library;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortaria.jll.library.utils.ConnectivityUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class DirectoryStoreActivityBase extends Activity {
	
	private static final String TAG = "Store";

	// VIEWS
	private TextView store_name_label;
	private TextView phone_number_label;
	private TextView store_description_label;
	private TextView last_social_post_label;
	private TextView location_label;
	private ImageView logo_interior;
	private ImageView avatar_image;
	private ProgressBar progress_bar;
	
	/**
	 * Selects both the store record requested from the API and the cache file name, so each store
	 * has its own cache.
	 */
	private String storeId;
	
	/**
	 * Stays empty until GetLatestSocialFeed finds an original_source; clickHandler ignores post
	 * taps while it is empty.
	 */
	private String last_feed_url = new String();

	public int getResourceSiteID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getDirectoryStoreLayoutID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getStoreNameLabelID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getPhoneNumberLabelID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getStoreDescriptionLabelID() {
		new Exception("Error: must override getter");
		return -1;
	}

	public int getLastSocialPostLabelID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getLocationLabelID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getLogoID() {
		new Exception("Error: must override getter");
		return -1;
	}

	public int getAvatarImageID() {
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
		setContentView(getDirectoryStoreLayoutID());
		
		// get the shop id passed in
		Bundle extras = getIntent().getExtras();
		storeId = extras.getString("storeID");
		
		// get the view references
		store_name_label = (TextView)findViewById(getStoreNameLabelID());
		phone_number_label = (TextView)findViewById(getPhoneNumberLabelID());
		// ORs the underline bit into the existing paint flags so the other paint settings are
		// kept; the location label below gets the same treatment.
		phone_number_label.setPaintFlags(phone_number_label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		store_description_label = (TextView)findViewById(getStoreDescriptionLabelID());
		last_social_post_label = (TextView)findViewById(getLastSocialPostLabelID());
		location_label = (TextView)findViewById(getLocationLabelID());
		location_label.setPaintFlags(location_label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		logo_interior = (ImageView)findViewById(getLogoID());
		avatar_image = (ImageView)findViewById(getAvatarImageID());
		progress_bar = (ProgressBar)findViewById(getProgressBarID());
		
		// set the store name
		store_name_label.setText(extras.getString("storeName"));
		
		// call for additional data
		Boolean is_connected = ConnectivityUtil.isConnected(this, true);
		if(is_connected) {
			new GetApiDataTask().execute();
			// The two tasks write different views, and only GetApiDataTask hides the progress bar.
			new GetLatestSocialFeed().execute();
		}
	}
	
	/**
	 * Click handler for view actions.
	 * @param sender the clicked view
	 */
	public void clickHandler(View sender) {
		int sender_id = sender.getId();

		if (sender_id == getPhoneNumberLabelID()) {
			// Dials whatever the label currently shows, which is the layout's own text until the
			// phone field has loaded.
			Uri uri_url = Uri.parse("tel:" + phone_number_label.getText());
			startActivity(new Intent(Intent.ACTION_VIEW, uri_url));
		}

		if (sender_id == getLastSocialPostLabelID() && this.last_feed_url.length() > 0) {
			Uri uri_url = Uri.parse(this.last_feed_url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri_url));
		}
		
		// launch the mall map
		if (sender_id == getLocationLabelID()) {

			// The map URL is read from the "GENESEE" preferences; while nothing is stored under
			// mall_map_url, the empty default makes the tap do nothing.
			SharedPreferences pref = getSharedPreferences("GENESEE", MODE_PRIVATE);
			String mall_map_url = pref.getString("mall_map_url", "");
			
			if (mall_map_url.length() > 0) {
				Uri uri_url = Uri.parse(mall_map_url);
				startActivity(new Intent(Intent.ACTION_VIEW, uri_url));
			}

		}
	}
	
	private class GetApiDataTask extends AsyncTask<Void, Void, String> {
		
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask runs the latter on the UI
		 * thread only after the former finishes.
		 */
		private Bitmap store_logo_bitmap;
		
		@Override
		protected String doInBackground(Void... arg0) {
			
			String responseText = new String();
			HttpClient client = new DefaultHttpClient();
		
			String url = String.format("http://www.mall-data.example/wp-content/plugins/mall-information/data.php?op=get_store&site_id=" + 
				getResources().getString(getResourceSiteID()) + "&store_id=%s", storeId);
			HttpGet request = new HttpGet(url);
			
			// get cache sub-directory & find cache file
			File document_path = getDir("cache", MODE_PRIVATE);
			// Example: store 42 is cached as store_42 in the private cache directory.
			String full_path_file = String.format("%s/store_%s", document_path, storeId);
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
			
			// get the store logo image here, off the UI thread
			try {
				// The body is parsed here only to find the logo URL; onPostExecute parses it again
				// for the text fields. An empty body throws JSONException, which leaves the bitmap
				// null.
				JSONObject response_object = new JSONObject(responseText);
				if(response_object.has("logo")) {
					String store_logo = response_object.getString("logo");
					URL store_logo_url = new URL(store_logo);
					
				    HttpURLConnection connection = (HttpURLConnection) store_logo_url.openConnection();
				    connection.setDoInput(true);
				    connection.connect();
				    
				    InputStream input = connection.getInputStream();
				    // decodeStream returns null for data it cannot decode, and that null is later
				    // set on the ImageView.
				    store_logo_bitmap = BitmapFactory.decodeStream(input);
				    input.close();
				    connection.disconnect();
				}
			} catch (JSONException e) {
				Log.e(TAG, "Exception", e);
			} catch (IOException e) {
				Log.e(TAG, "Exception", e);
			}
			
		    return responseText;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// parse the response JSON
				JSONObject response_object = new JSONObject(result);
				
				// set the phone number
				if(response_object.has("phone")) {
					phone_number_label.setText(response_object.getString("phone"));
				}
				
				// set the store label html
				if(response_object.has("description")) {
					store_description_label.setText(Html.fromHtml(response_object.getString("description")));
				}
				
				// set the location
				if(response_object.has("location")) {
					location_label.setText(String.format("Location: %s", response_object.getString("location")));
				}
				
				// set the store logo image
				if(response_object.has("logo")) {
					// Runs whenever the record has a logo key, so a failed download sets a null
					// bitmap and clears the image.
					logo_interior.setImageBitmap(store_logo_bitmap);
				}
				
				// Hidden only when parsing succeeds; a failed parse leaves it spinning.
				progress_bar.setVisibility(View.INVISIBLE);
			} catch (JSONException e) {
				Log.e(TAG, "Exception", e);
			}
		}
	}
	
	private class GetLatestSocialFeed extends AsyncTask<Void, Void, String> {
		
		private Bitmap store_avatar_bitmap;
		
		@Override
		protected String doInBackground(Void... arg0) {
		
			HttpClient client = new DefaultHttpClient();
			
			// This request uses https and asks for one post. Unlike the store record it is neither
			// cached nor checked for a 200 status, so an error body also reaches the JSON parse.
			String url = String.format("https://www.mall-data.example/wp-content/plugins/mall-information/data.php?op=get_social_feed&site_id=" + 
				getResources().getString(getResourceSiteID()) + "&store_id=%s&number_posts=1", storeId);
			HttpGet request = new HttpGet(url);
		
			String responseText = new String();
			
			try {
				HttpResponse response = client.execute(request);
				
				if(response != null) {
					responseText = EntityUtils.toString(response.getEntity());	
				}
			} catch (ClientProtocolException e) {
				Log.e(TAG, "Exception", e);
			} catch (IOException e) {
				Log.e(TAG, "Exception", e);
			}
			
			// get the store avatar image here, off the UI thread
			try {
				// Expects a JSON array and reads element 0; an empty array throws JSONException
				// and no avatar is fetched.
				JSONObject response_object = new JSONArray(responseText).getJSONObject(0);
				if(response_object.has("avatar")) {
					String store_avatar = response_object.getString("avatar");
					URL store_avatar_url = new URL(store_avatar);
					
				    HttpURLConnection connection = (HttpURLConnection) store_avatar_url.openConnection();
				    connection.setDoInput(true);
				    connection.connect();
				    
				    InputStream input = connection.getInputStream();
				    store_avatar_bitmap = BitmapFactory.decodeStream(input);
				    input.close();
				    connection.disconnect();
				}
			} catch (JSONException e) {
				Log.e(TAG, "Exception", e);
			} catch (IOException e) {
				Log.e(TAG, "Exception", e);
			}
			
		    return responseText;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// parse the response JSON
				JSONArray response_array = new JSONArray(result);
				JSONObject response_object = response_array.getJSONObject(0);
				
				// set the post content
				if(response_object.has("post_content")) {
					last_social_post_label.setText(response_object.getString("post_content"));
				}
				
				// set the original post URL
				if(response_object.has("original_source")) {
					// Kept for clickHandler, which opens it with ACTION_VIEW when the post label
					// is tapped.
					last_feed_url = response_object.getString("original_source");
				}
				
				if(response_object.has("avatar")) {
					avatar_image.setImageBitmap(store_avatar_bitmap);
				}
			} catch (JSONException e) {
				Log.e(TAG, "Exception", e);
			}
		}
		
	}
	
}
