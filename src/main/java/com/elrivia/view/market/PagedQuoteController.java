/*
 * Drives a paged, sortable quote table from touch and key input and draws its title and grid. A
 * touch runs through onPress, which starts a 150 ms PageFlipTask timer, then onMove, which marks a
 * drag once the finger travels past 15 pixels, then onRelease. For a drag, onRelease pages and
 * starts an AutoScrollTask; otherwise it treats the gesture as a tap on the header or a row.
 * Header taps change the sort, while row taps and key steps move the focused row; nextPage and
 * previousPage move model.pageIndex and pageOffset and ask the MarketSession for the matching
 * data, sending command 86 through ActivityBridge whenever a request call returns true. All table
 * state lives in the shared QuoteTable model, and a single timer field is shared by both timer
 * tasks.
 */
package com.elrivia.view.market;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import com.grid.CellGrid;
import com.app.state.MarketSession;
import com.app.state.QuoteTable;
import com.brilaria.util.Bounds;
import com.brilaria.util.Colors;
import com.brilaria.util.FloatPoint;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.Constants;

import java.util.Timer;

public final class PagedQuoteController
{
    QuoteTable model;
    JViewQuote quoteView;
    MarketSession market;
    private int pendingIndex;
    public boolean active;
    private boolean reversed;
    private byte keyBuffer[];
    private boolean loading;
    /**
     * The high byte of market.currentCommand (mask 65280) seen last; refreshMode resets paging
     * when it changes.
     */
    private int marketKind;
    /**
     * Single timer shared by the page-flip and auto-scroll tasks; starting either one cancels
     * whatever was running.
     */
    private Timer timer;
    /**
     * Set once a press has moved more than 15 pixels; cleared on release or by stopMoving.
     */
    boolean moving;
    int prevX;
    int prevY;
    int currentX;
    int currentY;
    int pendingSteps;
    int offsetX;
    int offsetY;
    /**
     * True when the current gesture became a drag; onRelease uses it to choose paging over tap
     * handling and clears it at the end.
     */
    private boolean pendingFling;
    int lastX;
    int lastY;
    /**
     * The press point, moved forward to the latest point after each stepScroll so that each step
     * measures only new movement.
     */
    int downX;
    int downY;
    boolean scrollLeft;
    boolean scrollUp;
    /**
     * The axis locked for the current drag: 0 means none yet, 1 horizontal, 2 vertical; cleared by
     * resetScrollAxis.
     */
    int scrollAxis;
    private PageFlipTask pageTask;
    private AutoScrollTask scrollTask;
    /**
     * Input gate: false while an auto-scroll runs after a drag, during which press, move and
     * release are ignored until enableInput sets it again.
     */
    boolean ready;

    public PagedQuoteController(MarketSession market, JViewQuote quoteView)
    {
        model = null;
        this.quoteView = null;
        this.market = null;
        pendingIndex = 0;
        active = false;
        reversed = false;
        keyBuffer = null;
        loading = false;
        marketKind = 0;
        moving = false;
        pendingSteps = 0;
        offsetX = 0;
        offsetY = 0;
        pendingFling = false;
        scrollLeft = false;
        scrollUp = false;
        scrollAxis = 0;
        ready = true;
        this.quoteView = quoteView;
        this.market = market;
        model = market.listTable;
        // First-row index under the old layout: page times (rowsPerScreen - 1) plus offset. For
        // example, page 2, 11 rows per screen and offset 3 give 23.
        int previousIndex = model.pageIndex * (model.rowsPerScreen - 1) + model.pageOffset;
        model.refreshOnTick();
        model.layout();
        model.grid = null;
        if(model.focusRow >= Constants.pageSize + 1)
            model.focusRow = 1;
        model.setTableType(model.tableType);
        model.refreshCells();
        // The same row is mapped back onto pages of Constants.pageSize, so with pageSize 10 the
        // index 23 becomes page 2, offset 3.
        model.pageIndex = previousIndex / Constants.pageSize;
        model.pageOffset = previousIndex % Constants.pageSize;
        // marketKind was set to 0 above, so this always records the current command's high byte.
        if(marketKind == 0)
            marketKind = market.currentCommand & 65280;
        quoteView.refreshTitle();
    }

