/*
 * Draws a half-transparent black track over the whole view, then a white fill from the left whose
 * width is progress out of max; each setter redraws.
 */
package kr.co.sysavan.valdalin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal bar: the track, and the part up to progress/max filled. */
public class SSImgProgressBar extends View {
	int max = 100;
	int progress = 0;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SSImgProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public int getMax() {
		return max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		paint.setColor(Color.argb(128, 0, 0, 0));
		canvas.drawRect(0, 0, w, h, paint);
		// Skips the fill when max is 0 or less, which would divide by zero, and when there is no
		// progress.
		if(max > 0 && progress > 0) {
			paint.setColor(Color.WHITE);
			// Progress is capped at max: with w 200 and max 100, progress 150 fills 200 pixels;
			// progress 30 of max 120 fills 200*30/120 = 50.
			canvas.drawRect(0, 0, w * Math.min(progress, max) / (float)max, h, paint);
		}
	}
}
