/*
 * Connects to a fixed local MySQL database with autocommit off, creates either of two known
 * tables, and stores a text file's contents in a column. The inherited connection field is shared
 * by every method here. createTable and writeClob therefore depend on createConnection, which the
 * constructor calls, having set it.
 */
package com.examples;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

public class MySQLDAO extends DAOBase {

    private final String DRIVER_MySQL = "com.mysql.jdbc.Driver";
    private final String URL_mysql = "jdbc:mysql://%s:%d/%s";

    private final String URL_host = "localhost";
    private final int PORT_mysql = 3306;

    public final String DATABASE = "test";

    private final String login = "...";
    private final String password = "...";

    private final String TABLE_blobs = "CREATE TABLE blobs( id    INT PRIMARY KEY, data  BLOB NULL)";
    private final String TABLE_files = "CREATE TABLE files( id    INT PRIMARY KEY, data  TEXT NULL) ENGINE = INNODB CHARACTER SET utf8 COLLATE utf8_general_ci;";

    /**
     * Connecting happens on construction, so callers must check getConnection() for null.
     */
    public MySQLDAO() {
        super();
        createConnection();
    }

    @Override
    public void createConnection() {
        try {
            // Loads the driver by class name so DriverManager can find it.
            Class.forName(DRIVER_MySQL).newInstance();
            Properties properties = new Properties();
            properties.setProperty("password", password);
            properties.setProperty("user", login);
            // Ask the MySQL driver to exchange text as UTF-8.
            properties.setProperty("useUnicode", "true");
            properties.setProperty("characterEncoding", "utf8");

            String urlDB = String.format(URL_mysql, URL_host, PORT_mysql, DATABASE);
            this.connection = DriverManager.getConnection(urlDB, properties); 
            // With autocommit off, writes stay uncommitted until an explicit commit, as in
            // writeClob.
            this.connection.setAutoCommit(false);
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (SQLException e) {
            this.connection = null;
        }
    }

    /**
     * Only "blobs" and "files", in any letter case, are known; any other name returns false
     * without touching the database.
     */
    @Override
    public boolean createTable(String table) {
        if (table.equalsIgnoreCase("blobs"))
            return execSQL(TABLE_blobs);
        else if (table.equalsIgnoreCase("files"))
            return execSQL(TABLE_files);
        return false;
    }

    /**
     * Works in two steps: it inserts a row holding only the key, then updates that row's column
     * with the file streamed in. If the insert fails, the file is never opened and false is
     * returned. Table, column and key names are formatted into the SQL text; only the data and id
     * are bound as parameters.
     */
    @Override
    public boolean writeClob(String table, String field, String pk, int id, String fpath) {
        String sql = String.format("insert into %s(%s) values(%d)", table, pk, id);
        boolean result = execSQL(sql);
        if (result) {
            PreparedStatement ps = null;
            File file = new File(fpath);
            try (FileInputStream fis = new FileInputStream(file)) {
                sql = String.format("update %s set %s = ? where %s = ?", table, field, pk);
                ps = connection.prepareStatement(sql);
                // The file length is cast to int and gives the number of bytes the driver reads
                // from the stream.
                ps.setAsciiStream(1, fis, (int) file.length());
                ps.setInt(2, id);
                ps.executeUpdate();
                connection.commit(); // write CLOB data to DB
                ps.close();
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            } catch (SQLException e) {
                result = false;
                e.printStackTrace();
            } finally {
                // Closes the statement also when the update fails.
                if (ps != null)
                    try {
                        ps.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
            }
        }
        return result;
    }

}
