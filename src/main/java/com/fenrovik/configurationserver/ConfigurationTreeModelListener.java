package com.fenrovik.configurationserver;

/**
 * One instance sits on each node. The path runs from the tree root up to and including this node's
 * configuration.
 */
public class ConfigurationTreeModelListener implements ConfigurationListener {
    final ConfigurationTreeModel model;
    final Configuration configuration;
    final Object[] path;

    /**
     * The root's own path already ends with the configuration, and addRec appends each child, so
     * path length equals depth plus one.
     */
    public ConfigurationTreeModelListener(ConfigurationTreeModel model, final Configuration configuration, Object[] path) {
        this.model = model;
        this.configuration = configuration;
        this.path = path;
        if (configuration.subConfigurations() != null) {
            for (Configuration subConfig : configuration.subConfigurations()) {
                // addRec appends the child itself, so the parent path is passed as it is.
                addRec(subConfig, path);
            }
        }
    }

    @Override
    public void giveFocusTo(ConfigurationEvent configurationEvent) {
    }

    @Override
    public void releaseFocus(ConfigurationEvent configurationEvent) {
    }

    /**
     * Registers listeners on the whole subtree, the new listener's constructor walking the children.
     * Calling it twice for one node attaches duplicate listeners and duplicate tree events.
     */
    public void addRec(Configuration configuration, Object[] path) {
        Object[] subPath = new Object[path.length + 1];
        System.arraycopy(path, 0, subPath, 0, path.length);
        subPath[path.length] = configuration;
        configuration.addConfigurationListener(new ConfigurationTreeModelListener(model, configuration, subPath));
    }

    @Override
    public void subConfigurationAdded(ConfigurationEvent configurationsChanged) {
        // The tree is notified before listeners are attached, so the inserted node is visible
        // first.
        model.fireTreeNodesAdded(path, configurationsChanged);
        addRec(configurationsChanged.getConfiguration(), path);
    }

    @Override
    public void subConfigurationRemoved(ConfigurationEvent configurationsChanged) {
        // Listeners on the removed subtree stay attached to it.
        model.fireTreeNodesRemoved(path, configurationsChanged);
    }

}
