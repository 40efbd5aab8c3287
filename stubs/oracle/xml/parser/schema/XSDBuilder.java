// Stand-in for the parser's XSDBuilder: hands its work to the JDK's W3C XML Schema SchemaFactory.
package oracle.xml.parser.schema;

import java.io.Reader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XSDBuilder
{
  private final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

  public XMLSchema build(Reader rd, String url) throws SAXException {
    return new XMLSchema(factory.newSchema(new StreamSource(rd, url)));
  }

  // Included and imported schemas are read through er.
  public void setEntityResolver(EntityResolver er) {
    factory.setResourceResolver((type, ns, publicId, systemId, baseURI) -> {
      try {
        InputSource is = er.resolveEntity(publicId, systemId);
        if (is == null)
          return null;
        // Only the resolved InputSource's character stream and system id are passed on, so a byte
        // stream it carries is dropped in this stub.
        LSInput in = ((DOMImplementationLS)DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .getDOMImplementation()).createLSInput();
        in.setCharacterStream(is.getCharacterStream());
        in.setSystemId(is.getSystemId());
        return in;
      } catch (Exception ex) {
        throw new IllegalStateException(ex);
      }
    });
  }
}
