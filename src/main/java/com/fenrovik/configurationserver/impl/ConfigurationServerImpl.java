/*
 * Builds a set of configuration objects from a classpath XML descriptor. The descriptor names one
 * storage directory per operating system and lists entries, each with a name, a file, a root
 * element and a class. The server instantiates each class, optionally fills it from its XML file,
 * and writes or merges it back from a shutdown hook. Processes share the directory through an
 * exclusive ".lock" file, held for the whole run in write-all mode, and per-file ".lock" files
 * taken around each read or merge. The holder of the directory lock polls for ".start"/".param"
 * pairs that appendToExistingVM drops there, runs the named method in this JVM, and answers with a
 * ".started" file. It also writes a "vm" file so clients can first check they run on the same
 * system. The constructor's order matters: parse the descriptor, choose and lock the directory,
 * read or create the configurations, then register the shutdown hook.
 */
package com.fenrovik.configurationserver.impl;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.ConfigurationServerFactory;
import com.fenrovik.configurationserver.ConfigurationUtils;
import com.fenrovik.configurationserver.MergeableConfiguration;
import com.fenrovik.configurationserver.SerializableConfiguration;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.configurationserver.execeptions.CorruptConfigurationException;
import com.fenrovik.configurationserver.execeptions.LockedConfigurationException;
import com.fenrovik.configurationserver.execeptions.MissingConfigurationException;
import com.fenrovik.configurationserver.execeptions.UnknownConfigurationException;
import com.fenrovik.configurationserver.multilang.I18nHandler;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Shared state (configuration maps, requested list, name locks) is guarded by synchronizing on
 * this instance; the shutdown hook takes the same monitor.
 */
public class ConfigurationServerImpl implements ConfigurationServer {

	// enables debug output, set via system property
	public static final boolean debugRemoteVMExec = (System.getProperty("com.fenrovik.configurationserver.debug") != null);

	// version of the server configuration format
	static final String VERSION_SERVERCONFIGURATION = "1.0";

	// Path to configuration
	String path = null;

	// READ/WRITE-mode of ConfigurationServer
	ConfigurationServerFactory.ReadMode readMode;
	/**
	 * May be lowered to NONE by the constructor, for DO_NOT_READ or when the directory lock could
	 * not be taken; the shutdown hook reads the final value to decide whether to write, merge or
	 * do nothing.
	 */
	ConfigurationServerFactory.WriteMode writeMode;

	// internal used objects
	Map<String, Configuration> configurations = new HashMap<String, Configuration>();
	/**
	 * Configurations handed out through getConfiguration, each at most once; writeConfigs persists
	 * only these, so a configuration nobody asked for is not rewritten on exit.
	 */
	ArrayList<Configuration> requestedConfigurations = new ArrayList<Configuration>();
	/**
	 * Keyed by the Name text from the descriptor; a later entry with the same name replaces an
	 * earlier one, and iteration order over the values is unspecified.
	 */
	Map<String, ConfigurationDef> configurationDefinitions = new HashMap<String, ConfigurationDef>();
	/**
	 * Names reserved through lockConfiguration; this is bookkeeping inside this instance only and
	 * has no effect on files or other processes.
	 */
	Set<String> locks = new HashSet<String>();

	// the lock for the configuration
	private FileLock fileLock;

	// file to indicate the vm
	private File vmFile;

	// store system-description of the system where the program runs
	private SystemIdentifier systemIdentifier = new SystemIdentifier();

	/**
	 * Random per instance and used only to tag debug output of file lock and unlock events.
	 */
	private UUID ID = UUID.randomUUID();

	/**
	 * Passed to ConfigurationUtils.showWarnings by the shutdown hook so warnings are reported in
	 * the matching mode.
	 */
	private boolean isGraphical = false;

	@Override
	public boolean isGraphical() {
		return isGraphical;
	}

	@Override
	public void setGraphical(boolean isGraphical) {
		this.isGraphical = isGraphical;
	}

