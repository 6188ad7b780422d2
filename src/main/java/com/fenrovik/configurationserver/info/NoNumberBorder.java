package com.fenrovik.configurationserver.info;

import javax.swing.border.Border;

/**
 * Marker interface for borders wrapped by {@link NoNumberBorderWrapper}.
 */
public interface NoNumberBorder extends Border
{

}
