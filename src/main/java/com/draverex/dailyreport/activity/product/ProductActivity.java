/*
 * Shows one product in detail: a large image with a translucent footer listing rank, name, line,
 * wave, count, year and season. The product list comes from the application object and the
 * starting position from the intent's "row" extra, both read in onCreate together with the image
 * size that loadView uses for layout. loadView builds the views once and fills them through
 * updateContent. Swiping left or right moves row by one within the list bounds and refills the
 * same views, so nothing is rebuilt.
 */
package com.draverex.dailyreport.activity.product;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Product;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品信息
 * 
 */
public class ProductActivity extends SwipeActivity{
	
	private TextView rank;
	private TextView name;
	private TextView line;
	private TextView band;
	private TextView count;
	private TextView year;
	private TextView season;
	private ImageView imageView;
	
	private int row;
	private int imageWidth;
	private int imageHeight;
	
	private List<Product> products;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The view type is assigned before super.onCreate runs, so it is already set for the
		// base-class setup.
		index =  ViewType.GOOD_VIEW;	
		super.onCreate(savedInstanceState);
		// With no "row" extra the screen opens on the first product (index 0).
		row = getIntent().getIntExtra("row", 0);
		products = getPBApplication().getProducts();
		// Subtracting 60 leaves a 30px margin on each side, which matches the (30, 30) origin used
		// in loadView; for example, a 1080px screen gives an image 1020px wide.
		imageWidth = getScreenWidth() - 60;
		imageHeight = getContentViewHeight() - 60;
	}
	
	@Override
	protected void loadView() {
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_product_rank,"商品信息");
		imageView = new ImageView(this);
		Product product = products.get(row);
		imageView.setLayoutParams(LayoutHelper.getLTLayoutParams(30, 30, imageWidth, imageHeight));
		contentView.addView(imageView);
		// 底部信息
		RelativeLayout footView = new RelativeLayout(this);
		// The 500px footer is pinned to the bottom of the image: with imageHeight 1500 its top
		// sits at 30 + 1500 - 500 = 1030, and it ends at 1530, the image's lower edge.
		footView.setLayoutParams(LayoutHelper.getLTLayoutParams(30, 30 + imageHeight - 500, imageWidth, 500));
		// An alpha of 70 out of 255 darkens the image behind the text without hiding it.
		footView.setBackgroundColor(Color.argb(70,0,0,0));
		// 排名
		int fontSize = PBUtil.getFontSize(18);
		// The left column takes two thirds of the inner width, which is the image width less 10px
		// padding on each side; with imageWidth 1020 that is 1000 * 2/3 = 666. The rank uses a
		// font 10 sizes larger than the other fields.
		rank = LayoutHelper.createTextView(this,10, 10, (imageWidth - 20) * 2/3, 150, Color.parseColor("#ff6501"), fontSize+10);;
		rank.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		//名称
		name = LayoutHelper.createTextView(this,10, 160, (imageWidth - 20) * 2/3, 100, Color.WHITE, fontSize);;
		name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// 系列
		line = LayoutHelper.createTextView(this,10, 260, (imageWidth - 20) * 2/3, 100, Color.WHITE, fontSize);
		line.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		//band
		band = LayoutHelper.createTextView(this,10, 360, (imageWidth - 20) * 2/3, 100, Color.WHITE, fontSize);
		band.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// 件数
		count = LayoutHelper.createTextView(this,(imageWidth - 20) * 2/3 + 10, 160, (imageWidth - 20) * 1/3, 100, Color.WHITE, fontSize);
		count.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// 年份
		year = LayoutHelper.createTextView(this,(imageWidth - 20) * 2/3 + 10, 260, (imageWidth - 20) * 1/3, 100, Color.WHITE, fontSize);
		year.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// 季节
		season = LayoutHelper.createTextView(this,(imageWidth - 20) * 2/3 + 10, 360, (imageWidth - 20) * 1/3, 100, Color.WHITE, fontSize);
		season.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		footView.addView(rank);
		footView.addView(name);
		footView.addView(line);
		footView.addView(band);
		footView.addView(count);
		footView.addView(year);
		footView.addView(season);
		contentView.addView(footView);
		updateContent(product);
	}
	 
	private void updateContent(Product product){
		// Resizing to the view's exact size and then center-cropping fills the frame without
		// distorting the picture.
		Picasso.with(this).load(product.getImageLink()).resize(imageWidth,imageHeight).centerCrop().into(imageView);
		// The rank is the 1-based list position: row 0 shows "No.1".
		rank.setText("No." + (row + 1));
		name.setText("品名:" + product.getName());
		line.setText("系列:" + product.getLine());
		band.setText("波段:" + product.getWave());
		// The label is white and the number orange; for a count of 25 the text "件数:25" is white
		// over characters 0–3 and orange over 3–5.
		SpannableString countString = new SpannableString("件数:" + product.getCount());
		countString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, "件数:".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6501")), "件数:".length(), ("件数:"+product.getCount()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		count.setText(countString);
		year.setText("年份:" + product.getYear());
		season.setText("季节:" + product.getSeason());
	}

	@Override
	protected void backAction() {
		finish();
	}

	/**
	 * At the first product row stays 0, and the same product is loaded again.
	 */
	public void swipeLeft() {
		if(row > 0){
			row --;
		}
		Product product = products.get(row);
		updateContent(product);
	}

	/**
	 * At the last product row does not advance, and that product is reloaded.
	 */
	public void swipeRight() {
		if(row < products.size() -1){
			row ++;
		}
		Product product = products.get(row);
		updateContent(product);
	}

}
