/*
 * Runs a static method by reflection on its own thread, passing the argument list as one String[]
 * parameter, and keeps whatever it throws for getException to report after the thread ends.
 */
package com.fenrovik.configurationserver.impl;

import java.lang.reflect.Method;
import java.util.List;

public class AppStartThread extends Thread
{

	final List<String> arguments;
	final Method method;
	
	Throwable exception;
	public AppStartThread(Method method,List<String> arguments)
	{
		this.method = method;
		this.arguments = arguments;
		
	}
	
	public void run()
	{
		try
		{
			// The array is wrapped in an Object[] so invoke passes it as the single parameter
			// instead of spreading it over several.
			method.invoke(null, new Object[]{ arguments.toArray(new String[arguments.size()]) } );
		} catch (Throwable e)
		{
			exception = e;
		}
	}
	
	public Throwable getException()
	{
		return exception;
	}
	
	// true if an AppStartThread frame (other than this method) is on the current stack
	public static boolean isAppStartThread()
	{
		for (StackTraceElement el: Thread.currentThread().getStackTrace())
		{
			if (el.getClassName().equals(AppStartThread.class.getName()) && !el.getMethodName().equals("isAppStartThread"))
				return true;
		}
		return false;
	}
}
