package com.fenrovik.configurationserver;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;

/**
 * An object operating as a tree node in the configuration storage. A configuration can be either a single leave node
 * or a container node containing other Configurations.
 * A copy and a UI representation can be created.
 */
public interface Configuration {

    /**
     * ConfigurationUtils edits the copy and writes it back with copyTo, so the copy must not share
     * mutable state with this configuration.
     */
    Configuration copy();

    ConfigurationServer getConfigurationServer();

    /**
     * @return The optional configuration panel. If this configuration does not have a <b>unique</b> configuration panel, null must be returned.
     */
    ConfigurationPanel getConfigurationPanel();

    /**
     *
     * @param configList The list to which the buttons refer.
     * @return The optional array of buttons for the list. Buttons will be disabled on configuration locking.
     */
    JButton[] getButtonsForList(JList configList);

    /**
     * May return null. The tree model treats null as having no children.
     */
    List<? extends Configuration> subConfigurations();

    void addConfigurationListener(ConfigurationListener listener);

    void removeConfigurationListener(ConfigurationListener listener);

    IconProvider getIcon();

    /**
     * Copies ALL stored attributes of this into targetConfiguration.
     *
     * @param targetConfiguration The receiving configuration.
     */
    void copyTo(Configuration targetConfiguration);

    /**
     * @return True, if the configuration of this configuration object will be shown by the ui.
     * false, if the ui can "hide" the configuration of this object. The configs subConfigurations might be shown nevertheless.
     */
    boolean isConfigurationShown();
}
