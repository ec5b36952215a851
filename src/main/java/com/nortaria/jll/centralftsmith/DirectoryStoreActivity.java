/*
 * Fills the abstract hooks of DirectoryStoreActivityBase with this app's site string, the
 * directory_store layout, and the ids of its labels, images and progress bar. Each hook returns a
 * fixed constant from R and holds no state. onCreate defers entirely to the base class, which does
 * the screen's setup.
 */
package com.nortaria.jll.centralftsmith;

import android.os.Bundle;

import com.nortaria.jll.library.DirectoryStoreActivityBase;

public class DirectoryStoreActivity extends DirectoryStoreActivityBase {

	@Override
	public int getResourceSiteID() {
		return R.string.site_id;
	}

	@Override
	public int getDirectoryStoreLayoutID() {
		return R.layout.directory_store;
	}

	@Override
	public int getStoreNameLabelID() {
		return R.id.store_name_label;
	}

	@Override
	public int getPhoneNumberLabelID() {
		return R.id.phone_number_label;
	}

	@Override
	public int getStoreDescriptionLabelID() {
		return R.id.store_description_label;
	}

	@Override
	public int getLastSocialPostLabelID() {
		return R.id.last_social_post_label;
	}

	@Override
	public int getLocationLabelID() {
		return R.id.location_label;

	}

	@Override
	public int getLogoID() {
		// The logo hook points at logo_interior, not the main_logo id that R also defines.
		return R.id.logo_interior;
	}

	@Override
	public int getAvatarImageID() {
		return R.id.avatar_image;
	}

	@Override
	public int getProgressBarID() {
		return R.id.progress_bar;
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
