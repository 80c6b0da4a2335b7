/*
 * Decodes one quote record from a stream as a fixed header followed by one of two bodies, and the
 * header's type tells which body layout comes next. The header and both bodies are final objects
 * reused across reads, so each read overwrites the previous record's fields. Any stream failure
 * becomes an unchecked IllegalStateException.
 */
package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One quote record of a list page (0x34/0x35), also the layout of a 153 record. Self-sized:
 * header (50 bytes) = short length (whole record); byte type (0 basic, 1 extended);
 * QuoteRecord (27); int time; float last, open, high, low. Then the basic or the extended body.
 */
public final class ListRecord {
    public final Header header = new Header();
    public final BaseBody baseBody = new BaseBody();
    public final ExtendedBody extendedBody = new ExtendedBody();

    /**
     * Fixed front of every record: 2 (length) + 1 (type) + 27 (QuoteRecord) + 4 (time) + 4 × 4
     * prices = 50 bytes.
     */
    public static final class Header {
        public int length;
        public int type;
        public final QuoteRecord record = new QuoteRecord();
        public int time;
        public float lastPrice;
        public float openPrice;
        public float highPrice;
        public float lowPrice;

        public final void read(DataInputStream in) {
            try {
                // length counts the whole record, so length minus 50 is the size of the body that
                // follows.
                length = in.readShort();
                type = in.readByte();
                // Besides filling record, QuoteRecord.read registers the instrument with
                // StockRegistry, so every header read has that side effect.
                record.read(in);
                time = in.readInt();
                lastPrice = in.readFloat();
                openPrice = in.readFloat();
                highPrice = in.readFloat();
                lowPrice = in.readFloat();
            } catch (IOException e) {
                // A failure partway leaves the earlier fields already overwritten with the new
                // record's values.
                throw new IllegalStateException(e);
            }
        }

        /** The 153 form: the data kind and the requested rows are not needed by this layout. */
        public final void read(DataInputStream in, byte dataKind, QuoteRecord[] rows) {
            read(in);
        }
    }

    /** Basic body (type 0): preClose, settle, volume, turnover, amount, ratio, inner, outer, levels. */
    public static final class BaseBody {
        public float preClose;
        public float settlePrice;
        public long volume;
        public long turnover;
        public float amount;
        public float volumeRatio;
        public float innerVolume;
        public float outerVolume;
        public int bidCount;
        public int askCount;
        public Level[] bids;
        public Level[] asks;

        public final void read(DataInputStream in) {
            try {
                preClose = in.readFloat();
                settlePrice = in.readFloat();
                // Volume and turnover are 4-byte ints on the wire, widened into the long fields.
                volume = in.readInt();
                turnover = in.readInt();
                amount = in.readFloat();
                volumeRatio = in.readFloat();
                innerVolume = in.readFloat();
                outerVolume = in.readFloat();
                bidCount = in.readByte();
                askCount = in.readByte();
                // The counts are the two bytes just read, and all bids are read before any asks;
                // with 5 and 5 levels the body ends with 80 bytes of levels.
                bids = Level.readAll(in, bidCount);
                asks = Level.readAll(in, askCount);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Extended body (type 1, futures): adds preSettle, open interest and last volume. */
    public static final class ExtendedBody {
        public float preClose;
        public float preSettle;
        public float settlePrice;
        public long preOpenInterest;
        public long lastVolume;
        public long openInterest;
        public long turnover;
        public long volume;
        public float volumeRatio;
        public float innerVolume;
        public float outerVolume;
        public int bidCount;
        public int askCount;
        public Level[] bids;
        public Level[] asks;

        public final void read(DataInputStream in) {
            try {
                preClose = in.readFloat();
                preSettle = in.readFloat();
                settlePrice = in.readFloat();
                // Unlike the basic body, there is no amount field, and the ints come as
                // preOpenInterest, lastVolume, openInterest, turnover, volume. This reader must
                // keep exactly that order.
                preOpenInterest = in.readInt();
                lastVolume = in.readInt();
                openInterest = in.readInt();
                turnover = in.readInt();
                volume = in.readInt();
                volumeRatio = in.readFloat();
                innerVolume = in.readFloat();
                outerVolume = in.readFloat();
                bidCount = in.readByte();
                askCount = in.readByte();
                bids = Level.readAll(in, bidCount);
                asks = Level.readAll(in, askCount);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
