package com.draverex.dailyreport.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that holds the object it shows, such as a table row's index.
 */
public class ObjectRelativeLayout extends RelativeLayout {

	/**
	 * Set once at construction and never replaced. It may be null.
	 */
	private final Object object;

	public ObjectRelativeLayout(Context context, Object object) {
		super(context);
		this.object = object;
	}
}
