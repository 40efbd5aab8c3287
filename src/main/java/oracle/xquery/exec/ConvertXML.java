/*
 * Lets plan nodes round-trip through XML: toXML produces an element, and fromXML fills an instance
 * made with the no-argument constructor from that element.
 */
package oracle.xquery.exec;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

/** A plan node that is written to XML and read back from it. */
public interface ConvertXML
{
  XMLNode toXML();

  ConvertXML fromXML(XMLElement e);
}
