/*
 * Maps animation progress t in [0, 1] onto a quarter-circle curve in the direction that mType
 * gives.
 */
package cn.teltenor.in.android.interpolator;

import android.view.animation.Interpolator;

/**
 * Circular easing (Robert Penner's "Circ"): a quarter circle, fast at one end and slow at the
 * other.
 */
public class CircInterpolator implements Interpolator {

	private EasingType.Type mType;

	public CircInterpolator(EasingType.Type type) {
		mType = type;
	}

	@Override
	public float getInterpolation(float t) {
		switch (mType) {
		case IN:
			return (float) (1 - Math.sqrt(1 - t * t));
		case OUT:
			t -= 1;
			return (float) Math.sqrt(1 - t * t);
		default:
			// INOUT doubles t. The first half eases in up to 0.5, and the second half, shifted by
			// 2, eases out from 0.5. At t 0.5 both branches give 0.5.
			t *= 2;
			if (t < 1) {
				return (float) (0.5 * (1 - Math.sqrt(1 - t * t)));
			}
			t -= 2;
			return (float) (0.5 * (Math.sqrt(1 - t * t) + 1));
		}
	}
}
