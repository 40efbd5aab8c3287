/*
 * A mutable flag carried through optimize; it starts true and an expression can turn it off.
 */
package oracle.xquery.exec;

/** What the optimizer reads; xqPushdown lets it send the query to SQL. */
public class OptimizeContext
{
  private boolean xqPushdown = true;

  public void setXqPushdown(boolean xqPushdown) {
    this.xqPushdown = xqPushdown;
  }

  public boolean getXqPushdown() {
    return xqPushdown;
  }
}
