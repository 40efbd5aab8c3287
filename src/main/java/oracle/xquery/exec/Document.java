/*
 * Evaluates the XQuery doc and collection functions, chosen by funcName, turning the argument
 * string into parsed XMLDocument nodes. Evaluate resolves the string against baseuri and reads
 * from the XML DB repository over JDBC when the constructor got a default connection inside the
 * database JVM; otherwise it reads from the local file system. Each source is parsed by
 * getDocument, with schema validation when a schema is available and paged partial DOM when lazy
 * DOM is on. The two statement fields are shared by the repository helpers and are closed and
 * reset at the end of every Evaluate. The class also writes itself to and reads itself from an XML
 * form and emits a function element for SQL generation.
 */
package oracle.xquery.exec;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.jdbc.driver.OracleDriver;
import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDBuilder;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.PageManager;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xquery.ThreadSerialNum;
import oracle.xquery.XQException;
import oracle.xquery.XQMesg;
import oracle.xquery.parser.XQXGen;

import org.xml.sax.InputSource;

public class Document extends Expr
{
  /**
   * Evaluate handles only "doc" and "collection"; any other value gets through the argument checks
   * and then returns null.
   */
  private String funcName;
  /**
   * Non-null only when running in JServer VM and the default connection succeeded; its presence
   * sends both functions to the repository instead of the file system.
   */
  private Connection dconn;
  /**
   * Used by getXDBDocument and the collection branch; stmt2 is used by getXDBSchema. Evaluate's
   * finally closes and nulls both, so every evaluation prepares them again.
   */
  private PreparedStatement stmt = null;
  private PreparedStatement stmt2 = null;
  private String baseuri;

  /**
   * baseuri is written only when set, and fromXML overwrites the field only when the attribute
   * comes back non-null.
   */
  public XMLNode toXML() {
    XMLElement node = (XMLElement)getDoc().createElement("Document");
    node.setAttribute("functionName", funcName);
    if (baseuri != null)
      node.setAttribute("baseuri", baseuri);
    toXMLKids(node);
    return node;
  }

  public ConvertXML fromXML(XMLElement e) {
    funcName = e.getAttribute("functionName");
    String bs = e.getAttribute("baseuri");
    if ( bs != null)
      baseuri = bs;
    fromXMLKids(e);
    return this;
  }

  /**
   * Emits the same empty function element whatever funcName is, and writes no child for the
   * argument.
   */
  public void toSql(XQXGen g) {
    g.startElement("function", XQXGen.createAttrs("name", "document"));
    g.endElement("function");
  }

