// Stand-in for the parser's DOMParser: hands its work to the JDK's DocumentBuilder and Validator.
package oracle.xml.parser.v2;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;

import oracle.xml.parser.schema.XMLSchema;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class DOMParser
{
  private XMLSchema schema;
  private int validationMode;
  private boolean preserveWhitespace = true;
  private XMLDocument doc;

  public void setXMLSchema(XMLSchema schema) {
    this.schema = schema;
  }

  /**
   * Only zero versus nonzero matters in this stub: any nonzero mode validates against the schema
   * given to setXMLSchema, and no DTD validation is done.
   */
  public void setValidationMode(int validationMode) {
    this.validationMode = validationMode;
  }

  // Nothing is paged, so no attribute changes the parse.
  public void setAttribute(String name, Object value) {
  }

  public void setPreserveWhitespace(boolean preserveWhitespace) {
    this.preserveWhitespace = preserveWhitespace;
  }

  public void parse(InputSource in) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document d = f.newDocumentBuilder().parse(in);
    // The validator throws on the first error.
    if (validationMode != 0)
      schema.getSchema().newValidator().validate(new DOMSource(d));
    if (!preserveWhitespace)
      dropWhitespace(d);
    doc = new XMLDocument(d);
  }

  private static void dropWhitespace(Node n) {
    for (Node k = n.getFirstChild(), next; k != null; k = next) {
      next = k.getNextSibling();
      if (k.getNodeType() == Node.TEXT_NODE && k.getNodeValue().isBlank())
        n.removeChild(k);
      else
        dropWhitespace(k);
    }
  }

  public XMLDocument getDocument() {
    return doc;
  }
}
