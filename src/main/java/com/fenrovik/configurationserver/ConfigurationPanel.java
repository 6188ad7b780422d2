package com.fenrovik.configurationserver;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

abstract public class ConfigurationPanel extends JPanel {

    /**
     * @return The text which will be displayed at the top of the panel.
     */
    abstract public String getBannerText();

    /**
     * Rebuild and changed listeners are separate channels. An implementation decides which edits
     * trigger which.
     */
    abstract public void addRebuildListener(ActionListener listener);

    abstract public void removeRebuildListener(ActionListener listener);

    abstract public void addChangedListener(ActionListener listener);

    abstract public void removeChangedListener(ActionListener listener);

    /**
     * Callers can use this to refuse committing a panel whose input is invalid.
     */
    abstract public boolean hasInputErrors();
}
