// Stand-in for the parser's XMLNode: wraps an org.w3c.dom.Node.
package oracle.xml.parser.v2;

import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLNode
{
  protected final Node node;

  XMLNode(Node node) {
    this.node = node;
  }

  public void appendChild(XMLNode kid) {
    node.appendChild(kid.node);
  }

  public XMLElement[] getChildElements() {
    ArrayList<XMLElement> els = new ArrayList<>();
    for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        els.add(new XMLElement((Element)n));
    return els.toArray(new XMLElement[0]);
  }

  // A document's string value is its root element's.
  public String getTextContent() {
    // In DOM a Document's getTextContent gives null, so this stub answers differently from the
    // library for a document node.
    return (node instanceof Document ? ((Document)node).getDocumentElement() : node).getTextContent();
  }

  public void print(OutputStream out) throws TransformerException {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    t.transform(new DOMSource(node), new StreamResult(out));
  }
}