	// ctor
	public ConfigurationServerImpl(String configName, List<ConfigFileException> messages,
			ConfigurationServerFactory.ReadMode readMode, ConfigurationServerFactory.WriteMode writeMode,
			String userConfigPath, String[] excludedConfigNames, boolean isGraphical)
			throws UnknownConfigurationException, CorruptConfigurationException {

		// The descriptor is resolved relative to this class's package; when it is absent,
		// construction fails before any field is set.
		URL url = getClass().getResource(configName + ".xml");
		if (url == null)
			throw new UnknownConfigurationException(configName);

		String configDir = null;
		this.readMode = readMode;
		this.writeMode = writeMode;
		this.isGraphical = isGraphical;

		// read configuration
		try {
			// Everything from here to the end of the try block feeds the exception translation
			// below, so parse errors and missing attributes surface as
			// CorruptConfigurationException.
			InputStream is = url.openStream();
			try {
				Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
				Element element = config.getDocumentElement();
				// The version attribute is required; without it getNamedItem returns null, and the
				// resulting NullPointerException is wrapped as a corrupt configuration.
				String version = element.getAttributes().getNamedItem("version")
						.getNodeValue();

				// Lexicographic string comparison: "1.1" and "2.0" are rejected as newer, while
				// "0.9" and "1.0" are accepted.
				if (version.compareTo(VERSION_SERVERCONFIGURATION) > 0)
					throw new CorruptConfigurationException(I18nHandler.i18n.tr(
							"Version of the configuration ({0}) on the system newer than this application.",
							configName));

				// Maps the lower-cased system attribute of each PATH element to its directory
				// text; for a repeated system value the later element wins.
				Map<String, String> systemConfigFileNameMap = new HashMap<String, String>();
				String defaultConfigDir = null;
				NodeList elements = element.getChildNodes();

				for (int i = 0; i < elements.getLength(); ++i) {
					Node current = elements.item(i);

					// Path-tag
					if (current.getNodeType() == Node.ELEMENT_NODE && current.getNodeName().equals("PATH")) {

						String system = null;

						try {
							// A PATH without a system attribute makes getNamedItem return null;
							// the NullPointerException is swallowed so system stays null and the
							// element counts as the default path.
							system = current.getAttributes().getNamedItem("system").getNodeValue().toLowerCase();
						} catch (Exception ex) {
							// ignore
						}

						// path must consist of exactly one text node
						if (current.getChildNodes().getLength() != 1) {
							// The element must hold exactly one child node; for example, text
							// interrupted by an XML comment splits into three nodes and is
							// rejected.
							throw new CorruptConfigurationException(
									I18nHandler.i18n.tr("Path definition should contain only text."));
						}

						String path = current.getChildNodes().item(0).getNodeValue();

						if (system != null) {
							systemConfigFileNameMap.put(system, path);
						} else if (defaultConfigDir != null) {
							// Only one PATH element may omit the system attribute; a second one
							// aborts construction.
							throw new CorruptConfigurationException(I18nHandler.i18n.tr("Several default path defined."));

						} else {
							defaultConfigDir = path;
						}
					} // Path-tag

					// Configuration-tag
					if (current.getNodeType() == Node.ELEMENT_NODE
							&& current.getNodeName().equals("Configuration")) {
						// A Configuration element is read field by field from its child elements;
						// a repeated child overwrites the earlier value.
						NodeList childNodes = current.getChildNodes();

						String name = null;
						String fileName = null;
						String className = null;
						String mainNodeName = null;

						for (int j = 0; j < childNodes.getLength(); j++) {
							Node configNode = childNodes.item(j);
							if (configNode.getNodeType() == Node.ELEMENT_NODE) {
								if (configNode.getNodeName().equals("Name")) {
									// Takes the first child's value; an empty element gives a null
									// item, and the NullPointerException aborts the whole
									// descriptor as corrupt.
									name = configNode.getChildNodes().item(0).getNodeValue();
								}

								if (configNode.getNodeName().equals("File")) {
									fileName = configNode.getChildNodes().item(0).getNodeValue();
								}
								if (configNode.getNodeName().equals("MainNode")) {
									mainNodeName = configNode.getChildNodes().item(0).getNodeValue();
								}
								if (configNode.getNodeName().equals("Class")) {
									className = configNode.getChildNodes().item(0).getNodeValue();
								}
							}
						}

						// config without name
						if (name == null) {
							// Entries with a missing field are reported in messages and skipped,
							// so one bad entry does not stop the others.
							messages.add(new ConfigFileException(I18nHandler.i18n.tr("Configuration with no name.")));
							continue;
						}

						// if the config is in the blacklist, then we ignore it
						if (excludedConfigNames != null) {
							// The exclusion check runs before the remaining field checks, so an
							// excluded entry produces no message even when it is incomplete.
							boolean next = false;
							for (String otherName : excludedConfigNames) {
								if (otherName.equals(name)) {
									next = true;
									break;
								}
							}
							// now we go to the next
							if (next) {
								continue;
							}
						}

						if (fileName == null) {
							messages.add(new ConfigFileException(I18nHandler.i18n.tr("Filename missing for configuration {0}.", name)));
							continue;
						}

						if (mainNodeName == null) {
							messages.add(new ConfigFileException(
									I18nHandler.i18n.tr("Name for the main node is missing for configuration {0}.", name)));
							continue;
						}

						if (className == null) {
							messages.add(new ConfigFileException(I18nHandler.i18n.tr("No class attached for configuration {0}.", name)));
							continue;
						}

						Class classDef;
						try {
							// If the class cannot be loaded, only this entry is dropped and
							// reported; the definition is stored only after a successful load.
							classDef = Class.forName(className);
							configurationDefinitions.put(name, new ConfigurationDef(name, fileName, mainNodeName, classDef));
						} catch (Exception e) {
							messages.add(new ConfigFileException(I18nHandler.i18n.tr("Unable to load class for configuration {0}.", name)));
						}
					} // Configuration-tag

				}

				// The default directory is taken first and then overridden by a system-specific
				// one; for example, os.name "Linux" becomes "linux" and selects a PATH with
				// system="linux" over the default.
				if (defaultConfigDir != null) {
					configDir = defaultConfigDir;
					if (debugRemoteVMExec)
						System.out.println("[ConfServ] Default path " + defaultConfigDir);
				}

				if (debugRemoteVMExec)
					System.out.println("[ConfServ] Check path for os '" + System.getProperty("os.name").toLowerCase()
							+ "' :" + systemConfigFileNameMap.containsKey(System.getProperty("os.name").toLowerCase()));

				if (systemConfigFileNameMap.containsKey(System.getProperty("os.name").toLowerCase())) {
					configDir = systemConfigFileNameMap.get(System.getProperty("os.name").toLowerCase());
				}

				// Neither a default nor a matching system path means there is no directory to work
				// in, which is fatal.
				if (configDir == null)
					throw new CorruptConfigurationException(I18nHandler.i18n.tr("No configuration path of {0} for the system {1} defined.",
							configName, System.getProperty("os.name")));

				if (debugRemoteVMExec)
					System.out.println("[ConfServ] Using path " + configDir);

			} finally {
				// The descriptor stream is closed in every case, including when a
				// CorruptConfigurationException is thrown inside the block.
				is.close();
			}

		} catch (Exception ex) {
			// CorruptConfigurationException passes through unchanged, a missing resource file
			// becomes UnknownConfigurationException, and anything else is wrapped as corrupt with
			// its cause.
			if (ex instanceof CorruptConfigurationException)
				throw (CorruptConfigurationException) ex;
			else if (ex instanceof FileNotFoundException)
				throw new UnknownConfigurationException(configName);
			else
				throw new CorruptConfigurationException(configName, ex);
		}

		// Expands a leading "~" and adds a trailing separator, so later code can append file names
		// directly, e.g. "~/cfg" becomes the home directory plus "/cfg/".
		configDir = ConfigurationServerImpl.normalizePath(configDir);

		// Read-nothing mode takes no lock, creates no directory and forces writing off; it only
		// creates default instances and returns before the shutdown hook is registered, so nothing
		// is persisted.
		if (this.readMode == ConfigurationServerFactory.ReadMode.DO_NOT_READ) {
			this.writeMode = ConfigurationServerFactory.WriteMode.NONE;
			path = userConfigPath == null ? configDir : ConfigurationServerImpl.normalizePath(userConfigPath);
			initConfigs(messages);
			return;
		}

		// Only write-all mode takes the exclusive directory lock; the other modes just prepare or
		// check the directory.
		boolean lockConfiguration = writeMode == ConfigurationServerFactory.WriteMode.ALL;

		// An explicit user directory is tried first; if it fails, the descriptor directory is used
		// and both the error and the fallback are reported.
		if (userConfigPath != null) {
			// user- wants to use a non-default location
			userConfigPath = ConfigurationServerImpl.normalizePath(userConfigPath);
			try {
				this.useUserConfigDir(configName, userConfigPath, lockConfiguration);
				configDir = userConfigPath;
			} catch (ConfigFileException e) {
				messages.add(e);
				messages.add(
						new ConfigFileException(I18nHandler.i18n.tr("Will use {0} as configuration directory instead.", configDir)));
				// The fallback follows the same lock-or-check rule with the descriptor's
				// directory, with its errors collected into messages rather than thrown.
				useConfigDir(configName, configDir, lockConfiguration, messages);
			}
		} else {
			useConfigDir(configName, configDir, lockConfiguration, messages);
		}

		// From here on, every file name is built by appending to this value, which relies on the
		// trailing separator added by normalizePath.
		path = configDir;

		if (debugRemoteVMExec)
			System.out.println("[ConfServ] Use path for configuration: " + path);

		if (this.writeMode == ConfigurationServerFactory.WriteMode.ALL) {
			// In write-all mode a null fileLock means locking failed; dropping to NONE keeps the
			// shutdown hook from writing over files another process owns.
			if (fileLock == null) {
				this.writeMode = ConfigurationServerFactory.WriteMode.NONE;
				messages.add(new ConfigFileException(I18nHandler.i18n.tr("Due to previous errors the configuration is not persistent.")
						+ ("\n" + I18nHandler.i18n.tr("I.e. all changes to the configuration of this application will be lost."))));
			} else {
				// Only the process holding the directory lock serves start requests from other
				// processes.
				startVMShareDaemon();
			}
		}

		// READ loads each file into its instance; other modes keep default instances.
		if (readMode == ConfigurationServerFactory.ReadMode.READ) {
			readConfigs(messages);
		} else {
			initConfigs(messages);
		}

		// The shutdown hook is needed only when something may be written; for NONE it is not
		// registered.
		if (this.writeMode == ConfigurationServerFactory.WriteMode.ALL
				|| this.writeMode == ConfigurationServerFactory.WriteMode.MERGABLE)
			addSaveController();

	}

