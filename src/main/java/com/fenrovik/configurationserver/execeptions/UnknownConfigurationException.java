/*
 * Exception whose message names an unknown configuration type, using the translated text from
 * I18nHandler.
 */
package com.fenrovik.configurationserver.execeptions;

import com.fenrovik.configurationserver.multilang.I18nHandler;

public class UnknownConfigurationException
	extends Exception {

	public UnknownConfigurationException(String configurationType) {
		super(I18nHandler.i18n.tr("Unknown configuration {0}.", configurationType));

	}

}
