package com.fenrovik.configurationserver.util.questions;

public enum ConfigurationQuestionType {
  /**
   * Each constant lists its persistent choices first, then the dialog buttons in display order;
   * ASK is always among the persistent choices.
   */
  YES_NO_ALWAYS(new ConfigurationQuestion[] { ConfigurationQuestion.ASK, ConfigurationQuestion.YES }, ConfigurationResponse.YES,
                ConfigurationResponse.NO, ConfigurationResponse.ALWAYS), YES_NO_ALWAYS_NEVER(new ConfigurationQuestion[] {
                        ConfigurationQuestion.ASK, ConfigurationQuestion.YES, ConfigurationQuestion.NO }, ConfigurationResponse.YES, ConfigurationResponse.NO, ConfigurationResponse.ALWAYS, ConfigurationResponse.NEVER),

  YES_NO_NEVER(new ConfigurationQuestion[] { ConfigurationQuestion.ASK, ConfigurationQuestion.NO },
               ConfigurationResponse.YES, ConfigurationResponse.NO, ConfigurationResponse.NEVER), YES_NO_CANCEL_ALWAYS(new ConfigurationQuestion[] {
                       ConfigurationQuestion.ASK, ConfigurationQuestion.YES }, ConfigurationResponse.YES, ConfigurationResponse.NO, ConfigurationResponse.CANCEL, ConfigurationResponse.ALWAYS), YES_NO_CANCEL_ALWAYS_NEVER(new ConfigurationQuestion[] {
                                               ConfigurationQuestion.ASK, ConfigurationQuestion.YES,
                                               ConfigurationQuestion.NO }, ConfigurationResponse.YES, ConfigurationResponse.CANCEL, ConfigurationResponse.NO, ConfigurationResponse.ALWAYS, ConfigurationResponse.NEVER),

  YES_NO_CANCEL_NEVER(new ConfigurationQuestion[] { ConfigurationQuestion.ASK, ConfigurationQuestion.NO },
                      ConfigurationResponse.YES, ConfigurationResponse.NO, ConfigurationResponse.CANCEL, ConfigurationResponse.NEVER);

  /**
   * Button order matters: the dialog returns an index into this array, and the first entry is the
   * default when none is given.
   */
  final ConfigurationResponse[] options;
  /**
   * Holds YES for types offering ALWAYS and NO for types offering NEVER, next to ASK.
   */
  final ConfigurationQuestion[] persistentOptions;

  /**
   * Create a ConfigurationQuestionType containing the possible responses for all options and
   * persistent options for the answer
   *
   * @param persistentOptions persistent options for the answer
   * @param options possible responses for all options
   */
  ConfigurationQuestionType(final ConfigurationQuestion[] persistentOptions, final ConfigurationResponse ... options) {
    this.options = options;
    this.persistentOptions = persistentOptions;
  }

  /**
   * Get possible responses for all options
   *
   * @return possible responses for all options in a ConfigurationResponse array
   */
  public ConfigurationResponse[] getOptions() {
    return options;
  }

  /**
   * Get possible persistent options for the answer
   *
   * @return persistent options in a ConfigurationQuestion array
   */
  public ConfigurationQuestion[] getPersistentOptions() {
    return persistentOptions;
  }
}
