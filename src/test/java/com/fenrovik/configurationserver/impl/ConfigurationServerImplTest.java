/*
 * Drives ConfigurationServerImpl against a new folder per test instance. It covers reading and
 * writing example files, skipping faulty entries, malformed XML, DO_NOT_READ, a second server on a
 * directory that is already locked, merging with the file on disk, and all-or-nothing locking.
 * Read problems are collected in the shared errors list instead of being thrown, so most tests
 * assert on that list.
 */
package com.fenrovik.configurationserver.impl;

import static com.fenrovik.configurationserver.Fixtures.folder;
import static com.fenrovik.configurationserver.Fixtures.read;
import static com.fenrovik.configurationserver.Fixtures.type;
import static com.fenrovik.configurationserver.Fixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.ConfigurationServerFactory.ReadMode;
import com.fenrovik.configurationserver.ConfigurationServerFactory.WriteMode;
import com.fenrovik.configurationserver.ConfigurationUtils;
import com.fenrovik.configurationserver.MockConfigurationServer;
import com.fenrovik.configurationserver.example.ExampleConfiguration;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.configurationserver.execeptions.LockedConfigurationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConfigurationServerImplTest {

	final List<ConfigFileException> errors = new ArrayList<ConfigFileException>();
	final File folder = folder();

	/**
	 * Goes through the factory with WriteMode.MERGABLE and the given excluded names. The last
	 * argument is false, which rejects WriteMode.ALL, as batchModeRejectsWriteModeAll shows.
	 */
	ConfigurationServerImpl server(ReadMode readMode, String server, String... excluded) throws Exception {
		return (ConfigurationServerImpl) ConfigurationUtils.getFactory().getConfigurationServer(server, errors, readMode,
				WriteMode.MERGABLE, folder.getPath(), excluded, false);
	}

	static ExampleConfiguration general(ConfigurationServer server) {
		return (ExampleConfiguration) server.getConfiguration("general");
	}

	@Test
	public void readsAConfigurationFileAndWritesItBack() throws Exception {
		// The root holds General's value and its first Node element holds the Colors value.
		write(new File(folder, "general.xml"), "<General value=\"stored\"><Node value=\"colors\"/></General>");
		ConfigurationServer server = ConfigurationUtils.getConfigurationServer(null, "/example", ReadMode.READ,
				WriteMode.MERGABLE, true, folder.getPath(), null);
		ExampleConfiguration general = general(server);
		assertEquals("stored", general.getValue());
		assertEquals("colors", ((ExampleConfiguration) general.subConfigurations().get(0)).getValue());

		// Typing into the panel sets the value through the edit listener, and writeConfig then
		// stores it.
		type(general, "new");
		server.writeConfig(errors, "general");
		assertEquals("[]", errors.toString());
		assertTrue(read(new File(folder, "general.xml")).contains("<General value=\"new\">"));
		// No .tmp file is left behind after the write.
		assertFalse(new File(folder, "general.xml.tmp").exists());
	}

	@Test
	public void faultyEntriesAreReportedAndSkipped() throws Exception {
		// The "excluded" name is passed as excluded, so it is not loaded and adds no error; the
		// other two bad entries add exactly two errors, in order.
		ConfigurationServer server = server(ReadMode.READ, "/faulty", "excluded");
		assertEquals(2, errors.size());
		assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().endsWith("configuration nofile."));
		assertEquals("Unable to load class for configuration noclass.", errors.get(1).getMessage());
		assertNull(server.getConfiguration("nofile"));
		assertNull(server.getConfiguration("noclass"));
		assertNull(server.getConfiguration("excluded"));
	}

	@Test
	public void batchModeRejectsWriteModeAll() {
		// Batch mode together with WriteMode.ALL is refused when the server is created.
		assertThrows(IllegalArgumentException.class, () -> ConfigurationUtils.getConfigurationServer(null, "/example",
				ReadMode.READ, WriteMode.ALL, false, folder.getPath(), null));
	}

	@Test
	public void aMalformedFileIsReportedAndTheDefaultsStay() throws Exception {
		// The file is cut off mid-tag, so parsing fails: one syntax error is reported and General
		// keeps its empty default.
		write(new File(folder, "general.xml"), "<General value=\"stored\"");
		ConfigurationServer server = server(ReadMode.READ, "/example");
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).getMessage().startsWith("Syntax error in file " + folder));
		assertEquals("", general(server).getValue());
	}

	@Test
	public void doNotReadReadsNoFileAndKeepsThePath() throws Exception {
		// The file exists, but DO_NOT_READ ignores it; the path still ends with a separator.
		write(new File(folder, "general.xml"), "<General value=\"stored\"/>");
		ConfigurationServer server = server(ReadMode.DO_NOT_READ, "/example");
		assertEquals("", general(server).getValue());
		assertEquals(folder.getPath() + File.separator, server.getPath());
	}

	@Test
	public void aSecondServerOnALockedDirectoryIsNotPersistent() throws Exception {
		String home = System.getProperty("user.home");
		// The servers get a null folder here, so user.home is pointed at the test folder and
		// restored in the finally block.
		System.setProperty("user.home", folder.getPath());
		try {
			ConfigurationServerImpl first = new ConfigurationServerImpl("/example", errors, ReadMode.READ, WriteMode.ALL, null, null, true);
			assertEquals(WriteMode.ALL, first.getWriteMode());
			// The second server on the same directory falls back to WriteMode.NONE and records a
			// final error saying it is not persistent.
			ConfigurationServerImpl second = new ConfigurationServerImpl("/example", errors, ReadMode.READ, WriteMode.ALL, null, null, true);
			assertEquals(WriteMode.NONE, second.getWriteMode());
			assertTrue(errors.get(errors.size() - 1).getMessage().startsWith("Due to previous errors the configuration is not persistent."));
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void mergingUpdatesTheFileOnDisk() throws Exception {
		ConfigurationServerImpl server = server(ReadMode.READ, "/example");
		// Colors gets "memory" in this VM while the file on disk gets General "disk". After the
		// merge the file holds both, because General's value was empty here and so takes the value
		// from disk.
		type(general(server).subConfigurations().get(0), "memory");
		write(new File(folder, "general.xml"), "<General value=\"disk\"/>");
		server.mergeConfigs(errors);
		assertEquals("[]", errors.toString());
		String file = read(new File(folder, "general.xml"));
		assertTrue(file, file.contains("<General value=\"disk\">") && file.contains("<Node value=\"memory\">"));
	}

	@Test
	public void lockingIsAllOrNothing() throws Exception {
		// The real server and the mock must follow the same locking rules.
		for (ConfigurationServer server : new ConfigurationServer[] { server(ReadMode.READ, "/example"), new MockConfigurationServer() }) {
			server.lockConfiguration("a");
			try {
				// The call fails because "a" is locked. Locking "b" alone right after shows that
				// the failed call left "b" unlocked.
				server.lockConfiguration("b", "a");
				fail();
			} catch (LockedConfigurationException e) {
			}
			server.lockConfiguration("b");
			server.unlockConfiguration("a", "b");
			server.lockConfiguration("a", "b");
		}
	}
}