    /**
     * Clears the sort marker and restores the default text colour on header cells 1 up to
     * columnTypes.length - 1; the corner cell [0][0] is left as it is.
     */
    private void resetHighlight(CellGrid grid)
    {
        int i = 0;
        int j = model.columnTypes.length;
        for(i = 1; i < j; i++)
        {
            grid.cells[0][i].style.setSortable(false);
            grid.cells[0][i].style.setTextColor(Colors.defaultText);
        }

    }

    /**
     * Handles a tap at (x, y) on the header row. A column cell sets or flips sorting; the corner
     * cell [0][0] drops it.
     */
    private void handleTap(int x, int y)
    {
        CellGrid grid = model.grid;
        if(grid == null)
            return;
        boolean rebuilt = false;
        // rebuilt records that release was called. release() drops the grid with its cells, so a
        // new grid is built at once and the tap is tested on that one.
        if(model.paged)
        {
            model.release();
            model.refreshGrid(false);
            grid = model.grid;
            rebuilt = true;
        }
        Bounds bounds = grid.cells[0][0].getBounds();
        Bounds cornerBounds = new Bounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
        FloatPoint point = new FloatPoint(x, y);
        if(!cornerBounds.contains(point))
        {
            // hit-test in content coordinates: add the widths of the columns scrolled out of view
            int scrolledWidth = 0;
            for(int k = 0; k < grid.getFirstVisibleColumn(); k++)
                scrolledWidth += model.columnWidths[k];

            int columnCount = grid.cells[0].length;
            for(int column = 1; column < columnCount; column++)
            {
                boolean hit = false;
                Bounds cellBounds = grid.cells[0][column].getBounds();
                float tapX = x + scrolledWidth;
                float tapY = y;
                float left = Math.min(cellBounds.left, cellBounds.right);
                float right = Math.max(cellBounds.left, cellBounds.right);
                if(tapX >= left && tapX <= right)
                {
                    float top = Math.min(cellBounds.top, cellBounds.bottom);
                    float bottom = Math.max(cellBounds.top, cellBounds.bottom);
                    if(tapY >= top && tapY <= bottom)
                        hit = true;
                }
                if(hit)
                {
                    byte type = model.columnTypes[column];
                    // Tapping the sorted column again flips the direction and toggles sortOrder
                    // between 1 and 0; a new column starts at ascending with sortOrder 1.
                    if(type == model.selectedType)
                    {
                        model.ascending = !model.ascending;
                        if(model.sortOrder == 1)
                            model.sortOrder = 0;
                        else
                            model.sortOrder = 1;
                    } else
                    {
                        model.ascending = true;
                        model.sortOrder = 1;
                    }
                    model.selectedType = type;
                    model.sortKey = QuoteTable.sortCodeOf(type);
                    // With no usable sort key (-1) or tableType 8888, fall back to the unsorted
                    // listing. When already unsorted it returns without a request; rebuilt is false
                    // then, so no restore is skipped.
                    if(model.sortKey == -1 || model.tableType == 8888)
                    {
                        if(!model.paged)
                            return;
                        if(rebuilt)
                            model.refreshGrid(false);
                        model.pageIndex = 0;
                        model.paged = false;
                        model.highlightEnabled = false;
                        // Modes 0 and 1 reload the first page of the last market listing; other
                        // modes reload the default rank page with key 1 and order 1.
                        if(model.mode == 0 || model.mode == 1)
                        {
                            if(market.requestMarketPage(market.lastCodeType, market.lastMarket, 0, Constants.requestCount))
                                ActivityBridge.sendCommand(86);
                        } else
                        if(market.requestRankPage((byte)1, (byte)1, model.pageIndex * Constants.pageSize, Constants.requestCount))
                            ActivityBridge.sendCommand(86);
                        resetHighlight(grid);
                    } else
                    {
                        model.focusRow = 1;
                        model.pageIndex = 0;
                        if(rebuilt)
                            model.refreshGrid(false);
                        model.highlightEnabled = true;
                        model.paged = true;
                        if(model.mode == 0 || model.mode == 1)
                        {
                            if(market.requestMarketRankPage(market.lastMarket, market.lastCodeType, (byte)model.sortKey, model.sortOrder, 0, Constants.requestCount))
                                ActivityBridge.sendCommand(86);
                        } else
                        if(market.requestRankPage((byte)model.sortKey, model.sortOrder, 0, Constants.requestCount))
                            ActivityBridge.sendCommand(86);
                        resetHighlight(grid);
                        // Only the tapped column shows the sort marker, with its direction taken
                        // from ascending.
                        grid.cells[0][column].style.setSortable(true);
                        grid.cells[0][column].style.setDescending(model.ascending);
                    }
                }
            }

            return;
        }
        // A corner tap acts only when a sort is active: it returns to the unsorted first page and
        // clears the chosen column by setting selectedType to -2.
        if(model.paged)
        {
            if(rebuilt)
                model.refreshGrid(false);
            model.pageIndex = 0;
            model.paged = false;
            model.highlightEnabled = false;
            model.sortOrder = 1;
            model.selectedType = -2;
            if(model.mode == 0 || model.mode == 1)
            {
                if(market.requestMarketPage(market.lastCodeType, market.lastMarket, 0, Constants.requestCount))
                    ActivityBridge.sendCommand(86);
            } else
            if(market.requestMarketPage((short)1, (byte)market.lastCode, 0, Constants.requestCount))
                ActivityBridge.sendCommand(86);
            int j2 = model.columnTypes.length;
            int k2 = 0;
            for(k2 = 1; k2 < j2; k2++)
            {
                grid.cells[0][k2].style.setSortable(false);
                grid.cells[0][k2].style.setTextColor(Colors.defaultText);
            }

        }
    }

