/*
 * Edits the example's "general" configuration through the real dialog and checks what OK and
 * Cancel leave in memory and on disk. It also checks the error messages for locked and missing
 * configurations and the printed form of warnings. Each test instance gets its own new folder and
 * server, so every test starts from default values.
 */
package com.fenrovik.configurationserver;

import static com.fenrovik.configurationserver.Fixtures.click;
import static com.fenrovik.configurationserver.Fixtures.closeMessage;
import static com.fenrovik.configurationserver.Fixtures.find;
import static com.fenrovik.configurationserver.Fixtures.read;
import static com.fenrovik.configurationserver.Fixtures.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrovik.configurationserver.ConfigurationServerFactory.ReadMode;
import com.fenrovik.configurationserver.ConfigurationServerFactory.WriteMode;
import com.fenrovik.configurationserver.example.ExampleConfiguration;
import com.fenrovik.configurationserver.gui.ConfigurationDialog;
import com.fenrovik.configurationserver.gui.ConfigurationType;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class ConfigurationUtilsTest {

	final File folder = Fixtures.folder();
	/**
	 * The true argument allows WriteMode.ALL here, which makes OK write the file.
	 */
	final ConfigurationServer server = ConfigurationUtils.getConfigurationServer(null, "/example", ReadMode.READ,
			WriteMode.ALL, true, folder.getPath(), null);
	final ExampleConfiguration general = (ExampleConfiguration) server.getConfiguration("general");

	/**
	 * Runs editConfigurations on a background thread, because the dialog is modal. Once the dialog
	 * titled "Edit" shows, it types into the first text field and presses the named button.
	 */
	void edit(final String button) throws Exception {
		showing(() -> ConfigurationUtils.editConfigurations(null, "Edit", new Dimension(500, 600), server,
				ConfigurationType.TOOLBAR, "general"), ConfigurationDialog.class, "Edit", dialog -> {
					find(dialog, JTextField.class, null).setText("edited");
					click(find(dialog, JButton.class, button));
				});
	}

	@Test
	public void okCopiesTheEditIntoTheConfigurationAndWritesIt() throws Exception {
		edit("OK");
		assertEquals("edited", general.getValue());
		// The file name comes from the configuration name and the root element from the
		// configuration's title.
		assertTrue(read(new File(folder, "general.xml")).contains("<General value=\"edited\">"));
	}

	@Test
	public void cancelLeavesTheConfigurationAsItWas() throws Exception {
		edit("Cancel");
		// The folder is new, so the value is still the empty default.
		assertEquals("", general.getValue());
	}

	@Test
	public void aLockedOrMissingConfigurationOpensNoDialog() throws Exception {
		server.lockConfiguration("general");
		ConfigurationUtils.editConfigurations(null, "Edit", null, server, ConfigurationType.TREE, "general");
		// Locking "general" beforehand makes editConfigurations show an error message instead of
		// the editor.
		assertEquals("The configuration is being edited already.", closeMessage("Could not open configuration."));
		server.unlockConfiguration("general");

		ConfigurationUtils.editConfigurations(null, "Edit", null, server, ConfigurationType.TREE, "general", "missing");
		assertEquals("Some configurations are missing!", closeMessage("Could not open configuration."));
		server.lockConfiguration("general", "missing");
	}

	@Test
	public void batchWarningsArePrinted() {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			// With false, warnings go to standard output. An empty list prints nothing at all.
			ConfigurationUtils.showWarnings(null, List.of(), "Title", false);
			assertEquals("", bytes.toString());
			ConfigurationUtils.showWarnings(null, List.of(new Exception("one"), new Exception("two")), "Title", false);
		} finally {
			System.setOut(out);
		}
		String n = System.lineSeparator();
		// The title comes first, then each message, and every line is followed by a blank line.
		assertEquals("Title" + n + n + "one" + n + n + "two" + n + n, bytes.toString());
	}
}
