/*
 * Builds ConfigurationDialog in its TREE, TOOLBAR and LIST forms over the example tree and checks
 * what it displays after selection, clicks, focus events and selection of the tree root. It reads
 * the dialog's package-visible fields directly. It also checks the list model's add and remove
 * events, rendering of a node without an icon, and that editConfigurations keeps the order of the
 * names it is given.
 */
package com.fenrovik.configurationserver.gui;

import static com.fenrovik.configurationserver.Fixtures.click;
import static com.fenrovik.configurationserver.Fixtures.find;
import static com.fenrovik.configurationserver.Fixtures.showing;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationUtils;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.MockConfigurationServer;
import com.fenrovik.configurationserver.example.ExampleConfiguration;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class ConfigurationDialogTest {

	/**
	 * The default example tree, so colors is child 0 and fonts is child 1 of general.
	 */
	final ExampleConfiguration general = new ExampleConfiguration(null);
	final Configuration colors = general.subConfigurations().get(0);
	final Configuration fonts = general.subConfigurations().get(1);

	ConfigurationDialog dialog(ConfigurationType type) {
		// Two top-level configurations, general and Network, each with a null server.
		return new ConfigurationDialog((Frame) null, type, general, new ExampleConfiguration.Network(null));
	}

	/**
	 * assertSame works because each node builds its panel once and then returns the same instance.
	 */
	static void assertShown(ConfigurationDialog dialog, Configuration configuration) {
		assertEquals(configuration.toString(), ((JLabel) dialog.bannerPanel.getComponent(0)).getText());
		assertSame(configuration.getConfigurationPanel(), dialog.editPanel.getComponent(0));
	}

	@Test
	public void choosingAConfigurationShowsItsBannerAndPanel() throws Exception {
		ConfigurationDialog tree = dialog(ConfigurationType.TREE);
		// The tree's root is a separate object above the configurations, so every path starts with
		// it.
		tree.tree.setSelectionPath(new TreePath(new Object[] { tree.tree.getModel().getRoot(), general, colors }));
		assertShown(tree, colors);

		ConfigurationDialog toolbar = dialog(ConfigurationType.TOOLBAR);
		// Before any click, the toolbar form shows the first configuration.
		assertShown(toolbar, general);
		click(find(toolbar.toolbar, JButton.class, "Fonts"));
		assertShown(toolbar, fonts);

		ConfigurationDialog list = dialog(ConfigurationType.LIST);
		// The list form lists general's sub-configurations and starts on the first one; index 1 is
		// fonts.
		assertShown(list, colors);
		list.list.setSelectedIndex(1);
		assertShown(list, fonts);
	}

	@Test
	public void theListRendersAConfigurationWithoutIcon() {
		// An anonymous subclass whose only change is having no icon.
		ExampleConfiguration plain = new ExampleConfiguration(null, "Plain") {
			@Override
			public IconProvider getIcon() {
				return null;
			}
		};
		ConfigurationDialog dialog = new ConfigurationDialog((Frame) null, ConfigurationType.LIST,
				new ExampleConfiguration(null, "Root", plain));
		// Even with a null icon, the renderer's label shows the configuration's toString.
		assertEquals("Plain", ((JLabel) dialog.list.getCellRenderer().getListCellRendererComponent(dialog.list, plain, 0,
				true, false)).getText());
	}

	@Test
	public void theListModelReportsChangesAtTheirIndex() {
		final List<String> events = new ArrayList<String>();
		new ConfigurationListModel(general).addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				events.add("added " + e.getIndex0() + "-" + e.getIndex1());
			}

			public void intervalRemoved(ListDataEvent e) {
				events.add("removed " + e.getIndex0() + "-" + e.getIndex1());
			}

			public void contentsChanged(ListDataEvent e) {
			}
		});
		// The fires only emit events. Each event reports a one-element interval at the index that
		// was passed.
		general.fireSubConfigurationAdded(colors, 1);
		general.fireSubConfigurationRemoved(colors, 0);
		assertEquals(Arrays.asList("added 1-1", "removed 0-0"), events);
	}

	@Test
	public void editConfigurationsKeepsTheOrderOfTheNames() throws Exception {
		final MockConfigurationServer server = new MockConfigurationServer();
		// The names are neither sorted nor registration-sorted, so keeping this exact order shows
		// that the dialog takes it from the call.
		final String[] names = { "d", "b", "e", "a", "c" };
		for (String name : names) {
			server.registerConfiguration(name, new ExampleConfiguration(null, name));
		}
		showing(() -> ConfigurationUtils.editConfigurations(null, "Order", new Dimension(500, 600), server,
				ConfigurationType.TREE, names), ConfigurationDialog.class, "Order", dialog -> {
					assertEquals(Arrays.toString(names), Arrays.toString(dialog.configurations));
					click(find(dialog, JButton.class, "Cancel"));
				});
	}

	@Test
	public void focusEventsMoveTheTreeSelection() {
		ConfigurationDialog dialog = dialog(ConfigurationType.TREE);
		Object root = dialog.tree.getModel().getRoot();
		Configuration dark = colors.subConfigurations().get(0);
		dialog.tree.setSelectionPath(new TreePath(new Object[] { root, general, colors }));
		((ExampleConfiguration) colors).fireSubConfigurationGiveFocusTo(dark);
		assertArrayEquals(new Object[] { root, general, colors, dark }, dialog.tree.getSelectionPath().getPath());
		assertShown(dialog, dark);
		((ExampleConfiguration) colors).fireSubConfigurationReleaseFocus(dark);
		assertArrayEquals(new Object[] { root, general, colors }, dialog.tree.getSelectionPath().getPath());
		assertShown(dialog, colors);
	}

	@Test
	public void selectingTheConfigRootFirstShowsNothing() {
		ConfigurationDialog dialog = dialog(ConfigurationType.TREE);
		// Selecting the root alone clears the selection, so nothing is displayed.
		dialog.tree.setSelectionPath(new TreePath(dialog.tree.getModel().getRoot()));
		assertNull(dialog.tree.getSelectionPath());
		assertNull(dialog.displayedConfiguration);
	}
}
