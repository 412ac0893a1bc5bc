/*
 * Stand-in for an Oracle database server, for the tests and the start only: no Oracle server can
 * be had on these machines. A JDBC driver that takes jdbc:oracle:thin:@host:port:SID URLs and
 * hands each connection on to an in-memory H2 database in Oracle mode, one database per SID, kept
 * while the JVM runs.
 */
package standin;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleServer implements Driver {

    private final String URL_prefix = "jdbc:oracle:thin:@";
    private final String URL_h2 = "jdbc:h2:mem:%s;MODE=Oracle;DB_CLOSE_DELAY=-1";

    static {
        try {
            DriverManager.registerDriver(new OracleServer());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String sid = url.substring(url.lastIndexOf(':') + 1);
        Properties login = new Properties();
        login.setProperty("user", info.getProperty("user"));
        login.setProperty("password", info.getProperty("password"));
        return new org.h2.Driver().connect(String.format(URL_h2, sid), login);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url.startsWith(URL_prefix);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

}
