/*
 * Base activity that measures the screen in onCreate and turns it into one scale factor relative
 * to a 1136x640 design resolution. Its layout-parameter helpers use that factor to convert
 * design-pixel sizes and margins into screen pixels for RelativeLayout children. Every helper
 * reads scaleX and scaleY, so it must run after onCreate; before that both factors are zero and
 * every scaled value comes out as 0. The two-argument helpers round to the nearest pixel, while
 * the four-argument ones truncate.
 */
package kr.co.sysavan.peppapig1.ko_base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

public class BaseActivity extends TransitionActivity {
	
	/**
	 * Real display size in pixels, taken from the default display's metrics in onCreate.
	 */
	protected int screenWidth, screenHeight;
	protected float scaleY, scaleX;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //get screen size
	    DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    screenWidth = metrics.widthPixels;
	    screenHeight = metrics.heightPixels;
	   
	    //calculate scale factors (base resolution 1136x640)
	    scaleX = 0.0008802817f * screenWidth;
	    // The width-based scaleX is overwritten with scaleY on the next line, so both axes use the
	    // height ratio. For example, a screen 1080 pixels tall gives 1080/640 = 1.6875 for both
	    // factors.
	    scaleY = 0.0015625f * screenHeight;
	   //let's keep scale uniform
	   scaleX = scaleY;
	}
	
	/**
	 * Converts a design pixel value to a text size scaled for the screen.
	 * @param pixels design pixel value
	 */
	public float toSp(float pixels) {
		// The design value is scaled to screen pixels and reduced by 0.75, then divided by
		// scaledDensity to give sp. For example, 40 design px at scale 1.6875 gives 50.625 px,
		// which is about 16.9 sp at a scaledDensity of 3.
		pixels = pixels * scaleX * 0.75f;
		return pixels / getResources().getDisplayMetrics().scaledDensity;
	}
	
	public int getScreenHeight() {
		return screenHeight;
	}
	
	public int getScreenWidth() {
		return screenWidth;
	}
	
	public float getScaleX() {
		return scaleX;
	}
	
	public RelativeLayout.LayoutParams topLeftParams(int positionX, int positionY) {
		// The view fills its parent and is placed only by its margins. Adding 0.5f before the int
		// cast rounds non-negative values, so 100 at scale 1.6875 gives 168.75 + 0.5, which
		// becomes 169.
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = (int) (positionX * scaleX + 0.5f);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = (int) (positionY * scaleY + 0.5f);
		return params;
	}
	
	public RelativeLayout.LayoutParams topLeftWrapParams(int positionX, int positionY) {
		// Same as the fill version, except that the height wraps the content instead of matching
		// the parent.
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = (int) (positionX * scaleX + 0.5f);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = (int) (positionY * scaleY + 0.5f);
		return params;
	}
	
	public RelativeLayout.LayoutParams sizedParams(int width, int height) {
		return new LayoutParams((int) (width * scaleX + 0.5f), (int)(height * scaleY + 0.5f));
	}
	
	public RelativeLayout.LayoutParams centeredParams(int width, int height) {
		LayoutParams params = new LayoutParams((int) (width * scaleX + 0.5f), (int)(height * scaleY + 0.5f));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}
	
	public RelativeLayout.LayoutParams fullWidthParams(int height) {
		return new LayoutParams(LayoutParams.MATCH_PARENT, (int)(height * scaleY + 0.5f));
	}
	
	public RelativeLayout.LayoutParams centeredTopParams(int width, int height, int topMargin) {
		// These sizes are truncated rather than rounded, so they can come out one pixel smaller
		// than the sizes from the rounding helpers.
		LayoutParams params =  new LayoutParams((int) (width * scaleX), (int) (height * scaleY));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = (int) (topMargin*scaleY);
		return params;
	}
	
	public RelativeLayout.LayoutParams topLeftParams(int width, int height, int leftMargin, int topMargin) {
		LayoutParams params = new RelativeLayout.LayoutParams((int) (width * scaleX), (int) (height * scaleY));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = (int)(leftMargin*scaleX);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = (int) (topMargin*scaleY);
		return params;
	}
	
	public RelativeLayout.LayoutParams topRightParams(int width, int height, int rightMargin, int topMargin) {
		LayoutParams params = new RelativeLayout.LayoutParams((int) (width * scaleX), (int) (height * scaleY));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = (int)(rightMargin*scaleX);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = (int) (topMargin*scaleY);
		return params;
	}
	
	public RelativeLayout.LayoutParams topLeftParamsAlt(int width, int height, int leftMargin, int topMargin) {
		LayoutParams params = new RelativeLayout.LayoutParams((int) (width * scaleX), (int) (height * scaleY));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = (int)(leftMargin*scaleX);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = (int) (topMargin*scaleY);
		return params;
	}
	
	public RelativeLayout.LayoutParams absoluteParamsWithMargins(int width, int height, int leftMargin, int topMargin) {
		LayoutParams params = new RelativeLayout.LayoutParams((int) (width * scaleX), (int) (height * scaleY));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.leftMargin = (int)(leftMargin*scaleX);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = (int) (topMargin*scaleY);
		// The far edges are converted to screen pixels, and the view is pinned on all four sides.
		// For example, with a width of 200, a left margin of 100, scale 1.5 and a screen width of
		// 1920, the right edge is 450 and rightMargin is 1470. The bottom edge uses scaleX, which
		// equals scaleY once onCreate has run.
		int rightMargin = (int) ((leftMargin+width)*scaleX);
		int bottomMargin = (int) ((topMargin+height)*scaleX);
		params.rightMargin = screenWidth - rightMargin;
		params.bottomMargin = screenHeight - bottomMargin;
		return params;
	}
	
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
	}
}
