/*
 * Base editor that keeps a listener list and a dirty flag. Listeners get stateChanged only when
 * setChanged actually flips the flag, and isResetable simply reports the same flag as isChanged.
 */
package com.fenrovik.configurationserver.info;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractInfoEditor implements InfoEditor
{
  List <InfoEditorListener> infoEditorListeners = new ArrayList <InfoEditorListener> ();
  boolean changed = false;
  
  @Override
  public void addInfoEditorListener (InfoEditorListener iel)
  {
    infoEditorListeners.add(iel);
  }

  @Override
  public void removeInfoEditorListener (InfoEditorListener iel)
  {
    infoEditorListeners.remove(iel);
  }
  
  protected void setChanged(boolean changed)
  {
    // Returning early on an unchanged value means every keystroke that sets true again notifies
    // listeners only once.
    if (this.changed==changed) return; 
    this.changed=changed;
    fireChanged();
  }
  
  protected void fireChanged ()
  {
    for (InfoEditorListener iel : infoEditorListeners)
      iel.stateChanged();
  }

  @Override
  public boolean isChanged ()
  {
    return changed;
  }
  
  @Override
  public boolean isResetable()
  {
    return changed;
  }

}
