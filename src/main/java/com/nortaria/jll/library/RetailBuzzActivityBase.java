/*
 * Shows a list of social-feed posts. onCreate inflates the layout and, when connected, starts
 * GetApiDataTask, which loads a JSON array from a cache file in an app-private "cache" directory
 * or from the feed service, then prefetches each post's avatar into that directory. Its
 * onPostExecute parses the same text on the UI thread and hands the array to CustomAdapter. Each
 * row shows post_content and the avatar, either from its cache file or through a GetAvatarTask.
 * Subclasses must override the id getters, since every layout, view and string lookup here goes
 * through them.
 */
package com.nortaria.jll.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortaria.jll.library.utils.ConnectivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class RetailBuzzActivityBase extends Activity {
	
	/**
	 * Subclass returns the string resource id whose text is appended to the feed request URL as
	 * site_id.
	 */
	public int getResourceSiteID() {
		new Exception("Error: must override getter");
		return -1;
	}

	/**
	 * Subclass returns the layout id that onCreate passes to setContentView.
	 */
	public int getRetailBuzzID() {
		new Exception("Error: must override getter");
		return -1;
	}
	
	public int getProgressBarID() {
		new Exception("Error: must override getter");
		return -1;
	}

	public int getRetailBuzzListID() {
		new Exception("Error: must override getter");
		return -1;
	}

	public int getRetailBuzzListItemID() {
		new Exception("Error: must override getter");
		return -1;
	}

	public int getTextLabelID() {
		new Exception("Error: must override getter");
		return -1;
	}

	public int getAvatarImageID() {
		new Exception("Error: must override getter");
		return -1;
	}

	private ProgressBar progress_bar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before findViewById, or the progress bar lookup finds
		// nothing.
		setContentView(getRetailBuzzID());
		
		progress_bar = (ProgressBar)findViewById(getProgressBarID());
		
		// Without a connection no task runs, so the list stays empty and the progress bar stays
		// visible.
		Boolean is_connected = ConnectivityUtil.isConnected(this, true);
		if (is_connected) {
			// Start the Long Running Background task 
			new GetApiDataTask().execute();
		}
	}

	private static final String TAG = "Directory";

	/**
	 * Canonical paths resolve "..", and the trailing separator stops a sibling whose name merely
	 * starts with dir's name from matching; for example, store_id "/../../x" gives
	 * "avatar_/../../x", which resolves above dir and is rejected.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Runs off the UI thread to read or fetch the feed and cache avatars, then binds the list on
	 * the UI thread; the raw text it returns is parsed again in onPostExecute.
	 */
	private class GetApiDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... args) {
			
			String responseText = new String();
			File documentPath = getDir("cache", Context.MODE_PRIVATE);
			String fullPathFile = String.format("%s/retail_buzz", documentPath);

			File cacheFile = new File(fullPathFile);

			// Both stay 0 when no file exists, and useCacheFile is then false, so a fetch follows.
			long fileModification = 0;
			long oneHourAgo = 0;
			
			Boolean useCacheFile;
			if (cacheFile.exists()) {
				useCacheFile = true;
				fileModification = cacheFile.lastModified();
				Date now = new Date();
				long ONE_HOUR = 60 * 60 * 1000; // in milliseconds
				oneHourAgo = now.getTime() - ONE_HOUR;
			}
			else {
				useCacheFile = false;
			}

			// The cache is reused only if modified within the last hour. ONE_HOUR is 3,600,000 ms,
			// so a file written 30 minutes ago has a lastModified 1,800,000 ms past oneHourAgo and
			// is read, while a file 61 minutes old is fetched again.
			if (useCacheFile && (oneHourAgo < fileModification)) {

				Log.d(TAG, "Found cache file");

				try {
					// The \A delimiter matches only at the start of input, so next() returns the
					// whole file as one token.
					Scanner scanner = new Scanner(cacheFile).useDelimiter("\\A");
					responseText = scanner.next();
					scanner.close();

				} catch (IOException e) {
					Log.e(TAG, "Exception", e);
				}

			} else {
				
				
				Log.d("TAG", "No cache or cache is expired.");

				HttpClient client = new DefaultHttpClient();

				String url = "https://www.mall-feed.example/wp-content/plugins/mall-information/data.php?op=get_social_feed&site_id="
						+ getResources().getString(getResourceSiteID())
						+ "&number_posts=40";
				HttpGet request = new HttpGet(url);
				try {
					HttpResponse response = client.execute(request);
					// Any status other than 200, or a failed request, leaves responseText empty;
					// JSON parsing then fails below and the failure is logged.
					if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						responseText = EntityUtils.toString(response.getEntity());

						// Only non-empty bodies overwrite the cache, so an empty reply keeps the
						// last good copy on disk.
						if (responseText.length() > 0) {
							FileWriter fw = new FileWriter(fullPathFile);
							fw.write(responseText);
							fw.close();
						}
					}
				} catch (ClientProtocolException ex) {
					Log.e(TAG, "Exception", ex);
				} catch (IOException ex) {
					Log.e(TAG, "Exception", ex);
				}
				
			}
			
			// CRLF pairs are removed from both cached and fetched text before parsing and before
			// the text is handed to onPostExecute.
			responseText = responseText.replace("\r\n", "");
			
			try {
		        JSONArray responseArray = new JSONArray(responseText);

		        // Each item needs avatar and store_id strings. A missing key or a failed download
		        // throws out of the loop, so avatars for later items are not prefetched.
		        for (int i = 0; i < responseArray.length(); i++) {
		        	JSONObject item = responseArray.getJSONObject(i);
		        	String avatar = item.getString("avatar");
		        	String store_id = item.getString("store_id");
		        	
					if (avatar.length() > 0) {
						fullPathFile = String.format("%s/avatar_%s", documentPath, store_id);
						
						// Avatars already on disk are not downloaded again. The file name depends
						// on store_id alone, so items that share a store_id share one file.
						if (isInsideDir(documentPath, new File(fullPathFile)) && !new File(fullPathFile).exists())
						{
							HttpURLConnection connection_avatar = (HttpURLConnection) new URL(avatar).openConnection();
				    		connection_avatar.setDoInput(true);
				    		connection_avatar.connect();
				    		InputStream avatar_input = connection_avatar.getInputStream();
				    		Bitmap avatar_bitmap = BitmapFactory.decodeStream(avatar_input);
				    		avatar_input.close();
				    		connection_avatar.disconnect();

				    		// decodeStream returns null for data it cannot decode; no file is
				    		// written then, and the row falls back to GetAvatarTask.
				    		if (avatar_bitmap != null) {
								FileOutputStream avatar_output = new FileOutputStream(fullPathFile);
								avatar_bitmap.compress(Bitmap.CompressFormat.PNG, 90, avatar_output);
								avatar_output.close();
				    		}
						}
					}
		        }

			} catch (IOException ex) {
				Log.e(TAG, "Exception", ex);
			} catch (JSONException ex) {
				Log.e(TAG, "Exception", ex);
			}
			
			// Returned even after a parse failure, so onPostExecute gets the same text and fails
			// the same way.
			return responseText;
		}

		// PostExecute stage
		@Override
		protected void onPostExecute(String result) {
			try {

				// Final so the click listener can read each position's original_source. An empty
				// or invalid result skips all binding, which leaves the progress bar visible.
				final JSONArray responseArray = new JSONArray(result);
				
				ListView retail_buzz_list = (ListView) findViewById(getRetailBuzzListID());

				CustomAdapter customAdapter = new CustomAdapter(getRetailBuzzListItemID(),
						responseArray, RetailBuzzActivityBase.this);
				retail_buzz_list.setAdapter(customAdapter);
				
				progress_bar.setVisibility(View.INVISIBLE);

				retail_buzz_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
						// Connectivity is checked again on every tap, because it can change after
						// the list has loaded.
						Boolean is_connected = ConnectivityUtil.isConnected(RetailBuzzActivityBase.this, true);
						if (is_connected) {
							try {
								String post_url = responseArray.getJSONObject(position).getString("original_source");
								
								Uri uriUrl = Uri.parse(post_url);
								Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
								startActivity(launchBrowser);
							}
							catch (JSONException ex) {
								Log.e(TAG, "Exception", ex);
							}
						}
				    }
				});
				
			} catch (JSONException ex) {
				Log.e(TAG, "Exception", ex);
			}
		}
	}

	/**
	 * Binds each JSON feed item to a row by index. getCount follows the array length, and rows
	 * read straight from items rather than through getItem.
	 */
	private class CustomAdapter extends BaseAdapter {

		private int resourceId;
		private JSONArray items;

		public CustomAdapter(int resourceId, JSONArray items, Context context) {
			this.resourceId = resourceId;
			this.items = items;
		}

		public long getItemId(int position) {
			return position;
		}

		public int getCount() {
			return items.length();
		}

		public Object getItem(int position) {
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is a recycled row offered by the ListView; a new row is inflated only
			// when none is offered.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(resourceId, null);
			}

			try {
				String post_content = items.getJSONObject(position).getString("post_content");
				String store_id = items.getJSONObject(position).getString("store_id");
				String avatar = items.getJSONObject(position).getString("avatar");

				TextView text_label = (TextView) v.findViewById(getTextLabelID());
				ImageView avatar_image = (ImageView) v.findViewById(getAvatarImageID());
				text_label.setText(post_content);
				
				// a recycled row shows no earlier item's avatar, and a late download only the avatar it waits for
				avatar_image.setImageDrawable(null);
				avatar_image.setTag(avatar);
				// An empty avatar leaves the image cleared. Otherwise the cache file is decoded on
				// this thread if it exists, or fetched in the background if it does not.
				if (avatar.length() > 0) {
					File documentPath = RetailBuzzActivityBase.this.getDir("cache", Context.MODE_PRIVATE);
					String fullPathFile = String.format("%s/avatar_%s", documentPath, store_id);
					Bitmap avatar_bitmap = null;
					
					if (!isInsideDir(documentPath, new File(fullPathFile)))
					{
						Log.w(TAG, "Avatar path outside cache folder for store_id: " + store_id);
					}
					else if (new File(fullPathFile).exists())
					{
						avatar_bitmap = BitmapFactory.decodeFile(fullPathFile);
					}
					else {
						// The task writes the same avatar_<store_id> file, so later binds of this
						// row decode it from disk instead of downloading it.
						new GetAvatarTask(avatar_image, avatar, fullPathFile).execute();
					}

		    		if (avatar_bitmap != null) {
						avatar_image.setImageBitmap(avatar_bitmap);
		    		}
				}

			} catch (JSONException ex) {
				Log.e(TAG, "Exception", ex);
			} catch (IOException ex) {
				Log.e(TAG, "Exception", ex);
			}
			
			return v;
		}
	}

	/**
	 * Downloads and caches an avatar that the feed's load could not cache, off the UI thread.
	 */
	private class GetAvatarTask extends AsyncTask<Void, Void, Bitmap> {

		private ImageView avatar_image;
		private String avatar;
		/**
		 * Cache file chosen by getView; written only when the download decodes to a bitmap.
		 */
		private String fullPathFile;

		public GetAvatarTask(ImageView avatar_image, String avatar, String fullPathFile) {
			this.avatar_image = avatar_image;
			this.avatar = avatar;
			this.fullPathFile = fullPathFile;
		}

		@Override
		protected Bitmap doInBackground(Void... args) {
			Bitmap avatar_bitmap = null;
			try {
				HttpURLConnection connection_avatar = (HttpURLConnection) new URL(avatar).openConnection();
				connection_avatar.setDoInput(true);
				connection_avatar.connect();
				InputStream avatar_input = connection_avatar.getInputStream();
				avatar_bitmap = BitmapFactory.decodeStream(avatar_input);
				avatar_input.close();
				connection_avatar.disconnect();

				if (avatar_bitmap != null) {
					FileOutputStream avatar_output = new FileOutputStream(fullPathFile);
					avatar_bitmap.compress(Bitmap.CompressFormat.PNG, 90, avatar_output);
					avatar_output.close();
				}
			} catch (IOException ex) {
				Log.e(TAG, "Exception", ex);
			}
			return avatar_bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap avatar_bitmap) {
			// The tag is compared with this task's URL, so a row recycled for another item while
			// the download ran is left alone.
			if (avatar_bitmap != null && avatar.equals(avatar_image.getTag())) {
				avatar_image.setImageBitmap(avatar_bitmap);
			}
		}
	}

}
