/*
 * Shows either newly opened or actually closed stores as flag markers on a map, with a two-tab bar
 * that switches between the two store lists and a panel along the bottom that counts markers per
 * channel. loadView builds the header and tabs, then calls updateMap, which replaces the map and
 * panel each time it runs. updateMap fills storeMap and channelCountMap. generateInfoView reads
 * the counts for the panel, and the marker click handler looks up the clicked store for
 * showInfoView. onClick stores the chosen tab in selectedTab before rebuilding, because
 * showInfoView picks its layout from selectedTab.
 */
package com.draverex.dailyreport.activity.store;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.TopTabView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoreMapActivity extends SwipeActivity implements
		TopTabViewOnClickListener {

	private MapView mapView = null;
	private View infoView = null;
	/**
	 * Stores that received a marker, keyed by store code; a repeated code keeps the last store,
	 * though each one still gets its own marker.
	 */
	private Map<String, Store> storeMap = new HashMap<String, Store>();
	/**
	 * Number of mapped stores per channel name, taken exactly as the store reports it, so 直营 and
	 * 自营 are counted under separate keys.
	 */
	private Map<String, Integer> channelCountMap = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields are set before super.onCreate, so they already hold the intent values
		// during any base-class setup that runs there.
		index = ViewType.STORE_MAP_VIEW;
		dateType = getIntent().getStringExtra("dateType");
		selectedTab = getIntent().getStringExtra("sumType");

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the MapView made by the latest updateMap call is held in the field, so that is the
		// one released here.
		mapView.onDestroy();
	}

	@Override
	protected void loadView() {
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_store_sum, "门店拓展-地图模式");
		contentView.addView(dailyView);

		List<String> tabs = new ArrayList<String>();
		tabs.add("新开");
		tabs.add("实闭");

		// Passing this as the listener routes tab taps to onClick with the tab's label.
		TopTabView tabView = new TopTabView(this, tabs, this, selectedTab,
				this.getBrandColorStr(), this.getScreenWidth(),
				this.getTopTabHeight());
		tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
				this.getDailyViewHeight(), ViewGroup.LayoutParams.MATCH_PARENT,
				this.getTopTabHeight()));
		contentView.addView(tabView);
		
		// The tab comes from the intent; any value other than 新开 shows the closed stores.
		this.updateMap(selectedTab);

	}
	
	/**
	 * Builds a fresh map each call, removing the previous map and summary panel first so repeated
	 * tab switches do not stack views.
	 */
	private void updateMap(String sumType) {
		if(mapView != null){
			contentView.removeView(mapView);
		}
		if(infoView != null){
			contentView.removeView(infoView);
		}
		BaiduMapOptions opts = new BaiduMapOptions();
		opts.rotateGesturesEnabled(false);
		mapView = new MapView(this, opts);
		mapView.showZoomControls(false);
		BaiduMap map = mapView.getMap();

		// The marker carries only a store code in its extra bundle, and this handler resolves it
		// through storeMap; returning false leaves the map's default marker handling in place.
		map.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				String storeCode = marker.getExtraInfo().getString("storeCode");
				Store store = storeMap.get(storeCode);
				showInfoView(store);
				return false;
			}
		});

		// Opens centred on 28°N, 104°E at zoom level 5.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(28, 104), 5);
		map.animateMapStatus(u);

		// Places the map below the header and tab bar. Its height is the content height minus both
		// of them, so it fills the rest of the screen.
		mapView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
				this.getTopTabHeight() + this.getDailyViewHeight(),
				ViewGroup.LayoutParams.MATCH_PARENT, this.getContentViewHeight()
						- this.getTopTabHeight() - this.getDailyViewHeight()));
		
		List<Store> stores = null;
		if(sumType.equals("新开")){
			stores = this.getPBApplication().getOpenStores();
		}else{
			stores = this.getPBApplication().getCloseStores();
		}
		

		// Cleared so that counts and lookups from the previously shown tab do not carry over.
		storeMap.clear();
		channelCountMap.clear();
		for (Store store : stores) {
			// Stores with no channel, or with a NaN or zero coordinate, get no marker and are not
			// counted. Double.equals treats NaN as equal to NaN, which is what makes the NaN
			// checks work.
			if (store.getChannel() == null || store.getChannel().length() == 0
					|| store.getLatitude().equals(Double.NaN)
					|| store.getLongitude().equals(Double.NaN)
					|| store.getLatitude() == 0 || store.getLongitude() == 0) {
				continue;
			}
			
			// Example: three 加盟 stores give put(1), then put(2), then put(3).
			Integer count = channelCountMap.get(store.getChannel());
			if(count == null){
				channelCountMap.put(store.getChannel(), 1);
			}else{
				channelCountMap.put(store.getChannel(), count + 1);
			}

			storeMap.put(store.getStoreCode(), store);
			LatLng point = new LatLng(store.getLatitude(),
					store.getLongitude());
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(this.getFlagResidForChannel(store
							.getChannel()));
			// The store code goes into the marker's extra bundle so the click handler can find the
			// store again.
			Bundle b = new Bundle();
			b.putString("storeCode", store.getStoreCode());
			OverlayOptions option = new MarkerOptions().extraInfo(b)
					.position(point).icon(bitmap);
			mapView.getMap().addOverlay(option);
		}

		// The map is added before the summary panel so that the panel is drawn on top of it.
		contentView.addView(mapView);

		infoView = this.generateInfoView();
		contentView.addView(infoView);
	}
	
	private View generateInfoView(){
		RelativeLayout infoView = new RelativeLayout(this);
		// With a left edge of 200 and a width of the screen minus 400, the panel leaves 200 on
		// each side.
		int width = this.getScreenWidth() - 400;
		infoView.setLayoutParams(LayoutHelper.getLTLayoutParams(200,
				this.getContentViewHeight() - 210, 
				width, 
				180));
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		gd.setCornerRadius(15);
		gd.setStroke(1, Color.WHITE);
		gd.setGradientType(GradientDrawable.RECTANGLE);
		infoView.setBackground(gd);
		
		int fontSize = PBUtil.getFontSize(18); 		//内容字体
		
		// Only these four channels, in this order, are listed; counts kept under any other name
		// are not shown.
		String[] channels = new String[]{
				"自营",
				"加盟",
				"联营",
				"分销"
		};
		
		List<String> clist = new ArrayList<String>();
		for(int i = 0; i < channels.length; i++){
			String channel = channels[i];
			Integer count = channelCountMap.get(channel);
			// Stores recorded under 直营 are shown as 自营 when no 自营 count exists.
			if(count == null && channel.equals("自营")){  //兼容目录中的名称
				count = channelCountMap.get("直营");
			}
			// Channels with no mapped stores are left out of the panel.
			if(count != null && count != 0){
				clist.add(channel);
			}
		}
		
		// More than two channels need two rows: the panel is 180 tall and sits 210 above the
		// bottom. Otherwise it has one 90-tall row at 120 above the bottom. This replaces the size
		// set when the panel was created.
		if(clist.size() > 2){
			infoView.setLayoutParams(LayoutHelper.getLTLayoutParams(200,
					this.getContentViewHeight() - 210, 
					width, 
					180));
		}else{
			infoView.setLayoutParams(LayoutHelper.getLTLayoutParams(200,
					this.getContentViewHeight() - 120, 
					width, 
					90));
		}
		
		// Entries fill a two-column grid: i % 2 picks the column and i ≥ 2 moves to the second row
		// at y 90. For example, with width 680, entry 1 starts at x 360 and is 300 wide.
		for(int i = 0; i < clist.size(); i++){
			String channel = clist.get(i);
			TextView tv;
			if(i < 2){
				tv = LayoutHelper.createTextView(this, 
						(i % 2) * width / 2 + 20, 
						0, 
						width / 2 - 40, 
						90, 
						this.getColorForChannel(channel), 
						fontSize);
			}else{
				tv = LayoutHelper.createTextView(this, 
					(i % 2) * width / 2 + 20, 
					90,
					width / 2 - 40, 
					90, 
					this.getColorForChannel(channel), 
					fontSize);
			}
			
			//写入文字
			
			Integer count = channelCountMap.get(channel);
			// Repeats the 直营 fallback so that the number shown matches the count used to select
			// the channel.
			if(count == null){
				if(channel.equals("自营")){  //兼容目录中的名称
					count = channelCountMap.get("直营");
				}
				if(count == null){
					count = 0;
				}
			}
			
			tv.setText(channel  + ":      " + count);
			infoView.addView(tv);
		}
		
		return infoView;
	}
	
	/**
	 * Closes any open bubble, then draws a card of 50-pixel text rows for the clicked store and
	 * shows it as an info window above its marker.
	 */
	private void showInfoView(final Store store) {
		mapView.getMap().hideInfoWindow();
		
		int fontSize = PBUtil.getFontSize(12); 		//内容字体

		RelativeLayout infoView = new RelativeLayout(this);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		gd.setCornerRadius(15);
		gd.setStroke(1, Color.WHITE);
		gd.setGradientType(GradientDrawable.RECTANGLE);
		infoView.setBackground(gd);
		
		// The closed-store card is 50 taller to fit its extra close-date row.
		if(selectedTab.equals("新开")){
			infoView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 
					0, 
					500, 
					250));
		}else{
			infoView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 
					0, 
					500, 
					300));
		}
		

		TextView storeNameView = LayoutHelper.createTextView(this, 
				30, 
				0, 
				500, 
				50, 
				Color.parseColor("#666666"), 
				fontSize);
		storeNameView.setText(store.getStoreName());
		storeNameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		infoView.addView(storeNameView);

		TextView storeTypeView = LayoutHelper.createTextView(this, 
				30, 
				50,
				500, 
				50, 
				Color.parseColor("#666666"), 
				fontSize);
		storeTypeView.setText(store.getStoreType() + " " + store.getChannel());
		storeTypeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		infoView.addView(storeTypeView);
		

		TextView areaView = LayoutHelper.createTextView(this, 
				30, 
				100, 
				500, 
				50, 
				Color.parseColor("#666666"), 
				fontSize);
		areaView.setText("营业面积:" + store.getPlanebis());
		areaView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		infoView.addView(areaView);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);

		TextView openDateView = LayoutHelper.createTextView(this, 
				30, 
				150, 
				500, 
				50, 
				Color.parseColor("#666666"), 
				fontSize);
		openDateView.setText("开店日期:" + sdf.format(store.getOpenDate()));
		openDateView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		infoView.addView(openDateView);
		
		// For closed stores, the close date takes row 200 and retail days moves down to 250; for
		// new stores, retail days sits at 200.
		if(selectedTab.equals("实闭")){
			TextView closeDateView = LayoutHelper.createTextView(this, 
					30, 
					200, 
					500, 
					50, 
					Color.parseColor("#666666"), 
					fontSize);
			closeDateView.setText("关店日期:" + sdf.format(store.getCloseDate()));
			closeDateView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			infoView.addView(closeDateView);
			
			
			TextView retailDaysView = LayoutHelper.createTextView(this, 
					30, 
					250, 
					500, 
					50, 
					Color.parseColor("#666666"), 
					fontSize);
			retailDaysView.setText("零售天数:" + store.getRetailDays());
			
			retailDaysView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			infoView.addView(retailDaysView);
		}else{
			
			TextView retailDaysView = LayoutHelper.createTextView(this, 
					30, 
					200, 
					500, 
					50, 
					Color.parseColor("#666666"), 
					fontSize);
			retailDaysView.setText("零售天数:" + store.getRetailDays());
			
			retailDaysView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			infoView.addView(retailDaysView);
		}
		
		
		// Converts 40 dp to pixels, rounded to the nearest pixel; it is passed negated so the
		// bubble sits above the marker instead of on it.
		int yOffset = (int) (TypedValue.applyDimension(
		          TypedValue.COMPLEX_UNIT_DIP, 40, getResources()
		                  .getDisplayMetrics()) + 0.5f);

		// The card is turned into a bitmap, so its TextViews are not live views on the map;
		// tapping the bubble closes it.
		mapView.getMap().showInfoWindow(
				new InfoWindow(BitmapDescriptorFactory.fromView(infoView), 
						new LatLng(store.getLatitude(), store.getLongitude()), 
						-yOffset, 
						new OnInfoWindowClickListener(){
						@Override
						public void onInfoWindowClick() {
							mapView.getMap().hideInfoWindow();
						}
				}));
	}

	@Override
	public void onClick(String tab) {
		// Set before rebuilding, because showInfoView reads selectedTab to choose the card layout.
		selectedTab = tab;
		this.updateMap(tab);
	}

	@Override
	protected void backAction() {
		this.finish();
	}
	
	private int getColorForChannel(String channel){
		// Text colour for a channel name; any unknown name, including 直营, gets the same colour as
		// 自营.
		return channel.equals("自营") ? Color.parseColor("#eb4922") : 
			(channel.equals("加盟") ? Color.parseColor("#22beeb") :
				(channel.equals("联营") ? Color.parseColor("#09cba4") : 
					(channel.equals("分销") ? Color.parseColor("#e57ab1") : Color.parseColor("#eb4922"))));
	}
	
	private int getFlagResidForChannel(String channel){
		// Marker flag for a channel, using the same mapping as the colours, with the red flag for
		// unknown names.
		return channel.equals("自营") ? R.drawable.flagred : 
			(channel.equals("加盟") ? R.drawable.flagblue :
				(channel.equals("联营") ? R.drawable.flaggreen : 
					(channel.equals("分销") ? R.drawable.flagpink : R.drawable.flagred)));
	}
}
