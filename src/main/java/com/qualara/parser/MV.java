package com.qualara.parser;

/**
 * The missing-value sentinel that the operators give for a missing operand.
 */
class MV {

	static double Missing()
	{
		return Double.NaN;
	}
}
