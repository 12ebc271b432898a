package com.qualara.parser;

/**
 * Thrown when an expression cannot be evaluated, for example when an argument has the wrong type.
 */
public class ExecException extends Exception {

	public ExecException()
	{
		super();
	}

	public ExecException(String message)
	{
		super(message);
	}
}
