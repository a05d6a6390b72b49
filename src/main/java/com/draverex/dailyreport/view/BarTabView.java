/*
 * Builds one bottom-bar tab: an icon centered above a small label, tinted with brandColor when
 * selected and a fixed grey otherwise. The constructor places both children at absolute positions
 * worked out from the icon's measured size, then calls setSelected(false), so every tab starts
 * grey. A tap never changes selection here. It only passes this tab to the listener, and the look
 * changes only when setSelected is called.
 */
package com.draverex.dailyreport.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.callback.BarTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;

public class BarTabView extends RelativeLayout {
    private int imageResid;
    private ImageView imageView;
    private TextView textView;
    private ViewType index;
    private Class<?> activityClass;
    private BarTabViewOnClickListener listener;
    private boolean selected;
    private final static String greyColor = "#929292";
    private int brandColor;
    
    public BarTabView(Context context, BarTabViewOnClickListener listener, String text, int imageResid,
            ViewType index, Class<?> activityClass, int brandColor, int width, int height) {
        super(context);
        this.listener = listener;
        this.imageResid = imageResid;
        this.index = index;
        this.activityClass = activityClass;
        this.brandColor = brandColor;
        
        BitmapFactory.Options ops = PBUtil.getImageDimensions(context.getResources(), this.imageResid);
        
        imageView = new ImageView(context);
        // Centers the icon horizontally, 10 px from the top. For example, a tab width of 120 and
        // an icon width of 48 give a left offset of (120 - 48) / 2 = 36.
        imageView.setLayoutParams(LayoutHelper.getLTLayoutParams((width - ops.outWidth) / 2, 10, ops.outWidth, ops.outHeight));
        
        textView = new TextView(context);
        // The label starts just under the icon and fills the rest of the height. height must
        // therefore be more than 10 plus the icon height, or the label is left no room.
        RelativeLayout.LayoutParams textLP = LayoutHelper.getLTLayoutParams(0, 10 + ops.outHeight, width, height - 10 - ops.outHeight);
        textView.setLayoutParams(textLP);
        textView.setTextSize(10);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        
        // Must run after both children exist, because setSelected writes to imageView and
        // textView.
        setSelected(false);
        
        addView(imageView);
        addView(textView);
        
        setOnClickListener(new android.view.View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listener.onClick(BarTabView.this);
            }
        });
    }
    
    
    
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // Loads a fresh drawable on every call and mutates it. The color filter then tints only
        // this copy, not other drawables loaded from the same resource.
        Drawable imageDraw = getResources().getDrawable(imageResid).mutate();
        this.selected = selected;
        if (this.selected) {
            imageDraw.setColorFilter(brandColor, PorterDuff.Mode.SRC_ATOP);
            textView.setTextColor(brandColor);
        } else {
            imageDraw.setColorFilter(Color.parseColor(greyColor), PorterDuff.Mode.SRC_ATOP);
            textView.setTextColor(Color.parseColor(greyColor));
        }
        imageView.setImageDrawable(imageDraw);
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public ViewType getIndex() {
        return index;
    }
}
