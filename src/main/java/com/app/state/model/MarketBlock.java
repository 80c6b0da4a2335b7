package com.app.state.model;

/**
 * One block (market tab) from the auth reply: its name, the code type its lists use and its market.
 */
public final class MarketBlock {
    public String name;
    public short type;
    public short market;

    public MarketBlock(String name, short type) {
        this.name = name;
        this.type = type;
    }
}
