/*
 * Checks that exception messages follow the locale set on I18nHandler: GERMANY gives German text,
 * while FRANCE gives the same English text as ENGLISH.
 */
package com.fenrovik.configurationserver.multilang;

import static org.junit.Assert.assertEquals;

import com.fenrovik.configurationserver.execeptions.LockedConfigurationException;
import com.fenrovik.configurationserver.execeptions.MissingConfigurationException;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class I18nHandlerTest {

	/**
	 * Restores English after each test, since the locale is static state that other tests also
	 * see.
	 */
	@After
	public void english() {
		I18nHandler.setCurrentLocale(Locale.ENGLISH);
	}

	@Test
	public void messagesFollowTheCurrentLocale() {
		I18nHandler.setCurrentLocale(Locale.GERMANY);
		assertEquals("Die Konfiguration x ist bereits gesperrt.", new LockedConfigurationException("x").getMessage());
		assertEquals("Die Konfiguration x ist nicht registriert.", new MissingConfigurationException("x").getMessage());
		I18nHandler.setCurrentLocale(Locale.FRANCE);
		assertEquals("The configuration x is already locked.", new LockedConfigurationException("x").getMessage());
		I18nHandler.setCurrentLocale(Locale.ENGLISH);
		assertEquals("The configuration x is already locked.", new LockedConfigurationException("x").getMessage());
	}
}
