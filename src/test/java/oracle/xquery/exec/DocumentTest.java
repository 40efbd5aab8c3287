/*
 * JUnit 4 tests of the Document expression over small files in a temporary folder: fn:doc and
 * fn:collection on paths and URIs, error codes for bad arguments, schema validation with and
 * without lazy DOM, the plan's XML round trip and SQL text, and reading from the database
 * repository. JUnit makes a new instance per test, so each test starts with a fresh QueryState.
 * Helpers evaluate a Document over a Literal URI and check that a failure's message carries an
 * expected code.
 */
package oracle.xquery.exec;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import oracle.xml.parser.schema.XSDBuilder;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xquery.XQException;
import oracle.xquery.parser.XQXGen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DocumentTest
{
  static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
      + "<xs:element name='a' type='xs:int'/></xs:schema>";

  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  QueryState qs = new QueryState();

  String write(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    // Creates subfolders named in the path, such as d for d/a.xml.
    f.getParentFile().mkdirs();
    Files.writeString(f.toPath(), text);
    return f.getPath();
  }

  OXMLSequence eval(String f, String base, String uri) {
    return new Document(f, base, new Literal(uri)).Evaluate(qs);
  }

  String string(String f, String base, String uri) {
    // The first item's string; for a document node the stub gives its root element's text.
    return eval(f, base, uri).getItem(0).getString();
  }

  void fails(String code, String f, String uri) {
    XQException ex = assertThrows(XQException.class, () -> eval(f, null, uri));
    // Passing the message as assertion text shows the actual message when the code is missing.
    assertTrue(ex.getMessage(), ex.getMessage().contains(code));
  }

  @Test public void doc() throws Exception {
    String a = write("d/a.xml", "<a> <b>x</b> </a>");
    assertEquals("x", string("doc", null, a));
    // Two evaluations of one URI give the identical node, so the document is cached in the
    // QueryState rather than parsed again.
    assertSame(eval("doc", null, a).getItem(0).getNode(), eval("doc", null, a).getItem(0).getNode());
    // A relative URI is resolved against the base: the folder URI plus d/ and a.xml names the file
    // written above.
    assertEquals("x", string("doc", tmp.getRoot().toURI() + "d/", "a.xml"));
  }

  @Test public void docMistakes() throws Exception {
    String dir = tmp.newFolder("e").getPath();
    Expr empty = new Document("collection", null, new Literal(dir));
    // An argument that evaluates to the empty sequence, here the collection of an empty folder,
    // gives an empty result.
    assertEquals(0, new Document("doc", null, empty).Evaluate(qs).size());
    fails("XQE-0231", "doc", "");
    // An http URI yields an empty sequence here, with no error.
    assertEquals(0, eval("doc", null, "http://example.com/a.xml").size());
    // A missing file fails with FODC0002 followed by XQE-0508, while a folder given to doc fails
    // with XQE-0509.
    fails("FODC0002: Error retrieving resource. XQE-0508", "doc", dir + "/none.xml");
    fails("XQE-0509", "doc", dir);
  }

  @Test public void collection() throws Exception {
    String a = write("c/a.xml", "<a/>");
    write("c/b.xml", "<b/>");
    tmp.newFolder("c", "sub");
    String dir = new File(a).getParent();
    // Only the two files count; the sub folder is not an item.
    assertEquals(2, eval("collection", null, dir).size());
    fails("FODC0004: Invalid argument to fn:collection. XQE-0508", "collection", dir + "/none");
    // A plain file given to collection fails with XQE-0510.
    fails("XQE-0510", "collection", a);
  }

  @Test public void schema() throws Exception {
    qs.setSchema(new XSDBuilder().build(new StringReader(XSD), null));
    assertEquals("1", string("doc", null, write("v.xml", "<a>1</a>")));
    // cvc- starts the JDK validator's messages, and x is not an int, so this document must fail
    // validation.
    fails("cvc-", "doc", write("i.xml", "<a>x</a>"));
    qs.setLazyDom(true);
    // With lazy DOM on, a valid document still loads and gives its text.
    assertEquals("2", string("doc", null, write("l.xml", "<a>2</a>")));
  }

  @Test public void plan() throws Exception {
    write("a.xml", "<a>x</a>");
    Document d = new Document("doc", tmp.getRoot().toURI().toString(), new Literal("a.xml"));
    // The plan goes to XML and into a fresh Document, then is evaluated, so name, base and the
    // Literal child must all survive the round trip.
    Expr back = (Expr)new Document().fromXML((XMLElement)d.toXML());
    assertEquals("x", back.Evaluate(qs).getItem(0).getString());
    XQXGen g = new XQXGen();
    d.toSql(g);
    // Only the function element is written, with nothing for its argument.
    assertEquals("<function name=\"document\"></function>", g.toString());
    OptimizeContext opc = new OptimizeContext();
    d.optimize(opc);
    // Optimizing a Document turns pushdown off.
    assertFalse(opc.getXqPushdown());
  }

  @Test public void repository() throws Exception {
    write("r/d/a.xml", "<a>x</a>");
    write("r/c/a.xml", "<a>x</a>");
    // The schema for c/a.xml swaps its element declaration for an include of an http URL, which
    // must be read from r/s/b.xsd because the stub driver maps a URL to its path under xdb.root.
    write("r/c/a.xml.xsd", XSD.replaceFirst("<xs:el.*>",
        "<xs:include schemaLocation='http://example.com/s/b.xsd'/></xs:schema>"));
    write("r/s/b.xsd", XSD);
    String vm = System.getProperty("java.vm.name");
    System.setProperty("xdb.root", tmp.getRoot() + "/r");
    // xdb.root points the stub driver at the r folder, and this VM name makes the URIs go to the
    // repository instead of the file system.
    System.setProperty("java.vm.name", "JServer VM");
    try {
      assertEquals("x", string("doc", null, "/d/a.xml"));
      assertEquals(0, eval("doc", null, "/d/none.xml").size());
      // Collection /c validates a.xml against the included schema, where x is not an int, so
      // validation fails.
      fails("cvc-datatype", "collection", "/c");
    } finally {
      // Restored in finally so later tests see the real VM and no repository root.
      System.setProperty("java.vm.name", vm);
      System.clearProperty("xdb.root");
    }
  }
}
