/*
 * An Info whose content can be edited through the InfoEditor it supplies.
 */
package com.fenrovik.configurationserver.info;

public interface EditableInfo extends Info
{ 
  public InfoEditor getInfoEditor();
}
