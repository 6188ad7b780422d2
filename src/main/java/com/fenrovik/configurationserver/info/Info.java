package com.fenrovik.configurationserver.info;

import com.fenrovik.configurationserver.IconProvider;

/**
 * Payload elements of the application can implement this interface to expose
 * their information to the info panel.
 */
public interface Info
{
  /**
   * Defines the exaheader class used by cells marked with EXA_TABLE_HEADER.
   */
  static final String HTML_HEADER = "<head>\n"+
                                    "<style type=\"text/css\"> \n"+
                                    ".exaheader { font-weight:bold; }\n"+
                                    "</style>\n"+
                                    "</head>\n";
  
  /**
   * Border attribute for tables in the info pages.
   */
  static final String TABLE_PROPS_1=" border=\"0\" ";
  /**
   * Background color style for tables in the info pages.
   */
  static final String TABLE_STYLE_1=" style=\"background-color:#E6E6E6\" ";
  /**
   * Alternative background color style for tables in the info pages.
   */
  static final String TABLE_STYLE_2=" style=\"background-color:#C8C8C8\" ";
  
  /**
   * Cell attributes that apply the bold exaheader style and top alignment.
   */
  static final String EXA_TABLE_HEADER="class=\"exaheader\" valign=\"top\"";
  
  /**
   * Returns the HTML shown in the info panel.
   */
  String getInfo ();
  /**
   * @return The name that helps identify this Info object.
   */
  String getName ();
  /**
   * @return The icon representing the element. 
   */
  IconProvider getIcon ();
}
