/*
 * Interface for a Configuration that reads its state from and writes it to a W3C DOM XML tree,
 * reporting problems as ConfigFileExceptions.
 */
package com.fenrovik.configurationserver;

import com.fenrovik.configurationserver.execeptions.ConfigFileException;

import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface SerializableConfiguration
	extends Configuration {

	void deserialize(Element node, Collection<ConfigFileException> exceptions)
		throws ConfigFileException;

	/**
	 * The Document comes with rootNode because DOM nodes can only be created through their owning
	 * Document.
	 */
	void serialize(final Document document, final Element rootNode, Collection<ConfigFileException> exceptions)
		throws ConfigFileException;
}
