/*
 * Shows a YES_NO_NEVER question through the showing fixture, lets a callback act on the dialog
 * titled "Question", and checks what askQuestion returns. Pressing Never gives NEVER, the default
 * button gives YES, and closing the window gives null.
 */
package com.fenrovik.configurationserver.util.questions;

import static com.fenrovik.configurationserver.Fixtures.click;
import static com.fenrovik.configurationserver.Fixtures.find;
import static com.fenrovik.configurationserver.Fixtures.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrovik.configurationserver.Fixtures;

import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.Test;

public class ConfigurationQuestionUtilsTest {

  ConfigurationResponse response;

  ConfigurationResponse ask(Fixtures.User<JDialog> user) throws Exception {
    // Preset to CANCEL, so a null result proves askQuestion itself returned null.
    response = ConfigurationResponse.CANCEL;
    showing(() -> response = ConfigurationQuestionUtils.askQuestion(null, "Save?", "Question",
        ConfigurationQuestionType.YES_NO_NEVER, null), JDialog.class, "Question", user);
    return response;
  }

  @Test
  public void theResponseOfThePressedButtonIsReturned() throws Exception {
    assertEquals(ConfigurationResponse.NEVER, ask(dialog -> click(find(dialog, JButton.class, "Never"))));
    assertEquals(ConfigurationResponse.YES, ask(dialog -> click(dialog.getRootPane().getDefaultButton())));
    assertNull(ask(dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING))));
  }
}
