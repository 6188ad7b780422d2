/*
 * Drives a TextInfoEditor over an in-memory EditableTextInfo whose replaceText can be made to
 * throw. It checks that document edits mark the editor changed, that a failed save keeps that
 * state, and that a good save writes the text and clears it. It also checks that reset restores
 * the saved text.
 */
package com.fenrovik.configurationserver.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.swing.JTextPane;

import org.junit.Test;

public class TextInfoEditorTest {

  String text = "old";
  boolean refuse;
  int changes;

  @Test
  public void editsAreSavedOrReset() throws Exception {
    TextInfoEditor editor = new TextInfoEditor(new EditableTextInfo() {
      @Override
      public String getText() {
        return text;
      }

      @Override
      public void replaceText(String replaced) throws Exception {
        if (refuse) throw new Exception("refused");
        text = replaced;
      }
    });
    editor.addInfoEditorListener(() -> changes++);
    JTextPane pane = (JTextPane) editor.getRenderer();
    // Offset 3 is the end of "old", so the text becomes "older", then "older!".
    pane.getDocument().insertString(3, "er", null);
    pane.getDocument().insertString(5, "!", null);
    assertTrue(editor.isChanged());
    // Two edits give one listener call.
    assertEquals(1, changes);

    refuse = true;
    try {
      editor.save();
      fail();
    } catch (Exception e) {
      assertEquals("refused", e.getMessage());
    }
    assertTrue(editor.isChanged());
    refuse = false;
    editor.save();
    assertEquals("older!", text);
    assertFalse(editor.isChanged());

    pane.setText("new");
    editor.reset();
    assertEquals("older!", pane.getText());
    assertFalse(editor.isChanged());
  }
}
