package com.examples;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Common part of the database variants: each subclass opens the connection and creates its own
 * tables, the BLOB and CLOB round trips run here. Connections run with autocommit off, so every
 * write commits itself.
 */
public abstract class DAOBase {

    private final String SQL_drop = "DROP TABLE %s";
    private final String SQL_insert = "insert into %s(%s, %s) values(?, ?)";
    private final String SQL_select = "select %s from %s where %s = ?";

    protected Connection connection;

    public abstract void createConnection();

    public abstract boolean createTable(String table);

    public Connection getConnection() {
        return connection;
    }

    public void closeConnection() {
        try {
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean execSQL(String sql) {
        boolean result = true;
        try {
            Statement statement = connection.createStatement();
            statement.execute(sql);
            statement.close();
        } catch (SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public boolean dropTable(String table) {
        return execSQL(String.format(SQL_drop, table));
    }

    public boolean writeBlob(String table, String field, String pk, int id, String fpath) {
        return insertFile(table, field, pk, id, fpath, false);
    }

    /**
     * Reads the file as UTF-8 text and stores it as characters.
     */
    public boolean writeClob(String table, String field, String pk, int id, String fpath) {
        return insertFile(table, field, pk, id, fpath, true);
    }

    /**
     * Inserts the row pk = id with the file in the data column, as bytes or as UTF-8 text.
     */
    private boolean insertFile(String table, String field, String pk, int id, String fpath, boolean text) {
        boolean result = true;
        String sql = String.format(SQL_insert, table, pk, field);
        try (FileInputStream fis = new FileInputStream(fpath);
                PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setInt(1, id);
            if (text)
                ps.setCharacterStream(2, new InputStreamReader(fis, StandardCharsets.UTF_8));
            else
                ps.setBinaryStream(2, fis);
            ps.executeUpdate();
            connection.commit();
        } catch (IOException | SQLException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the BLOB of the row pk = id to fpath and returns its size in bytes.
     */
    public long readBlobToFile(String table, String field, String pk, int id, String fpath)
            throws IOException, SQLException {
        ResultSet rs = selectRow(table, field, pk, id);
        long size = Files.copy(rs.getBinaryStream(1), Paths.get(fpath), StandardCopyOption.REPLACE_EXISTING);
        rs.getStatement().close();
        return size;
    }

    /**
     * Writes the CLOB of the row id to fpath as UTF-8 and returns the file's size in bytes.
     */
    public long readClobToFile(String table, String field, int id, String fpath) throws IOException, SQLException {
        Path path = Files.writeString(Paths.get(fpath), readClobData(table, field, id), StandardCharsets.UTF_8);
        return Files.size(path);
    }

    public String readClobData(String table, String field, int id) throws SQLException {
        ResultSet rs = selectRow(table, field, "id", id);
        String data = rs.getString(1);
        rs.getStatement().close();
        return data;
    }

    /**
     * Selects the field of the row pk = id; a missing row fails on the first read of the result.
     */
    private ResultSet selectRow(String table, String field, String pk, int id) throws SQLException {
        String sql = String.format(SQL_select, field, table, pk);
        PreparedStatement ps = connection.prepareStatement(sql);
        ps.setInt(1, id);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs;
    }

}
