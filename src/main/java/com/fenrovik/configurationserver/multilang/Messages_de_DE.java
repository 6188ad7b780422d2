/*
 * German message bundle in which English source texts are the keys and German translations the
 * values. The static block fills one array with key/value pairs. handleGetObject finds a key by
 * open addressing over that array, and getKeys walks the same array in order. A key not in the
 * table yields null, which ResourceBundle treats as absent and then asks the parent bundle.
 */
package com.fenrovik.configurationserver.multilang;

public class Messages_de_DE extends java.util.ResourceBundle {
	/**
	 * Pairs are stored flat: each even index holds an English key and the next odd index its
	 * German text. Unused pairs stay null, and those null slots are what end a failed probe.
	 */
	private static final java.lang.String[] table;
	static {
		// 202 entries give 101 key slots. Since 101 is prime, any probe step of 1 to 99 slots
		// cycles through all 101 slots before repeating.
		java.lang.String[] t = new java.lang.String[202];
		// The empty key sits in slot 0 because "".hashCode() is 0, and it maps to the catalog
		// header block in t[1].
		t[0] = "";
		t[1] = "Project-Id-Version: PACKAGE VERSION\nReport-Msgid-Bugs-To: \nPOT-Creation-Date: 2016-10-05 14:39+0200\nPO-Revision-Date: YEAR-MO-DA HO:MI+ZONE\nLast-Translator: FULL NAME <EMAIL@ADDRESS>\nLanguage-Team: LANGUAGE <LL@li.org>\nLanguage: \nMIME-Version: 1.0\nContent-Type: text/plain; charset=UTF-8\nContent-Transfer-Encoding: 8bit\n";
		// Each key's index is fixed by its hash and the probe sequence in handleGetObject. An
		// entry therefore cannot be moved, or a new one added, at an arbitrary index without
		// breaking its lookup.
		t[2] = "Cannot use class {0} for configuration {1}.";
		t[3] = "Die Klasse {0} kann nicht für die Konfiguration {1} benutzt werden.";
		t[4] = "Could not create lock for file {0}, because parent is not a directory.";
		t[5] = "Konnte Lock für die Datei {0} nicht erzeugen, weil Vater kein Verzeichnis ist.";
		t[6] = "Path definition should contain only text.";
		t[7] = "Die Pfad-Definition sollte ausschließlich aus Text bestehen.";
		t[8] = "No";
		t[9] = "Nein";
		t[10] = "Could not open configuration.";
		t[11] = "Konnte die Konfiguration nicht öffnen.";
		t[12] = "Ask";
		t[13] = "Fragen";
		t[14] = "Could not create lock for file {0}, because could not create parent directory.";
		t[15] = "Konnte Lock für die Datei {0} nicht erzeugen, weil das Vaterverzeichnis nicht angelegt werden kann.";
		t[16] = "Exception while merging old configuration with new configuration for configuration {0}: {1}";
		t[17] = "Fehler beim Zusammenführen der alten mit der neuen Konfiguration für die Konfiguration {0}: {1}";
		t[18] = "The configuration {0} is already locked.";
		t[19] = "Die Konfiguration {0} ist bereits gesperrt.";
		t[20] = "Cannot create lock file for path {0}.";
		t[21] = "Es kann keine Zugriffsbeschränkung für die Datei {0} angelegt werden.";
		t[24] = "Never";
		t[25] = "Niemals";
		t[26] = "Errors while loading configurations.";
		t[27] = "Fehler beim Laden der Konfiguration.";
		t[30] = "Config";
		t[31] = "Konfiguration";
		t[32] = "Unable to load class for configuration {0}.";
		t[33] = "Die Klasse für Konfiguration {0} konnte nicht geladen werden.";
		t[42] = "Due to previous errors the configuration is not persistent.";
		t[43] = "Auf Grund vorhergehender Fehler ist die Konfiguration nicht persistent.";
		t[44] = "Corrupt configuration {0}.";
		t[45] = "Defekte Konfiguration {0}.";
		t[48] = "Could not create lock for file {0}.";
		t[49] = "Es kann keine Zugriffsbeschränkung für die Datei {0} angelegt werden.";
		t[50] = "Folder for EXAplus configuration changed";
		t[51] = "Ordner für EXAplus Konfiguration wurde geändert";
		t[52] = "Will use {0} as configuration directory instead.";
		t[53] = "{0} wird stellvertretend als Konfigurationsverzeichnis verwendet.";
		t[58] = "Another application holds a lock for the configuration in {0}";
		t[59] = "Eine andere Applikation sperrt die Konfiguration {0}.";
		t[60] = "Could not create lock for file {0}, lock file not found.";
		t[61] = "Lock für Datei {0} konnte nicht erstellt werden, Lock-Datei nicht gefunden.";
		t[62] = "Error while releasing look for config.";
		t[63] = "Fehler beim Entsperren der Konfiguration.";
		t[66] = "The configuration of EXAplus is now saved in the folder {0}, \nthe old configuration was saved under {1}.\nDo you want to copy the old configuration to the new location?";
		t[67] = "Die Konfiguration von EXAplus wird nun im Ordner {0} gespeichert,\ndie alte Konfiguration wurde im Ordner {1} gespeichert.\nWollen Sie die alte Konfiguration an die neue Stelle kopieren?";
		t[72] = "Error while reading file {0}.";
		t[73] = "Fehler beim Lesen der Datei {0}.";
		t[74] = "No configuration path of {0} for the system {1} defined.";
		t[75] = "Für die Konfiguration {0} und das System {1} ist kein Pfad definiert.";
		t[80] = "Could not read file {0}, renamed to {1}.";
		t[81] = "Konnte Datei {0} nicht lesen, Benenne Datei um in {1}.";
		t[82] = "Some configurations are missing!";
		t[83] = "Einige Konfigurationen fehlen!";
		t[84] = "Cannot create configuration directory {0}.";
		t[85] = "Das Konfigurationsverzeichnis {0} kann nicht angelegt werden.";
		t[88] = "Can not use class {0} for configuration {1}..";
		t[89] = "Kann die Klasse {0} von Konfiguration {1} nicht verwenden.";
		t[98] = "Config file broken. Expecteddefect a node {0} but found a node {1} instead.";
		t[99] = "Konfigurationsdatei defekt. Anstelle des erwarteten Knotens {1} ist ein Knoten {0}.";
		t[100] = "Could not save configuration.";
		t[101] = "Konnte Konfigurationsdatei nicht speichern.";
		t[104] = "Several default path defined.";
		t[105] = "Konkurrierende Werte für den Standardpfad.";
		t[120] = "The configuration for {0} is not registered.";
		t[121] = "Die Konfiguration {0} ist nicht registriert.";
		t[122] = "Could not create lock for file {0} after timeout";
		t[123] = "Lock für Datei {0} konnte nach dem Timeout nicht erstellt werden.";
		t[124] = "Cancel";
		t[125] = "Abbrechen";
		t[128] = "Failure while trying to copy configuration files from {0} to {1}.";
		t[129] = "Fehler beim Versuch, die Dateien der Konfiguration von {0} nach {1} zu kopieren.";
		t[132] = "Error while writing file {0}.";
		t[133] = "Fehler beim Schreiben der Datei {0}.";
		t[140] = "Unknown configuration {0}.";
		t[141] = "Unbekannte Konfiguration {0}.";
		t[146] = "Preferences";
		t[147] = "Eigenschaften";
		t[154] = "Cannot create temporary configuration file for {0}.";
		t[155] = "Temporäre Datei für die Konfiguration {0} kann nicht angelegt werden. ";
		t[156] = "Filename missing for configuration {0}.";
		t[157] = "Bei der Konfiguration {0} fehlt der Dateiname.";
		t[158] = "Name for the main node is missing for configuration {0}.";
		t[159] = "Bei der Konfiguration {0} fehlt der Name für den Hauptknoten.";
		t[160] = "File {0} already exists.";
		t[161] = "Die Datei {0} besteht bereits.";
		t[162] = "Could not create lock file {0} after timeout.";
		t[163] = "Lock-Datei {0} konnte nach dem Timeout nicht erstellt werden.";
		t[166] = "Configuration path {0} is not a directory.";
		t[167] = "Der Wert für den Konfigurationspfad {0} ist kein Pfad.";
		t[168] = "Configuration with no name.";
		t[169] = "Eine namenlose Konfiguration wurde gefunden.";
		t[170] = "Always";
		t[171] = "Immer";
		t[172] = "Config file broken. Expected a node {0} but found a node {1} instead.";
		t[173] = "Konfigurationsdatei korrupt. Erwarte Element {0} anstatt {1}.";
		t[174] = "Could not move temp-config-file {0} to position of config-file {1}.";
		t[175] = "Konnte die temporäre Datei {0} nicht an ihr Ziel {1} verschieben.";
		t[176] = "No class attached for configuration {0}.";
		t[177] = "Für die Konfiguration {0} fehlt die Klasse.";
		t[178] = "Syntax error in file {0}.";
		t[179] = "Syntaktischer Fehler in der Datei {0}.";
		t[180] = "Cannot acquire lock for configuration {0}.";
		t[181] = "Es kann keine Zugriffsbeschränkung für die Konfiguration {0} angelegt werden.";
		t[184] = "Can not create temporary configuration file for {0}.";
		t[185] = "Es war nicht möglich eine temporäre Datei für die Konfiguration {0} zu erstellen.";
		t[186] = "Version of the configuration ({0}) on the system newer than this application.";
		t[187] = "Die Version der im System liegenden Konfiguration ({0}) ist neuer als die Version dieser Anwendung.";
		t[190] = "I.e. all changes to the configuration of this application will be lost.";
		t[191] = "D.h. alle Änderungen der Konfiguration dieser Applikation werden nicht gespeichert.";
		t[192] = "Skipped {0} because of missing attribute {1}.";
		t[193] = "Die Verarbeitung von {0} wurde auf Grund eines fehlenden Attributs {1} übersprungen.";
		t[194] = "Yes";
		t[195] = "Ja";
		t[196] = "The configuration is being edited already.";
		t[197] = "Die Konfiguration wird bereits editiert.";
		t[200] = "Configuration path {0} does not exist.";
		t[201] = "Der Konfigurationspfad {0} existiert nicht.";
		table = t;
	}

