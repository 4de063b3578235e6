package obvatia.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A writer of a text file (a log or an export of the server) in UTF-8, whatever the platform's own encoding.
 */
public class FileEncodingWriter extends FileWriter {

    public FileEncodingWriter(File file) throws IOException {
        this(file, false);
    }

    /**
     * @param append whether to write after what the file holds already
     */
    public FileEncodingWriter(File file, boolean append) throws IOException {
        super(file, StandardCharsets.UTF_8, append);
    }
}
