/*
 * Checks that constructing MainTest runs the whole Oracle round trip, by capturing everything it
 * prints and matching it against a fixed transcript. It then compares each source file byte for
 * byte with its copy. Expected sizes and text are read from the source files at run time, so the
 * transcript follows whatever files are in the working directory.
 */
package com.examples;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * The Oracle round trip as main runs it, on the Oracle server stand-in in stubs/.
 */
class MainTestTest {

    /**
     * Each pair is source then copy, both relative paths, so the copies must be written into the
     * working directory.
     */
    private final String[][] COPIES = { { "aircraft.jpg", "aircraft1.jpg" }, { "отчет.xlsx", "отчет1.xlsx" },
            { "текст.txt", "текст1.txt" } };

    @Test
    void oracleRoundTrip() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // UTF-8 here must match the decoding at the final comparison, or Cyrillic output would not
        // compare equal.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            new MainTest();
        } finally {
            System.setOut(out);
        }

        String text = Files.readString(Paths.get("текст.txt"));
        // Sizes are byte counts, but the CLOB length is text.length(), a count of UTF-16 chars:
        // "отчет" is 5 chars yet 10 bytes in UTF-8.
        String expected = """
                ----- TEST Oracle -----

                Connection to server

                Table <blobs> created
                Image inserted into table
                Image (size %d byte) uploaded
                XLSX inserted into table
                XLSX (size %d byte) uploaded
                Table <blobs> dropped

                Table <files> created
                File inserted into table
                File (size %d byte) uploaded

                CLOB data (length = %d) :
                %s
                Table <files> dropped
                """.formatted(Files.size(Paths.get("aircraft.jpg")), Files.size(Paths.get("отчет.xlsx")),
                Files.size(Paths.get("текст.txt")), text.length(), text);
        assertEquals(expected, printed.toString(StandardCharsets.UTF_8));
        for (String[] copy : COPIES)
            assertArrayEquals(Files.readAllBytes(Paths.get(copy[0])), Files.readAllBytes(Paths.get(copy[1])), copy[1]);
    }

}
