/*
 * A tree of configuration nodes, each with a title and one string value, together with a main that
 * either passes its start to a VM already holding the example configurations or opens the editor
 * on them and then prints every value. Every node walks its children by position in copy, copyTo,
 * update, serialize and deserialize, so two trees that are copied, merged or read into each other
 * must have the same shape. In XML a node keeps its value in a value attribute and its children as
 * Node elements in child order. The editing panel is built once per node and writes each text edit
 * straight into value.
 */
package com.fenrovik.configurationserver.example;

import com.fenrovik.configurationserver.AbstractConfiguration;
import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.ConfigurationServerFactory.ReadMode;
import com.fenrovik.configurationserver.ConfigurationServerFactory.WriteMode;
import com.fenrovik.configurationserver.ConfigurationUtils;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.configurationserver.MergeableConfiguration;
import com.fenrovik.configurationserver.SerializableConfiguration;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.configurationserver.gui.ConfigurationType;
import com.fenrovik.configurationserver.impl.AppStartThread;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The example caller of the library: a configuration node holding one value, with sub-configurations
 * of the same class, and main, which edits the configurations of example.xml or hands its start
 * over to the VM that already holds them. Started by example/run TREE, TOOLBAR or LIST.
 */
public class ExampleConfiguration extends AbstractConfiguration implements SerializableConfiguration, MergeableConfiguration {

	/**
	 * The same configuration name is passed to appendToExistingVM and to getConfigurationServer,
	 * so the handover check and the local server look at the same set of configurations.
	 */
	static final String SERVER = "/example";

	final ConfigurationServer server;
	final String title;
	/**
	 * Fixed-size list: code that calls add or remove on it gets UnsupportedOperationException.
	 * Children are matched by index everywhere, for example index 0 is Colors and index 1 is Fonts
	 * under General.
	 */
	final List<ExampleConfiguration> children;
	/**
	 * Starts empty, and update treats an empty value as one this VM never set.
	 */
	String value = "";
	/**
	 * Built on the first call to getConfigurationPanel and reused afterwards, so every caller gets
	 * the same panel instance.
	 */
	ConfigurationPanel panel;

	public ExampleConfiguration(ConfigurationServer server) {
		// The default tree is General with Colors (holding Dark and Light) and Fonts; main and the
		// tests rely on this order.
		this(server, "General", new ExampleConfiguration(server, "Colors", new ExampleConfiguration(server, "Dark"),
				new ExampleConfiguration(server, "Light")), new ExampleConfiguration(server, "Fonts"));
	}

	public ExampleConfiguration(ConfigurationServer server, String title, ExampleConfiguration... children) {
		this.server = server;
		this.title = title;
		// Arrays.asList wraps the varargs array itself. With no children this is an empty list, so
		// the node is a leaf.
		this.children = Arrays.asList(children);
	}

	/**
	 * The second configuration of example.xml.
	 */
	public static class Network extends ExampleConfiguration {
		public Network(ConfigurationServer server) {
			super(server, "Network", new ExampleConfiguration(server, "Proxy"));
		}
	}

	public static void main(String[] args) {
		// The handover is only tried when this code is not running on the thread AppStartThread
		// reports. When appendToExistingVM returns true, the start has gone to the other VM and
		// this one stops here.
		if (!AppStartThread.isAppStartThread()
				&& ConfigurationUtils.appendToExistingVM(null, SERVER, ExampleConfiguration.class.getName(), "main", args)) {
			System.out.println("Handed over to the running VM.");
			return;
		}
		// The true argument matters: ConfigurationServerImplTest shows that passing false with
		// WriteMode.ALL throws IllegalArgumentException.
		ConfigurationServer server = ConfigurationUtils.getConfigurationServer(null, SERVER, ReadMode.READ, WriteMode.ALL, true, null, null);
		// The first argument names a ConfigurationType constant, and an unknown name makes valueOf
		// throw IllegalArgumentException. With no arguments the dialog uses TREE.
		ConfigurationUtils.editConfigurations(null, "Example", new Dimension(560, 620), server,
				args.length > 0 ? ConfigurationType.valueOf(args[0]) : ConfigurationType.TREE, "general", "network");
		((ExampleConfiguration) server.getConfiguration("general")).print("");
		((ExampleConfiguration) server.getConfiguration("network")).print("");
	}

