/*
 * Enforces at-most-one and exactly-one item counts, raising the XPTY0004 message otherwise.
 */
package oracle.xquery.exec;

import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xquery.XQException;
import oracle.xquery.XQMesg;

/** Checks on the cardinality of sequences. */
public class XQueryUtils
{
  public static OXMLItem getEmptyOrSingleItem(OXMLSequence seq) {
    // Empty gives null, one item gives that item, and two or more throw XPTY0004 through
    // getSingleItem.
    return seq.size() == 0 ? null : getSingleItem(seq);
  }

  public static OXMLItem getSingleItem(OXMLSequence seq) {
    if (seq.size() != 1)
      throw new XQException(XQMesg.getInstance().getMessage0("XPTY0004"));
    return seq.getItem(0);
  }
}
