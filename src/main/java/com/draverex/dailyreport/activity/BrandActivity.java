/*
 * Builds and refreshes a brand's daily sales screen. loadView lays out a header panel with a
 * headline amount and comparison, adds a channel tab strip for two brand values, shows a first-use
 * overlay or the loading indicator, then requests data through BrandRequest with this activity as
 * the callback. success() removes views left from an earlier response, picks a unit divisor from
 * the day amount, lays out per-channel rows, an optional GMV block and a holiday note, then builds
 * a white info strip and a WebView line chart from the lineChart JSON. Taps in the chart page come
 * back through the "Pb" bridge and rebuild only the info strip, reusing the stored lineChart and
 * divide. Tab clicks and period changes update channel or the period and call doLoad again.
 */
package com.draverex.dailyreport.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.draverex.dailyreport.activity.zhuanti.GMVActivity;
import com.draverex.dailyreport.bean.Brand;
import com.draverex.dailyreport.bean.Channel;
import com.draverex.dailyreport.callback.ChannelTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.BrandRequest;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.ChannelTabScrollerView;
import com.draverex.dailyreport.view.ChannelTabView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BrandActivity extends SwipeActivity implements ChannelTabViewOnClickListener, HttpCallback {

	/**
	 * Selected channel tab value sent with each request and handed to the tab strip as its current
	 * selection; a Java field, so null until a tab is clicked or a subclass sets it.
	 */
	protected String channel;

	/**
	 * Line chart WebView; removed and replaced on every response that carries chart data.
	 */
	private WebView webView;

	private WebView radarView;

	/**
	 * White strip between the tab strip and the chart showing the date, amount and comparison of
	 * one chart point; rebuilt on each response and on each chart tap.
	 */
	private RelativeLayout infoView;

	private TextView amountView;

	private TextView likeView;

	/**
	 * Unit divisor chosen in success (Constants.YI or Constants.WAN). generateInfoView later
	 * multiplies a chart amount by it before formatting with it, so chart amounts are shown in the
	 * same unit as the headline.
	 */
	private int divide;

	protected ImageView firstAccessView;
	/**
	 * True while the first-use overlay is up; success skips hideIndicatorView in that case because
	 * loadView showed the overlay instead of the indicator.
	 */
	private boolean firstAccess;

	/**
	 * Last chart JSON received, kept so a tap reported by the chart page can rebuild the info
	 * strip for that point without a new request.
	 */
	private String lineChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// index and dateType are assigned before super.onCreate, so they already hold their values
		// if the base setup reads them.
		index = ViewType.BRAND_VIEW;

		dateType = getDateType();

		super.onCreate(savedInstanceState);
	}

	protected String getDailyTitle() {
		return "零售额(万元)";
	}

	@Override
	protected void loadView() {
		// Base layout first, because contentView is used right below.
		super.loadView();

		// createDailyView also adds the channel tab strip to contentView for the two brands that
		// have channels.
		dailyView = createDailyView(R.drawable.tab_brand, "零售额(万元)");
		contentView.addView(dailyView);

		// 第一次使用的提醒
		firstAccessView = new ImageView(this);
		firstAccessView.setBackgroundResource(R.drawable.first_access);
		firstAccessView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, -1, -1));
		firstAccessView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing stores a non-empty marker under FIRST_ACCESS, so later launches take
				// the indicator branch below.
				firstAccess = false;

				KeyValueUtils.setStringValue(BrandActivity.this, Constants.FIRST_ACCESS, "FIRST_ACCESS");
				hideShadowView();
			}
		});

		String firstAccessString = KeyValueUtils.getStringValue(this, Constants.FIRST_ACCESS);
		// A null or empty stored value means the overlay was never dismissed; in that branch the
		// overlay is shown instead of the loading indicator.
		if (firstAccessString == null || firstAccessString.length() == 0) {
			firstAccess = true;
			showFirstAccessView();
		} else {
			showIndicatorView();

			firstAccess = false;
		}

		// The request starts in both branches; its result arrives in success.
		doLoad();
	}

	/**
	 * Sends the current brand, channel and dateType; protected so subclasses can change what is
	 * loaded.
	 */
	protected void doLoad() {
		BrandRequest.load(brand, channel, dateType, this);
	}

	protected void showFirstAccessView() {
		showShadowView();
		shadowView.addView(firstAccessView);
	}

	@Override
	public void hideShadowView() {
		super.hideShadowView();

		// Removes both overlays; removing a view that is not a child of a ViewGroup does nothing,
		// so this works whichever one was shown.
		shadowView.removeView(firstAccessView);
		shadowView.removeView(shareView);
	}

	@Override
	protected int getDailyViewHeight() {
		// One third of the screen plus the height of the days image plus 2; for "集合店" 120 less.
		// Example: a 1920 px screen and a 60 px image give 640 + 62 = 702, or 582 for "集合店". The
		// tab strip, info strip and chart are all placed from this value.
		int dailyViewHeight = getScreenHeight() / 3;
		BitmapFactory.Options daysDims = PBUtil.getImageDimensions(getResources(), R.drawable.days);
		dailyViewHeight += daysDims.outHeight + 2;

		if (brand.equals("集合店")) {
			dailyViewHeight -= 120;
		}

		return dailyViewHeight;
	}

	@Override
	protected RelativeLayout createDailyView(int iconResid, String label) {
		RelativeLayout dailyView = super.createDailyView(iconResid, label);

		BitmapFactory.Options iconDims = PBUtil.getImageDimensions(getResources(), R.drawable.tab_brand);
		BitmapFactory.Options daysDims = PBUtil.getImageDimensions(getResources(), R.drawable.days);

		int leftTopMargin = 20;
		int leftBottomMargin = 20;
		int leftLeftMargin = 50;
		// "电商" gets larger top, bottom and left margins for the headline texts.
		if (brand.equals("电商")) {
			leftTopMargin = 30;
			leftBottomMargin = 50;
			leftLeftMargin = 60;
		}

		// The headline amount starts below the icon and days images plus 50 px.
		int offset = iconDims.outHeight + daysDims.outHeight + 50;

		int dailyViewHeight = getDailyViewHeight();

		int amountViewHeight = PBUtil.getTextHeight(this, Typeface.create("sans-serif-thin", Typeface.NORMAL), 55);
		amountView = LayoutHelper.createTextView(this, leftLeftMargin, offset + leftTopMargin, getScreenWidth() / 2,
				amountViewHeight, Color.WHITE, 55);
		amountView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
		amountView.setGravity(Gravity.LEFT | Gravity.TOP);
		amountView.setText("");

		int likeViewHeight = PBUtil.getTextHeight(this, Typeface.create("sans-serif-thin", Typeface.NORMAL), 22);
		// likeView is anchored to the panel bottom: height − text height − 2 × bottom margin.
		// Example: 702 − 30 − 40 = 632.
		likeView = LayoutHelper.createTextView(this, leftLeftMargin, dailyViewHeight - likeViewHeight - leftBottomMargin
				* 2, getScreenWidth() / 2 - 120, likeViewHeight, Color.WHITE, 22);
		likeView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		likeView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		likeView.setText("");

		// The headline texts are always created so success can set their text, but they are added
		// to the panel only in the brand view.
		if (index == ViewType.BRAND_VIEW) {
			dailyView.addView(amountView);
			dailyView.addView(likeView);
		}

		// Tabs appear only for "电商" and "集合店"; outside the brand view "电商" drops the "全部" tab. The
		// strip sits directly under the panel, 120 px high (see getChannelTabHeight).
		if (brand.equals("电商") || brand.equals("集合店")) {
			String[] channelTabs;
			if (brand.equals("电商")) {
				if (index == ViewType.BRAND_VIEW) {
					channelTabs = new String[] { "全部", "女装", "男装", "乐町", "童装", "MG", "贝甜", "鸟巢", "町家居", "CP" };
				} else {
					channelTabs = new String[] { "女装", "男装", "乐町", "童装", "MG", "贝甜", "鸟巢", "町家居", "CP" };
				}
			} else {
				channelTabs = new String[] { "全部", "女装", "男装" };
			}

			ChannelTabScrollerView stsv = new ChannelTabScrollerView(brand, this, this, channelTabs, getScreenWidth(),
					getChannelTabHeight(), channel);
			stsv.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), getScreenWidth(),
					getChannelTabHeight()));
			contentView.addView(stsv);
		}

		return dailyView;
	}

	@Override
	protected void changePeriod() {
		// The indicator is shown again here because success hides it when the response arrives.
		super.changePeriod();

		showIndicatorView();

		doLoad();
	}

	@Override
	public void onClick(ChannelTabView view) {
		// Stores the tapped tab's channel so doLoad requests it.
		channel = view.getChannel();

		doLoad();
	}

	@Override
	public void success(String url, Object data) {
		if (!firstAccess) {
			hideIndicatorView();
		}

		// This local shadows the brand name field, so within success "brand" is the response
		// object and "this.brand" is the name.
		Brand brand = (Brand) data;

		// Takes away the views an earlier response added, so repeated loads do not stack rows on
		// the panel.
		for (View view : dailyDynamicViews) {
			dailyView.removeView(view);
		}

		// Day amounts of at least Constants.YI switch the headline, channel rows, GMV block and
		// info strip to the YI divisor; anything lower uses WAN. In the GMV view the title also
		// carries the total and comparison.
		if (brand.getDayAmount() >= Constants.YI) {
			divide = Constants.YI;
			titleView.setText("零售额(亿元)");

			if (index == ViewType.GMV_VIEW) {
				titleView.setText("全品牌:" + PBUtil.getAmountTextForAmountValue(brand.getDayAmount(), divide) + "亿("
						+ PBUtil.getLikeTextForLikeValue(brand.getDayLike()) + ")");
			}
		} else {
			divide = Constants.WAN;
			titleView.setText("零售额(万元)");

			if (index == ViewType.GMV_VIEW) {
				titleView.setText("全品牌:" + PBUtil.getAmountTextForAmountValue(brand.getDayAmount(), divide) + "万("
						+ PBUtil.getLikeTextForLikeValue(brand.getDayLike()) + ")");
			}
		}

		amountView.setText(PBUtil.getAmountTextForAmountValue(brand.getDayAmount(), divide));
		likeView.setText(PBUtil.getLikeTextForLikeValue(brand.getDayLike()));

		BitmapFactory.Options daysDims = PBUtil.getImageDimensions(getResources(), R.drawable.days);
		// Channel rows start below the days image plus 162 px.
		int offset = daysDims.outHeight + 160 + 2;

		int channelFontSize = PBUtil.getFontSize(16);

		int maxChannelValueWidth = 0;
		int maxChannelNameWidth = 0;

		// First pass measures the widest value and widest name so the columns line up on their
		// right edges.
		for (Channel channel : brand.getChannels()) {

			int channelValueWidth = PBUtil.getTextWidth(this, PBUtil.getAmountTextForAmountValue(
					channel.getDayAmount(), divide), channelFontSize);
			int channelNameWidth = PBUtil.getTextWidth(this, channel.getChannel(), channelFontSize);

			if (channelValueWidth > maxChannelValueWidth) {
				maxChannelValueWidth = channelValueWidth;
			}

			if (channelNameWidth > maxChannelNameWidth) {
				maxChannelNameWidth = channelNameWidth;
			}
		}

		// Rows are 80 px apart at i × 80 + offset. A row named "电商" gets a 2 px line above it and
		// pushes it and every later row down 15 px. Example: offset 200 and "电商" at i = 2 draws
		// the line at y 363 and the row at y 375.
		for (int i = 0; i < brand.getChannels().size(); i++) {
			Channel channel = brand.getChannels().get(i);

			if (channel.getChannel().equals("电商")) {
				View lineView = LayoutHelper.createViewFromImage(this, getScreenWidth() - maxChannelValueWidth - 150
						- maxChannelNameWidth, i * 80 + offset + 3, 60 + maxChannelNameWidth + maxChannelValueWidth, 2,
						R.drawable.line);
				dailyView.addView(lineView);
				dailyDynamicViews.add(lineView);

				offset += 15;
			}

			// Name column ends at width − maxValue − 150 and value column starts at width −
			// maxValue − 90, leaving 60 px between them. Example: width 1080, maxValue 200,
			// maxName 100 puts names at 630–730 and values at 790–990.
			TextView channelLabelView = LayoutHelper.createTextView(this, getScreenWidth() - maxChannelValueWidth - 150
					- maxChannelNameWidth, i * 80 + offset, maxChannelNameWidth, 80, Color.WHITE, channelFontSize);
			channelLabelView.setText(channel.getChannel());
			channelLabelView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			TextView channelValueView = LayoutHelper.createTextView(this, getScreenWidth() - maxChannelValueWidth - 90,
					i * 80 + offset, maxChannelValueWidth, 80, Color.WHITE, channelFontSize);
			channelValueView.setText(PBUtil.getAmountTextForAmountValue(channel.getDayAmount(), divide));
			channelValueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			dailyView.addView(channelLabelView);
			dailyView.addView(channelValueView);
			dailyDynamicViews.add(channelLabelView);
			dailyDynamicViews.add(channelValueView);
		}

		// GMV block only for the brand view when the response's brand is "电商".
		if (index == ViewType.BRAND_VIEW && brand.getBrand().equals("电商")) {
			BitmapFactory.Options iconDims = PBUtil.getImageDimensions(getResources(), R.drawable.tab_brand);
			BitmapFactory.Options helpDims = PBUtil.getImageDimensions(getResources(), R.drawable.help);
			BitmapFactory.Options arrowRightDims = PBUtil.getImageDimensions(getResources(), R.drawable.arrowright);

			offset = iconDims.outHeight + daysDims.outHeight + 2 + 20;

			int gmvFontSize = channelFontSize + 2;
			int gmvLabelWidth = PBUtil.getTextWidth(this, "GMV", gmvFontSize);

			// The GMV label ends just left of the help icon, which sits 30 px from the right edge;
			// both open the same help entry.
			TextView gmvLabelView = LayoutHelper.createTextView(this, getScreenWidth() - 30 - gmvLabelWidth
					- helpDims.outWidth, offset, gmvLabelWidth, 80, Color.WHITE, gmvFontSize);
			gmvLabelView.setText("GMV");
			gmvLabelView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
			gmvLabelView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			gmvLabelView.setOnClickListener(getHelpButtonOnClickListener("零售额-GMV"));

			Button helpButton = new Button(this);
			helpButton.setBackground(PBUtil.getImageWithColor(this.getResources(), R.drawable.help, Color.WHITE));
			helpButton.setLayoutParams(LayoutHelper.getLTLayoutParams(getScreenWidth() - 30 - helpDims.outWidth,
					offset + 5, helpDims.outWidth, helpDims.outHeight));
			helpButton.setOnClickListener(getHelpButtonOnClickListener("零售额-GMV"));

			dailyView.addView(helpButton);
			dailyDynamicViews.add(helpButton);

			// The GMV amount reuses the headline amount's top and height so the two figures sit on
			// one row.
			LayoutParams amountLayoutParams = (LayoutParams) amountView.getLayoutParams();

			TextView gmvAmountView = LayoutHelper.createTextView(this, getScreenWidth() - 600,
					amountLayoutParams.topMargin, 450, amountLayoutParams.height, Color.WHITE, 55);
			gmvAmountView.setText(PBUtil.getAmountTextForAmountValue(brand.getGmvDayAmount(), divide));
			gmvAmountView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			gmvAmountView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));

			Button rightArrowButton = new Button(this);
			rightArrowButton.setBackground(PBUtil.getImageWithColor(this.getResources(),
					R.drawable.arrowright, Color.WHITE));
			rightArrowButton.setOnClickListener(getGMVOnClickListener());
			// The arrow is drawn at twice the image size and centered on the amount row: top +
			// (row height − 2 × image height) / 2.
			rightArrowButton.setLayoutParams(LayoutHelper.getLTLayoutParams(getScreenWidth() - 150,
					amountLayoutParams.topMargin + (amountLayoutParams.height - arrowRightDims.outHeight * 2) / 2,
					arrowRightDims.outWidth * 2,
					arrowRightDims.outHeight * 2));

			dailyView.addView(rightArrowButton);
			dailyDynamicViews.add(rightArrowButton);

			LayoutParams likeLayoutParams = (LayoutParams) likeView.getLayoutParams();

			// Aligned with likeView's row, right-aligned 30 px from the edge.
			TextView gmvLikeView = LayoutHelper.createTextView(this, getScreenWidth() - 330, likeLayoutParams.topMargin,
					300, likeLayoutParams.height, Color.WHITE, 22);
			gmvLikeView.setText(PBUtil.getLikeTextForLikeValue(brand.getGmvDayLike()));
			gmvLikeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			gmvLikeView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

			dailyView.addView(gmvLabelView);
			dailyView.addView(gmvAmountView);
			dailyView.addView(gmvLikeView);
			dailyDynamicViews.add(gmvLabelView);
			dailyDynamicViews.add(gmvAmountView);
			dailyDynamicViews.add(gmvLikeView);
		}

		// Holiday note only in the brand view and only for a non-empty text; for brands other than
		// "電商" it is 60 px narrower.
		if (index == ViewType.BRAND_VIEW && brand.getPreHoliday() != null && brand.getPreHoliday().length() > 0) {

			TextView preHolidayView;
			if (this.brand.equals("电商")) {
				preHolidayView = LayoutHelper.createTextView(this, getScreenWidth() * 3 / 8 + 5, getDailyViewHeight()
						- 120, getScreenWidth() * 5 / 8 - 30, 80, Color.WHITE, channelFontSize);
			} else {
				preHolidayView = LayoutHelper.createTextView(this, getScreenWidth() * 3 / 8 + 5, getDailyViewHeight()
						- 120, getScreenWidth() * 5 / 8 - 90, 80, Color.WHITE, channelFontSize);
			}
			preHolidayView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			preHolidayView.setText(brand.getPreHoliday());

			dailyView.addView(preHolidayView);
			dailyDynamicViews.add(preHolidayView);
		}

		// Chart and info strip are rebuilt only when chart data is present; −1 selects the last
		// point.
		if (brand.getLineChart() != null && brand.getLineChart().length() > 0) {
			lineChart = brand.getLineChart();
			generateInfoView(brand.getLineChart(), -1);
			generateLikeChart(brand.getLineChart());
		}
	}

	/**
	 * Opens the GMV screen in GMV view for "电商" with no transition animation.
	 */
	public View.OnClickListener getGMVOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(BrandActivity.this, GMVActivity.class);
				intent.putExtra("index", ViewType.GMV_VIEW);
				intent.putExtra("brand", "电商");
				BrandActivity.this.startActivity(intent);

				BrandActivity.this.overridePendingTransition(0, 0);
			}
		};
	}

	/**
	 * The index parameter shadows the view-type field: −1 means the last element of the chart
	 * array, anything else is an array position; the view type is read as this.index.
	 */
	private void generateInfoView(String lineChart, int index) {
		if (infoView != null) {
			try {
				contentView.removeView(infoView);
			} catch (Exception e) {
				Log.e("DRAVEREX", e.getMessage());
			}
		}

		int labelFontSize = PBUtil.getFontSize(13);
		int amountFontSize = PBUtil.getFontSize(15);

		// Both branches place the strip at the same spot below the panel and tabs; outside the
		// brand view a 2 px gray line is added along its bottom.
		if (this.index == ViewType.BRAND_VIEW) {
			infoView = LayoutHelper.getRelativeLayout(this, 0, getDailyViewHeight() + getChannelTabHeight(), -1,
					getInfoHeight());
		} else {
			infoView = LayoutHelper.getRelativeLayout(this, 0, getDailyViewHeight() + getChannelTabHeight(), -1,
					getInfoHeight());
			infoView.addView(LayoutHelper
					.createViewFromColor(this, 0, getInfoHeight() - 2, getScreenWidth(), 2, Color.GRAY));
		}

		infoView.setBackgroundColor(Color.WHITE);

		// The strip is attached before parsing, so a parse failure below leaves it empty rather
		// than missing.
		contentView.addView(infoView);

		String fullDateStr = null;
		Double like = null;
		Double amount = null;
		// Bad JSON, an out-of-range index or a missing key returns early after printing the stack
		// trace.
		try {
			JSONArray jsonArray = new JSONArray(lineChart);
			JSONObject jsonObject = jsonArray.getJSONObject(index == -1 ? jsonArray.length() - 1 : index);

			fullDateStr = jsonObject.getString("fullDateStr");

			amount = jsonObject.getDouble("amount");
			like = jsonObject.getDouble("like");

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		int color = getBrandColor();

		TextView textView0 = LayoutHelper.createTextView(this, 5, 0, -2, getInfoHeight(), Color.BLACK, labelFontSize);
		textView0.setText(fullDateStr);
		textView0.setGravity(Gravity.CENTER_VERTICAL);

		String text = "零售额  ";
		int start = text.length();
		// start and end bracket the amount so only that part gets the brand color and larger size
		// below.
		text += PBUtil.getAmountTextForAmountValue(amount * divide, divide);
		int end = text.length();

		// The default label stays for "week_day" and any dateType not listed.
		String likeLabelName = "周天同比";
		if (dateType.equals("days")) {
			likeLabelName = "天同比";
		} else if (dateType.equals("weeks")) {
			likeLabelName = "周同比";
		} else if (dateType.equals("months")) {
			likeLabelName = "月同比";
		} else if (dateType.equals("years")) {
			likeLabelName = "年同比";
		}

		text += "  " + likeLabelName;

		TextView textView2 = LayoutHelper.createTextView(this, 0, 0, -2, getInfoHeight(), color, amountFontSize);
		// The chart's like value is divided by 100 before formatting, unlike the response's day
		// like, which is passed as is.
		textView2.setText(PBUtil.getLikeTextForLikeValue(like / 100));
		textView2.setGravity(Gravity.CENTER_VERTICAL);
		textView2.measure(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		// Items are laid out right to left: comparison text 30 px from the edge, a 15 px gap, the
		// optional help button, 5 px, then the label and amount text. Example: width 1080,
		// comparison 120 wide, help icon 40 wide: comparison at 840, button at 785, label text
		// ending at 780.
		int xOffset = getScreenWidth() - 30 - textView2.getMeasuredWidth();
		textView2.setLayoutParams(LayoutHelper.getLTLayoutParams(xOffset, 0, textView2.getMeasuredWidth(),
				getInfoHeight()));

		xOffset -= 15;

		// Help button only for the "week_day" and "days" periods, each with its own help entry.
		if (dateType.equals("week_day") || dateType.equals("days")) {
			Button helpButton = new Button(this);
			helpButton.setBackgroundResource(R.drawable.help);
			BitmapFactory.Options dims = PBUtil.getImageDimensions(getResources(), R.drawable.help);
			helpButton.setLayoutParams(LayoutHelper.getLTLayoutParams(xOffset - dims.outWidth,
					(getInfoHeight() - dims.outHeight) / 2, dims.outWidth, dims.outHeight));

			if (dateType.equals("week_day")) {
				helpButton.setOnClickListener(getHelpButtonOnClickListener("零售额-周天同比"));
			} else {
				helpButton.setOnClickListener(getHelpButtonOnClickListener("零售额-天同比"));
			}
			infoView.addView(helpButton);

			xOffset -= dims.outWidth;
		}

		xOffset -= 5;

		TextView textView1 = LayoutHelper.createTextView(this, 0, 0, -2, getInfoHeight(), Color.BLACK, labelFontSize);
		Spannable s = new SpannableString(text);
		s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan(amountFontSize, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView1.setText(s);
		textView1.setGravity(Gravity.CENTER_VERTICAL);
		textView1.measure(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		textView1.setLayoutParams(LayoutHelper.getLTLayoutParams(xOffset - textView1.getMeasuredWidth(), 0,
				textView1.getMeasuredWidth(), getInfoHeight()));

		// The date text is at the left edge, 5 px in.
		infoView.addView(textView0);
		infoView.addView(textView1);
		infoView.addView(textView2);
	}

	/**
	 * Radar chart WebView below the panel and tabs, 2/5 of the content height, filled from
	 * radar.html with the given data.
	 */
	private void generateRadarChart(String radarChart) {
		if (radarView != null) {
			contentView.removeView(radarView);
		}

		radarView = getWebView();

		int y = getDailyViewHeight() + getChannelTabHeight();
		radarView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y, getScreenWidth(), getContentViewHeight() * 2 / 5));

		String data;
		try {
			data = toScriptData(radarChart);
		} catch (JSONException e) {
			Log.e("DRAVEREX", String.valueOf(e.getMessage()));
			return;
		}

		String html = getAssetFileContent("radar.html");
		html = html.replace("$dataProvider", data);

		radarView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

		contentView.addView(radarView);
	}

	@JavascriptInterface
	public void nativeClickGraphItem(final int index) {
		runOnUiThread(new Runnable() {

			public void run() {
				generateInfoView(BrandActivity.this.lineChart, index);
			}

		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void generateLikeChart(String lineChart) {
		if (webView != null) {
			contentView.removeView(webView);
		}
		int width = 1000;
		int height = 800;
		
		webView = getWebView();

		// Exposes this activity's @JavascriptInterface methods to the page as "Pb", which is how
		// taps reach nativeClickGraphItem.
		webView.addJavascriptInterface(this, "Pb");

		int y;
		if (index == ViewType.BRAND_VIEW) {
			y = getDailyViewHeight() + getInfoHeight() + getChannelTabHeight();
		} else {
			y = getDailyViewHeight() + getInfoHeight() + getChannelTabHeight();
		}
		// The chart fills the content area from below the info strip to its bottom.
		webView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y, getScreenWidth(), getContentViewHeight() - y));

		String data;
		try {
			data = toScriptData(lineChart);
		} catch (JSONException e) {
			Log.e("DRAVEREX", String.valueOf(e.getMessage()));
			return;
		}

		// Fills the template placeholders; the asset base URL lets relative references in the page
		// resolve to bundled assets.
		String html = getAssetFileContent("dailyLineChart.html");
		html = html.replace("$dataProvider", data);
		html = html.replace("$width", width + "");
		html = html.replace("$brandColor", getBrandColorStr());
		html = html.replace("$lineHidden", "false");
		html = html.replace("$height", height + "");

		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

		contentView.addView(webView);
	}

	private int getChannelTabHeight() {
		// 电商和集合店为120
		if (brand.equals("电商") || brand.equals("集合店")) {
			return 120;
		} else {
			return 0;
		}
	}

	/**
	 * Fixed 100 px, used for the info strip and to offset the chart below it.
	 */
	private int getInfoHeight() {
		return 100;
	}

	/**
	 * Only accepts a JSON array or object and re-serializes it, so what goes into the page is a
	 * JSON literal. "[1,2]" gives "[1,2]"; a bare string, number or null throws, and callers then
	 * log and skip loading. Only the first value is read, so "[1] x" gives "[1]".
	 */
	private static String toScriptData(String json) throws JSONException {
		Object value = new JSONTokener(json).nextValue();
		if (value instanceof JSONArray || value instanceof JSONObject) {
			return value.toString();
		}
		throw new JSONException("Chart data is not a JSON array or object");
	}

}
