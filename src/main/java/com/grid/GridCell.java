/*
 * Draws one table cell: its layout bounds are fixed at construction, and each draw call recomputes
 * a screen rectangle, textRect, from the scroll offsets, then paints the background and either the
 * normal content (check box, borders, text or sort arrow) or, while blinking, a blink-coloured
 * block with the text. Setting the style's blink flag makes the next draw start a Timer that runs
 * BlinkTask once a second; BlinkTask calls stopBlink when its count reaches 2. The Paint comes
 * from each draw call, and recycle stops the timer and drops the cell's references.
 */
package com.grid;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.brilaria.util.Bounds;
import com.brilaria.util.Colors;
import com.elrivia.view.Constants;

import java.util.Timer;

public final class GridCell {
	private String cellText;
	private Canvas canvas;
	private int checkColor;
	private Bounds bounds;
	private Timer blinkTimer;
	private BlinkTask blinkTask;
	/**
	 * Read and reset by BlinkTask on the timer's thread.
	 */
	int blinkCount; // 闪烁计数
	/**
	 * True from the moment draw starts a timer until stopBlink; switches draw to the blink path.
	 */
	private boolean blinkActive;
	private int blinkColor;

	/**
	 * Created anew on each draw before drawBackground, which reads its fontSize for title cells.
	 */
	private Colors renderer;
	public CellStyle style;
	private int minusColor;
	/**
	 * Screen rectangle all painting uses. Example: bounds left 200, top 80, with x 60, origin -40
	 * and currentScroll 0, give left 140, top 120.
	 */
	private Bounds textRect;
	private int plusColor;
	/**
	 * Check-box rectangle; the constructor makes a square of side height - 4, which draw replaces
	 * for checkable cells.
	 */
	private Bounds innerRect;
	private int spaceColor;
	private Paint paint;
	private int stripedColor;
	private int defaultColor;

	/**
	 * gp may be null; draw replaces paint before any use.
	 */
	public GridCell(Bounds cellBounds, Paint gp) {
		this.renderer = null;
		this.blinkCount = 0;
		this.blinkActive = false;
		this.innerRect = null; // 复选框
		this.canvas = null;
		this.paint = gp;
		this.stripedColor = -12500671;
		this.plusColor = -65536;
		this.minusColor = -16711936;
		this.defaultColor = -256;
		this.spaceColor = -7;
		this.checkColor = -8355712;
		this.blinkColor = -16750849;
		
		if (this.bounds == null) {
			this.bounds = new Bounds(0, 0, 0, 0);
		}
		if (this.textRect == null) {
			this.textRect = new Bounds(0, 0, 0, 0);
		}
		this.bounds.left = cellBounds.left; 
		this.bounds.top =cellBounds.top; 
		this.bounds.right = cellBounds.right; 
		this.bounds.bottom = cellBounds.bottom;
		
		this.style = new CellStyle();
		this.innerRect = new Bounds(this.bounds.left + 2, bounds.top + 2, bounds.left + 2 + bounds.bottom - bounds.top - 4, bounds.bottom - 2);
	}

	private void drawBackground(Canvas canvas, boolean isTitle) {
		paint.setColor(this.style.getFillColor());
		float titleOffset = 0.0F;
		if (isTitle) {
			// Example: fontSize 20 gives 20 - 7 + 3 = 16 and, with a textRect height of 40,
			// titleOffset (40 - 16) / 2 - 1 = 11, so the fill stops 11 px short of the bottom.
			int textHeight = this.renderer.fontSize - (int) ((float) this.renderer.fontSize * 0.382) + 1 + 2;
			titleOffset = (textRect.getHeight() - textHeight) / 2.0F - 1.0F;
		}

		// A fill equal to stripedColor switches to a gradient: one line per pixel row, the shade
		// lowered by a fixed step each time.
		if (this.style.getFillColor() == this.stripedColor) {
			// 渐变背景：逐行加深颜色
			int shade = -9737106;

			int row = 0;
			while (true) {
				float rowEnd = textRect.bottom - titleOffset;
				float rowStart = textRect.top;
				if (row >= rowEnd - rowStart) {
					break;
				}

				shade -= 65793;
				this.paint.setColor(shade);
				canvas.drawLine(textRect.left, rowStart + row,
						textRect.right, row + textRect.top,
						this.paint);
				++row;
			}

		} else {
			canvas.drawRect(textRect.left, textRect.top,
					textRect.right, textRect.bottom - titleOffset,
					this.paint);
		}
	}

	private void drawText(Colors colors) {
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setUnderlineText(this.style.isUnderlined());
		this.cellText = this.style.getText();
		Bounds textBounds;
		if (this.cellText.length() != 0) {
			if (this.style.isCheckable()) {
				// Check-box cells start their text 2 px right of the box.
				textBounds = new Bounds(this.innerRect.right + 2,
						this.textRect.top, this.textRect.right,
						this.textRect.bottom);
			} else {
				textBounds = this.textRect;
			}
			// A leading '+', '-' or ' ' picks the colour and is stripped, so "+1.5" is drawn as
			// "1.5" in plusColor. Any other first character returns early and draws the full text
			// into textBounds.
			if (this.style.getTextColor() == -1) {
				// 按首字符决定文字颜色
				switch (cellText.charAt(0)) {
				case '+':
					paint.setColor(this.plusColor);
					break;
				case '-':
					paint.setColor(this.minusColor);
					break;
				case ' ':
					paint.setColor(this.spaceColor);
					break;
				default:
					paint.setColor(this.defaultColor);

					colors.drawText(cellText, textBounds, this.style.getAnchor(),
							this.paint);
					return;
				}
				cellText = cellText.substring(1);
				colors.drawText(cellText, textBounds, this.style.getAnchor(),
						this.paint);
			} else {
				this.paint.setColor(this.style.getTextColor());
				colors.drawText(cellText, textBounds, this.style.getAnchor(),
						this.paint);
			}
		}

	}

