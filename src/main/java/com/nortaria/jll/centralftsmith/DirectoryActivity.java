/*
 * Supplies DirectoryActivityBase with this app's site string, directory layout, view ids and the
 * DirectoryStoreActivity class. Every hook returns a fixed constant and keeps no state, so the
 * base class can call them in any order. onCreate only forwards to the base class.
 */
package com.nortaria.jll.centralftsmith;

import android.os.Bundle;

import com.nortaria.jll.library.DirectoryActivityBase;

/**
 * Directory mobile content layout.
 */
public class DirectoryActivity extends DirectoryActivityBase {

	// --------------------
	// Abstract methods
	// --------------------

	@Override
	public int getResourceSiteID() {
		return R.string.site_id;
	}

	@Override
	public int getDirectoryLayoutID() {
		return R.layout.directory;
	}


	@Override
	public int getProgressBarID() {
		return R.id.progress_bar;
	}

	@Override
	public int getDirectoryListingID() {
		return R.id.directory_list;
	}

	@Override
	public int getListItemID() {
		// This is a layout id, unlike the view ids around it; EventsActivity returns the same
		// list_item layout.
		return R.layout.list_item;
	}

	@Override
	public int getTextLabelID() {
		return R.id.text_label;
	}

	@Override
	public Class<?> getActivityClassDirectoryStore() {
		return DirectoryStoreActivity.class;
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
