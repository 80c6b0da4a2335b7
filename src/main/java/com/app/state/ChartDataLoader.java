/*
 * Keeps the intraday minute chart for the stock the host session has selected, building it from a
 * snapshot packet and then extending it from pushed updates. prepare sizes an empty PriceSeries
 * from the market's trading periods, while switchStock can instead restore a cached series from
 * LocalStore and ask the host only for the minutes after the cached last minute. handlePacket
 * fills the series from a type 152 packet, which also subscribes the loader, then applies type 250
 * pushes one minute step at a time and type 153 tick batches to the host's pending quote.
 * saveCache writes the series back to LocalStore, and flushPending drops cached charts that
 * needsReload finds older than the current trading window.
 */
package com.app.state;

import com.app.state.model.TimeWindow;
import com.app.state.model.IncrementalUpdate;
import com.app.state.model.PacketHeader;
import com.app.state.model.PriceSeries;
import com.app.state.model.QueryRange;
import com.app.state.model.QuoteRecord;
import com.app.state.model.QuoteSnapshot;
import com.app.state.model.StockKey;
import com.app.state.model.ServerTime;
import com.app.state.model.StockInfo;
import com.app.state.model.StockRegistry;
import com.app.state.model.BatchHeader;
import com.app.state.model.TickPoint;
import com.app.state.model.TickRecord;
import com.app.state.model.StockQuote;
import com.app.state.util.DateUtil;
import com.app.state.util.SessionMath;
import com.app.cache.CacheKeys;
import com.app.cache.CachedChart;
import com.app.cache.Subscription;
import com.app.cache.store.LocalStore;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.CellText;
import com.elrivia.view.ActivityBridge;

import java.io.DataInputStream;
import java.util.Timer;
import java.util.Vector;

public final class ChartDataLoader
{
    private static ChartDataLoader instance = null;

    /**
     * Session that owns this loader; it supplies the current record, the pending quote, the
     * command code and the request methods used below.
     */
    public MarketSession host;

    /**
     * Minute series being drawn; replaced whole on a full snapshot and edited in place by pushed
     * updates.
     */
    public PriceSeries series;

    /**
     * Record of the stock the series belongs to, set by prepare from host.currentRecord or by a
     * successful switchStock.
     */
    public QuoteRecord stock;

    /**
     * Trading-period table for the stock's market; startTime, endTime and every minute-step
     * calculation read it.
     */
    public StockInfo session;

    /**
     * Number of filled slots at the front of series; the newest point sits at pointCount - 1, so
     * code reading the last point needs it to be at least 1.
     */
    public int pointCount;

    /**
     * Minute of day at which the first trading period starts, taken by prepare.
     */
    public int startTime;

    /**
     * Minute of day at which the last trading period ends; pushed quotes later than this are
     * dropped.
     */
    public int endTime;

    /**
     * Price mode from MarketSession.priceMode, set when a snapshot is loaded; when it is 1 the
     * averages take the settle price and the reference price prefers the pre-settle value.
     */
    private int mode;

    /**
     * Minute slots in one trading day of the session, which prepare also uses as maxPoints and as
     * the series capacity.
     */
    private int pointsPerDay;

    /**
     * Query behind the latest snapshot request; handlePacket reads its type, anchor, span and date
     * to know which minutes a snapshot should cover, so it must be set before a type 152 packet
     * arrives.
     */
    QueryRange range = null;

    private TimeWindow window = null;

    /**
     * Set once a snapshot has been loaded or a tick batch has arrived; type 250 pushes are refused
     * until then.
     */
    public boolean subscribed = false;

    /**
     * Capacity limit for pushed updates; once pointCount would pass it, the series scrolls left
     * instead of growing.
     */
    public int maxPoints = 1440;

    /**
     * Minute of day of the newest point; 0 means none is known yet, which makes the next push only
     * record its minute.
     */
    private int lastMinute = 0;

    /**
     * Date value from the last snapshot, combined with lastMinute to time-stamp the cached chart.
     */
    public int lastOffset = 0;

    /**
     * Timer that drives RefreshTask; stopTimer clears it under this loader's lock.
     */
    Timer timer = null;

    RefreshTask refreshTask = null;

    public ChartDataLoader(MarketSession marketSession)
    {
        host = marketSession;
    }

