/*
 * Stand-in for the quote provider's servers (auth server and quote server): text bodies.
 * Not part of the app. Format of PROTOCOL.md section 0: "Ty=<type>" then key=value pairs separated by
 * \u0001; item groups separated by \u0002; UTF-8; no terminator.
 */
package stubs.quote;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Builds and reads the key/value text bodies. */
final class TextBody {

    static final char PAIR = '\u0001';
    static final char GROUP = '\u0002';

    final Map<String, String> page = new LinkedHashMap<>();
    final List<Map<String, String>> items = new ArrayList<>();

    TextBody(String type) {
        page.put("Ty", type);
    }

    private TextBody() {
    }

    TextBody put(String key, Object value) {
        page.put(key, clean(value));
        return this;
    }

    /** Starts a new item group; the pairs of the returned map follow in insertion order. */
    Map<String, String> item() {
        Map<String, String> m = new LinkedHashMap<>();
        items.add(m);
        return m;
    }

    TextBody item(Object... keysAndValues) {
        Map<String, String> m = item();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put(String.valueOf(keysAndValues[i]), clean(keysAndValues[i + 1]));
        }
        return this;
    }

    private static String clean(Object value) {
        return value == null ? "" : String.valueOf(value).replace(PAIR, ' ').replace(GROUP, ' ');
    }

    String get(String key) {
        String v = page.get(key);
        return v == null ? "" : v;
    }

    int getInt(String key, int fallback) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    byte[] toBytes() {
        StringBuilder sb = new StringBuilder();
        append(sb, page);
        for (Map<String, String> m : items) {
            sb.append(GROUP);
            append(sb, m);
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void append(StringBuilder sb, Map<String, String> m) {
        boolean first = true;
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (!first) {
                sb.append(PAIR);
            }
            first = false;
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
    }

    static TextBody parse(byte[] body) {
        TextBody t = new TextBody();
        String text = new String(body, StandardCharsets.UTF_8);
        String[] groups = text.split(String.valueOf(GROUP), -1);
        for (int g = 0; g < groups.length; g++) {
            Map<String, String> m = g == 0 ? t.page : t.item();
            for (String pair : groups[g].split(String.valueOf(PAIR), -1)) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    m.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
                }
            }
        }
        return t;
    }
}
