/*
 * Builds markup by appending to one buffer; strings from createAttrs go into startElement, and
 * toString returns all text so far.
 */
package oracle.xquery.parser;

/** Writes XQueryX text. */
public class XQXGen
{
  private final StringBuilder sb = new StringBuilder();

  public static String createAttrs(String name, String value) {
    // Starts with a space, e.g. name and document give  name="document" as in the test's function
    // element.
    return " " + name + "=\"" + value + "\"";
  }

  public void startElement(String name, String attrs) {
    sb.append('<').append(name).append(attrs).append('>');
  }

  public void endElement(String name) {
    sb.append("</").append(name).append('>');
  }

  public String toString() {
    return sb.toString();
  }
}
