/*
 * Tests the main menu screen: its six cells, their pressed images and what each tap starts, the
 * address link, the hours and map URL taken from the service, and what the menu and every other
 * screen do when no network is connected.
 */
package com.nortaria.jll.centralftsmith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.jll.centralftsmith.controls.GridItemAdapter;
import com.nortaria.jll.library.controls.MainMenuCellItem;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class MainTest extends ActivityTestBase {

	/**
	 * Returns the resource ID that the cell's image drawable was created from, so it can be
	 * compared with the adapter's IDs.
	 */
	private static int imageOf(MainMenuCellItem cell) {
		ImageView image = cell.findViewById(R.id.imgview);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensWithSixLabelledCellsShowingTheAdaptersImages() {
		Main main = startMain();
		// A fresh adapter gives the expected labels and thumb IDs in the same order as the grid's
		// cells.
		GridItemAdapter adapter = new GridItemAdapter(main);

		for (int i = 0; i < 6; i++) {
			MainMenuCellItem cell = cell(main, i);
			assertEquals(adapter.getLabels()[i], ((TextView) cell.findViewById(R.id.text)).getText().toString());
			assertEquals((int) adapter.getThumbIDs()[i], imageOf(cell));
		}
	}

	@Test
	public void touchingACellShowsItsPressedImageAndLiftingRestoresIt() {
		MainMenuCellItem events = cell(startMain(), 2);

		// Touches at (1, 1), inside the cell; the down event swaps in the pressed image and the up
		// event brings back the normal one.
		events.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.button_violet_on, imageOf(events));
		events.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.button_violet, imageOf(events));
	}

	@Test
	public void eachCellStartsItsLinkOrScreen() {
		Main main = startMain();

		Intent findUs = tapCell(main, 0);
		assertEquals(Intent.ACTION_VIEW, findUs.getAction());
		assertEquals(main.getString(R.string.maps_link), findUs.getDataString());
		// Cells 1 to 4 start the app's own screens, while cells 0 and 5 open links.
		assertEquals(DirectoryActivity.class.getName(), tapCell(main, 1).getComponent().getClassName());
		assertEquals(EventsActivity.class.getName(), tapCell(main, 2).getComponent().getClassName());
		assertEquals(RetailBuzzActivity.class.getName(), tapCell(main, 3).getComponent().getClassName());
		assertEquals(ContactUsActivity.class.getName(), tapCell(main, 4).getComponent().getClassName());
		Intent mobileSite = tapCell(main, 5);
		assertEquals(Intent.ACTION_VIEW, mobileSite.getAction());
		assertEquals(main.getString(R.string.mobile_link), mobileSite.getDataString());
	}

	@Test
	public void tappingTheAddressOpensTheMapsLink() {
		Main main = startMain();

		main.findViewById(R.id.address_label).performClick();
		Intent maps = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals(main.getString(R.string.maps_link), maps.getDataString());
	}

	@Test
	public void showsTheServicesHoursCleanedAndSavesTheMallMapUrl() {
		Main main = startMain();

		// The hours show the service's text after cleaning, and Main stores the mall map URL in
		// the GENESEE preferences.
		assertEquals("Mon-Sat 10am-9pm  Sun 12pm-6pm", text(main, R.id.hours_text));
		assertEquals("http://www.mall-data.example/images/mall_map.png",
				main.getSharedPreferences("GENESEE", 0).getString("mall_map_url", null));
	}

	/**
	 * Registers the mobile network as disconnected, so the tests that call this run as if offline.
	 */
	private static void disconnect() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void withoutANetworkItShowsTheAlertLoadsNothingAndOpensNothing() {
		disconnect();

		Main main = startMain();
		assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// With nothing loaded, the hours keep the main_hours resource text, and tapping a cell
		// starts nothing.
		assertEquals(main.getString(R.string.main_hours), text(main, R.id.hours_text));
		assertNull(tapCell(main, 1));
	}

	@Test
	public void withoutANetworkEveryScreenShowsTheAlertAndLoadsNothing() {
		disconnect();
		// Every screen gets the extras that the directory passes to DirectoryStoreActivity, so all
		// of them start with the same intent data.
		Intent store = new Intent().putExtra("storeID", "101").putExtra("storeName", "Zest Juice Bar");

		for (Class<? extends Activity> screen : Arrays.asList(DirectoryActivity.class, DirectoryStoreActivity.class,
				EventsActivity.class, RetailBuzzActivity.class, ContactUsActivity.class)) {
			Robolectric.buildActivity(screen, new Intent(store).setClass(RuntimeEnvironment.getApplication(), screen)).setup();
			assertEquals("Network Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			// Clearing the latest dialog keeps one screen's alert from satisfying the next
			// screen's check.
			ShadowAlertDialog.reset();
			// runAll returns how many tasks it ran, so zero means the screen queued no load.
			assertEquals(0, background.runAll());
		}
	}
}
