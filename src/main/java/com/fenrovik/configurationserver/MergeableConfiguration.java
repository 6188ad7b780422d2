package com.fenrovik.configurationserver;

/**
 * Allows partially merging configurations.
 * Meant for the case, that a number of files accesses a set of configurations.
 * But only some of them are common usage.
 */
public interface MergeableConfiguration extends Configuration {

    /**
     * Writes all stored properties of updated into this Configurations.
     * @param updated A configuration, that shall be merged with this configuration.
     */
    public void update(MergeableConfiguration updated);
}
