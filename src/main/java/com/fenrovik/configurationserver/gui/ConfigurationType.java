/*
 * Chooses which selector ConfigurationDialog builds on its left side: a tree of all
 * configurations, an icon toolbar, or a list of the first configuration's sub-configurations.
 */
package com.fenrovik.configurationserver.gui;

public enum ConfigurationType {
		TREE, TOOLBAR, LIST
	}
