/*
 * Stand-in for the quote provider's servers (auth server and quote server): the market data.
 * Not part of the app. Reads stubs/data/markets.txt, blocks.txt and instruments.txt and computes every
 * price from a seeded walk, so every answer is computed, none is canned.
 */
package stubs.quote;

import java.io.IOException;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SplittableRandom;
import java.util.function.LongSupplier;

/**
 * Instruments and the walk. Each trading day of each instrument is one walk of 6-second steps over the
 * day's sessions (UTC minutes): it starts at the day's previous close and is pinned (a bridge) to the
 * day's close, and the closes chain back from the instruments file's previous close. A step with a
 * volume is a trade. Quotes, ticks, minute points and K-lines of every period are all read from those
 * walks, up to the current time (steps later than now are not visible yet).
 */
final class MarketData {

    static final int STEP_SECONDS = 6;
    static final int STEPS_PER_MINUTE = 60 / STEP_SECONDS;
    /** How many days of history a K-line may reach back from the first loaded trading day. */
    static final int HISTORY_DAYS = 1500;
    /** Seconds Beijing time is ahead of UTC. */
    static final long BEIJING = 8 * 3600L;

    /** One market: a row of the market table the auth server sends (MK). */
    static final class Market {
        short id;
        String name;
        int category;
        int unit;
        int decimals;
        int priceType;
        int openMinute;
        /** The trade side's exchange index of its contracts, "" when they are not traded. */
        String exchange;
        /** Sessions as {start, end} UTC minutes of day, end exclusive. */
        int[][] sessions;
        /** Trading minutes per day. */
        int minutes;
        double tick;
        double scale;

        boolean isFutures() {
            return category == 0 || category == 5 || category == 8 || category == 9 || category == 11;
        }

        /** UTC minute of day of the j-th trading minute. */
        int minuteAt(int j) {
            for (int[] s : sessions) {
                int len = s[1] - s[0];
                if (j < len) {
                    return s[0] + j;
                }
                j -= len;
            }
            return sessions[sessions.length - 1][1];
        }

