/*
 * An Info that also supplies texts for editor, show, drop, rename, change and create-DDL actions,
 * with should-show flags for show, drop, rename and create-DDL text.
 */
package com.fenrovik.configurationserver.info;

import java.awt.Component;

public interface SpawnInfo extends Info {
  
  String getEditorText (Component comp);
  String getShowText (Component comp);
  boolean shouldShowText ();
  String getDropText ();
  boolean shouldShowDropText ();
  String getRenameText ();
  String getChangeText ();
  boolean shouldShowRenameText ();
  String getCreateDDLText ();
  boolean shouldShowCreateDDLText ();

}
