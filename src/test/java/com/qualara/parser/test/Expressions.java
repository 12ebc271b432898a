package com.qualara.parser.test;

import com.qualara.parser.Executer;
import com.qualara.parser.ParseTree;
import com.qualara.parser.Syntax;

/**
 * Evaluates one expression the way a caller does, through ParseTree and Executer.run().
 */
class Expressions {

	static Object eval(Syntax syntax, String expression) throws Exception
	{
		return new Executer(new ParseTree(new String[] {expression}, syntax), syntax).run();
	}

	static Object eval(String expression) throws Exception
	{
		return eval(new Syntax(new String[0]), expression);
	}

	static double number(String expression) throws Exception
	{
		return ((Number) eval(expression)).doubleValue();
	}
}
