/*
 * Shows a per-store customer-count screen: a summary strip above a ranked five-column table.
 * loadView adds the header and progress indicator and starts KlfxRequest; success keeps the
 * returned Klfx, resets the sort to descending and calls updateStores, which rebuilds both the
 * strip and the table from the store list it is given. Clicking the sortable customer-count header
 * flips the order field and redraws from the already fetched ascending or descending list without
 * a new request, while changePeriod fetches again for the new dateType. The order field is set
 * before updateStores runs because the header built there displays it.
 */
package com.draverex.dailyreport.activity.ykcj;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Klfx;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.callback.TableHeaderOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.KlfxRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.List;

public class KlfxActivity extends SwipeActivity implements HttpCallback,TableHeaderOnClickListener {
	private RelativeLayout infoView;
	/**
	 * Current sort direction of the customer-count column, "desc" or "asc"; it is handed to that
	 * header on each rebuild and compared in onClick.
	 */
	private String order="desc";
	/**
	 * Last loaded result; onClick reads its two pre-sorted lists instead of sorting locally.
	 */
	private Klfx klfx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        this.index=ViewType.KLFX_VIEW;
        this.dateType=this.getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override 
	protected void loadView() {
        super.loadView();
        dailyView=this.createDailyView(R.drawable.tab_klfx, "客流分析");
        contentView.addView(dailyView);
        this.showIndicatorView();
        // Data arrives later through success, which hides the indicator shown just above.
        KlfxRequest.load(brand,dateType,this);
	}
	
