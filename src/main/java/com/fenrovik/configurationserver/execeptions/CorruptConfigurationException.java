/*
 * Exception for a corrupt configuration, built from a configuration type name, a cause, or both.
 */
package com.fenrovik.configurationserver.execeptions;

import com.fenrovik.configurationserver.multilang.I18nHandler;

/**
 * Thrown if a configuration is corrupt.
 * 
 */
public class CorruptConfigurationException
	extends Exception {

	public CorruptConfigurationException(String configurationType, Exception cause) {
		super(I18nHandler.i18n.tr("Corrupt configuration {0}.", configurationType), cause);
	}

	/**
	 * The type name alone becomes the message, without the translated wording that the
	 * two-argument constructor adds.
	 */
	public CorruptConfigurationException(String configurationType) {
		super(configurationType);
	}

	public CorruptConfigurationException(Exception cause) {
		super(cause);
	}
}
