/*
 * Evaluates a node's children and passes their values to the subclass's compute method: once with
 * plain values, or once per element when any child yields an Object[]. In the array case the
 * children are evaluated in one pass to detect arrays, another to settle the common length, and
 * again for every element. Child evaluation must therefore give the same values each time within
 * one call. The last result is kept in a field as well as returned.
 */
package com.qualara.parser;

abstract class ComputedNode extends Node {

	private Object result;
	
	Node[] getChildren()
	{
		return children;
	}

	
	
	Object getResult(Data data, Syntax syntax) throws ExecException
	{
		boolean containsArrays = false;
		
		for (int i=0;i<children.length;i++)
		{
			
			if (children[i].getResult(data,syntax) instanceof Object[])
			{
				containsArrays = true;
				break;
			}
		}
		
		
		if (containsArrays)
		{
			// size carries over from the last array child when a child is not an array
			int size = 1;
			// Starting at Integer.MIN_VALUE makes the first child's size become maxsize.
			int maxsize = Integer.MIN_VALUE;
			
			for (int i=0;i<children.length;i++)
			{
				Object value;
				value = children[i].getResult(data,syntax);
				if (value instanceof Object[])
				{
					size = ((Object[])value).length;
				}
						
				// Lengths 2 then 3 throw here, but a size of 1 never conflicts, so lengths 1 then
				// 3, or 3 then 1, give a 3-element result.
				if ((maxsize > 1) && ((size > 1) && (size != maxsize)))
				{
					throw new ExecException("mismatched arrays");
				}
				
				if (size > maxsize)
				{
					maxsize = size;
				}
				
			}
			
			Object [] resultArray = new Object[maxsize];
			
			for (int i=0;i<maxsize;i++)
			{
				Object args[] =  new Object[children.length];
				
				for (int j=0;j<children.length;j++)
				{
					Object value;
					// Each child is evaluated again for every element. A one-element array gives
					// its element to every element of the result.
					value = children[j].getResult(data,syntax);
					if (value instanceof Object[])
					{
						args[j] = ((Object[])value)[((Object[])value).length == 1 ? 0 : i];
					}
					else
					{
						args[j] = value;
					}
						
				}
				
				
				resultArray[i] = compute(args,data,syntax);
			}
			
			
			result = resultArray;
	
			
		}
		else
		{
			Object args[] =  new Object[children.length];
			for (int j=0;j<children.length;j++)
			{
				args[j] = children[j].getResult(data,syntax);				
			}
	
			result = compute(args,data,syntax);
			
			
		}
		
		return result;
	}
	
	public abstract Object compute(Object[] x,Data data, Syntax syntax) throws ExecException;

	
}
