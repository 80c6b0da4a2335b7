package com.app.state;

/**
 * Chart and quote-list settings shared across the screens.
 * indicator: the current K-line indicator code (440 VOL .. 460 WR).
 * period: the current K-line period code (1, 4, 2, 5, 6, 3 = 1/3/5/15/30/60 minutes, 10 day,
 * 11 week, 20 month; see ChartView.defaultPeriods).
 * capacity: the point capacity of the minute series.
 * columnTitles: quote-list column captions by column type (see QuoteTable.refreshCells).
 */
public final class ChartConfig {
    public static int indicator = 440;
    public static int period = 10;
    public static int capacity = 1440;

    public static String[] columnTitles = {
            "名称", "最新", "涨跌", "买价", "卖价", "买量", "卖量", "总量",
            "持仓", "结算", "开盘", "最高", "最低", "昨结", "成交量", "涨幅",
            "代码", "时间", "振幅", "金额", "仓差", "开仓", "平仓", "主买",
            "主卖", "现手", "量比", "内盘", "外盘", "委比", "委差", "昨收"};

    private ChartConfig() {
    }

    // Selected columns of each list kind, in display order (column 0, the name, always first).

    public static byte[] defaultFuturesColumns() {
        return new byte[]{0, 1, 2, 15, 3, 4, 5, 6, 14, 25, 8, 20, 10, 11, 12, 13, 9, 17};
    }

    public static byte[] defaultStockColumns() {
        return new byte[]{0, 1, 2, 15, 14, 19, 10, 11, 12, 31, 18, 26, 17};
    }

    public static byte[] defaultGoldColumns() {
        return new byte[]{0, 1, 2, 15, 3, 4, 10, 11, 12, 31, 17};
    }

    public static byte[] defaultGlobalFuturesColumns() {
        return new byte[]{0, 1, 2, 15, 10, 11, 12, 31, 14, 17};
    }

    public static byte[] defaultSearchColumns() {
        return new byte[]{0, 1, 2, 15, 14, 10, 11, 12, 17};
    }

    // Every column a list kind offers in the column setup, in its default order.

    public static byte[] defaultSelfOrder() {
        return new byte[]{0, 1, 2, 15, 14, 10, 11, 12, 17, 31, 13, 9, 8, 16, 18};
    }

    public static byte[] defaultFutureOrder() {
        return new byte[]{0, 1, 2, 15, 3, 4, 5, 6, 14, 25, 8, 20, 10, 11, 12, 13, 9, 17,
                16, 18, 21, 22, 23, 24, 27, 28, 29, 30, 26, 7};
    }

    public static byte[] defaultStockOrder() {
        return new byte[]{0, 1, 2, 15, 14, 19, 10, 11, 12, 31, 18, 26, 17,
                3, 4, 5, 6, 25, 27, 28, 29, 30, 16};
    }

    public static byte[] defaultForexOrder() {
        return new byte[]{0, 1, 2, 15, 3, 4, 10, 11, 12, 31, 17, 18, 16};
    }

    public static byte[] defaultIndexOrder() {
        return new byte[]{0, 1, 2, 15, 10, 11, 12, 31, 14, 17, 18, 16};
    }
}
