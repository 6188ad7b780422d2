/*
 * Keeps a list of ConfigurationListeners and broadcasts changes in sub-configurations to them.
 * Each public fire method wraps its arguments in a ConfigurationEvent whose source is this object
 * and whose type matches the method. A private overload then calls the matching callback on each
 * listener, in registration order. Subclasses inherit this listener bookkeeping and a
 * getButtonsForList that offers no buttons.
 */
package com.fenrovik.configurationserver;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;

/**
 * Events fired at the {@link ConfigurationListener}s are mapped to the fireEvent methods.
 */
abstract public class AbstractConfiguration implements Configuration {

    /**
     * Plain ArrayList, so a listener added twice is notified twice, and remove drops only its
     * first occurrence.
     */
    List<ConfigurationListener> configurationListeners = new ArrayList<ConfigurationListener>();

    @Override
    public void addConfigurationListener(ConfigurationListener listener) {
        configurationListeners.add(listener);
    }

    @Override
    public void removeConfigurationListener(ConfigurationListener listener) {
        configurationListeners.remove(listener);
    }

    public void fireSubConfigurationAdded(Configuration subConfiguration, int index) {
        // The index gives the child's position among the sub-configurations;
        // ConfigurationTreeModel copies it into the child indices of its TreeModelEvent.
        ConfigurationEvent event = new ConfigurationEvent(this, ConfigurationEvent.ConfigurationEventType.subConfigurationAdded, subConfiguration, index);
        fireSubConfigurationAdded(event);
    }

    private void fireSubConfigurationAdded(ConfigurationEvent event) {
        for (ConfigurationListener configurationListener : configurationListeners) {
            configurationListener.subConfigurationAdded(event);
        }
    }

    public void fireSubConfigurationRemoved(Configuration subConfiguration, int index) {
        ConfigurationEvent event = new ConfigurationEvent(this, ConfigurationEvent.ConfigurationEventType.subConfigurationRemoved, subConfiguration, index);
        fireSubConfigurationRemoved(event);
    }

    private void fireSubConfigurationRemoved(ConfigurationEvent event) {
        for (ConfigurationListener configurationListener : configurationListeners) {
            configurationListener.subConfigurationRemoved(event);
        }
    }

    public void fireSubConfigurationGiveFocusTo(Configuration subConfiguration) {
        // Focus events carry no position, so the index is null.
        ConfigurationEvent event = new ConfigurationEvent(this, ConfigurationEvent.ConfigurationEventType.giveFocusTo, subConfiguration, null);
        fireSubConfigurationGiveFocusTo(event);
    }

    private void fireSubConfigurationGiveFocusTo(ConfigurationEvent event) {
        for (ConfigurationListener configurationListener : configurationListeners) {
            configurationListener.giveFocusTo(event);
        }
    }

    public void fireSubConfigurationReleaseFocus(Configuration subConfiguration) {
        ConfigurationEvent event = new ConfigurationEvent(this, ConfigurationEvent.ConfigurationEventType.releaseFocus, subConfiguration, null);
        fireSubConfigurationReleaseFocus(event);
    }

    private void fireSubConfigurationReleaseFocus(ConfigurationEvent event) {
        for (ConfigurationListener configurationListener : configurationListeners) {
            configurationListener.releaseFocus(event);
        }
    }

    @Override
    public JButton[] getButtonsForList(JList list) {
        // Null means this configuration offers no buttons, which the Configuration contract
        // allows.
        return null;
    }

}
