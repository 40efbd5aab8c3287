// Stand-in for the data model's sequence: hands its work to an ArrayList.
package oracle.xml.xqxp.datamodel;

import java.util.ArrayList;

public class OXMLSequence
{
  private final ArrayList<OXMLItem> items = new ArrayList<>();

  public void appendItem(OXMLItem item) {
    items.add(item);
  }

  public int size() {
    return items.size();
  }

  public OXMLItem getItem(int i) {
    return items.get(i);
  }

  public void clear() {
    items.clear();
  }
}
