/*
 * Binds EventsActivityBase to this app's events layout, list ids, site string and a raw resource,
 * and names EventsSingleActivity as the class for a single event. Every override returns a
 * constant, and onCreate just calls the base class.
 */
package com.nortaria.jll.centralftsmith;

import android.os.Bundle;

import com.nortaria.jll.library.EventsActivityBase;

/**
 * Events mobile content layout.
 */
public class EventsActivity extends EventsActivityBase {
	
	// --------------------
	// Abstract methods
	// --------------------

	@Override
	public int getResourceSiteID() {
		return R.string.site_id;
	}

	@Override
	public int getEventsLayoutID() {
		return R.layout.events;
	}

	@Override
	public int getProgressBarID() {
		return R.id.progress_bar;
	}

	@Override
	public int getBypassEventsData() {
		// This is the only hook here that returns a raw resource id; bypass_events_data is a
		// bundled file, not a view.
		return R.raw.bypass_events_data;
	}

	@Override
	public int getEventsListID() {
		return R.id.events_list;
	}

	@Override
	public int getListItemID() {
		return R.layout.list_item;
	}

	@Override
	public int getTextLabelID() {
		return R.id.text_label;
	}

	@Override
	public Class<?> getActivityClassEventsSingle() {
		return EventsSingleActivity.class;
	}
	
	// --------------------
	// END Abstract methods
	// --------------------

	/**
	 * {@inheritDoc} Super call required, built upon in base class
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
