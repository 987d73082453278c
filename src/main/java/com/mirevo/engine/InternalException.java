package com.mirevo.engine;

/**
 * An error of the engine or its Java side; thrown on the game thread, it is shown and reported.
 */
public class InternalException extends RuntimeException
{
	public InternalException(String message)
	{
		super(message);
	}
	
	public InternalException(Throwable cause)
	{
		super(cause);
	}
	
	public InternalException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
