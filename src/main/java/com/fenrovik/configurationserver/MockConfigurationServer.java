package com.fenrovik.configurationserver;

import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.configurationserver.execeptions.LockedConfigurationException;
import com.fenrovik.configurationserver.execeptions.MissingConfigurationException;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * In-memory ConfigurationServer: configurations live only in a map, locks only in a set, and
 * writing, protecting and graphical mode do nothing.
 */
public class MockConfigurationServer
	implements ConfigurationServer {

	String path = null;
	ConfigurationServerFactory.ReadMode readMode = ConfigurationServerFactory.ReadMode.READ;
	ConfigurationServerFactory.WriteMode writeMode = ConfigurationServerFactory.WriteMode.ALL;

	Map<String, Configuration> configurations = new HashMap<String, Configuration>();

	// Set containing all currently locked configurations to make sure each
	// configuration is locked at most once at a time.
	Set<String> locks = new HashSet<String>();

	/**
	 * The path is a fresh random name under the temp directory; nothing here creates that file or
	 * directory.
	 */
	public MockConfigurationServer() {
		// Compute some temporary path
		this.path = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator")
				+ UUID.randomUUID().toString();
	}

	@Override
	public String getPath() {
		return this.path;
	}

	@Override
	public synchronized Configuration getConfiguration(String configurationType) {
		return this.configurations.get(configurationType);
	}

	@Override
	public synchronized void registerConfiguration(String configurationType, Configuration configuration) {
		// Registering the same type again replaces the earlier configuration.
		this.configurations.put(configurationType, configuration);
	}

	/**
	 * All or nothing: every type is checked before any is added, so a conflict leaves the lock set
	 * unchanged. Types need not be registered, and MissingConfigurationException is never thrown
	 * here. A type listed twice in one call locks without error.
	 */
	@Override
	public synchronized void lockConfiguration(String... configurationTypes)
		throws MissingConfigurationException,
			   LockedConfigurationException {

		// Check if none of the requested configurations are already locked
		for (String configurationType : configurationTypes) {
			if (this.locks.contains(configurationType)) {
				throw new LockedConfigurationException(configurationType);
			}
		}

		// Add all requested configurations to locked configurations
		for (String configurationType : configurationTypes) {
			this.locks.add(configurationType);
		}
	}

	@Override
	public synchronized void unlockConfiguration(String... configurationTypes) {
		// Remove all requested configurations from locked configurations
		for (String configurationType : configurationTypes) {
			// Unlocking a type that is not locked is silently ignored, and any caller may release
			// any lock.
			this.locks.remove(configurationType);
		}
	}

	@Override
	public ConfigurationServerFactory.ReadMode getReadMode() {
		return this.readMode;
	}

	public void setReadMode(ConfigurationServerFactory.ReadMode readMode) {
		this.readMode = readMode;
	}

	@Override
	public ConfigurationServerFactory.WriteMode getWriteMode() {
		return this.writeMode;
	}

	public void setWriteMode(ConfigurationServerFactory.WriteMode writeMode) {
		this.writeMode = writeMode;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public synchronized void writeConfig(List<ConfigFileException> exceptions, String... configurationTypes) {
		// Mocked configuration server does nothing.
	}

	@Override
	public synchronized void writeConfigs(List<ConfigFileException> exceptions) {
		// Mocked configuration does nothing.
	}

	@Override
	public void protect(File file) {
		// Mocked configuration does nothing.
	}

	@Override
	public boolean isGraphical() {
		return false;
	}

	@Override
	public void setGraphical(boolean graphical) {
		// Mocked configuration does nothing.
	}

}
