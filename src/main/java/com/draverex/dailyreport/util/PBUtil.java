/*
 * Formatting and measuring helpers for report screens. The amount formatters divide by WAN (10^4)
 * or YI (10^8) and choose the number of decimals by magnitude. The "like" formatters turn a ratio
 * into a percent string, with or without a leading "+". All formatters use
 * NumberFormat.getNumberInstance() for the default locale, so separators follow the device locale.
 * The other methods measure image bounds or text size, or return a colour-tinted drawable.
 */
package com.draverex.dailyreport.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.text.NumberFormat;

public class PBUtil {
	
	public static BitmapFactory.Options getImageDimensions(Resources resources, int resid) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeResource allocates no bitmap and only fills outWidth
		// and outHeight.
		options.inJustDecodeBounds = true;//lets you access the following fields describing the images dimensions
		BitmapFactory.decodeResource(resources, resid,options);
		//The images dimensions are now available in options.outHeight and options.outWidth
		return options;
	}
	
	
	public static int getImageWidth(Resources resources, int resid) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;//lets you access the following fields describing the images dimensions
		BitmapFactory.decodeResource(resources, resid,options);
		//The images dimensions are now available in options.outHeight and options.outWidth
		return options.outWidth;
	}
	
	
	/**
	 * 获得文字宽度
	 * 
	 * @param mContext
	 * @param message
	 * @param textSize
	 * @return
	 */
	public static int getTextWidth(Activity mContext, String message, int textSize) {
		TextView textView = new TextView(mContext);
		textView.setText(message);
		textView.setTextSize(textSize);
		// The int 1000 carries no mode bits, so as a MeasureSpec it means UNSPECIFIED and the text
		// is measured unconstrained.
		textView.measure(1000, 1000);
		return textView.getMeasuredWidth();
	}
	

	
	public static int getTextHeight(Activity mContext, Typeface tf, int textSize) {
		TextView textView = new TextView(mContext);
		// The text is only sample content; the height depends on the typeface and size, giving one
		// line's height.
		textView.setText("Anything");
		textView.setTextSize(textSize);
		textView.setTypeface(tf);
		textView.measure(1000, 1000);
		return textView.getMeasuredHeight();
	}
	

	/**
	 * 取非货币值
	 * @param d
	 * @return
	 */
	public static String getTextForValue(double d) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		// Non-zero values strictly between -1 and 1 get exactly two decimals (0.456 gives "0.46").
		// Everything else is rounded to a whole number (1234.7 gives "1,235" with grouping).
		if(d > -1 && d < 1 && d != 0) {
			numberFormat.setMaximumFractionDigits(2);                   
			numberFormat.setMinimumFractionDigits(2);
		} else {
			numberFormat.setMaximumFractionDigits(0);                   
			numberFormat.setMinimumFractionDigits(0);
		}
		return numberFormat.format(d);
	}
	
	
	/**
	 * 取金额, 非万用
	 * @param d
	 * @return
	 */
	public static String getAmountTextForAmountValueNoGroup(double d) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(false);
		// Decimals depend on the original value, before dividing by WAN. 123456 becomes 12.3456
		// with 0 decimals, giving "12". 23456 allows 1, giving "2.3". 5000 allows 2, giving "0.5".
		// Grouping is off, so there are no thousands separators.
		if(d >= 100000 || d <= -100000 || d == 0) {
			numberFormat.setMaximumFractionDigits(0);                   
			numberFormat.setMinimumFractionDigits(0);
		} else if(d >= Constants.WAN || d <= -Constants.WAN) {
			numberFormat.setMaximumFractionDigits(1);                   
			numberFormat.setMinimumFractionDigits(0);
		} else {
			numberFormat.setMaximumFractionDigits(2);                   
			numberFormat.setMinimumFractionDigits(0);
		}
		return numberFormat.format(d /Constants.WAN);
	}
	
	/**
	 * 取金额
	 * @param d
	 * @param div Constants.WAN or Constants.YI
	 * @return
	 */
	public static String getAmountTextForAmountValue(double d, double div) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		
		// The YI branch runs only when div exactly equals YI; any other divisor uses the WAN
		// table. With YI, 250000000 gives "2.5", 30000000 gives "0.3" (at least one decimal) and
		// 100000000 gives "1.0". With WAN, 123456 gives "12", 56789 gives "5.7" and 4567 gives
		// "0.46".
		double valueWan = d/ div;
		if(div == Constants.YI) {
			if(valueWan >= 1 || valueWan <= -1) {
				numberFormat.setMaximumFractionDigits(1);                   
		        numberFormat.setMinimumFractionDigits(1);
			} else if(valueWan == 0) {
				numberFormat.setMaximumFractionDigits(0);                   
		        numberFormat.setMinimumFractionDigits(0);
			} else {
				numberFormat.setMaximumFractionDigits(2);                   
		        numberFormat.setMinimumFractionDigits(1);
			}
		} else {
			if(valueWan >= 10 || valueWan <= -10 || valueWan == 0) {
				numberFormat.setMaximumFractionDigits(0);                   
		        numberFormat.setMinimumFractionDigits(0);
			} else if(valueWan >= 1 || valueWan <= -1) {
				numberFormat.setMaximumFractionDigits(1);                   
		        numberFormat.setMinimumFractionDigits(0);
			} else {
				numberFormat.setMaximumFractionDigits(2);                   
		        numberFormat.setMinimumFractionDigits(0);
			}
			
		}
		
		return numberFormat.format(valueWan);
	}


	/**
	 * 取同比较字符串
	 * @param d
	 * @return
	 */
	public static String getLikeTextForLikeValue2(double d) {
		double dPercent = d * 100;
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		// The thresholds test the raw ratio d, not the percent. Only 0.1 <= |d| < 1 gets one
		// decimal: 0.256 gives "+25.6%", while 0.05 gives "+5%" and 1.5 gives "+150%".
		if(d >= 1 || d <= -1 || (d < 0.1 && d > -0.1) || d == 0) {
			numberFormat.setMaximumFractionDigits(0);                   
			numberFormat.setMinimumFractionDigits(0);
		} else {
			numberFormat.setMaximumFractionDigits(1);                   
			numberFormat.setMinimumFractionDigits(1);
		}
		String text = numberFormat.format(dPercent) + "%";
		// Only positive values get "+"; negatives keep the formatter's minus sign, and zero stays
		// "0%".
		if(d > 0) {
			text = "+" + text;
		}
		return text;
	}
	
	public static String getLikeTextForLikeValue(double d) {
		double dPercent = d * 100;
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		// The thresholds test the percent. Only 0.1 <= |percent| < 1 gets one decimal: 0.005 gives
		// "+0.5%", while 0.256 gives "+26%".
		if(dPercent >= 1 || dPercent <= -1 || (dPercent < 0.1 && dPercent > -0.1) || dPercent == 0) {
			numberFormat.setMaximumFractionDigits(0);                   
			numberFormat.setMinimumFractionDigits(0);
		} else {
			numberFormat.setMaximumFractionDigits(1);                   
			numberFormat.setMinimumFractionDigits(1);
		}
		String text = numberFormat.format(dPercent) + "%";
		if(d > 0) {
			text = "+" + text;
		}
		return text;
	}	
	
	/**
	 * 取同比较字符串, 无"+"
	 * @param d
	 * @return
	 */
	public static String getLikeTextForLikeValueNoPlus(double d) {
		double dPercent = d * 100;
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		// Same decimal rule as getLikeTextForLikeValue, but positives get no "+".
		if(dPercent >= 1 || dPercent <= -1 || (dPercent < 0.1 && dPercent > -0.1) || dPercent == 0) {
			numberFormat.setMaximumFractionDigits(0);                   
			numberFormat.setMinimumFractionDigits(0);
		} else {
			numberFormat.setMaximumFractionDigits(1);                   
			numberFormat.setMinimumFractionDigits(1);
		}
		
		String text = numberFormat.format(dPercent) + "%";
		return text;
	}	
	
	/**
	 * Returns the size unchanged.
	 */
	public static int getFontSize(int size) {
		return size;
	}
	
	/**
	 * 获得带颜色图片
	 * @param resources
	 * @param resid
	 * @param color
	 * @return
	 */
	public static Drawable getImageWithColor(Resources resources, int resid, int color) {
		// mutate() gives this drawable its own state, so the colour filter does not tint other
		// drawables loaded from the same resource.
		Drawable droidBackground = resources.getDrawable(resid).mutate();
		// SRC_ATOP paints the colour only where the image has pixels, keeping the image's alpha
		// shape.
		droidBackground.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return droidBackground;
	}
	
	
}
