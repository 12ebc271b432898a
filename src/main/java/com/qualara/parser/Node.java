/*
 * Base of the expression tree. Each node holds child nodes, the target variable indices its result
 * is written to, and a getResult that each node kind defines. toText renders a subtree back to
 * source by recursion, asking the Syntax for the operator or function name mapped to each node, in
 * prefix or infix form.
 */
package com.qualara.parser;

import java.text.Collator;

/**
 * An Expression tree stack is built from abstract nodes when parsed.
 * Each node may have 1 or more children.  The children will always be 
 * of the Node class, although specific node classes are inherited from the
 * Node class.
 * The node also contains a list of target (variable) indicies to reference after execution.   
 * 
 * 
 *
 */
abstract class Node {

	Collator collator = Collator.getInstance();

	
	/**
	 * Indices into the record's variable array that receive this node's result.
	 */
	int target[];
	Node[] children;
	
	abstract Object getResult(Data data, Syntax syntax) throws ExecException;
	
	String toText(Syntax syntax) throws SyntaxException
	{
		
		String rawtext = null;
		
		int parsetype = syntax.getParseOrder();
		
		if (parsetype == Syntax.PREFIX )
		{
			
			// In prefix form an array node has no function name, only its children inside
			// delimiter 4.
			if (this instanceof Function.Array)
			{
				rawtext = syntax.getOpenDelimiter(4);
				
				for (int i=0;i< children.length;i++)
				{
					rawtext += children[i].toText(syntax);
				}
				
				rawtext+=syntax.getCloseDelimiter(4);
				
			}
			else
			{
				rawtext = syntax.getOpenDelimiter(0);
				
				// Names are looked up as unary, then binary, then function, and the first non-null
				// one is used. If all three are null, the node cannot be rendered.
				String function = syntax.getUnaryOperatorName(this);
				if (function == null)
				{
					function = syntax.getBinaryOperatorName(this);
					if (function == null)
						function = syntax.getFunctionName(this);
						
					if (function == null)
						throw new SyntaxException ("Expression not translatable");
						
				}
						
						
						
				rawtext += function;
				
				for (int i=0;i< children.length;i++)
				{
					rawtext += children[i].toText(syntax);
				}
				
				rawtext += syntax.getCloseDelimiter(0);
				
			}
			
		}
		else if (parsetype == Syntax.INFIX)
		{
			rawtext = syntax.getOpenDelimiter(0);
			
			String unaryOperator = syntax.getUnaryOperatorName(this);
			
			// The unary form needs exactly one child. A node with a unary name but a different
			// child count falls through to the binary and function lookups.
			if  ((unaryOperator != null) && (children.length == 1))
			{
				rawtext += unaryOperator;
				rawtext += " ";
				rawtext += children[0].toText(syntax);
				
				
			}
			else
			{
				String binaryOperator = syntax.getBinaryOperatorName(this);
				
				if  ((binaryOperator != null) && (children.length == 2))
				{
					rawtext += children[0].toText(syntax);
					rawtext += " ";
					rawtext += binaryOperator;
					rawtext += " ";
					rawtext += children[1].toText(syntax);
					
					
				}
				else
				{
					String function = syntax.getFunctionName(this);
					
					if (function == null)
						throw new SyntaxException ("Expression not translatable");
						
						
					rawtext += function;
					rawtext += syntax.getOpenDelimiter(0);
					
					// Every child but the last is followed by the separator and a space. If
					// delimiter 0 were parentheses, three children would give "(f(a, b, c))" once
					// the outer wrapping is added, and zero children would give "(f())".
					for (int i=0;i< children.length - 1;i++)
					{
						rawtext += children[i].toText(syntax);
						rawtext += syntax.getFunctionParameterSeparator();
						rawtext += " ";
						
					}
					
					if (children.length > 0)
						rawtext += children[children.length - 1].toText(syntax);
					
					
					rawtext += syntax.getCloseDelimiter(0);				
					
					
				}
				
				
				
				
			}
			
			// This closes the delimiter opened at the start of every infix form.
			rawtext += syntax.getCloseDelimiter(0);
			
			
			
			
		}
	
		
		// For a parse order other than PREFIX or INFIX, no branch runs and null is returned.
		return rawtext;
		
	}
	
	
}
