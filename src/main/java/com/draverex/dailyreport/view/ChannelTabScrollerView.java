/*
 * Lays out channel tabs side by side in a horizontally scrolling strip. Tab widths are set so that
 * at most six fit in the given width, and any further tabs extend past it and scroll. The view
 * passes itself as each tab's listener, so every tap comes back through onClick. onClick leaves
 * only the tapped tab selected, then forwards it to the outer listener.
 */
package com.draverex.dailyreport.view;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.draverex.dailyreport.callback.ChannelTabViewOnClickListener;
import com.draverex.dailyreport.util.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelTabScrollerView extends HorizontalScrollView implements ChannelTabViewOnClickListener{
	private ChannelTabViewOnClickListener listener;
	private List<ChannelTabView> channelTabViewList;
	private String brand;

	public ChannelTabScrollerView(String brand, Context context,
			ChannelTabViewOnClickListener listener, String[] channelTabs, int width, int height, String selectedChannel) {
		super(context);
		
		this.brand = brand;
		this.listener = listener;
		this.channelTabViewList= new ArrayList<ChannelTabView>();
		
		//计算每个channelTabView的宽度
		int maxCount;
		if(channelTabs.length > 6)
		{
			maxCount = 6;
		}
		else
		{
			maxCount = channelTabs.length;
		}
		// channelTabs must be non-empty, because zero tabs makes this divide by zero. The last tab
		// takes the remainder. For example, a width of 605 with 8 channels gives 100 px tabs and a
		// last tab of 605 - 5 * 100 = 105, so the inner layout is 805 wide.
		final int channelTabWidth = width / maxCount;
		final int lastChannelTabWidth;
		if(maxCount <= 7)
		{
			lastChannelTabWidth = width - (maxCount - 1) * channelTabWidth;
		}
		else
		{
			lastChannelTabWidth = channelTabWidth;
		}
		
		RelativeLayout rl = new RelativeLayout(context);
		final int rlWidth = lastChannelTabWidth + (channelTabs.length  - 1) * channelTabWidth;
		rl.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, rlWidth, height));
		
		for(int i =0; i<channelTabs.length ; i++)
		{
			String channelTab = channelTabs[i];
			int tabWidth;
			if(i == channelTabs.length - 1)
			{
				tabWidth = lastChannelTabWidth;
			}
			else
			{
				tabWidth = channelTabWidth;
			}
			ChannelTabView tabView = new ChannelTabView(this.brand, context, this, channelTab, tabWidth, height);
			tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(i*channelTabWidth, 0, tabWidth, height));
			
			// With no selectedChannel, the first tab is selected. Otherwise every tab whose text
			// equals selectedChannel is selected, and if none match, no tab is.
			if(selectedChannel == null)
			{
				if(i == 0)
				{
					tabView.setSelected(true);
				}
				else
				{
					tabView.setSelected(false);
				}
				
			}
			else
			{
				if(selectedChannel.equals(channelTab))
				{
					tabView.setSelected(true);
				}
				else
				{
					tabView.setSelected(false);
				}
			}

			
			this.channelTabViewList.add(tabView);
			rl.addView(tabView);
		}
		
		addView(rl);
	}

	@Override
	public void onClick(ChannelTabView view) {
		for(ChannelTabView channelTabView : channelTabViewList)
		{
			channelTabView.setSelected(false);
		}
		
		view.setSelected(true);
		
		listener.onClick(view);
	}
}
