/*
 * A tab cell that shows a label followed by an icon drawn at 80% scale, with the pair centred
 * horizontally. Tapping the cell passes the tab itself to the listener. setSelected paints a
 * vertical gradient from a colour pair chosen by the brand name. A selected tab is fully opaque,
 * while an unselected tab gets the reversed gradient at half opacity. dateType and brand stay on
 * the tab for the listener to read.
 */
package com.draverex.dailyreport.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.callback.PeriodTabViewOnClickListener;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;

public class PeriodTabView extends RelativeLayout {

	private TextView textView;
	private View imageView;
	private boolean selected;
	private PeriodTabViewOnClickListener listener;
	private String brand;
	private String dateType;
	
	public PeriodTabView(Activity context, PeriodTabViewOnClickListener listener,String brand, String label, int iconResid, String dateType, int w) {
		super(context);
		this.listener = listener;
		this.dateType = dateType;
		this.brand = brand;
		// This scaled size serves as both the label text size and the size used to measure its
		// width, so the measured width matches what is drawn.
		int imageSize = PBUtil.getFontSize(19);
		BitmapFactory.Options dims = PBUtil.getImageDimensions(context.getResources(), iconResid);
		int iw = dims.outWidth;
		int tw = PBUtil.getTextWidth(context, label, imageSize);
		// Only 80% of the icon width counts because it is drawn scaled; for example, w=300, iw=50
		// and tw=100 give 140, so x=80.
		double fullWidth = (iw*0.8) + tw;
		int x = (int)(w-fullWidth) / 2;
		textView = new TextView(context);
		textView.setText(label);
		textView.setTextSize(imageSize);
		textView.setTextColor(Color.WHITE);
		LayoutParams layoutParams1 = LayoutHelper.getYCenterLayoutParams(x, tw);
		textView.setLayoutParams(layoutParams1);
		textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		// The icon box starts right after the text. Its box is the full icon width, but scaling
		// about the view's centre shrinks the drawn image inward.
		LayoutParams layoutParams2 = LayoutHelper.getYCenterLayoutParams(x+tw, iw);
		imageView = new View(context);
		imageView.setScaleX(0.8f);
		imageView.setScaleY(0.8f);
		imageView.setBackgroundResource(iconResid);
		imageView.setLayoutParams(layoutParams2);
		this.addView(imageView);
		this.addView(textView);

		this.setOnClickListener(this.getChangePeriodAction());
	}

	private View.OnClickListener getChangePeriodAction(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View view){
				// Passing the tab itself lets the listener read getDateType and getBrand and call
				// setSelected.
				listener.onClick(PeriodTabView.this);
			}
		};
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		// These set the unselected look; the selected branch below raises both alphas back to 1.
		// brand must be non-null, because equals is called on it.
		imageView.setAlpha(0.5f);
		textView.setTextColor(Color.WHITE);
		textView.setAlpha(0.5f);
		// These default colours apply when brand matches none of the names below.
		int color1 = Color.parseColor("#bd0059");
		int color2 = Color.parseColor("#ff0278");
		
		if(brand.equals("女装")){
			color1 = Color.parseColor("#bd0059");
			color2 = Color.parseColor("#ff0278");
		}else if(brand.equals("DRAVEREX")){
			color1 = Color.parseColor("#2c7095");
			color2 = Color.parseColor("#4094c1");
		}else if(brand.equals("男装")){
			color1 = Color.parseColor("#17387a");
			color2 = Color.parseColor("#234da1");
		}else if(brand.equals("乐町")){
			color1 = Color.parseColor("#df72a3");
			color2 = Color.parseColor("#f79fc7");
		}else if(brand.equals("童装")){
			color1 = Color.parseColor("#f6b900");
			color2 = Color.parseColor("#ffe671");
		}else if(brand.equals("AP")){
			color1 = Color.parseColor("#779bcf");
			color2 = Color.parseColor("#a4c2ed");
		}else if(brand.equals("贝甜")){
			color1 = Color.parseColor("#779bcf");
			color2 = Color.parseColor("#a4c2ed");
		}else if(brand.equals("鸟巢")){
			color1 = Color.parseColor("#78c8c5");
			color2 = Color.parseColor("#c0ffff");
		}else if(brand.equals("集合店")){
			color1 = Color.parseColor("#585656");
			color2 = Color.parseColor("#8e8989");
		}else if(brand.equals("MG公司")){
			color1 = Color.parseColor("#d6188d");
			color2 = Color.parseColor("#f841b2");
		}else if(brand.equals("电商")){
			color1 = Color.parseColor("#b10000");
			color2 = Color.parseColor("#ff3c3c");
		}

		// A selected tab runs color1 to color2 from top to bottom; an unselected tab uses the
		// reverse order.
		if(selected){
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
	                new int[]{color1, color2});
	        gd.setCornerRadius(0f);
	        this.setBackground(gd);
	        imageView.setAlpha(1f);
			textView.setAlpha(1f);
		}else{
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
	                new int[]{color2, color1});
	        gd.setCornerRadius(0f);
	        this.setBackground(gd);
		}

		// super.setSelected is never called, so the View's built-in selected state is unchanged;
		// isSelected reports only this field.
		this.selected = selected;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}
}
