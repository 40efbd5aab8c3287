/*
 * Holds per-evaluation settings (schema, lazy DOM) and caches: documents by URI, page managers by
 * name, a page manager pool, and a free list of sequences. Sequences given back through
 * returnSequence are cleared and handed out again by createSequence, so a caller must stop using a
 * sequence once it returns it.
 */
package oracle.xquery.exec;

import java.util.ArrayDeque;
import java.util.HashMap;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.v2.PageManager;
import oracle.xml.parser.v2.PageManagerPool;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xquery.XQMesg;

/** The state of one evaluation. */
public class QueryState
{
  private XMLSchema schema;
  private boolean lazyDom;
  /**
   * Keyed by the URI string exactly as given; a later put for the same key replaces the earlier
   * document.
   */
  private final HashMap<String, XMLDocument> documentHT = new HashMap<>();
  private final HashMap<String, PageManager> pgmHT = new HashMap<>();
  private final PageManagerPool pgmPool = new PageManagerPool();
  private final ArrayDeque<OXMLSequence> freeSeqs = new ArrayDeque<>();

  public XMLSchema getSchema() {
    return schema;
  }

  public void setSchema(XMLSchema schema) {
    this.schema = schema;
  }

  public boolean getLazyDom() {
    return lazyDom;
  }

  public void setLazyDom(boolean lazyDom) {
    this.lazyDom = lazyDom;
  }

  public XQMesg getMesg() {
    return XQMesg.getInstance();
  }

  public XMLDocument getDocument(String uri) {
    // Null when no document is cached under uri.
    return documentHT.get(uri);
  }

  public void addToDocumentHT(String uri, XMLDocument doc) {
    documentHT.put(uri, doc);
  }

  public void addToPgmHT(String name, PageManager pm) {
    pgmHT.put(name, pm);
  }

  public PageManagerPool getPageManagerPool() {
    return pgmPool;
  }

  public OXMLItem createItem() {
    return new OXMLItem();
  }

  public OXMLSequence createSequence() {
    OXMLSequence seq = freeSeqs.poll();
    // poll gives null when the free list is empty, and then a new sequence is made.
    return seq != null ? seq : new OXMLSequence();
  }

  public OXMLSequence createSequence(OXMLItem item) {
    OXMLSequence seq = createSequence();
    seq.appendItem(item);
    return seq;
  }

  public void returnSequence(OXMLSequence seq) {
    seq.clear();
    // push and poll both work at the head, so the most recently returned sequence is reused first.
    freeSeqs.push(seq);
  }
}
