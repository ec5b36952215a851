/*
 * Checks the events screen opened from main menu cell 2: its sorted list, the extras a row passes
 * to the single-event page, how that page shows timed and all-day dates, and that an error answer
 * is not cached.
 */
package com.nortaria.jll.centralftsmith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventsTest extends ActivityTestBase {

	/** The events of a site that the service doesn't know, which it answers with an error page. */
	public static class UnknownSiteEvents extends EventsActivity {
		/**
		 * Supplies a site ID that the service doesn't know, so this screen's load gets the error
		 * page.
		 */
		@Override
		public int getResourceSiteID() {
			return R.string.main_label;
		}
	}

	@Test
	public void anErrorPageIsNotCachedSoTheNextOpenFetchesTheEvents() throws Exception {
		// Lets the failing load finish first, so any cache it wrote would be read by the next
		// open; four rows show that the events were fetched instead.
		Robolectric.buildActivity(UnknownSiteEvents.class).setup();
		finishLoads();

		assertEquals(4, rowLabels(openFromMenu(2), R.id.events_list).size());
	}

	@Test
	public void listsTheEventsByStartDateAndOpensTheTappedOnesPage() throws Exception {
		Activity events = openFromMenu(2);

		assertEquals(Arrays.asList("Spring Fashion Show", "Easter Egg Hunt", "Summer Sidewalk Sale", "Holiday Market"),
				rowLabels(events, R.id.events_list));
		Intent event = tapRow(events, R.id.events_list, 2);
		assertEquals(EventsSingleActivity.class.getName(), event.getComponent().getClassName());
		// Start and end pass through as the service's 24-hour strings, and all_day is the string
		// no rather than a boolean.
		assertEquals("2027-07-10 09:00:00", event.getStringExtra("start"));
		assertEquals("2027-07-12 18:00:00", event.getStringExtra("end"));
		assertEquals("<p>Bargains at every store.</p>", event.getStringExtra("description"));
		assertEquals("no", event.getStringExtra("all_day"));
	}

	@Test
	public void aTimedEventShowsBothDatesWithTimesAndItsDescription() throws Exception {
		Activity event = follow(tapRow(openFromMenu(2), R.id.events_list, 2));

		assertEquals("Sat Jul 10, 2027 09:00:00 AM", text(event, R.id.start_date_label));
		// The page turns 24-hour times into 12-hour ones: 18:00:00 becomes 06:00:00 PM.
		assertEquals("Mon Jul 12, 2027 06:00:00 PM", text(event, R.id.end_date_label));
		assertEquals(View.VISIBLE, event.findViewById(R.id.to_label).getVisibility());
		assertEquals("<p>Bargains at every store.</p>",
				shadowOf((WebView) event.findViewById(R.id.event_webview)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void anAllDayEventOnOneDateHidesTheEndDateAndTo() throws Exception {
		Activity event = follow(tapRow(openFromMenu(2), R.id.events_list, 1));

		// Row 1 is an all-day event on a single date, so the time gives way to All Day and the end
		// date and to label are hidden.
		assertEquals("Sun Mar 28, 2027 All Day", text(event, R.id.start_date_label));
		assertEquals(View.INVISIBLE, event.findViewById(R.id.end_date_label).getVisibility());
		assertEquals(View.INVISIBLE, event.findViewById(R.id.to_label).getVisibility());
	}
}
