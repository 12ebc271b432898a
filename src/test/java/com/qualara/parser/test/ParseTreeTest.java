/*
 * Runs ParseTree and Executer end to end: rows transformed by assignments, lagged and declared
 * missing values, numeric and boolean logic, precedence, unary operators, the conditional,
 * argument counts and the SyntaxException messages for malformed statements. Single expressions go
 * through Expressions.eval, which calls run() with no row.
 */
package com.qualara.parser.test;

import static com.qualara.parser.test.Expressions.eval;
import static com.qualara.parser.test.Expressions.number;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.parser.Executer;
import com.qualara.parser.ParseTree;
import com.qualara.parser.Syntax;
import com.qualara.parser.SyntaxException;
import org.junit.Test;

public class ParseTreeTest {

	/**
	 * assertArrayEquals compares Double elements with equals, under which NaN equals NaN, so
	 * missing results can be matched.
	 */
	private static final double NaN = Double.NaN;

	@Test
	public void constantExpressionRunsWithoutData() throws Exception
	{
		assertEquals(Double.valueOf(14), eval("2 + 3 * 4"));
	}

	@Test
	public void rowsAreTransformedByTheStatements() throws Exception
	{
		Syntax syntax = new Syntax(new String[] {"x", "y", "z", "a", "b", "p", "q", "n"});
		ParseTree pt = new ParseTree(new String[] {"z = x + y * 2", "a, b = rank(x, y)",
				"p = lag(x)", "q = lag(x, 2)", "n = record()"}, syntax);
		Executer ex = new Executer(pt, syntax);
		
		// Row one: z = 1 + 2 * 2 = 5, and x and y rank 1 and 2. Neither lag has an earlier row,
		// and n is 1.
		assertArrayEquals(new Object[] {1.0, 2.0, 5.0, 1.0, 2.0, NaN, NaN, 1.0},
				ex.run(new Object[] {1.0, 2.0, null, null, null, null, null, null}));
		// Row two: z = 3 + 1 * 2 = 5 and the ranks swap. p is the previous x, 1.0, and q still has
		// no row two back.
		assertArrayEquals(new Object[] {3.0, 1.0, 5.0, 2.0, 1.0, 1.0, NaN, 2.0},
				ex.run(new Object[] {3.0, 1.0, null, null, null, null, null, null}));
		// An empty cell is missing, so it reads as NaN.
		assertArrayEquals(new Object[] {5.0, null, NaN, 1.0, NaN, 3.0, 1.0, 3.0},
				ex.run(new Object[] {5.0, null, null, null, null, null, null, null}));
	}

	@Test
	public void declaredMissingValueReadsAsNaN() throws Exception
	{
		Syntax syntax = new Syntax(new String[] {"x", "y", "z"});
		syntax.setMissingValues(new Object[] {Integer.valueOf(-99), "NA"});
		Executer ex = new Executer(new ParseTree(new String[] {"z = x + 1", "y = missing(y)"}, syntax), syntax);
		
		// -99.0 matches the Integer -99 by numeric value and "NA" matches by equals, so z is NaN
		// and missing(y) is 1.0. The input x is left as given.
		assertArrayEquals(new Object[] {-99.0, 1.0, NaN}, ex.run(new Object[] {-99.0, "NA", null}));
		assertArrayEquals(new Object[] {-98.0, 0.0, -97.0}, ex.run(new Object[] {-98.0, 3.0, null}));
	}

	@Test
	public void numericAndBooleanLogic() throws Exception
	{
		assertEquals(Double.valueOf(1), eval("1 < 2 && !(2 == 3)"));
		assertEquals(Double.valueOf(0), eval("1 > 2 || 0"));
		
		Syntax syntax = new Syntax(new String[0]);
		syntax.setBooleanLogic(true);
		assertEquals(Boolean.TRUE, eval(syntax, "1 < 2 && !(2 == 3)"));
		assertEquals(Boolean.FALSE, eval(syntax, "1 > 2 || false"));
		assertEquals(Double.valueOf(5), eval(syntax, "2 >= 3 ? 4 : 5"));
	}

	@Test
	public void precedenceAndAssociativity() throws Exception
	{
		// ** binds above *, which binds above +: 2 + 3 * 16 = 50.
		assertEquals(50, number("2 + 3 * 4 ** 2"), 0);
		assertEquals(20, number("(2 + 3) * 4"), 0);
		// Equal precedence groups left to right: (10 - 4) - 3 = 3, not 10 - (4 - 3) = 9.
		assertEquals(3, number("10 - 4 - 3"), 0);
		assertEquals(1, number("1 + 2 < 4 && 3 > 2"), 0);
		// & binds above |, so this is 6 | (3 & 1) = 7, and the bitwise result is a Long.
		assertEquals(Long.valueOf(7), eval("6 | 3 & 1"));
		assertEquals(Long.valueOf(8), eval("1 << 2 + 1"));
	}

	@Test
	public void unaryOperatorsBindTightest() throws Exception
	{
		assertEquals(1, number("-2 + 3"), 0);
		assertEquals(-6, number("2 * -3"), 0);
		// The unary minus is applied before **, so this is (-2) ** 2.
		assertEquals(4, number("-2 ** 2"), 0);
		assertEquals(2, number("- -2"), 0);
		assertEquals(1, number("!0"), 0);
		assertEquals(Long.valueOf(-6), eval("~5"));
	}

	@Test
	public void conditional() throws Exception
	{
		assertEquals(2, number("1 ? 2 : 3"), 0);
		assertEquals(10, number("1 + 1 > 2 ? 20 : 10"), 0);
		// The else branch nests to the right.
		assertEquals(5, number("0 ? 2 : 0 ? 4 : 5"), 0);
		// The middle part is parsed at precedence 0, so the inner conditional fills it: 1 ? (0 ? 3
		// : 4) : 5.
		assertEquals(4, number("1 ? 0 ? 3 : 4 : 5"), 0);
		assertEquals(3, number("condition(0, 2, 3)"), 0);
	}

	@Test
	public void argumentCounts() throws Exception
	{
		assertEquals(6, number("factorial(3)"), 0);
		// normalrandom is called with no arguments; multiplying by 0 makes the result independent
		// of the draw.
		assertEquals(0, number("normalrandom() * 0"), 0);
		assertSyntaxError("sum()", "sum");
		assertSyntaxError("record(1)", "record");
		assertSyntaxError("condition(1, 2)", "condition");
	}

	@Test
	public void errorsSayWhatIsWrong() throws Exception
	{
		assertSyntaxError("y + 1", "unknown name y");
		assertSyntaxError("w = 1", "unknown target w");
		assertSyntaxError("nosuch(1)", "unknown function nosuch");
		assertSyntaxError("(1 + 2", "missing )");
		assertSyntaxError("1 + 2)", "extra )");
		assertSyntaxError("lag(1)", "not a variable");
		// parseLag needs ) or the separator right after the variable, so the + is rejected.
		assertSyntaxError("lag(x + 1)", "not a variable");
		assertSyntaxError("lag(x, 1.5)", "whole number");
		assertSyntaxError("1 # 2", "unexpected character #");
		assertSyntaxError("1 +", "unexpected end");
		assertSyntaxError("1 2", "unexpected 2");
		assertSyntaxError("  ", "empty statement");
	}

	/**
	 * Parses against a Syntax whose only variable is x. A statement that parses fails the test,
	 * and the exception message must contain the given fragment.
	 */
	private static void assertSyntaxError(String statement, String message)
	{
		try {
			new ParseTree(new String[] {statement}, new Syntax(new String[] {"x"}));
			fail("parsed: " + statement);
		} catch (SyntaxException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
