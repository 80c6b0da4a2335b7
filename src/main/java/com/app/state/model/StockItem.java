package com.app.state.model;

/**
 * One block (market tab) from the auth reply: its name and the code type its lists use.
 */
public final class StockItem {
    public String name;
    public short type;

    public StockItem(String name, short type) {
        this.name = name;
        this.type = type;
    }
}
