/*
 * Shows one channel name as white text on a rounded pill inside a colored tab. The colors are red
 * when brand equals 电商 and grey for any other brand. Selection changes only the pill color and the
 * text size. When unselected, the pill matches the tab background and blends in; when selected, it
 * takes a darker shade and the text grows by 2. The constructor never calls setSelected, so the
 * owner must, as ChannelTabScrollerView does.
 */
package com.draverex.dailyreport.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.callback.ChannelTabViewOnClickListener;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;

public class ChannelTabView extends RelativeLayout {
	private String brand;
	private ChannelTabViewOnClickListener listener;
	private String channel;
	private TextView textView;
	private GradientDrawable drawable;
	private boolean selected;

	public ChannelTabView(String brand, Context context,
			ChannelTabViewOnClickListener listener, String channel, int width,
			int height) {
		super(context);

		this.brand = brand;
		// brand must be non-null, because equals is called on it here and again in setSelected.
		if(this.brand.equals("电商"))
		{
			this.setBackgroundColor(Color.parseColor("#ab1010"));
		}
		else
		{
			this.setBackgroundColor(Color.parseColor("#8e8989"));
		}
		this.listener = listener;
		this.channel = channel;

		textView = new TextView(context);
		textView.setText(channel);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		// Insets the pill 5 px on the left and right and 10 px on the top and bottom.
		RelativeLayout.LayoutParams textLP = LayoutHelper.getLTLayoutParams(5,
				10, width - 10, height - 20);
		textView.setLayoutParams(textLP);

		drawable = new GradientDrawable();
		drawable.setCornerRadius(18);
		textView.setBackground(drawable);
		
		addView(textView);

		setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(ChannelTabView.this);
			}
		});
	}

	public boolean isSelected() {
		return selected;
	}
	
	public String getChannel() {
		return channel;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;

		int labelFontSize = PBUtil.getFontSize(13);
		
		if (selected) {
			textView.setTextSize(labelFontSize + 2);
			
			if(this.brand.equals("电商"))
			{
				drawable.setColor(Color.parseColor("#8c0909"));
			}
			else
			{
				drawable.setColor(Color.parseColor("#585656"));
				
			}
		} else {
			textView.setTextSize(labelFontSize);
			
			if(this.brand.equals("电商"))
			{
				drawable.setColor(Color.parseColor("#ab1010"));
			}
			else
			{
				drawable.setColor(Color.parseColor("#8e8989"));
				
			}
		}
	}
}
