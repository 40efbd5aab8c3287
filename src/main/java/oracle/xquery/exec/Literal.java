/*
 * A leaf expression that evaluates to one item holding its string and round-trips that string
 * through a value attribute.
 */
package oracle.xquery.exec;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;

/** A string literal. */
public class Literal extends Expr
{
  private String value;

  public Literal(String value) {
    this.value = value;
  }

  public Literal() {
  }

  public OXMLSequence Evaluate(QueryState qs) {
    // A fresh item every evaluation, while the sequence may be one recycled by the QueryState.
    OXMLItem item = qs.createItem();
    item.setString(value);
    return qs.createSequence(item);
  }

  public XMLNode toXML() {
    XMLElement node = getDoc().createElement("Literal");
    node.setAttribute("value", value);
    return node;
  }

  public ConvertXML fromXML(XMLElement e) {
    value = e.getAttribute("value");
    return this;
  }
}
