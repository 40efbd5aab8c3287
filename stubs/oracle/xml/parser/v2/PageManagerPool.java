// Stand-in for the parser's PageManagerPool: hands out a new PageManager for each name.
package oracle.xml.parser.v2;

public class PageManagerPool
{
  public PageManager getPageManager(String name) {
    return new PageManager();
  }
}
