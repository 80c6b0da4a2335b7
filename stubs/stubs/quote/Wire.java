/*
 * Stand-in for the quote provider's servers (auth server and quote server): byte layouts.
 * Not part of the app. Layouts follow /work/shared/gaps/engine.md section 2.6 and PROTOCOL.md
 * (big-endian, fixed-width 0-padded UTF-8 strings, packed UTC time).
 */
package stubs.quote;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/** Encoders for the records the quote server sends, and the packed time. */
final class Wire {

    private Wire() {
    }

    /** A growable big-endian buffer. */
    static final class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Out b(int v) {
            try { out.writeByte(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Out s(int v) {
            try { out.writeShort(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Out i(int v) {
            try { out.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Out f(double v) {
            try { out.writeFloat((float) v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        Out raw(byte[] v) {
            try { out.write(v); } catch (IOException e) { throw new IllegalStateException(e); }
            return this;
        }

        /** Fixed-width, 0-padded, UTF-8, cut at a character boundary. */
        Out fixed(String text, int width) {
            byte[] field = new byte[width];
            byte[] src = text.getBytes(StandardCharsets.UTF_8);
            int n = Math.min(src.length, width);
            while (n > 0 && n < src.length && (src[n] & 0xC0) == 0x80) {
                n--;
            }
            System.arraycopy(src, 0, field, 0, n);
            return raw(field);
        }

        int size() {
            return bytes.size();
        }

        byte[] bytes() {
            return bytes.toByteArray();
        }
    }

    // ---- time ------------------------------------------------------------------------------

    /** (date << 17) | (hour << 12) | (minute << 6) | second; date = (year-2000) << 9 | month << 5 | day. UTC. */
    static int packed(long epochSecond) {
        LocalDateTime t = LocalDateTime.ofEpochSecond(epochSecond, 0, ZoneOffset.UTC);
        int date = ((t.getYear() - 2000) << 9) | (t.getMonthValue() << 5) | t.getDayOfMonth();
        return (date << 17) | (t.getHour() << 12) | (t.getMinute() << 6) | t.getSecond();
    }

    /** Epoch second of a packed time; 0 stays 0. */
    static long unpack(int packed) {
        if (packed == 0) {
            return 0;
        }
        int date = packed >>> 17;
        int year = 2000 + (date >> 9);
        int month = (date >> 5) & 15;
        int day = date & 31;
        int hour = (packed >> 12) & 31;
        int minute = (packed >> 6) & 63;
        int second = packed & 63;
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return 0;
        }
        LocalDate d = LocalDate.of(year, month, Math.min(day, LocalDate.of(year, month, 1).lengthOfMonth()));
        return d.toEpochDay() * 86400L + hour * 3600L + minute * 60L + second;
    }

    // ---- frames ----------------------------------------------------------------------------

    /** Quote frame: byte version; int length (15 + body); short command; short sub; int altLength; short reserved. */
    static byte[] quoteFrame(int command, int sub, byte[] body) {
        Out o = new Out();
        o.b(0).i(15 + body.length).s(command).s(sub).i(0).s(0).raw(body);
        return o.bytes();
    }

    /** Auth frame: int length (body only); short command; short flags. */
    static byte[] authFrame(int command, int flags, byte[] body) {
        Out o = new Out();
        o.i(body.length).s(command).s(flags).raw(body);
        return o.bytes();
    }

    // ---- records ---------------------------------------------------------------------------

    /** Key, 10 bytes: short market; byte[8] code. */
    static void key(Out o, MarketData.Instrument in) {
        o.s(in.market.id).fixed(in.code, 8);
    }

    /** QuoteRecord, 27 bytes: Key; byte[16] name; byte decimals. */
    static void quoteRecord(Out o, MarketData.Instrument in) {
        key(o, in);
        o.fixed(in.name, 16).b(in.market.decimals);
    }

    private static void levels(Out o, MarketData.Quote q) {
        o.b(q.bidPrice.length).b(q.askPrice.length);
        for (int k = 0; k < q.bidPrice.length; k++) {
            o.f(q.bidPrice[k]).i(q.bidVolume[k]);
        }
        for (int k = 0; k < q.askPrice.length; k++) {
            o.f(q.askPrice[k]).i(q.askVolume[k]);
        }
    }

    /**
     * Quote record of a list page or a 153 batch, self-sized: header (50) = short length; byte type;
     * QuoteRecord(27); int time; float last, open, high, low; then the basic (type 0) or extended
     * (type 1, futures) body.
     */
    static void quote(Out o, MarketData.Quote q) {
        Out body = new Out();
        boolean extended = q.inst.market.isFutures();
        body.b(extended ? 1 : 0);
        quoteRecord(body, q.inst);
        body.i(q.time).f(q.last).f(q.open).f(q.high).f(q.low);
        if (extended) {
            body.f(q.preClose).f(q.preSettle).f(q.settle)
                .i((int) q.preOpenInterest).i((int) q.lastVolume).i((int) q.openInterest)
                .i((int) q.turnover).i((int) q.volume)
                .f(q.volumeRatio).f(q.inner).f(q.outer);
        } else {
            body.f(q.preClose).f(q.settle).i((int) q.volume).i((int) q.turnover).f(q.amount)
                .f(q.volumeRatio).f(q.inner).f(q.outer);
        }
        levels(body, q);
        o.s(body.size() + 2).raw(body.bytes());
    }

    /**
     * IncrementalUpdate (250), self-sized: short length; Key; int time; byte flags; float last, open,
     * high, low, amount, preClose, preSettle, settle; int preOpenInterest, volume, turnover, lastVolume;
     * long openInterest; float volumeRatio, inner, outer, averagePrice; byte bidCount; byte askCount; levels.
     */
    static byte[] update(MarketData.Quote q, long lastVolume) {
        Out body = new Out();
        key(body, q.inst);
        body.i(q.time).b(0)
            .f(q.last).f(q.open).f(q.high).f(q.low).f(q.amount).f(q.preClose).f(q.preSettle).f(q.settle)
            .i((int) q.preOpenInterest).i((int) q.volume).i((int) q.turnover).i((int) lastVolume)
            .i((int) (q.openInterest >>> 32)).i((int) q.openInterest) // a long: an index's amount outgrows an int
            .f(q.volumeRatio).f(q.inner).f(q.outer).f(q.average);
        levels(body, q);
        Out o = new Out();
        o.s(body.size() + 2).raw(body.bytes());
        return o.bytes();
    }

    /** QuoteSnapshot, 23 bytes: Key; int time; float preClose; float preSettle; byte decimals. */
    static void snapshot(Out o, MarketData.Quote q) {
        key(o, q.inst);
        o.i(q.time).f(q.preClose).f(q.preSettle).b(q.inst.market.decimals);
    }

    /** TickRecord, 19 bytes: int time; float price; int volume; int position; byte side; short reserved. */
    static void tick(Out o, MarketData.Tick t) {
        o.i(t.time).f(t.price).i((int) t.volume).i((int) t.position).b(t.side).s(0);
    }

    /** TickPoint, 18 bytes: short minute; float price; int volume; float openInterest; float average. */
    static void point(Out o, MarketData.Point p) {
        o.s(p.minute).f(p.price).i((int) p.volume).f(p.openInterest).f(p.average);
    }

    /** KlineReply, 17 bytes: Key; short type; int count; byte direction. */
    static void klineReply(Out o, MarketData.Instrument in, int type, int count, int direction) {
        key(o, in);
        o.s(type).i(count).b(direction);
    }

    /** RawCandle, 28 bytes: int time; float open, high, low, close, volume, openInterest. */
    static void candle(Out o, MarketData.Bar b) {
        o.i(b.time).f(b.open).f(b.high).f(b.low).f(b.close).f(b.volume).f(b.openInterest);
    }
}
