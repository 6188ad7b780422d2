/*
 * Edits an EditableTextInfo in a JTextPane that starts with the info's text. Any document edit
 * marks the editor changed. save writes the pane text back through replaceText, reset reloads it,
 * and both then clear the flag.
 */
package com.fenrovik.configurationserver.info;

import java.awt.Component;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextInfoEditor extends AbstractInfoEditor
{
  
  JTextPane textPane = new JTextPane();
  final EditableTextInfo editableTextInfo;
  
  public TextInfoEditor (EditableTextInfo ei)
  {
    editableTextInfo = ei;
    // The text is set before the listener is attached, so loading the initial text does not mark
    // the editor changed.
    textPane.setText(ei.getText());
    textPane.getDocument().addDocumentListener(new DocumentListener(){

      @Override
      public void changedUpdate (DocumentEvent e)
      {
        setChanged(true);
      }

      @Override
      public void insertUpdate (DocumentEvent e)
      {
        setChanged(true);
      }

      @Override
      public void removeUpdate (DocumentEvent e)
      {
        setChanged(true);
      }});
  }
  
  @Override
  public Component getRenderer ()
  {
    return textPane;
  }

  @Override
  public void reset ()
  {
    textPane.setText(editableTextInfo.getText());
    // setText fires document events that set the flag to true, so clearing it must come after.
    setChanged(false);
  }

  @Override
  public void save () throws Exception
  {
    editableTextInfo.replaceText(textPane.getText());
    // If replaceText throws, this line is skipped and the edit still counts as unsaved.
    setChanged(false);
  }

}
