/*
 * Lays out a row of text tabs, each with a highlight line, one tab per title. Type 1 gives a grey
 * bar with equal-width tabs across w and full-width lines. Any other type gives a white bar with
 * 100 px tabs, short lines and brand-coloured text. Each tab is a sub-layout holding a text view
 * with id 1 and a line with id 2. A click clears every tab, highlights the clicked tab, records
 * its title and notifies the listener. Three specific titles also get a help button.
 */
package com.draverex.dailyreport.view;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;

import java.util.ArrayList;
import java.util.List;

public class TopTabView extends RelativeLayout {


	/**
	 * Both lists hold one entry per tab, in title order; the click handler walks them to clear
	 * every tab.
	 */
	private List<TextView> textViews;
	private List<View> lineViews;
	private TopTabViewOnClickListener listener;
	private String selectedTab;

	public TopTabView(SwipeActivity swipeActivity, List<String> subTabTitles,
			TopTabViewOnClickListener listener, String selectedTab, String brandColor, int w, int h) {
		// Convenience constructor that uses type 1.
		this(swipeActivity, 1, subTabTitles, listener, selectedTab, brandColor, w, h);
	}

	public TopTabView(SwipeActivity swipeActivity, int type, List<String> subTabTitles, TopTabViewOnClickListener listener,
			String selectedTab, String brandColor, int w, int h) {
		super(swipeActivity);
		this.listener = listener;
		this.selectedTab = selectedTab;
		textViews = new ArrayList<TextView>();
		lineViews = new ArrayList<View>();
		int textSize = 0;
		int color;
		if(type == 1){
			this.setBackgroundColor(Color.parseColor("#ECECEC"));
			textSize = PBUtil.getFontSize(20);
			color = Color.parseColor("#333333");
		}else {
			this.setBackgroundColor(Color.WHITE);
			textSize = PBUtil.getFontSize(15);
			color = Color.parseColor(brandColor);
		}
		
		int subW;
		if(type == 1){
			// For type 1, subTabTitles must be non-empty or this divides by zero; for example,
			// w=1000 with 3 tabs gives subW=333.
			subW = w/subTabTitles.size();
		}else{
			subW = 100;
		}
		
		for (int i = 0; i < subTabTitles.size(); i++) {
			RelativeLayout subTabView;
			// Each earlier tab gets width subW; the last tab gets w minus (n-1)*subW, e.g.
			// 1000-666=334, so the tabs reach w.
			if(i == subTabTitles.size()-1){
				subTabView = LayoutHelper.getRelativeLayout(swipeActivity, subW*i, 0, w-(subTabTitles.size()-1)*subW, h);
			}else{
				subTabView = LayoutHelper.getRelativeLayout(swipeActivity, subW*i, 0, subW, h);
			}
			this.addView(subTabView);
			final TextView textView = LayoutHelper.createTextView(swipeActivity, 0, 0, -1, h, color, textSize);
			// The ids repeat in every tab, but the click handler searches only inside the clicked
			// sub-layout, so it finds that tab's own children.
			textView.setId(1);
			String tab = subTabTitles.get(i);
			// This title is displayed on two lines; at the type 1 font size it is also shrunk to
			// the scaled size 13.
			if(tab.equals("线下合计")){
				textView.setText("线下\n合计");
				textView.setLines(2);
				if(textSize == PBUtil.getFontSize(20)){
					textView.setTextSize(PBUtil.getFontSize(13));	
				}
			}else{
				if(tab.contains("\n")){
					// 第二行使用较小字号
					Spannable s = new SpannableString(tab);
					int  end= tab.indexOf("\n");
					// Both sizes are in dp; the part from the newline onward is 9 dp smaller than
					// the first line.
					s.setSpan(new AbsoluteSizeSpan(textSize,true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					s.setSpan(new AbsoluteSizeSpan(textSize-9,true), end, tab.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(s);
				}else{
					textView.setText(tab);
				}
			}
			
			textView.setGravity(Gravity.CENTER);
			
			View lineView;
			if(type == 1){
				lineView = LayoutHelper.createViewFromColor(swipeActivity, 0, h-6, -1, 6, Color.parseColor(brandColor));
			}else{
				lineView = LayoutHelper.createViewFromColor(swipeActivity, 30, h-6, 40, 6, Color.parseColor(brandColor));
			}
			
			lineView.setId(2);
			subTabView.addView(textView);
			subTabView.addView(lineView);
			// These three titles get size 17 text and a help button just right of the centred
			// title. For example, subW=360 and tagW=200 give cw=80, so the button starts at x=280.
			if(tab.equals("断码指数") || tab.equals("断码店分布") || tab.equals("断码商品")){
				textView.setTextSize(PBUtil.getFontSize(17));
				Button helpButton = new Button(swipeActivity);
				helpButton.setBackgroundResource(R.drawable.help);
				int tagW = PBUtil.getTextWidth(swipeActivity, tab, PBUtil.getFontSize(17));
				int cw = (subW - tagW)/2;
				int x = cw+tagW;
				BitmapFactory.Options dims = PBUtil.getImageDimensions(swipeActivity.getResources(),R.drawable.help);
				helpButton.setLayoutParams(LayoutHelper.getLTLayoutParams(x, (h-dims.outHeight)/2, dims.outWidth, dims.outHeight));
				// The help key prefixes the tab title with a fixed label.
				helpButton.setOnClickListener(swipeActivity.getHelpButtonOnClickListener("断码率-"+tab));
				subTabView.addView(helpButton);
			}
			// The initial highlight requires an exact title match; if no title matches, every tab
			// starts grey.
			if (selectedTab.equals(subTabTitles.get(i))) {
				textView.setTextColor(color);
				lineView.setVisibility(VISIBLE);// 显示高亮横线
			} else {
				textView.setTextColor(Color.parseColor("#999999"));
				lineView.setVisibility(INVISIBLE);// 隐藏高亮横线
			}

			subTabView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					for (TextView tv : textViews) {
						tv.setTextColor(Color.parseColor("#999999"));
					}
					// 清除所有高亮线
					for (View iv : lineViews) {
						iv.setVisibility(INVISIBLE);
					}
					TextView tv = (TextView) (v.findViewById(1));
					// The highlight uses the colour of the initial selection: #333333, or the brand
					// colour for type 2 tabs.
					tv.setTextColor(color);
					// 显示高亮线
					(v.findViewById(2)).setVisibility(VISIBLE);
					// Spans do not change the text, so for split titles this equals the original
					// title.
					TopTabView.this.selectedTab = tv.getText().toString();
					// Only this title's displayed text differs from its title, so it is mapped
					// back before it is stored and reported.
					if(TopTabView.this.selectedTab.equals("线下\n合计")){
						TopTabView.this.selectedTab = "线下合计";
						TopTabView.this.listener.onClick("线下合计");
					}else{
						TopTabView.this.listener.onClick(TopTabView.this.selectedTab);
					}
					
				}
			});
			textViews.add(textView);
			lineViews.add(lineView);
		}

	}



	/**
	 * Returns the last clicked tab's title, or the initial selection if no tab has been clicked.
	 */
	public String getSelectedTab() {
		return selectedTab;
	}

}
