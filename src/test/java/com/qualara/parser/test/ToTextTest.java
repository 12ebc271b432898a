/*
 * Checks that Executer.toText renders parsed statements as text for a six-variable syntax. In the
 * default order the text is parenthesised infix, and parsing it again gives the same text and the
 * same run results. After the syntax is switched to prefix order, the same call gives XML elements
 * with markup characters escaped.
 */
package com.qualara.parser.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qualara.parser.Executer;
import com.qualara.parser.ParseTree;
import com.qualara.parser.Syntax;
import org.junit.Test;

public class ToTextTest {

	/**
	 * Run rows follow this order, so index 5 holds s.
	 */
	private static final String[] VARIABLES = {"x", "y", "z", "a", "b", "s"};

	@Test
	public void infixTextParsesBackToTheSameStatements() throws Exception
	{
		String[] statements = {
				"z = x + y * 2",
				"z = sum(x, -y, 3) - ~1",
				"z = x > 1 ? y : !y",
				"z = lag(x, 2) + lag(y)",
				"a, b = rank(x, y)",
				"a, b = array(x, factorial(3))",
				"z = condition(x == 1 && y < 1 || 0, true, false)",
				"s = concatenate(\"<a & 'b'>\", \"&quot;q&quot;\")"};
		Syntax syntax = new Syntax(VARIABLES);
		Executer first = new Executer(new ParseTree(statements, syntax), syntax);
		String[] text = first.toText();
		// The literal 2 comes back as 2.0 here, and every operation is wrapped in brackets.
		assertEquals("z=(x + (y * 2.0))", text[0]);
		
		Executer second = new Executer(new ParseTree(text, syntax), syntax);
		assertArrayEquals(text, second.toText());
		
		// x is 1.0 and y is 0.0; the other slots start null.
		Object[] row = first.run(new Object[] {1.0, 0.0, null, null, null, null});
		assertArrayEquals(row, second.run(new Object[] {1.0, 0.0, null, null, null, null}));
		// The &quot; entities decode to quotes, while the raw markup characters stay as they are.
		assertEquals("<a & 'b'>\"q\"", row[5]);
	}

	@Test
	public void prefixTextIsXmlElements() throws Exception
	{
		Syntax syntax = new Syntax(VARIABLES);
		ParseTree pt = new ParseTree(new String[] {"z = x + y * 2",
				"a, b = array(lag(x, 2), \"<&\")", "z = x < 1 && y <= 2"}, syntax);
		// The order is set after the tree is built, and toText still uses it.
		syntax.setParseOrder(Syntax.PREFIX);
		
		assertArrayEquals(new String[] {
				"<math><apply>=<ci>z</ci><apply>+<ci>x</ci><apply>*<ci>y</ci><cn>2.0</cn></apply></apply></apply></math>",
				"<math><apply>=<list><ci>a</ci><ci>b</ci></list><list><apply>lag<ci>x</ci><cn>2</cn></apply>"
				+ "<cn>\"&lt;&amp;\"</cn></list></apply></math>",
				"<math><apply>=<ci>z</ci><apply>&amp;&amp;<apply>&lt;<ci>x</ci><cn>1.0</cn></apply>"
				+ "<apply>&lt;=<ci>y</ci><cn>2.0</cn></apply></apply></apply></math>"},
				new Executer(pt, syntax).toText());
	}
}
