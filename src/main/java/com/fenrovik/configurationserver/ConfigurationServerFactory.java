package com.fenrovik.configurationserver;

import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.configurationserver.execeptions.CorruptConfigurationException;
import com.fenrovik.configurationserver.execeptions.UnknownConfigurationException;

import java.util.List;

/**
 * Create a {@link ConfigurationServer} from a given main configuration(file).
 */
public interface ConfigurationServerFactory {

    /**
     * During the creation of a ConfigurationServer via the factory, it is possible to choose, what should be read from the backing source.
     * Example for READ: A configuration file can be read and can be interpreted.
     * Example for DO_NOT_READ: A configuration file can be used for its path, but should not be read.
     */
    public enum ReadMode {
        /**
         * With DO_NOT_READ, the file path is still kept for later writes.
         */
        READ, DO_NOT_READ
    }

    /**
     * During saving of a ConfigurationServer, it is possible to choose, what should be written to the backing source.
     * Example for ALL: A configuration file can be overwritten by reserializing the ConfigurationServer.
     * Example for MERGABLE: Only the subConfigurations that can be merged into the input are written back to the backing source.
     */
    public enum WriteMode {
        /**
         * ConfigurationUtils rejects ALL whenever excluded configs are given, because writing
         * everything would drop excluded parts. NONE means nothing is written back.
         */
        ALL, MERGABLE, NONE
    }

    /**
     *
     * @param path          The path of the configuration file.
     * @param errors        Configuration loading errors will be added to this list.
     * @param readMode      How much information to load from the config file.
     * @param writeMode     How much information to write to the config file.
     * @param userConfigPath The configuration directory to use instead of the one the configuration file names, or null.
     * @param excludedConfigs The ids of configurations that should be ignored.
     * @param isGraphical If true, dialogs can be opened.
     * @return A ConfigurationServer for the given path.
     * @throws UnknownConfigurationException      If an unknown type of configuration was found.
     * @throws CorruptConfigurationException      If the file was manually changed in an inconsistent way.
     */
    public ConfigurationServer getConfigurationServer(String path, List<ConfigFileException> errors, ReadMode readMode, WriteMode writeMode,
                                                      String userConfigPath, String[] excludedConfigs,
                                                      boolean isGraphical) throws UnknownConfigurationException, CorruptConfigurationException;

    /**
     * Triggers the VM that holds the lock for the configuration to run the given static method.
     * @param configDir The configuration directory, or <b><code>null</code></b> for the one the configuration file names.
     * @param configurationName The name given for the configuration file.
     * @param className The class holding the method.
     * @param methodName The name of a static method taking a String[].
     * @param args Arguments for the method.
     * @return True, iff the running VM started the method.
     */
    boolean appendToExistingVM(String configDir, String configurationName, String className, String methodName, String[] args);
}
