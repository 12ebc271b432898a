/*
 * Holds the current record's variable values and, when the syntax allows lags, a history of
 * earlier records, newest first, so lagged variables can be read. setVariableValues starts a
 * record and increments the record count. setPreviousValues, called after the record is processed,
 * pushes a copy of it onto the history.
 */
package com.qualara.parser;

import java.util.LinkedList;

public class Data {

	private Object[] variableValues = null;
	private LinkedList previousValues = null;
	private double record;
	private int maxlag;
	
	
	Syntax syntax;

	Data(Syntax syntax) {
		this.syntax = syntax;

		maxlag = syntax.getMaxLag();

		if (maxlag > 0) {
			previousValues = new LinkedList();
		}

		record = 0;

	}

	void setVariableValues(Object[] values) {

		variableValues = values;
		
		this.record = this.record + 1;
	}

	void setPreviousValues(Object values[]) {
		if (maxlag > 0) {
			
			
			// Trimming happens before the add, so the list can reach maxlag+1 entries. With maxlag
			// 2 it grows to 3, and each later record then removes one entry and adds one.
			if (this.previousValues.size() > this.maxlag)
			{	
				this.previousValues.removeLast();
			}
			
		
			// A copy is stored because the caller goes on writing into the same array.
			Object[] valuescopy = new Object[values.length];
			System.arraycopy(values, 0, valuescopy, 0, values.length);
			previousValues.addFirst(valuescopy);
		}
	}

	Object getVariableValue(int index) {
		return variableValues[index];
	}

	Object getPreviousValue(int index, int lagindex) throws ExecException
	{
		
		if (lagindex == 0)
			return variableValues[index]; 
		else if (lagindex > maxlag)
		{
			throw new ExecException("request for lag greater than max lag allocation.");
			
		} 
		else if (lagindex <= previousValues.size())
		{
		
			// Lag 1 maps to index 0, the most recently stored record.
			Object[] previousValue = (Object[]) previousValues
				.get(lagindex - 1);

			if (previousValue != null)
				return previousValue[index];
			
		}
		
		// not enough records seen yet for this lag
		return null;
	}

	Object[] getVariableValues() {
		return variableValues;
	}

	double getCurrentRecordIndex()
	{
		return record;
	}
}
