/*
 * Command-line entry point that copies "--name value" options into its fields and treats
 * everything after a lone "--" as arguments for the target method. It requires configurationName,
 * className and methodName, then asks ConfigurationServerImpl to run the method in an existing VM.
 * It exits with 0 on success and -1 on any failure.
 */
package com.fenrovik.configurationserver.impl;

import java.lang.reflect.Field;

public class RemoteVMStart {

	   String configDir;
	   String configurationName;
	   String className;
	   String methodName;

	public static void main(String[] args) throws IllegalArgumentException, IllegalAccessException
	{
		RemoteVMStart remoteVMStart = new RemoteVMStart();
		remoteVMStart.start (args);
	}
	
	  private void start(String[] args) throws IllegalArgumentException,
		IllegalAccessException
	{
		// No arguments, --help or -h print usage and exit before any parsing.
		if (args.length==0  || args[0].equalsIgnoreCase("--help") || args[0].equalsIgnoreCase("-h")) {
			printHelp();
			System.exit(0);
		}

		int i=0;
		for (i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("--"))
			{
				i++;
				break;
			}
			if (args[i].startsWith("--")) {
				// "--name value" sets the field of the same name
				String fieldName = args[i].substring(2);
				if (i >= args.length - 1) {
					System.err.println("Missing argument for " + args[i]);
					System.exit(-1);
				}
				try {
					// The option name is looked up as a declared field, so --configDir fills
					// configDir; a name matching no field exits with -1.
					Field field = getClass().getDeclaredField (fieldName);
					i++;
					field.set(this, args[i]);
				} catch (SecurityException e) {
					throw e;
				} catch (NoSuchFieldException e) {
					System.err.println("Unknown parameter " + args[i]);
					System.exit(-1);
				}
			}
		}

		// i ends just past a lone "--", or at args.length when there is none. Example:
		// {"--className","A","--","x","y"} leaves i at 3, giving arguments {"x","y"}.
		String[] arguments = new String[args.length-i];
		if (arguments.length>0)
			System.arraycopy(args, i, arguments, 0, args.length-i);

		
		if (configurationName == null) {
			System.err.println("Parameter missing: configurationName");
			System.exit(-1);
		}
		
		if (className == null) {
			System.err.println("Parameter missing: className");
			System.exit(-1);
		}

		if (methodName == null) {
			System.err.println("Parameter missing: methodName");
			System.exit(-1);
		}
		  
		  
		  
		boolean result = ConfigurationServerImpl.appendToExistingVM(configDir, configurationName, className, methodName, arguments);
		if (result)
		{
			System.out.println("Started successfully!");
			System.exit(0);
		}
		else
		{
			System.out.println("Unable to start!");
			System.exit(-1);
		}
	  	
	}


	public static void printHelp() {
			System.out.println("java -cp configurationserver.jar RemoteVMStart --configDir <configDir> --configurationName <configurationName> --className <className> --methodName <methodName>;");
	}

}
