/*
 * Japanese bundle with no translations, only the header under the empty key; every other key is
 * left to the parent bundle lookup.
 */
package com.fenrovik.configurationserver.multilang;

public class Messages_ja_JP extends java.util.ResourceBundle {
	private static final java.lang.String[] table;
	static {
		java.lang.String[] t = new java.lang.String[2];
		t[0] = "";
		t[1] = "Project-Id-Version: PACKAGE VERSION\nReport-Msgid-Bugs-To: \nPOT-Creation-Date: 2016-10-05 14:39+0200\nPO-Revision-Date: YEAR-MO-DA HO:MI+ZONE\nLast-Translator: FULL NAME <EMAIL@ADDRESS>\nLanguage-Team: LANGUAGE <LL@li.org>\nLanguage: \nMIME-Version: 1.0\nContent-Type: text/plain; charset=UTF-8\nContent-Transfer-Encoding: 8bit\n";
		table = t;
	}

	@Override
	public java.lang.Object handleGetObject(final java.lang.String key) throws java.util.MissingResourceException {
		// Modulo 1 is always 0, so every key maps to index 0, where only the empty key matches and
		// all others get null.
		int idx = (key.hashCode() & 0x7FFFFFFF) % 1 << 1;
		java.lang.Object found = table[idx];
		if (found == null) return null;
		if (key.equals(found)) return table[idx + 1]; 
		return null;
	}

	@Override
	public java.util.Enumeration<java.lang.String> getKeys() {
		// The enumeration yields exactly one key, the empty string, because slot 0 is the only
		// slot and it is filled.
		return new java.util.Enumeration<java.lang.String>() {
			private int idx = 0;
			{
				while (idx < 2 && table[idx] == null) idx += 2;
			}

			@Override
			public boolean hasMoreElements() {
				return idx < 2;
			}

			@Override
			public java.lang.String nextElement() {
				java.lang.String key = (java.lang.String) table[idx];
				do idx += 2; while (idx < 2 && table[idx] == null);
				return key;
			}
		};
	}

	public java.util.ResourceBundle getParent() {
		return parent;
	}
}
