/*
 * Runs MySQLDAO through a BLOB and a CLOB round trip, with a fresh connection per test that is
 * always closed afterwards. The files are read back into a JUnit temporary directory and checked
 * by size and content. A second test checks that bad input is reported as false rather than
 * thrown.
 */
package com.examples;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MySQLDAO against the local MariaDB server, called as MainTest calls it.
 */
class MySQLDAOTest {

    private final Path image = Paths.get("aircraft.jpg");
    private final Path text = Paths.get("текст.txt");

    private MySQLDAO dao;

    @BeforeEach
    void connect() {
        // No createConnection call follows, so the constructor must already have opened the
        // connection.
        dao = new MySQLDAO();
        assertNotNull(dao.getConnection());
        // A run that failed half way may have left its tables behind.
        dao.execSQL("DROP TABLE IF EXISTS blobs, files");
    }

    @AfterEach
    void close() {
        dao.closeConnection();
    }

    @Test
    void roundTrip(@TempDir Path dir) throws Exception {
        Path imageCopy = dir.resolve("aircraft1.jpg");
        assertTrue(dao.createTable("blobs"));
        assertTrue(dao.writeBlob("blobs", "data", "id", 1, image.toString()));
        // Files.copy returns the bytes written, so this equals the source size only if the whole
        // BLOB came back.
        assertEquals(Files.size(image), dao.readBlobToFile("blobs", "data", "id", 1, imageCopy.toString()));
        assertArrayEquals(Files.readAllBytes(image), Files.readAllBytes(imageCopy));
        assertTrue(dao.dropTable("blobs"));

        Path textCopy = dir.resolve("текст1.txt");
        assertTrue(dao.createTable("files"));
        assertTrue(dao.writeClob("files", "data", "id", 1, text.toString()));
        // readClobToFile measures the file it wrote as UTF-8, so it matches the source's byte size
        // only when the source is UTF-8 and no character was lost.
        assertEquals(Files.size(text), dao.readClobToFile("files", "data", 1, textCopy.toString()));
        assertEquals(Files.readString(text), Files.readString(textCopy));
        // readClobData always selects by column "id", so this works only because writeClob was
        // also given "id".
        assertEquals(Files.readString(text), dao.readClobData("files", "data", 1));
        assertTrue(dao.dropTable("files"));
    }

    @Test
    void unknownTableAndMissingFilesFail() {
        assertFalse(dao.createTable("unknown"));
        assertTrue(dao.createTable("files"));
        // The file is opened before the statement is prepared, so no insert runs and the column
        // type of "files" does not matter.
        assertFalse(dao.writeBlob("files", "data", "id", 1, "missing.jpg"));
        assertFalse(dao.writeClob("files", "data", "id", 2, "missing.txt"));
        assertTrue(dao.dropTable("files"));
    }

}
