/*
 * Adapts one or more root Configurations to Swing's TreeModel. With one root, that configuration
 * is the tree root; with several, a translated label string serves as a synthetic root whose
 * children are the given configurations. The constructor attaches a ConfigurationTreeModelListener
 * to each root together with its tree path. Those listeners cover the whole subtree and call back
 * fireTreeNodesAdded and fireTreeNodesRemoved, which turn ConfigurationEvents into TreeModelEvents
 * for the registered Swing listeners. Child queries on ordinary nodes delegate to
 * subConfigurations().
 */
package com.fenrovik.configurationserver;

import com.fenrovik.configurationserver.multilang.I18nHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ConfigurationTreeModel implements TreeModel {

    /**
     * Compared by reference (==) in the child queries, so only this instance marks the synthetic
     * root; an equal string from elsewhere is treated as a Configuration.
     */
    String ROOT = I18nHandler.i18n.tr("Config");
    List<TreeModelListener> treeModelListeners = new ArrayList<TreeModelListener>();
    /**
     * Holds the varargs array as passed, in the order the synthetic root lists its children.
     */
    final Configuration[] configurations;

    public ConfigurationTreeModel(Configuration... configurations) {
        this.configurations = configurations;
        for (Configuration rootConfiguration : configurations) {
            Object[] path;
            // The path must start at the node getRoot returns: with one root it is [root],
            // otherwise [ROOT, root].
            if (configurations.length == 1) {
                path = new Object[]{rootConfiguration};
            } else {
                path = new Object[]{ROOT, rootConfiguration};
            }
            addConfigurationListener(rootConfiguration, path);
        }
    }

    private void addConfigurationListener(Configuration rootConfiguration, Object[] path) {
        rootConfiguration.addConfigurationListener(new ConfigurationTreeModelListener(this, rootConfiguration, path));
    }

    @Override
    public void addTreeModelListener(TreeModelListener treeModelListener) {
        treeModelListeners.add(treeModelListener);
    }

    public void fireTreeNodesAdded(Object[] path, ConfigurationEvent configurationEvent) {
        // For a child added at index 2 under the path [ROOT, A], the event has path [ROOT, A],
        // indices {2} and children {child}. The Integer index is unboxed here, so a null index
        // throws NullPointerException.
        TreeModelEvent treeModelEvent = new TreeModelEvent(configurationEvent.getSource(), path, new int[]{configurationEvent.index}, new Configuration[]{configurationEvent.configuration});
        fireTreeNodesAdded(treeModelEvent);
    }

    public void fireTreeNodesAdded(TreeModelEvent treeModelEvent) {
        for (TreeModelListener treeModelListener : treeModelListeners) {
            treeModelListener.treeNodesInserted(treeModelEvent);
        }
    }

    public void fireTreeNodesRemoved(Object[] path, ConfigurationEvent configurationEvent) {
        TreeModelEvent treeModelEvent = new TreeModelEvent(configurationEvent.getSource(), path, new int[]{configurationEvent.index}, new Configuration[]{configurationEvent.configuration});
        fireTreeNodesRemoved(treeModelEvent);
    }

    public void fireTreeNodesRemoved(TreeModelEvent treeModelEvent) {
        for (TreeModelListener treeModelListener : treeModelListeners) {
            treeModelListener.treeNodesRemoved(treeModelEvent);
        }
    }

    @Override
    public Object getChild(Object parent, int index) {
        if (parent == ROOT) {
            return configurations[index];
        } else {
            return ((Configuration)parent).subConfigurations().get(index);
        }
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent == ROOT) {
            return configurations.length;
        } else {
            // A null sub-configuration list counts as zero children.
            return ((Configuration)parent).subConfigurations()==null?0:((Configuration)parent).subConfigurations().size();
        }
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (parent == ROOT) {
            for (int i = 0; i < configurations.length; i++) {
                if (configurations[i]==child) {
                    return i;
                }
            }
            // -1 is the TreeModel answer for a node that is not a child of the parent.
            return -1;
        } else {
            // indexOf matches by equals, while the root branch above matches by identity.
            return ((Configuration)parent).subConfigurations().indexOf(child);
        }
    }

    @Override
    public Object getRoot() {
        if (configurations.length == 1) {
            return configurations[0];
        } else {
            return ROOT;
        }
    }

    @Override
    public boolean isLeaf(Object parent) {
        if (parent == ROOT) {
            return false;
        } else {
            // A node is a leaf when its sub-configuration list is null or empty. The synthetic
            // root is never a leaf, even with no configurations.
            return ((Configuration)parent).subConfigurations()==null?true:((Configuration)parent).subConfigurations().size()==0?true:false;
        }

    }

    @Override
    public void removeTreeModelListener(TreeModelListener treeModelListener) {
        treeModelListeners.remove(treeModelListener);
    }

    /**
     * Edits made through the tree are ignored; the model never changes a configuration.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {

    }
}
