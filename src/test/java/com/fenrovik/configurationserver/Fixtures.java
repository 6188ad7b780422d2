package com.fenrovik.configurationserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Shared test helpers: configuration folders, the example's text field, and the dialogs on screen.
 */
public class Fixtures {

	/**
	 * A new configuration folder under target/. It is kept, because the servers' exit hooks write
	 * into it.
	 */
	public static File folder() {
		// A random name keeps the folders of tests and runs apart.
		File folder = new File("target/test-configs", UUID.randomUUID().toString()).getAbsoluteFile();
		folder.mkdirs();
		return folder;
	}

	public static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Types into the text field of the example configuration's panel.
	 */
	public static void type(Configuration configuration, String text) {
		find(configuration.getConfigurationPanel(), JTextField.class, null).setText(text);
	}

	/**
	 * The first component of the given type, and with the given text or name if it is a button.
	 */
	public static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			// With a text, a component whose name does not match is cast to AbstractButton, so
			// text is only usable when type is a button type.
			if (type.isInstance(component) && (text == null || text.equals(component.getName())
					|| text.equals(((AbstractButton) component).getText()))) {
				return type.cast(component);
			}
			// The search is depth-first: a match inside a container is found before any later
			// sibling.
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Waits for a showing dialog of the given type, or with the given title.
	 */
	public static <T extends JDialog> T awaitDialog(Class<T> type, String title) throws Exception {
		// Polls 200 times every 50 ms, so it waits about 10 seconds before failing.
		for (int i = 0; i < 200; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && type.isInstance(window)
						&& (title == null || title.equals(((JDialog) window).getTitle()))) {
					// lets the dialog handle its own showing events before the user acts
					Thread.sleep(300);
					// Returns only after the events queued before it have been handled.
					SwingUtilities.invokeAndWait(() -> { });
					return type.cast(window);
				}
			}
			Thread.sleep(50);
		}
		fail("No dialog " + type.getSimpleName() + " " + title);
		// fail always throws; the return only satisfies the compiler.
		return null;
	}

	public interface User<T> {
		void act(T dialog) throws Exception;
	}

	/**
	 * Makes the call, which shows a modal dialog, in the background, and lets the user act on that
	 * dialog until it closes.
	 */
	public static <T extends JDialog> void showing(Runnable call, Class<T> type, String title, User<T> user) throws Exception {
		Thread thread = new Thread(call);
		thread.start();
		user.act(awaitDialog(type, title));
		// After the user acts, the call must return within 10 seconds, which means the dialog has
		// closed.
		thread.join(10000);
		assertFalse(thread.isAlive());
	}

	public static void click(final AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// doClick runs on the event dispatch thread, like any other change to a shown
				// Swing component.
				button.doClick();
			}
		});
	}

	/**
	 * Closes the dialog with the given title and returns the text it showed.
	 */
	public static String closeMessage(String title) throws Exception {
		JDialog dialog = awaitDialog(JDialog.class, title);
		String text = find(dialog, JLabel.class, null).getText();
		// A message dialog is expected to have a single button, which closes it.
		click(find(dialog, JButton.class, null));
		return text;
	}
}
