package com.qualara.parser;

/**
 * Thrown when a statement cannot be parsed, or a node cannot be rendered as text; the message
 * says what is wrong.
 */
public class SyntaxException extends Exception {

	public SyntaxException(String message)
	{
		super(message);
	}
}
