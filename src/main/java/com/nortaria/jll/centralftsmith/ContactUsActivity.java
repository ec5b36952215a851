package com.nortaria.jll.centralftsmith;

import android.os.Bundle;

import com.nortaria.jll.library.ContactUsActivityBase;

/**
 * Contact Us mobile content layout.
 */
public class ContactUsActivity extends ContactUsActivityBase {

	// --------------------
	// Abstract methods
	// --------------------

	@Override
	public int getResourceSiteID() {
		// Returns the resource ID of the site_id string, not the site identifier itself.
		return R.string.site_id;
	}

	@Override
	public int getContactUsLayoutID() {
		return R.layout.contact_us;
	}

	@Override
	public int getContactWebviewID() {
		// A view ID from R.id, while getContactUsLayoutID returns a layout ID from R.layout.
		return R.id.contact_webview;
	}

	@Override
	public int getProgressBarID() {
		return R.id.progress_bar;
	}
	
	// --------------------
	// END Abstract methods
	// --------------------

	/**
	 * {@inheritDoc} Super call required, built upon in base class
	 */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