	/**
	 * Pre-order walk that adds two spaces per level. For example, it prints "General = x", then "
	 * Colors = ", then "    Dark = ".
	 */
	void print(String indent) {
		System.out.println(indent + title + " = " + value);
		for (ExampleConfiguration child : children) {
			child.print(indent + "  ");
		}
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return title;
	}

	@Override
	public Configuration copy() {
		// Deep copy: each child is copied recursively, so editing the copy never touches this
		// tree.
		ExampleConfiguration[] copies = new ExampleConfiguration[children.size()];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = (ExampleConfiguration) children.get(i).copy();
		}
		ExampleConfiguration copy = new ExampleConfiguration(server, title, copies);
		copy.value = value;
		return copy;
	}

	@Override
	public void copyTo(Configuration targetConfiguration) {
		// The target must have at least as many children as this node; values are pushed down the
		// tree pair by pair.
		ExampleConfiguration target = (ExampleConfiguration) targetConfiguration;
		target.value = value;
		for (int i = 0; i < children.size(); i++) {
			children.get(i).copyTo(target.children.get(i));
		}
	}

	/**
	 * Values this VM left empty are taken from the configuration read from the file.
	 */
	@Override
	public void update(MergeableConfiguration updated) {
		ExampleConfiguration other = (ExampleConfiguration) updated;
		// Example: a value of "" here and "disk" in the file gives "disk", while a value of
		// "memory" typed here stays "memory". Children merge the same way one level down.
		if (value.isEmpty()) {
			value = other.value;
		}
		for (int i = 0; i < children.size(); i++) {
			children.get(i).update(other.children.get(i));
		}
	}

	@Override
	public void serialize(Document document, Element rootNode, Collection<ConfigFileException> exceptions) throws ConfigFileException {
		// The caller names the root element. Each child gets a new Node element that is appended
		// before it is filled, so child order in the file follows list order.
		rootNode.setAttribute("value", value);
		for (ExampleConfiguration child : children) {
			Element element = document.createElement("Node");
			rootNode.appendChild(element);
			child.serialize(document, element, exceptions);
		}
	}

	@Override
	public void deserialize(Element node, Collection<ConfigFileException> exceptions) throws ConfigFileException {
		// By the DOM standard getAttribute returns "" for a missing attribute, so a node without
		// one is reset to empty.
		value = node.getAttribute("value");
		int i = 0;
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Text and other non-element nodes are skipped. Element i goes to child i, extra
			// elements are ignored, and children with no element keep their current values.
			if (child instanceof Element && i < children.size()) {
				children.get(i++).deserialize((Element) child, exceptions);
			}
		}
	}

	@Override
	public ConfigurationPanel getConfigurationPanel() {
		if (panel == null) {
			// The field is filled from value only when the panel is first built.
			final JTextField field = new JTextField(value, 20);
			// An undoable edit fires on every insert and remove in the document, including both
			// halves of setText, so value follows the field text as it is edited.
			field.getDocument().addUndoableEditListener(new UndoableEditListener() {

				@Override
				public void undoableEditHappened(UndoableEditEvent e) {
					value = field.getText();
				}
			});
			// The panel never rebuilds and reports no changes, so its listeners are not kept.
			panel = new ConfigurationPanel() {

				@Override
				public String getBannerText() {
					return title;
				}

				@Override
				public void addRebuildListener(ActionListener listener) {
				}

				@Override
				public void removeRebuildListener(ActionListener listener) {
				}

				@Override
				public void addChangedListener(ActionListener listener) {
				}

				@Override
				public void removeChangedListener(ActionListener listener) {
				}

				@Override
				public boolean hasInputErrors() {
					// No input is checked, so the panel never blocks OK.
					return false;
				}
			};
			panel.add(new JLabel(title + ":"));
			panel.add(field);
		}
		return panel;
	}

	@Override
	public ConfigurationServer getConfigurationServer() {
		return server;
	}

	@Override
	public List<? extends Configuration> subConfigurations() {
		return children;
	}

	@Override
	public IconProvider getIcon() {
		// Every node returns a provider for the same class-path image.
		return IconProviderUtils.getIconProvider("/com/fenrovik/configurationserver/example/example.png");
	}

	@Override
	public boolean isConfigurationShown() {
		return true;
	}
}
