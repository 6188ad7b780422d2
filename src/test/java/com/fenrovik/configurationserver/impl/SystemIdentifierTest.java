/*
 * Checks that a SystemIdentifier built from the running system equals one read back from a file
 * holding its text, and that changing only the second line, which holds DISPLAY, makes the two
 * differ.
 */
package com.fenrovik.configurationserver.impl;

import static com.fenrovik.configurationserver.Fixtures.folder;
import static com.fenrovik.configurationserver.Fixtures.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import org.junit.Test;

public class SystemIdentifierTest {

	@Test
	public void theDisplayTellsSystemsApart() throws Exception {
		SystemIdentifier live = new SystemIdentifier();
		String[] lines = live.toString().split(System.lineSeparator());
		// The test fails unless DISPLAY is set.
		assertNotNull(System.getenv("DISPLAY"));
		assertEquals(System.getenv("DISPLAY"), lines[1]);

		File file = new File(folder(), "vm");
		write(file, live.toString());
		assertEquals(live, new SystemIdentifier(file));
		lines[1] = ":4711";
		// The rejoined text gets back its trailing separator.
		write(file, String.join(System.lineSeparator(), lines) + System.lineSeparator());
		assertNotEquals(live, new SystemIdentifier(file));
	}
}
