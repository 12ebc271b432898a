/*
 * Checks three functions through Expressions: round on negative and half values, where indexof's
 * start counts from under each indexing setting, and datetodouble's seconds from a set base, also
 * under concurrent evaluation.
 */
package com.qualara.parser.test;

import static com.qualara.parser.test.Expressions.eval;
import static com.qualara.parser.test.Expressions.number;
import static org.junit.Assert.assertEquals;

import com.qualara.parser.Function;
import com.qualara.parser.Syntax;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.Test;

public class FunctionTest {

	@Test
	public void roundTakesTheSignOfTheArgument() throws Exception
	{
		assertEquals(-1, number("round(-0.7)"), 0);
		assertEquals(3, number("round(2.5)"), 0);
		assertEquals(-2, number("round(-2.4)"), 0);
	}

	@Test
	public void indexOfStartCountsLikeItsResult() throws Exception
	{
		// Counting from 1, start 3 is the first c, so the result is 3. Counting from 0, start 3 is
		// the second a, so the next c is at 5.
		assertEquals(Integer.valueOf(3), eval("indexof(\"abcabc\", \"c\", 3)"));
		
		Syntax syntax = new Syntax(new String[0]);
		syntax.setZeroIndexing(true);
		assertEquals(Integer.valueOf(5), eval(syntax, "indexof(\"abcabc\", \"c\", 3)"));
	}

	@Test
	public void dateToDoubleMeasuresSecondsFromTheBase() throws Exception
	{
		Function.DateToDouble.setBase("2000-01-01");
		
		// 2000-01-02 is one day after the base, which is 86400 seconds. The next date is one day
		// before the base plus 30.5 seconds.
		assertEquals(86400, number("datetodouble(\"2000-01-02\")"), 0);
		assertEquals(-86400 + 30.5, number("datetodouble(\"1999-12-31T00:00:30.500\")"), 1e-9);
		
		// Threads that place time-only values on the base's day at once each get their own value.
		Function.DateToDouble.setBase("10:00:00.000");
		List<Callable<Double>> calls = new ArrayList<Callable<Double>>();
		for (int i = 0; i < 8000; i++)
		{
			// i % 40 gives seconds 10 to 49, so each of the 8000 results is checked against its
			// own expression.
			String expression = "datetodouble(\"10:00:" + (10 + i % 40) + ".000\")";
			calls.add(() -> number(expression));
		}
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<Double>> results = pool.invokeAll(calls);
		pool.shutdown();
		for (int i = 0; i < 8000; i++)
			assertEquals(10 + i % 40, results.get(i).get(), 0);
	}
}
