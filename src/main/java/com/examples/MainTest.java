/*
 * Runs a smoke test of database access through a DAO for each backend whose flag is set. Each run
 * opens a connection, creates a table, and writes a binary file and a text file into it. It then
 * reads each value back into a new file and drops the table. The constructor does all the work,
 * and main only builds the object and exits. Console messages come from shared format templates.
 */
package com.examples;

import java.io.IOException;
import java.sql.SQLException;

public class MainTest {

    /**
     * Backend switches read by the constructor; with these values only the Oracle run happens.
     */
    private boolean TEST_mysql = false;
    private boolean TEST_oracle = true;

    /**
     * Templates: %s takes a table name or a label, %d the byte count returned by a read, so
     * TEXT_tbl_upload with "Image" and 2048 prints "Image (size 2048 byte) uploaded".
     */
    private final String TEXT_tbl_create = "\nTable <%s> created";
    private final String TEXT_tbl_insert = "%s inserted into table";
    private final String TEXT_tbl_upload = "%s (size %d byte) uploaded";
    private final String TEXT_tbl_drop = "Table <%s> dropped";

    /**
     * All testing runs from here, Oracle before MySQL when both flags are set.
     */
    public MainTest() {
        if (this.TEST_oracle)
            testOracle();

        if (this.TEST_mysql)
            testMySQL();
    }

    /**
     * The dao has already tried to connect in its constructor, so a null connection only prints a
     * message. Each step waits on the one before it: a read runs only after its write returned
     * true, and a table is dropped only if it was created. Read failures are printed and do not
     * stop the drop.
     */
    private void testDAO(DAOBase dao, String caption) {
        String text;
        long fsize;
        if (dao.getConnection() != null) {
            System.out.println(caption);
            System.out.println("Connection to server");

            // --------- TEST BLOBS --------
            if (dao.createTable("blobs")) {
                text = String.format(TEXT_tbl_create, "blobs");
                System.out.println(text);
                // Source files are resolved against the working directory, and each read-back goes
                // to a second name so the source is not overwritten.
                if (dao.writeBlob("blobs", "data", "id", 1, "aircraft.jpg")) {
                    text = String.format(TEXT_tbl_insert, "Image");
                    System.out.println(text);
                    try {
                        fsize = dao.readBlobToFile("blobs", "data", "id", 1, "aircraft1.jpg");
                        text = String.format(TEXT_tbl_upload, "Image", fsize);
                        System.out.println(text);
                    } catch (IOException | SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                if (dao.writeBlob("blobs", "data", "id", 2, "отчет.xlsx")) {
                    text = String.format(TEXT_tbl_insert, "XLSX");
                    System.out.println(text);
                    try {
                        fsize = dao.readBlobToFile("blobs", "data", "id", 2, "отчет1.xlsx");
                        text = String.format(TEXT_tbl_upload, "XLSX", fsize);
                        System.out.println(text);
                    } catch (IOException | SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                if (dao.dropTable("blobs")) {
                    text = String.format(TEXT_tbl_drop, "blobs");
                    System.out.println(text);
                }
            }

            // --------- TEST CLOBS --------
            if (dao.createTable("files")) {
                text = String.format(TEXT_tbl_create, "files");
                System.out.println(text);
                if (dao.writeClob("files", "data", "id", 1, "текст.txt")) {
                    text = String.format(TEXT_tbl_insert, "File");
                    System.out.println(text);
                    try {
                        // Unlike readBlobToFile, this read takes no key column name.
                        fsize = dao.readClobToFile("files", "data", 1, "текст1.txt");
                        text = String.format(TEXT_tbl_upload, "File", fsize);
                        System.out.println(text);
                        // Reads the same record again as a string, to print its length and
                        // content.
                        String txt = dao.readClobData("files", "data", 1);
                        System.out.println("\nCLOB data (length = " + txt.length() + ") :\n" + txt);
                    } catch (IOException | SQLException ex) {
                        ex.printStackTrace();
                    }
                }
                if (dao.dropTable("files")) {
                    text = String.format(TEXT_tbl_drop, "files");
                    System.out.println(text);
                }
            }

            // Runs after both blocks, whether or not either table was created.
            dao.closeConnection();
        } else {
            System.out.println("Connection is NULL");
        }
    }

    private void testMySQL() {
        MySQLDAO dao = new MySQLDAO();
        testDAO(dao, "----- TEST MySQL -----\n");
    }

    private void testOracle() {
        OracleDAO dao = new OracleDAO();
        testDAO(dao, "----- TEST Oracle -----\n");
    }

    public static void main(String[] args) {
        new MainTest();
        // Exits with status 0 whatever happened, since failures are only printed.
        System.exit(0);
    }

}
