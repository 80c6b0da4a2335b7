package com.app.state.model;

import com.brilaria.util.Bounds;

/**
 * Geometry of one chart pane: frame (the whole pane), plotBounds (the drawing area), axis (the label
 * column), the x of each bar or point (barX) and the y of each grid line (gridY).
 */
public final class ChartPane {
    public final Bounds frame = new Bounds(0, 0, 0, 0);
    public final Bounds plotBounds = new Bounds(0, 0, 0, 0);
    public final Bounds axis = new Bounds(0, 0, 0, 0);
    public final Bounds selectorArea = new Bounds(0, 0, 0, 0);
    public float[] barX;
    public int barCapacity;
    public int barCount;
    public int rows;
    public float[] gridY;
    public int gridCapacity;
    public int rowHeight;
    public int segmentCount;
    public float[] boundaries;
    public int boundaryCapacity;
}
