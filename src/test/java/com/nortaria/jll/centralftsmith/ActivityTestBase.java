package com.nortaria.jll.centralftsmith;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortaria.jll.library.controls.MainMenuCellItem;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app's activities the way the program joins them, with the screens' loads run on a
 * paused background executor against the stand-in service (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTestBase {

	final PausedExecutorService background = new PausedExecutorService();

	/** The images that the app fetched on the main thread, where Android forbids network use. */
	final List<URI> mainThreadFetches = Collections.synchronizedList(new ArrayList<URI>());

	private final ProxySelector proxySelector = ProxySelector.getDefault();

	@Before
	public void pauseBackgroundTasks() {
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** HttpURLConnection asks the default ProxySelector before it connects. */
	@Before
	public void recordMainThreadFetches() {
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					mainThreadFetches.add(uri);
				}
				return proxySelector.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	@After
	public void restoreProxySelector() {
		ProxySelector.setDefault(proxySelector);
	}

	/** Runs the loads the activities started, then their results on the main thread. */
	void finishLoads() {
		background.runAll();
		shadowOf(getMainLooper()).idle();
	}

	/** Starts the activity that the intent names and lets its loads finish. */
	Activity follow(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> target =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(target, intent).setup().get();
		finishLoads();
		return activity;
	}

	Main startMain() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		finishLoads();
		return main;
	}

	MainMenuCellItem cell(Main main, int position) {
		return (MainMenuCellItem) ((GridView) main.findViewById(R.id.gridview)).getChildAt(position);
	}

	/** Taps a main menu cell and returns what it started, or null. */
	Intent tapCell(Main main, int position) {
		cell(main, position).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens the screen behind a main menu cell. */
	Activity openFromMenu(int position) throws ClassNotFoundException {
		return follow(tapCell(startMain(), position));
	}

	/** Taps a list row and returns what it started, or null. */
	Intent tapRow(Activity activity, int listId, int position) {
		shadowOf((ListView) activity.findViewById(listId)).performItemClick(position);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The width of the image that a view shows, as served: logos are 120 pixels, avatars 48. */
	static int bitmapWidth(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
	}

	/** The text labels of a list's rows, as its adapter makes them. */
	List<String> rowLabels(Activity activity, int listId) {
		ListView list = activity.findViewById(listId);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.text_label);
			labels.add(label.getText().toString());
		}
		return labels;
	}
}
