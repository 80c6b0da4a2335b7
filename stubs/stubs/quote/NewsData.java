/*
 * Stand-in for the quote provider's quote server: news. Not part of the app.
 * Reads stubs/data/news.txt and answers news requests (1001) with text pages, or 1150 with an error.
 */
package stubs.quote;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The news tree: root (index 0) -> categories -> articles. */
final class NewsData {

    static final String NO_TIME = "1970-01-01 00:00:00";
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Entry {
        int id;
        int category;
        String time;
        String title;
        String text;
    }

    final List<Entry> categories = new ArrayList<>();
    final List<Entry> articles = new ArrayList<>();

    NewsData(Path dir) throws IOException {
        for (String[] f : DataFiles.rows(dir.resolve("news.txt"), 3)) {
            Entry e = new Entry();
            e.id = Integer.parseInt(f[1]);
            if ("C".equals(f[0])) {
                e.title = f[2];
                e.time = NO_TIME;
                categories.add(e);
            } else if ("A".equals(f[0]) && f.length >= 6) {
                e.category = Integer.parseInt(f[2]);
                e.time = f[3];
                e.title = f[4];
                e.text = f[5].replace("\\n", "\n");
                articles.add(e);
            } else {
                throw new IOException("news.txt: bad row " + String.join("|", f));
            }
        }
        // newest first inside each category
        articles.sort(Comparator.comparing((Entry e) -> e.time).reversed());
    }

    /** Answers one request: the command (1001 or 1150) and its text body. */
    Object[] answer(int infoIndex, int beginPos, int count) {
        if (count <= 0) {
            count = 15;
        }
        beginPos = Math.max(0, beginPos);
        if (infoIndex == 0) {
            TextBody page = page(infoIndex, beginPos, categories.size());
            for (int i = beginPos; i < categories.size() && i < beginPos + count; i++) {
                Entry c = categories.get(i);
                page.item("InfoIndex", c.id, "DataType", 1, "InfoType", 0, "ChildDataType", 1,
                    "Content", c.title, "UpdateTime", NO_TIME);
            }
            return new Object[] {1001, page};
        }
        for (Entry c : categories) {
            if (c.id == infoIndex) {
                List<Entry> list = new ArrayList<>();
                for (Entry a : articles) {
                    if (a.category == c.id) {
                        list.add(a);
                    }
                }
                if (beginPos >= list.size()) {
                    return error(infoIndex, "已没有相关数据！");
                }
                TextBody page = page(infoIndex, beginPos, list.size());
                for (int i = beginPos; i < list.size() && i < beginPos + count; i++) {
                    Entry a = list.get(i);
                    page.item("InfoIndex", a.id, "DataType", 1, "InfoType", c.id, "ChildDataType", 2,
                        "Content", a.title, "UpdateTime", utc(a.time));
                }
                return new Object[] {1001, page};
            }
        }
        for (Entry a : articles) {
            if (a.id == infoIndex) {
                TextBody page = page(infoIndex, 0, 1);
                page.item("InfoIndex", a.id, "DataType", 2, "InfoType", a.category, "ChildDataType", 0,
                    "Content", a.title + "\n" + a.time + "\n\n" + a.text, "UpdateTime", utc(a.time));
                return new Object[] {1001, page};
            }
        }
        return error(infoIndex, "没有找到该资讯");
    }

    /** A Beijing time of news.txt as the UTC time UpdateTime carries (the client adds 8 hours). */
    private static String utc(String beijing) {
        return LocalDateTime.parse(beijing, FORMAT).minusHours(8).format(FORMAT);
    }

    private static TextBody page(int infoIndex, int beginPos, int total) {
        return new TextBody("1001").put("InfoIndex", infoIndex).put("BeginPos", beginPos).put("TotalCount", total);
    }

    private static Object[] error(int infoIndex, String message) {
        TextBody t = new TextBody("1150").put("ReqType", 1001).put("InfoIndex", infoIndex).put("ErrType", 1)
            .put("ErrMsg", message);
        return new Object[] {1150, t};
    }
}
