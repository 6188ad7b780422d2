/*
 * Holds, unchanged after construction, a configuration's name, its file name, the name of its main
 * node and the SerializableConfiguration subclass that represents it, and hands them out only
 * through getters.
 */
package com.fenrovik.configurationserver.impl;

import com.fenrovik.configurationserver.SerializableConfiguration;

public class ConfigurationDef {

	final String name;
	final String fileName;
	final String mainNodeName;
	final Class<? extends SerializableConfiguration> classDef;
	
	public ConfigurationDef(String name, String fileName, String mainNodeName, Class<? extends SerializableConfiguration> classDef) 
	{
		this.name = name;
		this.fileName = fileName;
		this.mainNodeName = mainNodeName;
		this.classDef = classDef;
		
	}

	public String getName()
	{
		return name;
	}
	
	public String getFileName()
	{
		return fileName;
	}

	public Class<? extends SerializableConfiguration> getClassDef()
	{
		return classDef;
	}

	public String getMainNodeName()
	{
		return mainNodeName;
	}

}
