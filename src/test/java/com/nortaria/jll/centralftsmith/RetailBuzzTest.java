/*
 * Tests the retail buzz screen from main menu cell 3: its post list, the avatar files it caches
 * per store, how a row's avatar is loaded and recycled, and the post link a row opens.
 */
package com.nortaria.jll.centralftsmith;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RetailBuzzTest extends ActivityTestBase {

	@Test
	public void listsThePostsWithTheirStoresAvatarsAndOpensTheTappedPost() throws Exception {
		Activity buzz = openFromMenu(3);

		assertEquals(Arrays.asList("Two-for-one smoothies all weekend!", "New hiking boots just arrived.",
				"Try our new mango blend.", "Author signing on Saturday at 2pm."),
				rowLabels(buzz, R.id.retail_buzz_list));
		// Each store's avatar is saved in the app's cache directory as avatar_ followed by the
		// store ID.
		File cache = buzz.getDir("cache", Context.MODE_PRIVATE);
		for (String store : new String[] { "101", "102", "103" }) {
			assertTrue(new File(cache, "avatar_" + store).isFile());
		}
		ListView list = buzz.findViewById(R.id.retail_buzz_list);
		assertEquals(48, bitmapWidth(list.getAdapter().getView(1, null, list).findViewById(R.id.avatar_image)));

		Intent post = tapRow(buzz, R.id.retail_buzz_list, 3);
		assertEquals(Intent.ACTION_VIEW, post.getAction());
		assertEquals("http://www.mall-feed.example/posts/9004", post.getDataString());
	}

	@Test
	public void anAvatarThatTheLoadCouldNotCacheIsFetchedOffTheMainThread() throws Exception {
		// Built by hand instead of with follow, so the background load and its delivery to the
		// main thread can happen as separate steps.
		Activity buzz = Robolectric.buildActivity(RetailBuzzActivity.class, tapCell(startMain(), 3)).setup().get();
		background.runAll();
		// Deleting a cached avatar between the load and its delivery leaves a row whose image must
		// be fetched again.
		new File(buzz.getDir("cache", Context.MODE_PRIVATE), "avatar_102").delete();
		shadowOf(getMainLooper()).idle();

		ListView list = buzz.findViewById(R.id.retail_buzz_list);
		View avatar = list.getAdapter().getView(1, null, list).findViewById(R.id.avatar_image);
		// getView has queued that fetch; running it on the background executor and finding no
		// main-thread fetch shows that the row does not fetch on the main thread.
		finishLoads();
		assertEquals(48, bitmapWidth(avatar));
		assertEquals(Collections.emptyList(), mainThreadFetches);
	}

	@Test
	public void aCachedFeedIsReadWholeAndARecycledRowDropsTheAvatarItShowed() throws Exception {
		Main main = startMain();
		try (FileWriter writer = new FileWriter(new File(main.getDir("cache", Context.MODE_PRIVATE), "retail_buzz"))) {
			// The file spans several CRLF-separated lines, so both rows appear only if the whole
			// file is read; the second post has an empty avatar.
			writer.write("[\r\n{\"post_content\": \"With an avatar\", \"store_id\": \"101\", \"original_source\": \"\",\r\n"
					+ "\"avatar\": \"http://www.mall-feed.example/images/avatar_101.png\"},\r\n"
					+ "{\"post_content\": \"Without one\", \"store_id\": \"9\", \"original_source\": \"\", \"avatar\": \"\"}\r\n]\r\n");
		}
		Activity buzz = follow(tapCell(main, 3));

		assertEquals(Arrays.asList("With an avatar", "Without one"), rowLabels(buzz, R.id.retail_buzz_list));
		ListView list = buzz.findViewById(R.id.retail_buzz_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(48, bitmapWidth(row.findViewById(R.id.avatar_image)));
		// Passing row 0's view as convertView reuses it for the post without an avatar, which must
		// clear the image that view showed.
		list.getAdapter().getView(1, row, list);
		assertNull(((ImageView) row.findViewById(R.id.avatar_image)).getDrawable());
	}
}
