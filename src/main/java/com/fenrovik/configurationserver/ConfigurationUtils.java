package com.fenrovik.configurationserver;

import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.configurationserver.execeptions.CorruptConfigurationException;
import com.fenrovik.configurationserver.execeptions.LockedConfigurationException;
import com.fenrovik.configurationserver.execeptions.MissingConfigurationException;
import com.fenrovik.configurationserver.execeptions.UnknownConfigurationException;
import com.fenrovik.configurationserver.gui.ConfigurationDialog;
import com.fenrovik.configurationserver.gui.ConfigurationType;
import com.fenrovik.configurationserver.impl.ConfigurationServerFactoryImpl;
import com.fenrovik.configurationserver.multilang.I18nHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This class shall simplify common and documented ways to use concrete Configurations and the ConfigurationServer.
 */
public class ConfigurationUtils {

    /**
     * A shared static factory. Replacing it affects every caller of this class.
     */
    static ConfigurationServerFactory factory = new ConfigurationServerFactoryImpl();

    /**
     *
     * @param component The containing component which will be the parent of error dialogs.
     * @param configFileName The path to the configuration file.
     * @param readMode Should the file be read.
     * @param writeMode The conditions for write access.
     * @param isGraphical true if dialogs can be shown, false for batch mode
     * @param userConfigPath The configuration directory to use instead of the one configFileName names, or null.
     * @param excludedConfigs A String[] with the id's of Configurations that should be ignored.
     * @return A ConfigurationServer containing mainConfig.
     */
    public static ConfigurationServer getConfigurationServer(Component component, String configFileName, ConfigurationServerFactory.ReadMode readMode, ConfigurationServerFactory.WriteMode writeMode, boolean isGraphical,String userConfigPath, String[] excludedConfigs){

        // In batch mode, "favorites" is always excluded. When excludedConfigs is null it ends up
        // listed twice.
        if(false==isGraphical){
            if(null==excludedConfigs){
                excludedConfigs= new String[]{"favorites"};
            }
            String[] newExcludedConfigs= new String[excludedConfigs.length+1];
            for (int i=0;i<excludedConfigs.length;i++){
                newExcludedConfigs[i]=excludedConfigs[i];
            }
            newExcludedConfigs[excludedConfigs.length]="favorites";
            excludedConfigs=newExcludedConfigs;
        }
        // Any exclusion, including the implicit batch one, requires MERGABLE or NONE.
        // Non-graphical callers with ALL always get this exception.
        if(writeMode== ConfigurationServerFactory.WriteMode.ALL&&null!=excludedConfigs&&excludedConfigs.length>0){
            throw new IllegalArgumentException("merge mode required for excluding configs");
        }
        try {
            List<ConfigFileException> errors = new ArrayList<ConfigFileException>();
            ConfigurationServer configurationServer = getFactory().getConfigurationServer(configFileName, errors, readMode, writeMode, userConfigPath, excludedConfigs, isGraphical);
            showWarnings(component, errors, isGraphical);
            return configurationServer;
        }
        catch (UnknownConfigurationException e) {
            // configuration files belongs to another version. No idea what to do here.
            e.printStackTrace();
            // The checked load failures are rethrown unchecked, after printing, so callers see a
            // RuntimeException.
            throw new RuntimeException(e);
        }
        catch (CorruptConfigurationException e) {
            // configuration files was modified externally in a not allowed manner.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static ConfigurationServerFactory getFactory() {
        return factory;
    }

    /**
     * Show any given exceptions to the user, in a dialog or on the console.
     *
     * @param errors The exceptions to show.
     */
    public static void showWarnings(final Component component, final List<? extends Exception> errors, final String errorMsg, boolean isGraphical) {
        // An empty list shows nothing.
        if (errors.size() > 0) {
            if(isGraphical){
                String fullMessage = "";
                for (Exception error : errors) {
                    fullMessage += error.getMessage() + "\n\n";
                }
                final String fullMessageStr = new String(fullMessage);
                // The dialog is queued on the event thread and the call returns immediately.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(component, new JScrollPane(new JTextArea(fullMessageStr)), errorMsg, JOptionPane.ERROR_MESSAGE);
                    }
                });
            }else {
                System.out.println(errorMsg);
                System.out.println();
                for (Exception error : errors) {
                    System.out.println(error.getMessage());
                    System.out.println();
                }
            }
        }
    }

    /**
     * Show any given exceptions to the user with a generic loading error title.
     *
     * @param  errors The exceptions to show.
     */
    public static void showWarnings(Component component, List<? extends Exception> errors, boolean isGraphical) {
        showWarnings(component, errors, I18nHandler.i18n.tr("Errors while loading configurations."), isGraphical);
    }

    /**
     * Displays a dialog with a panel to edit requested subconfiguration of the given ConfigurationServer.
     * Locks the configurations while editing and writes the possibly modified configurations.
     *
     * @param component          The parent component of the dialogs.
     * @param dialogTitle        The title of the dialog.
     * @param dialogSize         The size of the dialog.
     * @param configurationServer The server holding the configurations.
     * @param configurationType  The type of the configuration dialog.
     * @param configurationNames The names of the configurations to edit.
     */
    public static void editConfigurations(final Component component,
                                          String dialogTitle,
                                          Dimension dialogSize,
                                          ConfigurationServer configurationServer,
                                          ConfigurationType configurationType,
                                          String... configurationNames) {
        try {
            // Locking comes first. On a lock conflict the method returns before the try/finally,
            // so it never unlocks a lock it does not hold.
            configurationServer.lockConfiguration(configurationNames);
        } catch (MissingConfigurationException e) {
            //configuration name are programmed, so this should never happen.
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (LockedConfigurationException e1) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    JOptionPane.showMessageDialog(component, I18nHandler.i18n.tr("The configuration is being edited already."), I18nHandler.i18n.tr("Could not open configuration."), JOptionPane.ERROR_MESSAGE);
                }
            });
            return;
        }
        try {
            // fill the copy for editing.
            Map<Configuration, Configuration> map = new LinkedHashMap<Configuration, Configuration>();
            for (String configurationName : configurationNames) {
                Configuration rootConfig = configurationServer.getConfiguration(configurationName);
                // An early return here still runs the finally block and releases the locks.
                if (rootConfig == null) {
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(component, I18nHandler.i18n.tr("Some configurations are missing!"), I18nHandler.i18n.tr("Could not open configuration."), JOptionPane.ERROR_MESSAGE);
                        }
                    });
                    return;
                } else {
                    // Edits go to copies, so cancelling leaves the managed configurations
                    // untouched.
                    Configuration editConfiguration = rootConfig.copy();
                    map.put(rootConfig, editConfiguration);
                }
            }
            // let the user edit the copy.
            boolean commit = ConfigurationDialog.showConfigurationDialog(component, dialogTitle, dialogSize, configurationType, map.values().toArray(new Configuration[map.size()]));
            if (commit) {
                // -> write copy into the managed configs.
                for (Map.Entry<Configuration, Configuration> entry : map.entrySet()) {
                    // The key is the managed original and the value the edited copy, so data flows
                    // from the copy into the original.
                    entry.getValue().copyTo(entry.getKey());
                }
            }
            // Also if the user doesn't want to have his changes committed: Write them in any case.
            List<ConfigFileException> errors = new ArrayList<ConfigFileException>();
            // Configurations are written even when the dialog was cancelled.
            configurationServer.writeConfig(errors, configurationNames);
            //No big deal, if writing failed. But user has to be informed.
            showWarnings(component, errors, I18nHandler.i18n.tr("Could not save configuration."), true);
        } finally {
            // Locks are always released, including when the dialog or the write throws.
            configurationServer.unlockConfiguration(configurationNames);
        }
    }

    public static boolean appendToExistingVM(String configDir, String configurationName, String className, String methodName, String[] args) {
        return getFactory().appendToExistingVM(configDir, configurationName, className, methodName, args);
    }

}
