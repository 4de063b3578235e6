package obvatia.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A writer of a text file in one encoding, UTF-8, whatever the platform's default is.
 */
public class FileEncodingWriter extends FileWriter {

    public FileEncodingWriter(File file) throws IOException {
        this(file, false);
    }

    public FileEncodingWriter(File file, boolean append) throws IOException {
        super(file, StandardCharsets.UTF_8, append);
    }

    public FileEncodingWriter(String fileName) throws IOException {
        this(new File(fileName), false);
    }

    public FileEncodingWriter(String fileName, boolean append) throws IOException {
        this(new File(fileName), append);
    }
}
