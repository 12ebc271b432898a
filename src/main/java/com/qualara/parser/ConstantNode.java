/*
 * Leaf of the expression tree that yields either a fixed constant or a variable read from Data,
 * taking the current record's value or one from lag records back. A value the Syntax flags as
 * missing becomes NaN, but only when the Syntax has a missing-values set. toText renders the leaf
 * back as source text in prefix or infix form, quoting and XML-escaping string constants.
 */
package com.qualara.parser;

class ConstantNode extends Node
{
	/**
	 * A negative index marks a constant node, which is what the Object constructor leaves.
	 */
	private int variableIndex = -1;
	private Object constant;
	/**
	 * Zero reads the current record; a positive lag reads a stored earlier record through Data.
	 */
	private int lag = 0;

	ConstantNode( Object constant)
	{
		this.constant = constant;
	}

	ConstantNode (int variableIndex)
	{
		this.variableIndex = variableIndex;
	}

	ConstantNode (int variableIndex, int lag)
	{
		this.variableIndex = variableIndex;
		this.lag = lag;
	}
	
	Object getResult( Data data, Syntax syntax) throws ExecException
	{
		Object value;
		
		if (variableIndex < 0)
			value = constant;
		else
		{
			if (lag == 0) {
				value = data.getVariableValue(variableIndex);
			} else {
				// Data returns null here while fewer than lag records have been stored.
				value = data.getPreviousValue(variableIndex,lag);
			}
		}
		
		if (syntax.getMissingValues() != null)
		{
			if (syntax.isMissing(value))
				value = new Double(Double.NaN);
		}
		
		return value;
	}
	
	/**
	 * A leaf combines no child values, so compute just returns null.
	 */
	Object compute(Object x[], Data data, Syntax syntax) throws ExecException
	{
		return null;
	}
	
	
	// custom return variable name from the symbol table (via the syntax)
	
	String toText( Syntax syntax)
	{
		String text = null;
		
		int parsetype = syntax.getParseOrder();
		if (variableIndex < 0)
		{
			
			// A name the Syntax has registered for the constant takes precedence over its own
			// formatting.
			String value = syntax.getConstantName(constant);
			if (value == null)
			{
				// Booleans become "1" and "0" only for a syntax without boolean logic.
				if (constant instanceof Boolean)
				{
					if ((((Boolean)constant).booleanValue() == true) &&
						(syntax.isBooleanLogic()== false))
						
						value = "1";
					else
					if ((((Boolean)constant).booleanValue() == false) &&
						(syntax.isBooleanLogic()== false))
						
						value = "0";
				
				}
				else
					value = constant.toString();
			}
			
			if (constant instanceof String)
			{
				// The text is escaped and then quoted, so the constant a<b renders as "a&lt;b"
				// with the quotes included.
				String valueWithEsc = replaceXMLEsc(value);
				value = "\"" + valueWithEsc + "\"";
				
			}
			
			// Prefix form wraps constants in delimiter 2, while plain variables use delimiter 1.
			if (parsetype == Syntax.PREFIX)
			{
				text =  syntax.getOpenDelimiter(2) + value + syntax.getCloseDelimiter(2);
			}
			
			else
			{
				text = value;
			}
		}
		
		else
		{
			if (lag == 0)
			{
				if (parsetype == Syntax.PREFIX)
				{
					text =  syntax.getOpenDelimiter(1)  + syntax.getVariableName(variableIndex) + syntax.getCloseDelimiter(1);
				}
				else
				{
					text =  syntax.getVariableName(variableIndex);
				}
			}
			else
			{
				// A lagged variable renders as a call to the function name the Syntax maps to this
				// node, with the variable and the lag as its two arguments.
				String function = syntax.getFunctionName(this);
				text = "";
				if (parsetype == Syntax.PREFIX)
				{
					text += syntax.getOpenDelimiter(0);
					text += function;
					text += (syntax.getOpenDelimiter(1) + syntax.getVariableName(variableIndex) + syntax.getCloseDelimiter(1));
					text += (syntax.getOpenDelimiter(2) + lag + syntax.getCloseDelimiter(2));
					text += syntax.getCloseDelimiter(0);
				}
				else
					if (parsetype == Syntax.INFIX)
				{
						text += function; 
						text += syntax.getOpenDelimiter(0);
						text += syntax.getVariableName(variableIndex);
						text += syntax.getFunctionParameterSeparator();
						text += lag;
						text += syntax.getCloseDelimiter(0);
					
				}
				
			
			}
		}
	
		
		return text;
		
	}
	
	/**
	 * replaceAll reads each pattern as a regular expression, but none of these five characters is
	 * special there, so each one matches literally.
	 */
	public static String replaceXMLEsc(String inString)
	{
		final String amp = "&";
		final String ampEsc = "&amp;";
		
		final String lt = "<";
		final String ltEsc = "&lt;";
		
		final String gt = ">";
		final String gtEsc = "&gt;";
		
		final String apos = "\'";
		final String aposEsc = "&apos;";
		
		final String quot = "\"";
		final String quotEsc = "&quot;";
		
		String outString;
		
		// prevent null or 0 length
		if ((inString == null) || (inString.length() == 0))
			return "";
		
		// Ampersand goes first so the ampersands added by later escapes are not escaped again. For
		// example, "<" gives "&lt;", not "&amp;lt;".
		outString 	  = inString.replaceAll(amp, ampEsc);
		            outString = outString.replaceAll(lt, ltEsc);
		            outString = outString.replaceAll(gt, gtEsc);
		            outString = outString.replaceAll(apos, aposEsc);
		            outString = outString.replaceAll(quot, quotEsc);
		            return outString;
		     
	}
}
