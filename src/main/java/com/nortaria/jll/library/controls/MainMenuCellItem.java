/*
 * LinearLayout that carries the adapter position it currently shows, which touch handlers use to
 * index thumbnail arrays.
 */
package com.nortaria.jll.library.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MainMenuCellItem extends LinearLayout {

	public int position;
	
	public MainMenuCellItem(Context context) {
		super(context);
	}

	public MainMenuCellItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
