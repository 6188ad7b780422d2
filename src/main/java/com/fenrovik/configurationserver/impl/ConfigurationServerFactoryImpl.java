/*
 * Supplies configuration servers, reusing one instance for each pair of configuration name and
 * user config path through a static two-level map. It also forwards requests to run a method in an
 * already running VM to ConfigurationServerImpl, first printing them as a RemoteVMStart command
 * line when debug output is on.
 */
package com.fenrovik.configurationserver.impl;

import com.fenrovik.configurationserver.ConfigurationServerFactory;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.configurationserver.execeptions.CorruptConfigurationException;
import com.fenrovik.configurationserver.execeptions.UnknownConfigurationException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurationServerFactoryImpl implements ConfigurationServerFactory {

	/**
	 * Cache keyed by configName, then by userConfigPath; a second request for the same pair
	 * returns the first server and ignores the other arguments.
	 */
	static final Map<String,Map<String,ConfigurationServerImpl>> runningServers = new HashMap<>();
	
	/**
	 * Debug output is on whenever this system property is set, whatever its value.
	 */
	private static final boolean DEBUG = System.getProperty("com.fenrovik.configurationserver.debug")!=null;
	
	@Override
	public ConfigurationServerImpl getConfigurationServer(String configName,
			List<ConfigFileException> exceptions, ReadMode readMode,
			WriteMode writeMode,String userConfigPath, String[] excludedConfigNames, boolean isGraphical) throws UnknownConfigurationException,
			CorruptConfigurationException {
		
		// Both levels are HashMaps, so a null userConfigPath is a valid key and is cached like any
		// other path.
		if (runningServers.containsKey(configName) && runningServers.get(configName).containsKey(userConfigPath))
			return runningServers.get(configName).get(userConfigPath);

		ConfigurationServerImpl retval = new ConfigurationServerImpl(configName, exceptions, readMode, writeMode,
					userConfigPath, excludedConfigNames,isGraphical);
		
		// The inner map for a configuration name is created the first time a server for that name
		// is built.
		if (!runningServers.containsKey(configName))
			runningServers.put(configName, new HashMap<String,ConfigurationServerImpl>());
		runningServers.get(configName).put(userConfigPath, retval);
		return retval;
	}

	@Override
	public boolean appendToExistingVM(String configDir, String configurationName, String className, String methodName,
			String[] arguments)
	{
		if (DEBUG)
		{
			System.out.print("RemoteVMStart ");
			if (configDir != null)
				System.out.print(" --configDir " + configDir);
	
			if (className != null)
				System.out.print(" --className " + className);

			if (configurationName != null)
				System.out.print(" --configurationName " + configurationName);

			if (methodName != null)
				System.out.print(" --methodName " + methodName);	
			// Example: arguments {"x", "a b"} print as " -- 'x' 'a b'", each one quoted separately
			// so embedded spaces stay visible.
			if (arguments.length > 0)
			{
				System.out.print(" --");
				for (String arg:arguments)
				{
					System.out.print(" '");
					System.out.print(arg);
					System.out.print("'");
				}
			}
			System.out.println();
		}
		return ConfigurationServerImpl.appendToExistingVM(configDir, configurationName, className, methodName, arguments);
	}

}
