package com.app.state.model;

/**
 * 10-byte header of a sorted list page (0x35), read field by field by QuoteTable.
 */
public final class PageHeader {
    public byte version;
    public byte status;
    public int rawSize;
    public short dataKind;
    public byte sortField;
    public byte sortOrder;
}