	/**
	 * One daemon Timer thread runs two tasks, so it never keeps the JVM alive: a start-request
	 * scan every 20 ms and a system-identity refresh every 30 s.
	 */
	private void startVMShareDaemon() {
		final File conf = new File(path);
		Timer timer = new Timer("ShareVMThread", true);

		if (debugRemoteVMExec)
			System.out.println("[ConfServ] Register deamon");

		// check signals to load applications
		timer.schedule(new TimerTask() {

			@Override
			public synchronized void run() {
				// only scan when the configuration directory was modified recently
				if (conf.lastModified() + 2000L > System.currentTimeMillis()) {

					// Creating a file in the directory updates the directory's modification time,
					// so scanning runs only for about two seconds after the last change instead of
					// listing the directory every 20 ms.
					File[] files = conf.listFiles(new FileFilter() {

						@Override
						public boolean accept(File pathname) {
							return pathname.getName().endsWith(".start");
						}
					});
					// BEGIN LOOP: GO THROUGH ALL START-FILES
					if (files != null)
						for (File startFile : files) {
							if (debugRemoteVMExec)
								System.out.println("[ConfServ] Found " + startFile.getName());

							// For example "abc.start" becomes "abc.started", the marker the client
							// polls for.
							String startedFileName = startFile.getName() + "ed";

							/*
							 * A client writes its parameters to name.param and then creates
							 * name.start. Start files older than five seconds are discarded. After
							 * the application has been launched, the file name.started is created.
							 */

							if (startFile.lastModified() < System.currentTimeMillis() - 5000L) {
								if (debugRemoteVMExec)
									System.out.println(startFile.getName() + " is too old ("
											+ (System.currentTimeMillis() - startFile.lastModified()) + ")");
								// Stale requests are deleted without launching anything.
								startFile.delete();
								continue;
							}

							// Strips ".start" and adds ".param": "abc.start" pairs with
							// "abc.param".
							String paramFileName = startFile.getName().substring(0,
									startFile.getName().length() - ".start".length()) + ".param";
							File paramFile = new File(conf, paramFileName);

							if (debugRemoteVMExec)
								System.out.println("[ConfServ] Lock for param in " + paramFile.getName());

							// Clients write the parameter file before the start file, so a start
							// file without one is treated as invalid and removed.
							if (!paramFile.exists()) {
								startFile.delete();
								continue;
							}
							// Parse or reflection failures jump to the catch below, which leaves
							// the start file in place; a later scan removes it once it is older
							// than five seconds.
							try {
								InputStream is;
								is = new FileInputStream(paramFile);

								try {
									String className;
									String methodName;
									List<String> arguments;

									Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
									Element element = config.getDocumentElement();

									// The root element must be "application"; otherwise the
									// request is skipped without a ".started" marker, so the
									// client's wait times out.
									if (!element.getNodeName().equals("application"))
										continue;

									className = element.getAttribute("classname");
									methodName = element.getAttribute("methodname");
									arguments = new ArrayList<String>();
									NodeList childNodes = element.getChildNodes();
									for (int i = 0; i < childNodes.getLength(); ++i) {
										Node node = childNodes.item(i);
										if (!(node instanceof Element))
											continue;
										Element argumentElement = (Element) node;
										if (!argumentElement.getNodeName().equals("argument"))
											continue;
										// Arguments keep their document order and use the full
										// text content of each argument element.
										arguments.add(argumentElement.getTextContent());
									}

									if (debugRemoteVMExec)
										System.out.println("[ConfServ] Get class");
									Class<?> c = Class.forName(className);

									if (debugRemoteVMExec)
										System.out.println("[ConfServ] Get method");
									// The method must be public and take exactly one String[]
									// parameter; getMethod also finds inherited public methods.
									Method method = c.getMethod(methodName, String[].class);

									AppStartThread t = new AppStartThread(method, arguments);

									if (debugRemoteVMExec)
										System.out.println("[ConfServ] Threaded invocation");
									// The call runs on its own thread and is awaited for at most
									// one second; if it is still running after that, it counts as
									// started unless an exception was already recorded.
									t.start();
									t.join(1000);

									// On an early failure no ".started" file is created, so the
									// waiting client times out and reports failure.
									if (t.getException() != null) {
										if (debugRemoteVMExec) {
											System.err.println(t.getException().getMessage());
											System.out.println("[ConfServ] Error on startup");
										}
										startFile.delete();
										continue;
									}

									if (debugRemoteVMExec)
										System.out.println("[ConfServ] Start successfully threaded");

								} finally {
									is.close();
								}
							} catch (Exception e) {
								// Errors are only printed in debug mode; skipping here leaves the
								// start file for the staleness check.
								if (debugRemoteVMExec) {
									System.err.println(e.getMessage());
								}
								continue;
							}

							File startedFile = new File(conf, startedFileName);

							try {
								// Creating this marker is what tells the client the request was
								// accepted; if creation fails, it is only logged and the client
								// times out.
								startedFile.createNewFile();
							} catch (IOException e) {
								if (debugRemoteVMExec) {
									System.err.println(e.getMessage());
								}
							}

							startFile.delete();
						} // END LOOP: GO THROUGH ALL START-FILES
				}

			}
		}, 0, 20);

		// Rewrites the vm file only when SystemIdentifier.update reports a change, so clients
		// compare against current system details.
		timer.schedule(new TimerTask() {

			@Override
			public synchronized void run() {
				if (systemIdentifier.update())
					updateVMFile();

			}
		}, 0, 30 * 1000);
	}

