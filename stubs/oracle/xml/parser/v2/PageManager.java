// Stand-in for the parser's PageManager: empty, as the stand-in DOM is never paged.
package oracle.xml.parser.v2;

public class PageManager
{
}
