/*
 * A RelativeLayout that, once it holds at least three children, sizes itself to fit them side by
 * side. onMeasure lets RelativeLayout measure first, then replaces the result using the children's
 * measured sizes and the static dp-to-pixel helper for a fixed gap.
 */
package com.ralnevia.taxiweb.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class ChatWidget extends RelativeLayout {

	public ChatWidget(Context context) {
		super(context);
	}

	public ChatWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatWidget(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With fewer than three children the size RelativeLayout measured is kept.
		if (getChildCount() >= 3) {
			// Width is the three widths plus 12.667 dp, truncated to int as a whole; height is
			// taken from the third child alone.
			final int width = (int) (getChildAt(0).getMeasuredWidth()
					+ getChildAt(1).getMeasuredWidth()
					+ getChildAt(2).getMeasuredWidth() + convertDpToPixel(12.667f, getContext()));
			final int height = getChildAt(2).getMeasuredHeight();
			setMeasuredDimension(width, height);
		}
	}

	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// At 320 dpi the factor is 320 / 160 = 2, so 12.667 dp becomes 25.334 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

}
