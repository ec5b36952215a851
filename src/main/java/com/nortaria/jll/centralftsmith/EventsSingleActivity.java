/*
 * Gives EventsSingleActivityBase the events_single layout and the ids of its start and end date
 * labels, the label between them, a web view and a progress bar. Unlike the other activities
 * shown, it supplies no site id hook.
 */
package com.nortaria.jll.centralftsmith;

import android.os.Bundle;

import com.nortaria.jll.library.EventsSingleActivityBase;

public class EventsSingleActivity extends EventsSingleActivityBase {

	@Override
	public int getEventsSingleLayoutID() {
		return R.layout.events_single;
	}

	@Override
	public int getProgressBarID() {
		return R.id.progress_bar;
	}

	@Override
	public int getStartDateLabelID() {
		return R.id.start_date_label;
	}

	@Override
	public int getEndDateLabelID() {
		return R.id.end_date_label;
	}

	@Override
	public int getToLabelID() {
		return R.id.to_label;
	}

	@Override
	public int getEventWebviewID() {
		return R.id.event_webview;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {         
        super.onCreate(savedInstanceState);
    }
}
