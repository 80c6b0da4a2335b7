/*
 * Holds a range of integer positions as a start and a count.
 */
package com.elrivia.view.market;

final class IndexRange
{
    private int start;
    private int count;

    public IndexRange()
    {
        this(0, 0);
    }

    public IndexRange(int startIndex, int rangeCount)
    {
        start = startIndex;
        count = rangeCount;
    }

    public final int getStart()
    {
        return start;
    }

    public final boolean contains(int position)
    {
        return position >= start && position <= getEnd();
    }

    /**
     * The end is inclusive: start 3 and count 4 give 6, while count 0 gives start - 1, so contains
     * then matches nothing.
     */
    public final int getEnd()
    {
        return start + count - 1;
    }

    public final int getCount()
    {
        return count;
    }
}
