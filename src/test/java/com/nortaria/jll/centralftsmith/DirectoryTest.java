/*
 * Exercises the store directory opened from main menu cell 1, its file cache, and the store page a
 * row opens, checking labels, intent extras, images and the intents the page's labels start.
 */
package com.nortaria.jll.centralftsmith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DirectoryTest extends ActivityTestBase {

	@Test
	public void listsTheStoresSortedIgnoringCaseAndOpensTheTappedOnesPage() throws Exception {
		Activity directory = openFromMenu(1);

		// Sorting ignores case: a case-sensitive order would put Book and Zest ahead of anchor and
		// candle, since capitals sort first.
		assertEquals(Arrays.asList("anchor Outfitters", "Book Nook", "candle Corner", "Zest Juice Bar"),
				rowLabels(directory, R.id.directory_list));
		Intent store = tapRow(directory, R.id.directory_list, 1);
		assertEquals(DirectoryStoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("103", store.getStringExtra("storeID"));
		assertEquals("Book Nook", store.getStringExtra("storeName"));
	}

	@Test
	public void aSecondOpenWithinTheHourReadsTheCacheAndAnOlderCacheIsFetchedAgain() throws Exception {
		Main main = startMain();
		follow(tapCell(main, 1));
		// The first open has just written this cache file; overwriting it with one store shows
		// whether the next open reads the file or the network.
		File cache = new File(main.getDir("cache", Context.MODE_PRIVATE), "directory");
		try (FileWriter writer = new FileWriter(cache)) {
			writer.write("{\"9\":{\"name\":\"Only In The Cache\"}}");
		}

		assertEquals(Collections.singletonList("Only In The Cache"),
				rowLabels(follow(tapCell(main, 1)), R.id.directory_list));
		// An hour is 3,600,000 ms, so backdating by 3,700,000 makes the file 100 seconds too old,
		// and the next open fetches all four stores again.
		cache.setLastModified(System.currentTimeMillis() - 3700000);
		assertEquals(4, rowLabels(follow(tapCell(main, 1)), R.id.directory_list).size());
	}

	@Test
	public void storePageShowsTheStoreAndItsLastPostAndItsTapsOpenPhonePostAndMap() throws Exception {
		Main main = startMain();
		Activity directory = follow(tapCell(main, 1));
		Activity store = follow(tapRow(directory, R.id.directory_list, 0));

		assertEquals("anchor Outfitters", text(store, R.id.store_name_label));
		assertEquals("555-010-3102", text(store, R.id.phone_number_label));
		assertEquals("Outdoor clothing and gear.", text(store, R.id.store_description_label).trim());
		assertEquals("Location: Upper Level, near Entrance B", text(store, R.id.location_label));
		assertEquals(120, bitmapWidth(store.findViewById(R.id.logo_interior)));
		assertEquals("New hiking boots just arrived.", text(store, R.id.last_social_post_label));
		assertEquals(48, bitmapWidth(store.findViewById(R.id.avatar_image)));
		// Both images were fetched, yet none of the fetches ran on the main thread.
		assertEquals(Collections.emptyList(), mainThreadFetches);

		assertEquals("tel:555-010-3102", tapLabel(store, R.id.phone_number_label));
		assertEquals("http://www.mall-feed.example/posts/9002", tapLabel(store, R.id.last_social_post_label));
		// The map link is the same URL that Main saves as mall_map_url.
		assertEquals("http://www.mall-data.example/images/mall_map.png", tapLabel(store, R.id.location_label));
	}

	@Test
	public void tappingThePostLabelBeforeAnyPostHasLoadedOpensNothing() throws Exception {
		Intent intent = tapRow(openFromMenu(1), R.id.directory_list, 0);
		// Built without finishLoads, so the store's last post never loads; checkActivities(true)
		// makes an intent that no activity can handle fail instead of just being recorded.
		Activity store = Robolectric.buildActivity(DirectoryStoreActivity.class, intent).setup().get();
		shadowOf(store.getApplication()).checkActivities(true);

		store.findViewById(R.id.last_social_post_label).performClick();
		assertEquals(null, shadowOf(store).getNextStartedActivity());
	}

	/**
	 * Clicks a label and returns the data of the ACTION_VIEW intent it started; a click that
	 * starts nothing fails here with a NullPointerException.
	 */
	private static String tapLabel(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}
}