	/**
	 * Registers a JVM shutdown hook that persists the configurations according to the write mode
	 * in force at exit.
	 */
	private void addSaveController() {
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				// Holding the instance monitor keeps the exit-time write from interleaving with
				// synchronized calls still running on other threads.
				synchronized (ConfigurationServerImpl.this) {
					// Write-all mode writes every requested configuration, then releases the
					// directory lock, in that order so the files are complete before another
					// process can take the lock.
					if (ConfigurationServerImpl.this.writeMode == ConfigurationServerFactory.WriteMode.ALL) {
						ArrayList<ConfigFileException> messages = new ArrayList<ConfigFileException>();
						ConfigurationServerImpl.this.writeConfigs(messages);
						ConfigurationServerImpl.this.release(messages);
						ConfigurationUtils.showWarnings(null, messages, I18nHandler.i18n.tr("Could not save configuration."),
								isGraphical());
					} else if (ConfigurationServerImpl.this.writeMode == ConfigurationServerFactory.WriteMode.MERGABLE) {
						// Mergeable mode combines each file with what is on disk under a per-file
						// lock, so several processes can save into the same directory.
						ArrayList<ConfigFileException> messages = new ArrayList<ConfigFileException>();
						ConfigurationServerImpl.this.mergeConfigs(messages);
						ConfigurationUtils.showWarnings(null, messages, I18nHandler.i18n.tr("Could not save configuration."),
								isGraphical());
					}

				}
			};
		});
	}

	/**
	 * Exceptions propagate to the constructor, which then falls back to the descriptor directory.
	 */
	private void useUserConfigDir(String configName, String configDir, boolean allowWrite)
			throws ConfigFileException {

		if (allowWrite) { // locking
			this.lock(configName, configDir);
		} else {
			this.prepareForMerge(configDir);
		}
	}

	/**
	 * Unlike useUserConfigDir, this never throws: every failure goes into messages, and a failed
	 * lock leaves fileLock null for the constructor to handle.
	 */
	private void useConfigDir(String configName, String configDir, boolean allowWrite,
			List<ConfigFileException> messages) {

		File old = null;
		File newdir = null;
		// A one-time migration: on Windows, files from a legacy folder in the user home may be
		// copied into a newly created directory after the user confirms.
		try {

			// check copying of exaplus configuration from home folder to the new configuration directory
			String oldPath = (new File(
					System.getProperty("user.home") + System.getProperty("file.separator") + "fenrovik")).getCanonicalPath();
			old = new File(oldPath);

			newdir = new File(configDir);
			// The directory is created only as the last condition of the chain, so it is made only
			// when the legacy folder and its main file exist and the target did not.
			if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")
					&& (!(new File(configDir)).exists())
					&& (new File(configDir)).getCanonicalPath() != oldPath
					&& (new File(oldPath)).exists()
					&& (new File(oldPath + "\\exaplus.xml")).exists()
					&& newdir.mkdir()) {
				if (JOptionPane.showConfirmDialog(null,
						I18nHandler.i18n.tr("The configuration of EXAplus is now saved in the folder {0}, \nthe old configuration was saved under {1}.\nDo you want to copy the old configuration to the new location?",
								newdir.getAbsolutePath(), old.getAbsolutePath()),
						I18nHandler.i18n.tr("Folder for EXAplus configuration changed"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// A copy failure, such as one of these files being absent, ends the copy in
					// the IOException handler; the locking step below still runs.
					copyFile(new File(old, "exaplus.xml"), new File(newdir, "exaplus.xml"));
					copyFile(new File(old, "favorites.xml"), new File(newdir, "favorites.xml"));
					copyFile(new File(old, "history.xml"), new File(newdir, "history.xml"));
					copyFile(new File(old, "profiles.xml"), new File(newdir, "profiles.xml"));
				}
			}
			// end check of exaplus configuration

		} catch (IOException e) {
			messages.add(new ConfigFileException(I18nHandler.i18n.tr("Failure while trying to copy configuration files from {0} to {1}.",
					old.getAbsolutePath(), newdir.getAbsolutePath()), e));
		}

		// Locking or checking runs even if the migration failed, so the directory is still set up.
		try {
			if (allowWrite) { // locking
				this.lock(configName, configDir);
			} else {
				// With warn false, a directory that does not exist is accepted silently; only a
				// path that is a file is reported.
				this.checkReadOnly(configDir, false);
			}
		} catch (ConfigFileException e) {
			messages.add(e);
		}
	}

	/**
	 * Expands only a leading "~" and appends the platform separator unless the path already ends
	 * in "/" or in the separator; e.g. "~/x" becomes the home directory plus "/x" and the
	 * separator.
	 */
	public static String normalizePath(String config) {
		if (config.startsWith("~")) {
			config = getUserHome() + config.substring(1);
		}

		// A trailing "/" is accepted on every platform, so "C:/cfg/" gets no extra separator on
		// Windows.
		if (!config.endsWith("/") && !config.endsWith(System.getProperty("file.separator"))) {
			config += System.getProperty("file.separator");
		}
		return config;
	}

	/**
	 * On Windows, USERPROFILE is preferred when set; otherwise user.home is used.
	 */
	public static String getUserHome() {
		if (System.getProperty("os.name").toUpperCase().startsWith("WINDOWS")
				&& System.getenv("USERPROFILE") != null) {
			return System.getenv("USERPROFILE");
		}
		return System.getProperty("user.home");
	}

	/**
	 * Writes only the configurations that were requested through getConfiguration; definitions
	 * whose object is missing from the map are skipped by the contains check.
	 */
	@Override
	synchronized public void writeConfigs(List<ConfigFileException> messages) {
		for (ConfigurationDef configurationDef : this.configurationDefinitions.values()) {
			SerializableConfiguration configuration = (SerializableConfiguration) configurations
					.get(configurationDef.getName());

			if (requestedConfigurations.contains(configuration))
				this.writeConfig(messages, configurationDef, configuration);
		}
	}

	/**
	 * Writes the named configurations whether or not they were ever requested.
	 */
	@Override
	synchronized public void writeConfig(List<ConfigFileException> messages, String... configNames) {
		for (String name : configNames) {
			Configuration configuration = configurations.get(name);
			writeConfig(messages, this.configurationDefinitions.get(name), (SerializableConfiguration) configuration);
		}
	}

	private void writeConfig(List<ConfigFileException> messages, ConfigurationDef configurationDef, SerializableConfiguration serializableConfiguration) {
		if (debugRemoteVMExec) {
			File file = new File(path + configurationDef.getFileName());
			System.out.println("[ConfServ] Write config to file " + file.getAbsolutePath());
		}

		File tmpFile = null;
		try {
			tmpFile = prepareFileTmpFile(configurationDef.getFileName());
		} catch (Exception e) {
			messages.add(new ConfigFileException(
					I18nHandler.i18n.tr("Cannot create temporary configuration file for {0}.", configurationDef.getName()), e));
			return;
		}

		try {
			this.writeConfig(tmpFile, configurationDef.getMainNodeName(), serializableConfiguration, messages);
		} catch (Exception e) {
			messages.add(new ConfigFileException(I18nHandler.i18n.tr("Error while writing file {0}.", tmpFile), e));
			return;
		}

		// The same name without ".tmp", resolved against the current directory path.
		File dest = new File(path + configurationDef.getFileName());
		try {
			moveTmpFile(tmpFile, dest);
		} catch (Exception e) {
			messages.add(new ConfigFileException(I18nHandler.i18n.tr(
					"Could not move temp-config-file {0} to position of config-file {1}.", tmpFile.toString(),
					dest.toString())));
		}

		if (debugRemoteVMExec) {
			File file = new File(path + configurationDef.getFileName());
			System.out.println("[ConfServ] Config written to file " + file.getAbsolutePath());
		}
	}

	/**
	 * Per file: lock it, load what is on disk into a fresh instance, let the in-memory object
	 * absorb it through update, then write the in-memory object back via a temporary file.
	 */
	protected void mergeConfigs(List<ConfigFileException> messages) {
		for (ConfigurationDef configurationDef : this.configurationDefinitions.values()) {
			Configuration configuration = configurations.get(configurationDef.getName());

			// Only configurations that implement both interfaces take part; others are not saved
			// in mergeable mode.
			if (configuration instanceof SerializableConfiguration && configuration instanceof MergeableConfiguration) {

				SerializableConfiguration targetSerializable = (SerializableConfiguration) configuration;
				MergeableConfiguration targetMergeable = (MergeableConfiguration) configuration;

				if (debugRemoteVMExec) {
					File file = new File(path + configurationDef.getFileName());
					System.out.println("[ConfServ] Merge config in file " + file.getAbsolutePath());
				}

				File targetFile = new File(path + configurationDef.getFileName());
				Lock targetLock;

				try {
					// Waits up to one second for the per-file lock; on timeout this configuration
					// is skipped and reported.
					targetLock = lockFile(targetFile, 1000);
				} catch (ConfigFileException e) {
					messages.add(e);
					continue;
				}

				try {
					SerializableConfiguration inMemoryConfig;

					try {
						// The configuration class must offer a public constructor taking a
						// ConfigurationServer.
						inMemoryConfig = (SerializableConfiguration) targetSerializable.getClass()
								.getConstructor(ConfigurationServer.class).newInstance(this);
					} catch (Exception e) {
						messages.add(new ConfigFileException(
								I18nHandler.i18n.tr("Cannot use class {0} for configuration {1}.",
										configurationDef.getClassDef().getSimpleName(), configurationDef.getName()),
								e));
						continue;
					}

					boolean error = false;
					// A missing file skips the merge, and the in-memory state is written as it is.
					if (targetFile.exists()) {
						try {
							InputStream is = new FileInputStream(targetFile);
							try {
								Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
								Element element = config.getDocumentElement();
								inMemoryConfig.deserialize(element, messages);
							} finally {
								is.close();
							}
						} catch (IOException e) {
							messages.add(new ConfigFileException(I18nHandler.i18n.tr("Error while reading file {0}.", targetFile), e));
							error = true;
						} catch (ParserConfigurationException e) {
							messages.add(new ConfigFileException(I18nHandler.i18n.tr("Error while reading file {0}.", targetFile), e));
							error = true;
						} catch (SAXException e) {
							messages.add(new ConfigFileException(I18nHandler.i18n.tr("Syntax error in file {0}.", targetFile), e));
							error = true;
						} catch (ConfigFileException e) {
							messages.add(e);
							error = true;
						}

						if (error) {// error handling
							File badCfg = new File(path + configurationDef.getFileName());
							File badCfgNew = new File(
									path + configurationDef.getFileName() + ".bak_" + System.currentTimeMillis());
							badCfg.renameTo(badCfgNew);
							messages.add(new ConfigFileException(I18nHandler.i18n.tr("Could not read file {0}, renamed to {1}.",
									path + configurationDef.getFileName(),
									badCfgNew.getPath())));
						}

						if (!error)
							try {
								// The in-memory object is the target of the merge, so what it ends
								// up holding depends on the class's update method.
								targetMergeable.update((MergeableConfiguration) inMemoryConfig);
							} catch (Exception e) {
								messages.add(new ConfigFileException(
										I18nHandler.i18n.tr("Exception while merging old configuration with new configuration for configuration {0}: {1}",
												configurationDef.getName(), e.getMessage()),
										e));
								// A failed merge skips the write so the file on disk stays as it
								// was; the finally block still releases the lock.
								continue;
							}
					}
					File tmpFile = null;
					try {
						tmpFile = prepareFileTmpFile(configurationDef.getFileName());
					} catch (Exception e) {
						messages.add(new ConfigFileException(
								I18nHandler.i18n.tr("Cannot create temporary configuration file for {0}.", configurationDef.getName()), e));
						continue;
					}

					try {
						this.writeConfig(tmpFile, configurationDef.getMainNodeName(), targetSerializable, messages);
					} catch (Exception e) {
						messages.add(new ConfigFileException(I18nHandler.i18n.tr("Error while writing file {0}.", tmpFile), e));
						continue;
					}

					try {
						moveTmpFile(tmpFile, targetFile);
					} catch (Exception e) {
						messages.add(new ConfigFileException(I18nHandler.i18n.tr(
								"Could not move temp-config-file {0} to position of config-file {1}.", tmpFile.toString(),
								targetFile.toString())));
					}
				} finally {
					// Runs on every path out of the try, including the continue statements, so the
					// per-file lock is always released.
					unlockFile(targetLock);
				}
			}
		}
	}

	/**
	 * Removes an existing target first and then renames the temporary file over it; either failure
	 * becomes an IOException for the caller to report.
	 */
	private void moveTmpFile(File tmpFile, File target) throws IOException {
		if (target.exists()) {
			if (!target.delete()) {
				throw new IOException("Could not delete file " + target.getName());
			}
		}
		if (!tmpFile.renameTo(target)) {
			throw new IOException();
		}
	}

	private File prepareFileTmpFile(String fileName) throws IOException {
		File file;
		// Reuses a leftover temporary file if one exists; it is overwritten when written.
		file = new File(path + fileName + ".tmp");
		// createNewFile returns false only if the file appeared between the check and the call.
		if (!file.exists()) {
			if (!file.createNewFile()) {
				throw new IOException(I18nHandler.i18n.tr("File {0} already exists.", file));
			}
		}
		return file;

	}

	/**
	 * Creates a default instance for every definition; a constructor failure aborts with
	 * CorruptConfigurationException.
	 */
	protected void initConfigs(List<ConfigFileException> messages) throws CorruptConfigurationException {
		for (ConfigurationDef configurationDef : this.configurationDefinitions.values()) {
			SerializableConfiguration configuration = initConfig(configurationDef, messages);
			registerConfiguration(configurationDef.getName(), configuration);
		}
	}

	/**
	 * Per-file read problems only add messages and keep defaults; only a failing constructor
	 * aborts.
	 */
	protected void readConfigs(List<ConfigFileException> messages) throws CorruptConfigurationException {
		for (ConfigurationDef configurationDef : this.configurationDefinitions.values()) {
			Configuration configuration = this.readConfig(configurationDef, messages);
			registerConfiguration(configurationDef.getName(), configuration);
		}
	}

	/**
	 * Builds a new DOM with mainNodeName as the root, lets the configuration fill it, and writes
	 * indented XML to the file.
	 */
	protected void writeConfig(File file, String mainNodeName, SerializableConfiguration serializableConfiguration,
			List<ConfigFileException> messages) throws Exception {
		Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element configElement = config.createElement(mainNodeName);
		config.appendChild(configElement);

		serializableConfiguration.serialize(config, configElement, messages);

		// Permissions are restricted to the owner before the file is opened for writing.
		protect(file);
		OutputStream os = new FileOutputStream(file);

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		// Only the root element is passed to the transformer, so the output holds that element and
		// whatever serialize added under it.
		transformer.transform(new DOMSource(configElement), new StreamResult(os));

		os.flush();
		os.close();
	}

	/**
	 * The class needs a public constructor taking a ConfigurationServer; any reflection or cast
	 * failure here is fatal.
	 */
	protected SerializableConfiguration initConfig(ConfigurationDef configurationDef, List<ConfigFileException> messages)
			throws CorruptConfigurationException {
		SerializableConfiguration configuration = null;

		// try to instantiate object of class
		try {
			configuration = (SerializableConfiguration) configurationDef.getClassDef().getConstructor(ConfigurationServer.class)
					.newInstance(this);
		} catch (Exception e) {
			throw new CorruptConfigurationException(I18nHandler.i18n.tr("Cannot use class {0} for configuration {1}.",
					configurationDef.getClassDef().getSimpleName(), configurationDef.getName()), e);
		}
		return configuration;
	}

	protected Configuration readConfig(ConfigurationDef configurationDef, List<ConfigFileException> messages)
			throws CorruptConfigurationException {
		// The default instance is created first, so every early return below still gives the
		// caller a usable object.
		SerializableConfiguration configuration = initConfig(configurationDef, messages);

		String fileName = path + configurationDef.getFileName();

		File targetFile = new File(fileName);
		// Permissions are set before the existence check; on a missing file the set calls simply
		// fail.
		protect(targetFile);

		if (!targetFile.exists())
			return configuration;

		// try to lock file
		Lock targetLock;
		// Waits up to one second for the file's ".lock"; on timeout the defaults are returned and
		// the problem reported.
		try {
			targetLock = lockFile(targetFile, 1000);
		} catch (ConfigFileException e) {
			messages.add(e);
			return configuration;
		}

		try {
			InputStream is;
			try {
				is = new FileInputStream(fileName);
				try {
					Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
					Element element = config.getDocumentElement();
					configuration.deserialize(element, messages);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				// A file removed between the existence check and the open is not reported; other
				// I/O errors are.
				if (!(e instanceof FileNotFoundException)) {
					messages.add(new ConfigFileException(I18nHandler.i18n.tr("Error while reading file {0}.", fileName), e));
				}
				return configuration;
			} catch (ParserConfigurationException e) {
				messages.add(new ConfigFileException(I18nHandler.i18n.tr("Error while reading file {0}.", fileName), e));
				return configuration;
			} catch (SAXException e) {
				messages.add(new ConfigFileException(I18nHandler.i18n.tr("Syntax error in file {0}.", fileName), e));
				return configuration;
			} catch (ConfigFileException e) {
				messages.add(e);
				return configuration;
			}
		} finally {
			// The lock is released on every return path, including the early returns from the
			// catch blocks.
			unlockFile(targetLock);
		}

		return configuration;
	}

	/**
	 * Releases the directory lock taken by lock; it is called only from the write-all branch of
	 * the shutdown hook, which runs only when fileLock was obtained.
	 */
	protected void release(List<ConfigFileException> messages) {
		try {
			fileLock.release();
		} catch (IOException e) {
			messages.add(new ConfigFileException(I18nHandler.i18n.tr("Error while releasing look for config."), e));
		}
	}

	/**
	 * Fails only when the path exists but is not a directory; a missing path is an error only when
	 * warn is true.
	 */
	protected void checkReadOnly(String config, boolean warn) throws ConfigFileException {
		File file = new File(config);
		if (!file.exists()) {
			if (warn)
				throw new ConfigFileException(I18nHandler.i18n.tr("Configuration path {0} does not exist.", config));
			return;
		}

		if (!file.isDirectory()) {
			throw new ConfigFileException(I18nHandler.i18n.tr("Configuration path {0} is not a directory.", config));
		}
	}

	/**
	 * Uses mkdirs, so missing parent directories are created too, unlike lock, which creates only
	 * the last level.
	 */
	protected void prepareForMerge(String config) throws ConfigFileException {
		File configDirectory = new File(config);
		protect(configDirectory);
		if (!configDirectory.exists()) {
			if (!configDirectory.mkdirs()) {
				throw new ConfigFileException(I18nHandler.i18n.tr("Cannot create configuration directory {0}.", config));
			}
		}

		if (!configDirectory.isDirectory()) {
			throw new ConfigFileException(I18nHandler.i18n.tr("Configuration path {0} is not a directory.", config));
		}
	}

	/**
	 * Bundles the lock file, its channel and the lock so unlockFile can release and close all
	 * three together.
	 */
	private class Lock {
		final File lockFile;
		final FileChannel lockChannel;
		final FileLock fileLock;

		public Lock(File file, FileChannel lockChannel, FileLock fileLock) {
			this.lockFile = file;
			this.lockChannel = lockChannel;
			this.fileLock = fileLock;
		}

		public File getLockFile() {
			return lockFile;
		}

		public FileChannel getLockChannel() {
			return lockChannel;
		}

		public FileLock getFileLock() {
			return fileLock;
		}
	}

	/**
	 * Releases the lock, closes the channel, then deletes the lock file; failures are printed and
	 * never thrown, so callers in finally blocks keep going.
	 */
	protected void unlockFile(Lock lock) {
		if (debugRemoteVMExec)
			System.out.println("[ConfServ] Unlock file " + lock.lockFile);

		// This check only logs in debug mode; release is attempted either way.
		if (!lock.fileLock.isValid() || lock.fileLock.isShared())
			if (debugRemoteVMExec)
				System.out.println("[ConfServ] Filelock is broken for lock " + lock.lockFile);

		try {
			lock.fileLock.release();
			lock.lockChannel.close();
			if (debugRemoteVMExec)
				System.out.println(
						System.currentTimeMillis() + " [FILE] " + lock.getLockFile().getName() + " [ID] " + ID + " [UNLOCK]");

		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (lock.lockFile.delete()) {
				if (debugRemoteVMExec)
					System.out.println("[ConfServ] " + System.currentTimeMillis() + " Deleted lock-lfile " + lock.lockFile + ".");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates or reuses a sibling "<name>.lock" and retries a non-blocking lock until timeout ms
	 * have passed, sleeping 100 ms after each failed attempt; with 1000 ms a contended lock gets
	 * roughly ten tries.
	 */
	protected Lock lockFile(File file, long timeout) throws ConfigFileException {
		File lockFile = new File(file.getParentFile(), file.getName() + ".lock");

		File parentDir = file.getParentFile();
		protect(parentDir);

		// The parent is created one level deep if missing; the call fails if it exists as a plain
		// file.
		if (!parentDir.exists()) {
			if (!parentDir.mkdir()) {
				throw new ConfigFileException(I18nHandler.i18n.tr(
						"Could not create lock for file {0}, because could not create parent directory.", file));
			}
		} else if (!parentDir.isDirectory()) {
			throw new ConfigFileException(
					I18nHandler.i18n.tr("Could not create lock for file {0}, because parent is not a directory.", file));
		}

		if (debugRemoteVMExec)
			System.out.println("[ConfServ] Lock file " + lockFile.getAbsolutePath());

		long start = System.currentTimeMillis();
		long tries = 0;
		while (start + timeout >= System.currentTimeMillis()) {
			tries++;
			// When creation fails, for instance because another process created the file first,
			// the loop goes straight back and finds it existing on the next pass.
			if (!lockFile.exists()) {
				boolean createdLockFile = false;
				try {
					createdLockFile = lockFile.createNewFile();
				} catch (IOException e) {
					if (debugRemoteVMExec) {
						System.out.println(
								"[ConfServ] " + System.currentTimeMillis() + " faild to create lock file " + lockFile + ".");
						e.printStackTrace();
					}
				}
				if (createdLockFile) {
					if (debugRemoteVMExec)
						System.out.println("[ConfServ] " + System.currentTimeMillis() + " Created lock-file " + lockFile + ".");
				} else {
					continue;
				}
			}
			FileChannel targetLockChannel;
			try {
				// Opening in "rw" mode also creates the file if it vanished after the check;
				// failure to open ends the attempt with an exception rather than a retry.
				targetLockChannel = new RandomAccessFile(lockFile, "rw").getChannel();
			} catch (FileNotFoundException e) {
				throw new ConfigFileException(
						I18nHandler.i18n.tr("Could not create lock for file {0}, lock file not found.", file), e);
			}
			FileLock targetFileLock = null;
			// tryLock returns null when another process holds the lock;
			// OverlappingFileLockException means this JVM already holds an overlapping lock; both
			// lead to a retry.
			try {
				// non-blocking attempt
				targetFileLock = targetLockChannel.tryLock();
			} catch (IOException e) {
				if (debugRemoteVMExec)
					e.printStackTrace();
			} catch (OverlappingFileLockException e) {
				if (debugRemoteVMExec)
					e.printStackTrace();
			}

			if (targetFileLock != null && targetFileLock.isValid()) {
				if (debugRemoteVMExec) {
					System.out.println("[ConfServ] " + System.currentTimeMillis() + " Got key for " + file + " on attempt " + tries + ".");
					System.out
							.println(System.currentTimeMillis() + " [FILE] " + lockFile.getName() + " [ID] " + ID + " [LOCK]");
				}
				// The caller owns the returned Lock and must hand it to unlockFile.
				return new Lock(lockFile, targetLockChannel, targetFileLock);
			} else {
				// The channel is closed before sleeping so failed attempts do not leak open files.
				try {
					targetLockChannel.close();
					if (debugRemoteVMExec)
						System.out.println("[ConfServ] Key hold by other application. Try again later.");
					Thread.sleep(100);
				} catch (InterruptedException | IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (debugRemoteVMExec)
			System.out.println("[ConfServ] " + I18nHandler.i18n.tr("Could not create lock file {0} after timeout.", lockFile));
		// Reached when the deadline passes without a valid lock.
		throw new ConfigFileException(I18nHandler.i18n.tr("Could not create lock for file {0} after timeout", file));
	}

	/**
	 * Takes the exclusive directory lock on "<dir>/.lock", creating the directory one level deep
	 * if needed, and then writes the vm file for start-request clients.
	 */
	protected void lock(String configName, String configDir) throws ConfigFileException {
		try {
			File configDirectory = new File(configDir);
			protect(configDirectory);
			if (configDirectory.exists()) {
				if (!configDirectory.isDirectory()) {
					throw new ConfigFileException(I18nHandler.i18n.tr("Configuration path {0} is not a directory.", configDir));
				}
			} else {
				if (!configDirectory.mkdir()) {
					throw new ConfigFileException(I18nHandler.i18n.tr("Cannot create configuration directory {0}.", configDir));
				}
			}

			File lockFile = new File(configDirectory, ".lock");
			if (!lockFile.exists()) {
				if (!lockFile.createNewFile()) {
					throw new ConfigFileException(I18nHandler.i18n.tr("Cannot create lock file for path {0}.", configDir));
				}
			}
			// The stream and its channel stay open after this method returns; the lock in fileLock
			// is released in release.
			FileOutputStream fileOutputStream = new FileOutputStream(lockFile);
			fileLock = fileOutputStream.getChannel().tryLock();
			// A null result means another process holds the directory; the stream is closed before
			// reporting.
			if (fileLock == null) {
				fileOutputStream.close();
				throw new ConfigFileException(
						I18nHandler.i18n.tr("Another application holds a lock for the configuration in {0}", configDir));
			}

			// The vm file is written only after the lock is held, so clients find it only while a
			// lock holder exists.
			vmFile = new File(configDirectory, "vm");
			updateVMFile();

		} catch (Exception e) {
			if (e instanceof ConfigFileException)
				throw (ConfigFileException) e;
			throw new ConfigFileException(configName, e);
		}
	}

	/**
	 * For each permission, it first clears it for everyone and then grants it to the owner only;
	 * the order matters, because granting first would be undone by the clear. Results of the set
	 * calls are ignored.
	 */
	@Override
	public void protect(File file) {
		file.setExecutable(false, false);
		file.setExecutable(true, true);
		file.setReadable(false, false);
		file.setReadable(true, true);
		file.setWritable(false, false);
		file.setWritable(true, true);
	}

	/**
	 * Overwrites the vm file with the UTF-8 text of the current SystemIdentifier; write errors are
	 * ignored, so clients may find an older or missing file.
	 */
	private void updateVMFile() {
		try {
			FileOutputStream fos = new FileOutputStream(vmFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			osw.write(systemIdentifier.toString());
			osw.flush();
			osw.close();
			fos.close();
		} catch (IOException e) {
			// ignore
		}
	}

	/**
	 * Returns null for unknown names and records each returned configuration once, which marks it
	 * for writing at exit.
	 */
	@Override
	synchronized public Configuration getConfiguration(String name) {
		Configuration configuration = configurations.get(name);
		if (configuration != null && !requestedConfigurations.contains(configuration)) {
			requestedConfigurations.add(configuration);
		}
		return configuration;
	}

	@Override
	synchronized public void registerConfiguration(String name, Configuration configuration) {
		configurations.put(name, configuration);
	}

	/**
	 * All-or-nothing: every name is checked before any is added, so a conflict leaves the set
	 * unchanged; a duplicate within one call is added once.
	 */
	@Override
	public synchronized void lockConfiguration(String... names) throws MissingConfigurationException, LockedConfigurationException {
		for (String name : names) {
			if (locks.contains(name)) {
				throw new LockedConfigurationException(name);
			}
		}
		for (String name : names) {
			locks.add(name);
		}
	}

	/**
	 * Removing a name that is not locked has no effect.
	 */
	@Override
	public synchronized void unlockConfiguration(String... names) {
		for (String name : names) {
			locks.remove(name);
		}
	}

	@Override
	public String getPath() {
		return path;
	}

	/**
	 * Resolves the directory the same way as the constructor, reading only PATH elements; a
	 * missing descriptor surfaces as CorruptConfigurationException through the catch.
	 */
	public static String grepConfigDir(String configName) throws CorruptConfigurationException {
		URL url = ConfigurationServerImpl.class.getResource(configName + ".xml");
		String configDir = null;

		try {
			InputStream is = url.openStream();
			try {
				Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(is);
				Element element = config.getDocumentElement();
				String version = element.getAttributes().getNamedItem("version")
						.getNodeValue();

				if (version.compareTo(VERSION_SERVERCONFIGURATION) > 0)
					throw new CorruptConfigurationException(I18nHandler.i18n.tr(
							"Version of the configuration ({0}) on the system newer than this application.",
							configName));

				Map<String, String> systemConfigFileNameMap = new HashMap<String, String>();
				String defaultConfigDir = null;
				NodeList elements = element.getChildNodes();

				for (int i = 0; i < elements.getLength(); ++i) {
					Node current = elements.item(i);
					if (current.getNodeType() == Node.ELEMENT_NODE && current.getNodeName().equals("PATH")) {

						String system = null;

						try {
							system = current.getAttributes().getNamedItem("system").getNodeValue().toLowerCase();
						} catch (Exception ex) {
						}

						if (current.getChildNodes().getLength() != 1) {
							throw new CorruptConfigurationException(
									I18nHandler.i18n.tr("Path definition should contain only text."));
						}

						String path = current.getChildNodes().item(0).getNodeValue();
						if (system != null) {
							systemConfigFileNameMap.put(system, path);
						} else if (defaultConfigDir != null) {
							throw new CorruptConfigurationException(I18nHandler.i18n.tr("Several default path defined."));

						} else {
							defaultConfigDir = path;
						}
					}
				}

				if (defaultConfigDir != null) {
					configDir = defaultConfigDir;
				}
				// The system-specific path overrides the default, as in the constructor.
				if (systemConfigFileNameMap.containsKey(System.getProperty("os.name").toLowerCase())) {
					configDir = systemConfigFileNameMap.get(System.getProperty("os.name").toLowerCase());
				}

				if (configDir == null)
					throw new CorruptConfigurationException(I18nHandler.i18n.tr("No configuration path of {0} for the system {1} defined.",
							configName, System.getProperty("os.name")));
			} finally {
				is.close();
			}
		} catch (Exception ex) {
			// Every failure, including a null resource URL, becomes CorruptConfigurationException.
			if (ex instanceof CorruptConfigurationException)
				throw (CorruptConfigurationException) ex;
			else
				throw new CorruptConfigurationException(configName, ex);
		}
		configDir = ConfigurationServerImpl.normalizePath(configDir);
		return configDir;
	}

	/**
	 * Probes whether another process holds the directory lock: if a lock can be taken and
	 * released, the result is false; any failure counts as held.
	 */
	public static boolean existsLock(String config) throws ConfigFileException {
		File dir = new File(config);
		if (!dir.exists()) {
			throw new ConfigFileException(I18nHandler.i18n.tr("Configuration path {0} does not exist.", config));
		}
		if (!dir.isDirectory()) {
			throw new ConfigFileException(I18nHandler.i18n.tr("Configuration path {0} is not a directory.", config));
		}

		File lockFile = new File(config, ".lock");
		try {
			// Opening the file for output creates it if missing and empties it; the holder's lock
			// is unaffected.
			FileOutputStream fileOutputStream = new FileOutputStream(lockFile);
			try {
				FileChannel channel = fileOutputStream.getChannel();
				try {
					// tryLock returns null while another process holds the lock, and calling
					// release on null throws, which gives true; a lock already held inside this
					// JVM throws OverlappingFileLockException, which also gives true.
					channel.tryLock().release();
					return false;
				} catch (Throwable e) {
					return true;
				} finally {
					channel.close();
				}
			} catch (Throwable e) {
				return true;
			} finally {
				fileOutputStream.close();
			}
		} catch (Throwable e) {
			return true;
		}
	}

	/**
	 * Client side of the start-request exchange: it returns true only when a running lock holder
	 * on the same system confirms the launch; false tells the caller to start on its own.
	 */
	public static boolean appendToExistingVM(String config, String configName, String className, String methodName,
			String[] args) {

		// get configPath
		String configPath;
		try {
			// A null config means the directory is resolved from the descriptor named configName.
			if (config == null) {
				configPath = ConfigurationServerImpl.grepConfigDir(configName);
			} else {
				configPath = config;
			}

			// already locked?
			if (!ConfigurationServerImpl.existsLock(configPath)) {
				// No lock holder means no process that could serve the request.
				return false;
			}
		} catch (Exception e) {
			if (debugRemoteVMExec)
				System.err.println("[ConfClient] " + e.getMessage());
			return false;
		}

		File conf = new File(configPath);

		// wait until the vm file can be read and compared with this system, or give up after the timeout
		long endTime = System.currentTimeMillis() + 10000L;
		// Retries for up to ten seconds only while reading the vm file throws, for example while
		// it is being rewritten; a missing file or a different system ends with false at once.
		do {
			if (endTime < System.currentTimeMillis()) {
				return false;
			}

			// check if any vm runs, if not the application has to be started in a new vm
			File vm = new File(conf, "vm");

			// the vm file describes the system on which the running vm was started
			if (!vm.exists()) {
				return false;
			}

			try {
				SystemIdentifier mine = new SystemIdentifier();
				SystemIdentifier other = new SystemIdentifier(vm);
				// Matching identifiers mean the request can go to the running process; otherwise a
				// launch there would happen on another machine or display.
				if (mine.equals(other)) {
					break;
				}
				if (debugRemoteVMExec) {
					System.out.println("[ConfClient] Cannot start on existing vm because its on a different machine or display.");
					System.out.println("[ConfClient] Configuration of this system:");
					System.out.println(mine);
					System.out.println("[ConfClient] Configuration of system where the vm runs:");
					System.out.println(other);
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (true);

		// approach to start application by writing to VM
		String paramName = UUID.randomUUID().toString();
		// Random UUID names keep concurrent clients from colliding; all three files share the same
		// prefix, as the server expects.
		File startFile = new File(conf, paramName + ".start");
		File paramFile = new File(conf, paramName + ".param");
		File startedFile = new File(conf, paramName + ".started");

		try {
			OutputStream os;
			// The parameter file is written completely before the start file is created, because
			// the server deletes a start file that has no parameter file.
			try {
				if (debugRemoteVMExec)
					System.out.println("[ConfClient] Write param file: " + paramFile);
				Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.newDocument();
				Element element = document.createElement("application");
				document.appendChild(element);
				element.setAttribute("classname", className);
				element.setAttribute("methodname", methodName);
				// Each argument becomes one argument element in order; the server reads them back
				// with getTextContent.
				for (String arg : args) {
					Element argumentElement = document.createElement("argument");
					argumentElement.setTextContent(arg);
					element.appendChild(argumentElement);
				}
				os = new FileOutputStream(paramFile);
				Transformer transformer = TransformerFactory.newInstance().newTransformer();
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.setOutputProperty(OutputKeys.METHOD, "xml");
				transformer.transform(new DOMSource(element), new StreamResult(os));

				os.close();

			} catch (Exception e) {
				paramFile.delete();
				return false;
			}

			if (debugRemoteVMExec)
				System.out.println("[ConfClient] Create start file: " + startFile);
			try {
				// Returns false if a start file of this name already exists.
				if (!startFile.createNewFile()) {
					paramFile.delete();
					return false;
				}
			} catch (Exception e) {
				if (debugRemoteVMExec)
					System.err.println("[ConfClient] " + e.getMessage());
				return false;
			}
			if (debugRemoteVMExec)
				System.out.println("[ConfClient] Wait for started");

			// Polls every 20 ms for up to two seconds for the ".started" marker.
			long timeout = System.currentTimeMillis() + 2000;
			do {
				if (startedFile.exists())
					break;
				if (System.currentTimeMillis() > timeout) {
					// Deleting the start file stops the server from launching after the client has
					// given up; the 200 ms pause allows a marker that is just being written to
					// appear.
					startFile.delete();

					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						return startedFile.exists();
					}

					return startedFile.exists();
				}
				try {
					Thread.sleep(20L);
				} catch (InterruptedException e) {
					return startedFile.exists();
				}
			} while (true);

			// Reached only after the marker was seen.
			return true;

		} finally {
			// All three exchange files are removed on every exit path, so the directory holds no
			// leftover requests from this client.
			startFile.delete();
			paramFile.delete();
			startedFile.delete();
		}
	}

	@Override
	public ConfigurationServerFactory.ReadMode getReadMode() {
		return readMode;
	}

	@Override
	public ConfigurationServerFactory.WriteMode getWriteMode() {
		return writeMode;
	}

	/**
	 * Copies with channel transfers in a loop, because transferTo may move fewer bytes than
	 * requested.
	 */
	private void copyFile(File sourceFile, File destFile) throws IOException {
		FileChannel sourceChannel = new FileInputStream(sourceFile).getChannel();
		FileChannel destinationChannel = new FileOutputStream(destFile).getChannel();
		try {
			// chunk size per transfer, just below 64 MB
			int maxCount = (64 * 1024 * 1024) - (32 * 1024);

			// The chunk limit works out to 67108864 - 32768 = 67076096 bytes, so a 100 MB file
			// needs at least two transfer calls.
			long size = sourceChannel.size();
			long position = 0;

			// COPY THE FILE(!)
			while (position < size) {
				// Position advances by the number of bytes actually moved, so a short transfer is
				// continued from where it stopped.
				position += sourceChannel.transferTo(position, maxCount, destinationChannel);
			}

		} finally {
			// CLOSE THE FILES IN ANY CASE
			if (sourceChannel != null) {
				sourceChannel.close();
			}
			if (destinationChannel != null) {
				destinationChannel.close();
			}
		}

	}

}
