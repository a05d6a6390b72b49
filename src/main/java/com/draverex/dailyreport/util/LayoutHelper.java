/*
 * Static factories that build views and RelativeLayout.LayoutParams. Most position a child by
 * absolute left and top margins inside its RelativeLayout parent. Others centre a child on one or
 * both axes. The view builders (solid colour, image background, dashed divider, TextView) all use
 * getLTLayoutParams, so they share the same margin-based placement.
 */
package com.draverex.dailyreport.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutHelper {

	/**
	 * 获得RelativeLayout
	 * @param context
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @return
	 */
	public static RelativeLayout getRelativeLayout(Context context, int left, int top, int width, int height) {
		// The new layout gets the same left/top margin placement as the views created below.
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(getLTLayoutParams(left, top, width, height));
		return rl;
	}
	
	
	/**
	 * 添加LT方向的LayoutParams，主要是靠左和靠上部分
	 * @param width
	 * @param height
	 * @return
	 */
	public static RelativeLayout.LayoutParams getLTLayoutParams(int left, int top, int width, int height) {
		RelativeLayout.LayoutParams leftTopLayoutParams = new RelativeLayout.LayoutParams(width, height);
		// Only the left and top margins are set; right and bottom stay 0. With width 100, height
		// 40, left 20 and top 50, the child is a 100x40 box offset 20 px from the parent's left
		// and 50 px from its top.
		leftTopLayoutParams.setMargins(left, top, 0, 0);
		return leftTopLayoutParams;
	}
	
	/**
	 * The size wraps the content, and the child is centred both horizontally and vertically in the
	 * parent.
	 */
	public static RelativeLayout.LayoutParams getCenterLayoutParams() {
		RelativeLayout.LayoutParams centerLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		centerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // 水平居中
		centerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL); // 垂直居中
		centerLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE); // 基线对齐
		
		return centerLayoutParams;
	}

	/**
	 * The child is centred horizontally with a fixed height, pinned to the parent's top, then
	 * pushed down by the top margin.
	 */
	public static RelativeLayout.LayoutParams getXCenterLayoutParams(int top, int height) {
		RelativeLayout.LayoutParams xCenterLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, height);
		xCenterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // 水平居中
		xCenterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); // 靠上
		xCenterLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE); // 基线对齐
		xCenterLayoutParams.setMargins(0, top, 0, 0);
		return xCenterLayoutParams;
	}

	/**
	 * The child has a fixed width and is centred vertically, pinned to the parent's left edge,
	 * then shifted right by the left margin.
	 */
	public static RelativeLayout.LayoutParams getYCenterLayoutParams(int left, int width) {
		RelativeLayout.LayoutParams yCenterLayoutParams = new RelativeLayout.LayoutParams(
				width, ViewGroup.LayoutParams.WRAP_CONTENT);
		yCenterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL); // 垂直居中
		yCenterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // 靠左
		yCenterLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE); // 基线对齐
		yCenterLayoutParams.setMargins(left, 0, 0, 0);

		return yCenterLayoutParams;
	}
	
	/**
	 * Same as the two-argument form, except the caller's verb replaces ALIGN_BASELINE. The rule is
	 * added with no anchor view id.
	 */
	public static RelativeLayout.LayoutParams getYCenterLayoutParams(int left, int width, int align) {
		RelativeLayout.LayoutParams yCenterLayoutParams = new RelativeLayout.LayoutParams(
				width, ViewGroup.LayoutParams.WRAP_CONTENT);
		yCenterLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL); // 垂直居中
		yCenterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // 靠左
		yCenterLayoutParams.addRule(align); // 调用方指定的对齐规则
		yCenterLayoutParams.setMargins(left, 0, 0, 0);

		return yCenterLayoutParams;
	}	
	
	/**
	 * 获得纯色View
	 * 
	 * @param context
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @param color
	 * @return
	 */
	public static View createViewFromColor(Context context, int left, int top,
			int width, int height, int color) {
		// A plain View showing only its background colour, sized and placed by margins.
		View v = new View(context);
		v.setBackgroundColor(color);
		v.setLayoutParams(LayoutHelper.getLTLayoutParams(left, top,	width, height));
		return v;
	}
	
	
	/**
	 * 获得分割虚线
	 * 
	 * @param context
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @param color
	 * @return
	 */
	public static View createSplitLineFromColor(Context context, int left, int top, int width, final int height, final int color) {
		// Anonymous View subclass; height and color are final so onDraw can capture them.
		View v = new View(context) {	
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				
				// A new Paint and Path are built on every draw call.
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.STROKE); 
				paint.setStrokeWidth(10); 
				paint.setColor(color);  
				 /** 创建路径对象 */  
			    Path path = new Path();  
			    path.moveTo(0, 0);  
			    // The control point equals the start point, so the curve is a straight vertical
			    // line from (0,0) down to (0,height) along the view's left edge.
			    path.quadTo(0, 0,0, height);  
			      
			    /** 创建虚线路径 */  
			     /** 
			     * PathEffect 的作用为路径上绘制的虚线，其中10表示线段的长度，10表示线段的间隔  
			     */  
			     PathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10 },    
			                0);  
			 	 
			     /** 设置画笔的路径效果 */  
			     paint.setPathEffect(effects);    
			     /** 绘制路径 */  
			     canvas.drawPath(path, paint); 
			}  
		};
		v.setLayoutParams(LayoutHelper.getLTLayoutParams(left, top,	width, height));
		return v;
	}
	
	
	/**
	 * 创建背景
	 * 
	 * @param context
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * @param resid
	 * @return
	 */
	public static View createViewFromImage(Context context, int left, int top,
			int width, int height, int resid) {
		// The resource is drawn as the background, stretched to the given width and height.
		View v = new View(context);
		v.setBackgroundResource(resid);
		v.setLayoutParams(LayoutHelper.getLTLayoutParams(left, top,	width, height));
		return v;
	}
	
	public static TextView createTextView(Context ct, int left, int top, int width, int height, int color, int fontSizeSP) {
		TextView tv = new TextView(ct);
		tv.setLayoutParams(LayoutHelper.getLTLayoutParams(left, top, width, height));

		tv.setTextColor(color);
		// setTextSize(float) reads the value in sp units, so the size scales with the user's font
		// setting.
		tv.setTextSize(fontSizeSP);
		return tv;
	}
	

	
}
