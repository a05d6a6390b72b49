/*
 * Builds a row of equal-width text tabs along the bottom. The selected tab shows white text over a
 * brand-colored shape, with a small pointer rising from its top edge. Each tab is a RelativeLayout
 * holding a TextView with id 1, and both are kept in parallel lists. A tap restyles every tab as
 * unselected, styles the tapped one as selected, stores its text in selectedTab and passes that
 * text to the listener.
 */
package com.draverex.dailyreport.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.callback.BottomTabViewOnClickListener;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomTabView extends RelativeLayout{
	private BottomTabViewOnClickListener listener;
	private String selectedTab;
	/**
	 * Height in pixels of the strip above each label. The label starts at this y, and the selected
	 * shape's pointer is drawn inside this strip.
	 */
	private int backgroundYOffset = 18;
	private List<TextView> textViews;
	private List<RelativeLayout> tabViews;
	
	public BottomTabView(SwipeActivity swipeActivity, List<String> tabs,
			BottomTabViewOnClickListener listener, String selectedTab, final String brandColor, int width, int height) {
		super(swipeActivity);
		
		this.listener = listener;
		this.selectedTab = selectedTab;
		
		textViews = new ArrayList<TextView>();
		tabViews = new ArrayList<RelativeLayout>();
		
		final int tabFontSize = PBUtil.getFontSize(20);
		// Integer division, so an empty tab list divides by zero and throws ArithmeticException.
		final int tabWidth = width / tabs.size();
		
		for(int i =0; i<tabs.size(); i++)
		{
			RelativeLayout tabView;
			
			if (i == tabs.size() - 1) {
				// The last tab takes width minus (n - 1) * tabWidth, which holds the
				// integer-division remainder; every other tab takes plain tabWidth. Example:
				// width 100 with 3 tabs gives 33 wide for the first two, 34 for the last.
				tabView = LayoutHelper.getRelativeLayout(swipeActivity, i * tabWidth, 0, width - (tabs.size() - 1) * tabWidth , height);
			} else {
				tabView = LayoutHelper.getRelativeLayout(swipeActivity, i * tabWidth, 0, tabWidth, height);
			}
			
			// The setBackground calls below replace this color. The selected tab gets the drawn
			// bitmap and the others get null, so they stay grey only where their label covers
			// them.
			tabView.setBackgroundColor(Color.parseColor("#ECECEC"));
			
			addView(tabView);
			
			TextView textView = LayoutHelper.createTextView(swipeActivity, 0, backgroundYOffset, ViewGroup.LayoutParams.MATCH_PARENT, height - backgroundYOffset, Color.parseColor("#333333"), tabFontSize);
			// Every label shares id 1. The click handler finds the tapped tab's label with
			// v.findViewById(1), which searches only inside that tab.
			textView.setId(1);
			String tab = tabs.get(i);
			textView.setText(tab);
			textView.setGravity(Gravity.CENTER);
			tabView.addView(textView);
			
			// selectedTab must be non-null. If two tabs share its text, both start out styled as
			// selected.
			if (this.selectedTab.equals(tabs.get(i))) {
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundColor(Color.TRANSPARENT);
				tabView.setBackground(new BitmapDrawable(getResources(), drawBottomTab(brandColor, tabView.getLayoutParams().width, height)));
			} else {
				textView.setTextColor(Color.parseColor("#999999"));
				textView.setBackgroundColor(Color.parseColor("#ECECEC"));
				tabView.setBackground(null);
			}
			
			tabView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					for (TextView tv : textViews) {
						tv.setTextColor(Color.parseColor("#999999"));
						tv.setBackgroundColor(Color.parseColor("#ECECEC"));
					}
					for (View view : tabViews) {
						view.setBackground(null);
					}
					
					TextView textView = (TextView)v.findViewById(1);
					textView.setTextColor(Color.WHITE);
					textView.setBackgroundColor(Color.TRANSPARENT);
					v.setBackground(new BitmapDrawable(getResources(), drawBottomTab(brandColor, v.getLayoutParams().width, height)));
					
					BottomTabView.this.selectedTab = textView.getText().toString();
					
					listener.onBottomTabClick(BottomTabView.this.selectedTab);
				}
			});
			
			textViews.add(textView);
			tabViews.add(tabView);
		}
	}
	
	/**
	 * Draws the selected-tab background as one filled path: the full width below
	 * backgroundYOffset, plus a triangle whose tip touches the top center. With a width of 120,
	 * the base runs from x 51 to x 69 at y 18, and the tip sits at (60, 0). color must be a string
	 * Color.parseColor accepts, or it throws IllegalArgumentException.
	 */
	private Bitmap drawBottomTab(String color, int width, int height)
	{	
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.drawColor(Color.TRANSPARENT);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor(color));
		paint.setAntiAlias(true); 
		
		Path path = new Path();
		path.moveTo(0, backgroundYOffset);
		path.lineTo(width / 2 - backgroundYOffset / 2, backgroundYOffset);
		path.lineTo(width / 2, 0);
		path.lineTo(width / 2 + backgroundYOffset / 2, backgroundYOffset);
		path.lineTo(width, backgroundYOffset);
		path.lineTo(width, height);
		path.lineTo(0, height);
		path.lineTo(0, backgroundYOffset);
		path.close(); 
		
		canvas.drawPath(path, paint);
		return bitmap;
	}

	public String getSelectedTab() {
		return selectedTab;
	}
}
