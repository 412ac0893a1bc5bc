/*
 * Connects to a local Oracle instance with autocommit off and creates either of two known tables.
 * The "files" table uses CLOB for text. Errors are printed as messages to standard error.
 */
package com.examples;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class OracleDAO extends DAOBase {

    private final String DRIVER_oracle = "oracle.jdbc.OracleDriver";
    /**
     * Thin-driver URL built from host, port 1521 and the SCHEMA_oracle value.
     */
    private final String URL_oracle = "jdbc:oracle:thin:@%s:%d:%s";

    private final String URL_host = "localhost";
    private final int PORT_oracle = 1521;

    private final String SCHEMA_oracle = "...";

    private final String login = "...";
    private final String password = "...";

    private final String TABLE_blobs = "CREATE TABLE blobs( id    INT PRIMARY KEY, data  BLOB NULL)";
    private final String TABLE_files = "CREATE TABLE files( id    INT PRIMARY KEY, data  CLOB NULL)";

    /**
     * Connecting happens on construction; a failure leaves getConnection() returning null.
     */
    public OracleDAO() {
        super();
        createConnection();
    }

    @Override
    public void createConnection() {
        try {
            Class.forName(DRIVER_oracle).newInstance();
            Properties properties = new Properties();
            properties.setProperty("password", password);
            properties.setProperty("user", login);
            properties.setProperty("useUnicode", "true");
            properties.setProperty("characterEncoding", "utf8");

            String urlDB = String.format(URL_oracle, URL_host, PORT_oracle, SCHEMA_oracle);
            this.connection = DriverManager.getConnection(urlDB, properties);
            // Writes stay uncommitted until an explicit commit.
            this.connection.setAutoCommit(false);

        } catch (InstantiationException ex) {
            System.err.println(ex.getMessage());
        } catch (IllegalAccessException ex) {
            System.err.println(ex.getMessage());
        } catch (ClassNotFoundException ex) {
            System.err.println(ex.getMessage());
        } catch (SQLException e) {
            System.err.println(e.getMessage());
            this.connection = null;
        }
    }

    @Override
    public boolean createTable(String table) {
        // Name matching ignores case; unknown names return false with no SQL run.
        if (table.equalsIgnoreCase("blobs"))
            return execSQL(TABLE_blobs);
        else if (table.equalsIgnoreCase("files"))
            return execSQL(TABLE_files);
        return false;
    }

}
