package com.qualara.parser;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Syntax holds what a ParseTree and an Executer need to read and write statements: the variables
 * of a data row, in the row's order, the names of the operators, functions and constants, the
 * delimiters of each parse order, and the settings for logic, indexing and missing values.
 */
public class Syntax {

	public static final int PREFIX = 0;
	public static final int INFIX = 1;

	/**
	 * Delimiters by parse order, then by number: 0 wraps an expression, 1 a variable, 2 a
	 * constant, 3 a statement and 4 a list.
	 */
	private static final String[][] OPEN_DELIMITERS = {
		{"<apply>", "<ci>", "<cn>", "<math>", "<list>"},
		{"(", "", "", "", ""}};
	private static final String[][] CLOSE_DELIMITERS = {
		{"</apply>", "</ci>", "</cn>", "</math>", "</list>"},
		{")", "", "", "", ""}};

	/**
	 * Name tables from a name to the prototype node that the parser clones, or to the value of a
	 * constant.
	 */
	Hashtable unaryOperators = new Hashtable();
	Hashtable binaryOperators = new Hashtable();
	Hashtable functions = new Hashtable();
	Hashtable constants = new Hashtable();

	/**
	 * The largest lag that a ParseTree built on this Syntax uses, so that Data keeps enough rows.
	 */
	int maxLag = 0;

	private String[] variableNames;
	private Object[] missingValues = new Object[0];
	private int parseOrder = INFIX;
	private boolean booleanLogic = false;
	private boolean zeroIndexing = false;

	/**
	 * Creates a Syntax for rows that hold the given variables, in that order.
	 * @param variableNames names of the row's variables
	 */
	public Syntax(String[] variableNames)
	{
		this.variableNames = variableNames;
		
		unaryOperators.put("-", new Operator.UnaryNegative());
		unaryOperators.put("+", new Operator.UnaryPositive());
		unaryOperators.put("!", new Operator.Not());
		unaryOperators.put("~", new Operator.BitwiseComplement());
		
		binaryOperators.put("+", new Operator.Add());
		binaryOperators.put("-", new Operator.Subtract());
		binaryOperators.put("*", new Operator.Multiply());
		binaryOperators.put("/", new Operator.Divide());
		binaryOperators.put("%", new Operator.Remainder());
		binaryOperators.put("**", new Operator.Exponent());
		binaryOperators.put("==", new Operator.Equal());
		binaryOperators.put("!=", new Operator.NotEqual());
		binaryOperators.put("<", new Operator.LessThan());
		binaryOperators.put(">", new Operator.GreaterThan());
		binaryOperators.put("<=", new Operator.LessThanOrEqual());
		binaryOperators.put(">=", new Operator.GreaterThanOrEqual());
		binaryOperators.put("&&", new Operator.LogicalAnd());
		binaryOperators.put("||", new Operator.LogicalOr());
		binaryOperators.put("&", new Operator.BitwiseAnd());
		binaryOperators.put("|", new Operator.BitwiseOr());
		binaryOperators.put("^", new Operator.BitwiseXOR());
		binaryOperators.put("<<", new Operator.LeftShift());
		binaryOperators.put(">>", new Operator.RightShiftSignExtension());
		binaryOperators.put(">>>", new Operator.RightShiftZeroExtension());
		
		// Every concrete Function class goes under its class name in lower case.
		Class[] classes = Function.class.getDeclaredClasses();
		for (int i = 0; i < classes.length; i++)
		{
			if (Function.class.isAssignableFrom(classes[i]))
			{
				try {
					functions.put(classes[i].getSimpleName().toLowerCase(Locale.ROOT),
							classes[i].getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException("never should happen");
				}
			}
		}
		
		// The two operators that toText writes in function form.
		functions.put("condition", new Operator.Condition());
		functions.put("factorial", new Operator.Factorial());
		
		constants.put("true", Boolean.TRUE);
		constants.put("false", Boolean.FALSE);
	}

	public void setParseOrder(int parseOrder)
	{
		this.parseOrder = parseOrder;
	}

	/**
	 * In boolean logic the relational and logical operators give Boolean; otherwise they give 1
	 * and 0.
	 */
	public void setBooleanLogic(boolean booleanLogic)
	{
		this.booleanLogic = booleanLogic;
	}

	/**
	 * With zero indexing the string positions count from 0; otherwise from 1.
	 */
	public void setZeroIndexing(boolean zeroIndexing)
	{
		this.zeroIndexing = zeroIndexing;
	}

	/**
	 * Values that count as missing in a row, besides null; numbers match by value.
	 */
	public void setMissingValues(Object[] missingValues)
	{
		this.missingValues = missingValues;
	}

	int getParseOrder()
	{
		return parseOrder;
	}

	String getOpenDelimiter(int delimiter)
	{
		return OPEN_DELIMITERS[parseOrder][delimiter];
	}

	String getCloseDelimiter(int delimiter)
	{
		return CLOSE_DELIMITERS[parseOrder][delimiter];
	}

	String getUnaryOperatorName(Node node)
	{
		return escape(getName(unaryOperators, node.getClass()));
	}

	String getBinaryOperatorName(Node node)
	{
		return escape(getName(binaryOperators, node.getClass()));
	}

	String getFunctionName(Node node)
	{
		// A lagged variable is written as a call on lag.
		if (node instanceof ConstantNode)
			return getName(functions, Function.Lag.class);
		else
			return getName(functions, node.getClass());
	}

	String getFunctionParameterSeparator()
	{
		return ",";
	}

	String getAssignmentOperator()
	{
		return "=";
	}

	String getConstantName(Object constant)
	{
		for (Iterator i = constants.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();
			if (entry.getValue().equals(constant))
				return (String) entry.getKey();
		}
		return null;
	}

	String getVariableName(int index)
	{
		return variableNames[index];
	}

	String[] getVariableNames()
	{
		return variableNames;
	}

	Object[] getMissingValues()
	{
		return missingValues;
	}

	/**
	 * A value is missing when it is null, such as an empty cell or a lag before enough rows, or
	 * when it equals a declared missing value.
	 */
	boolean isMissing(Object value)
	{
		if (value == null)
			return true;
		
		for (int i = 0; i < missingValues.length; i++)
		{
			if ((value instanceof Number) && (missingValues[i] instanceof Number))
			{
				if (((Number) value).doubleValue() == ((Number) missingValues[i]).doubleValue())
					return true;
			}
			else if (value.equals(missingValues[i]))
				return true;
		}
		return false;
	}

	int getMaxLag()
	{
		return maxLag;
	}

	boolean isBooleanLogic()
	{
		return booleanLogic;
	}

	boolean isZeroIndexing()
	{
		return zeroIndexing;
	}

	DateFormat getDateFormat()
	{
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
	}

	NumberFormat getNumberFormat()
	{
		return NumberFormat.getInstance(Locale.ROOT);
	}

	/**
	 * In PREFIX order an operator's name is written with the XML escapes of a string constant.
	 */
	private String escape(String name)
	{
		if ((name == null) || (parseOrder != PREFIX))
			return name;
		else
			return ConstantNode.replaceXMLEsc(name);
	}

	private static String getName(Hashtable table, Class type)
	{
		for (Iterator i = table.entrySet().iterator(); i.hasNext(); )
		{
			Map.Entry entry = (Map.Entry) i.next();
			if (entry.getValue().getClass() == type)
				return (String) entry.getKey();
		}
		return null;
	}
}
