/*
 * Checks the probability functions and a few others through expressions: cumulative, density and
 * inverse for each family, draws kept within each support, distinct draws, a factorial beyond a
 * long, median and rank with missing data, and sequence.
 */
package com.qualara.parser.test;

import static com.qualara.parser.test.Expressions.eval;
import static com.qualara.parser.test.Expressions.number;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.parser.Executer;
import com.qualara.parser.ParseTree;
import com.qualara.parser.Syntax;
import java.math.BigInteger;
import org.junit.Test;

public class ProbabilityTest {

	@Test
	public void normalCumulativeProbability() throws Exception
	{
		assertEquals(0.975, number("normalcdf(1.96)"), 1e-4);
	}

	/**
	 * Each family's parameters, a point x and the cumulative probability there, from closed forms
	 * (the studentized range from Tukey's table): swapped parameters give another value. The
	 * density must be the slope of the cumulative, and the inverse must give x back.
	 */
	@Test
	public void eachCodeReachesItsFamilyWithItsParameters() throws Exception
	{
		// Exponential with location 1 and scale 2 at 4 gives (4 - 1) / 2 = 1.5, hence 1 -
		// exp(-1.5); the shift by the location is the one Probability adds for that family.
		String[][] families = {
				{"uniform", "0, 2", "0.3", "0.15"},
				{"normal", "0, 2", "1", "0.6914624612740131"},
				{"t", "1", "2", String.valueOf(0.5 + Math.atan(2) / Math.PI)},
				{"f", "2, 4", "1", String.valueOf(1 - 1 / 2.25)},
				{"chisquare", "2", "3", String.valueOf(1 - Math.exp(-1.5))},
				{"gamma", "2", "1", String.valueOf(1 - 2 * Math.exp(-1))},
				{"beta", "1, 2", "0.5", "0.75"},
				{"exponential", "1, 2", "4", String.valueOf(1 - Math.exp(-1.5))},
				{"logistic", "0, 2", "1", String.valueOf(1 / (1 + Math.exp(-0.5)))},
				{"studentizedrange", "3, 10", "3.877", "0.95"},
				{"weibull", "2, 3", "1", String.valueOf(1 - Math.exp(-1.0 / 9))},
				{"binomial", "3, 0.5", "1", "0.5"},
				{"poisson", "2", "1", String.valueOf(3 * Math.exp(-2))}};
		
		for (int i = 0; i < families.length; i++)
		{
			String name = families[i][0];
			// For normal this builds normalcdf(1.0, 0, 2). Since 2 is sigma, 1 is half a
			// deviation, and p is 0.6915.
			String parameters = ", " + families[i][1] + ")";
			double x = Double.parseDouble(families[i][2]);
			double p = Double.parseDouble(families[i][3]);
			
			assertEquals(name, p, number(name + "cdf(" + x + parameters), 1e-3);
			double slope;
			// The first eleven families are continuous, so their density is the central difference
			// over 2e-4. Binomial and Poisson are discrete, so it is P(X <= x) - P(X <= x - 1);
			// for binomial(3, 0.5) that is 0.5 - 0.125 = 0.375.
			if (i < 11)
				slope = (number(name + "cdf(" + (x + 1e-4) + parameters)
						- number(name + "cdf(" + (x - 1e-4) + parameters)) / 2e-4;
			else
				slope = p - number(name + "cdf(" + (x - 1) + parameters);
			assertEquals(name, slope, number(name + "density(" + x + parameters), 1e-3);
			assertEquals(name, x, number(name + "inversecdf(" + p + parameters), 1e-3);
		}
	}

	@Test
	public void drawsStayInsideTheSupport() throws Exception
	{
		double inf = Double.POSITIVE_INFINITY;
		String[] draws = {"uniformrandom(2, 3)", "normalrandom(5, 1)", "trandom(3)", "frandom(2, 4)",
				"chisquarerandom(2)", "gammarandom(2)", "betarandom(2, 3)", "exponentialrandom(5, 1)",
				"logisticrandom(0, 1)", "studentizedrangerandom(3, 10)", "weibullrandom(2, 3)",
				"binomialrandom(3, 0.5)", "poissonrandom(2)"};
		// exponentialrandom(5, 1) cannot fall below its location 5, and binomialrandom(3, 0.5)
		// stays within 0 to 3.
		double[][] supports = {{2, 3}, {-inf, inf}, {-inf, inf}, {0, inf}, {0, inf}, {0, inf}, {0, 1},
				{5, inf}, {-inf, inf}, {0, inf}, {0, inf}, {0, 3}, {0, inf}};
		
		for (int i = 0; i < draws.length; i++)
		{
			for (int j = 0; j < 20; j++)
			{
				double value = number(draws[i]);
				assertTrue(draws[i] + " gave " + value, (value >= supports[i][0]) && (value <= supports[i][1]));
			}
		}
	}

	@Test
	public void drawsMadeTogetherDiffer() throws Exception
	{
		// The two draws in one expression must differ, so == gives 0.0 under numeric logic.
		assertEquals(0.0, number("uniformrandom() == uniformrandom()"), 0);
	}

	@Test
	public void factorialBeyondLongComesFromGamma() throws Exception
	{
		BigInteger factorial = BigInteger.ONE;
		// 25! is about 1.55e25, past Long.MAX_VALUE, which 21! already exceeds. The check allows a
		// relative error of 1e-12.
		for (int i = 2; i <= 25; i++)
			factorial = factorial.multiply(BigInteger.valueOf(i));
		
		assertEquals(factorial.doubleValue(), number("factorial(25)"), factorial.doubleValue() * 1e-12);
	}

	@Test
	public void medianAndRankWithATieAndAMissingValue() throws Exception
	{
		Syntax syntax = new Syntax(new String[] {"x", "m", "a", "b", "c", "d"});
		ParseTree pt = new ParseTree(new String[] {"m = median(3, 1, x, 3, 2)",
				"a, b, c, d = rank(3, x, 1, 3)"}, syntax);
		
		// x is null, so it is missing, and the median of 1, 2, 3, 3 is 2.5. Rank sorts the missing
		// x first with rank NaN; the 1 gets rank 1, and the two 3s share (2 + 3) / 2 = 2.5.
		assertArrayEquals(new Object[] {null, 2.5, 2.5, Double.NaN, 1.0, 2.5},
				new Executer(pt, syntax).run(new Object[6]));
	}

	@Test
	public void sequenceGoesTowardFinishAndAOneElementArrayRepeats() throws Exception
	{
		// sequence counts down when its finish is below its start. In the next line the
		// one-element array is added to each element of sequence(1, 3).
		assertArrayEquals(new Object[] {5.0, 4.0, 3.0}, (Object[]) eval("sequence(5, 3)"));
		assertArrayEquals(new Object[] {2.0, 3.0, 4.0}, (Object[]) eval("array(1) + sequence(1, 3)"));
	}
}
