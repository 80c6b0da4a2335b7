/*
 * Lays out a rows-by-columns table of GridCell objects from per-column widths and a fixed row
 * height, paints them into one offscreen bitmap, and copies that bitmap onto the caller's Canvas.
 * The constructor stores the geometry and runs initLayout, which creates the bitmap and then every
 * cell. scroll, setFirstColumn and resetScrollY only change offsetX and offsetY, which the next
 * draw reads: body cells follow both offsets, column 0 only the vertical one, row 0 only the
 * horizontal one.
 */
package com.grid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.brilaria.util.Bounds;

public final class CellGrid {
	/**
	 * Horizontal scroll; cells subtract it from their x, and draw divides its absolute value by
	 * columnWidths[1] to get the first visible column.
	 */
	private int offsetX;
	private int offsetY;

	/**
	 * Stays null, with bufferCanvas, if createBitmap throws in initLayout; draw and drawHeader
	 * paint into it.
	 */
	private Bitmap buffer;
	private Canvas bufferCanvas;
	/**
	 * Null until draw or drawHeader stores the caller's Paint, so cells are built with a null
	 * Paint.
	 */
	private Paint paint;
	/**
	 * Reused for every cell; GridCell copies its edges, so later changes move no existing cell.
	 */
	private Bounds cellRect;
	private int leftMargin;
	private int topMargin;
	private int rightMargin;
	private int bottomMargin;
	private int cellHeight;
	private int rows;
	private int cellSize;
	private int columns;
	private int frozenWidth;
	/**
	 * rows * cellSize; the upward clamp for offsetY without loopScroll and the fill height in
	 * drawHeader.
	 */
	private int totalHeight;
	private int rightLimit;
	private int bottomLimit;
	private int headerWidth;
	/**
	 * Built by adding onto the field's default of 0 in initLayout.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	private int frozenHeight;
	/**
	 * Applied only if adjustRight or adjustBottom is set; both are false when the constructor runs
	 * initLayout.
	 */
	private int scrollStep;
	private int totalLength;
	private boolean loopScroll;
	/**
	 * Y of the buffer on the target canvas and base of the vertical clamps; 0 from the
	 * constructor.
	 */
	private int scrollBase;
	private int[] columnWidths;
	private int firstColumn;
	private boolean pinned;
	private boolean adjustBottom;
	private boolean adjustRight;
	/**
	 * Body columns drawn per frame; columnWidths needs at least this many entries.
	 */
	private int visibleCount;
	private boolean visible;
	private int bodyColor;
	private int headerBackground;
	private int accentColor;
	private int headerColor;

	public GridCell cells[][];
	/**
	 * Read by GridCell.draw to size check boxes; each constructor overwrites it for every grid and
	 * cell.
	 */
	public static int checkColumnWidth = 0;

	public CellGrid(int totalRows, int totalColumns, int[] colWidths,
			int cellH, int frozenWidth, int frozenHeight, int rightBound,
			int bottomBound, int headerWidth, int bufferHeight,
			int scrollStep, int checkColumnWidth, int visibleColumns) {

		this.cellRect = new Bounds(0, 0, 0, 0);

		this.buffer = null;
		this.bufferCanvas = null;
		this.paint = null;
		this.leftMargin = 0;
		this.topMargin = 0;
		this.rightMargin = 0;
		this.bottomMargin = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.cellHeight = cellH;
		this.rows = totalRows;
		this.columns = totalColumns;
		this.cellSize = cellH;
		this.frozenWidth = frozenWidth;
		this.frozenHeight = frozenHeight;
		this.scrollStep = scrollStep;
		this.loopScroll = true;
		this.scrollBase = 0;
		this.columnWidths = colWidths;
		this.firstColumn = 0;
		this.pinned = false;
		this.adjustBottom = false;
		this.adjustRight = false;
		this.visible = true;
		this.accentColor = -13027015;
		this.headerColor = -11447983;
		this.bodyColor = -16777216;
		this.headerBackground = -16777216;
		this.rightLimit = rightBound;
		this.bottomLimit = bottomBound;
		this.headerWidth = headerWidth;
		this.bitmapHeight = bufferHeight;
		this.visibleCount = visibleColumns;
		CellGrid.checkColumnWidth = checkColumnWidth;

		// Must run last, since initLayout reads the fields assigned above.
		initLayout();
	}

