package com.fenrovik.configurationserver.execeptions;

import com.fenrovik.configurationserver.multilang.I18nHandler;

/**
 * Thrown if a configuration that is already locked is requested to be locked again.
 * 
 */
public class LockedConfigurationException
	extends Exception {

	/**
	 * Thrown when a lock is requested for a type that is already held. The message names that
	 * type.
	 */
	public LockedConfigurationException(String configurationType) {
		super(I18nHandler.i18n.tr("The configuration {0} is already locked.", configurationType));
	}
}
