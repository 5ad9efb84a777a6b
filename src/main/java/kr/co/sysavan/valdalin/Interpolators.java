/*
 * Cubic easing curves. Ease-in returns t³, so it starts slowly; ease-out returns (t−1)³+1, so it
 * starts fast. At 0.5 they give 0.125 and 0.875.
 */
package kr.co.sysavan.valdalin;

import android.view.animation.Interpolator;

public class Interpolators {

	
	public static class EaseInInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float input) {
			float r = input;
			r = r*r*r ;
			return r;
		}
	};

	public static class EaseOutInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float input) {
			float r = input - 1;
			r = r * r*r +1;
			return r;
		}
	};
}
