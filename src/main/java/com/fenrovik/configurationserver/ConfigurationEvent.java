package com.fenrovik.configurationserver;

/**
 * Provides information about changes in the sub configurations of a configuration object.
 */
public class ConfigurationEvent {

    final Configuration source;
    final ConfigurationEventType type;
    final Configuration configuration;
    final Integer index;

    /**
     * Focus events carry a null index. Only the added and removed types set it.
     */
    enum ConfigurationEventType {
        subConfigurationAdded, subConfigurationRemoved, giveFocusTo, releaseFocus
    }

    public ConfigurationEvent(Configuration source, ConfigurationEventType type, Configuration configuration, Integer index) {
        this.source = source;
        this.type = type;
        this.configuration = configuration;
        this.index = index;
    }

    /**
     * Provide the added or deleted Configuration
     * @return Depending on type: Added or deleted Configuration
     */
    public Configuration getConfiguration() {
        return configuration;
    }

    public ConfigurationEventType getType() {
        return type;
    }

    /**
     * Null for giveFocusTo and releaseFocus events. Unboxing it for those types throws a
     * NullPointerException.
     */
    public Integer getIndex() {
        return index;
    }

    /**
     * @return The source configuration object of this event.
     */
    public Configuration getSource() {
        return source;
    }

}