	/**
	 * Replaces the summary strip and table with ones built from stores in the order given; that
	 * order alone decides the rank column.
	 */
	private void updateStores(List<Store> stores){
        // Views from the previous call are removed first so re-sorts and reloads don't stack
        // copies in contentView.
        if(infoView!=null){
        	contentView.removeView(infoView);
        }
        if(tableView!=null){
        	contentView.removeView(tableView);
        }
        
        int docNum=0,customerCount=0,storeNum=stores.size();
        double buyRate=0.0;
        for(Store store:stores){
        	customerCount+=store.getCustomerCount();
        	docNum+=store.getDocNum();
        }
        // Avoids dividing by zero when no customers were counted, so the rate shows 0.0%;
        // otherwise 30 receipts over 1200 customers gives 0.025, shown as 2.5%.
        if(customerCount==0){
        	buyRate=0.0;
        }else{
        	buyRate=1.0*docNum/customerCount;
        }
        
        int infoFontSize=PBUtil.getFontSize(20);
        BitmapFactory.Options options=PBUtil.getImageDimensions(getResources(),R.drawable.help);
        
		infoView=LayoutHelper.getRelativeLayout(this, 0, getDailyViewHeight(),LayoutParams.MATCH_PARENT, getInfoViewHeight());
		infoView.setBackgroundColor(Color.parseColor("#ECECEC"));
		// This full string is only measured to choose a font size; what is shown is split into a
		// clickable label and infoTv below. Customers are shown in units of ten thousand, so 45678
		// prints as 4.6.
		String infoStr=String.format("客流店数%d家    总客流%.1f万    转化率%.1f%%", storeNum,customerCount/10000.0,buyRate*100);
		int infoStrWidth=PBUtil.getTextWidth(this, infoStr, infoFontSize);
		int screenWidth=this.getScreenWidth();
		// shrink the font until the summary line fits next to the help icon
		while (infoStrWidth>screenWidth-options.outWidth-40) {
			infoFontSize--;
			infoStrWidth=PBUtil.getTextWidth(this, infoStr, infoFontSize);
		}
		
		int left=15;
		TextView kllTv=LayoutHelper.createTextView(this, left, 0, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Color.parseColor("#333333"), infoFontSize);
		kllTv.setText("客流店数");
		// Measured now, before layout, so its width is known and the help button can be placed
		// right after it.
		kllTv.measure(LayoutParams.WRAP_CONTENT, this.getInfoViewHeight());
		kllTv.setOnClickListener(getHelpButtonOnClickListener("客流分析-客流店铺数"));
		kllTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		infoView.addView(kllTv);
		left+=kllTv.getMeasuredWidth();
		
		Button kllBtn=new Button(this);
		// The button takes the help image's own size and is centred vertically in the strip: a
		// 150-high strip and a 40-high image give a top of 55.
		kllBtn.setLayoutParams(LayoutHelper.getLTLayoutParams(left, (this.getInfoViewHeight()-options.outHeight)/2, options.outWidth, options.outHeight));	
		kllBtn.setBackgroundResource(R.drawable.help);
		kllBtn.setOnClickListener(getHelpButtonOnClickListener("客流分析-客流店铺数"));
		left+=options.outWidth;
		left+=15;
		
		infoView.addView(kllBtn);
		
		TextView infoTv= LayoutHelper.createTextView(this, left, 0, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Color.parseColor("#333333"), infoFontSize);
		// Continues where the label stops, so it repeats infoStr without the leading label.
		infoTv.setText(String.format("%d家    总客流%.1f万    转化率%.1f%%", storeNum,customerCount/10000.0,buyRate*100));
		infoTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		infoView.addView(infoTv);
		contentView.addView(infoView);
        
        List<TableHeader> tableHeaders=new ArrayList<TableHeader>();
        List<List<TableCell>> tableDatas=new ArrayList<List<TableCell>>();
        // Widths are fifteenths of the screen: 1.5 + 6.5 + 3 + 2 + 2 = 15, so the five columns
        // fill the width exactly.
        TableHeader nameHeader=new TableHeader("#", screenWidth*1.5/15);
        TableHeader brandHeader=new TableHeader("店铺名称", screenWidth*6.5/15);
        // Only this header gets an order and a click listener, making it the single column the
        // user can re-sort.
        TableHeader kllHeader=new TableHeader("客流量", screenWidth*3/15).order(order).listener(this);
        TableHeader chjHeader=new TableHeader("成交额\n(万)", screenWidth*2/15).lines(2);
        TableHeader zhlHeader=new TableHeader("转化率", screenWidth*2/15);
		tableHeaders.add(nameHeader);
		tableHeaders.add(brandHeader);
		tableHeaders.add(kllHeader);
		tableHeaders.add(chjHeader);
		tableHeaders.add(zhlHeader);
		for(int i=0;i<stores.size();i++){
			Store store=stores.get(i);
			List<TableCell> row=new ArrayList<TableCell>();
			// The first three rows show medal images instead of numbers; from the fourth on the
			// rank is the 1-based index.
			if(i==0){
				row.add(new TableCell(R.drawable.rank_1,true));
			}else if(i==1){
				row.add(new TableCell(R.drawable.rank_2,true));
			}else if(i==2){
				row.add(new TableCell(R.drawable.rank_3,true));
			}else{
				row.add(new TableCell(String.valueOf(i+1)));
			}
			row.add(new TableCell(store.getStoreName()).gravity(Gravity.LEFT|Gravity.CENTER_VERTICAL));
			row.add(new TableCell(store.getCustomerCount()).amountUnitFormat(true));
			row.add(new TableCell(store.getAmount()).amountFormat(true));
			row.add(new TableCell(String.format("%.1f%%",store.getBuyRate()*100)));
			tableDatas.add(row);
		}
		// Row height is a tenth of the space under the header, so ten rows fill the table height.
		tableView=new TableView(this,brand,index, screenWidth, getTableHeight(), (getTableHeight()-getTableHeaderHeight())/10,this.getTableHeaderHeight(),tableHeaders, tableDatas);
		// Placed directly below the header view and the summary strip.
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight()+this.getInfoViewHeight(),LayoutParams.MATCH_PARENT,getTableHeight()));
		contentView.addView(tableView);
		
	}

	@Override
	protected int getTableHeight(){
		// The summary strip sits between the header and the table, so the table gives up its
		// height.
		return super.getTableHeight()-this.getInfoViewHeight();
	}
	@Override
	public void success(String url, Object data) {
		klfx=(Klfx)data;
		// Every fresh load starts descending, whatever sort was last chosen.
		order="desc";
		updateStores(klfx.getKlfxsDesc());
		this.hideIndicatorView();
	}

	@Override
	public void onClick(TableHeader tableHeader) {
		// Toggles: an ascending header switches to descending, anything else to ascending.
		if(tableHeader.getOrder().equals("asc")){
			order="desc";
			updateStores(klfx.getKlfxsDesc());
		}else{
			order="asc";
			updateStores(klfx.getKlfxsAsc());
		}
		
	}
	//获取信息栏高度
	private int getInfoViewHeight(){
		// Fixed value that getTableHeight subtracts and against which the strip, its labels and
		// its help button are laid out.
		return 150;
	}
    @Override
    protected void changePeriod(){
    	super.changePeriod();
		// Shows the indicator again; success hides it when the new period's data arrives.
		this.showIndicatorView();
    	KlfxRequest.load(brand,dateType,this);
    }
}
