/*
 * Holds one cell's display settings, which GridCell.draw reads on every frame: text, text, fill
 * and line colours, the paint style for borders, the text anchor, border flags, and flags for
 * blinking, check box, sorting and underline. Setters only store values; every effect comes from
 * GridCell. checkable and lined can only be switched on, and GridCell clears the blink flag and
 * rewrites the anchor of checkable cells.
 */
package com.grid;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.brilaria.util.Colors;

public final class CellStyle {
	private boolean checkable;
	/**
	 * Shown as a check mark only when checkable is also set and the cell is not blinking.
	 */
	private boolean checked;
	private boolean descending;
	private boolean bottomEdge;
	private int cellColor;
	private int anchor;
	private boolean leftEdge;
	private int lineColor;
	/**
	 * When set, GridCell draws the text with an arrow: ↓ in plusColor if descending, else ↑ in
	 * minusColor.
	 */
	private boolean ordered;
	private boolean rightEdge;
	/**
	 * Applied to the Paint only before border lines are drawn; text is always drawn with FILL.
	 */
	private Paint.Style style;
	private int textColor;
	/**
	 * Must not be null, since GridCell.drawText calls length() on it; empty text draws nothing.
	 */
	private String cellValue;
	private boolean topEdge;
	/**
	 * Set true to start one blink cycle; the next GridCell.draw starts the timer and resets this
	 * flag.
	 */
	private boolean flashing;
	private boolean lined;
	private boolean highlighted;
	private Typeface font;

	public CellStyle() {
		cellValue = "";
		// This field holds the text anchor used by getAnchor and setAnchor. It starts at
		// Colors.ANCHOR_DEFAULT.
		anchor = Colors.ANCHOR_DEFAULT;
		// 0xffffffff is -1 as an int, so by default GridCell colours text by its first character.
		textColor = 0xffffffff;
		cellColor = 0xff000000;
		lineColor = 0xff000000;
		style = Paint.Style.FILL;
		leftEdge = false;
		rightEdge = false;
		topEdge = false;
		bottomEdge = false;
		flashing = false;
		ordered = false;
		descending = false;
		checkable = false;
		checked = false;
		lined = false;
	}

	public final String getText() {
		return this.cellValue;
	}

	public final void setTextColor(int color) {
		this.textColor = color;
	}

	public final void setStyle(Paint.Style style) {
		this.style = style;

	}

	public final void setText(String text) {
		this.cellValue = text;

	}

	public final void setTopBorder(boolean topEdge) {
		this.topEdge = topEdge;

	}

	public final int getTextColor() {
		return this.textColor;
	}

	public final void setFillColor(int color) {
		this.cellColor = color;

	}

	public final void setBlinking(boolean flashing) {
		this.flashing = flashing;
	}

	public final int getFillColor() {
		return this.cellColor;
	}

	public final void setLineColor(int color) {
		this.lineColor = color;

	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final boolean isTopBorder() {
		return this.topEdge;
	}

	public final void setSortable(boolean sortable) {
		this.ordered = sortable;
	}

	public final void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public final void setDescending(boolean descending) {
		this.descending = descending;
	}

	public final boolean isBottomBorder() {
		return this.bottomEdge;
	}

	public final boolean isLeftBorder() {
		return this.leftEdge;
	}

	public final boolean isRightBorder() {
		return this.rightEdge;
	}

	public final int getLineColor() {
		return this.lineColor;
	}

	public final int getAnchor() {
		return this.anchor;
	}

	public final Paint.Style getStyle() {
		return this.style;
	}

	public final boolean isBlinking() {
		return this.flashing;
	}

	public final boolean isCheckable() {
		return this.checkable;
	}

	public final void enableCheckable() {
		this.checkable = true;
	}

	public final boolean isChecked() {
		return this.checked;
	}

	public final boolean isSortable() {
		return this.ordered;

	}

	public final boolean isDescending() {
		return this.descending;
	}

	public final boolean isUnderlined() {
		return this.lined;
	}

	public final void underline() {
		this.lined = true;
	}

	/**
	 * Marks a cell that starts a new time group in the tick table.
	 */
	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public final void setFont(Typeface font) {
		this.font = font;
	}
}
