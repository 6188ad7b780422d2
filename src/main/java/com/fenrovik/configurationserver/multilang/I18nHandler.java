/*
 * Holds one static gettext-commons I18n shared by all callers, with English as the source text
 * language. setCurrentLocale switches translations for every caller.
 */
package com.fenrovik.configurationserver.multilang;

import java.util.Locale;

import org.xnap.commons.i18n.I18n;
import org.xnap.commons.i18n.I18nFactory;

public class I18nHandler {
	public static final I18n i18n = I18nFactory.getI18n(I18nHandler.class);
	
	static {
		i18n.setSourceCodeLocale(Locale.ENGLISH);
	}
	
	public static void setCurrentLocale(Locale loc) {
		i18n.setLocale(loc);
	}
}
