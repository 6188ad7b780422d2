package com.fenrovik.configurationserver;

/**
 * Content of the configuration has changed.
 * This listener is for example used at the tree of the configurations.
 */
public interface ConfigurationListener {

    /**
     * The event's index and configuration describe the single child that was added.
     */
    void subConfigurationAdded(ConfigurationEvent configurationsChanged);

    void subConfigurationRemoved(ConfigurationEvent configurationsChanged);

    void giveFocusTo(ConfigurationEvent configurationEvent);

    void releaseFocus(ConfigurationEvent configurationEvent);
}
