/*
 * Base of query-plan expressions: each holds its children in kids, evaluates to a sequence against
 * a QueryState, and writes itself and its children as elements of one shared document. Reading XML
 * back recreates each child by reflection from its tag name, then lets the child read its own
 * element. optimize rewrites the children before returning the node.
 */
package oracle.xquery.exec;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xquery.XQException;

/** An expression of the query plan. */
public abstract class Expr implements ConvertXML
{
  /**
   * All elements made by toXML belong to this one document, so a child's element can be appended
   * to its parent's.
   */
  private static final XMLDocument doc = new XMLDocument();
  protected Expr[] kids = new Expr[0];

  public Expr() {
  }

  public Expr(Expr kid) {
    kids = new Expr[] { kid };
  }

  public abstract OXMLSequence Evaluate(QueryState qs);

  protected static XMLDocument getDoc() {
    return doc;
  }

  protected void toXMLKids(XMLNode node) {
    for (Expr kid : kids)
      node.appendChild(kid.toXML());
  }

  // Each child element's tag names the class of its kid in this package.
  protected void fromXMLKids(XMLElement e) {
    XMLElement[] els = e.getChildElements();
    kids = new Expr[els.length];
    try {
      for (int i = 0; i < els.length; i++) {
        // A tag of Literal resolves to oracle.xquery.exec.Literal; a tag naming no class in this
        // package, or a class without a no-argument constructor, ends as an XQException.
        kids[i] = (Expr)Class.forName(Expr.class.getPackageName() + "." + els[i].getTagName())
            .getDeclaredConstructor().newInstance();
        kids[i].fromXML(els[i]);
      }
    } catch (ReflectiveOperationException ex) {
      throw new XQException(ex, "Expr:fromXMLKids");
    }
  }

  public Expr optimize(OptimizeContext opc) {
    for (int i = 0; i < kids.length; i++)
      kids[i] = kids[i].optimize(opc);
    return this;
  }
}
