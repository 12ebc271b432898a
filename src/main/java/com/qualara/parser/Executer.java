package com.qualara.parser;

/**
 * Executer is the class that does the evaluation of the expressions.
 * It can also render the entire Expressiom stack in text format.
 * 
 */
public class Executer {

	
	ParseTree pt;
	Node nodes[];
	Data data;
	Syntax syntax;
	
	/**
	 * Creates an Executer using the given ParseTree and Syntax.
	 * @param pt ParseTree to execute
	 * @param syntax Underlying mapping Syntax that maintains the variable definitions
	 */
	public Executer(ParseTree pt, Syntax syntax) 
	{
		this.pt = pt;
		this.syntax = syntax;
		this.nodes = pt.nodes;
		this.data = new Data(syntax);
		
	}
	
	/**
	 * Executes the first Expression node on the stack.  Used when the Parser is
	 * being used in it's simplest form; i.e. non data based expressions
	 * @return Computed Object
	 * @throws ExecException
	 */
	public final Object run() throws ExecException {
		
		
		// Evaluates only the first node, and its result is not written to any target.
		return nodes[0].getResult(data,syntax);
	}

	/**
	 * Executes the complete Expression stack against the provided provided data
	 * @param args data to be trasnformed
	 * @return Object[] transformed values
	 * @throws ExecException
	 */
	public final Object[] run(Object args[]) throws ExecException 
	{
		// args is both the input row and the output. Targets are written into it in place, so a
		// later node sees values assigned by earlier nodes in the same call.
		data.setVariableValues(args);
		
		int nnodes = nodes.length;
		Object result;

		
		for (int i = 0; i < nnodes; i++) {

			Node node = nodes[i];

			int ntargets = node.target.length;
			
			result = node.getResult(data,syntax);
			


			// An array result needs exactly one element per target. A scalar result is copied to
			// every target.
			if (result instanceof Object[]) {
				
				Object[] resultarray = (Object[]) result;
				if (ntargets != resultarray.length)
					throw new ExecException("array result mismatch");
				else
					for (int j = 0; j < resultarray.length; j++) {
						args[node.target[j]] = resultarray[j];
					}
				
			} else {

				if (ntargets == 1) {
					args[node.target[0]] = result;
				} else {
					for (int j = 0; j < ntargets; j++) {
						args[node.target[j]] = result;
					}
				}
			}
			

		}
		
		// History is stored after all nodes run, so lagged reads see the previous row as
		// transformed.
		this.data.setPreviousValues(args);	
		
		return args;
	}
	
	/**
	 * Renders the entire expressoin stack as an array of strings.
	 * The array will have a string for each node on the stack.  There can be one or more
	 * target variables for a given node.
	 * @return String array
	 */
	public final String[] toText() throws SyntaxException
	{
		// One string per node. If the parse order is neither PREFIX nor INFIX, each string stays
		// empty.
		String text[] = new String[this.nodes.length];
		
		int parsetype = syntax.getParseOrder();
		String[] variableNames = syntax.getVariableNames();
		
		for (int i=0;i<nodes.length;i++)
		{
			int target[] = nodes[i].target;
			
			text[i] = "";
			
			// Prefix layout is delimiter 3, delimiter 0, assignment operator, the targets,
			// expression, then the closes. A single target is wrapped in delimiter 1. Several
			// targets are each wrapped in delimiter 1 inside delimiter 4.
			if (parsetype == Syntax.PREFIX )
			{
			
				text[i] += syntax.getOpenDelimiter(3);
				text[i] += syntax.getOpenDelimiter(0);
				
				text[i] += syntax.getAssignmentOperator();
				
				if (target.length == 1)
				{
					text[i] += syntax.getOpenDelimiter(1);
					text[i] += variableNames[target[0]];
					text[i] += syntax.getCloseDelimiter(1);
				}
				else
				{
					text[i] += syntax.getOpenDelimiter(4);
					for (int j=0;j<target.length;j++)
					{
						text[i] += syntax.getOpenDelimiter(1);
						text[i] += variableNames[target[j]];
						text[i] += syntax.getCloseDelimiter(1);
					}
					text[i] += syntax.getCloseDelimiter(4);
							
					
				}	
				
				text[i] += nodes[i].toText(syntax);
				
				text[i] += syntax.getCloseDelimiter(0);
				
				text[i] += syntax.getCloseDelimiter(3);
				
				
				
				
				
			}
			
			
			
			else if (parsetype == Syntax.INFIX)
			{
				
				
				// Infix layout is the targets joined by the parameter separator, then the
				// assignment operator, then the expression.
				for (int j=0;j<target.length;j++)
				{
					text[i] += variableNames[target[j]];
					if (j< (target.length - 1))
						text[i] += syntax.getFunctionParameterSeparator();
				}
			
				
				text[i] += syntax.getAssignmentOperator();
				text[i] += nodes[i].toText(syntax);
		
			}
		
			
			
		}
		
		return text;
		
	}}