	/**
	 * Runs from BlinkTask on the timer thread and from recycle; leaves the timer alone if none is
	 * running.
	 */
	final void stopBlink() {
		if (this.blinkTimer != null) {
			this.blinkTimer.cancel();
			this.blinkTimer = null;
			this.blinkTask = null;
		}
		this.blinkActive = false;
	}

	public final Bounds getBounds() {
		return this.bounds;
	}

	public final void draw(Canvas canvas, int x, int origin, int currentScroll,
			boolean smoothScroll, Paint gp, boolean isTitle) {
		this.paint = gp;
		// When neither holds, textRect keeps its position from the previous draw.
		if (origin == currentScroll || smoothScroll) {
			this.textRect.set(bounds.left - x, bounds.top - (origin - currentScroll), bounds.right - x, bounds.bottom - (origin - currentScroll));
		}
		this.canvas = canvas;
		this.renderer = new Colors(canvas, Constants.textSize);

		// The flag is consumed: any running timer is replaced, and with delay 0 and period 1000 ms
		// BlinkTask runs at once and again a second later, ending the blink after about one second
		// when blinkCount starts at 0.
		if (style.isBlinking()) {
			if (this.blinkTimer != null) {
				this.blinkTimer.cancel();
				this.blinkTimer = null;
				this.blinkTask = null;
			}

			this.blinkActive = true;
			this.blinkTimer = new Timer();
			this.blinkTask = new BlinkTask(this);
			this.blinkTimer.scheduleAtFixedRate(this.blinkTask, 0L, 1000L);
			style.setBlinking(false);
		}
		drawBackground(canvas, isTitle);

		if (!this.blinkActive) {
			if (this.style.isCheckable()) {
				this.renderer = new Colors(canvas, Constants.textSize);
				// This overwrites the style's anchor permanently, not just for this frame.
				this.style.setAnchor(Colors.ANCHOR_LABEL);
				this.paint.setColor(this.checkColor);

				// The box runs from left+2 to left-5+checkColumnWidth, so it is checkColumnWidth-7 wide, inset 7px
				// at the top and 9px at the bottom. checkColumnWidth is static and set by the most
				// recently built CellGrid.
				this.innerRect.set(this.textRect.left + 2,
						this.textRect.top + 2 + 5,
						textRect.left + 2 - 2 - 5
								+ CellGrid.checkColumnWidth,
						this.textRect.bottom - 4 - 5);

				canvas.drawRect(this.innerRect.left,
						this.innerRect.top,
						this.innerRect.right,
						this.innerRect.bottom, this.paint);

				if (this.style.isChecked()) {
					this.paint.setColor(this.plusColor);
					this.renderer.drawText("√", this.innerRect, Colors.ANCHOR_VCENTER | Colors.ANCHOR_HCENTER,
							this.paint);
				}
			}

			if (this.style.isTopBorder() || this.style.isBottomBorder()
					|| this.style.isLeftBorder() || this.style.isRightBorder()) {
				paint.setColor(this.style.getLineColor());
				paint.setStyle(this.style.getStyle());
				if (this.style.isTopBorder()) {
					canvas.drawLine(this.textRect.left, this.textRect.top,
							this.textRect.right, this.textRect.top, this.paint);
				}

				if (this.style.isBottomBorder()) {
					canvas.drawLine(this.textRect.left, this.textRect.bottom,
							this.textRect.right, this.textRect.bottom,
							this.paint);
				}

				if (this.style.isLeftBorder()) {
					canvas.drawLine(this.textRect.left, this.textRect.top,
							this.textRect.left, this.textRect.bottom,
							this.paint);
				}

				if (this.style.isRightBorder()) {
					canvas.drawLine(this.textRect.right, this.textRect.top,
							this.textRect.right, this.textRect.bottom,
							this.paint);
				}
			}

			// Sorted headers draw text plus arrow in textRect with ANCHOR_DEFAULT, ignoring
			// textColor, the anchor and the check-box offset.
			if (this.style.isSortable()) {
				paint.setUnderlineText(this.style.isUnderlined());
				this.renderer = new Colors(canvas, Constants.textSize);
				if (this.style.isDescending()) {
					paint.setColor(this.plusColor);
					this.renderer.drawText(this.style.getText() + "↓", this.textRect,
							Colors.ANCHOR_DEFAULT, this.paint);
				} else {
					paint.setColor(this.minusColor);
					this.renderer.drawText(this.style.getText() + "↑", this.textRect,
							Colors.ANCHOR_DEFAULT, this.paint);
				}
			} else {
				drawText(this.renderer);
			}

		} else {
			// ANDing with 0xd0ffffff keeps the RGB bytes and caps the alpha byte at 0xd0; check
			// box, borders and arrow are skipped on this path.
			paint.setColor(this.blinkColor & 0xd0ffffff);
			// Striped fills get a 1 px inset on each side.
			if (this.style.getFillColor() == this.stripedColor) {
				canvas.drawRect(this.textRect.left + 1,
						this.textRect.top,
						this.textRect.right - 1,
						this.textRect.bottom, this.paint);

			} else {
				canvas.drawRect(this.textRect.left,
						this.textRect.top,
						this.textRect.right,
						this.textRect.bottom, this.paint);
			}
			drawText(this.renderer);
		}
	}

	public final void recycle() {
		// stopBlink cancels the timer first; style becomes null, so the cell must not be drawn
		// afterwards.
		stopBlink();
		this.bounds = null;
		this.renderer = null;
		this.style = null;
		this.innerRect = null;
		this.canvas = null;
	}
}
