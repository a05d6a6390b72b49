/*
 * Builds a white help card with rounded corners, inset 90 px from every screen edge. The top 120
 * px hold a centred title and a close button tinted with the brand colour. Below them are a
 * brand-coloured divider and a grey text area. The close button asks the owning SwipeActivity to
 * hide its shadow view. setHelpDocument refills the title and body, so one card can be reused for
 * different documents.
 */
package com.draverex.dailyreport.view;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.HelpDocument;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;

public class HelpView extends RelativeLayout {

	private TextView title;
	private TextView content;
	
	public HelpView(SwipeActivity context) {
		super(context);
		// Subtracting 180 leaves a 90 px margin on each side, matching the 90,90 origin used
		// below; for example, a 1080 px wide screen gives a 900 px card.
		final int w = context.getScreenWidth() - 180;
		final int h = context.getScreenHeight() - 180;
		this.setLayoutParams(LayoutHelper.getLTLayoutParams(90, 90, w, h));
		
		final int titleFontSize = PBUtil.getFontSize(22);
		final int contentFontSize = PBUtil.getFontSize(18);
		
		title = LayoutHelper.createTextView(context, 0, 0, w, 120, Color.parseColor("#030303"), titleFontSize);
		title.setGravity(Gravity.CENTER);
		
		Button closeButton = new Button(context);
		closeButton.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.hideShadowView();
			}
		});
		BitmapFactory.Options dims = PBUtil.getImageDimensions(this.getResources(), R.drawable.close);
		// y centres the icon in the 120 px title row and is reused as the right margin, so the
		// side gap equals the top gap; a 48 px icon gives y=36 and x=w-84.
		int y = (120-dims.outHeight)/2;
		closeButton.setLayoutParams(LayoutHelper.getLTLayoutParams(w -dims.outWidth-y, y, dims.outWidth,dims.outHeight));
		// mutate() gives this drawable its own state, so the colour filter does not tint other
		// users of the same close resource.
		Drawable imageDraw = this.getResources().getDrawable(R.drawable.close).mutate();
		imageDraw.setColorFilter(context.getBrandColor(), PorterDuff.Mode.SRC_ATOP);
		closeButton.setBackground(imageDraw);
		
		View splitLine = LayoutHelper.createViewFromColor(context, 25, 120+10, w-50, 5, context.getBrandColor());
		// The text area starts at 145 px: the 120 px title, a 10 px gap, the 5 px divider and 10
		// more px. It takes the remaining h-145 px of height.
		content = LayoutHelper.createTextView(context, 25, 120+10+15, w-50, h-120-10-15, Color.parseColor("#999999"),contentFontSize);
		
		content.setGravity(Gravity.TOP | Gravity.LEFT);
		
		this.addView(title);
		this.addView(closeButton);
		this.addView(splitLine);
		this.addView(content);
		
		GradientDrawable drawable = new GradientDrawable();    
        drawable.setCornerRadius(18);    
        drawable.setColor(Color.WHITE);
        this.setBackground(drawable);  
	}
	
	public void setHelpDocument(HelpDocument helpDocument){
		if(helpDocument.getTitle() == null ){
			title.setText("");
		}else{
			title.setText(helpDocument.getTitle());
		}
		// A null description or calculation becomes empty; the newline always stays, so the
		// calculation starts on its own line, and both null gives a single blank line.
		String c = (helpDocument.getDescription() == null ? "" : helpDocument.getDescription())+"\n"+
				(helpDocument.getCalculate() == null ? "" : helpDocument.getCalculate());
		content.setText(c);
	}

}