    /**
     * Moves the highlight from row i to row j by refilling every cell of both rows. A j past the
     * last row wraps to 0, and the call does nothing when both i and j are at or beyond the last
     * row. With 10 rows, i 9 and j 9 return at once, while i 3 and j 9 repaint.
     */
    private void updateHighlight(int i, int j)
    {
        CellGrid grid = model.grid;
        int k = 0;
        k = grid.cells.length;
        if(j > k - 1)
            j = 0;
        if(i >= k - 1 && j >= --k)
            return;
        k = grid.cells[i].length;
        for(int i1 = 0; i1 < k; i1++)
        {
            grid.cells[i][i1].style.setFillColor(-16777216);
            grid.cells[j][i1].style.setFillColor(-12500671);
        }

    }

    static void resetScrollAxis(PagedQuoteController controller)
    {
        controller.scrollAxis = 0;
    }

    boolean nextPage()
    {
        // The focus returns to row 1 unless this is the only page: on page 0 with all rows fitting
        // in one page, it keeps its place.
        if((model.pageIndex + 1) * Constants.pageSize < model.totalCount || model.pageIndex != 0)
            model.focusRow = 1;
        if(model.mode == 0 || model.mode == 1)
        {
            // For this command kind, paging re-slices market.cachedRecords through setRecords
            // rather than calling a request method.
            if((market.currentCommand & 65280) == 28672)
            {
                int k2 = 0;
                if(market.cachedRecords != null)
                    k2 = market.cachedRecords.size();
                // Wraps to page 0 when the next page would start at or past the last record. With
                // page size 10, offset 0 and 25 records, page 1 advances to 2 and page 2 wraps to
                // 0.
                if(k2 <= (model.pageIndex + 1) * Constants.pageSize + market.listTable.pageOffset)
                {
                    model.pageOffset = 0;
                    market.runScheduledTask();
                    model.pageIndex = 0;
                } else
                {
                    market.runScheduledTask();
                    model.pageIndex++;
                }
                model.clearValues();
                model.hasData = false;
                if(model.setRecords(market.cachedRecords))
                    ActivityBridge.sendCommand(86);
                quoteView.scheduleRedraw();
            } else
            {
                // The next page's start adds the old-layout row index modulo pageSize to
                // (pageIndex + 1) * pageSize. At or past totalCount the listing wraps to page 0,
                // unless it is already on page 0, where it only refreshes the cells.
                if((model.pageIndex + 1) * Constants.pageSize + (model.pageIndex * (model.rowsPerScreen - 1) + model.pageOffset) % Constants.pageSize >= model.totalCount)
                {
                    if(model.pageIndex <= 0)
                    {
                        model.refreshCells();
                        return true;
                    }
                    market.runScheduledTask();
                    model.pageIndex = 0;
                    model.pageOffset = 0;
                } else
                {
                    market.runScheduledTask();
                    model.pageIndex++;
                }
                model.clearValues();
                model.hasData = false;
                boolean flag1;
                if(model.paged)
                {
                    // Sorted listings ask for a rank page starting at pageIndex * pageSize +
                    // pageOffset; unsorted ones reload day data.
                    market.pageStart = model.pageIndex;
                    flag1 = market.requestMarketRankPage(market.lastMarket, market.lastCodeType, (byte)model.sortKey, model.sortOrder, model.pageIndex * Constants.pageSize + model.pageOffset, Constants.requestCount);
                } else
                {
                    flag1 = market.requestDayData();
                }
                if(flag1)
                    ActivityBridge.sendCommand(86);
                quoteView.scheduleRedraw();
            }
        } else
        {
            // Rank mode wraps the same way but ignores pageOffset. With page size 10 and 25 items,
            // page 1 advances to page 2, which holds rows 20 to 24, and the next call wraps to 0.
            if((model.pageIndex + 1) * Constants.pageSize >= model.totalCount)
            {
                if(model.pageIndex <= 0)
                {
                    model.refreshCells();
                    return true;
                }
                market.runScheduledTask();
                model.pageIndex = 0;
            } else
            {
                market.runScheduledTask();
                model.pageIndex++;
            }
            model.clearValues();
            model.hasData = false;
            if(model.paged)
            {
                if(market.requestRankPage((byte)model.sortKey, model.sortOrder, model.pageIndex * Constants.pageSize, Constants.requestCount))
                    ActivityBridge.sendCommand(86);
            } else
            if(market.requestRankPage((byte)1, (byte)1, model.pageIndex * Constants.pageSize, Constants.requestCount))
                ActivityBridge.sendCommand(86);
            quoteView.scheduleRedraw();
        }
        // Returns true on every path, including when nothing moved.
        return true;
    }

