/*
 * Draws JTree nodes through the renderer of a freshly created JTree and, for Configuration nodes
 * whose icon provider is not null, replaces the icon with that provider's icon at tree size. Other
 * nodes keep the default renderer's text and icon.
 */
package com.fenrovik.configurationserver.gui;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class ConfigurationTreeCellRenderer implements TreeCellRenderer {
	/**
	 * Taken from a throwaway JTree, so the default renderer is used without touching the tree
	 * being rendered. The cast below expects it to be a DefaultTreeCellRenderer.
	 */
	TreeCellRenderer defaultRenderer = new JTree().getCellRenderer();
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		DefaultTreeCellRenderer r = (DefaultTreeCellRenderer) defaultRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (!(value instanceof Configuration)) {
			return r;
		}
		Configuration c = (Configuration) value;
		IconProvider iconProvider = c.getIcon(); 
		if (iconProvider == null) {
			return r;
		}
		// Only the icon is replaced. Text, colours and selection styling come from the default
		// renderer.
		r.setIcon(iconProvider.getIcon(IconProviderUtils.TREE_DIM));
		return r;
	}

}
