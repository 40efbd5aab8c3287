// Stand-in for the data model's item: a string or an XMLNode.
package oracle.xml.xqxp.datamodel;

import oracle.xml.parser.v2.XMLNode;

public class OXMLItem
{
  private String str;
  private XMLNode node;

  public void setString(String str) {
    this.str = str;
  }

  public void setNode(XMLNode node) {
    this.node = node;
  }

  public XMLNode getNode() {
    return node;
  }

  public String getString() {
    return node != null ? node.getTextContent() : str;
  }

  public OXMLSequence atomize() {
    OXMLItem item = new OXMLItem();
    item.setString(getString());
    OXMLSequence seq = new OXMLSequence();
    seq.appendItem(item);
    return seq;
  }
}
