package com.fenrovik.configurationserver.info;

import java.awt.event.ActionListener;

/**
 * Payload classes that implement this interface expose messages to the info panel.
 */

public interface DynamicInfo extends Info
{
  /**
   * Listeners are told when the displayed info has changed.
   */
  void addInfoListener(ActionListener al);
  void removeInfoListener(ActionListener al);
}
