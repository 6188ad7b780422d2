package com.fenrovik.configurationserver;

import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.configurationserver.execeptions.LockedConfigurationException;
import com.fenrovik.configurationserver.execeptions.MissingConfigurationException;

import java.io.File;
import java.util.List;

/**
 * Server providing the configurations to the system.
 * Configurations are identified by unique names.
 * Read access to the configuration server is shared between any number of threads accessing a given instance.
 * Write access to the configuration server has to be thread safe.
 */
public interface ConfigurationServer {

    /**
     * @return The configuration identified by the given unique name.
     */
    Configuration getConfiguration(String name);

    /**
     * Associates a configuration by its unique name.
     */
    void registerConfiguration(String name, Configuration rootConfiguration);

    /**
     * Blocks write access to the mentioned configurations until unlockConfiguration is called.
     * @throws MissingConfigurationException If one of the configurations is missing.
     * @throws LockedConfigurationException If one of the configurations is already locked.
     */
    void lockConfiguration(String... rootConfigNames) throws MissingConfigurationException, LockedConfigurationException;

    /**
     * Unlocks the given configurations.
     */
    void unlockConfiguration(String... rootConfigNames);

    /**
     *
     * @return the path to the main configuration file.
     */
    String getPath();

    /**
     *
     * @return which configurations have been loaded.
     */
    ConfigurationServerFactory.ReadMode getReadMode();

    /**
     *
     * @return which configurations will be written.
     */
    ConfigurationServerFactory.WriteMode getWriteMode();

    /**
     * Writes ALL stored configurations.
     * @param errors Will be filled with exceptions that occur during the write.
     */
    void writeConfigs(List<ConfigFileException> errors);

    /**
     * Writes the named configurations.
     * @param errors Will be filled with exceptions that occur during the write.
     * @param names The names of the configurations to write.
     */
    void writeConfig(List<ConfigFileException> errors, String... names);

    /**
     * Doing minimal protection for the given file.
     * @param configFile The file to protect.
     */
    void protect(File configFile);

    /**
     *
     * @return True, if dialogs and editing is possible and files should be watched during usage.
     * False else wise.
     */
    boolean isGraphical();

    /**
     * Switching this after creation does not change excludedConfigs, which ConfigurationUtils
     * derives from the flag once.
     */
    void setGraphical(boolean isGraphical);
}
