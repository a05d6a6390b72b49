/*
 * Lists a brand's favorite stores on top of the inherited rank screen and lets the user pick
 * stores to compare. A custom header bar holds a search shortcut and a compare toggle. The
 * inherited compare flag decides what a tap on a row's button does: it either requests the
 * opposite favorite state through StoreRequest or flips the store's selected mark. Once more than
 * one selected favorite exists, a begin button appears. Begin saves the selection in the
 * application and opens StoreCompareKPIActivity, which reads the stores back from there.
 */
package com.draverex.dailyreport.activity.store;

import android.content.Intent;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.StoreRank;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.StoreRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreFavoriteActivity extends StoreRankActivity {

	private TextView compareButton;
	private TextView beginButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		index = ViewType.STORE_FAVORITE_VIEW;
	}

	@Override
	protected RelativeLayout createDailyView(final int iconResid,
			final String label) {
		final int labelFontSize = PBUtil.getFontSize(14);
		// The left icon takes its size from tab_brand's dimensions rather than from iconResid. The
		// label starts at a fixed x of 120 with width 400.
		Options options = PBUtil.getImageDimensions(getResources(), R.drawable.tab_brand);
		int imageHeight = options.outHeight;
		int brandImageWidth = options.outWidth;
		int dailyViewHeight = getDailyViewHeight();
		RelativeLayout dailyView = LayoutHelper.getRelativeLayout(this, 0, 0,-1, dailyViewHeight);
		dailyView.setBackgroundColor(getBrandColor());
		ImageView dailyImage = new ImageView(this);
		dailyImage.setBackgroundResource(iconResid);
		LayoutParams layoutParams = LayoutHelper.getLTLayoutParams(0, 0, brandImageWidth, imageHeight);
		dailyImage.setLayoutParams(layoutParams);
		TextView dailyLabel = new TextView(this);
		int leftMargin = 120;
		LayoutParams lp1 = LayoutHelper.getLTLayoutParams(leftMargin, 0, 400, imageHeight);
		dailyLabel.setLayoutParams(lp1);
		dailyLabel.setTextColor(Color.WHITE);
		dailyLabel.setTextSize(labelFontSize);
		dailyLabel.setText(label);
		dailyLabel.setGravity(Gravity.CENTER_VERTICAL);
		dailyLabel.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		// The search button starts right after the label's measured text width, e.g. a 90px label
		// places it at x = 210.
		int leftMargin2 = leftMargin + dailyLabel.getMeasuredWidth();
		Options searchImageOptions = PBUtil.getImageDimensions(getResources(), R.drawable.search);
		int searchImageHeight = searchImageOptions.outHeight;
		int searchImageWidth = searchImageOptions.outWidth;
		Button searchButton = new Button(this);
		LayoutParams searchImageLP = LayoutHelper.getLTLayoutParams(leftMargin2, (dailyViewHeight-searchImageHeight)/2, searchImageWidth, searchImageHeight);
		searchButton.setLayoutParams(searchImageLP);
		searchButton.setBackgroundResource(R.drawable.search);
		searchButton.setGravity(Gravity.CENTER);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreFavoriteActivity.this, StoreSearchActivity.class);
				intent.putExtra("brand", brand);
				startActivity(intent);
			}
		});
		compareButton = new TextView(this);
		compareButton.setText("对比");
		compareButton.setTextColor(Color.WHITE);
		compareButton.setTextSize(labelFontSize);
		compareButton.setGravity(Gravity.CENTER);
		compareButton.measure(LinearLayout.LayoutParams.WRAP_CONTENT, dailyViewHeight);
		// Right-aligned: x = screen width - 60 - text width, and width = text width + 30, so the
		// right edge sits 30px from the screen edge. For example, 1080 and 80 give x 940 and width
		// 110.
		LayoutParams compareButtonLP = LayoutHelper.getLTLayoutParams(getScreenWidth() - 60 - compareButton.getMeasuredWidth(), 0, compareButton.getMeasuredWidth()+30, dailyViewHeight);
		compareButton.setLayoutParams(compareButtonLP);
		compareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onCompareButtonClick(v);
			}
		});
		beginButton = new TextView(this);
		beginButton.setText("开始");
		beginButton.setTextColor(Color.WHITE);
		beginButton.setTextSize(labelFontSize);
		beginButton.setGravity(Gravity.CENTER);
		beginButton.measure(LinearLayout.LayoutParams.WRAP_CONTENT, dailyViewHeight);
		LayoutParams beginButtonLP = LayoutHelper.getLTLayoutParams(getScreenWidth() - 60 - beginButton.getMeasuredWidth(), 0, beginButton.getMeasuredWidth()+30, dailyViewHeight);
		beginButton.setLayoutParams(beginButtonLP);
		// Begin shares the compare button's slot and stays hidden until onClick finds more than
		// one selected store; compare then moves 100px further left.
		beginButton.setVisibility(View.GONE);
		beginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBeginButtonClick(v);
			}
		});
		dailyView.addView(dailyImage);
		dailyView.addView(dailyLabel);
		dailyView.addView(searchButton);
		dailyView.addView(compareButton);
		dailyView.addView(beginButton);
		return dailyView;
	}

	@Override
	public void onClick(TableCell cell, Button btn) {
		Store store = (Store) cell.getRefObj();
		if (!compare) {
			// Outside compare mode the tap requests the opposite favorite state; success then
			// redraws the current tab.
			StoreRequest.changeFavoriteStore(store, !store.isFavorite(), btn, this);
		}else{
			// The cell's icon decides the current selection state. Store.selected, the cell icon
			// and the button background are flipped together so they stay in agreement.
			if(cell.getImageResid()==R.drawable.unselect){
				store.setSelected(true);
				cell.setImageResid(R.drawable.select);
				btn.setBackgroundResource(R.drawable.select);
			}else{
				store.setSelected(false);
				cell.setImageResid(R.drawable.unselect);
				btn.setBackgroundResource(R.drawable.unselect);
			}
			List<Store> selectedStores = getSelectedStores();
			// Re-measured at the bar's height before its x is computed. The x depends on whether
			// begin needs the right-hand slot.
			compareButton.measure(LinearLayout.LayoutParams.WRAP_CONTENT, compareButton.getLayoutParams().height);
			if (selectedStores.size() > 1) {
				compareButton.setLayoutParams(LayoutHelper.getLTLayoutParams(getScreenWidth() - 160 - compareButton.getMeasuredWidth(), 0 , compareButton.getMeasuredWidth()+30, compareButton.getLayoutParams().height));
				beginButton.setVisibility(View.VISIBLE);
			}else{
				compareButton.setLayoutParams(LayoutHelper.getLTLayoutParams(getScreenWidth() - 60 - compareButton.getMeasuredWidth(), 0 , compareButton.getMeasuredWidth()+30, compareButton.getLayoutParams().height));
				beginButton.setVisibility(View.GONE);
			}
		}
	}
	
	protected List<Store> getSelectedStores() {
		StoreRank storeRank = storeRankMap.get(selectedTab);
		List<Store> stores = null;
		// Follows the inherited order field, so the result, and with it the compare screen's
		// column order, matches the shown ranking: desc uses getRanks, any other value
		// getReverseRanks.
		if(order.equals("desc")){
			stores = storeRank.getRanks();
		}else{
			stores = storeRank.getReverseRanks();
		}
		List<Store> result = new ArrayList<Store>();
		for(Store store : stores){
			// A store counts only while it is both selected and still a favorite.
			if(store.isSelected() && store.isFavorite()){
				result.add(store);
			}
		}
		return result;
	}
	
	private void onCompareButtonClick(View v){
		compare = !compare;
		// Entering compare mode only changes the label, since begin appears later from row taps.
		// Leaving it resets the label, re-measures, moves compare back to the right-hand slot and
		// hides begin.
		if(compare){//点击【对比】进入对比状态
			compareButton.setText("取消");
		}else{//点击【取消】
			compareButton.setText("对比");
			compareButton.measure(LinearLayout.LayoutParams.WRAP_CONTENT, compareButton.getLayoutParams().height);
			compareButton.setLayoutParams(LayoutHelper.getLTLayoutParams(getScreenWidth() - 60 - compareButton.getMeasuredWidth(), 0, compareButton.getMeasuredWidth()+30, compareButton.getLayoutParams().height));
			beginButton.setVisibility(View.GONE);
		}
		updateTable(selectedTab);
	}
	
	private void onBeginButtonClick(View v){
		List<Store> selectedStores = getSelectedStores();
		// Begin is shown only when more than one store is selected, so this caps a comparison at
		// three. A larger selection shows an alert and leaves the compare list untouched.
		if (selectedStores.size() > 3) {
			alertMessage("最多只能选择三个店铺进行比较");
			return;
		}else{
			// The compare screen reads this list through getCompareStores, so it is set before
			// that activity starts.
			getPBApplication().setCompareStores(selectedStores);
			Intent intent = new Intent(this, StoreCompareKPIActivity.class);
			intent.putExtra("brand",brand);
			startActivity(intent);
		}
	}
	
	@Override
	protected boolean hideNonFavorite() {
		return true;
	}
	
	@Override
	protected void loadDailyView() {
		dailyView = createDailyView(R.drawable.tab_store_favorite, "关注的店");
		contentView.addView(dailyView);
		showIndicatorView();
		// This activity is the callback; success hides the indicator shown just above.
		StoreRequest.load(brand, dateType, 1, true, this);
	}
	
	@Override
	public void success(String url,Object data) {
		// The base handler runs first. A favorite change then redraws the current tab, and the
		// loading indicator is hidden after any successful request.
		super.success(url,data);
		if(url.equals("/changeFavoriteStore.do")){
			updateTable(selectedTab);//刷新当前tab
		}
		hideIndicatorView();
	}
}
