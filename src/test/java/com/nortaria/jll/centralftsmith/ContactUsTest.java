/*
 * Opens the contact screen from main menu cell 4 and checks that, once its load finishes, the
 * service's HTML is in the WebView and the progress bar is hidden.
 */
package com.nortaria.jll.centralftsmith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

public class ContactUsTest extends ActivityTestBase {

	@Test
	public void loadsTheServicesHtmlIntoTheWebViewAndHidesTheProgressBar() throws Exception {
		Activity contact = openFromMenu(4);

		assertEquals("<h2>Management Office</h2><p>Phone: (555) 010-2040<br/>office@mall-data.example</p>",
				shadowOf((WebView) contact.findViewById(R.id.contact_webview)).getLastLoadData().data);
		assertEquals(View.INVISIBLE, contact.findViewById(R.id.progress_bar).getVisibility());
	}
}