        String sessionText() {
            StringBuilder sb = new StringBuilder();
            for (int[] s : sessions) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(s[0]).append('-').append(s[1]);
            }
            return sb.toString();
        }
    }

    /** One block (market tab): the list requests' codeType and the markets it shows. */
    static final class Block {
        String name;
        short type;
        short[] markets;
    }

    /** One instrument of instruments.txt. */
    static final class Instrument {
        Market market;
        String code;
        String name;
        double prevClose;
        double preSettle;
        double multiplier;
        long preOpenInterest;
        double dailyVol;
        int stepVolume;
        long seed;
        int order;
        /** Trading day whose previous close is the file's prevClose (fixed at load). */
        long anchorDay;
        final Map<Long, Double> closes = new HashMap<>();
        final Map<Long, Bar> daySummaries = new HashMap<>();
    }

    /** A quote of one instrument at one moment. */
    static final class Quote {
        Instrument inst;
        int time;
        double last, open, high, low, preClose, preSettle, settle, amount, average;
        long volume, turnover, lastVolume, openInterest, preOpenInterest;
        double volumeRatio, inner, outer;
        double[] bidPrice, askPrice;
        int[] bidVolume, askVolume;
        /** Visible steps of the trading day (identifies the moment for pushes). */
        int steps;
        long day;
    }

    static final class Tick {
        int time;
        double price;
        long volume;
        long position;
        byte side;
        int step;
    }

    static final class Point {
        short minute;
        double price;
        long volume;
        double openInterest;
        double average;
    }

    static final class Bar {
        int time;
        long epoch;
        double open, high, low, close, volume, amount;
        long openInterest;
    }

    /** The walk of one instrument for one trading day. */
    static final class DayPath {
        long day;
        int n;
        double prevClose;
        double[] price;
        long[] volume;
        long[] position;
        byte[] side;
    }

    final List<Market> markets = new ArrayList<>();
    final List<Block> blocks = new ArrayList<>();
    final List<Instrument> instruments = new ArrayList<>();
    private final LongSupplier clock;
    private final Map<String, DayPath> pathCache = new LinkedHashMap<String, DayPath>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, DayPath> eldest) {
            return size() > 96;
        }
    };

    MarketData(Path dir, LongSupplier clock) throws IOException {
        this.clock = clock;
        for (String[] f : DataFiles.rows(dir.resolve("markets.txt"), 7)) {
            Market m = new Market();
            m.id = Short.parseShort(f[0]);
            m.name = f[1];
            m.category = Integer.parseInt(f[2]);
            m.unit = Integer.parseInt(f[3]);
            m.decimals = Integer.parseInt(f[4]);
            m.priceType = Integer.parseInt(f[5]);
            String[] parts = f[6].split(";");
            m.sessions = new int[parts.length][2];
            for (int i = 0; i < parts.length; i++) {
                int dash = parts[i].indexOf('-', 1);
                m.sessions[i][0] = Integer.parseInt(parts[i].substring(0, dash).trim());
                m.sessions[i][1] = Integer.parseInt(parts[i].substring(dash + 1).trim());
                m.minutes += m.sessions[i][1] - m.sessions[i][0];
            }
            m.openMinute = m.sessions[0][0];
            m.exchange = f.length > 7 ? f[7] : "";
            m.tick = Math.pow(10, -m.decimals);
            m.scale = Math.pow(10, m.decimals);
            markets.add(m);
        }
        for (String[] f : DataFiles.rows(dir.resolve("blocks.txt"), 3)) {
            Block b = new Block();
            b.name = f[0];
            b.type = Short.parseShort(f[1]);
            String[] ids = f[2].split(",");
            b.markets = new short[ids.length];
            for (int i = 0; i < ids.length; i++) {
                b.markets[i] = Short.parseShort(ids[i].trim());
            }
            blocks.add(b);
        }
        long now = clock.getAsLong();
        for (String[] f : DataFiles.rows(dir.resolve("instruments.txt"), 9)) {
            Instrument in = new Instrument();
            in.market = market(Short.parseShort(f[0]));
            if (in.market == null) {
                throw new IOException("instruments.txt: unknown market " + f[0]);
            }
            in.code = f[1];
            in.name = f[2];
            in.prevClose = Double.parseDouble(f[3]);
            in.preSettle = Double.parseDouble(f[4]);
            in.multiplier = Double.parseDouble(f[5]);
            in.preOpenInterest = Long.parseLong(f[6]);
            in.dailyVol = Double.parseDouble(f[7]) / 100.0;
            in.stepVolume = Integer.parseInt(f[8]);
            in.seed = (in.market.id * 1_000_003L) ^ in.code.hashCode() * 0x9E3779B97F4A7C15L;
            in.order = instruments.size();
            in.anchorDay = tradingDay(in.market, now);
            instruments.add(in);
        }
    }

    long now() {
        return clock.getAsLong();
    }

    Market market(int id) {
        for (Market m : markets) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    Instrument find(int market, String code) {
        for (Instrument in : instruments) {
            if (in.market.id == market && in.code.equals(code)) {
                return in;
            }
        }
        return null;
    }

    Block block(int type) {
        for (Block b : blocks) {
            if (b.type == type) {
                return b;
            }
        }
        return null;
    }

    // ---- days and steps --------------------------------------------------------------------

    /**
     * The trading day (UTC epoch day) current at time now: the last day whose first session has opened
     * (before the open it is the day before; a first session at a negative minute opens the evening before).
     */
    static long tradingDay(Market m, long now) {
        return Math.floorDiv(now - m.sessions[0][0] * 60L, 86400L);
    }

    /** Epoch second of step i of day d. */
    static long stepTime(Market m, long day, int i) {
        return day * 86400L + m.minuteAt(i / STEPS_PER_MINUTE) * 60L + (i % STEPS_PER_MINUTE) * STEP_SECONDS;
    }

    /** Steps of day d visible at now. */
    static int visibleSteps(Market m, long day, long now) {
        int n = m.minutes * STEPS_PER_MINUTE;
        if (day < tradingDay(m, now)) {
            return n;
        }
        if (day > tradingDay(m, now)) {
            return 0;
        }
        int count = 0;
        for (int[] s : m.sessions) {
            long start = day * 86400L + s[0] * 60L;
            long end = day * 86400L + s[1] * 60L;
            int len = (s[1] - s[0]) * STEPS_PER_MINUTE;
            if (now >= end) {
                count += len;
            } else {
                if (now >= start) {
                    count += (int) Math.min(len, (now - start) / STEP_SECONDS + 1);
                }
                break;
            }
        }
        return count;
    }

    private double round(Market m, double price) {
        return Math.max(m.tick, Math.round(price * m.scale) / m.scale);
    }

    private static double dailyReturn(Instrument in, long day) {
        SplittableRandom r = new SplittableRandom(in.seed * 31L + day * 7919L);
        double z = r.nextGaussian();
        z = Math.max(-3, Math.min(3, z));
        return in.dailyVol * z;
    }

    /** Close of trading day d: the chain runs back and forth from close(anchorDay - 1) = prevClose. */
    synchronized double close(Instrument in, long day) {
        Double cached = in.closes.get(day);
        if (cached != null) {
            return cached;
        }
        long base = in.anchorDay - 1;
        double c;
        if (day == base) {
            c = in.prevClose;
        } else if (day < base) {
            c = close(in, day + 1) / (1 + dailyReturn(in, day + 1));
        } else {
            c = close(in, day - 1) * (1 + dailyReturn(in, day));
        }
        c = round(in.market, c);
        in.closes.put(day, c);
        return c;
    }

    private double closeIter(Instrument in, long day) {
        // fill the chain step by step so that deep history does not recurse deeply
        long base = in.anchorDay - 1;
        if (day < base) {
            for (long d = base - 1; d > day; d -= 64) {
                close(in, d);
            }
        } else {
            for (long d = base + 1; d < day; d += 64) {
                close(in, d);
            }
        }
        return close(in, day);
    }

    /** The whole walk of day d (computed once, kept in a small cache). */
    synchronized DayPath path(Instrument in, long day) {
        String key = in.market.id + ":" + in.code + ":" + day;
        DayPath p = pathCache.get(key);
        if (p != null) {
            return p;
        }
        Market m = in.market;
        p = new DayPath();
        p.day = day;
        p.n = m.minutes * STEPS_PER_MINUTE;
        p.prevClose = closeIter(in, day - 1);
        double target = closeIter(in, day);
        SplittableRandom r = new SplittableRandom(in.seed * 1_000_033L + day);
        double sigma = p.prevClose * in.dailyVol / Math.sqrt(p.n);
        double[] w = new double[p.n];
        double acc = 0;
        for (int i = 0; i < p.n; i++) {
            acc += r.nextGaussian() * sigma;
            w[i] = acc;
        }
        p.price = new double[p.n];
        p.volume = new long[p.n];
        p.position = new long[p.n];
        p.side = new byte[p.n];
        long oi = in.market.isFutures() ? in.preOpenInterest + (day - in.anchorDay) * 37L : 0L;
        double prev = p.prevClose;
        for (int i = 0; i < p.n; i++) {
            double bridge = p.prevClose + w[i] + (i + 1.0) / p.n * (target - p.prevClose - acc);
            p.price[i] = round(m, bridge);
            long v = r.nextInt(10) < 3 ? 0 : (r.nextInt(2 * in.stepVolume) + 1L) * m.unit;
            p.volume[i] = v;
            if (p.price[i] > prev) {
                p.side[i] = 2;
            } else if (p.price[i] < prev) {
                p.side[i] = 1;
            } else {
                p.side[i] = (byte) (1 + r.nextInt(2));
            }
            if (in.market.isFutures() && v > 0) {
                oi = Math.max(0, oi + Math.round((r.nextDouble() - 0.48) * v));
            }
            p.position[i] = oi;
            prev = p.price[i];
        }
        pathCache.put(key, p);
        return p;
    }

    // ---- quotes ----------------------------------------------------------------------------

    Quote quote(Instrument in) {
        return quote(in, now());
    }

    Quote quote(Instrument in, long now) {
        Market m = in.market;
        long day = tradingDay(m, now);
        DayPath p = path(in, day);
        int k = Math.max(1, visibleSteps(m, day, now));
        Quote q = new Quote();
        q.inst = in;
        q.day = day;
        q.steps = k;
        q.open = p.price[0];
        q.high = q.open;
        q.low = q.open;
        double amount = 0;
        for (int i = 0; i < k; i++) {
            q.high = Math.max(q.high, p.price[i]);
            q.low = Math.min(q.low, p.price[i]);
            q.volume += p.volume[i];
            amount += p.price[i] * p.volume[i] * in.multiplier;
            if (p.side[i] == 1) {
                q.inner += p.volume[i];
            } else {
                q.outer += p.volume[i];
            }
            if (p.volume[i] > 0) {
                q.lastVolume = p.volume[i];
            }
        }
        q.last = p.price[k - 1];
        q.time = Wire.packed(stepTime(m, day, k - 1));
        q.amount = amount;
        q.turnover = q.volume;
        q.average = q.volume > 0 ? amount / (q.volume * in.multiplier) : q.last;
        q.preClose = p.prevClose;
        if (m.isFutures() || m.priceType == 1) {
            q.preSettle = day == in.anchorDay ? in.preSettle : p.prevClose;
            q.settle = round(m, q.average);
        }
        q.preOpenInterest = m.isFutures() ? (day == in.anchorDay ? in.preOpenInterest : path(in, day - 1).position[p.n - 1]) : 0;
        // a market without open interest carries the amount traded so far in that slot
        q.openInterest = m.isFutures() ? p.position[k - 1] : Math.round(amount);
        double expected = 0.7 * (in.stepVolume + 0.5) * m.unit * k;
        q.volumeRatio = expected > 0 ? Math.round(q.volume / expected * 100) / 100.0 : 0;
        SplittableRandom r = new SplittableRandom(in.seed ^ (day * 131L + k));
        int levels = 5;
        q.bidPrice = new double[levels];
        q.askPrice = new double[levels];
        q.bidVolume = new int[levels];
        q.askVolume = new int[levels];
        double bid1 = p.side[k - 1] == 1 ? q.last : round(m, q.last - m.tick);
        for (int j = 0; j < levels; j++) {
            q.bidPrice[j] = round(m, bid1 - j * m.tick);
            q.askPrice[j] = round(m, bid1 + (j + 1) * m.tick);
            q.bidVolume[j] = (1 + r.nextInt(3 * in.stepVolume)) * m.unit;
            q.askVolume[j] = (1 + r.nextInt(3 * in.stepVolume)) * m.unit;
        }
        return q;
    }

    /**
     * Quote value used to sort a list: 1 change %, 2 change, 3 last, 14 amplitude %, 15 volume ratio; against
     * the reference the list's columns take (futures: the previous settle, else the previous close).
     */
    static double sortValue(Quote q, int sortKey) {
        double ref = q.inst.market.isFutures() && q.preSettle != 0 ? q.preSettle : q.preClose;
        switch (sortKey) {
            case 1:
                return ref == 0 ? 0 : (q.last - ref) / ref;
            case 2:
                return q.last - ref;
            case 3:
                return q.last;
            case 14:
                return ref == 0 ? 0 : (q.high - q.low) / ref;
            case 15:
                return q.volumeRatio;
            default:
                return q.inst.order;
        }
    }

    /** The instruments of a list request, sorted. codeType selects the block; market 0 = all its markets. */
    List<Quote> list(int market, int codeType, int sortKey, int sortOrder) {
        Block b = block(codeType);
        List<Quote> rows = new ArrayList<>();
        long now = now();
        for (Instrument in : instruments) {
            boolean inBlock = b == null;
            if (b != null) {
                for (short id : b.markets) {
                    inBlock |= id == in.market.id;
                }
            }
            if (inBlock && (market == 0 || in.market.id == market)) {
                rows.add(quote(in, now));
            }
        }
        if (sortKey != 0) {
            Comparator<Quote> c = Comparator.comparingDouble(q -> sortValue(q, sortKey));
            c = c.thenComparingInt(q -> q.inst.order);
            if (sortOrder == 1) {
                c = c.reversed();
            }
            rows.sort(c);
        }
        return rows;
    }

    // ---- ticks and minute points -----------------------------------------------------------

    /** Trades of the current trading day up to now, oldest first, from step `fromStep` on. */
    List<Tick> ticks(Instrument in, int fromStep) {
        long now = now();
        Market m = in.market;
        long day = tradingDay(m, now);
        DayPath p = path(in, day);
        int k = visibleSteps(m, day, now);
        List<Tick> out = new ArrayList<>();
        for (int i = Math.max(0, fromStep); i < k; i++) {
            if (p.volume[i] > 0) {
                Tick t = new Tick();
                t.step = i;
                t.time = Wire.packed(stepTime(m, day, i));
                t.price = p.price[i];
                t.volume = p.volume[i];
                t.position = p.position[i];
                t.side = p.side[i];
                out.add(t);
            }
        }
        return out;
    }

    /** Minute points of the current trading day for UTC minutes fromMin..toMin, sorted by minute. */
    List<Point> minutes(Instrument in, int fromMin, int toMin) {
        long now = now();
        Market m = in.market;
        long day = tradingDay(m, now);
        DayPath p = path(in, day);
        int k = visibleSteps(m, day, now);
        List<Point> out = new ArrayList<>();
        double amount = 0;
        long volume = 0;
        for (int j = 0; j < m.minutes; j++) {
            int first = j * STEPS_PER_MINUTE;
            if (first >= k) {
                break;
            }
            int last = Math.min(k, first + STEPS_PER_MINUTE) - 1;
            long v = 0;
            for (int i = first; i <= last; i++) {
                v += p.volume[i];
                amount += p.price[i] * p.volume[i] * in.multiplier;
            }
            volume += v;
            int minute = m.minuteAt(j);
            if (minute < fromMin || minute > toMin) {
                continue;
            }
            Point pt = new Point();
            pt.minute = (short) minute;
            pt.price = p.price[last];
            pt.volume = v;
            pt.openInterest = m.isFutures() ? p.position[last] : amount;
            pt.average = volume > 0 ? amount / (volume * in.multiplier) : p.price[last];
            out.add(pt);
        }
        return out;
    }

    // ---- K-lines ---------------------------------------------------------------------------

    /**
     * Minutes per bar of a K-line type, or 0 for day (10), -1 for week (11), -2 for month (20). As the
     * client's DateUtil.barOf reads them: 1 = 1, 2 = 5, 3 = 60, 4 = 3, 5 = 15, 6 = 30 minutes. The types
     * 35073.. (the reply types) are accepted as their request type 1...
     */
    static int periodMinutes(int type) {
        if (type > 35072) {
            type -= 35072;
        }
        switch (type) {
            case 1: return 1;
            case 2: return 5;
            case 3: return 60;
            case 4: return 3;
            case 5: return 15;
            case 6: return 30;
            case 11: return -1;
            case 20: return -2;
            default: return 0;
        }
    }

    /**
     * Minute bars of one day, oldest first, up to now. A bar holds the trading minutes whose UTC minute of
     * day falls in one clock bucket of `period` minutes (minute / period), as the client groups pushes; its
     * time is the start of its first minute, in Beijing time (UTC+8: the K-line shows bar times as sent).
     * period = Integer.MAX_VALUE gives one bar for the day.
     */
    private List<Bar> minuteBars(Instrument in, long day, int period, long now) {
        Market m = in.market;
        DayPath p = path(in, day);
        int k = visibleSteps(m, day, now);
        List<Bar> out = new ArrayList<>();
        Bar b = null;
        long bucket = Long.MIN_VALUE;
        for (int j = 0; j < m.minutes; j++) {
            int first = j * STEPS_PER_MINUTE;
            if (first >= k) {
                break;
            }
            int minute = m.minuteAt(j);
            long thisBucket = period == Integer.MAX_VALUE ? 0 : Math.floorDiv(minute, period);
            if (b == null || thisBucket != bucket) {
                bucket = thisBucket;
                b = new Bar();
                b.epoch = day * 86400L + minute * 60L;
                b.time = Wire.packed(b.epoch + BEIJING);
                b.open = p.price[first];
                b.high = b.open;
                b.low = b.open;
                out.add(b);
            }
            int end = Math.min(k, first + STEPS_PER_MINUTE);
            for (int i = first; i < end; i++) {
                b.high = Math.max(b.high, p.price[i]);
                b.low = Math.min(b.low, p.price[i]);
                b.volume += p.volume[i];
                b.amount += p.price[i] * p.volume[i] * in.multiplier;
            }
            b.close = p.price[end - 1];
            // a market without open interest carries the bar's amount in that slot
            b.openInterest = m.isFutures() ? p.position[end - 1] : Math.round(b.amount);
        }
        return out;
    }

    /** The day bar of trading day d (complete days are cached). */
    private Bar dayBar(Instrument in, long day, long now) {
        long today = tradingDay(in.market, now);
        Bar cached = in.daySummaries.get(day);
        if (cached != null && day < today) {
            return cached;
        }
        List<Bar> all = minuteBars(in, day, Integer.MAX_VALUE, now);
        Bar b = all.get(0);
        b.epoch = day * 86400L;
        b.time = Wire.packed(b.epoch);
        if (day < today) {
            in.daySummaries.put(day, b);
        }
        return b;
    }

    private static long groupOf(long day, int period) {
        LocalDate d = LocalDate.ofEpochDay(day);
        if (period == -1) {
            return d.with(DayOfWeek.MONDAY).toEpochDay();
        }
        if (period == -2) {
            return d.withDayOfMonth(1).toEpochDay();
        }
        return day;
    }

    /** Bars of a day-based period whose group starts on `group`, merged from its day bars up to now. */
    private Bar groupBar(Instrument in, long group, int period, long first, long today, long now) {
        Bar out = null;
        for (long d = Math.max(group, first); d <= today && groupOf(d, period) == group; d++) {
            Bar b = dayBar(in, d, now);
            if (out == null) {
                out = new Bar();
                out.epoch = group * 86400L;
                out.time = Wire.packed(out.epoch);
                out.open = b.open;
                out.high = b.high;
                out.low = b.low;
            }
            out.high = Math.max(out.high, b.high);
            out.low = Math.min(out.low, b.low);
            out.close = b.close;
            out.volume += b.volume;
            out.amount += b.amount;
            out.openInterest = in.market.isFutures() ? b.openInterest : Math.round(out.amount);
        }
        return out;
    }

    /**
     * K-line bars, oldest to newest. newer = false: the `count` bars ending with the bar at (or last
     * before) anchor; anchor 0 = the newest bar. newer = true: the bars from the anchor bar on to now (at
     * most count, 0 = no limit).
     */
    synchronized List<Bar> bars(Instrument in, int type, int anchorPacked, int count, boolean newer) {
        long now = now();
        int period = periodMinutes(type);
        long today = tradingDay(in.market, now);
        long firstDay = in.anchorDay - HISTORY_DAYS;
        long anchor = anchorPacked == 0 ? Long.MAX_VALUE : Wire.unpack(anchorPacked) - (period > 0 ? BEIJING : 0);
        int limit = count <= 0 ? 2000 : Math.min(count, 2000);
        List<Bar> out = new ArrayList<>();
        if (!newer) {
            // walk back from today until `limit` bars at or before the anchor are found
            for (long d = today; d >= firstDay && out.size() < limit; ) {
                List<Bar> dayBars;
                if (period > 0) {
                    dayBars = minuteBars(in, d, period, now);
                    d--;
                } else {
                    long g = groupOf(d, period);
                    dayBars = Collections.singletonList(groupBar(in, g, period, firstDay, today, now));
                    d = Math.min(g, d) - 1;
                }
                for (int i = dayBars.size() - 1; i >= 0 && out.size() < limit; i--) {
                    if (dayBars.get(i).epoch <= anchor) {
                        out.add(dayBars.get(i));
                    }
                }
            }
            Collections.reverse(out);
        } else {
            long startDay = Math.max(firstDay, Math.floorDiv(anchor == Long.MAX_VALUE ? now : anchor, 86400L));
            for (long d = startDay; d <= today; ) {
                if (period > 0) {
                    out.addAll(minuteBars(in, d, period, now));
                    d++;
                } else {
                    long g = groupOf(d, period);
                    out.add(groupBar(in, g, period, firstDay, today, now));
                    long next = d + 1;
                    while (next <= today && groupOf(next, period) == g) {
                        next++;
                    }
                    d = next;
                }
            }
            // start with the bar that holds the anchor
            while (out.size() > 1 && out.get(1).epoch <= anchor) {
                out.remove(0);
            }
            while (out.size() > limit) {
                out.remove(out.size() - 1);
            }
        }
        return out;
    }
}
