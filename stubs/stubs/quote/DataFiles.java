/*
 * Stand-in for the quote provider's servers (auth server and quote server): data file access.
 * Not part of the app. The data files are stubs/data/*.txt (UTF-8, one row a line, fields split by '|',
 * '#' starts a comment line).
 */
package stubs.quote;

import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Finds stubs/data and reads its files. */
final class DataFiles {

    private DataFiles() {
    }

    /**
     * The data folder: system property stub.data.dir, else stubs/data under the working directory (the
     * project root under Maven), else stubs/data above the folder the stub classes were loaded from.
     */
    static Path dir() throws IOException {
        String prop = System.getProperty("stub.data.dir");
        if (prop != null && !prop.isEmpty()) {
            return Paths.get(prop);
        }
        Path here = Paths.get("stubs", "data");
        if (Files.isDirectory(here)) {
            return here;
        }
        try {
            Path p = Paths.get(DataFiles.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; p != null; p = p.getParent()) {
                Path candidate = p.resolve("stubs").resolve("data");
                if (Files.isDirectory(candidate)) {
                    return candidate;
                }
            }
        } catch (URISyntaxException | SecurityException | NullPointerException e) {
            // fall through
        }
        throw new IOException("stubs/data not found (run from the project root or set -Dstub.data.dir)");
    }

    /** Rows of a '|'-separated file, each with at least minFields fields (trimmed). */
    static List<String[]> rows(Path file, int minFields) throws IOException {
        List<String[]> out = new ArrayList<>();
        int lineNo = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            String[] f = t.split("\\|", -1);
            if (f.length < minFields) {
                throw new IOException(file + ":" + lineNo + ": expected " + minFields + " fields");
            }
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim();
            }
            out.add(f);
        }
        return out;
    }

    static Properties properties(Path file) throws IOException {
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }
}
