/*
 * Command-line entry: leading arguments starting with - set the QueryState, then the next
 * arguments are the function name, the URI and an optional base, given to a Document expression
 * that is optimized, evaluated, and whose result nodes are printed.
 */
package oracle.xquery.exec;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import oracle.xml.parser.schema.XSDBuilder;
import oracle.xml.xqxp.datamodel.OXMLSequence;

/** The start: prints each node of doc or collection of a URI, one a line. */
public class Main
{
  public static void main(String[] args) throws Exception {
    QueryState qs = new QueryState();
    int i = 0;
    // Stops at the first argument not starting with -; -schema also consumes the following
    // argument as an XSD path, and other options are ignored.
    for (; args[i].startsWith("-"); i++) {
      if (args[i].equals("-lazy"))
        qs.setLazyDom(true);
      else if (args[i].equals("-schema")) {
        File xsd = new File(args[++i]);
        try (Reader rd = new FileReader(xsd)) {
          qs.setSchema(new XSDBuilder().build(rd, xsd.toURI().toString()));
        }
      }
    }
    // For args doc a.xml file:/d/ the Document gets name doc, base file:/d/ and Literal a.xml;
    // with only two positional args the base is null.
    Expr e = new Document(args[i], i + 2 < args.length ? args[i + 2] : null, new Literal(args[i + 1]));
    OXMLSequence seq = e.optimize(new OptimizeContext()).Evaluate(qs);
    for (int j = 0; j < seq.size(); j++) {
      seq.getItem(j).getNode().print(System.out);
      System.out.println();
    }
  }
}
