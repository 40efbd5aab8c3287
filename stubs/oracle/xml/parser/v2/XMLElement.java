// Stand-in for the parser's XMLElement: hands its work to an org.w3c.dom.Element.
package oracle.xml.parser.v2;

import org.w3c.dom.Element;

public class XMLElement extends XMLNode
{
  XMLElement(Element e) {
    super(e);
  }

  public String getTagName() {
    return ((Element)node).getTagName();
  }

  public void setAttribute(String name, String value) {
    ((Element)node).setAttribute(name, value);
  }

  public String getAttribute(String name) {
    Element e = (Element)node;
    // Absent gives null here, unlike DOM's empty string.
    return e.hasAttribute(name) ? e.getAttribute(name) : null;
  }
}
