/*
 * Rescales a view tree from design pixels to the screen by separate width and height factors. It
 * walks the tree depth first, children before their parent, and multiplies each view's padding,
 * positive layout sizes and margins. For a TextView it then steps the pixel text size one unit at
 * a time until a fixed sample string measures close to its original bounds times the factors.
 */
package kr.co.sysavan.sspagree;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

public class ViewScaler {

	public static View scaleView(float widthScale, float heightScale,
			View view, boolean isTopLevel) {

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;

			// Children are always scaled with isTopLevel true, so only the root call's flag
			// decides whether the root itself is scaled.
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View childView = viewGroup.getChildAt(i);
				if (childView != null) {
					scaleView(widthScale, heightScale, childView, true);
				}
			}
		}

		if (isTopLevel) {

			int paddingLeft = (int) (view.getPaddingLeft() * widthScale);
			int paddingTop = (int) (view.getPaddingTop() * heightScale);
			int paddingRight = (int) (view.getPaddingRight() * widthScale);
			int paddingBottom = (int) (view.getPaddingBottom() * heightScale);

			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			LayoutParams viewLayoutParams = view.getLayoutParams();
			if (viewLayoutParams != null) {
				// Only positive sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative
				// constants and stay as they are.
				if (viewLayoutParams.width > 0)
					viewLayoutParams.width = (int) (viewLayoutParams.width * widthScale);
				if (viewLayoutParams.height > 0)
					viewLayoutParams.height = (int) (viewLayoutParams.height * heightScale);

				if (viewLayoutParams instanceof MarginLayoutParams) {
					MarginLayoutParams marginLayoutParams = (MarginLayoutParams) viewLayoutParams;

					marginLayoutParams.leftMargin = (int) (marginLayoutParams.leftMargin * widthScale);
					marginLayoutParams.topMargin = (int) (marginLayoutParams.topMargin * heightScale);
					marginLayoutParams.rightMargin = (int) (marginLayoutParams.rightMargin * widthScale);
					marginLayoutParams.bottomMargin = (int) (marginLayoutParams.bottomMargin * heightScale);

				}

				if (view instanceof TextView) {
					TextView textView = (TextView) view;
					Rect bounds = new Rect();

					textView.getPaint().getTextBounds("가나다text", 0,
							"가나다text".length(), bounds);

					// Target bounds for the sample, e.g. bounds of 200x40 at scale 0.75 give
					// 150x30.
					int textMinWidth = (int) (bounds.width() * widthScale);
					int textMinHeight = (int) (bounds.height() * heightScale);

					float textSize = textView.getTextSize();

					// When both targets are at or below the current bounds, the size shrinks 1
					// pixel at a time until the sample fits both. Otherwise it grows only while
					// both targets stay larger, so a mixed case, such as width shrinking while
					// height grows, leaves the size unchanged.
					if (textMinWidth <= bounds.width()
							&& textMinHeight <= bounds.height()) {
						while (textMinWidth < bounds.width()
								|| textMinHeight < bounds.height()) {
							textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									textSize - 1);

							textView.getPaint().getTextBounds("가나다text", 0,
									"가나다text".length(), bounds);

							textSize -= 1;
							if (textMinWidth >= bounds.width()
									&& textMinHeight >= bounds.height()) {
								break;
							}
						}
					} else {
						while (textMinWidth > bounds.width()
								&& textMinHeight > bounds.height()) {
							textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									textSize + 1);

							textView.getPaint().getTextBounds("가나다text", 0,
									"가나다text".length(), bounds);

							// Breaks before textSize is raised, so the final call below restores
							// the last size whose bounds stayed under both targets.
							if (textMinWidth <= bounds.width()
									|| textMinHeight <= bounds.height()) {
								break;
							}
							textSize += 1;
						}
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}
			}
		}
		return view;

	}
}
