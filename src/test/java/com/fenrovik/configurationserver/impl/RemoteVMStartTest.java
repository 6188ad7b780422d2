/*
 * Checks that a start aimed at a configuration folder reaches the VM whose server holds that
 * folder, in two ways: through RemoteVMStart in a child process, and through appendToExistingVM in
 * this process. It also checks the message for a missing parameter and that a folder with no
 * holder is refused.
 */
package com.fenrovik.configurationserver.impl;

import static com.fenrovik.configurationserver.Fixtures.folder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenrovik.configurationserver.ConfigurationServerFactory.ReadMode;
import com.fenrovik.configurationserver.ConfigurationServerFactory.WriteMode;
import com.fenrovik.configurationserver.ConfigurationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RemoteVMStartTest {

	/**
	 * Written by whichever thread runs the handed-over start and read by the test thread, hence
	 * volatile.
	 */
	static volatile String[] started;

	public static void start(String[] args) {
		started = args;
	}

	@Test
	public void aStartIsHandedOverToTheVMHoldingTheFolder() throws Exception {
		File folder = folder();
		// This VM's server now holds the folder, so starts aimed at it are handed here.
		ConfigurationUtils.getConfigurationServer(null, "/example", ReadMode.READ, WriteMode.ALL, true, folder.getPath(), null);
		// The process goes first: this VM's own check of the lock releases its lock in the system.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), RemoteVMStart.class.getName(), "--configDir", folder.getPath(),
				"--configurationName", "/example", "--className", getClass().getName(), "--methodName", "start"));
		// The child process succeeds and the start arrives here with an empty argument array.
		assertEquals("Started successfully!\n", run(command));
		assertArrayEquals(new String[0], started);
		// Drops "--methodName start", so the child process reports the missing parameter and exits
		// with a non-zero code.
		command.subList(command.size() - 2, command.size()).clear();
		assertEquals("Parameter missing: methodName\n", run(command));

		// The arguments are passed through unchanged.
		assertTrue(ConfigurationUtils.appendToExistingVM(folder.getPath(), "/example", getClass().getName(), "start", new String[] { "a", "b" }));
		assertArrayEquals(new String[] { "a", "b" }, started);
		// No server holds the new folder, so nothing takes the start and the call returns false.
		assertFalse(ConfigurationUtils.appendToExistingVM(folder().getPath(), "/example", getClass().getName(), "start", new String[0]));
	}

	/**
	 * Merges stderr into stdout and reads all output before waiting. It expects exit code 0 only
	 * when the output reports a successful start.
	 */
	static String run(List<String> command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		int exit = process.waitFor();
		if (output.startsWith("Started")) {
			assertEquals(0, exit);
		} else {
			assertNotEquals(0, exit);
		}
		return output;
	}
}
