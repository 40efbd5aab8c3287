/*
 * Formats error messages from a resource bundle as the code, a colon and the bundle's text,
 * through one shared instance built when the class loads.
 */
package oracle.xquery;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/** The error messages, "CODE: text", from the bundle XQMesg.properties. */
public class XQMesg
{
  private static final XQMesg instance = new XQMesg();
  /**
   * Loaded during class initialization, so a missing bundle makes that initialization fail.
   */
  private final ResourceBundle bundle = ResourceBundle.getBundle("oracle.xquery.XQMesg");

  public static XQMesg getInstance() {
    return instance;
  }

  public String getMessage0(String code) {
    // getString throws MissingResourceException for a code the bundle does not hold.
    return code + ": " + bundle.getString(code);
  }

  public String getMessage1(String code, Object arg) {
    return code + ": " + MessageFormat.format(bundle.getString(code), arg);
  }
}
