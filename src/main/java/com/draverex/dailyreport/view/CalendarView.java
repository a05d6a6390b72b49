/*
 * Shows a month calendar in a rounded black panel. A month-and-year title sits between two arrow
 * buttons, above a row of weekday labels and a grid of day numbers padded out to whole
 * Monday-to-Sunday weeks. init must be called after the view has layout params with a width and
 * height, because every child is placed from them. The arrows move datePosition by one month,
 * update the title and rebuild displayDates and the grid, leaving selectedDate and availableDates
 * unchanged. Tapping an available day only reports it to the listener and does not move the
 * highlight.
 */
package com.draverex.dailyreport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.callback.CalendarOnClickListener;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarView extends RelativeLayout{
	/**
	 * Compared with Date.equals, so an entry counts only if it matches a generated day to the
	 * millisecond, time of day included.
	 */
	private List<Date> availableDates;
	private Date selectedDate;
	private List<Date> displayDates;
	/**
	 * Any date in the month on screen. Every generated day takes on its time of day.
	 */
	private Date datePosition;
	private CalendarOnClickListener listener;
	private Button previousButton;
	private Button nextButton;
	private TextView title;
	private RelativeLayout contentView;

	public CalendarView(Context context) {
		super(context);
		// An empty listener still makes the panel clickable. Taps on its blank areas are then
		// consumed instead of reaching views behind it.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	public void init(List<Date> availableDates, Date selectedDate, CalendarOnClickListener listener)
	{
		this.availableDates = availableDates;
		this.selectedDate = selectedDate;
		this.datePosition = selectedDate;
		this.listener = listener;

		GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(25);
        drawable.setColor(Color.BLACK);

		this.setBackground(drawable);
		
		this.generateTitleBar();
		this.generateDisplayDates();
		this.generateContent();
	}
	
	private void generateTitleBar()
	{
		// Removing the old title bar first means init can be called again without stacking
		// duplicate arrows and titles.
		if(previousButton != null)
		{
			this.removeView(previousButton);
		}
		if(nextButton != null)
		{
			this.removeView(nextButton);
		}
		if(title != null)
		{
			this.removeView(title);
		}
		
		previousButton = new Button(this.getContext());
		previousButton.setBackground(new BitmapDrawable(getResources(), getLeftArrow()));
		previousButton.setLayoutParams(LayoutHelper.getLTLayoutParams(50, 15, this.getArrowWidth(), this.getArrowHeight()));
		previousButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(datePosition);
				cal.add(Calendar.MONTH, -1);
				
				datePosition = cal.getTime();
				title.setText(formatTitle());
				generateDisplayDates();
				generateContent();
			}
		});
		
		nextButton = new Button(this.getContext());
		nextButton.setBackground(new BitmapDrawable(getResources(),getRightArrow()));
		// Mirrors the left arrow: 50 px in from the right edge, at the same 15 px top offset.
		nextButton.setLayoutParams(LayoutHelper.getLTLayoutParams(getLayoutParams().width - 50 - getArrowWidth(), 15, this.getArrowWidth(), this.getArrowHeight()));
		nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(datePosition);
				cal.add(Calendar.MONTH, 1);
				
				datePosition = cal.getTime();
				title.setText(formatTitle());
				generateDisplayDates();
				generateContent();
			}
		});
		
		title = new TextView(this.getContext());
		title.setTextColor(Color.WHITE);
		title.setTextSize(PBUtil.getFontSize(20));
		title.setGravity(Gravity.CENTER);
		title.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, this.getLayoutParams().width, 100));
		title.setText(formatTitle());
		
		addView(title);
		addView(previousButton);
		addView(nextButton);
	}
	
	private void generateContent()
	{		
		if(contentView != null)
		{
			this.removeView(contentView);
		}
		
		contentView = new RelativeLayout(this.getContext());
		// The grid is inset 20 px on each side, starts 100 px down, below the title, and leaves 50
		// px free at the bottom.
		contentView.setLayoutParams(LayoutHelper.getLTLayoutParams(20, 100, this.getLayoutParams().width - 40, this.getLayoutParams().height - 150));
		
		final int cellWidth = contentView.getLayoutParams().width / 7;
		
		// Draws six separators, one on each inner column boundary, each 6 px wide and centered on
		// i * cellWidth.
		for(int i = 1; i <7 ; i++)
		{
			ImageView imageView = new ImageView(this.getContext());
			imageView.setImageBitmap(getSplitLine(contentView.getLayoutParams().height));
			imageView.setLayoutParams(LayoutHelper.getLTLayoutParams(i * cellWidth - 3, 0, 6, contentView.getLayoutParams().height));
			contentView.addView(imageView);
		}
		
		// One header row plus one row per week. For example, 35 days give 35 / 7 + 1 = 6 rows, so
		// a 600 px grid gets 100 px rows.
		final int rowNumber = displayDates.size()/7 + 1;
		final int rowHeight = contentView.getLayoutParams().height / rowNumber;
		
		for(int i = 0; i < 7; i++)
		{
			TextView tv = new TextView(this.getContext());
			// Labels run Monday first, matching the first day that generateDisplayDates produces.
			if(i == 0)
			{
				tv.setText("周一");
			}
			else if (i == 1)
			{
				tv.setText("周二");
			}
			else if (i == 2)
			{
				tv.setText("周三");
			}
			else if (i == 3)
			{
				tv.setText("周四");
			}
			else if (i == 4)
			{
				tv.setText("周五");
			}
			else if (i == 5)
			{
				tv.setText("周六");
			}
			else if (i == 6)
			{
				tv.setText("周日");
			}
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(PBUtil.getFontSize(20));
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(LayoutHelper.getLTLayoutParams(i * cellWidth, 0, cellWidth, rowHeight));
			contentView.addView(tv);
		}
		
		for(int i = 0; i < displayDates.size(); i++)
		{
			final Date displayDate = displayDates.get(i);
			Calendar cal = Calendar.getInstance();
			cal.setTime(displayDate);
			
			TextView tv = new TextView(this.getContext());
			tv.setText(cal.get(Calendar.DATE) + "");
			
			// Only available days get a listener. All other days are drawn dim grey and ignore
			// taps.
			if(availableDates.contains(displayDate))
			{
				tv.setTextColor(Color.WHITE);
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onDateSelected(displayDate);
					}
				});
			}
			else
			{
				tv.setTextColor(Color.parseColor("#646464"));
			}
			if(selectedDate.equals(displayDate))
			{
				 GradientDrawable drawable = new GradientDrawable();
		         drawable.setCornerRadius(15);
		         drawable.setColor(Color.RED);
				tv.setBackground(drawable);
			}
			tv.setTextSize(PBUtil.getFontSize(20));
			tv.setGravity(Gravity.CENTER);
			// Day i goes in column i % 7 and row i / 7 + 1, below the header, inset 10 px on each
			// side and centered vertically in an 80 px box. For example, i = 9 with cellWidth 100
			// and rowHeight 100 gives x 210 and y 210.
			tv.setLayoutParams(LayoutHelper.getLTLayoutParams(i % 7 * cellWidth + 10, (i / 7 + 1) * rowHeight + (rowHeight - 80) / 2, cellWidth - 20, 80));
			contentView.addView(tv);
		}
		
		addView(contentView);
	}
	
	private void generateDisplayDates()
	{
		displayDates = new ArrayList<Date>();
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(datePosition);
		
		int month = cal.get(Calendar.MONTH);
		
		Calendar guessFirstDay = Calendar.getInstance();
		guessFirstDay.setTime(datePosition);
		
		Calendar guessLastDay = Calendar.getInstance();
		guessLastDay.setTime(datePosition);
		
		// widen the month to whole Monday-to-Sunday weeks
		while(guessFirstDay.get(Calendar.MONTH) == month || guessFirstDay.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
		{
			guessFirstDay.add(Calendar.DAY_OF_MONTH, -1);
		}
		
		// Stops on the first Monday after the month ends. The loop below excludes that Monday, so
		// the last day added is the Sunday on or after the month's last day.
		while(guessLastDay.get(Calendar.MONTH) == month || guessLastDay.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
		{
			guessLastDay.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		// Moves from the Sunday the first loop stopped on to the Monday on or before the 1st. For
		// example, a month that starts on a Monday walks back to the Sunday before it and then
		// returns to the 1st.
		guessFirstDay.add(Calendar.DAY_OF_MONTH, 1);
		
		Calendar c = guessFirstDay;
		// The list always runs Monday to Sunday, so its size is a multiple of 7.
		while(c.compareTo(guessLastDay) < 0)
		{
			displayDates.add(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
	
	private String formatTitle()
	{
		// Formats as a zero-padded month number, 月 and the year, then swaps the number for its
		// Chinese month name. For example, 03月 becomes 三月, followed by the year. Because the
		// numbers are zero-padded, each pattern matches only its own month.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月 yyyy", Locale.CHINESE);
		return sdf.format(datePosition)
		.replace("12月", "十二月")
		.replace("11月", "十一月")
		.replace("10月", "十月")
		.replace("09月", "九月")
		.replace("08月", "八月")
		.replace("07月", "七月")
		.replace("06月", "六月")
		.replace("05月", "五月")
		.replace("04月", "四月")
		.replace("03月", "三月")
		.replace("02月", "二月")
		.replace("01月", "一月");
	}
	
	private int getArrowWidth()
	{
		return 70;
	}
	
	private int getArrowHeight()
	{
		return 70;
	}
	
	private Bitmap getSplitLine(int height) {
		Bitmap bitmap = Bitmap.createBitmap(1, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// Translucent white, with an alpha of 70 out of 255.
		paint.setColor(Color.argb(70, 255, 255, 255));
		paint.setAntiAlias(true);

		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(6, 0);
		path.lineTo(6, height);
		path.lineTo(0, height);

		canvas.drawPath(path, paint);
		return bitmap;
	}
	
	private Bitmap getLeftArrow()
	{
		int width = getArrowWidth();
		int height = getArrowHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.drawColor(Color.TRANSPARENT);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true); 
		
		Path path = new Path();
		// A filled left-pointing triangle with its tip at mid-height. width / 2 works as the y
		// value because the arrow is square, 70 by 70.
		path.moveTo(0, width / 2);
		path.lineTo(width, 0);
		path.lineTo(width, height);
		path.lineTo(0, width / 2);
		
		canvas.drawPath(path, paint);
		return bitmap;
	}
	
	private Bitmap getRightArrow()
	{
		int width = getArrowWidth();
		int height = getArrowHeight();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		canvas.drawColor(Color.TRANSPARENT);
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true); 
		
		Path path = new Path();
		path.moveTo(width, width / 2);
		path.lineTo(0, 0);
		path.lineTo(0, height);
		path.lineTo(width, width / 2);
		
		canvas.drawPath(path, paint);
		return bitmap;
	}
}