    /**
     * Sets ready again, reopening press, move and release handling.
     */
    static void enableInput(PagedQuoteController controller)
    {
        controller.ready = true;
    }

    boolean previousPage()
    {
        if(model.pageIndex != 0)
            model.focusRow = 1;
        if(model.mode == 0 || model.mode == 1)
        {
            if((market.currentCommand & 65280) == 28672)
            {
                // Page 0 with a positive offset still steps back: pageIndex becomes -1 and is
                // clamped to page 0 with offset 0, so the listing shows from its first row.
                if(model.pageIndex > 0 || model.pageIndex == 0 && model.pageOffset > 0)
                {
                    market.runScheduledTask();
                    model.pageIndex--;
                    if(model.pageIndex < 0)
                    {
                        model.pageOffset = 0;
                        model.pageIndex = 0;
                    }
                    model.clearValues();
                    model.hasData = false;
                    if(model.setRecords(market.cachedRecords))
                        ActivityBridge.sendCommand(86);
                    quoteView.scheduleRedraw();
                }
            } else
            if(model.pageIndex > 0 || model.pageIndex == 0 && model.pageOffset > 0)
            {
                market.runScheduledTask();
                model.pageIndex--;
                if(model.pageIndex < 0)
                {
                    model.pageIndex = 0;
                    model.pageOffset = 0;
                }
                model.clearValues();
                model.hasData = false;
                boolean flag;
                if(model.paged)
                {
                    market.pageStart = model.pageIndex;
                    flag = market.requestMarketRankPage(market.lastMarket, market.lastCodeType, (byte)model.sortKey, model.sortOrder, model.pageIndex * Constants.pageSize + model.pageOffset, Constants.requestCount);
                } else
                {
                    flag = market.requestDayData();
                }
                if(flag)
                    ActivityBridge.sendCommand(86);
                quoteView.scheduleRedraw();
            }
        } else
        if(model.pageIndex > 0 || model.pageIndex == 0 && model.pageOffset > 0)
        {
            market.runScheduledTask();
            model.pageIndex--;
            if(model.pageIndex < 0)
            {
                model.pageIndex = 0;
                model.pageOffset = 0;
            }
            model.clearValues();
            model.hasData = false;
            if(model.paged)
            {
                if(market.requestRankPage((byte)model.sortKey, model.sortOrder, model.pageIndex * Constants.pageSize, Constants.requestCount))
                    ActivityBridge.sendCommand(86);
            } else
            if(market.requestRankPage((byte)1, (byte)1, model.pageIndex * Constants.pageSize, Constants.requestCount))
                ActivityBridge.sendCommand(86);
            quoteView.scheduleRedraw();
        }
        return true;
    }