  public Document(String f, String baseuri, Expr argExpr) 
  {
    super(argExpr);
    funcName = f;
    this.baseuri = baseuri;
    // inside the database JVM, documents are read from the XML DB repository
    if (System.getProperty("java.vm.name").equals("JServer VM")) {
      // A failed connection is swallowed, leaving dconn null so Evaluate reads files instead.
      try {
        dconn = new OracleDriver().defaultConnection();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Looks up the resource whose path equals id and parses its CLOB content. Returns null when no
   * row matches, which Evaluate turns into an empty sequence without caching.
   */
  private XMLDocument getXDBDocument(String id, XMLSchema sch, PageManager pm) throws Exception
  {
    stmt = dconn.prepareStatement("select SYS_XQGETCONTENT(res).getclobval() " +
        " from resource_view e where equals_path(res,?) = 1");
    stmt.setString(1, id);
    ResultSet rs = stmt.executeQuery();
    if (rs.next())
    {
      Clob clob = rs.getClob(1);
      Reader rd = clob.getCharacterStream();

      InputSource inputSource = new InputSource(rd);
      inputSource.setSystemId(id);

      return getDocument(inputSource, sch, true, pm);
    }
    return null;
  }
  
  /**
   * Finds the registered schema whose URL starts the resource's SchemaElement value and builds it,
   * resolving referenced schemas through the same connection. Any failure yields null, so the
   * member is parsed without validation.
   */
  private XMLSchema getXDBSchema(String schUrl) throws Exception {
    XMLSchema sch = null;
    try {
    // Called once per collection member, so the previous statement is closed before preparing a
    // new one.
    if (stmt2 != null)
      stmt2.close();
    stmt2 = dconn.prepareStatement("select extract(schema, '/').getclobval()" +
        " from all_xml_schemas s, resource_view e" +
        " where instr(extractvalue(res, '/Resource/SchemaElement'), s.schema_url) = 1" +
        " and equals_path(e.res, ?) = 1");
    stmt2.setString(1, schUrl);
    ResultSet rs2 = stmt2.executeQuery();
    Reader rd = null;
    if (rs2.next()) {
      Clob clob = rs2.getClob(1);
      // An empty CLOB leaves rd null and the method returns null.
      if (clob.length() != 0) {
        rd = clob.getCharacterStream();
      }
    }

    if (rd != null) {
      XSDBuilder sb = new XSDBuilder();
      sb.setEntityResolver(new ServerSchemaResolver(dconn));
      sch = sb.build(rd, null);
    }
    } catch (Exception ex) {
    }
    return sch;
  }

  public Document()
  {
  }
  
  public Expr optimize(OptimizeContext opc) {
    // Turns off pushdown in the context before the usual child optimisation.
    if (opc != null)
      opc.setXqPushdown(false);
    return super.optimize(opc);
  }
  
  /*
   * Evaluate the document function
   */
  public OXMLSequence Evaluate(QueryState qs)
  {
    OXMLSequence docs = null;
    try {

      OXMLSequence baseSeq = kids[0].Evaluate(qs);
      OXMLItem baseItem = XQueryUtils.getEmptyOrSingleItem(baseSeq);
      // An empty argument raises an error for collection but gives an empty result for doc.
      if (baseItem == null) {
        if (funcName.equals("collection"))
          throw new XQException(qs.getMesg().getMessage0("FODC0002"));
        else
          return qs.createSequence();
      }

      OXMLSequence atomBaseSeq = baseItem.atomize();

      String ds = XQueryUtils.getSingleItem(atomBaseSeq).getString();

      qs.returnSequence(baseSeq);
      qs.returnSequence(atomBaseSeq);

      if (ds == null || ds.length() == 0) {
        throw new XQException(qs.getMesg().getMessage1
            ("XQE-0231", funcName));
      }

      URI du = resolveURI(ds);
      String scheme = du.getScheme();
      if (scheme != null && !scheme.equals("file"))
        return qs.createSequence();
      ds = du.toString();

      File file = scheme==null ? new File(ds) : new File(du);
      if (funcName.equals("doc"))  {
        XMLDocument doc = null;
        // Documents are cached by the resolved string, so a second doc call with the same URI
        // returns the same node without parsing again.
        if (( doc = qs.getDocument(ds)) == null) {
          PageManager pm = null;
          String pgman = null;
          if (qs.getLazyDom()) {
            int slInd = ds.lastIndexOf(System.getProperty("file.separator"));
            // The page manager name is the last path segment plus the next serial number, e.g.
            // /d/a.xml with separator / and serial 7 gives a.xml7.
            pgman = ds.substring(slInd + 1) + ThreadSerialNum.getNextNum();
            pm = qs.getPageManagerPool().getPageManager(pgman);
          }
          if (dconn != null) {
            doc = getXDBDocument(ds, qs.getSchema(), pm);
          } else {
            if (!file.exists())
              throw new XQException(qs.getMesg().getMessage0("FODC0002"),
                  qs.getMesg().getMessage1("XQE-0508", ds));
            if (!file.isFile())
              throw new XQException(qs.getMesg().getMessage0("FODC0002"),
                  qs.getMesg().getMessage1("XQE-0509", ds));

            try (FileInputStream fis = new FileInputStream(file)) {
            InputSource inputSource = new InputSource(fis);
            inputSource.setSystemId(file.getAbsolutePath());
            
            doc = getDocument(inputSource, qs.getSchema(), false, pm);
            }
          }
          if (doc == null)
            return qs.createSequence();
          qs.addToDocumentHT(ds, doc);
          // The page manager is registered only after parsing succeeded and the document was
          // cached.
          if (pm != null)
            qs.addToPgmHT(pgman, pm);
        }
        OXMLItem item = qs.createItem();
        item.setNode(doc);
        docs = qs.createSequence(item);
      } else if (funcName.equals("collection")) {
        docs = qs.createSequence();

        if (dconn != null) {

          // The depth argument 1 is passed to under_path, with the collection path bound as the
          // parameter.
          if (stmt == null)
            stmt = dconn.prepareStatement("select SYS_XQGETCONTENT(res).getclobval(), " +
                " any_path " +
                " from resource_view e where under_path(res, 1, ?) = 1");
          stmt.setString(1, ds);
          ResultSet rs = stmt.executeQuery();
          int ii = 0;
          while (rs.next())
          {
            Clob clob = rs.getClob(1);
            // Rows with a null or empty CLOB are skipped, and ii counts only parsed members, so
            // page manager names stay consecutive.
            if (clob != null && clob.length() != 0)
            {
              Reader rd = clob.getCharacterStream();
              
              String path = rs.getString(2);
              XMLSchema sch = qs.getSchema();
              // A per-resource schema is looked up only when the query state supplies none.
              if (sch == null && path != null && path.length() > 0)
                sch = getXDBSchema(path);

              PageManager pm=null;
              if (qs.getLazyDom()) {
                int slInd = ds.lastIndexOf(System.getProperty("file.separator"));
                // For ds /c and the first member this gives c_file0 followed by the serial number.
                String pgman = ds.substring(slInd + 1) + "_file" + ii + ThreadSerialNum.getNextNum();
                pm = qs.getPageManagerPool().getPageManager(pgman);
                qs.addToPgmHT(pgman, pm);
              }

              InputSource inputSource = new InputSource(rd);
              inputSource.setSystemId(path);

              XMLDocument doc = getDocument(inputSource, sch, true, pm);

              OXMLItem item = qs.createItem();
              item.setNode(doc);
              ii = ii+1;
              docs.appendItem(item);
            }
          }
        }
        else {
          if (!file.exists())
            throw new XQException(qs.getMesg().getMessage0("FODC0004"),
                qs.getMesg().getMessage1("XQE-0508", ds));
          if (!file.isDirectory())
            throw new XQException(qs.getMesg().getMessage0("FODC0004"),
                qs.getMesg().getMessage1("XQE-0510", ds));

          // Subdirectories are left out and the listing is not recursive; File.listFiles gives no
          // ordering guarantee.
          File[] files = file.listFiles(new FileOnlyFilter());

          for (int i = 0; i < files.length; i++) {
            try (FileInputStream fis = new FileInputStream(files[i])) {
            PageManager pm=null;
            if (qs.getLazyDom()) {
              int slInd = ds.lastIndexOf(System.getProperty("file.separator"));
              String pgman = ds.substring(slInd + 1) + "_file" + i + ThreadSerialNum.getNextNum();
              pm = qs.getPageManagerPool().getPageManager(pgman);
              qs.addToPgmHT(pgman, pm);
            }
            InputSource inputSource = new InputSource(fis);
            inputSource.setSystemId(files[i].getAbsolutePath());

            XMLDocument doc = getDocument(inputSource, qs.getSchema(), false, pm);

            OXMLItem item = qs.createItem();
            item.setNode(doc);
            docs.appendItem(item);
            }
          }
        }
      }

    } catch (XQException de) {
      // XQExceptions pass through unchanged; only other exceptions are printed and wrapped.
      throw de;
    }

    catch (Exception ex) {
      ex.printStackTrace();
      throw new XQException(ex, "Document:Evaluate");
    } finally {
      // Runs on success and on failure; errors while closing are ignored so they cannot hide the
      // result or the original exception.
      try {
        if (stmt!=null)
          stmt.close();
        if (stmt2!=null)
          stmt2.close();
        stmt = null;
        stmt2 = null;
      } catch (Exception ex) {}
    }
    return docs;
  }

  /*
   * Parse and validate the source by schema
   */
  private XMLDocument getDocument(InputSource inputSource, XMLSchema sch, boolean fromDatabase,
                     PageManager pm) throws Exception
  {
    // With a schema, parsing validates in mode 3 and keeps schema information on the nodes;
    // ignorable whitespace is dropped in every case. A page manager switches the parser to partial
    // DOM paged through it.
    DOMParser parser = new DOMParser();
    if (sch != null)
    {
      parser.setXMLSchema(sch);
      parser.setValidationMode(3);
      parser.setAttribute("oracle.xml.parser.DOMParser.SchemaPSVI", Boolean.TRUE);
    }
    parser.setPreserveWhitespace(false);
    
    if (pm != null) {
      parser.setAttribute("oracle.xml.parser.DOMParser.PartialDOM", Boolean.TRUE);
      parser.setAttribute("oracle.xml.parser.DOMParser.PageManager", pm);
    }
    
    parser.parse(inputSource);
    return parser.getDocument();
  }

  /*
   * a customized file filter
   */
  class FileOnlyFilter implements FileFilter {
    public boolean accept(File file){
      // Accepts only regular files, so directories in a collection folder are skipped.
      if (file.isFile())
        return true;
      else
        return false;
    }
  }
  
  /**
   * Returns the argument as a URI when there is no base or it is already absolute; a syntax error
   * raises FODC0002 for doc and FODC0004 for collection.
   */
  private URI resolveURI(String ds) {
    try {
    URI du = new URI(ds);
    if (baseuri == null)
      return du;
    if (du.isAbsolute())
      return du;
    // Resolving a.xml against base file:/d/ gives file:/d/a.xml.
    return (new URI(baseuri)).resolve(du);
    } catch (URISyntaxException e) {
      String en = funcName.equals("doc") ? "FODC0002" : "FODC0004";
      throw new XQException(XQMesg.getInstance().getMessage0(en),
                              e);
    }
  }
}
