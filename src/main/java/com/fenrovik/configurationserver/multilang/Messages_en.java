/*
 * English bundle holding only the header entry and one rewording of a source text, looked up
 * through a single hashed slot with no probing.
 */
package com.fenrovik.configurationserver.multilang;

public class Messages_en extends java.util.ResourceBundle {
	private static final java.lang.String[] table;
	static {
		java.lang.String[] t = new java.lang.String[6];
		t[0] = "";
		t[1] = "Project-Id-Version: PACKAGE VERSION\nReport-Msgid-Bugs-To: \nPOT-Creation-Date: 2016-10-05 14:39+0200\nPO-Revision-Date: YEAR-MO-DA HO:MI+ZONE\nLast-Translator: FULL NAME <EMAIL@ADDRESS>\nLanguage-Team: LANGUAGE <LL@li.org>\nLanguage: \nMIME-Version: 1.0\nContent-Type: text/plain; charset=UTF-8\nContent-Transfer-Encoding: 8bit\n";
		t[2] = "Filename missing for configuration {0}.";
		t[3] = "File name missing for configuration {0}.";
		table = t;
	}

	@Override
	public java.lang.Object handleGetObject(final java.lang.String key) throws java.util.MissingResourceException {
		// With 3 slots the index is 0, 2 or 4, and the empty key (hash 0) lands on 0. A key whose
		// slot holds a different key returns null at once, which works only because the stored
		// keys occupy distinct slots.
		int idx = (key.hashCode() & 0x7FFFFFFF) % 3 << 1;
		java.lang.Object found = table[idx];
		if (found == null) return null;
		if (key.equals(found)) return table[idx + 1]; 
		return null;
	}

	@Override
	public java.util.Enumeration<java.lang.String> getKeys() {
		return new java.util.Enumeration<java.lang.String>() {
			private int idx = 0;
			{
				while (idx < 6 && table[idx] == null) idx += 2;
			}

			@Override
			public boolean hasMoreElements() {
				return idx < 6;
			}

			@Override
			public java.lang.String nextElement() {
				java.lang.String key = (java.lang.String) table[idx];
				do idx += 2; while (idx < 6 && table[idx] == null);
				return key;
			}
		};
	}

	public java.util.ResourceBundle getParent() {
		return parent;
	}
}
