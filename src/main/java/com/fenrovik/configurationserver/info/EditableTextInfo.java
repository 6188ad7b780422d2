/*
 * A text source that an editor reads with getText and writes back with replaceText.
 */
package com.fenrovik.configurationserver.info;

public interface EditableTextInfo  
{
  String getText();
  void replaceText (String text) throws Exception;
}
