package com.fenrovik.configurationserver.util.questions;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConfigurationQuestionUtils {
  /**
   * Shows an option dialog with the responses of the given type.
   *
   * @return the chosen response, or null if the dialog was closed
   */
  public static ConfigurationResponse askQuestion(final Component component, final String message, final String title,
                                                  final ConfigurationQuestionType type,
                                                  ConfigurationResponse defaultResponse) {
    // With no default given, the first button is preselected, for example YES for every type here.
    if (defaultResponse == null) {
      defaultResponse = type.getOptions()[0];
    }

    // The options array both labels the buttons, through each response's toString, and maps the
    // returned index.
    int selectedOption = JOptionPane.showOptionDialog(component, message, title, JOptionPane.DEFAULT_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, type.getOptions(), defaultResponse);
    // Closing the window yields CLOSED_OPTION (-1), which is not a valid index and so becomes
    // null.
    if (JOptionPane.CLOSED_OPTION == selectedOption) {
      return null;
    }

    return type.getOptions()[selectedOption];
  }

}
