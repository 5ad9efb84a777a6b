package kr.co.sysavan.valdalin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView tinted by state: index 0 normal, 1 pressed or selected. */
public class TintStateImageView extends ImageView {
	/**
	 * Both tints are 0 by default, and a 0 colour under SRC_ATOP leaves the image unchanged.
	 */
	int[] tints = new int[2];

	public TintStateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * stateIdx must be 0 or 1. Any other value throws ArrayIndexOutOfBoundsException.
	 */
	public void setStateTint(int stateIdx, int argb) {
		tints[stateIdx] = argb;
		applyTint();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		applyTint();
	}

	void applyTint() {
		// tints is null while the super constructor runs.
		if(tints == null)
			return;
		// Pressed and selected both use index 1.
		int tint = tints[isPressed() || isSelected() ? 1 : 0];
		setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
	}
}
