package com.qualara.parser;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ParseTree is the Parser: it turns each statement into one expression node, with the names and
 * settings of a Syntax. A statement is "targets = expression", the targets one variable or
 * several joined by the separator, or a bare expression with no target.
 */
public class ParseTree {

	/**
	 * Numbers, strings in double quotes and names; the symbols are matched apart, longest first.
	 */
	private static final Pattern LITERAL = Pattern.compile(
			"(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?|\"[^\"]*\"|[A-Za-z_]\\w*");

	/**
	 * One node per statement, in the order of the statements.
	 */
	Node nodes[];

	private Syntax syntax;
	private Hashtable operators;
	private Vector symbols = new Vector();
	private Vector tokens;
	private int position;
	private int[] targets;
	private String statement;

	/**
	 * Parses the statements with the given Syntax.
	 * @param statements the statements, one per string
	 * @param syntax the variables, names and settings to parse with
	 * @throws SyntaxException when a statement cannot be parsed
	 */
	public ParseTree(String[] statements, Syntax syntax) throws SyntaxException
	{
		this.syntax = syntax;
		
		// The conditional's ? and : stand among the binary operators here. Else's precedence is
		// below every other, so : ends the middle expression and is folded away.
		operators = new Hashtable(syntax.binaryOperators);
		operators.put("?", new Operator.Condition());
		operators.put(":", new Operator.Else());
		
		symbols.addAll(syntax.unaryOperators.keySet());
		symbols.addAll(operators.keySet());
		symbols.add("(");
		symbols.add(")");
		symbols.add(syntax.getFunctionParameterSeparator());
		symbols.add(syntax.getAssignmentOperator());
		
		nodes = new Node[statements.length];
		for (int i = 0; i < statements.length; i++)
		{
			nodes[i] = parseStatement(statements[i]);
		}
	}

	private Node parseStatement(String text) throws SyntaxException
	{
		statement = text;
		tokens = tokenize(text);
		position = 0;
		
		if (tokens.isEmpty())
			throw new SyntaxException("empty statement");
		
		// The targets stand before the assignment, every other token.
		int assignment = tokens.indexOf(syntax.getAssignmentOperator());
		targets = new int[(assignment + 1) / 2];
		for (int i = 0; i < targets.length; i++)
		{
			if (i > 0)
				expect(syntax.getFunctionParameterSeparator());
			String name = next();
			targets[i] = variable(name);
			if (targets[i] < 0)
				throw new SyntaxException("unknown target " + name + " in " + statement);
		}
		if (assignment >= 0)
			expect(syntax.getAssignmentOperator());
		
		Node node = parseExpression(0);
		
		if (position < tokens.size())
		{
			if (peek(")"))
				throw new SyntaxException("extra ) in " + statement);
			throw new SyntaxException("unexpected " + next() + " in " + statement);
		}
		
		node.target = targets;
		return node;
	}

	/**
	 * Binary operators by precedence, left to right at equal precedence; an operator below
	 * minPrecedence ends the expression.
	 */
	private Node parseExpression(int minPrecedence) throws SyntaxException
	{
		Node left = parseUnary();
		
		while (position < tokens.size())
		{
			Operator operator = (Operator) operators.get(tokens.get(position));
			if ((operator == null) || (operator.getPrecedence() < minPrecedence))
				break;
			position++;
			
			if (operator instanceof Operator.Condition)
			{
				Node whenTrue = parseExpression(0);
				expect(":");
				Node whenFalse = parseExpression(operator.getPrecedence());
				left = build(operator, new Node[] {left, whenTrue, whenFalse});
			}
			else
			{
				Node right = parseExpression(operator.getPrecedence() + 1);
				left = build(operator, new Node[] {left, right});
			}
		}
		
		return left;
	}

	private Node parseUnary() throws SyntaxException
	{
		String token = next();
		Node operator = (Node) syntax.unaryOperators.get(token);
		
		if (operator != null)
			return build(operator, new Node[] {parseUnary()});
		else
			return parsePrimary(token);
	}

	private Node parsePrimary(String token) throws SyntaxException
	{
		char first = token.charAt(0);
		
		if (token.equals("("))
		{
			Node node = parseExpression(0);
			expect(")");
			return node;
		}
		else if (first == '"')
		{
			// The XML escapes that ConstantNode writes are read back, &amp; last.
			String text = token.substring(1, token.length() - 1);
			text = text.replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'");
			return new ConstantNode(text.replace("&quot;", "\"").replace("&amp;", "&"));
		}
		else if (Character.isDigit(first) || (first == '.'))
		{
			return new ConstantNode(new Double(token));
		}
		else if (!(Character.isLetter(first) || (first == '_')))
		{
			throw new SyntaxException("unexpected " + token + " in " + statement);
		}
		else if (peek("("))
		{
			return parseFunction(token);
		}
		else if (syntax.constants.containsKey(token))
		{
			return new ConstantNode(syntax.constants.get(token));
		}
		else if (variable(token) >= 0)
		{
			return new ConstantNode(variable(token));
		}
		else
		{
			throw new SyntaxException("unknown name " + token + " in " + statement);
		}
	}

