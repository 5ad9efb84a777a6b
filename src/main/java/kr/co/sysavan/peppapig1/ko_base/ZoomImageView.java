package kr.co.sysavan.peppapig1.ko_base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * A drawable (looked up by name) drawn at a position and zoom; zoom keeps its centre.
 * Touches pass through to the activity, which moves it.
 */
public class ZoomImageView extends View {
	/**
	 * zoomOut multiplies by 0.9 and zoomIn divides by it, so 1.0 becomes 0.9 and then 1.0 again.
	 */
	private static final float ZOOM_STEP = 0.9f;

	private Bitmap bitmap;
	private float left, top;
	private float zoom = 1.0f;

	public ZoomImageView(Context context, String drawableName, int x, int y) {
		super(context);
		// The id is 0 when no drawable has this name.
		int id = getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		bitmap = BitmapFactory.decodeResource(getResources(), id);
		left = x;
		top = y;
	}

	public void moveBy(int dx, int dy) {
		left += dx;
		top += dy;
		invalidate();
	}

	public void zoomIn() {
		setZoom(zoom / ZOOM_STEP);
	}

	public void zoomOut() {
		setZoom(zoom * ZOOM_STEP);
	}

	private void setZoom(float z) {
		// keep the centre where it is
		left += bitmap.getWidth() * (zoom - z) / 2;
		top += bitmap.getHeight() * (zoom - z) / 2;
		zoom = z;
		invalidate();
	}

	/** Top-left corner of the zoomed bitmap, in this view's (the screen's) pixels. */
	public Point getPoint() {
		// Truncates the same way onDraw does, so the point is the corner that is actually drawn.
		return new Point((int) left, (int) top);
	}

	/** The bitmap at the current zoom. */
	public Bitmap getBitmap() {
		// Scaled to the zoomed size. For example, a 100x50 bitmap at zoom 0.9 gives 90x45.
		return Bitmap.createScaledBitmap(bitmap, zoomedWidth(), zoomedHeight(), true);
	}

	/**
	 * Unzoomed size. It is not changed by zoomIn or zoomOut.
	 */
	public int getBitmapWidth() {
		return bitmap.getWidth();
	}

	public int getBitmapHeight() {
		return bitmap.getHeight();
	}

	private int zoomedWidth() {
		return (int) (bitmap.getWidth() * zoom);
	}

	private int zoomedHeight() {
		return (int) (bitmap.getHeight() * zoom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// fills the parent so positions are the parent's coordinates
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x = (int) left, y = (int) top;
		canvas.drawBitmap(bitmap, null, new Rect(x, y, x + zoomedWidth(), y + zoomedHeight()), null);
	}
}
