/*
 * Unchecked, so evaluation code can throw it without declaring it; the constructors differ only in
 * how the message is joined and whether a cause is kept.
 */
package oracle.xquery;

/** An error raised while a query is evaluated. */
public class XQException extends RuntimeException
{
  public XQException(String mesg) {
    super(mesg);
  }

  public XQException(String mesg, String detail) {
    super(mesg + " " + detail);
  }

  public XQException(String mesg, Throwable cause) {
    super(mesg, cause);
  }

  public XQException(Exception ex, String where) {
    // With where set to Expr:fromXMLKids the message reads Expr:fromXMLKids: followed by the
    // cause's toString.
    super(where + ": " + ex, ex);
  }
}