	/**
	 * A call: a clone of the function's prototype, with its arguments as children. A lag is a
	 * lagged variable instead.
	 */
	private Node parseFunction(String name) throws SyntaxException
	{
		Node prototype = (Node) syntax.functions.get(name);
		if (prototype == null)
			throw new SyntaxException("unknown function " + name + " in " + statement);
		position++;
		
		if (prototype instanceof Function.Lag)
			return parseLag();
		
		Vector arguments = new Vector();
		if (!peek(")"))
		{
			do
			{
				arguments.add(parseExpression(0));
			}
			while (accept(syntax.getFunctionParameterSeparator()));
		}
		expect(")");
		
		// The operators in function form take their operands: three for condition, one for
		// factorial.
		int minParms = (prototype instanceof Operator.Condition) ? 3 : 1;
		int maxParms = minParms;
		if (prototype instanceof Function)
		{
			minParms = ((Function) prototype).getMinParms();
			maxParms = ((Function) prototype).getMaxParms();
		}
		if ((arguments.size() < minParms) || (arguments.size() > maxParms))
			throw new SyntaxException("wrong number of arguments for " + name + " in " + statement);
		
		return build(prototype, (Node[]) arguments.toArray(new Node[arguments.size()]));
	}

	/**
	 * lag(x) or lag(x, n), n a whole number: the variable x read n rows back (one by default).
	 */
	private Node parseLag() throws SyntaxException
	{
		int variable = variable(next());
		if ((variable < 0) || !(peek(")") || peek(syntax.getFunctionParameterSeparator())))
			throw new SyntaxException("lag of something that is not a variable in " + statement);
		
		int lag = 1;
		if (accept(syntax.getFunctionParameterSeparator()))
		{
			String count = next();
			if (!count.matches("\\d+(\\.0*)?"))
				throw new SyntaxException("lag count " + count + " is not a whole number in " + statement);
			lag = new Double(count).intValue();
		}
		expect(")");
		
		if (lag > syntax.maxLag)
			syntax.maxLag = lag;
		
		return new ConstantNode(variable, lag);
	}

	private Node build(Node prototype, Node[] children)
	{
		if (prototype instanceof Function)
		{
			Function function = (Function) ((Function) prototype).clone();
			function.setArgs(children, targets);
			return function;
		}
		else
		{
			Operator operator = (Operator) ((Operator) prototype).clone();
			operator.setArgs(children, targets);
			return operator;
		}
	}

	/**
	 * The index of the named variable in the Syntax, or -1.
	 */
	private int variable(String name)
	{
		String[] names = syntax.getVariableNames();
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals(name))
				return i;
		}
		return -1;
	}

	private Vector tokenize(String text) throws SyntaxException
	{
		Vector list = new Vector();
		Matcher literal = LITERAL.matcher(text);
		int start = 0;
		
		while (start < text.length())
		{
			if (Character.isWhitespace(text.charAt(start)))
			{
				start++;
				continue;
			}
			
			String token = "";
			if (literal.region(start, text.length()).lookingAt())
				token = literal.group();
			else
			{
				for (Iterator i = symbols.iterator(); i.hasNext(); )
				{
					String symbol = (String) i.next();
					if ((symbol.length() > token.length()) && text.startsWith(symbol, start))
						token = symbol;
				}
			}
			
			if (token.length() == 0)
				throw new SyntaxException("unexpected character " + text.charAt(start) + " in " + text);
			list.add(token);
			start += token.length();
		}
		
		return list;
	}

	private String next() throws SyntaxException
	{
		if (position >= tokens.size())
			throw new SyntaxException("unexpected end of " + statement);
		return (String) tokens.get(position++);
	}

	private boolean peek(String token)
	{
		return (position < tokens.size()) && tokens.get(position).equals(token);
	}

	private boolean accept(String token)
	{
		if (!peek(token))
			return false;
		position++;
		return true;
	}

	private void expect(String token) throws SyntaxException
	{
		if (!accept(token))
			throw new SyntaxException("missing " + token + " in " + statement);
	}
}
