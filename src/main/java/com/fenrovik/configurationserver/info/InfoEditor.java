/*
 * Editor contract: a Swing component to show, listeners told of state changes, a dirty flag, and
 * saving or resetting the edits.
 */
package com.fenrovik.configurationserver.info;

import java.awt.Component;

public interface InfoEditor
{
  
  Component getRenderer();
  
  void addInfoEditorListener (InfoEditorListener iel);
  
  void removeInfoEditorListener (InfoEditorListener iel);
  
  boolean isChanged ();
  
  void save () throws Exception;
  
  boolean isResetable (); 
  
  void reset ();

}
