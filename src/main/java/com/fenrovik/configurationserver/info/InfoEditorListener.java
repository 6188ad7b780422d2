/*
 * Callback that AbstractInfoEditor invokes whenever its changed flag flips.
 */
package com.fenrovik.configurationserver.info;

public interface InfoEditorListener
{
  void stateChanged();
}