	/**
	 * Despite the throws clause, a miss returns null rather than throwing.
	 * ResourceBundle.getObject then falls back to the parent and throws MissingResourceException
	 * only if no bundle has the key.
	 */
	@Override
	public java.lang.Object handleGetObject(final java.lang.String key) throws java.util.MissingResourceException {
		// Masking with 0x7FFFFFFF clears the sign bit, so the remainder is 0 to 100, and since %
		// binds tighter than << the shift doubles it to an even key index. Example: "No" hashes to
		// 78*31+111 = 2529, and 2529 % 101 = 4 gives index 8, where t[8] is "No" and t[9] is
		// returned.
		int hash = key.hashCode();
		// open addressing with double hashing over key/value pairs
		int idx = (hash & 0x7FFFFFFF) % 101 << 1;
		java.lang.Object found = table[idx];
		// An empty home slot ends the search at once with null.
		if (found == null) return null;
		if (key.equals(found)) return table[idx + 1]; 
		// The step is a second function of the hash, 1 to 99 pairs (2 to 198 indices), so keys
		// sharing a home slot follow different probe paths. It is never 0, so the probe always
		// moves.
		int incr = ((hash & 0x7FFFFFFF) % 99 + 1) << 1;
		// Trace for "Ask": hash 66137 gives home index 166 (66137 % 101 = 83), which holds another
		// key. The step is (66137 % 99 + 1) << 1 = 12, so probes visit 178, 190, then 202 wraps to
		// 0, then 12, where "Ask" is found and t[13] is returned.
		for (;;)
		{
			idx += incr;
			// idx and incr are both below 202, so one subtraction brings idx back into range.
			if (idx >= 202) idx -= 202;
			found = table[idx];
			// The table has null slots and the step reaches every slot, so a missing key always
			// lands on one and the loop ends.
			if (found == null) return null;
			if (key.equals(found)) return table[idx + 1]; 
		}
	}

	@Override
	public java.util.Enumeration<java.lang.String> getKeys() {
		// Lists this bundle's own keys in array order, including the empty header key, and skips
		// null slots; the initializer block moves idx to the first stored key.
		return new java.util.Enumeration<java.lang.String>() {
			private int idx = 0;
			{
				while (idx < 202 && table[idx] == null) idx += 2;
			}

			@Override
			public boolean hasMoreElements() {
				return idx < 202;
			}

			@Override
			public java.lang.String nextElement() {
				java.lang.String key = (java.lang.String) table[idx];
				// Skips the null slots after the key just returned, so hasMoreElements turns false
				// right after the last stored key.
				do idx += 2; while (idx < 202 && table[idx] == null);
				return key;
			}
		};
	}

	/**
	 * Exposes the inherited protected parent, the fallback bundle that ResourceBundle consults on
	 * a miss; it is null when none was set.
	 */
	public java.util.ResourceBundle getParent() {
		return parent;
	}
}
