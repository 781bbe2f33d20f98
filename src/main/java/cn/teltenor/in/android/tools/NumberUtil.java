/*
 * Random helpers backed by one shared Random.
 */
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
		// max - min + 1 counts both ends: random(3, 5) draws nextInt(3), one of 0 to 2, and
		// returns 3 to 5. A max below min throws.
		return min + RANDOM.nextInt(max - min + 1);
	}

	/**
	 * Shuffles the array in place, so the same values come out in a random order (PointFetchAct
	 * deals its card points this way).
	 */
	public static void random(float[] array) {
		// Going from the end, each position swaps with a random index at or before it, so every
		// order is equally likely.
		for (int i = array.length - 1; i > 0; i--) {
			int j = RANDOM.nextInt(i + 1);
			float t = array[i];
			array[i] = array[j];
			array[j] = t;
		}
	}
}