    /**
     * Cancels the shared timer under this object's lock and forgets the page-flip task; a scroll
     * task running on the same timer stops with it.
     */
    private void cancelTimer()
    {
        synchronized(this)
        {
            if(timer != null)
            {
                timer.cancel();
                timer = null;
                pageTask = null;
            }
            return;
        }
    }

    /**
     * Clears the drag flag from outside the instance, as onRelease does.
     */
    static void stopMoving(PagedQuoteController controller)
    {
        controller.moving = false;
    }

    // Scrolls the grid by the distance moved since the last step, locking onto one axis per gesture
    static void stepScroll(PagedQuoteController controller)
    {
        // dx and dy run from the press point to the latest move point.
        controller.lastX = controller.currentX;
        controller.prevX = controller.downX;
        controller.lastY = controller.currentY;
        controller.prevY = controller.downY;
        CellGrid grid = controller.model.grid;
        int dx = controller.lastX - controller.prevX;
        int dy = controller.lastY - controller.prevY;
        // The axis is fixed on the first step of a drag by the larger movement, with ties going
        // horizontal; for example, dx 4 and dy 30 lock vertical.
        if(controller.scrollAxis == 0)
        {
            if(Math.abs(dy) > Math.abs(dx))
                controller.scrollAxis = 2;
            else
                controller.scrollAxis = 1;
        }
        if(controller.scrollAxis == 2)
        {
            // The grid gets the negated distance, so a downward drag of 30 passes -30 with code
            // 20.
            if(dy > 0)
            {
                controller.scrollUp = true;
                grid.scroll(20, -dy);
            }
            if(dy < 0)
            {
                controller.scrollUp = false;
                grid.scroll(19, -dy);
            }
        }
        // Horizontal drags under 6 pixels are ignored, but the press point still moves on below.
        if(controller.scrollAxis == 1 && Math.abs(dx) > 5)
        {
            if(dx > 0)
            {
                controller.scrollLeft = false;
                grid.scroll(21, -dx);
            }
            if(dx < 0)
            {
                controller.scrollLeft = true;
                grid.scroll(22, -dx);
            }
        }
        controller.prevX = controller.lastX;
        controller.downX = controller.lastX;
        controller.prevY = controller.lastY;
        controller.downY = controller.lastY;
    }

    public final void onRelease(int i, int j)
    {
        if(!ready)
            return;
        Log.e("relaease", "-----------------------------");
        cancelTimer();
        moving = false;
        CellGrid grid = model.grid;
        offsetX = grid.getOffsetX();
        offsetY = grid.getOffsetY();
        if(pendingFling)
        {
            // Paging needs a vertical offset over 1.5 times screenHeight / pageSize. With
            // screenHeight 800 and pageSize 10 that is 80 * 1.5 = 120, so an offsetY of 150 goes
            // to the next page and -150 to the previous one.
            if(Math.abs(offsetY) > Constants.screenHeight / Constants.pageSize * 1.5)
            {
                if(offsetY > 0)
                    nextPage();
                else
                    previousPage();
            }
            // After a locked drag, input is closed and an AutoScrollTask runs every 100 ms on a
            // new timer, with input staying closed until enableInput reopens it.
            if(scrollAxis == 1 || scrollAxis == 2)
            {
                ready = false;
                cancelScrollTimer();
                timer = new Timer();
                scrollTask = new AutoScrollTask(this);
                timer.schedule(scrollTask, 0L, 100L);
            }
        }
        if(!pendingFling)
        {
            // The row under the tap; for example, rowHeight 40 and y 130 give row 3. Row 0 is the
            // header.
            int l = j / model.rowHeight;
            int i1 = model.focusRow;
            if(l == 0)
            {
                handleTap(i, j);
                return;
            }
            // Rows past rowsPerScreen - 1 or above the table are ignored.
            if(l > model.rowsPerScreen - 1 || l < 0)
                return;
            // A tap on the focused row acts as the centre key; any other row takes the focus.
            if(i1 == l)
                quoteView.onKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
            else
            {
                // A row beyond the loaded cells keeps the old focus.
                if(model.cells != null && l > model.cells.length)
                    l = model.focusRow;
                model.focusRow = l;
                updateHighlight(i1, model.focusRow);
                quoteView.scheduleRedraw();
            }
        }
        pendingFling = false;
    }

