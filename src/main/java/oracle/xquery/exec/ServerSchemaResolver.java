/*
 * Resolves schema URLs for a schema builder by looking them up in the database's schema registry
 * over a JDBC connection, returning the schema text as a character stream with the URL kept as its
 * system id so that relative references resolve against it.
 */
package oracle.xquery.exec;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Reads the schemas registered in the database, by their URL. */
public class ServerSchemaResolver implements EntityResolver
{
  private Connection conn;

  public ServerSchemaResolver(Connection conn) {
    this.conn = conn;
  }

  // Null when no schema is registered under systemId.
  public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
    try (PreparedStatement st = conn.prepareStatement("select extract(schema, '/').getclobval()" +
        " from all_xml_schemas where schema_url = ?")) {
      st.setString(1, systemId);
      ResultSet rs = st.executeQuery();
      if (!rs.next())
        return null;
      InputSource is = new InputSource(rs.getClob(1).getCharacterStream());
      is.setSystemId(systemId);
      return is;
    } catch (SQLException ex) {
      // Wrapped so callers see the SAXException the EntityResolver interface declares.
      throw new SAXException(ex);
    }
  }
}
