/*
 * Reacts to each drawable-state change once the framework has updated that state: it tints the
 * background while the button is pressed and clears the tint otherwise.
 */
package com.draverex.dailyreport.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.Button;

/**
 * A button that darkens whatever background it has while it is pressed.
 */
public class ClickEffectButton extends Button {

	public ClickEffectButton(Context context) {
		super(context);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable background = getBackground();
		if (background != null) {
			if (isPressed()) {
				// Black at alpha 80 of 255, drawn with SRC_ATOP, darkens only the background's
				// opaque pixels, so transparent areas stay clear.
				background.setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			} else {
				background.clearColorFilter();
			}
			invalidate();
		}
	}
}
