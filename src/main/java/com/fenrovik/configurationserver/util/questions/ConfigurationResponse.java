/*
 * Lists the responses an option dialog can return. Each constant overrides toString with a
 * translated label, and JOptionPane uses that label as button text when ConfigurationQuestionUtils
 * passes these constants as the dialog options.
 */
package com.fenrovik.configurationserver.util.questions;

import com.fenrovik.configurationserver.multilang.I18nHandler;

public enum ConfigurationResponse {
  YES {
    @Override
    public String toString() {
      return I18nHandler.i18n.tr("Yes");
    }
  },
  NO {
    @Override
    public String toString() {
      return I18nHandler.i18n.tr("No");
    }
  },
  CANCEL {
    @Override
    public String toString() {
      return I18nHandler.i18n.tr("Cancel");
    }
  },
  ALWAYS {
    @Override
    public String toString() {
      return I18nHandler.i18n.tr("Always");
    }
  },
  NEVER {
    @Override
    public String toString() {
      return I18nHandler.i18n.tr("Never");
    }
  }
}
