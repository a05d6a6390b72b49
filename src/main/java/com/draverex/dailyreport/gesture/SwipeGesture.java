/*
 * Turns touch gestures into report navigation. A tap is recorded and forwarded to an optional
 * TableView, and a fling sets either the previous or the next flag. Those flags stay as they are
 * until another fling or a setter changes them. doSwipe reads them to open the neighbouring view
 * for the index and brand given at construction.
 */
package com.draverex.dailyreport.gesture;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.activity.product.ProductActivity;
import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.view.TableView;

import java.util.List;

public class SwipeGesture extends GestureDetector.SimpleOnGestureListener {

	/**
	 * True after a single tap and set back to false at the start of every fling, so it tells
	 * whether the latest gesture was a tap.
	 */
	private boolean tap;

	/**
	 * A swipe must move more than 120 pixels sideways, drift at most 250 pixels vertically and
	 * reach a horizontal speed above 200 pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * After a fling, at most one of these two flags is true; doSwipe acts on them.
	 */
	private boolean previous = false;
	private boolean next = false;

	private SwipeActivity activity;
	private ViewType index;
	private String brand;
	private TableView tableView;
	
	public SwipeGesture() {
	
	}
	public SwipeGesture(SwipeActivity activity, ViewType index, String brand) {
		this.activity = activity;
		this.index = index;
		this.brand = brand;
	}

	public SwipeGesture(SwipeActivity activity, ViewType index, String brand, TableView tableView) {
		this.activity = activity;
		this.index = index;
		this.brand = brand;
		this.tableView = tableView;
	}
	
	
	/**
	 * Only the four-argument constructor sets tableView, so only gestures built with it click a
	 * table row at the tap's y position.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		tap = true;
		if (tableView != null) {
			float y = e.getY();
			tableView.clickRowAtY(y);
		}
		return true;
    }

	public boolean isTap() {
		return tap;
	}

	public void setTap(boolean tap) {
		this.tap = tap;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {  
        	tap = false;
        	
        	// A fling that drifts too far vertically is rejected before the horizontal checks and
        	// leaves both flags unchanged.
        	if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)  
                return false;  
                // right to left swipe  
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Right to left counts as next: moving from x 400 to x 250 covers 150 pixels,
                // which is above 120, so a fling at 300 pixels per second qualifies.
                previous = false;
            	next = true;
            	return true;
            }  
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            	// The same distance and speed from left to right counts as previous.
            	previous = true;
            	next = false;
            	return true;
            }
 
			// A fling that is too short or too slow clears both flags, so a later doSwipe does
			// nothing.
			previous = false;
			next = false;
        } catch (Exception e) {
        	
        }  
		return false;
	}

	
    /**
     * Does nothing in real-time mode. Otherwise a ProductActivity is first told to swipe. After
     * that, any activity starts the first neighbouring view from the user's page, passing the same
     * brand and that view's index.
     */
    public void doSwipe() {
    	
    	if (activity.getPBApplication().isRealTime()) {
    		return;
    	}
    	
    	if (activity instanceof ProductActivity) {
    		ProductActivity pa = (ProductActivity)activity;
        	if (this.next) {
        		pa.swipeRight();
        	} else if (this.previous) {
        		pa.swipeLeft();
        	}
    	}
    	
    	if (this.next) {
    		// A null list means no neighbour exists in that direction, and no navigation happens.
    		List<ViewType> vtl = PBApplication.getInstance().getCurrentUser().getPage().getNextViews(index, this.brand);
    		if (vtl != null) {
    			Intent intent = new Intent(activity, vtl.get(0).getClazz());
    			intent.putExtra("brand", this.brand);
    			intent.putExtra("index", vtl.get(0).getIndex());
    			activity.startActivity(intent);
    			activity.overridePendingTransition(R.anim.slide_in_right,  R.anim.slide_out_left);
    		}
    	} else if (this.previous) {
    		List<ViewType> vtl = PBApplication.getInstance().getCurrentUser().getPage().getPreviousViews(index, this.brand);
    		if (vtl != null) {
    			Intent intent = new Intent(activity, vtl.get(0).getClazz());
    			intent.putExtra("brand", this.brand);
    			intent.putExtra("index", vtl.get(0).getIndex());
    			activity.startActivity(intent);
    			// Previous uses the platform's built-in slide animations, so the screen moves in
    			// the opposite direction from next.
    			activity.overridePendingTransition(android.R.anim.slide_in_left,  android.R.anim.slide_out_right);
    		}
    	}
    	
	}

	public boolean isPrevious() {
		return previous;
	}

	public void setPrevious(boolean previous) {
		this.previous = previous;
	}

	public boolean isNext() {
		return next;
	}

	public void setNext(boolean next) {
		this.next = next;
	}


}