    public final void refreshMode()
    {
        // A change in the command's high byte starts over at page 0, row 1, and records the new
        // kind.
        if(marketKind != 0 && (marketKind & 65280) != (market.currentCommand & 65280))
        {
            model.focusRow = 1;
            model.pageIndex = 0;
            model.pageOffset = 0;
            marketKind = market.currentCommand & 65280;
        }
        // For kind 34816, a new market code restarts paging without moving the focus.
        if(marketKind != 0 && (market.currentCommand & 65280) == 34816 && model.marketCode != market.lastCodeType)
        {
            model.pageIndex = 0;
            model.pageOffset = 0;
            model.marketCode = market.lastCodeType;
        }
        quoteView.refreshTitle();
    }

    public final void onPress(int i, int j)
    {
        if(!ready)
            return;
        downX = i;
        downY = j;
        // Any running timer is replaced; the new PageFlipTask runs at once and then every 150 ms
        // until release cancels it.
        cancelTimer();
        timer = new Timer();
        pageTask = new PageFlipTask(this);
        timer.schedule(pageTask, 0L, 150L);
    }

    public final void onMove(int i, int j)
    {
        if(!ready)
            return;
        currentX = i;
        currentY = j;
        i = currentX - downX;
        // Movement over 15 pixels on either axis turns the press into a drag; both flags stay set
        // until release.
        if(Math.abs(currentY - downY) > 15 || Math.abs(i) > 15)
        {
            moving = true;
            pendingFling = true;
        }
    }

