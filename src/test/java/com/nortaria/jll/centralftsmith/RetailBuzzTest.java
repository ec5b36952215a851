package com.nortaria.jll.centralftsmith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class RetailBuzzTest extends ActivityTestBase {

	@Test
	public void listsThePostsWithTheirStoresAvatarsAndOpensTheTappedPost() throws Exception {
		Activity buzz = openFromMenu(3);

		assertEquals(Arrays.asList("Two-for-one smoothies all weekend!", "New hiking boots just arrived.",
				"Try our new mango blend.", "Author signing on Saturday at 2pm."),
				rowLabels(buzz, R.id.retail_buzz_list));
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
}