	private void initLayout() {
		if (adjustRight) {
			this.rightLimit -= scrollStep;
		}
		if (adjustBottom) {
			this.bottomLimit -= scrollStep;
		}

		// 创建单元格
		cells = new GridCell[rows][columns];
		// 计算总长度
		int total = 0;
		for (int i = 0; i < columnWidths.length; i++) {
			total += columnWidths[i];
		}
		totalLength = total;
		this.totalHeight = rows * cellSize;

		// Example: widths {80, 60, 60, 60} and visibleCount 3 give 80+60+60 = 200, then 260 after
		// the extra columnWidths[1] below.
		for (int i = 0; i < this.visibleCount; ++i) {
			this.bitmapWidth += this.columnWidths[i];
		}

		if (columnWidths.length > 1) {
			this.bitmapWidth += columnWidths[1];
		}

		if (buffer == null) {
			try {
				buffer = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
						Bitmap.Config.RGB_565);
				this.bufferCanvas = new Canvas(buffer);
			} catch (Exception ex) {
				System.out.println("缓冲画布出错");
			}
		}

		createCells();
	}

	private void createCells() {
		// Rows are cellSize apart. Example: bottomLimit 220, rows 5, cellSize 40 give extra 220 -
		// 160 = 60, between 40 and 80, so row 0 ends at 60 while row 1 still starts at 40.
		int extra = bottomLimit - (rows - 1) * cellSize;
		for (int i = 0; i < rows; i++) {
			cellRect.top = cellSize * i;
			cellRect.bottom = (i + 1) * cellSize;
			// 剩余高度介于一到两行之间时，首行取该高度
			if (i == 0 && extra > cellSize && extra < cellSize * 2) {
				cellRect.bottom = extra;
			}

			int left = 0;
			for (int j = 0; j < columns; j++) {

				cellRect.left = left;
				left += columnWidths[j];
				cellRect.right = left;
				cellRect.set(cellRect.left, cellRect.top, cellRect.right,
						cellRect.bottom);

				cells[i][j] = new GridCell(cellRect, this.paint);
			} // end for(j...)
		} // end for(i...)
	}

	public final int getRows() {
		return rows;
	}

	/**
	 * Example: index 3 with columnWidths[1] of 60 sets offsetX 180, and the next draw derives
	 * firstColumn 180 / 60 = 3 again.
	 */
	public final void setFirstColumn(int index) {
		if (columnWidths.length > 1) {
			this.firstColumn = index;
			offsetX = firstColumn * columnWidths[1];
		}
	}

	/**
	 * direction is a D-pad key code and other codes are ignored. distance is added as given, so
	 * the caller chooses the sign. Left clamps offsetX to at least 0 and right caps it at
	 * totalLength - rightLimit. With loopScroll, vertical moves are unclamped; otherwise up clamps
	 * to at least scrollBase - totalHeight + bottomLimit and down caps at scrollBase.
	 */
	public final void scroll(int direction, int distance) {

		switch (direction) {
		case KeyEvent.KEYCODE_DPAD_LEFT: // 向左滚动
			// Example: offsetX 30 and distance -50 give -20, which is reset to 0 below.
			if (offsetX <= 0) {
				return;
			}

			if (offsetX > 0) {
				offsetX += distance;
			}

			if (offsetX >= 0) {
				return;
			}

			// 越界时回到起点
			offsetX = 0;
			return;

		case KeyEvent.KEYCODE_DPAD_RIGHT: // 向右滚动
			if (offsetX <= -(totalLength - rightLimit)) {
				return;
			}

			if (offsetX > -(totalLength - rightLimit)) {
				offsetX += distance;
			}

			if (offsetX <= totalLength - rightLimit) {
				return;
			}

			// 越界时停在最右端
			offsetX = totalLength - rightLimit;
			return;
		case KeyEvent.KEYCODE_DPAD_UP: // 向上滚动

			if (this.loopScroll) {
				offsetY += distance;
				return;
			}

			offsetY += distance;
			// Example: scrollBase 0, totalHeight 400 and bottomLimit 250 set a floor of -150 for
			// offsetY.
			if (offsetY > scrollBase - totalHeight + bottomLimit) {
				return;
			}

			offsetY = scrollBase - totalHeight + bottomLimit;
			return;

		case KeyEvent.KEYCODE_DPAD_DOWN: // 向下滚动

			if (this.loopScroll) {
				offsetY += distance;
				return;
			}

			offsetY += distance;
			if (offsetY < scrollBase) {
				return;
			}

			offsetY = scrollBase;
			return;

		} // end switch
	}

	public final void draw(Canvas canvas, Paint gp) {
		this.paint = gp;
		paint.setColor(this.bodyColor);
		bufferCanvas.drawRect(0, 0, this.bitmapWidth, this.bitmapHeight, gp);

		if (columnWidths.length > 1) {
			// Example: offsetX 130 and columnWidths[1] of 60 give firstColumn 2, so columns 3 to 2
			// + visibleCount are drawn.
			firstColumn = Math.abs(this.offsetX) / columnWidths[1];
		}

		for (int i = 1; i < rows; i++) {
			for (int j = firstColumn + 1; j < firstColumn + visibleCount + 1; j++) {
				if (j < columns)
					cells[i][j].draw(bufferCanvas, this.offsetX, this.offsetY,
							this.scrollBase, this.loopScroll, gp, false);
			}
		}
		for (int i = 1; i < rows; i++) {
			cells[i][0].draw(bufferCanvas, 0, this.offsetY, this.scrollBase,
					this.loopScroll, gp, false);
		}
		for (int i = 1; i < columns; i++) {
			cells[0][i].draw(bufferCanvas, this.offsetX, 0, 0, this.loopScroll,
					gp, true);
		}

		// Drawn after row 0, whose cells slide horizontally, so the corner covers any that pass
		// under it.
		cells[0][0].draw(bufferCanvas, 0, 0, 0, this.loopScroll, gp, true);

		// clipRect intersects with the current clip and nothing restores between these calls, so
		// each clip narrows the one before; only restore clears them.
		if (loopScroll) {
			canvas.save();
			paint.setColor(this.bodyColor);

			canvas.drawRect(0, 0, this.bitmapWidth, this.bitmapHeight, this.paint);
			canvas.drawBitmap(buffer, 0, this.scrollBase, gp);
			canvas.clipRect(0, this.scrollBase, this.frozenWidth,
					this.scrollBase + this.frozenHeight);
			canvas.clipRect(0, this.frozenHeight + this.scrollBase,
					this.frozenWidth, this.scrollBase + this.bottomLimit);
			canvas.drawBitmap(buffer, 0, this.offsetY, gp);

			canvas.clipRect(this.frozenWidth, this.frozenHeight
					+ this.scrollBase, this.rightLimit, this.scrollBase
					+ this.bottomLimit);
			canvas.drawBitmap(buffer, 0, this.offsetY, gp);

			canvas.clipRect(this.frozenWidth, this.scrollBase, this.rightLimit,
					this.scrollBase + this.frozenHeight);
			canvas.drawBitmap(buffer, 0, this.scrollBase, gp);
			canvas.restore();

		} else {
			canvas.save();
			canvas.drawBitmap(buffer, 0, this.offsetY, gp);
			canvas.clipRect(0, this.scrollBase, rightLimit, this.scrollBase
					+ bottomLimit);
			canvas.restore();
		}
	}

	public final int getColumns() {
		return columns;
	}

	/**
	 * Redraws only row 0, with no horizontal offset, over a fill totalHeight high.
	 */
	public final void drawHeader(Canvas canvas, Paint gp) {
		this.paint = gp;
		this.paint.setColor(this.headerBackground);
		bufferCanvas.drawRect(0, 0, this.bitmapWidth, this.totalHeight,
				this.paint);

		// Cells get origin 0 and currentScroll scrollBase, so with loopScroll set GridCell shifts
		// them down by scrollBase.
		for (int i = 0; i < columns; i++) {
			cells[0][i].draw(bufferCanvas, 0, 0, this.scrollBase,
					this.loopScroll, gp, true);
		}

		cells[0][0].draw(bufferCanvas, 0, 0, this.scrollBase, this.loopScroll,
				gp, true);
		canvas.drawBitmap(buffer, 0, this.scrollBase, gp);

		canvas.save();
		canvas.clipRect(this.frozenWidth, this.scrollBase, this.rightLimit,
				this.scrollBase + this.frozenHeight);
		canvas.drawBitmap(buffer, 0, this.scrollBase, gp);
		canvas.restore();
	}

	public final int getFirstVisibleColumn() {
		return firstColumn;
	}

	public final int getOffsetX() {
		return offsetX;
	}

	public final int getOffsetY() {
		return offsetY;
	}

	public final void resetScrollY() {
		this.offsetY = 0;
	}

	/**
	 * Cells are recycled, which stops their blink timers, and then nulled; the grid must not be
	 * drawn afterwards.
	 */
	public final void release() {
		this.paint = null;
		this.buffer = null;
		this.cellRect = null;

		if (cells != null) {

			int rowCount = cells.length;

			for (int row = 0; row < rowCount; row++) {

				if (cells[row] == null) {
					continue;
				}

				int columnCount = cells[row].length;

				for (int column = 0; column < columnCount; column++) {
					cells[row][column].recycle();
					cells[row][column] = null;
				}
			}
		}
	}

}