    public final void draw(Canvas canvas, Paint paint)
    {
        CellGrid grid = model.grid;
        // The title shows the 1-based range of rows on screen: first is pageOffset + pageIndex *
        // pageSize + 1, and last adds min(pageSize, cells.length) - 1. For example, page 2 of size
        // 10 with offset 0 and 7 cells shows [21-27].
        if((market.currentCommand & 65280) == 28672)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append("\u81EA\u9009\u677F\u5757 [");
            stringbuffer.append((model.pageOffset + model.pageIndex * Constants.pageSize) + 1);
            stringbuffer.append("-");
            // Without cells, the range shows the first row number twice.
            if(model.cells == null)
                stringbuffer.append((model.pageOffset + model.pageIndex * Constants.pageSize) + 1);
            else
            {
                int i = Constants.pageSize;
                if(model.cells.length < i)
                    i = model.cells.length;
                stringbuffer.append(i + (model.pageOffset + model.pageIndex * Constants.pageSize));
            }
            stringbuffer.append("]");
            JMarketView.currentInstance.setTitle(stringbuffer.toString());
        } else
        if((market.currentCommand & 65280) == 34816)
            if(!model.paged)
            {
                StringBuffer stringbuffer1 = new StringBuffer();
                // The name comes from the display names in mode 1, or from the selection name in
                // mode 2 or while loading.
                if(model.mode == 1 && !model.loading)
                    stringbuffer1.append(quoteView.displayNames[market.nameIndex]);
                else
                if(model.mode == 2 || model.loading)
                    stringbuffer1.append(market.selectionName);
                stringbuffer1.append(" [");
                stringbuffer1.append((model.pageOffset + model.pageIndex * Constants.pageSize) + 1);
                stringbuffer1.append("-");
                if(model.cells == null)
                    stringbuffer1.append((model.pageOffset + model.pageIndex * Constants.pageSize) + 1);
                else
                {
                    int j = Constants.pageSize;
                    if(model.cells.length < j)
                        j = model.cells.length;
                    stringbuffer1.append(j + (model.pageOffset + model.pageIndex * Constants.pageSize));
                }
                stringbuffer1.append("]");
                JMarketView.currentInstance.setTitle(stringbuffer1.toString());
            } else
            {
                String s = " ";
                // sortOrder 1 picks one arrow, and any other value picks the opposite one.
                if(model.sortOrder == 1)
                    s = "\u2193";
                else
                    s = "\u2191";
                String s1;
                // Sort keys 1, 2, 3, 14 and 15 have a label; any other key leaves it blank.
                switch(model.sortKey)
                {
                default:
                    s1 = "";
                    break;

                case 1:
                    s1 = "\u6DA8\u5E45%";
                    break;

                case 2:
                    s1 = "\u6DA8\u8DCC";
                    break;

                case 3:
                    s1 = "\u6700\u65B0";
                    break;

                case 14:
                    s1 = "\u632F\u5E45%";
                    break;

                case 15:
                    s1 = "\u91CF\u6BD4";
                    break;
                }
                StringBuffer stringbuffer2 = new StringBuffer();
                if(model.mode == 1)
                    stringbuffer2.append(quoteView.displayNames[market.nameIndex]);
                else
                if(model.mode == 2)
                    stringbuffer2.append(market.selectionName);
                stringbuffer2.append(" ");
                stringbuffer2.append(s1);
                stringbuffer2.append(s);
                stringbuffer2.append(" ");
                stringbuffer2.append("\u6392\u884C");
                stringbuffer2.append(" [");
                stringbuffer2.append((model.pageOffset + model.pageIndex * Constants.pageSize) + 1);
                stringbuffer2.append("-");
                if(model.cells == null)
                    stringbuffer2.append((model.pageOffset + model.pageIndex * Constants.pageSize) + 1);
                else
                {
                    int k = Constants.pageSize;
                    if(model.cells.length < k)
                        k = model.cells.length;
                    stringbuffer2.append(k + (model.pageOffset + model.pageIndex * Constants.pageSize));
                }
                stringbuffer2.append("]");
                JMarketView.currentInstance.setTitle(stringbuffer2.toString());
            }
        // A dirty model draws the whole grid; otherwise only the header is drawn.
        if(model.dirty)
            grid.draw(canvas, paint);
        else
            grid.drawHeader(canvas, paint);
    }

    /**
     * Scrolls by one width of column 2: negative for left with code 21, and positive for right
     * with code 22 in scrollRightStep.
     */
    public final void scrollLeftStep()
    {
        model.grid.scroll(21, -model.columnWidths[2]);
        quoteView.scheduleRedraw();
    }

    public final void scrollRightStep()
    {
        model.grid.scroll(22, model.columnWidths[2]);
        quoteView.scheduleRedraw();
    }

    public final void selectPrevious()
    {
        CellGrid grid = model.grid;
        if(model.focusRow > 1)
        {
            int i = model.focusRow;
            model.focusRow--;
            // Scrolls the grid with code 19 by columnWidths[1] once the focus reaches (visibleRows
            // - 1) - rowsPerScreen or above.
            if(model.focusRow <= (model.visibleRows - 1) - model.rowsPerScreen)
                grid.scroll(19, model.columnWidths[1]);
            updateHighlight(i, model.focusRow);
            quoteView.scheduleRedraw();
        } else
        {
            // At row 1, the move carries over to the previous page.
            previousPage();
        }
    }

    public final void selectNext()
    {
        // The focus moves down as far as row visibleRows - 1; one step further requests the next
        // page.
        if(model.focusRow < model.visibleRows - 1)
        {
            int i = model.focusRow;
            model.focusRow++;
            updateHighlight(i, model.focusRow);
            quoteView.scheduleRedraw();
        } else
        {
            nextPage();
        }
    }

    /**
     * Re-requests the current rank page from pageIndex * pageSize: sorted by sortKey and sortOrder
     * when paged, otherwise with key 1 and order 1.
     */
    public final void sendSubscription()
    {
        if(model.paged)
        {
            if(market.requestRankPage((byte)model.sortKey, model.sortOrder, model.pageIndex * Constants.pageSize, Constants.requestCount))
                ActivityBridge.sendCommand(86);
        } else
        if(market.requestRankPage((byte)1, (byte)1, model.pageIndex * Constants.pageSize, Constants.requestCount))
            ActivityBridge.sendCommand(86);
    }

    /**
     * Same as cancelTimer but forgets the scroll task instead; onRelease calls it before
     * scheduling a new AutoScrollTask.
     */
    public final void cancelScrollTimer()
    {
        synchronized(this)
        {
            if(timer != null)
            {
                timer.cancel();
                timer = null;
                scrollTask = null;
            }
            return;
        }
    }
}
