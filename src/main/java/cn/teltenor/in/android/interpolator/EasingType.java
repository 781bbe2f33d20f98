/*
 * Holds the easing direction enum that the interpolators switch on.
 */
package cn.teltenor.in.android.interpolator;

/**
 * 缓动方向
 */
public class EasingType {

	public enum Type {
		IN, OUT, INOUT
	}
}
