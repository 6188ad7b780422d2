package com.fenrovik.configurationserver.execeptions;

import com.fenrovik.configurationserver.multilang.I18nHandler;

import org.w3c.dom.Node;

/**
 * Message text is localized through I18nHandler. The exception type argument is only used to
 * choose a constructor and is not stored.
 */
public class ConfigFileException
	extends Exception {

	/**
	 * Exception type. Enum set with possible Exceptions based on the {@link Node} parsing.
	 */
	public enum ConfigFileExceptionType {
		WRONG_NODE, MISSING_ATTRIBUTE_SKIP
	}

	/**
	 * Constructor. Creates a {@link ConfigFileException} for the given Exception type. Provides information about
	 * invalid or missing nodes {@link Node}.
	 *
	 * @param exceptionType
	 * @param nodeName
	 * @param attributeName
	 */
	public ConfigFileException(final ConfigFileExceptionType exceptionType, final String nodeName,
			final String attributeName) {
		// The node found is passed as the second placeholder and the expected attribute name as
		// the first.
		super(I18nHandler.i18n.tr("Config file broken. Expected a node {0} but found a node {1} instead.", attributeName,
				nodeName));
	}

	/**
	 * Constructor. Creates a {@link ConfigFileException} based on the given parameters.
	 *
	 * @param exceptionType
	 * @param node
	 * @param attribute
	 */
	public ConfigFileException(final ConfigFileExceptionType exceptionType, final Node node, final String attribute) {
		// The node must not be null, since its name is read for the message.
		super(I18nHandler.i18n.tr("Skipped {0} because of missing attribute {1}.", node.getNodeName(), attribute));
	}

	/**
	 * Constructor. Creates a {@link ConfigFileException} for the given message.
	 *
	 * @param message
	 */
	public ConfigFileException(final String message) {
		super(message);
	}

	/**
	 * Constructor. Creates a {@link ConfigFileException} for the given message.
	 *
	 * @param message
	 * @param cause
	 */
	public ConfigFileException(final String message, final Exception cause) {
		// Appends the cause's message on a new line. If the cause has no message, the text "null"
		// is appended.
		super(message + System.getProperty("line.separator") + cause.getMessage(), cause);
	}

	/**
	 * Constructor. Creates a {@link ConfigFileException} for the given cause.
	 *
	 * @param cause
	 */
	public ConfigFileException(final Exception cause) {
		super(cause);
	}

}
