/*
 * Shows the current report period as a label beside an arrow; tapping either one toggles a
 * drop-down panel listing five period choices. The up flag, the arrow image and the panel
 * visibility change together in every handler. Picking a row highlights that row, sends the
 * matching date-type key to the listener, updates the label and closes the panel. Two private
 * helpers convert between display labels and date-type keys.
 */
package com.draverex.dailyreport.view;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.callback.PeriodSelectOnClickListener;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;

import java.util.ArrayList;
import java.util.List;

public class PeriodSelectView extends RelativeLayout {

	private Button arrowButton;
	private RelativeLayout selectView;
	/**
	 * True while the drop-down is showing; each handler that changes the panel visibility also
	 * sets this flag and swaps the arrow image.
	 */
	private boolean up = false;
	private PeriodSelectOnClickListener listener;
	private String dateType;
	private List<TextView> buttons;
	private TextView periodLabel;
	
	public PeriodSelectView(SwipeActivity context, PeriodSelectOnClickListener listener, String dateType, int w, int h) {
		super(context);
		this.listener = listener;
		this.dateType = dateType;
		buttons = new ArrayList<TextView>();
		
		arrowButton = new Button(context);
		arrowButton.setBackgroundResource(R.drawable.downarrow);
		BitmapFactory.Options dims = PBUtil.getImageDimensions(this.getResources(), R.drawable.downarrow);
		// Places the arrow against the right edge and centres it vertically in the 120 px header
		// row.
		arrowButton.setLayoutParams(LayoutHelper.getLTLayoutParams(w-dims.outWidth, (120-dims.outHeight)/2, dims.outWidth, dims.outHeight));
		this.addView(arrowButton);
		selectView = new RelativeLayout(context);
		// The panel starts hidden until the arrow or the label is tapped.
		selectView.setVisibility(RelativeLayout.INVISIBLE);
		arrowButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				up = !up;
				if(up){
					arrowButton.setBackgroundResource(R.drawable.uparrow);
					selectView.setVisibility(VISIBLE);
				}else{
					arrowButton.setBackgroundResource(R.drawable.downarrow);
					selectView.setVisibility(INVISIBLE);
				}
			}
		});
		
		// The label fills the width to the left of the arrow and is right-aligned, so its text
		// sits next to the arrow.
		periodLabel = LayoutHelper.createTextView(context, 0, 0, w-dims.outWidth, 120, Color.WHITE, 15);
		periodLabel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				up = !up;
				if(up){
					arrowButton.setBackgroundResource(R.drawable.uparrow);
					selectView.setVisibility(VISIBLE);
				}else{
					arrowButton.setBackgroundResource(R.drawable.downarrow);
					selectView.setVisibility(INVISIBLE);
				}
			}
		});
		periodLabel.setGravity(Gravity.RIGHT | Gravity.CENTER);
		// An unrecognised dateType maps to an empty label.
		periodLabel.setText(getTextByDateType(this.dateType));
		this.addView(periodLabel);
		
		selectView.setBackgroundColor(Color.parseColor("#edeef0"));
		selectView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 120, w, h-120));
		String[] periods = {"周天", "天", "周", "月", "年"};
		
		// The five rows share the panel height equally; with h=620 each row is 100 px and row i
		// starts at i*100. Any remainder from the integer division stays empty at the bottom.
		int y = (h-120) / 5;
		
		// If dateType is unrecognised this is empty, matches no row, and every row starts
		// unhighlighted.
		String selectedPeriod = getTextByDateType(dateType);
		for(int i = 0; i < periods.length; i++){
			final String period = periods[i];
			final TextView pb = new TextView(context);
			pb.setBackground(null);
			buttons.add(pb);
			pb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resets every row to the unselected style before highlighting the tapped one,
					// so only one row stays highlighted.
					for(TextView b:buttons){
						b.setTextSize(15);
						b.setTextColor(Color.parseColor("#849484"));
					}
					TextView selectButton = (TextView)v;
					selectButton.setTextSize(17);
					selectButton.setTextColor(Color.BLACK);
					String sp = (String) selectButton.getText();
					// The listener receives the date-type key, not the displayed label.
					listener.onClick(getDateTypeByText(sp));
					periodLabel.setText(sp);
					up = false;
					arrowButton.setBackgroundResource(R.drawable.downarrow);
					selectView.setVisibility(INVISIBLE);
				}
			});
			
			pb.setText(period);
			pb.setLayoutParams(LayoutHelper.getLTLayoutParams(0, i*y, w, y));
			pb.setGravity(Gravity.CENTER);
			if(selectedPeriod.equals(period)){
				pb.setTextSize(17);
				pb.setTextColor(Color.BLACK);
			}else{
				pb.setTextSize(15);
				pb.setTextColor(Color.parseColor("#849484"));
			}
			selectView.addView(pb);
		}
		this.addView(selectView);
	}
	
	/**
	 * Inverse of getTextByDateType; text that is not one of the five labels returns an empty
	 * string.
	 */
	private String getDateTypeByText(String text){
		return text.equals("周天") ? "week_day" : 
			   text.equals("天") ? "days" : 
			   text.equals("周") ? "weeks" : 
			   text.equals("月") ? "months" : 
			   text.equals("年") ? "years" : "";
	}
	
	private String getTextByDateType(String dateType){
		return dateType.equals("week_day") ? "周天" : 
			   dateType.equals("days") ? "天" : 
			   dateType.equals("weeks") ? "周" : 
			   dateType.equals("months") ? "月" : 
			   dateType.equals("years") ? "年" : "";
	}
	
	
}
