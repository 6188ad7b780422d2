package com.fenrovik.configurationserver.execeptions;

import com.fenrovik.configurationserver.multilang.I18nHandler;

/**
 * Thrown if a requested configuration is not registered in the configuration server.
 * 
 */
public class MissingConfigurationException
	extends Exception {

	/**
	 * The type name is inserted into a localized message saying that it is not registered.
	 */
	public MissingConfigurationException(String configurationType) {
		super(I18nHandler.i18n.tr("The configuration for {0} is not registered.", configurationType));
	}
}
