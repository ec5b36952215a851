/*
 * Supplies GridItemAdapterBase with the cell layout and view ids for each main menu button, plus
 * three arrays of labels, normal images and down images. The arrays line up by index: index 0 is
 * Find Us with button_green and button_green_on. Adding a button therefore means adding it at the
 * same position in all three. Each call builds new arrays.
 */
package com.nortaria.jll.centralftsmith.controls;

import android.content.Context;

import com.nortaria.jll.centralftsmith.R;
import com.nortaria.jll.library.controls.GridItemAdapterBase;

/**
 * Handles layout items (buttons) found on main page.
 */
public class GridItemAdapter extends GridItemAdapterBase {

	// --------------------
	// Abstract methods
	// --------------------

	@Override
	public int getMainMenuCellItemID() {
		return R.layout.main_menu_cell_item;
	}

	@Override
	public int getImageViewID() {
		return R.id.imgview;
	}

	@Override
	public int getTextID() {
		return R.id.text;
	}

	@Override
	public String[] getLabels() {
		// There are six labels. Index 3, Retail Buzz, pairs with the retail_buzz drawables rather
		// than a coloured button.
		return new String[] { "Find Us", "Directory", "Events", "Retail Buzz",
				"Contact Us", "Mobile Site" };
	}

	/**
	 * Thumbnail references associated with keys.
	 */
	@Override
	public Integer[] getThumbIDs() {
		return new Integer[] { R.drawable.button_green, R.drawable.button_red,
				R.drawable.button_violet, R.drawable.retail_buzz,
				R.drawable.button_orange, R.drawable.button_yellow };
	}

	@Override
	public Integer[] getThumbDownIDs() {
		return new Integer[] { R.drawable.button_green_on,
				R.drawable.button_red_on, R.drawable.button_violet_on,
				R.drawable.retail_buzz_on, R.drawable.button_orange_on,
				R.drawable.button_yellow_on };
	}
	
	// --------------------
	// END Abstract methods
	// --------------------

	/**
	 * @param c
	 *            The context the adapter works in.
	 */
	public GridItemAdapter(Context c) {
		super(c);
	}
}
