/*
 * Configures MainBase with this app's layout, view ids and string ids, the four activity classes
 * the menu can lead to, and a GridItemAdapter built on this activity. Each hook returns a constant
 * except createGridItemAdapter, which makes a new adapter on every call. onCreate defers to the
 * base class.
 */
package com.nortaria.jll.centralftsmith;

import android.os.Bundle;

import com.nortaria.jll.centralftsmith.controls.GridItemAdapter;
import com.nortaria.jll.library.MainBase;
import com.nortaria.jll.library.controls.GridItemAdapterBase;

public class Main extends MainBase {

	@Override
	public int getResourceSiteID() {
		return R.string.site_id;
	}

	@Override
	public int getMainLayoutID() {
		return R.layout.main;
	}

	@Override
	public int getGridViewID() {
		return R.id.gridview;
	}

	@Override
	public int getScrollViewID() {
		return R.id.scroll_view;
	}

	@Override
	public int getHoursLabelID() {
		return R.id.hours_label;
	}

	@Override
	public int getHoursTextID() {
		return R.id.hours_text;
	}

	@Override
	public int getAddressLabelID() {
		return R.id.address_label;
	}

	@Override
	public int getPhoneLabelID() {
		return R.id.phone_label;
	}

	@Override
	public int getMapsLinkID() {
		// Both the maps link and the mobile link come from R.string, unlike the view ids above
		// them.
		return R.string.maps_link;
	}

	@Override
	public Class<?> getActivityClassDirectory() {
		return DirectoryActivity.class;
	}

	@Override
	public Class<?> getActivityClassEvents() {
		return EventsActivity.class;
	}

	@Override
	public Class<?> getActivityClassRetailBuzz() {
		return RetailBuzzActivity.class;
	}
	
	@Override
	public Class<?> getActivityClassContactUs() {
		return ContactUsActivity.class;
	}

	@Override
	public GridItemAdapterBase createGridItemAdapter() {
		// Passing this makes the activity the adapter's Context.
		return new GridItemAdapter(this);
	}

	@Override
	public int getMobileLinkID() {
		return R.string.mobile_link;
	}
	
	/**
	 * {@inheritDoc} Super call required, built upon in base class
	 */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
