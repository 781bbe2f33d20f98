package cn.teltenor.in.android.tools;

import java.util.Random;

/**
 * 随机数
 */
public class NumberUtil {

	private static final Random RANDOM = new Random();

	/**
	 * An index in [0, n).
	 */
	public static int random(int n) {
		return RANDOM.nextInt(n);
	}

	/**
	 * A number in [min, max], both ends included.
	 */
	public static int random(int min, int max) {
		return min + RANDOM.nextInt(max - min + 1);
	}

	/**
	 * An index picked with the given weights: weights {1, 3} give 0 a quarter of the time and 1
	 * three quarters of the time.
	 */
	public static int random(float[] weights) {
		float sum = 0;
		for (float w : weights) {
			sum += w;
		}
		float r = RANDOM.nextFloat() * sum;
		for (int i = 0; i < weights.length; i++) {
			r -= weights[i];
			if (r < 0) {
				return i;
			}
		}
		return weights.length - 1;
	}
}
