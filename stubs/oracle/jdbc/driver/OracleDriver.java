// Stand-in for the database's server-side driver: its default connection reads the folder named by xdb.root.
package oracle.jdbc.driver;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.sql.rowset.serial.SerialClob;

public class OracleDriver
{
  public Connection defaultConnection() throws SQLException {
    String root = System.getProperty("xdb.root");
    if (root == null)
      throw new SQLException("xdb.root is not set");
    return (Connection)proxy(Connection.class, (p, m, a) ->
        m.getName().equals("prepareStatement") ? statement(root, (String)a[0]) : null);
  }

  private static Object proxy(Class<?> type, InvocationHandler h) {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, h);
  }

  // Told by its text; the parameter is a resource path or a schema URL.
  private static Object statement(String root, String sql) {
    String[] param = new String[1];
    return proxy(PreparedStatement.class, (p, m, a) -> {
      // Only the last setString value is kept, whatever its index, whereas a JDBC
      // PreparedStatement binds each parameter at its own index.
      if (m.getName().equals("setString"))
        param[0] = (String)a[1];
      return m.getName().equals("executeQuery") ? resultSet(rows(root, sql, param[0])) : null;
    });
  }

  private static ArrayList<Object[]> rows(String root, String sql, String path) throws Exception {
    ArrayList<Object[]> rows = new ArrayList<>();
    // A resource's schema is the resource at its path with .xsd added; a URL stands for its path.
    File f = new File(root, URI.create(sql.contains("SchemaElement") ? path + ".xsd" : path).getPath());
    if (sql.contains("under_path")) {
      File[] files = f.listFiles();
      for (File k : files == null ? new File[0] : files)
        rows.add(new Object[] { k.isFile() ? clob(k) : null, path + "/" + k.getName() });
    } else if (f.isFile())
      rows.add(new Object[] { clob(f) });
    return rows;
  }

  private static SerialClob clob(File f) throws Exception {
    return new SerialClob(Files.readString(f.toPath()).toCharArray());
  }

  private static Object resultSet(ArrayList<Object[]> rows) {
    int[] at = { -1 };
    return proxy(ResultSet.class, (p, m, a) -> {
      if (m.getName().equals("next"))
        return ++at[0] < rows.size();
      return m.getName().startsWith("get") ? rows.get(at[0])[(Integer)a[0] - 1] : null;
    });
  }
}
