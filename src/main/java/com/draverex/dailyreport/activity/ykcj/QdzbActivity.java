/*
 * Shows a channel-share chart in a WebView, optionally under a strip of channel tabs. loadView
 * adds the header and WebView and starts CdsfRequest; success collects the distinct "pp" values
 * from the returned JSON, selects the first, rebuilds the tab strip and draws the chart. Tapping a
 * tab only changes channel and redraws from the cached cdsf, while changePeriod requests fresh
 * data. updateChart reads cdsf and channel as success left them.
 */
package com.draverex.dailyreport.activity.ykcj;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Cdsf;
import com.draverex.dailyreport.callback.ChannelTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.CdsfRequest;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.ChannelTabScrollerView;
import com.draverex.dailyreport.view.ChannelTabView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QdzbActivity extends SwipeActivity implements HttpCallback,ChannelTabViewOnClickListener {
    /**
     * Currently selected "pp" value; updateChart keeps only JSON entries that match it.
     */
    private String channel;
	private Cdsf cdsf;
	private WebView webView;
	private ChannelTabScrollerView channelTabScroller;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        this.index=ViewType.QDZB_VIEW;
        this.dateType=this.getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override 
	protected void loadView() {
        super.loadView();        
        dailyView=this.createDailyView(R.drawable.tab_qdzb, "渠道占比");
        contentView.addView(dailyView);
        webView=this.getWebView();
		// The WebView starts below the header and the tab strip and takes the rest of the content
		// height; when the strip height is 0 it sits right under the header.
		int top=getDailyViewHeight()+getChannelTabHeight();
		webView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, top, LayoutParams.MATCH_PARENT, this.getContentViewHeight()-top));
		contentView.addView(webView);
		CdsfRequest.load(brand, dateType, "渠道占比", this);		
	}

	@Override
	public void onClick(ChannelTabView channelTabView) {
		channel=channelTabView.getChannel();
		updateChart();
	}
	
	/**
	 * Filters the data provider to the current channel, sums "qty" over the matches, and
	 * substitutes the total, unit and filtered array into the qdzb.html asset's placeholders.
	 */
	private void updateChart(){
		String dataProvider=cdsf.getChannelDataProvider();
		double nowAmount=0.0;
		String unit=null;
	    JSONArray jsonArray=new JSONArray();
		try {
			JSONArray oldArray=new JSONArray(dataProvider);
			for (int i = 0; i < oldArray.length(); i++) {
				JSONObject jsObj = oldArray.getJSONObject(i);
				String channelt=jsObj.getString("pp");
				if(channel.equals(channelt)){
					jsonArray.put(jsObj);
					nowAmount+=jsObj.optDouble("qty");
					// Unit comes from the last matching entry; earlier matches are overwritten.
					unit=jsObj.getString("unit");
				}
			}
		} catch (Exception e) {
		    Log.e("DRAVEREX", e.getMessage());
		}
		// Scale defaults to Constants.WAN and switches to Constants.YI only for that unit string;
		// nowAmount is multiplied by it before being formatted.
		double d=Constants.WAN;
		if(unit.equals("亿元")){
			d=Constants.YI;
		}
		String chartStr=getAssetFileContent("qdzb.html");
		chartStr=chartStr.replace("$total", PBUtil.getAmountTextForAmountValue(nowAmount*d,d));
		chartStr=chartStr.replace("$unit",unit);
		chartStr=chartStr.replace("$dataProvider", jsonArray.toString());
		// The assets base URL lets the page load resources relative to that folder.
		webView.loadDataWithBaseURL("file:///android_asset/", chartStr, "text/html", "UTF-8", null);
		
	}

	@Override
	public void success(String url, Object data) {
		cdsf=(Cdsf)data;
	    String dataProvider=cdsf.getChannelDataProvider();
	    try {
			JSONArray jsonArray=new JSONArray(dataProvider);
			List<String> channels = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsObj = jsonArray.getJSONObject(i);
				String chn=jsObj.getString("pp");
				// Drops duplicates while keeping first-seen order, so tabs appear in the order
				// channels first occur in the data.
				if((!channels.contains(chn))){
					channels.add(chn);
				}
			}
			String[] chns = new String[channels.size()];
			for (int i = 0; i < channels.size(); i++) {
				chns[i] = channels.get(i);
			}
			// Selection resets to the first channel on each load; with no channels, channel keeps
			// its earlier value.
			if(chns.length>0){
				this.channel=chns[0];
			}
		    // The old strip is removed before the new one is added so reloads don't stack strips.
		    contentView.removeView(channelTabScroller);
		    channelTabScroller = new ChannelTabScrollerView(brand,this, this,chns, this.getScreenWidth(),getChannelTabHeight(),this.channel);
			channelTabScroller.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), getScreenWidth(), getChannelTabHeight()));
			contentView.addView(channelTabScroller);
			
			
		} catch (Exception e) {
		    Log.e("DRAVEREX", e.getMessage());
		}	
	    // Drawn after the strip is rebuilt so the chart matches the selected tab.
	    updateChart();
	}
	
	@Override
	public void failure(String url, int errorCode, String errorMessage) {
		
	}
	
	private int getChannelTabHeight(){
		// Only those two brand values get a tab strip; for any other the height is 0, which
		// collapses the strip and moves the WebView up.
		return brand.equals("电商")||brand.equals("集合店")?120:0;
	}
	
	@Override
    protected void changePeriod(){
    	super.changePeriod();
    	// The current tab strip stays until success replaces it.
    	CdsfRequest.load(brand, dateType, "渠道占比", this);	
    }
}
