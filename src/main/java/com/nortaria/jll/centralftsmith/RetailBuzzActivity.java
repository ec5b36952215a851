/*
 * Hands RetailBuzzActivityBase the retail_buzz layout, the list and progress bar ids, the row
 * layout, the ids of a row's text label and avatar image, and the site string. Each hook returns a
 * constant, and onCreate just calls the base class.
 */
package com.nortaria.jll.centralftsmith;

import android.os.Bundle;

import com.nortaria.jll.library.RetailBuzzActivityBase;

/**
 * Retail Buzz mobile content layout.
 */
public class RetailBuzzActivity extends RetailBuzzActivityBase {

	// --------------------
	// Abstract methods
	// --------------------

	@Override
	public int getResourceSiteID() {
		return R.string.site_id;
	}

	@Override
	public int getRetailBuzzID() {
		// Despite its name, this returns the screen's whole layout, R.layout.retail_buzz, rather
		// than a view id.
		return R.layout.retail_buzz;
	}

	@Override
	public int getProgressBarID() {
		return R.id.progress_bar;
	}

	@Override
	public int getRetailBuzzListID() {
		return R.id.retail_buzz_list;
	}

	@Override
	public int getRetailBuzzListItemID() {
		return R.layout.retail_buzz_list_item;
	}

	@Override
	public int getTextLabelID() {
		return R.id.text_label;
	}

	@Override
	public int getAvatarImageID() {
		return R.id.avatar_image;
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
