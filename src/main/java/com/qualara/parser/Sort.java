package com.qualara.parser;

/**
 * Ordering helpers for Function.Rank and Function.Median. A value that is not a number counts as
 * NaN, and NaN sorts before every number.
 */
class Sort {

	/**
	 * The positions of the values in ascending order, NaN values first.
	 */
	static int[] indexSort(Object[] values)
	{
		int index[] = new int[values.length];
		
		// Insertion sort, which keeps equal values in their original order.
		for (int i = 0; i < values.length; i++)
		{
			int j = i;
			while (j > 0 && before(value(values[i]), value(values[index[j - 1]])))
			{
				index[j] = index[j - 1];
				j--;
			}
			index[j] = i;
		}
		
		return index;
	}

	/**
	 * Each value's rank, 1 for the smallest. Tied values share the mean of their ranks, and a NaN
	 * value has the rank NaN.
	 */
	static double[] rank(Object[] values)
	{
		int index[] = indexSort(values);
		double rank[] = new double[values.length];
		
		int missing = 0;
		while (missing < index.length && Double.isNaN(value(values[index[missing]])))
		{
			rank[index[missing]] = Double.NaN;
			missing++;
		}
		
		for (int i = missing; i < index.length; )
		{
			// The values at sorted positions i to j - 1 are tied. Their ranks run from
			// i - missing + 1 to j - missing, so each gets the mean of those.
			int j = i + 1;
			while (j < index.length && value(values[index[j]]) == value(values[index[i]]))
				j++;
			
			for (int k = i; k < j; k++)
				rank[index[k]] = (i + j + 1) / 2.0 - missing;
			
			i = j;
		}
		
		return rank;
	}

	private static double value(Object value)
	{
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		else
			return Double.NaN;
	}

	private static boolean before(double a, double b)
	{
		if (Double.isNaN(b))
			return false;
		else
			return Double.isNaN(a) || a < b;
	}
}