    /**
     * Tells whether a chart cached at cachedTime (in seconds) predates the current trading window:
     * true only when the server time lies inside the market's window and the cached time is before
     * its start. For example, with a window of 1000 to 2000, a server time of 1500 and a cached
     * time of 900 give true, while a server time of 2100 gives false because the window has
     * already closed.
     */
    private static boolean needsReload(long cachedTime, int marketCode)
    {
        long windowStart;
        long windowEnd;
        long serverSeconds;
        StockInfo stockSession;

        stockSession = StockRegistry.instance.find(marketCode);
        TimeWindow cTimeInfo = DateUtil.tradingWindow(ServerTime.current, stockSession);
        windowStart = cTimeInfo.start;
        windowEnd = cTimeInfo.end;

        CellText serverCell = new CellText();
        serverCell.setTime(ServerTime.current);
        serverSeconds = DateUtil.toSeconds(serverCell);

        if (windowStart <= serverSeconds && serverSeconds < windowEnd && cachedTime < windowStart)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Asks the host for the stock's data with a single StockKey and marks the loader subscribed,
     * so type 250 pushes are applied from then on.
     */
    private void sendRequest()
    {
        StockKey requests[] = new StockKey[1];
        requests[0] = new StockKey();
        requests[0].setKey(stock.key);
        subscribed = true;
        host.sendRequests(requests, 1);
    }

    /**
     * Resets the loader for host.currentRecord by sizing an empty series for one trading day and
     * taking startTime and endTime from the first period's start and the last period's end, so the
     * session needs at least one period. If the market is not registered, it only sends command 87
     * and leaves the previous series, times and counts in place. A pending quote is created only
     * when the host has none, so an existing one survives the reset.
     */
    public final void prepare()
    {
        // Marks the host as showing this chart; RefreshTask and flushPending act only while this
        // command is current.
        host.currentCommand = 0x8400;
        stock = host.currentRecord;
        session = StockRegistry.getInstance().find(stock.key.market);
        if(session == null)
        {
            ActivityBridge.sendCommand(87);
            return;
        }
        byte sessionCount = session.sessionCount;
        startTime = session.periods[0].start;
        endTime = session.periods[sessionCount - 1].end;
        pointsPerDay = SessionMath.pointsPerDay(session);
        // maxPoints and the shared ChartConfig.capacity follow the day length, so the new series
        // holds one day of minute slots.
        maxPoints = pointsPerDay;
        ChartConfig.capacity = maxPoints;
        pointCount = 0;
        series = null;
        lastMinute = 0;
        series = new PriceSeries(ChartConfig.capacity);
        if(host.pendingRecord == null)
            host.pendingRecord = new StockQuote();
    }

    public final void setRange(QueryRange qContext)
    {
        range = qContext;
    }

    public final void setWindow(TimeWindow window)
    {
        this.window = window;
    }

    /**
     * Tries to show quoteRecord from the local cache and returns true only when a cached series
     * was restored. With no cached chart, or with one that needsReload finds stale (which is also
     * deleted), it only adopts the stored pending quote and returns false, so the caller loads
     * afresh; a cached chart lacking a stored quote, a series or any points also returns false.
     * The restore uses the session, startTime and endTime fields left by the last prepare.
     */
    public final boolean switchStock(QuoteRecord quoteRecord)
    {
        ActivityBridge.sendCommand(65);
        StockQuote pendingRecord = LocalStore.loadState(quoteRecord.key);
        boolean restored = false;
        CachedChart cachedChart = LocalStore.loadChart(quoteRecord.key);
        if(cachedChart == null)
        {
            if(pendingRecord != null)
                host.pendingRecord = pendingRecord;
        } else
        {
            PriceSeries priceSeries = cachedChart.getSeries();
            int pointCount2 = cachedChart.getPointCount();
            int lastOffset2 = cachedChart.getLastOffset();
            int lastMinute2 = cachedChart.getLastMinute();
            
            CellText serverCell = new CellText();
            serverCell.setTime(lastOffset2);
            // Cache time in seconds: the cached date plus its last minute, so for example
            // lastMinute2 = 600 adds 36000 seconds.
            long cachedTime = DateUtil.toSeconds(serverCell) + (long) (lastMinute2 * 60);
            
            if(needsReload(cachedTime, quoteRecord.key.market))
            {
                LocalStore.removeChart(quoteRecord.key);
                if(pendingRecord != null)
                    host.pendingRecord = pendingRecord;
            } else
            if(pendingRecord == null || priceSeries == null || pointCount2 <= 0)
                restored = false;
            else
            {
                stock = null;
                host.pendingRecord = null;
                series = null;
                stock = quoteRecord;
                host.pendingRecord = pendingRecord;
                series = priceSeries;
                pointCount = pointCount2;
                lastOffset = lastOffset2;
                lastMinute = lastMinute2;
                // A last minute equal to the session start is replaced by the minute of the last
                // cached point, found from startTime and pointCount - 1 through the session table.
                if(lastMinute == startTime)
                {
                    StockRegistry me = StockRegistry.getInstance();
                    lastMinute = StockRegistry.minuteAt(startTime, pointCount - 1, session);
                }
                // The minutes from lastMinute to endTime are requested only when lastMinute lies
                // inside the day and before endTime - 1, so the cached chart is topped up rather
                // than reloaded.
                if(lastMinute >= startTime && lastMinute < endTime - 1)
                {
                    synchronized(this)
                    {
                    host.requestRange(stock, lastMinute, endTime, 1);
                    }
                }
                ActivityBridge.sendCommand(87);
                ActivityBridge.sendCommand(6);
                ActivityBridge.sendCommand(89);
                restored = true;
            }
        }
        return restored;
    }

    /**
     * Handles one incoming packet by its header type and returns true, except when a type 250 push
     * arrives before the loader is subscribed. Type 152 rebuilds or extends the series from a
     * snapshot, type 250 applies a pushed quote to the newest minute, type 153 applies tick
     * records to the host's pending quote, and other types are ignored. Exceptions are caught,
     * reported through command 87 and still return true, and the finally block closes inputStream
     * on every path, so callers must not read the stream afterwards.
     */
    public final boolean handlePacket(DataInputStream inputStream, PacketHeader packetHeader)
    {
        boolean loaded = false;
        try
        {
            if (packetHeader.head.type == 152)
            {
                QuoteSnapshot snapshot = new QuoteSnapshot();
                snapshot.read(inputStream);
                // A snapshot for another stock is not loaded, but the packet is still consumed:
                // the scheduled task still runs and true is returned.
                if (!snapshot.key.matches(stock.key))
                {
                    ActivityBridge.sendCommand(87);
                } else
                {
                    // Number of TickPoint records to read: the packet length less 15 and 23,
                    // divided by 18. For example, a length of 110 gives (110 - 38) / 18 = 4, and a
                    // shorter packet gives 0 rather than a negative count.
                    int count = ((packetHeader.length - 15) - 23) / 18;
                    if (count < 0)
                        count = 0;
                    Vector received = new Vector();
                    for (int i = 0; i < count; i++)
                    {
                        TickPoint point = new TickPoint();
                        point.read(inputStream);
                        received.addElement(point);
                    }
                    TickPoint rawPoints[] = new TickPoint[received.size()];
                    received.copyInto(rawPoints);
                    // count is taken from the array, so it matches the points actually read.
                    count = rawPoints.length;

                    // The header's flag decides below whether the points extend the existing
                    // series (1) or replace it.
                    int tickRecordCount = packetHeader.head.flag;
                    if (count > 0)
                    {
                        // Reference price for the series: in mode 0 the previous close, otherwise
                        // the previous settle, each falling back to the other when it is zero.
                        mode = MarketSession.priceMode(session.priceType);
                        float price;
                        if (mode == 0)
                        {
                            price = snapshot.preClose;
                            if (price == 0.0F)
                                price = snapshot.preSettle;
                        } else
                        {
                            price = snapshot.preSettle;
                            if (price == 0.0F)
                                price = snapshot.preClose;
                        }

                        int queryMinute;
                        int requestMinCount;
                        // Works out the first and last minute the snapshot covers. Type 0 gives
                        // both directly, type 1 derives the last minute from the anchor and span
                        // through minuteAfter, and any other type treats the anchor as the last
                        // minute and derives the first through minuteBefore. requestMinCount holds
                        // that last minute.
                        if (range.type == 0)
                        {
                            queryMinute = range.anchor;
                            requestMinCount = range.span;
                        } else
                        if (range.type == 1)
                        {
                            queryMinute = range.anchor;
                            requestMinCount = DateUtil.minuteAfter(session, queryMinute, range.span, startTime);
                        } else
                        {
                            requestMinCount = range.anchor;
                            queryMinute = DateUtil.minuteBefore(session, requestMinCount, range.span, startTime);
                        }

                        // Slots the range should fill; forced to at least 1 so the arrays below
                        // are never empty.
                        int expectedCount = SessionMath.countPoints(session, queryMinute, requestMinCount, host.autoRefresh, range.date);
                        if (expectedCount == 0)
                            expectedCount = 1;

                        TickPoint points[];
                        if (expectedCount != count)
                        {
                            // Spread the received points over the expected minutes; a missing minute repeats the previous point without volume
                            int rawLength = rawPoints.length;
                            points = new TickPoint[expectedCount];
                            for (int i = 0; i < expectedCount; i++)
                            {
                                points[i] = new TickPoint();
                            }
                            byte sessionCount = session.sessionCount;
                            CellText nowCell = new CellText();
                            nowCell.setTime(ServerTime.current);
                            int lastAllowed;
                            // Latest minute that may be filled. With auto-refresh it is the
                            // current server minute of day; if the market has not opened yet, it
                            // is the end of the last period; if the server time and range.date
                            // differ after shifting right by 17, it is 1440 minutes less. Without
                            // auto-refresh it is the end of the range.
                            if (host.autoRefresh)
                            {
                                lastAllowed = nowCell.minute + nowCell.hour * 60;
                                if (lastAllowed < session.openMinute)
                                {
                                    lastAllowed = session.periods[sessionCount - 1].end;
                                } else if (ServerTime.current >> 17 != range.date >> 17)
                                {
                                    lastAllowed -= 1440;
                                }
                            } else
                            {
                                lastAllowed = requestMinCount;
                            }
                            int previous = 0;
                            int source = 0;
                            int target = 0;
                            // Walks the range once per trading period and keeps only minutes
                            // inside that period and not after lastAllowed, so gaps between
                            // periods get no slots. For example, raw minutes 570 and 572 over the
                            // range 570 to 572 give 570, then a copy of 570 stamped 571 with zero
                            // volume, then 572.
                            for (int period = 0; period < sessionCount; period++)
                            {
                                short periodStart = session.periods[period].start;
                                short periodEnd = session.periods[period].end;
                                for (int minute = queryMinute; minute <= requestMinCount; minute++)
                                {
                                    if (minute <= lastAllowed && minute >= periodStart && minute < periodEnd)
                                    {
                                        // Past the last raw point, the last one is reused, so
                                        // later minutes repeat it.
                                        if (source >= rawLength)
                                            source = rawLength - 1;
                                        int next;
                                        if (minute == rawPoints[source].minute)
                                        {
                                            points[target].copyFrom(rawPoints[source]);
                                            next = source + 1;
                                        } else
                                        {
                                            points[target].copyFrom(rawPoints[previous]);
                                            points[target].minute = (short) minute;
                                            points[target].volume = 0L;
                                            next = source;
                                            // For a missing minute neither index moves on:
                                            // previous keeps pointing at the last copied raw point
                                            // and source is restored from next.
                                            source = previous;
                                        }
                                        target++;
                                        previous = source;
                                        source = next;
                                    }
                                }
                            }
                            count = expectedCount;
                        } else
                        {
                            count = expectedCount;
                            points = rawPoints;
                        }

                        // Seeds maxPoints and pointCount from this snapshot only while they are
                        // still unset.
                        if (maxPoints <= 0)
                            maxPoints = count;
                        if (pointCount == 0)
                            pointCount = count;

                        // Extending mode writes the new points from index pointCount - 1, so the
                        // first one overwrites the current last point. For example, pointCount 10
                        // and 3 points write slots 9 to 11 and leave pointCount at 12, capped by
                        // the array length; slots past the array are skipped. The extremes here
                        // only widen and are never reset.
                        if (tickRecordCount == 1)
                        {
                            for (int i = 0; i < count; i++)
                            {
                                if (pointCount > 0 && (pointCount + i) - 1 < series.volumes.length)
                                {
                                    series.volumes[(pointCount + i) - 1] = points[i].volume;
                                    series.prices[(pointCount + i) - 1] = points[i].price;
                                    series.openInterest[(pointCount + i) - 1] = points[i].openInterest;
                                    series.averages[(pointCount + i) - 1] = points[i].average;
                                    series.maxPrice = Math.max(series.maxPrice, series.prices[(pointCount + i) - 1]);
                                    series.minPrice = Math.min(series.minPrice, series.prices[(pointCount + i) - 1]);
                                    series.maxVolume = Math.max(series.maxVolume, series.volumes[(pointCount + i) - 1]);
                                    series.maxAverage = Math.max(series.maxAverage, series.averages[(pointCount + i) - 1]);
                                    series.minAverage = Math.min(series.minAverage, series.averages[(pointCount + i) - 1]);
                                    series.maxAmount = Math.max(series.maxAmount, series.openInterest[(pointCount + i) - 1]);
                                    series.minAmount = Math.min(series.minAmount, series.openInterest[(pointCount + i) - 1]);
                                }
                            }

                            pointCount = Math.min((pointCount + count) - 1, series.volumes.length);
                        } else
                        {
                            // Replace mode: a new series sized to ChartConfig.capacity, with its
                            // extremes reset to 0 and 1.0E8 so the first point sets them, the
                            // reference price as settle and previous close, and the first count
                            // points copied, capped by capacity.
                            series = null;
                            series = new PriceSeries(ChartConfig.capacity);
                            series.command = host.currentCommand;
                            pointCount = Math.min(count, series.volumes.length);
                            series.settlePrice = price;
                            series.totalVolume = 0L;
                            series.turnover = 0L;
                            series.maxPrice = 0.0F;
                            series.minPrice = 1.0E+008F;
                            series.maxVolume = 0L;
                            series.maxAverage = 0.0;
                            series.minAverage = 1.0E+008;
                            series.prevClose = price;
                            PriceSeries drawer = series;
                            series.scrollIndex = 0L;
                            drawer.updateIndex = 0L;
                            for (int i = 0; i < pointCount; i++)
                            {
                                series.volumes[i] = points[i].volume;
                                series.prices[i] = points[i].price;
                                series.openInterest[i] = points[i].openInterest;
                                series.averages[i] = points[i].average;
                                series.maxPrice = Math.max(series.maxPrice, series.prices[i]);
                                series.minPrice = Math.min(series.minPrice, series.prices[i]);
                                series.maxVolume = Math.max(series.maxVolume, series.volumes[i]);
                                series.maxAverage = Math.max(series.maxAverage, series.averages[i]);
                                series.minAverage = Math.min(series.minAverage, series.averages[i]);
                                series.maxAmount = Math.max(series.maxAmount, series.openInterest[i]);
                                series.minAmount = Math.min(series.minAmount, series.openInterest[i]);
                            }

                        }

                        // With any points loaded, the snapshot date, the minute of the last built
                        // point and its price become the state that pushes and the cache continue
                        // from.
                        if (pointCount != 0)
                        {
                            lastOffset = snapshot.date;
                            lastMinute = points[points.length - 1].minute;
                            series.lastPrice = series.prices[pointCount - 1];
                        }

                    }

                    ActivityBridge.sendCommand(87);
                    ActivityBridge.sendCommand(6);
                    loaded = true;
                }

                // A loaded snapshot subscribes the loader for pushes and redraws.
                if (loaded)
                {
                    sendRequest();
                    ActivityBridge.sendCommand(6);
                    ActivityBridge.sendCommand(89);
                }

                host.runScheduledTask();
                ActivityBridge.sendCommand(87);
                return true;
            } else if (packetHeader.head.type == 250)
            {

                // A push that arrives before a snapshot or tick batch is refused with false, the
                // only false result.
                if (!subscribed)
                {
                    return false;
                }

                System.out.println("数据推送~~");
                boolean accepted = false;
                // The session is looked up again from the stock's market for each push.
                session = StockRegistry.getInstance().find(stock.key.market);
                CellText serverCell = new CellText();
                serverCell.setNow();

                int serverMinutes = serverCell.hour * 60;
                // At exactly the first period's start minute of the current time, a fresh quote is
                // requested instead of applying the push.
                if (serverMinutes + serverCell.minute == session.periods[0].start)
                {
                    host.requestQuote();
                    return true;
                }

                IncrementalUpdate update = new IncrementalUpdate();
                // Reads updates until the bytes left after 15 reach zero; each read reuses the
                // same object, so only the last update in the packet is applied below.
                int remaining = packetHeader.length - 15;
                if (remaining != 0)
                {
                    boolean done = false;
                    while (!done)
                    {
                        update.read(inputStream, stock);
                        remaining -= update.length;
                        if (remaining == 0)
                            done = true;
                    }

                    if (update.key.matches(stock.key))
                    {
                        accepted = true;
                        // At least one point is assumed, so the last-point index pointCount - 1
                        // below stays valid.
                        if (pointCount <= 0)
                            pointCount = 1;
                        StockQuote pending = host.pendingRecord;
                        pending.apply(update);
                        host.pendingRecord.apply(update);

                        // Minute of day of the pending quote's time, with hour and minute first
                        // folded into 0-23 and 0-59; for example 9:35 gives 575. Pushes later than
                        // endTime are ignored.
                        int timestamp = pending.time;
                        CellText cellText2 = new CellText();
                        cellText2.setTime(timestamp);
                        int minuteOfDay = 0;
                        short hour = (short) ((cellText2.hour));
                        short minute = (short) ((cellText2.minute));
                        hour = (short) ((hour + 24) % 24);
                        minute = (short) ((minute + 60) % 60);
                        minuteOfDay = (hour * 60) + minute;

                        if (minuteOfDay > endTime)
                            accepted = false;

                        if (accepted)
                        {
                            // A zero price reuses the newest point's price.
                            float price = update.price;
                            if (price == 0.0F)
                            {
                                if (pointCount > 0)
                                    price = series.prices[pointCount - 1];
                                else
                                    accepted = false;
                            }
                            if (accepted)
                            {
                                float vol = pending.openInterest;
                                long lop = pending.turnover;
                                long vol2 = pending.volumeDelta;

                                series.lastPrice = price;

                                // Average-line value: the quote's average price, or its settle
                                // price in mode 1.
                                double priceLastWeight = pending.averagePrice;
                                if (mode == 1)
                                        priceLastWeight = pending.settlePrice;

                                accepted = true;
                                // With no minute known yet, a zero minute or zero open interest,
                                // the push only records its minute; the series is left unchanged
                                // and no redraw is sent.
                                if (lastMinute == 0 || minuteOfDay == 0 || vol == 0.0F)
                                {
                                    lastMinute = minuteOfDay;
                                } else
                                {
                                    // vol2 is the volume this push adds; it is zeroed when the
                                    // quote's total volume is zero.
                                    if(pending.volume == 0)
                                        vol2 = 0L;
                                    int newPointCount = pointCount;
                                    StockRegistry me = StockRegistry.getInstance();
                                    // tick is the number of minute steps from lastMinute to this
                                    // push in the session table: 0 updates the newest point, a
                                    // positive value appends, and a negative value rejects the
                                    // push.
                                    int tick = StockRegistry.stepsBetween(lastMinute, minuteOfDay, this.session);
                                    int index;
                                    long lastVolume;
                                    double average;
                                    index = 0;
                                    lastVolume = 0L;
                                    average = 0.0D;

                                    if (tick == 0)
                                    {
                                        // Same minute: the newest point takes the price, open
                                        // interest and average, and its volume grows by vol2.
                                        series.prices[pointCount - 1] = price;
                                        long volumes[] = series.volumes;
                                        int lastIndex = pointCount - 1;
                                        volumes[lastIndex] = volumes[lastIndex] + vol2;
                                        series.openInterest[pointCount - 1] = vol;
                                        series.turnover = lop;
                                        if (mode == 1)
                                        {
                                            series.averages[pointCount - 1] = priceLastWeight;
                                        } else
                                        {
                                            series.averages[pointCount - 1] = SessionMath.averagePrice(priceLastWeight, series.averages, pointCount);
                                        }
                                    } else
                                    {
                                        if (tick <= 0)
                                            accepted = false;
                                        else
                                        {
                                            // Appending, with the step first capped at maxPoints.
                                            // For example, with tick = 3 and pointCount 100, slots
                                            // 100 and 101 copy slot 99 with zero volume, slot 102
                                            // takes the push, and the series ends up with 103
                                            // points.
                                            int step = tick;
                                            if (step > maxPoints)
                                                step = maxPoints;
                                            int newCount = pointCount + step;
                                            if (newCount <= maxPoints)
                                            {
                                                for (index = pointCount; index < newCount - 1; index++)
                                                {
                                                    series.volumes[index] = 0L;
                                                    series.prices[index] = series.prices[index - 1];
                                                    series.openInterest[index] = series.openInterest[index - 1];
                                                    series.turnover = series.turnover;
                                                    series.averages[index] = series.averages[index - 1];
                                                }

                                                series.prices[newCount - 1] = price;
                                                series.volumes[newCount - 1] = vol2;
                                                series.openInterest[newCount - 1] = vol;
                                                if (mode == 1)
                                                {
                                                    series.averages[newCount - 1] = priceLastWeight;
                                                } else
                                                {
                                                    average = SessionMath.averagePrice(priceLastWeight, series.averages, newCount);
                                                    series.averages[newCount - 1] = average;
                                                }

                                                series.turnover = lop;
                                                pointCount = newCount;
                                            } else
                                            {
                                                // The series is full: shift it left and pad with the last known point, without volume
                                                float slice = series.prices[pointCount - 1];
                                                lastVolume = series.volumes[pointCount - 1];
                                                average = series.averages[pointCount - 1];
                                                long last = series.turnover;
                                                // overflow is how many of the oldest slots drop off.
                                                // For example, maxPoints 240, pointCount 239 and
                                                // tick 3 give newCount 242 and overflow 2: slots 2
                                                // to 238 move to 0 to 236, slots 237 and 238 are
                                                // padded, and slot 239 takes the push. When overflow
                                                // reaches pointCount, nothing is kept and index
                                                // stays 0, so every slot but the last is padded.
                                                int overflow = (newCount - maxPoints);
                                                index = 0;
                                                if (overflow < pointCount)
                                                {
                                                    for (index = overflow; index < pointCount; index++)
                                                    {
                                                        series.prices[index - overflow] = series.prices[index];
                                                        series.openInterest[index - overflow] = series.openInterest[index];
                                                        series.volumes[index - overflow] = series.volumes[index];
                                                        series.averages[index - overflow] = series.averages[index];
                                                    }

                                                    index = pointCount - overflow;
                                                }

                                                for (; index < maxPoints - 1; index++)
                                                {
                                                    series.prices[index] = slice;
                                                    series.volumes[index] = 0L;
                                                    series.turnover = last;
                                                    series.averages[index] = average;
                                                }

                                                series.prices[maxPoints - 1] = price;
                                                series.volumes[maxPoints - 1] = vol2;
                                                series.openInterest[maxPoints - 1] = vol;
                                                // In mode 0 the new last average is computed with
                                                // the length from before the shift, pointCount.
                                                average = mode == 1 ? priceLastWeight : SessionMath.averagePrice(priceLastWeight, series.averages, pointCount);
                                                series.averages[maxPoints - 1] = average;
                                                series.turnover = lop;
                                                pointCount = maxPoints;
                                            }
                                        }
                                    }
                                    if (accepted)
                                    {
                                        // After an accepted push, the extremes are widened over
                                        // all points; zero prices and averages are skipped for the
                                        // minimums so that empty slots do not pull them to zero.
                                        lastMinute = minuteOfDay;
                                        for (int i = 0; i < pointCount; i++)
                                        {
                                            if (series.prices[i] > 0.0F)
                                                series.minPrice = Math.min(series.minPrice, series.prices[i]);
                                            series.maxPrice = Math.max(series.maxPrice, series.prices[i]);
                                            series.maxVolume = Math.max(series.maxVolume, series.volumes[i]);
                                            if (series.averages[i] > 0.0D)
                                                series.minAverage = Math.min(series.minAverage, series.averages[i]);
                                            series.maxAverage = Math.max(series.maxAverage, series.averages[i]);
                                            series.maxAmount = Math.max(series.maxAmount, series.openInterest[i]);
                                            series.minAmount = Math.min(series.minAmount, series.openInterest[i]);
                                        }

                                        // updateIndex becomes the newest index from before this
                                        // push, clamped at 0.
                                        series.updateIndex = newPointCount - 1;
                                        if (series.updateIndex < 0)
                                            series.updateIndex = 0L;

                                        ActivityBridge.sendCommand(6);
                                        ActivityBridge.sendCommand(89);
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            } else if (packetHeader.head.type == 153)
            {
                // A tick batch also marks the loader subscribed. Records are read until the bytes
                // left after 15 and 2 reach zero, and records with a negative length are read but
                // not kept.
                subscribed = true;
                BatchHeader bHeader = new BatchHeader();
                bHeader.read(inputStream);
                boolean done = false;
                int remaining = packetHeader.length - 15 - 2;
                Vector vector = new Vector();

                while (!done)
                {
                    TickRecord itemData = new TickRecord();
                    itemData.read(inputStream, bHeader.format, stock);
                    remaining -= itemData.header.length;
                    if (itemData.header.length >= 0)
                        vector.addElement(itemData);
                    if (remaining == 0)
                        done = true;
                }

                int size = vector.size();

                TickRecord itemData1 = new TickRecord();
                for (int i = 0; i < size; i++)
                {
                    itemData1 = (TickRecord) vector.elementAt(i);
                    
                    // Ticks are applied to the host's pending quote only while this loader's stock
                    // is still the host's current record.
                    if (stock.key.matches(host.currentRecord.key))
                    {
                        host.pendingRecord.applyTick(itemData1);
                    }
                }
                ActivityBridge.sendCommand(6);
                ActivityBridge.sendCommand(89);
                vector.removeAllElements();
                return true;
            } else
            {
                return true;
            }
        } catch (Exception exception)
        {
            ActivityBridge.sendCommand(87);
            exception.printStackTrace();
            return true;
        } finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Cancels the refresh timer under the loader's lock and clears both references, so a later
     * RefreshTask run can schedule a new one; with no timer it does nothing.
     */
    public final void stopTimer()
    {
        synchronized (this)
        {
            if (timer != null)
            {
                timer.cancel();
                timer = null;
                refreshTask = null;
            }
            return;
        }
    }

    /**
     * Stores the pending quote only when its code gives non-empty text, then always stores the
     * series with pointCount, lastMinute and lastOffset, which switchStock reads back.
     */
    public final void saveCache()
    {
        if (!AccountKeys.toText(host.pendingRecord.key.code).equals(""))
        {
            LocalStore.saveState(stock, host.pendingRecord);
        }
        CachedChart cachedChart = new CachedChart();
        cachedChart.set(series, pointCount, lastMinute, lastOffset);
        LocalStore.saveChart(stock, cachedChart);
    }

    /**
     * Drops every cached chart that needsReload finds older than the current trading window, then
     * reloads the current chart if it is affected. Each key in LocalStore.keys is split into a
     * market code and a stock code, and a stale chart is removed from its store along with its key
     * from the list. When the removed chart is the one on screen, or when nothing was removed but
     * the loaded chart itself is stale, prepare runs and a fresh request is sent, but only while
     * the host shows this chart.
     */
    public final void flushPending()
    {
        CellText serverTime = new CellText();
        serverTime.setTime(ServerTime.current);

        boolean removedAny = false;
        int count = LocalStore.keys.size();
        
        CellText serverCell = new CellText();
        for(int i = 0; i < count; i++)
        {
            String parts[] = CacheKeys.split((String)LocalStore.keys.elementAt(i));
            if(parts != null)
            {
                short marketCode = (short) Integer.parseInt(parts[0]);
                Subscription chartWorker = LocalStore.findStore(marketCode, false);
                if(chartWorker != null)
                {
                    CachedChart cache = chartWorker.get(parts[1]);
                    try
                    {
                        if(cache == null)
                            continue;
                        serverCell.setTime(cache.getLastOffset());
                        int lastMinute = cache.getLastMinute();
                        long cacheTime = DateUtil.toSeconds(serverCell);
                        // Cache time in seconds, built as in switchStock.
                        cacheTime += lastMinute * 60;
                        if(!needsReload(cacheTime, marketCode))
                            continue;
                        
                        chartWorker.remove(parts[1]);
                        LocalStore.keys.removeElementAt(i);
                        // Removing the key shifts the list left, so i and count step back and the
                        // next key, now at i, is still visited.
                        i--;
                        count--;
                        if(AccountKeys.toKey(stock.key.code).equals(parts[1]) && host.currentCommand == 0x8400)
                        {
                            prepare();
                            ActivityBridge.sendCommand(6);
                            sendRequest();
                        }
                        removedAny = true;
                    }
                    catch(Exception _ex)
                    {
                        _ex.printStackTrace();
                    }
                }
            }
        }

        serverCell.setTime(lastOffset);
        long offsetSeconds = DateUtil.toSeconds(serverCell);
        long cachedLastTime = offsetSeconds + (long)(lastMinute * 60);
        // A null stock, as before the first prepare or switchStock, skips the check.
        boolean needReload = stock != null && !removedAny && needsReload(cachedLastTime, stock.key.market) && host.currentCommand == 0x8400;
        if(!needReload)
        {
            return;
        } else
        {
            prepare();
            ActivityBridge.sendCommand(6);
            sendRequest();
            return;
        }
    }
}
