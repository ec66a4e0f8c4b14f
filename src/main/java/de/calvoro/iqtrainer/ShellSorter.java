package de.calvoro.iqtrainer;

import java.util.Vector;

/**
 * Elements must be non-null Integers, otherwise the casts or intValue() throw. Vectors with 0 or 1
 * elements start with gap 0 and stay unchanged.
 */
public class ShellSorter {

	/**
	 * Sorts a Vector of Integers in ascending order using shell sort.
	 * 
	 * @require Vector with Integers
	 * @ensure Vector is sorted in ascending order
	 */
	public static void sort(Vector vector)
			throws IllegalArgumentException {
		// Gaps halve down to 1, and the final gap-1 pass is a plain insertion sort, so the result
		// is always ascending.
		int d = vector.size() / 2; // set up initial gap
		while (d > 0) { // loop to create decreasing gaps
			for (int start = 0; start < d; start++) {
				insertionPass(vector, d, start); //  start offsets
			}
			d = d / 2; // update for next iteration
		}
	}

	/**
	 * Do insertion sort on vector with offset start and step h
	 */
	private static void insertionPass(Vector vector, int h, int start) // h is
			// the step size between values
			throws IllegalArgumentException {
		for (int i = (start + h); i < vector.size(); i = i + h) {
			for (int j = i; (j >= h); j = j - h) {
				Integer jvalue = (Integer) vector.elementAt(j);
				Integer jminus = (Integer) vector.elementAt(j - h);
				// Using <= also swaps equal values, so equal elements do not keep their order.
				if (jvalue.intValue() <= jminus.intValue()) {
					swap(vector, j, j - h);
				} else {
					break;
				}
			}
		}
	}

	/**
	 * swap(x,y) swaps the elements at position x and y
	 */
	private static void swap(Vector vector, int x, int y) {
		Object hold = vector.elementAt(x);
		vector.setElementAt(vector.elementAt(y), x);
		vector.setElementAt(hold, y);
	}

	/**
	 * private constructor to avoid instantiations and subclassing
	 */
	private ShellSorter() {
	}
}
