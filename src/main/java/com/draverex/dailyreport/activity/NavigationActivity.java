/*
 * Shows the current user's navigation pages for the current brand as a scrollable grid of
 * icon-and-label tiles, three per row. Tapping a label closes this screen and opens that page's
 * activity with brand and index extras.
 */
package com.draverex.dailyreport.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;

import java.util.List;

public class NavigationActivity extends SwipeActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the inherited creation code already sees this screen's
		// type.
		index = ViewType.NAVIGATION_VIEW;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected boolean hasMoreButton() {
		return false;
	}

	@Override
	protected void backAction() {
		// Back simply closes the screen.
		finish();
	}
	
	@Override
	protected void loadView() {
		super.loadView();
		List<List<ViewType>> navigationList = PBApplication.getInstance().getCurrentUser().getPage().getPage(this.brand);

		// Each tile is a third of the screen width and a third of the content height, so three
		// rows fill one view before scrolling starts.
		int partialWidth = this.getScreenWidth()/3;
		int partialHeight = this.getContentViewHeight()/3;
		
		int fontSize = PBUtil.getFontSize(16);
		
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, -1, -1)); 
		contentView.addView(sv);
		
		RelativeLayout rl = new RelativeLayout(this);
		rl.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, -2, -2));
		sv.addView(rl);
		
		// j counts tiles across all inner lists, so list boundaries do not start new grid rows.
		// For example, j=4 sits at column 1, row 1.
		int j = 0;
		for ( List<ViewType> rows : navigationList ){
			for ( final ViewType index : rows){
				String name = index.getPageName();
				RelativeLayout v = new RelativeLayout(this);
				v.setLayoutParams(LayoutHelper.getLTLayoutParams( j%3 * partialWidth, j/3 * partialHeight , partialWidth, partialHeight));
				
				ImageView imageView = new ImageView(this);
				imageView.setImageResource(index.getBblbResid());
				BitmapFactory.Options dims = PBUtil.getImageDimensions(getResources(), index.getBblbResid());
				
				int imageWidth = dims.outWidth;
				int imageHeight = dims.outHeight;
				
				// The icon is centred horizontally and placed a third of the spare height down,
				// and the label fills the other two thirds below it. With a tile height of 400 and
				// an icon of 100, the icon sits at 100 and the label starts at 200 with a height
				// of 200.
				imageView.setLayoutParams(LayoutHelper.getLTLayoutParams((partialWidth -imageWidth )/2,(partialHeight-imageHeight)/3,imageWidth,imageHeight));
				TextView label = new TextView(this);
				label.setLayoutParams(LayoutHelper.getLTLayoutParams(0, (partialHeight-imageHeight)/3 + imageHeight, partialWidth, (partialHeight-imageHeight)*2/3));
				label.setGravity(Gravity.CENTER);
				label.setText(name);
				label.setTextColor(Color.BLACK);
				label.setTextSize(fontSize);
				label.setPaintFlags(label.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
				label.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NavigationActivity.this,index.getClazz());
						intent.putExtra("brand", NavigationActivity.this.brand);
						intent.putExtra("index", index.getIndex());
						// The grid is finished before the target starts, so it does not stay on
						// the back stack.
						NavigationActivity.this.finish();
						NavigationActivity.this.startActivity(intent);						
					}
				});
				v.addView(imageView);
				v.addView(label);
				rl.addView(v);
				j++;
			}
		}
	}
}
