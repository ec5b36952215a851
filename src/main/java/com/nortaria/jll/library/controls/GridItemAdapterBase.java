/*
 * Fills a grid of MainMenuCellItem cells from subclass-supplied arrays of labels, normal
 * thumbnails and pressed thumbnails, all indexed by position. Item selection is disabled, so each
 * newly inflated cell gets its own listeners. A touch listener swaps the cell's image children
 * between pressed and normal thumbnails, and a click listener passes the cell to
 * MainBase.gridItemRouteClick. The activity field must hold a MainBase before getView first
 * inflates a cell, because the click listener captures it at that point.
 */
package com.nortaria.jll.library.controls;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaria.jll.library.MainBase;

public class GridItemAdapterBase extends BaseAdapter {

    protected LayoutInflater mLayoutInflater;
    /**
     * Read only when a cell is first inflated; changing it later does not change where existing
     * cells send clicks.
     */
    public Activity activity;
    
    public int getMainMenuCellItemID() {
		new Exception("Error: must override getter");
		return -1;
	}

	public int getImageViewID() {
		new Exception("Error: must override getter");
		return -1;
	}

	public int getTextID() {
		new Exception("Error: must override getter");
		return -1;
	}
    
    public GridItemAdapterBase(Context c){
        mLayoutInflater = LayoutInflater.from(c);
    }
    
    public String [] getLabels() {
		new Exception("Error: must override getter");
		return null;
    }
    
    //this will be overriden when the adapter is instantiated
    public Integer [] getThumbIDs() {
		new Exception("Error: must override getter");
		return null;
    }

    //this will be overriden when the adapter is instantiated
    public Integer [] getThumbDownIDs() {
		new Exception("Error: must override getter");
		return null;
    }

    /**
     * The cell count follows getThumbIDs, so getLabels and getThumbDownIDs need at least as many
     * entries.
     */
    @Override
    public int getCount() {
        return getThumbIDs().length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Both return false so the grid does not treat cells as selectable items; clicks arrive
     * through each cell's own listener instead.
     */
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return false;
    }

    /**
     * Kept in the cell's tag so recycled cells skip the findViewById lookups.
     */
    static class ViewHolder
    {
        ImageView mImageView;
        TextView mTextView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mVHolder;
        // The layout from getMainMenuCellItemID must have a MainMenuCellItem root, or these casts
        // fail.
        MainMenuCellItem menuItem = (MainMenuCellItem) convertView;
        if(menuItem == null)
        {
        	menuItem = (MainMenuCellItem) mLayoutInflater.inflate(getMainMenuCellItemID(), null);
        	
            mVHolder = new ViewHolder();
            mVHolder.mImageView = (ImageView)menuItem.findViewById(getImageViewID());
            mVHolder.mTextView = (TextView)menuItem.findViewById(getTextID());
            mVHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            
            menuItem.setTag(mVHolder);
            
			menuItem.setOnTouchListener(new View.OnTouchListener() {
			    public boolean onTouch(View v, MotionEvent event) {
					
					// position is read when the event arrives, so a recycled cell shows the
					// pressed image of the item it currently holds.
					MainMenuCellItem menuItem = (MainMenuCellItem) v;
					
					for (int i=0; i < menuItem.getChildCount(); i++)
					{
						if (menuItem.getChildAt(i) instanceof ImageView)
						{
					    	ImageView iv = (ImageView) menuItem.getChildAt(i);
							
			                int eventaction = event.getAction();
			                switch (eventaction) {
			                  case MotionEvent.ACTION_DOWN: 
			                    // finger touches the screen
			                    iv.setImageResource(getThumbDownIDs()[menuItem.position]);
			                    break;
			
			                case MotionEvent.ACTION_MOVE:
			                    // finger moves on the screen
			                    break;
			
			                case MotionEvent.ACTION_CANCEL: 
			                case MotionEvent.ACTION_UP: 
			                    // finger leaves the screen
			                	iv.setImageResource(getThumbIDs()[menuItem.position]);
			                    break;
			                }					    		
					}
					}
					
					// Returning false lets the touch reach the cell's default handling, so the
					// click listener still fires.
					return false;
			    }
			});
            final MainBase targetActivity = (MainBase) activity;
			menuItem.setOnClickListener(new View.OnClickListener() {
		    	@Override
		        public void onClick(View v) {
		    		targetActivity.gridItemRouteClick(v);
		        }
		    });
            
        }
        else
        {
            mVHolder = (ViewHolder) menuItem.getTag();
        }
        
        // Set on every bind, fresh or recycled, because the touch listener indexes the thumbnail
        // arrays with it.
        menuItem.position = position;

        mVHolder.mImageView.setImageResource(getThumbIDs()[position]);
        mVHolder.mTextView.setText(getLabels()[position]);
        
        return menuItem;
    }
}
