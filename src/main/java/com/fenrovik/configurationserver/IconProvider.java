package com.fenrovik.configurationserver;

import java.awt.Dimension;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

/**
 * This decorator stores paths to for a given dimension icons.
 * Please return the icons for the specific dimension associated with the method. If no icon is available, return null.
 *
 */
public interface IconProvider {

    /**
     *
     * @return A list with some dimensions for which there can be icons returned.
     * Note: Don't generate the list dynamically!
     */
    List<Dimension> getAvailableDimensions();

    /**
     * Returns null when no icon exists for this dimension.
     */
    ImageIcon getIcon(Dimension dimension);

    ImageIcon getDeactivatedIcon(Dimension dimension);

    ImageIcon getRolloverIcon(Dimension dimension);

    ImageIcon getPressedIcon(Dimension dimension);

    void applyToButton(AbstractButton button, Dimension dimension);
}
