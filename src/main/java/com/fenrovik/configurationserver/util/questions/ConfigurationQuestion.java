/*
 * Lists the persistent answer settings a ConfigurationQuestionType can offer, each giving a
 * translated label through the shared I18nHandler translator.
 */
package com.fenrovik.configurationserver.util.questions;

import com.fenrovik.configurationserver.multilang.I18nHandler;

public enum ConfigurationQuestion {
  YES {
    @Override
    public String toPrettyPrint() {
      return I18nHandler.i18n.tr("Yes");
    }
  },
  NO {
    @Override
    public String toPrettyPrint() {
      return I18nHandler.i18n.tr("No");
    }
  },
  ASK {
    @Override
    public String toPrettyPrint() {
      return I18nHandler.i18n.tr("Ask");
    }
  };

  /**
   * Abstract, so every constant must supply its own label.
   */
  public abstract String toPrettyPrint();
}
