// Stand-in for the parser's XMLDocument: hands its work to an org.w3c.dom.Document.
package oracle.xml.parser.v2;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

public class XMLDocument extends XMLNode
{
  public XMLDocument() {
    this(empty());
  }

  XMLDocument(Document d) {
    super(d);
  }

  private static Document empty() {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException ex) {
      throw new IllegalStateException(ex);
    }
  }

  public XMLElement createElement(String name) {
    return new XMLElement(((Document)node).createElement(name));
  }
}
