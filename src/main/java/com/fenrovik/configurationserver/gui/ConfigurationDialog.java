/*
 * Builds and runs a modal preferences dialog whose left side lets the user pick a configuration,
 * as a tree, a vertical icon toolbar or a list, and whose right side shows that configuration's
 * banner text above its editing panel. Every selector ends in displayConfiguration, which swaps
 * the banner label and the panel inside the shared bannerPanel and editPanel and moves a rebuild
 * listener onto the new panel. In TREE layout, focus events from configurations move the tree
 * selection, which in turn drives the display. showConfigurationDialog blocks until OK or Cancel
 * hides the dialog, then reports whether OK was pressed.
 */
package com.fenrovik.configurationserver.gui;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationEvent;
import com.fenrovik.configurationserver.ConfigurationListener;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationTreeModel;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.configurationserver.multilang.I18nHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class ConfigurationDialog extends JDialog {
	/**
	 * TREE and TOOLBAR use all of these, including every nested sub-configuration; LIST reads only
	 * the first element and lists its sub-configurations.
	 */
	final Configuration[] configurations;
	final JPanel contentPanel = new JPanel();
	final JPanel editPanel = new JPanel();
	final JPanel bannerPanel = new JPanel();
	final ConfigurationType type;
	/**
	 * Compared by identity in displayConfiguration, so showing the same configuration again does
	 * nothing.
	 */
	Configuration displayedConfiguration = null;

	final JTree tree = new JTree();
	/**
	 * Nodes from the tree root down to the shown node. Only the tree selection listener sets it,
	 * and the focus listener extends or truncates it to move the selection.
	 */
	Object[] displayedConfigurationPath = null;
	final JToolBar toolbar = new JToolBar(JToolBar.VERTICAL);
	final JList list = new JList();
	/**
	 * Only the OK button sets this to true. Cancel and closing the window leave it false.
	 */
	boolean accepted = false;
	/**
	 * Always the ConfigurationPanel that currently sits in editPanel, kept so it and its rebuild
	 * listener can be detached when another one is shown.
	 */
	Component showContent = null;

	/**
	 * The dialog is modal, so setVisible(true) blocks until OK or Cancel hides it; the method then
	 * disposes the dialog and returns accepted. The title passed here replaces the translated
	 * default that init sets.
	 */
	public static boolean showConfigurationDialog(Component parent, String title, Dimension size,
			ConfigurationType type, Configuration... configurations) {
		// walk up to the enclosing window, if any
		for (; parent != null; parent = parent.getParent()) {
			if (parent instanceof Dialog || parent instanceof Frame) {
				break;
			}
		}
		ConfigurationDialog dialog;
		if (parent == null) {
			dialog = new ConfigurationDialog((Frame) null, type, configurations);
		} else if (parent instanceof Dialog) {
			dialog = new ConfigurationDialog((Dialog) parent, type, configurations);
		} else {
			dialog = new ConfigurationDialog((Frame) parent, type, configurations);
		}
		dialog.setTitle(title);
		dialog.setSize(size);
		dialog.setPreferredSize(size);
		dialog.setModal(true);
		dialog.setLocationRelativeTo(parent);
		dialog.pack();
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.accepted;
	}

	public ConfigurationDialog(java.awt.Frame owner, ConfigurationType type, Configuration... configurations)
			throws java.awt.HeadlessException {
		super(owner);
		this.type = type;
		this.configurations = configurations;
		init();
	}

	public ConfigurationDialog(java.awt.Dialog owner, ConfigurationType type, Configuration... configurations)
			throws java.awt.HeadlessException {
		super(owner);
		this.type = type;
		this.configurations = configurations;
		init();
	}

	private void init() {
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setTitle(I18nHandler.i18n.tr("Preferences"));
		editPanel.setLayout(new BorderLayout());
		editPanel.setBorder(new EtchedBorder());
		contentPanel.setLayout(new BorderLayout());
		
		switch (type) {
		case TREE: {
			tree.setModel(new ConfigurationTreeModel(configurations));
			for (Configuration configuration : flatten(configurations)) {
				// configurationListenerMovement already exists here because field initializers run
				// before the constructor body calls init().
				configuration.addConfigurationListener(configurationListenerMovement);
			}
			tree.setCellRenderer(new ConfigurationTreeCellRenderer());
			JSplitPane split = new JSplitPane();
			// A zero divider size leaves no handle to drag, so the tree column stays 180 pixels
			// wide.
			split.setDividerLocation(180);
			split.setDividerSize(0);
			split.add(new JScrollPane(tree), JSplitPane.LEFT);
			split.add(this.getBannerPanel(), JSplitPane.RIGHT);
			contentPanel.add(split);
			tree.addTreeSelectionListener(new TreeSelectionListener() {

				@Override
				public void valueChanged(TreeSelectionEvent e) {
					// Clearing the selection below fires this listener with nothing selected.
					if (tree.getSelectionPath() == null) {
						return;
					}
					// Non-Configuration nodes cannot be selected; the selection snaps back to the
					// path currently shown, or is cleared if nothing has been shown yet.
					if (!(tree.getSelectionPath().getLastPathComponent() instanceof Configuration)) {
						tree.setSelectionPath(displayedConfigurationPath == null ? null : new TreePath(displayedConfigurationPath));
						return;
					}
					// Reselecting the path already shown returns here instead of rebuilding the
					// same panel.
					if (Arrays.equals(tree.getSelectionPath().getPath(), displayedConfigurationPath)) {
						return;
					}
					Configuration configuration = (Configuration) tree.getSelectionPath().getLastPathComponent();
					// The path is stored before the display so that the focus listener works from
					// the node now shown.
					displayedConfigurationPath = tree.getSelectionPath().getPath();
					displayConfiguration(configuration);
				}
			});
		}
			break;
		case TOOLBAR: {
			buildToolbar();
			contentPanel.add(toolbar, BorderLayout.WEST);
			contentPanel.add(this.getBannerPanel());
			break;
		}
		case LIST: {
			// The model reads the first configuration's sub-configurations live and follows its
			// add and remove events.
			list.setModel(new ConfigurationListModel(configurations[0]));
			list.setCellRenderer(new ConfigurationListCellRenderer(list.getCellRenderer()));
			JScrollPane pane = new JScrollPane(list);
			pane.setBorder(new BevelBorder(BevelBorder.LOWERED));

			list.addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					// When the selection is cleared, getSelectedValue returns null, and
					// displayConfiguration ignores null. pack resizes the dialog to the new panel.
					displayConfiguration((Configuration) list.getSelectedValue());
					ConfigurationDialog.this.pack();
				}
			});
			
			JToolBar listToolbar = new JToolBar();
			// The first configuration may supply extra buttons acting on this list; a null result
			// means no buttons, leaving the toolbar empty.
			if (configurations[0].getButtonsForList(list) != null) {
				JButton[] existingButtons = configurations[0].getButtonsForList(list);
				for (JButton button : existingButtons) {
					listToolbar.add(button);
				}
			}
			listToolbar.setFloatable(false);
			
			JPanel listPanel = new JPanel();
			listPanel.setLayout(new BorderLayout());
			listPanel.add(listToolbar, BorderLayout.NORTH);
			listPanel.add(pane);

			JSplitPane split = new JSplitPane();
			split.setDividerLocation(140);
			split.setDividerSize(0);
			split.add(listPanel, JSplitPane.LEFT);
			split.add(this.getBannerPanel(), JSplitPane.RIGHT);
			contentPanel.add(split);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Selecting index 0 fires the selection listener added above, which shows the first
			// entry. This is why it comes after the listener is registered.
			list.setSelectedIndex(0);
		}
		}

		this.setLayout(new BorderLayout());
		this.add(BorderLayout.SOUTH, this.addButtonPanel());
		this.add(contentPanel);
		// Only buildToolbar sets initialConfiguration, so in TREE and LIST layouts this receives
		// null and returns at once; those layouts show a panel through their selection listeners.
		displayConfiguration(initialConfiguration);
	}

	protected void displayConfiguration(Configuration configuration) {
		if (configuration == null) {
			return;
		}
		// Returning here also keeps the rebuild listener from being added twice to the same panel.
		if (this.displayedConfiguration == configuration) {
			return;
		}
		this.displayedConfiguration = configuration;
		ConfigurationPanel panel = configuration.getConfigurationPanel();
		// The banner is rebuilt from scratch, one label holding the new panel's banner text.
		bannerPanel.removeAll();
		JLabel lbl = new JLabel(panel.getBannerText());
		lbl.setBackground(Color.white);
		lbl.setOpaque(true);
		lbl.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		lbl.setFont(new Font("MS Sans Serif", Font.BOLD, 20));
		lbl.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
		bannerPanel.add(lbl);
		// The previous panel is detached from editPanel and from the rebuild listener, so a panel
		// that is no longer visible cannot trigger pack.
		if (this.showContent != null) {
			editPanel.remove(this.showContent);
			((ConfigurationPanel) this.showContent).removeRebuildListener(rebuildListener);
		}
		this.showContent = panel;
		// The rebuild listener sits on the shown panel only, so pack() runs once per rebuild.
		panel.addRebuildListener(rebuildListener);
		editPanel.add(this.showContent);
		// updateUI re-installs the panel's UI delegate, which lays out and repaints the swapped-in
		// children.
		contentPanel.updateUI();
	}

	/**
	 * Adds one icon button with a caption underneath for each configuration in the flattened list
	 * whose isConfigurationShown is true. Clicking a button shows that configuration.
	 */
	private void buildToolbar() {
		toolbar.setBorder(new BevelBorder(BevelBorder.LOWERED));
		toolbar.setFloatable(false);
		for (final Configuration configuration : this.flatten(this.configurations)) {
			if (!configuration.isConfigurationShown()) {
				continue;
			}
			// The first shown configuration, in depth-first order, becomes the one init displays
			// at start.
			if (initialConfiguration == null) {
				initialConfiguration = configuration;
			}
			JLabel lbl = new JLabel(configuration.toString());
			JButton button = new JButton();
			configuration.getIcon().applyToButton(button, IconProviderUtils.CONFIG_LEFT_SIDE_TOOLBAR_DIM);
			button.setName(configuration.toString());
			button.setContentAreaFilled(false);
			button.setBorder(null);
			button.setBorderPainted(false);
			button.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					displayConfiguration(configuration);
				}
			});
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BorderLayout());
			buttonPanel.setBackground(new Color(255, 255, 255, 0));
			buttonPanel.setOpaque(false);
			buttonPanel.add(lbl, BorderLayout.SOUTH);
			buttonPanel.add(button);
			JPanel collectPanel = new JPanel();
			collectPanel.setBackground(new Color(255, 255, 255, 0));
			collectPanel.setOpaque(false);
			collectPanel.add(buttonPanel);
			// Caps the cell at its preferred size plus 10 pixels so the toolbar cannot stretch it.
			// For example, a 48×60 button panel gives a maximum of 58×70.
			collectPanel.setMaximumSize(new Dimension(buttonPanel.getPreferredSize().width + 10,
					buttonPanel.getPreferredSize().height + 10));
			toolbar.add(collectPanel);
		}
	}

	/**
	 * Lists configurations depth-first, each one before its subtree. For roots A and C, where A
	 * has child B and B has child D, the result is A, B, D, C.
	 */
	private Configuration[] flatten(Configuration[] configurations) {
		List<Configuration> join = new ArrayList<Configuration>();
		this.flatten(join, configurations);
		return join.toArray(new Configuration[join.size()]);
	}

	/**
	 * This overload and the array one below apply the same preorder walk to a sub-configuration
	 * list and to the top-level array. A null input adds nothing.
	 */
	private void flatten(List<Configuration> join, List<? extends Configuration> configurations) {
		if (configurations == null) {
			return;
		}
		for (Configuration configuration : configurations) {
			join.add(configuration);
			this.flatten(join, configuration.subConfigurations());
		}
	}

	private void flatten(List<Configuration> join, Configuration[] configurations) {
		if (configurations == null) {
			return;
		}
		for (Configuration configuration : configurations) {
			join.add(configuration);
			this.flatten(join, configuration.subConfigurations());
		}
	}

	/**
	 * Wraps the shared bannerPanel (top) and editPanel (centre) in a new panel for the right side
	 * of the layout. A component has only one parent, so this is called once per dialog.
	 */
	private JPanel getBannerPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		bannerPanel.setBackground(Color.white);
		bannerPanel.setFont(new Font("MS Sans Serif", Font.BOLD, 20));
		bannerPanel.setBackground(new Color(255, 255, 255, 0));
		bannerPanel.setOpaque(false);
		bannerPanel.setLayout(new BorderLayout());
		contentPanel.add(bannerPanel, BorderLayout.NORTH);
		contentPanel.add(editPanel, BorderLayout.CENTER);
		return contentPanel;
	}

	private JPanel addButtonPanel() {
		JPanel panel = new JPanel();
		final JButton ok = new JButton("OK");
		final JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// accepted is set before hiding, so it already holds true when the blocked
				// setVisible call in showConfigurationDialog returns.
				ConfigurationDialog.this.accepted = true;
				ConfigurationDialog.this.setVisible(false);
			}
		});
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ConfigurationDialog.this.setVisible(false);
			}
		});
		panel.add(ok);
		panel.add(cancel);
		return panel;
	}

	/**
	 * Moves the tree selection in response to focus events. It assumes displayedConfigurationPath
	 * is set, meaning a tree node has already been shown. In TREE layout it is registered on every
	 * configuration the tree shows.
	 */
	ConfigurationListener configurationListenerMovement = new ConfigurationListener() {

		@Override
		public void subConfigurationRemoved(ConfigurationEvent event) {

		}

		@Override
		public void subConfigurationAdded(ConfigurationEvent event) {

		}

		@Override
		public void releaseFocus(ConfigurationEvent event) {
			// Selects the nearest Configuration above the shown node. For a path [R, A, B] where A
			// is a Configuration, the selection becomes [R, A]. The selection listener then
			// displays A. If no ancestor is a Configuration, nothing changes.
			for (int i = displayedConfigurationPath.length - 2; i >= 0; i--) {
				if (displayedConfigurationPath[i] instanceof Configuration) {
					Object[] ancestorPath = new Object[i + 1];
					System.arraycopy(displayedConfigurationPath, 0, ancestorPath, 0, i + 1);
					tree.setSelectionPath(new TreePath(ancestorPath));
					return;
				}
			}
		}

		@Override
		public void giveFocusTo(ConfigurationEvent event) {
			// If the event's configuration is a direct child of the shown node, the path is
			// extended by that child. For example, [R, A] becomes [R, A, X].
			for (Configuration conf : ((Configuration) displayedConfigurationPath[displayedConfigurationPath.length - 1])
					.subConfigurations()) {
				if (event.getConfiguration() == conf) {
					Object[] extended = new Object[displayedConfigurationPath.length + 1];
					System.arraycopy(displayedConfigurationPath, 0, extended, 0, displayedConfigurationPath.length);
					extended[displayedConfigurationPath.length] = event.getConfiguration();
					tree.setSelectionPath(new TreePath(extended));
					return;
				}
			}
			// Otherwise, if the configuration is an ancestor on the path, the path is cut back to
			// it. A configuration found in neither place leaves the selection unchanged.
			for (int i = displayedConfigurationPath.length - 2; i >= 0; i--) {
				if (displayedConfigurationPath[i] == event.getConfiguration()) {
					Object[] ancestorPath = new Object[i + 1];
					System.arraycopy(displayedConfigurationPath, 0, ancestorPath, 0, i + 1);
					tree.setSelectionPath(new TreePath(ancestorPath));
					return;
				}
			}
		}

	};

	/**
	 * Assigned only in buildToolbar, during init. It is null in other layouts.
	 */
	private Configuration initialConfiguration;

	/**
	 * Each shown panel fires this when it rebuilds, and the dialog re-packs to fit the panel's new
	 * preferred size.
	 */
	final ActionListener rebuildListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			ConfigurationDialog.this.pack();
		}
	};
}
