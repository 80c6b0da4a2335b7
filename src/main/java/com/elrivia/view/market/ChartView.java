/*
 * Draws a price (K-line) chart with a second indicator pane onto an Android Canvas, and turns
 * touches and cursor keys into scrolling, zooming, indicator switching and a crosshair. Bar data
 * and the visible window both live in the session's KLineLoader (chartState): each onDraw reloads
 * klineData from it, and the gesture methods move startIndex, endIndex and displayCount, then call
 * recalcVisibleRange and scheduleRedraw. layout() must run before drawing, because onDraw,
 * drawBars and the crosshair code read the barX, gridY and rectangle values that layout() and
 * layoutPane compute. The crosshair flag and index are static, so every ChartView instance shares
 * them.
 */
package com.elrivia.view.market;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.app.state.ChartConfig;
import com.app.state.ChartRenderer;
import com.app.state.KLineLoader;
import com.app.state.MarketSession;
import com.app.state.ServiceHub;
import com.app.state.calc.IndicatorCalculator;
import com.app.state.model.Candle;
import com.app.state.model.ChartPane;
import com.app.state.model.QuoteData;
import com.app.state.model.StockInfo;
import com.app.state.model.StockRegistry;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.Bounds;
import com.brilaria.util.CellText;
import com.brilaria.util.Colors;
import com.brilaria.util.FloatPoint;
import com.brilaria.util.TextStyle;
import com.brilaria.util.ChartLabels;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.Constants;
import com.zscfandroid_minfujinye.R;

public final class ChartView {
	/**
	 * Lookup table for the indicator name: onDraw searches it for ChartConfig.indicator and uses
	 * the matching position to index ChartLabels.indicatorNames. A code not found here falls back
	 * to position 0.
	 */
	public static int[] indicatorCodes;

	/**
	 * Order in which a tap on the indicator pane steps through indicator codes. chartState.offset
	 * is the current position and wraps to 0 past the end.
	 */
	public static int[] cycleTypes;

	/**
	 * Static, so shared by every instance. When true, the header MAs, the legend and the info box
	 * describe crosshairIndex instead of the newest bar.
	 */
	private static boolean crosshairOn;

	/**
	 * Absolute bar index into klineData, not relative to the window. Any barX lookup subtracts
	 * chartState.startIndex first, and onDraw clamps the index into [startIndex, endIndex] before
	 * using it.
	 */
	private static int crosshairIndex;

	public static int[] defaultPeriods = {
			20, 11, 10, 1, 4, 2, 5, 6, 3};

	/**
	 * Touch positions. onMove moves downX/downY up to the current point after each handled step,
	 * so every scroll or zoom step sees only the distance moved since the previous step.
	 */
	private float moveX, moveY, downX, downY;

	/**
	 * Replaced at the start of every onDraw. drawBars, drawLegend, onMove, onClick, zoomOut and
	 * moveCursorRight read the copy left by the last draw, so they need at least one onDraw to
	 * have run.
	 */
	private QuoteData klineData;

	/**
	 * When true, drawBars returns before drawing anything and onDraw skips the price-axis labels.
	 */
	private boolean suspended;

	/**
	 * Passed as the last argument to AccountKeys.formatScaled when indicator-axis labels are
	 * formatted for markets other than class 1.
	 */
	private int decimals;

	/**
	 * Width of the left value-axis column, set in layout() from a measured sample string plus 4
	 * px. Both plot areas start one pixel to its right.
	 */
	private int textWidth;

	/**
	 * Rectangle of the most recent crosshair info box. While the crosshair is on, a tap inside it
	 * turns the crosshair off.
	 */
	private Bounds hitRect;

	/**
	 * Time of the last vertical-swipe zoom. onMove waits 600 ms between zoom steps, so one long
	 * swipe does not zoom many times.
	 */
	private long lastSwipeTime = 0;

	private JViewQuote view = null;

	private MarketSession host = null;

	/**
	 * Public and shared with the session (the constructor takes host.klineLoader), so any window
	 * change made here is what the session sees.
	 */
	public KLineLoader chartState = null;

	/**
	 * Zero-height line at the top of the drawing area, below the reserved title row. The info box
	 * is anchored one pixel under its top.
	 */
	private Bounds headerRect = new Bounds(0, 0, 0, 0);

	/**
	 * Bottom strip, one text line tall, that holds the start and end dates. Taps and drags below
	 * its bottom edge are treated differently from taps above it.
	 */
	private Bounds footerRect = new Bounds(0, 0, 0, 0);

	private ChartPane klinePane = new ChartPane();

	private ChartPane indicatorPane = new ChartPane();

	/**
	 * Horizontal pixels per bar, computed by layoutPane. A value above 1 means candles with
	 * bodies; at 1 the chart is in dense dot mode, where positions come from chartState.maxCount
	 * instead.
	 */
	private float barWidth = 8f;

	/**
	 * Half the candle-body width on each side of a bar centre. layoutPane sets both gaps to the
	 * same value, and drawBars and the SAR bars use them to size body rectangles.
	 */
	private float gapLeft = 1f;

	private float gapRight = 1f;

	/**
	 * Upper limit on the bar count zoomOut will ask to load; minBars is the smallest fetch zoomOut
	 * still issues once that limit is passed.
	 */
	private int maxBars = 10001;

	private int minBars = 20;

	private boolean longPressed = false;

	private boolean canDrag = true;

	/**
	 * Set once a drag moves more than 10 px. The next onClick clears it instead of acting, so the
	 * release that ends a drag is not also taken as a tap.
	 */
	private boolean touchConsumed = false;

	private Colors painter = new Colors(null, Constants.lineHeight);

	/**
	 * Set by onPress from the press point; onClick uses them to decide between indicator cycling,
	 * command 97 and the crosshair.
	 */
	private boolean inIndicatorArea = false;

	private boolean inMainArea = false;

	/**
	 * onMove ignores events that arrive within 100 ms of the press.
	 */
	private long touchDownTime = 0l;

	/**
	 * Colours for the three moving-average header texts and the MA lines in drawBars. drawBars
	 * indexes this with i < klineData.maCount, so maCount must not exceed its three entries.
	 */
	private int maColors[] = {-7, -256, -6737203};

	/**
	 * Set to Constants.lineHeight in layout(); sizes the footer strip and the date row.
	 */
	private int textSize = 0;

	/**
	 * Built from the outer view's layoutBounds once, in the constructor. layout() reads it but
	 * never reassigns it, so every rectangle here is derived from those bounds.
	 */
	private Bounds canvasRect;

	/**
	 * Links the view to the session and its loader and refreshes the title. It does not call
	 * layout(), so the pane rectangles and bar positions stay empty until layout() or resetView()
	 * runs.
	 */
	public ChartView(MarketSession sessionModel, JViewQuote outerView) {
		this.view = outerView;
		this.host = sessionModel;
		// chartState is the session's own klineLoader object, so window changes made here are the
		// ones the session reads.
		chartState = host.klineLoader;
		canvasRect = new Bounds(outerView.layoutBounds);
		outerView.refreshTitle();
	}

	/**
	 * Three-way comparison for the info box: equal, lower or higher than the reference each give a
	 * fixed colour. For example, close 10.5 against reference 10.2 takes the last branch.
	 */
	private static int colorFor(float current, float reference) {
		if (current == reference) {
			return -7;
		} else if (current < reference) {
			return -16711936;
		} else {
			return -65536;
		}
	}

	/**
	 * Picks the date-label format from the data type: the first group is formatted with
	 * toText(false, true), the second with toDateText(true). Any other type gives an empty string,
	 * so no date is drawn for it.
	 */
	private static String describeCell(CellText cell, int dataType) {
		switch (dataType) {
			case 35073:
			case 35074:
			case 35075:
			case 35076:
			case 35077:
			case 35078:
				return cell.toText(false, true);
			case 35082:
			case 35083:
			case 35092:
				return cell.toDateText(true);
			default:
				return "";
		}
	}

	/**
	 * Writes right-aligned value labels in the axis column beside each grid line of one pane.
	 * showBottomLabels picks the price pane, which starts at priceMin, or the indicator pane,
	 * which skips row 0 and starts one step above rangeMin. startValue is the value step between
	 * rows. filterMask bit 8 enables row 1 and bit 0x10 enables row rows-1. Both masks passed in,
	 * 25 and 26, have these bits set.
	 */
	private void drawAxisLabels(Canvas paintContext, Paint activePaint, double startValue, int decimalDigits,
			int filterMask, boolean showBottomLabels) {
		ChartPane pane = null;
		double priceValue = 0;
		int marketClass = 0;
		StockInfo stock = StockRegistry.getInstance().find(chartState.request.contract.code);
		marketClass = MarketSession.marketClassOf(stock.type);
		double indicatorMin = klineData.rangeMin;
		if (showBottomLabels) {
			pane = klinePane;
		} else {
			pane = indicatorPane;
			// Code 440 is labelled with no decimals. For market class 0 its values are also
			// divided by the contract scale, and a scale of zero or less is treated as 1 so the
			// division stays defined.
			if (ChartConfig.indicator == 440) {
				decimalDigits = 0;
			}
			if (marketClass == 0 && ChartConfig.indicator == 440) {
				short contractScale = stock.scale;
				if (contractScale <= 0) {
					contractScale = 1;
				}
				double divisor = contractScale;
				indicatorMin /= divisor;
				startValue /= divisor;
			}
		}
		if (pane != null && pane.gridY != null) {
			activePaint.setColor(-8618884);
			// The first label value. Price example: priceMin 10, priceMax 12, rows 2, step 1 gives
			// labels 10, 11 and 12 from bottom to top.
			priceValue = showBottomLabels ? klineData.priceMin : indicatorMin + startValue;
			Bounds labelBounds = new Bounds(0, 0, 0, 0);
			String realName = "";
			painter.setCanvas(paintContext);
			activePaint.setColor(-65536);
			for (int i = 0; i <= pane.rows; i++) {
				// Skips row 0 before the increment below, so row 1 of the indicator pane gets
				// rangeMin plus one step.
				if (!showBottomLabels && i == 0) {
					continue;
				}
				if (decimalDigits > 0) {
					if (showBottomLabels) {
						realName = AccountKeys.format(
								(float) priceValue, decimalDigits);
					} else {
						if (marketClass == 1) {
							realName = AccountKeys.format(
									(float) priceValue, decimalDigits);
						} else {
							realName = AccountKeys.formatScaled(priceValue,
									decimalDigits, true, decimals);
						}
					}

					// A leading plus sign from the formatter is stripped, so positive labels show
					// bare digits.
					if (realName.charAt(0) == '+') {
						realName = realName.substring(1, realName.length());
					}
				} else {
					if (marketClass == 1) {
						realName = AccountKeys.format((float) priceValue,
								decimalDigits);
					} else {
						realName = AccountKeys.formatScaled(priceValue,
								decimalDigits, true, decimals);
					}

				}
				// these two values mark an empty price slot
				if (priceValue == -1.879048193E09 || priceValue == 1.34217727E08) {
					realName = "";
				}
				// The value advances before the mask checks, so a row that is filtered out still
				// moves the next row on by one step.
				priceValue += startValue;
				if (i == 1 && (filterMask & 8) == 0) {
					continue;
				}
				if (i == pane.rows - 1 && (filterMask & 0x10) == 0) {
					continue;
				}
				// The label box lies inside the axis column, one pixel in from each side. Its
				// bottom is half a line below the grid line and its top sits on the grid line.
				int labelHalf = Constants.lineHeight / 2;
				labelBounds.left = pane.axis.left + 1;
				labelBounds.right = pane.axis.right - 1;
				labelBounds.bottom = pane.gridY[i] + labelHalf;
				labelBounds.top = labelBounds.bottom - labelHalf;
				// The bottom row is lifted to sit on its grid line, the top row (i == 2) is
				// top-aligned so it stays inside the pane, and the other rows are raised 5 px.
				if (i == 0) {
					labelBounds.bottom = pane.gridY[i];
					painter.drawText(realName, labelBounds, Colors.ALIGN_RIGHT
							| Colors.ALIGN_BOTTOM, activePaint);
				} else if (i == 2) {
					labelBounds.bottom = labelBounds.top
							+ Constants.lineHeight
							- (int) (Constants.lineHeight * 0.382) + 2;
					painter.drawText(realName, labelBounds, Colors.ALIGN_RIGHT
							| Colors.ALIGN_TOP, activePaint);
				} else {
					labelBounds.bottom -= 5;
					painter.drawText(realName, labelBounds, Colors.ALIGN_RIGHT
							| Colors.ALIGN_BOTTOM, activePaint);
				}
			}
		}
	}

	/**
	 * Fixes a pane at two rows and works out bar width, bar count and each bar's centre x (barX),
	 * then the three grid-line y values (gridY) from bottom to top. layout() calls it for the
	 * price pane and then the indicator pane. The second call reads the displayCount set by the
	 * first, so both panes get the same spacing when their plot widths match.
	 */
	private void layoutPane(ChartPane pane) {
		if (pane != null) {
			pane.rows = 2;
			// Normal mode: with no displayCount, a default 8 px width sets the count (plot width
			// 400 gives 50 bars); otherwise the width comes from the count. During a config change
			// or time sharing the whole range is shown instead.
			if (!JMarketView.currentInstance.changingConfig && !chartState.isTimeSharing) {
				if (chartState.displayCount <= 0) {
					barWidth = 8f;
					chartState.displayCount = (int) pane.plotBounds.getWidth()
							/ (int) barWidth;
				} else {
					barWidth = pane.plotBounds.getWidth() / chartState.displayCount;
				}
				if (barWidth < 1) {
					barWidth = 1f;
				}
				pane.barCount = chartState.displayCount;
			} else {
				pane.barCount = chartState.rangeSize;
				barWidth = pane.plotBounds.getWidth() / pane.barCount;
				barWidth = barWidth < 1 ? 1f : barWidth;
				chartState.displayCount = chartState.rangeSize;
			}
			// With no bars to place, barX and gridY are left as they were.
			if (pane.barCount <= 0) {
				return;
			}
			// Candle mode. barX has barCount+1 slots, and the extra slot holds the plot's right
			// edge. The array is reallocated only when it must grow; it never shrinks.
			if (barWidth > 1) {
				int bars = pane.barCount + 1;
				if (bars > pane.barCapacity) {
					pane.barX = null;
					pane.barX = new float[bars];
					pane.barCapacity = bars;
				}
				float barWidth2 = 0;
				// Body width is 61.8% of the bar width up to 8 px and 80% above that, and anything
				// under 3 px becomes 1 px. Width 8 gives a body of about 4.94 px (2.47 px per
				// side); width 4 gives 2.47, which drops to 1.
				if (barWidth <= 8) {
					barWidth2 = barWidth * 0.618f;
				} else {
					barWidth2 = barWidth * 0.8f;
				}
				if (barWidth2 < 3) {
					barWidth2 = 1f;
				}
				gapRight = gapLeft = barWidth2 / 2f;
				pane.barX[0] = pane.plotBounds.left + barWidth / 2f;
				for (int i = 1; i < pane.barCount; i++) {
					pane.barX[i] = pane.barX[i - 1] + barWidth;
				}
				pane.barX[pane.barCount] = pane.plotBounds.right;
			} else {
				// Dot mode. Positions are spread over chartState.maxCount slots, which layout()
				// sets to half the plot width, and not over barCount. maxCount is raised if the
				// bar count has outgrown it.
				if (chartState.maxCount < pane.barCount) {
					chartState.maxCount = pane.barCount + 1;
				}
				int bars = chartState.maxCount + 1;
				if (bars > pane.barCapacity) {
					pane.barX = null;
					pane.barX = new float[bars];
					pane.barCapacity = bars;
				}
				float dotWidth = 1;
				// Example: plot width 400 and maxCount 200 give (400 - 2) / 199 = 2 px between
				// dots. Any position that would reach the right edge is held one pixel inside it.
				float dotGap = (pane.plotBounds.getWidth() - 2 * dotWidth)
						/ (chartState.maxCount - 1);
				pane.barX[0] = pane.plotBounds.left + dotWidth;
				for (int i = 1; i < chartState.maxCount; i++) {
					pane.barX[i] = pane.barX[i - 1] + dotGap;
					if (pane.barX[i] >= pane.plotBounds.right) {
						pane.barX[i] = pane.plotBounds.right - 1;
					}
				}
			}
			pane.rowHeight = (int) (pane.plotBounds.getHeight() / (float) (pane.rows));
			// Three grid slots are enough because rows is always 2 here: bottom edge, middle line
			// and top edge. A 200 px plot puts them at bottom, bottom-100 and top.
			if (3 > pane.gridCapacity) {
				pane.gridY = null;
				pane.gridY = new float[3];
				pane.gridCapacity = 3;
			}
			float vGap = pane.plotBounds.getHeight() / (float) (pane.rows);
			pane.gridY[0] = pane.plotBounds.bottom;
			for (int i = 1; i < pane.rows; i++) {
				pane.gridY[i] = pane.gridY[i - 1] - vGap;
			}
			pane.gridY[pane.rows] = pane.plotBounds.top;
		}
	}

	/**
	 * Eight captions for the crosshair info box, in the same order as the fields filled in onDraw.
	 * The two arrays differ only in the last caption, chosen by market class 1.
	 */
	private static String[] buildColumnTitles(int marketClass) {
		return marketClass == 1
				? new String[]{"\u65f6\u95f4", "\u6536\u76d8", "\u6da8\u8dcc", "\u5f00\u76d8", "\u6700\u4f4e",
				"\u6700\u9ad8", "\u6210\u4ea4", "\u6301\u4ed3"}
				: new String[]{"\u65f6\u95f4", "\u6536\u76d8", "\u6da8\u8dcc", "\u5f00\u76d8", "\u6700\u4f4e",
				"\u6700\u9ad8", "\u6210\u4ea4", "\u91d1\u989d"};
	}

	/**
	 * Inverse of zoomIn's 61.8% shrink, with integer truncation: 50 gives 50000 / 618 = 80, and
	 * shrinking 80 back gives 49, so zooming in and out does not return exactly to the start.
	 */
	private static int expandByGoldenRatio(int count) {
		return count * 1000 / 618;
	}

	/**
	 * Paints the visible candles in the price pane, then the moving-average lines, all on the
	 * priceMin to priceMax scale. Any exception resets the window to the full bar count, lays out
	 * again, recomputes the range, requests a redraw and sends command 89.
	 */
	private void drawBars(Canvas paintContext, Paint activePaint) {
		try {
			int i = 0;
			int startIdx = chartState.startIndex;
			// endIndex is inclusive, so one is added to make an exclusive bound. An endIndex of -1
			// produces 0, and the bound then falls back to barCount + 1.
			int endIdx = chartState.endIndex + 1;
			if (endIdx == 0) {
				endIdx = chartState.barCount + 1;
			}
			if (suspended) {
				return;
			}
			QuoteData buffers = klineData;
			// Local copies of the layout fields used for every bar in the loop.
			float barWidth = this.barWidth;
			float gapLeft = this.gapLeft;
			float gapRight = this.gapRight;
			ChartPane rect = klinePane;

			if (startIdx < endIdx && startIdx >= 0) {
				float lowP = (float) buffers.priceMin;
				float highP = (float) buffers.priceMax;
				float startY, stopY;
				Bounds lastRect = new Bounds(0, 0, 0, 0);
				activePaint.setColor(-65536);

				// The loop stops at the window end or when barX runs out, whichever comes first,
				// so a window wider than the laid-out slots cannot index past barX.
				for (i = startIdx; i < endIdx && i - startIdx < rect.barX.length; i++) {
					if (barWidth > 1) {
						lastRect.left = rect.barX[i - startIdx] - gapLeft;
						lastRect.right = rect.barX[i - startIdx] + gapRight;
					} else {
						lastRect.left = rect.barX[i - startIdx] - barWidth / 2f;
						lastRect.right = lastRect.left + barWidth;
					}
					// Window slots past the loaded data are skipped and stay blank.
					if (i < buffers.count) {
						startY = ChartRenderer.yForValue(rect, (float) buffers.candles[i].high, lowP, highP);
						stopY = ChartRenderer.yForValue(rect, (float) buffers.candles[i].low, lowP, highP) + 1;
						lastRect.top = ChartRenderer.yForValue(rect, (float) buffers.candles[i].open, lowP, highP);
						lastRect.bottom = ChartRenderer.yForValue(rect, (float) buffers.candles[i].close, lowP, highP);
						// Open can be above or below close, so the body rectangle is normalised. A
						// flat body is given one pixel of height so it stays visible.
						lastRect.normalize();
						if (lastRect.bottom == lastRect.top) {
							lastRect.bottom -= 1;
						}
						int color;
						if (buffers.candles[i].open < buffers.candles[i].close) {
							color = -65536;
						} else if (buffers.candles[i].open == buffers.candles[i].close) {
							color = -7;
						} else {
							color = -16711681;
						}
						activePaint.setColor(color);
						paintContext.drawLine(rect.barX[i - startIdx], startY, rect.barX[i - startIdx], stopY, activePaint);
						// Bodies 2 px wide or less are drawn as a line from open to close, on top
						// of the high-low wick.
						if (lastRect.right - lastRect.left <= 2) {
							activePaint.setColor(color);
							paintContext.drawLine(rect.barX[i - startIdx], lastRect.top, rect.barX[i - startIdx],
									lastRect.bottom, activePaint);
							continue;
						}
						if (color == -65536) {
							// rising candles are drawn hollow
							activePaint.setColor(-16777216);
							paintContext.drawRect(lastRect.left, lastRect.top, lastRect.right,
									lastRect.bottom, activePaint);
							activePaint.setColor(-65536);
							activePaint.setStyle(Paint.Style.STROKE);
							paintContext.drawRect(lastRect.left, lastRect.top, lastRect.right,
									lastRect.bottom, activePaint);
							activePaint.setStyle(Paint.Style.FILL);
						} else {
							activePaint.setColor(color);
							paintContext.drawRect(lastRect.left, lastRect.top, lastRect.right,
									lastRect.bottom, activePaint);
						}
					}
				}
			}

			// maxIdx is 10 to the power of the request precision (precision 2 gives 100) and is
			// passed to drawSeriesLines with each MA series.
			int maxIdx = 1;
			for (i = 0; i < chartState.request.precision; i++) {
				maxIdx *= 10;
			}
			float startValue = (float) klineData.priceMax;
			float stopValue = (float) klineData.priceMin;
			for (i = 0; i < klineData.maCount; i++) {
				ChartRenderer.drawSeriesLines(paintContext, activePaint, klinePane, maColors[i],
						klineData.lines[i], startValue, stopValue, startIdx, endIdx, ServiceHub.priceTable[i], maxIdx);
			}
		} catch (Exception e) {
			host.klineLoader.updateWindow(host.klineLoader.barCount, true);
			layout();
			chartState.recalcVisibleRange();
			view.scheduleRedraw();
			ActivityBridge
					.sendCommand(89);
		}
	}

	/**
	 * Fixed set of request type codes, returned as a new array on every call.
	 */
	public static int[] getRequestTypes() {
		return new int[]{408, 500, 401, 36608, 415, 405, 403};
	}

	/**
	 * Writes the indicator legend along the top of the indicator pane for the crosshair bar, or
	 * for the newest bar when the crosshair is off. Each indicator code picks up to three series
	 * plus label texts. Segments are placed left to right, each starting one "a" width after the
	 * previous text. Any exception is printed and the legend is abandoned.
	 */
	private void drawLegend(Canvas paintContext, Paint activePaint) {
		int keyWidth = 0;
		boolean yieldChart = false;
		float textHeight = 0;
		float xPos = 0;
		int legendSize = 0;
		int[] reflectColors = {
				-7, -256, -65281, -16711936, -16776961};
		try {
			synchronized (this) {
				legendSize = (int) (activePaint.getTextSize() * 0.8f);
				textHeight = Constants.lineHeight;
				painter.setCanvas(paintContext);
				Paint textPaint = new Paint();
				textPaint.setAntiAlias(true);
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
				textPaint.setTextSize(legendSize);
				TextStyle textStyle = new TextStyle(textPaint.getTypeface(), legendSize);
				TextStyle.apply(textStyle, textPaint);
				painter.setTextHeight(textStyle.getTextHeight());
				StringBuffer strbuff = new StringBuffer();
				Bounds textBounds = new Bounds(0, 0, 0, 0);
				keyWidth = Constants.measureText("a");
				xPos = 0 + Constants.measureText(strbuff.toString());
				StockInfo stockInfo = StockRegistry.getInstance().find(chartState.request.contract.code);
				byte precision = chartState.request.precision;
				// Precisions below 4 are raised to 2, so 0, 1 and 3 all format with two decimals,
				// while 4 and above are kept.
				if (precision < 4) {
					precision = 2;
				}
				short scaler = stockInfo.scale;
				int tickerIndex = 0;
				// The same clamp as the header: the crosshair index is held inside [0, count - 1].
				if (crosshairOn) {
					tickerIndex = crosshairIndex;
					tickerIndex = tickerIndex < 0 ? 0 : tickerIndex;
					tickerIndex = tickerIndex > klineData.count - 1 ? klineData.count - 1 : tickerIndex;
				} else {
					tickerIndex = klineData.count - 1;
				}
				// colorB and colorC pick entries of reflectColors for the second and third
				// segments. Code 440 swaps them so its two MA texts use colours 0 and 1.
				int colorB = 1;
				int colorC = 2;
				float seriesA = Float.NaN;
				float seriesB = Float.NaN;
				float seriesC = Float.NaN;
				String textA, textB, textC;
				textA = textB = textC = "";
				// Each case fills seriesA to seriesC and the text labels. The first segment drawn
				// is textB followed by seriesA's value, then textA with seriesB, then textC with
				// seriesC. A series left as NaN gives an empty value string.
				switch (ChartConfig.indicator) {
					case 440:
						seriesA = (float) klineData.candles[tickerIndex].volume;
						seriesB = (float) klineData.bands[0][tickerIndex];
						seriesC = (float) klineData.bands[1][tickerIndex];
						textA = "MA" + String.valueOf(ServiceHub.sizeTable[0]) + ":";
						textC = "MA" + String.valueOf(ServiceHub.sizeTable[1]) + ":";
						// yieldChart is passed to formatScaled as its third argument; only codes
						// 440 and 454 set it.
						yieldChart = true;
						textB = "V:";
						colorC = 1;
						colorB = 0;
						break;
					case 441:
						seriesA = (float) klineData.macd[0][tickerIndex];
						seriesB = (float) klineData.macd[1][tickerIndex];
						seriesC = (float) klineData.macd[2][tickerIndex];
						textA = "DEA:";
						textB = "(12,26,9)DIF:";
						textC = "MACD:";
						break;
					case 442:
						seriesA = (float) klineData.kdj[0][tickerIndex];
						seriesB = (float) klineData.kdj[1][tickerIndex];
						seriesC = (float) klineData.kdj[2][tickerIndex];
						textA = "D:";
						textB = "(9,3,3)K:";
						textC = "J:";
						break;
					case 443:
						seriesA = (float) klineData.dma[0][tickerIndex];
						seriesB = (float) klineData.dma[1][tickerIndex];
						textA = "AMA:";
						textB = "(10,50)DIF:";
						break;
					case 444:
						seriesA = (float) klineData.rsi[0][tickerIndex];
						seriesB = (float) klineData.rsi[1][tickerIndex];
						textA = "RSI2:";
						textB = "(6,12)RSI1:";
						break;
					case 445:
						seriesA = (float) klineData.asi[0][tickerIndex];
						seriesB = (float) klineData.asi[1][tickerIndex];
						textA = "MA6:";
						textB = "ASI:";
						break;
					case 446:
						seriesA = (float) klineData.bias[0][tickerIndex];
						seriesB = (float) klineData.bias[1][tickerIndex];
						seriesC = (float) klineData.bias[2][tickerIndex];
						textA = "B2:";
						textB = "(6,12,24)B1:";
						textC = "B3:";
						break;
					case 447:
						seriesA = (float) klineData.boll[0][tickerIndex];
						seriesB = (float) klineData.boll[1][tickerIndex];
						seriesC = (float) klineData.boll[2][tickerIndex];
						textA = "B2:";
						textB = "(20)B1:";
						textC = "B3:";
						break;
					case 448:
						seriesA = (float) klineData.brar[0][tickerIndex];
						seriesB = (float) klineData.brar[1][tickerIndex];
						textA = "AR:";
						textB = "(26)BR:";
						break;
					case 449:
						seriesA = (float) klineData.cci[0][tickerIndex];
						textB = "(14)CCI:";
						break;
					case 450:
						seriesA = (float) klineData.cr[0][tickerIndex];
						seriesB = (float) klineData.cr[1][tickerIndex];
						seriesC = (float) klineData.cr[2][tickerIndex];
						textA = "M1:";
						textB = "(26,10,20,40,62)CR:";
						textC = "M2:";
						break;
					case 451:
						seriesA = (float) klineData.dmi[0][tickerIndex];
						seriesB = (float) klineData.dmi[1][tickerIndex];
						seriesC = (float) klineData.dmi[2][tickerIndex];
						textA = "-DI:";
						textB = "(14,6)+DI:";
						textC = "ADX:";
						break;
					case 452:
						seriesA = (float) klineData.emv[0][tickerIndex];
						seriesB = (float) klineData.emv[1][tickerIndex];
						textA = "MAEMV:";
						textB = "(14,9)EMV:";
						break;
					case 453:
						seriesA = (float) klineData.mtm[0][tickerIndex];
						seriesB = (float) klineData.mtm[1][tickerIndex];
						textA = "MAMTM:";
						textB = "(12,6)MTM:";
						break;
					case 454:
						seriesA = (float) klineData.obv[0][tickerIndex];
						seriesB = (float) klineData.obv[1][tickerIndex];
						yieldChart = true;
						textA = "MAOBV:";
						textB = "(30)OBV:";
						break;
					case 455:
						seriesA = (float) klineData.psy[0][tickerIndex];
						seriesB = (float) klineData.psy[1][tickerIndex];
						textA = "MAPSY:";
						textB = "(12,6)PSY:";
						break;
					case 456:
						seriesA = (float) klineData.roc[0][tickerIndex];
						seriesB = (float) klineData.roc[1][tickerIndex];
						textA = "MAROC:";
						textB = "(12,6)ROC:";
						break;
					case 457:
						seriesA = (float) klineData.sar[2][tickerIndex];
						textB = "(10,4,20)SAR";
						break;
					case 458:
						seriesA = (float) klineData.trix[0][tickerIndex];
						seriesB = (float) klineData.trix[1][tickerIndex];
						textA = "MATRIX:";
						textB = "(12,9)TRIX:";
						break;
					case 459:
						seriesA = (float) klineData.vr[0][tickerIndex];
						seriesB = (float) klineData.vr[1][tickerIndex];
						textA = "MAVR:";
						textB = "(26,6)VR:";
						break;
					case 460:
						seriesA = (float) klineData.wr[0][tickerIndex];
						seriesB = (float) klineData.wr[1][tickerIndex];
						textA = "WR2:";
						textB = "(10,6)WR1:";
						break;
					default:
						break;
				}
				String labelA = "";
				String labelB = "";
				String labelC = "";
				if (!Float.isNaN(seriesA)) {
					labelA = AccountKeys.formatScaled(seriesA, precision,
							yieldChart,
							scaler);
				}
				if (!Float.isNaN(seriesB)) {
					labelB = AccountKeys.formatScaled(seriesB, precision,
							yieldChart,
							scaler);
				}
				if (!Float.isNaN(seriesC)) {
					labelC = AccountKeys.formatScaled(seriesC, precision,
							yieldChart,
							scaler);
				}
				// 2147483647 marks a missing value
				if (stockInfo.type == 3
						&& ChartConfig.indicator == 454 && tickerIndex > 0) {
					if (seriesA == (float) 2.147483647E09) {
						labelA = "-";
					}
					if (seriesB == (float) 2.147483647E09) {
						labelB = "-";
					}
					if (seriesC == (float) 2.147483647E09) {
						labelC = "-";
					}
				} else {
					if ((int) seriesA == 2.147483647E09) {
						labelA = "-";
					}
					if ((int) seriesB == 2.147483647E09) {
						labelB = "-";
					}
					if ((int) seriesC == 2.147483647E09) {
						labelC = "-";
					}
				}
				// strbuff is cleared and reused for each segment; the measured width of each text
				// moves xPos on for the next one.
				strbuff.delete(0, strbuff.length());
				strbuff.append(textB);
				strbuff.append(labelA);
				textBounds.set(indicatorPane.plotBounds.left + xPos, indicatorPane.frame.top, canvasRect.right,
						indicatorPane.frame.top + textHeight);
				textPaint.setColor(reflectColors[0]);
				painter.drawText(strbuff.toString(), textBounds,
						Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, textPaint);
				xPos = Constants.measureText(strbuff.toString()) + xPos + keyWidth;
				strbuff.delete(0, strbuff.length());
				strbuff.append(textA);
				strbuff.append(labelB);
				textBounds.set(indicatorPane.plotBounds.left + xPos, indicatorPane.frame.top, canvasRect.right,
						indicatorPane.frame.top + textHeight);
				textPaint.setColor(reflectColors[colorB]);
				painter.drawText(strbuff.toString(), textBounds,
						Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, textPaint);
				xPos = Constants.measureText(strbuff.toString()) + xPos + keyWidth;
				strbuff.delete(0, strbuff.length());
				strbuff.append(textC);
				strbuff.append(labelC);
				textBounds.set(indicatorPane.plotBounds.left + xPos, indicatorPane.frame.top, canvasRect.right,
						indicatorPane.frame.top + textHeight);
				textPaint.setColor(reflectColors[colorC]);
				painter.drawText(strbuff.toString(), textBounds,
						Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, textPaint);
				double value4;
				String sValue;
				// Codes 450 and 451 have more than three series, so their extra values (M3 and M4,
				// or ADXR) are appended after the third segment in colours 3 and 4.
				switch (ChartConfig.indicator) {
					case 450:
						xPos = keyWidth + (Constants.measureText(strbuff.toString()) + xPos);
						strbuff.delete(0, strbuff.length());
						value4 = klineData.cr[3][tickerIndex];
						sValue = "M3:"
								+ (value4 != 2.147483647E09 ? AccountKeys
										.formatScaled((float) value4,
												precision,
												yieldChart,
												scaler) : "-");
						strbuff.append(sValue);
						textBounds.set(indicatorPane.plotBounds.left + xPos, indicatorPane.frame.top,
								canvasRect.right, indicatorPane.frame.top + textHeight);
						textPaint.setColor(reflectColors[3]);
						painter.drawText(strbuff.toString(), textBounds,
								Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, textPaint);
						xPos = keyWidth + (Constants.measureText(strbuff.toString()) + xPos);
						strbuff.delete(0, strbuff.length());
						value4 = klineData.cr[4][tickerIndex];
						sValue = "M4:"
								+ (value4 != 2.147483647E09 ? AccountKeys
										.formatScaled((float) value4,
												precision,
												yieldChart,
												scaler) : "-");
						strbuff.append(sValue);
						textBounds.set(indicatorPane.plotBounds.left + xPos, indicatorPane.frame.top,
								canvasRect.right, indicatorPane.frame.top + textHeight);
						textPaint.setColor(reflectColors[4]);
						painter.drawText(strbuff.toString(), textBounds,
								Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, textPaint);
						break;
					case 451:
						xPos = keyWidth + (Constants.measureText(strbuff.toString()) + xPos);
						strbuff.delete(0, strbuff.length());
						value4 = klineData.dmi[3][tickerIndex];
						sValue = "ADXR:"
								+ (value4 != 2.147483647E09 ? AccountKeys
										.formatScaled((float) value4,
												precision,
												yieldChart,
												scaler) : "-");
						strbuff.append(sValue);
						textBounds.set(indicatorPane.plotBounds.left + xPos, indicatorPane.frame.top,
								canvasRect.right, indicatorPane.frame.top + textHeight);
						textPaint.setColor(reflectColors[3]);
						painter.drawText(strbuff.toString(), textBounds,
								Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, textPaint);
						break;
					default:
						break;
				}
				// The painter's text height goes back to the standard line height for the code
				// that draws after the legend.
				painter.setTextHeight(Constants.lineHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Hands the shared TextStyle paint back to the caller's paint after the legend's private
		// text paint was used.
		TextStyle.paint = activePaint;
	}

	/**
	 * Menu captions in the same order as getMenuIcons, so position i of one array goes with
	 * position i of the other.
	 */
	public static String[] getMenuTitles() {
		return new String[]{"\u5237\u65b0\u884c\u60c5", "\u5546\u54c1\u641c\u7d22", "\u6dfb\u52a0\u81ea\u9009",
				"\u6210\u4ea4\u660e\u7ec6", "\u8d44\u8baf", "K\u7ebf\u53c2\u6570", "\u6307\u6807/\u5468\u671f"};
	}

	/**
	 * Strict comparisons: a press exactly on the plot edge counts as outside the indicator area.
	 */
	private boolean inIndicatorRect(int x, int y) {
		return x > indicatorPane.plotBounds.left && x < indicatorPane.plotBounds.right
				&& y > indicatorPane.plotBounds.top && y < indicatorPane.plotBounds.bottom;
	}

	public static int[] getMenuIcons() {
		return new int[]{R.drawable.icon_menu_refresh,
				R.drawable.icon_menu_search, R.drawable.icon_menu_add_sel,
				R.drawable.icon_menu_price, R.drawable.icon_menu_news,
				R.drawable.icon_menu_klinesetup, R.drawable.icon_menu_cycle};
	}

	/**
	 * Tests the selector area that onDraw sets around the icon between the two panes, so it only
	 * matches after a draw has run.
	 */
	private boolean inMainRect(int x, int y) {
		return x > klinePane.selectorArea.left && x < klinePane.selectorArea.right
				&& y > klinePane.selectorArea.top && y < klinePane.selectorArea.bottom;
	}

	/**
	 * Shrinks the window to 61.8% of its bars and does nothing if that would drop below 10 (50
	 * gives 30; 16 gives 9, so no change). A window away from the newest bar keeps its start; one
	 * ending on the newest bar keeps its right end, clamped to the loaded bars and to baseIndex.
	 * Finishes with layout, range update and redraw.
	 */
	private void zoomIn() {
		chartState.isTimeSharing = false;
		int startIdx = chartState.startIndex;
		int stopIdx = chartState.endIndex;
		int barStep = (chartState.displayCount) * 618 / 1000;
		if (barStep < 10) {
			return;
		}
		chartState.displayCount = barStep;
		if (stopIdx != chartState.barCount - 1) {
			chartState.startIndex = startIdx;
			chartState.endIndex = chartState.startIndex + barStep - 1;
		} else {
			chartState.startIndex = chartState.barCount - barStep;
			if (chartState.startIndex < 0) {
				chartState.startIndex = 0;
			}
			chartState.endIndex = chartState.startIndex + barStep - 1;
			if (chartState.endIndex >= chartState.barCount) {
				chartState.endIndex = chartState.barCount - 1;
			}
			if (chartState.endIndex >= chartState.baseIndex + barStep) {
				chartState.endIndex = chartState.barCount
						+ chartState.baseIndex - 1;
				chartState.startIndex = chartState.endIndex - (barStep - 1);
				if (chartState.startIndex < 0) {
					chartState.startIndex = 0;
				}
			}
		}
		layout();
		chartState.recalcVisibleRange();
		view.scheduleRedraw();
	}

	/**
	 * Grows the window by about 1/0.618. Below maxCount (candle mode) it widens over the loaded
	 * bars and asks for older bars if too few are loaded. At or above maxCount (dot mode) it
	 * forces 1 px bars and either widens in place or asks the session for more history. It stops
	 * once every bar in the range is loaded.
	 */
	private void zoomOut() {
		chartState.isTimeSharing = false;
		int startIdx = chartState.startIndex;
		int stopIdx = chartState.endIndex;
		int barStep = 0;
		int bars = chartState.displayCount;
		int newCount = 0;
		if (bars < chartState.maxCount) {
			if (chartState.barCount == chartState.rangeSize) {
				return;
			}
			barStep = expandByGoldenRatio(bars);
			chartState.displayCount = barStep;
			// Away from the newest bar the start is kept; if the widened end passes the last
			// loaded bar, the window is moved back to end at barCount + baseIndex - 1.
			if (stopIdx != chartState.barCount - 1) {
				chartState.startIndex = startIdx;
				chartState.endIndex = chartState.startIndex + barStep - 1;
				if (chartState.endIndex > chartState.barCount - 1) {
					chartState.endIndex = chartState.barCount
							+ chartState.baseIndex - 1;
					chartState.startIndex = chartState.endIndex
							- (barStep - 1);
					if (chartState.startIndex < 0) {
						chartState.startIndex = 0;
					}
				}
			} else {
				chartState.startIndex = chartState.barCount - barStep;
				if (chartState.startIndex < 0) {
					chartState.startIndex = 0;
				}
				chartState.endIndex = chartState.startIndex + barStep - 1;
				if (chartState.endIndex >= chartState.barCount) {
					chartState.endIndex = chartState.barCount - 1;
				}
				if (chartState.endIndex >= chartState.baseIndex + barStep) {
					chartState.endIndex = chartState.barCount
							+ chartState.baseIndex - 1;
					chartState.startIndex = chartState.endIndex
							- (barStep - 1);
					if (chartState.startIndex < 0) {
						chartState.startIndex = 0;
					}
				}
			}
			layout();
			// When the new count exceeds the loaded bars, command 86 is sent and the shortfall is
			// requested as bars older than candles[0].time. If requestKLine refuses the request,
			// the progress indicator is dismissed.
			if (chartState.barCount < chartState.displayCount) {
				ActivityBridge
						.sendCommand(86);
				if (!host.requestKLine(klineData.dataType,
						2,
						klineData.candles[0].time, chartState.displayCount
								- chartState.barCount, 0)) {
					BusyIndicator.dismissProgress();
				}
			}
		} else {
			barWidth = 1f;
			// The window already shows more than two bars beyond what is loaded, so it is not
			// widened further.
			if (chartState.displayCount > chartState.barCount + 2) {
				return;
			}
			barStep = expandByGoldenRatio(chartState.displayCount);
			chartState.displayCount = barStep;
			// Enough bars are loaded for the new width, so only the window moves and no request is
			// sent. At the newest bar the loader's updateWindow sets the window.
			if (chartState.barCount >= barStep) {
				if (stopIdx != chartState.barCount - 1) {
					chartState.startIndex = startIdx;
					chartState.endIndex = chartState.startIndex
							+ barStep - 1;
					if (chartState.endIndex - chartState.startIndex >= chartState.barCount - 1) {
						chartState.endIndex = chartState.barCount
								+ chartState.baseIndex - 1;
						chartState.startIndex = chartState.endIndex
								- (barStep - 1);
						if (chartState.startIndex < 0) {
							chartState.startIndex = 0;
						}
					}
				} else {
					chartState.updateWindow(barStep, false);
				}
				layout();
				chartState.recalcVisibleRange();
				view.scheduleRedraw();
				return;
			}
			// Bars still to fetch. Past maxBars the count is recomputed against that cap, and a
			// result under minBars cancels the request.
			newCount = barStep - chartState.barCount;
			if (barStep > maxBars) {
				newCount = maxBars - barStep;
				if (newCount < minBars) {
					return;
				}
			}
			// No new request is made while a load is already showing progress.
			if (BusyIndicator.isLoading()) {
				return;
			}
			layout();
			ActivityBridge
					.sendCommand(86);
			if (!host.requestKLine(klineData.dataType,
					2,
					klineData.candles[0].time, newCount, 0)) {
				BusyIndicator.dismissProgress();
			}
		}
		chartState.recalcVisibleRange();
		view.scheduleRedraw();
	}

	/**
	 * Sets the session's data type to 35072 and, outside time sharing, clears displayCount so
	 * layoutPane goes back to the default 8 px bar width.
	 */
	public final void resetView() {
		host.dataType = 35072;
		if (!chartState.isTimeSharing) {
			chartState.displayCount = 0;
		}
		layout();
		view.refreshTitle();
	}

	/**
	 * A tap on the indicator plot moves to the next indicator in cycleTypes. A tap on the selector
	 * icon sends command 97. Any other tap above the footer turns the crosshair on at the bar
	 * under x. A tap that ends a drag only clears touchConsumed.
	 */
	public final void onClick(int x, int y) {
		if (inIndicatorArea && !touchConsumed) {
			if (x > indicatorPane.plotBounds.left && x < indicatorPane.plotBounds.right
					&& y > indicatorPane.plotBounds.top && y < indicatorPane.plotBounds.bottom) {
				// The offset is kept in chartState and wraps to 0, and the loader is told the new
				// cycle before the redraw.
				chartState.offset++;
				if (chartState.offset >= cycleTypes.length) {
					chartState.offset = 0;
				}
				ChartConfig.indicator = cycleTypes[chartState.offset];
				chartState.setCycle(ChartConfig.indicator);
				view.scheduleRedraw();
			}
		} else if (inMainArea && !touchConsumed) {
			ActivityBridge.sendCommand(97);
		} else {
			if (!touchConsumed) {
				if (y < footerRect.bottom) {
					crosshairOn = true;
					// findSegment gives a slot in barX; adding startIndex turns it into an
					// absolute bar index.
					crosshairIndex = ChartRenderer.findSegment(x,
							klinePane.barX) + chartState.startIndex;
					if (crosshairIndex >= 0
							&& crosshairIndex <= klineData.count) {
						if (y >= footerRect.bottom) {
							return;
						}
					}
					view.scheduleRedraw();
				}
			} else {
				touchConsumed = false;
			}
			// Runs after the crosshair may have just been set, so a tap inside the last info box
			// hides the crosshair instead of moving it.
			if (hitRect != null
					&& crosshairOn
					&& hitRect.contains(new FloatPoint(
					x, y))) {
				crosshairOn = false;
				view.scheduleRedraw();
			}
		}
	}

	/**
	 * Paints the whole chart in order: background, period and MA header, legend, frame lines and
	 * selector icon, price labels, candles, date row and indicator name, indicator labels and
	 * series, then the crosshair and info box. It stops after the price labels when the loaded
	 * data type family differs from the session's. Exceptions are printed, ending the draw early.
	 */
	protected final void onDraw(Canvas paintContext, Paint activePaint) {
		try {
			klineData = null;
			klineData = chartState.getKlineData();
			activePaint.setColor(-16777216);
			paintContext
					.drawRect(0, 0, footerRect.right, 8
									+ footerRect.bottom,
							activePaint);
			try {
				synchronized (this) {
					// The header text is 80% of the caller's text size; the painter's text height
					// is set to match and reset at the end of the block.
					int textOffset = (int) (activePaint.getTextSize() * 0.8f);
					painter.setCanvas(paintContext);
					Paint textPaint = new Paint();
					textPaint.setAntiAlias(true);
					textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
					textPaint.setTextSize(textOffset);
					TextStyle textStyle = new TextStyle(textPaint.getTypeface(), textOffset);
					TextStyle.apply(textStyle, textPaint);
					painter.setTextHeight(textStyle.getTextHeight());
					float width = canvasRect.getWidth();
					float height = textStyle.getTextHeight() + 2f;
					StringBuffer strbuff = new StringBuffer();
					Bounds textBounds = new Bounds(0, 0, 0, 0);
					String minType = "\u65e5\u7ebf";
					// ChartConfig.period codes map to the period label strings; unknown codes keep
					// the default label set just above.
					switch (ChartConfig.period) {
						case 1:
							minType = "1\u5206\u949f";
							break;
						case 2:
							minType = "5\u5206\u949f";
							break;
						case 3:
							minType = "60\u5206\u949f";
							break;
						case 4:
							minType = "3\u5206\u949f";
							break;
						case 5:
							minType = "15\u5206\u949f";
							break;
						case 6:
							minType = "30\u5206\u949f";
							break;
						case 10:
							minType = "\u65e5\u7ebf";
							break;
						case 11:
							minType = "\u5468\u7ebf";
							break;
						case 20:
							minType = "\u6708\u7ebf";
							break;
						default:
							break;
					}
					strbuff.append(minType);
					textBounds.set(0, 0, width, height);
					textPaint.setColor(-8355712);
					painter.drawText(strbuff.toString(), textBounds,
							Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, textPaint);
					float keyWidth = Constants.measureText("a.");
					float x = 0 + Constants.measureText(strbuff.toString()) + keyWidth;
					byte precision = chartState.request.precision;
					// Index of the bar shown in the header: the clamped crosshair bar or the
					// newest bar. The inner catch absorbs any failure here, so the rest of the
					// chart still draws.
					int curIdx = 0;
					if (crosshairOn) {
						curIdx = crosshairIndex;
						curIdx = curIdx < 0 ? 0 : curIdx;
						curIdx = curIdx > klineData.count - 1 ? klineData.count - 1
								: curIdx;
					} else {
						curIdx = klineData.count - 1;
					}
					float[] values = {
							(float) klineData.lines[0][curIdx],
							(float) klineData.lines[1][curIdx],
							(float) klineData.lines[2][curIdx]};
					// The missing-value marker (Integer.MAX_VALUE) is turned into 0 before
					// formatting.
					values[0] = values[0] == 2.147483647E09 ? 0
							: values[0];
					values[1] = values[1] == 2.147483647E09 ? 0
							: values[1];
					values[2] = values[2] == 2.147483647E09 ? 0
							: values[2];
					String sMA0 = AccountKeys.format(values[0], precision);
					String sMA1 = AccountKeys.format(values[1], precision);
					String sMA2 = AccountKeys.format(values[2], precision);
					sMA0 = (int) values[0] == 2.147483647E09 ? "-"
							: sMA0;
					sMA1 = (int) values[1] == 2.147483647E09 ? "-"
							: sMA1;
					sMA2 = (int) values[2] == 2.147483647E09 ? "-"
							: sMA2;
					strbuff.delete(0, strbuff.length());
					strbuff.append("MA");
					strbuff.append(String.valueOf(ServiceHub.sizeTable[0]));
					strbuff.append(":");
					strbuff.append(sMA0);
					textBounds.set(x, 0, width, height);
					textPaint.setColor(maColors[0]);
					painter.drawText(strbuff.toString(), textBounds,
							Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, textPaint);
					x = Constants.measureText(strbuff.toString()) + x + keyWidth;
					strbuff.delete(0, strbuff.length());
					strbuff.append("MA");
					strbuff.append(String.valueOf(ServiceHub.sizeTable[1]));
					strbuff.append(":");
					strbuff.append(sMA1);
					textBounds.set(x, 0, width, height);
					textPaint.setColor(maColors[1]);
					painter.drawText(strbuff.toString(), textBounds,
							Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, textPaint);
					x = Constants.measureText(strbuff.toString()) + x + keyWidth;
					strbuff.delete(0, strbuff.length());
					strbuff.append("MA");
					strbuff.append(String
							.valueOf(ServiceHub.sizeTable[2]));
					strbuff.append(":");
					strbuff.append(sMA2);
					textBounds.set(x, 0, width, height);
					textPaint.setColor(maColors[2]);
					painter.drawText(strbuff.toString(), textBounds,
							Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, textPaint);
					painter.setTextHeight(Constants.lineHeight);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			TextStyle.paint = activePaint;
			drawLegend(paintContext, activePaint);
			activePaint.setColor(-8618884);
			// The selector icon sits at the right end, just under the price pane. Its width sets
			// iconX, and the area from there down to the legend row becomes selectorArea, which
			// inMainRect tests.
			Bitmap bitmap = BitmapFactory.decodeResource(JMarketView.currentInstance
					.getResources(),
					R.drawable.indexselect);
			paintContext.drawLine(canvasRect.left,
					headerRect.bottom, canvasRect.left, indicatorPane
							.plotBounds.bottom, activePaint);
			paintContext.drawLine(klinePane.plotBounds.left
									- 1,
					klinePane.frame.top,
					klinePane.plotBounds.left
							- 1,
					indicatorPane.plotBounds.bottom,
					activePaint);
			paintContext
					.drawLine(
							indicatorPane.plotBounds.right
									- 1,
							klinePane.frame.top,
							indicatorPane.plotBounds.right,
							indicatorPane.plotBounds.bottom, activePaint);
			paintContext.drawLine(0, klinePane.frame.top,
					canvasRect.right, klinePane.frame.top,
					activePaint);
			float klineHeight = klinePane.frame.getHeight();
			// Horizontal line through the middle of the price pane frame.
			paintContext.drawLine(klinePane.plotBounds.left, klinePane.frame.top + klineHeight / 2f,
					canvasRect.right, klinePane.frame.top + klineHeight / 2f, activePaint);
			paintContext.drawLine(0, klinePane.frame.bottom,
					canvasRect.right, klinePane.frame.bottom,
					activePaint);
			float iconX = canvasRect.right
					- bitmap.getWidth();
			float indicatorHeight = indicatorPane.frame.getHeight();
			float labelHeight = Constants.lineHeight;
			paintContext.drawBitmap(bitmap, iconX, klinePane.frame.bottom + 1, activePaint);
			klinePane.selectorArea.set(iconX,
					klinePane.frame.bottom, canvasRect.right,
					indicatorPane.frame.top + labelHeight);
			paintContext.drawLine(indicatorPane.plotBounds.left, indicatorPane.frame.top + labelHeight,
					canvasRect.right, indicatorPane.frame.top + labelHeight,
					activePaint);
			// Middle line of the indicator pane, measured below the legend row: half a line lower
			// than the frame's midpoint.
			paintContext.drawLine(indicatorPane.plotBounds.left,
					labelHeight / 2f + (indicatorPane.frame.top + indicatorHeight / 2f), canvasRect.right,
					labelHeight / 2f + (indicatorPane.frame.top + indicatorHeight / 2f), activePaint);
			paintContext.drawLine(canvasRect.left,
					indicatorPane.frame.bottom, indicatorPane.plotBounds.right, indicatorPane.frame.bottom,
					activePaint);
			byte precision = chartState.request.precision;
			// A missing priceMin is treated as 0 so the row step below stays finite.
			if (klineData.priceMin == 2.147483647E09) {
				klineData.priceMin = 0;
			}
			// Value step per grid row. With two rows, a range of 10 to 12 gives a step of 1.
			double startValue = (klineData.priceMax - klineData.priceMin)
					/ klinePane.rows;
			if (klineData.labelMode == 0 && !suspended) {
				drawAxisLabels(paintContext, activePaint, startValue, precision, 25, true);
			}
			String textLabel = AccountKeys.toText(chartState.request.name);
			JMarketView.currentInstance.setTitle(textLabel);
			// Compares only the high byte of the 16-bit data-type codes: 35073 & 0xFF00 is 35072,
			// matching the value resetView sets. If the families differ, the chart stops here.
			if ((klineData.dataType & 0xFF00) != (host.dataType & 0xFF00)) {
				return;
			}
			drawBars(paintContext, activePaint);
			int[] reflectColors = {
					-7, -256, -65281, -16711936, -16776961};
			if (klineData.count > 0) {
				int startIdx = chartState.startIndex;
				int stopIdx = chartState.endIndex;
				// The window end is clamped to the last loaded bar before the date labels are
				// read.
				if (stopIdx >= klineData.count) {
					stopIdx = klineData.count - 1;
				}
				if (startIdx >= 0 && startIdx < klineData.count
						&& stopIdx >= 0 && stopIdx < klineData.count) {
					Bounds textBounds = new Bounds(0, 0, 0, 0);
					textBounds.left = indicatorPane.plotBounds.left + 1;
					textBounds.right = indicatorPane.plotBounds.right - 1;
					textBounds.bottom = footerRect.bottom;
					// Date row at the bottom of the footer, about 1.382 lines tall: with textSize
					// 20 its top is bottom - 20 - 7 + 2 = bottom - 25.
					textBounds.top = textBounds.bottom - textSize
							- (int) (textSize * 0.382) + 2;
					CellText textDesc = new CellText();
					textDesc.setTime(klineData.candles[startIdx].time);
					String startDate = describeCell(textDesc,
							klineData.dataType);
					textDesc.setTime(klineData.candles[stopIdx].time);
					String stopDate = describeCell(textDesc,
							klineData.dataType);
					activePaint.setColor(-8355712);
					painter.setCanvas(paintContext);
					painter.drawText(startDate, textBounds,
							Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, activePaint);
					painter.drawText(stopDate, textBounds,
							Colors.ALIGN_RIGHT | Colors.ALIGN_VCENTER, activePaint);
					activePaint.setAntiAlias(true);
					textBounds.left = 1;
					int currentCode = ChartConfig.indicator;
					int markIdx = 0;
					// Finds the indicator's position for its name. If the code is not found,
					// position 0 is used.
					for (int i = 0; i < indicatorCodes.length; i++) {
						if (indicatorCodes[i] == currentCode) {
							markIdx = i;
							break;
						}
					}
					String indicatorName = ChartLabels.indicatorNames[markIdx];
					painter.drawText(indicatorName, textBounds,
							Colors.ALIGN_LEFT | Colors.ALIGN_VCENTER, activePaint);
					activePaint.setAntiAlias(false);
				}
			}
			startValue = (klineData.rangeMax - klineData.rangeMin)
					/ indicatorPane.rows;
			precision = chartState.request.precision;
			// Code 470 gets no indicator-axis labels.
			if (ChartConfig.indicator != 470) {
				drawAxisLabels(paintContext, activePaint, startValue, precision, 26, false);
			}
			int startIdx = chartState.startIndex;
			// Exclusive end, one past the inclusive endIndex, for the series drawers.
			int stopIdx = chartState.endIndex + 1;
			activePaint.setColor(-8618884);
			if (klineData == null) {
				klineData = chartState.getKlineData();
			}
			// Each indicator series is computed on demand only while its first array is still
			// null. The cases below then draw every series of the chosen code, in the
			// reflectColors order, on the rangeMin to rangeMax scale.
			IndicatorCalculator indicatorCalculator = new IndicatorCalculator(
					klineData);
			switch (ChartConfig.indicator) {
				case 440:
					ChartRenderer.drawBarLines(paintContext, activePaint,
							startIdx, stopIdx,
							klineData, barWidth, gapLeft, gapRight,
							indicatorPane);
					// Code 440 draws volume bars, then its MA lines on a scale from rangeMax down
					// to 0.
					for (int i = 0; i < klineData.volumeMaCount; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.bands[i], klineData.rangeMax,
								0.0, startIdx, stopIdx,
								ServiceHub.priceTable[i], 1);
					}
					break;
				case 441:
					if (klineData.macd[0] == null) {
						indicatorCalculator.computeMacd();
					}
					for (int i = 0; i < 3; i++) {
						if (i <= 1) {
							ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane,
									reflectColors[i], klineData.macd[i],
									klineData.rangeMax, klineData.rangeMin,
									startIdx, stopIdx,
									ServiceHub.priceTable[i], 1);
						} else {
							// MACD histogram drawn from the zero line
							ChartPane power = indicatorPane;
							int color = reflectColors[2];
							double[] points = klineData.macd[2];
							double maxValue = klineData.rangeMax;
							double minValue = klineData.rangeMin;
							// Each histogram bar runs from the zero level (y0) to the value (y).
							// Example: plot bottom 300, height 100, range -2 to 2, value 1 gives y
							// = 300 - 100*3/4 = 225 and y0 = 250. For ranges over 1e7 both sides
							// are divided by 1000, which leaves the ratio unchanged.
							if ((maxValue - minValue) != 0d) {
								activePaint.setColor(color);
								double y5 = -1;
								for (int index = startIdx; index < stopIdx
										&& index <= points.length - 1; index++) {
									double y;
									if (points[index] == 2.147483647E09) {
										y = -1;
									} else {
										int scalor;
										if ((maxValue - minValue) > 1E07) {
											scalor = 1000;
										} else {
											scalor = 1;
										}
										y = power.plotBounds.bottom
												- power.plotBounds.getHeight()
												* ((points[index] - minValue) / scalor)
												/ ((maxValue - minValue) / scalor);
										double y0;
										if (maxValue < 0d) {
											y0 = power.plotBounds.bottom
													- power.plotBounds.getHeight()
													* ((0d - minValue) / scalor)
													/ (Math.abs(maxValue - minValue) / scalor);
										} else {
											y0 = power.plotBounds.bottom
													- power.plotBounds.getHeight()
													* ((0d - minValue) / scalor)
													/ ((maxValue - minValue) / scalor);
										}
										// Both ends are kept one pixel inside the plot, so values
										// outside the range are drawn clipped at the edge.
										if (y0 <= power.plotBounds.top) {
											y0 = power.plotBounds.top + 1f;
										}
										if (y0 >= power.plotBounds.bottom) {
											y0 = power.plotBounds.bottom - 1f;
										}
										if (y <= power.plotBounds.top) {
											y = power.plotBounds.top + 1f;
										}
										if (y >= power.plotBounds.bottom) {
											y = power.plotBounds.bottom - 1f;
										}
										// A bar is drawn only when the previous point also exists.
										// Positive bars and negative bars get different colours; a
										// zero value keeps the colour of the bar before it.
										if (index > startIdx && points[index - 1] != 2.147483647E09) {
											if (y5 < 0) {
												power.plotBounds.getHeight();
											}
											if (points[index] > 0) {
												activePaint.setColor(-65536);
											} else if (points[index] < 0) {
												activePaint.setColor(-16711681);
											}
											paintContext
													.drawLine(
															power.barX[index
																	- startIdx],
															(float) y0,
															power.barX[index
																	- startIdx],
															(float) y, activePaint);
										}
									}
									y5 = y;
								}
							}
						}
					}
					break;
				case 442:
					if (klineData.kdj[0] == null) {
						indicatorCalculator.computeKdj();
					}
					for (int i = 0; i < 3; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.kdj[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 443:
					if (klineData.dma[0] == null) {
						indicatorCalculator.computeDma();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.dma[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 444:
					if (klineData.rsi[0] == null) {
						indicatorCalculator.computeRsi();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.rsi[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 445:
					if (klineData.asi[0] == null) {
						indicatorCalculator.computeAsi();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.asi[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 446:
					if (klineData.bias[0] == null) {
						indicatorCalculator.computeBias();
					}
					for (int i = 0; i < 3; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.bias[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 447:
					if (klineData.boll[0] == null) {
						indicatorCalculator.computeBoll();
					}
					for (int i = 0; i < 3; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.boll[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 448:
					if (klineData.brar[0] == null) {
						indicatorCalculator.computeBrar();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.brar[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 449:
					if (klineData.cci[0] == null) {
						indicatorCalculator.computeCci();
					}
					ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[0],
							klineData.cci[0], klineData.rangeMax,
							klineData.rangeMin, startIdx, stopIdx,
							0, 1);
					break;
				case 450:
					if (klineData.cr[0] == null) {
						indicatorCalculator.computeCr();
					}
					for (int i = 0; i < 5; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.cr[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 451:
					if (klineData.dmi[0] == null) {
						indicatorCalculator.computeDmi();
					}
					for (int i = 0; i < 4; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.dmi[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 452:
					if (klineData.emv[0] == null) {
						indicatorCalculator.computeEmv();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.emv[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 453:
					if (klineData.mtm[0] == null) {
						indicatorCalculator.computeMtm();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.mtm[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 454:
					if (klineData.obv[0] == null) {
						indicatorCalculator.computeObv();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.obv[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 455:
					if (klineData.psy[0] == null) {
						indicatorCalculator.computePsy();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.psy[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 456:
					if (klineData.roc[0] == null) {
						indicatorCalculator.computeRoc();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.roc[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 457: {
					if (klineData.sar[0] == null) {
						indicatorCalculator.computeSar();
					}
					int[] bearColor = new int[]{-65536,
							-16711936};
					// This pane draws price bars and SAR circles on one scale: the larger of the
					// indicator and price maxima, and the smaller of the two minima.
					double upValue = Math.max(klineData.rangeMax, klineData.priceMax);
					double downValue = Math.min(klineData.rangeMin, klineData.priceMin);
					ChartPane pane = indicatorPane;
					float barWidth = this.barWidth;
					float gapLeft = this.gapLeft;
					float gapRight = this.gapRight;
					QuoteData buffers = klineData;
					if (startIdx < stopIdx && startIdx >= 0) {
						float lowP = (float) downValue;
						float highP = (float) upValue;
						Bounds lastRect = new Bounds(0, 0, 0, 0);
						activePaint.setColor(-65536);
						// The same open/close/high/low geometry as drawBars, on the combined scale
						// and indicator pane, drawn as open and close ticks instead of bodies.
						for (int i = startIdx; i < stopIdx && i - startIdx < pane.barX.length; i++) {
							if (barWidth > 1) {
								lastRect.left = pane.barX[i - startIdx] - gapLeft;
								lastRect.right = pane.barX[i - startIdx] + gapRight;
							} else {
								lastRect.left = pane.barX[i - startIdx] - barWidth / 2f;
								lastRect.right = lastRect.left + barWidth;
							}
							if (i < buffers.count) {
								float startY = ChartRenderer.yForValue(pane, (float) buffers.candles[i].high, lowP, highP);
								float stopY = ChartRenderer.yForValue(pane, (float) buffers.candles[i].low, lowP, highP) + 1;
								float openY = ChartRenderer.yForValue(pane, (float) buffers.candles[i].open, lowP, highP);
								lastRect.top = openY;
								float closeY = ChartRenderer.yForValue(pane, (float) buffers.candles[i].close, lowP, highP);
								lastRect.bottom = closeY;
								lastRect.normalize();
								if (lastRect.bottom == lastRect.top) {
									lastRect.bottom -= 1;
								}
								int color;
								if (buffers.candles[i].open < buffers.candles[i].close) {
									color = -65536;
								} else if (buffers.candles[i].open == buffers.candles[i].close) {
									color = -7;
								} else {
									color = -16711681;
								}
								activePaint.setColor(color);
								// At 2 px or less only the high-low line is drawn.
								if (lastRect.right - lastRect.left <= 2) {
									activePaint.setColor(color);
									paintContext.drawLine(pane.barX[i - startIdx], startY, pane.barX[i - startIdx],
											stopY, activePaint);
								} else {
									// OHLC bar: open tick on the left, close tick on the right
									float centerX = pane.barX[i - startIdx];
									paintContext.drawLine(lastRect.left, openY, centerX, openY, activePaint);
									paintContext.drawLine(centerX, closeY, lastRect.right, closeY, activePaint);
									paintContext.drawLine(pane.barX[i - startIdx], startY, pane.barX[i - startIdx],
											stopY, activePaint);
								}
							}
						}
					}
					// The first two SAR series are drawn as circles in the two bearColor entries;
					// the third series is only read by the legend.
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawCircles(paintContext,
								activePaint, indicatorPane,
								bearColor[i],
								klineData.sar[i],
								upValue, downValue, startIdx,
								stopIdx, this.barWidth);
					}
					break;
				}
				case 458:
					if (klineData.trix[0] == null) {
						indicatorCalculator.computeTrix();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.trix[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 459:
					if (klineData.vr[0] == null) {
						indicatorCalculator.computeVr();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.vr[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				case 460:
					if (klineData.wr[0] == null) {
						indicatorCalculator.computeWr();
					}
					for (int i = 0; i < 2; i++) {
						ChartRenderer.drawSeriesLines(paintContext, activePaint, indicatorPane, reflectColors[i],
								klineData.wr[i], klineData.rangeMax,
								klineData.rangeMin, startIdx,
								stopIdx, 0, 1);
					}
					break;
				default:
					break;
			}
			// Keeps the crosshair inside the current window, then draws a vertical line across
			// both panes and, for a loaded bar, the info box. In portrait the box fills the axis
			// column; in landscape it is placed beside the chart.
			if (crosshairOn) {
				if (klineData.count > 0) {
					if (crosshairIndex < chartState.startIndex) {
						crosshairIndex = chartState.startIndex;
					}
					if (crosshairIndex > chartState.endIndex) {
						crosshairIndex = chartState.endIndex;
					}
					if (JMarketView.currentInstance.isPortrait) {
						if (klineData != null
								&& crosshairIndex >= chartState.startIndex
								&& (crosshairIndex) <= chartState.endIndex) {
							painter.setCanvas(paintContext);
							StockInfo stock = StockRegistry
									.getInstance().find(
											chartState.request.contract.code);
							int stockType = MarketSession
									.marketClassOf(stock.type);
							String[] colNames = buildColumnTitles(stockType);
							Candle[] result = klineData.candles;
							Bounds textBounds1 = new Bounds(0, 0, 0, 0);
							String[] fields = new String[10];
							int[] fieldColors = new int[10];
							activePaint.setColor(-16777216);
							int rowHeight = Constants.lineHeight - 4;
							// Despite its name, startY is the x position of the crosshair line; it
							// moves one pixel left when bars are wider than 3 px.
							float startY = klinePane.barX[crosshairIndex
									- chartState.startIndex];
							startY = barWidth > 3 ? startY - 1 : startY;
							activePaint.setColor(-7);
							paintContext
									.drawLine(startY,
											klinePane.plotBounds.top,
											startY,
											klinePane.plotBounds.bottom,
											activePaint);
							paintContext.drawLine(startY,
									indicatorPane.plotBounds.top,
									startY,
									indicatorPane.plotBounds.bottom,
									activePaint);
							if (crosshairIndex < klineData.count) {
								textBounds1.left = 1;
								textBounds1.right = klinePane.plotBounds.left
										- 1;
								textBounds1.top = headerRect.top + 1;
								// Fifteen rows: one for the time and two each for the other seven
								// fields, as the caption/value loop below lays them out.
								textBounds1.bottom = textBounds1.top
										+ rowHeight * 15;
								int dt = result[crosshairIndex].time;
								CellText outCell1 = new CellText();
								CellText outCell2 = new CellText();
								outCell2.setTime(dt);
								// Intraday types show month, day, hour and minute with the year
								// cleared; the three daily-style types, the same group
								// describeCell uses, show the date only.
								if (klineData.dataType != 35082
										&& klineData.dataType != 35083
										&& klineData.dataType != 35092) {
									outCell1.year = 0;
									outCell1.month = outCell2.month;
									outCell1.day = outCell2.day;
									outCell1.hour = outCell2.hour;
									outCell1.minute = outCell2.minute;
									fields[0] = outCell1.toText(
											false, false);
								} else {
									outCell1.year = outCell2.year;
									outCell1.month = outCell2.month;
									outCell1.day = outCell2.day;
									fields[0] = outCell1.toDateText(false);
								}
								precision = chartState.request.precision;
								fields[1] = AccountKeys.format(
										(float) result[crosshairIndex].close,
										precision);
								// The change is measured against the previous close; the first bar
								// has none, so its own open is used.
								if (crosshairIndex > 0) {
									fields[2] = AccountKeys.format(
											(float) (result[crosshairIndex].close - result[crosshairIndex - 1].close),
											precision);
								} else {
									fields[2] = AccountKeys.format(
											(float) (result[crosshairIndex].close - result[crosshairIndex].open),
											precision);
								}
								fields[3] = AccountKeys.format(
										(float) result[crosshairIndex].open,
										precision);
								fields[4] = AccountKeys.format(
										(float) result[crosshairIndex].low,
										precision);
								fields[5] = AccountKeys.format(
										(float) result[crosshairIndex].high,
										precision);
								// Market class 1 shows raw volume and open interest; other classes
								// format them through formatScaled (volume scaled by the contract
								// scale).
								if (stockType == 1) {
									fields[6] = String
											.valueOf((long) result[crosshairIndex].volume);
								} else {
									fields[6] = AccountKeys.formatScaled(
											result[crosshairIndex].volume, 0, true,
											stock.scale);
								}
								if (stockType == 1) {
									fields[7] = String
											.valueOf(result[crosshairIndex].openInterest);
								} else {
									fields[7] = AccountKeys.formatScaled(
											result[crosshairIndex].openInterest,
											precision, true, 1);
								}
								fieldColors[0] = -3872769;
								// Reference price for the colours: the previous close, or the
								// bar's own open for the first bar. It is the same reference used
								// for the change field.
								float referTemp = crosshairIndex > 0 ? (float) result[crosshairIndex - 1].close
										: (float) result[crosshairIndex].open;
								fieldColors[1] = colorFor((float) result[crosshairIndex].close,
										referTemp);
								fieldColors[2] = fieldColors[1];
								fieldColors[3] = colorFor((float) result[crosshairIndex].open,
										referTemp);
								fieldColors[4] = colorFor((float) result[crosshairIndex].low,
										referTemp);
								fieldColors[5] = colorFor((float) result[crosshairIndex].high,
										referTemp);
								fieldColors[6] = -256;
								if (stockType == 1) {
									fieldColors[7] = -256;
								} else {
									fieldColors[7] = -16588044;
								}
								fieldColors[8] = -256;
								fieldColors[9] = -256;
								activePaint.setColor(-7);
								activePaint
										.setStyle(Paint.Style.STROKE);
								paintContext.drawRect(textBounds1.left,
										textBounds1.top,
										textBounds1.right,
										textBounds1.bottom, activePaint);
								activePaint.setStyle(Paint.Style.FILL);
								activePaint
										.setColor(-12501184);
								paintContext.drawRect(1 + textBounds1.left,
										1 + textBounds1.top,
										textBounds1.right,
										textBounds1.bottom, activePaint);
								// Saved so the next onClick can tell whether the tap fell on this
								// box.
								hitRect = new Bounds(
										textBounds1.left,
										textBounds1.top,
										textBounds1.left
												+ textBounds1.getWidth(),
										textBounds1.top
												+ textBounds1.getHeight());
								// portrait: caption and value on separate rows
								for (int i = 0; i < 8; i++) {
									if (i != 0) {
										textBounds1.bottom = textBounds1.top
												+ rowHeight;
										activePaint
												.setColor(-7);
										painter.drawCaption(colNames[i],
												textBounds1,
												Colors.ALIGN_LEFT
														| Colors.ALIGN_VCENTER,
												activePaint);
										textBounds1.top += rowHeight;
									}
									textBounds1.bottom = textBounds1.top
											+ rowHeight;
									activePaint
											.setColor(fieldColors[i]);
									painter.drawText(fields[i],
											textBounds1,
											Colors.ALIGN_RIGHT
													| Colors.ALIGN_VCENTER,
											activePaint);
									textBounds1.top += rowHeight;
								}
							}
						}
					} else {
						if (klineData != null
								&& crosshairIndex >= chartState.startIndex
								&& (crosshairIndex) <= chartState.endIndex) {
							painter.setCanvas(paintContext);
							StockInfo stock = StockRegistry
									.getInstance().find(
											chartState.request.contract.code);
							int stockType = MarketSession
									.marketClassOf(stock.type);
							String[] colNames = buildColumnTitles(stockType);
							Candle[] result = klineData.candles;
							Bounds textBounds1 = new Bounds(0, 0, 0, 0);
							String[] fields = new String[10];
							int[] fieldColors = new int[10];
							activePaint.setColor(-16777216);
							int rowHeight = Constants.lineHeight - 4;
							float startY = klinePane.barX[crosshairIndex
									- chartState.startIndex];
							startY = barWidth > 3 ? startY - 1 : startY;
							activePaint.setColor(-7);
							paintContext
									.drawLine(startY,
											klinePane.plotBounds.top,
											startY,
											klinePane.plotBounds.bottom,
											activePaint);
							paintContext.drawLine(startY,
									indicatorPane.plotBounds.top,
									startY,
									indicatorPane.plotBounds.bottom,
									activePaint);
							if (crosshairIndex < klineData.count) {
								// place the info box on the side away from the cursor
								if (startY > canvasRect
										.getWidth() / 2f) {
									textBounds1.left = 1;
									// The box is 1.7 times the axis-column width; with a 60 px
									// column it is 102 px wide.
									textBounds1.right = klinePane.plotBounds.left * 17f / 10f;
								} else {
									textBounds1.right = canvasRect.right - 1;
									textBounds1.left = textBounds1.right
											- klinePane.plotBounds.left * 17f / 10f;
								}

								textBounds1.top = headerRect.top + 1;
								// Eight rows: in landscape each caption and its value share one
								// row, left and right aligned.
								textBounds1.bottom = textBounds1.top
										+ rowHeight * 8;
								int dt = result[crosshairIndex].time;
								CellText outCell1 = new CellText();
								CellText outCell2 = new CellText();
								outCell2.setTime(dt);
								if (klineData.dataType != 35082
										&& klineData.dataType != 35083
										&& klineData.dataType != 35092) {
									outCell1.year = 0;
									outCell1.month = outCell2.month;
									outCell1.day = outCell2.day;
									outCell1.hour = outCell2.hour;
									outCell1.minute = outCell2.minute;
									fields[0] = outCell1.toText(
											true, true);
								} else {
									outCell1.year = outCell2.year;
									outCell1.month = outCell2.month;
									outCell1.day = outCell2.day;
									fields[0] = outCell1.toDateText(true);
								}
								precision = chartState.request.precision;
								fields[1] = AccountKeys.format(
										(float) result[crosshairIndex].close,
										precision);
								if (crosshairIndex > 0) {
									fields[2] = AccountKeys.format(
											(float) (result[crosshairIndex].close - result[crosshairIndex - 1].close),
											precision);
								} else {
									fields[2] = AccountKeys.format(
											(float) (result[crosshairIndex].close - result[crosshairIndex].open),
											precision);
								}
								fields[3] = AccountKeys.format(
										(float) result[crosshairIndex].open,
										precision);
								fields[4] = AccountKeys.format(
										(float) result[crosshairIndex].low,
										precision);
								fields[5] = AccountKeys.format(
										(float) result[crosshairIndex].high,
										precision);
								if (stockType == 1) {
									fields[6] = String
											.valueOf((long) result[crosshairIndex].volume);
								} else {
									fields[6] = AccountKeys.formatScaled(
											result[crosshairIndex].volume, 0, true,
											stock.scale);
								}
								if (stockType == 1) {
									fields[7] = String
											.valueOf(result[crosshairIndex].openInterest);
								} else {
									fields[7] = AccountKeys.formatScaled(
											result[crosshairIndex].openInterest,
											precision, true, 1);
								}
								fieldColors[0] = -3872769;
								float referTemp = crosshairIndex > 0 ? (float) result[crosshairIndex - 1].close
										: (float) result[crosshairIndex].open;
								fieldColors[1] = colorFor((float) result[crosshairIndex].close,
										referTemp);
								fieldColors[2] = fieldColors[1];
								fieldColors[3] = colorFor((float) result[crosshairIndex].open,
										referTemp);
								fieldColors[4] = colorFor((float) result[crosshairIndex].low,
										referTemp);
								fieldColors[5] = colorFor((float) result[crosshairIndex].high,
										referTemp);
								fieldColors[6] = -256;
								if (stockType == 1) {
									fieldColors[7] = -256;
								} else {
									fieldColors[7] = -16588044;
								}
								fieldColors[8] = -256;
								fieldColors[9] = -256;
								activePaint.setColor(-7);
								activePaint
										.setStyle(Paint.Style.STROKE);
								paintContext.drawRect(textBounds1.left,
										textBounds1.top,
										textBounds1.right,
										textBounds1.bottom, activePaint);
								activePaint.setStyle(Paint.Style.FILL);
								activePaint
										.setColor(-12501184);
								paintContext.drawRect(1 + textBounds1.left,
										1 + textBounds1.top,
										textBounds1.right,
										textBounds1.bottom, activePaint);
								hitRect = new Bounds(
										textBounds1.left,
										textBounds1.top,
										textBounds1.left
												+ textBounds1.getWidth(),
										textBounds1.top
												+ textBounds1.getHeight());
								for (int i = 0; i < 8; i++) {
									if (i != 0) {
										textBounds1.bottom = textBounds1.top
												+ rowHeight;
										activePaint
												.setColor(-7);
										painter.drawCaption(colNames[i],
												textBounds1,
												Colors.ALIGN_LEFT
														| Colors.ALIGN_VCENTER,
												activePaint);

									}
									textBounds1.bottom = textBounds1.top
											+ rowHeight;
									activePaint
											.setColor(fieldColors[i]);
									painter.drawText(fields[i],
											textBounds1,
											Colors.ALIGN_RIGHT
													| Colors.ALIGN_VCENTER,
											activePaint);
									textBounds1.top += rowHeight;

								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the press point and time and which hit area it started in. These are later read by
	 * onMove and onClick.
	 */
	public final void onPress(int x, int y) {
		downX = x;
		downY = y;

		inMainArea = inMainRect(x, y);
		inIndicatorArea = inIndicatorRect(x, y);

		touchDownTime = System.currentTimeMillis();
		// A press more than 5px below the footer's bottom edge counts as a long press, and onMove
		// then ignores the gesture; the next press decides again.
		longPressed = canDrag && y > (footerRect.bottom) + 5;
	}

	/**
	 * Turns a drag into scrolling, zooming or crosshair movement. Long presses and the first 100
	 * ms are ignored. Once the pointer has moved more than 10 px on either axis the touch counts
	 * as consumed; with the crosshair off, a mostly horizontal move scrolls and a mostly vertical
	 * one zooms.
	 */
	public final void onMove(int x, int y) {
		long now = System.currentTimeMillis();
		long elapsed = now - touchDownTime;
		if (longPressed || elapsed <= 100) {
			return;
		}

		moveX = x;
		moveY = y;
		float dx = moveX - downX;
		if (Math.abs(moveY - downY) > 10 || Math.abs(dx) > 10) {
			touchConsumed = true;
			if (!crosshairOn) {
				chartState.isTimeSharing = false;
				dx = moveX - downX;
				float dy = moveY - downY;
				downX = moveX;
				downY = moveY;
				// mostly horizontal drags scroll, vertical drags zoom
				if (3f * Math.abs(dx) / 2f > Math.abs(dy) && !crosshairOn) {
					if (dx < -30) {
						if (chartState.endIndex < klineData.count
								+ chartState.baseIndex - 1) {
							BusyIndicator.dismissProgress();
							int barCount = chartState.barCount;
							if (chartState.endIndex < barCount - 1) {
								int offset = (int) Math.abs(dx / barWidth);
								chartState.startIndex += offset;
								chartState.endIndex += offset;
								// An overshoot past the last loaded bar moves both ends back by
								// the excess. With barCount 100 and end 97 + 6 = 103, both move
								// back 4, so the window ends at 99.
								if (chartState.endIndex >= barCount - 1) {
									int barIdx = Math.abs(chartState.endIndex
											- barCount + 1);
									chartState.startIndex -= barIdx;
									chartState.endIndex -= barIdx;
									if (chartState.startIndex < 0) {
										chartState.startIndex = 0;
									}
								}
								crosshairIndex = chartState.endIndex;
								chartState.recalcVisibleRange();
								view.scheduleRedraw();
							}
						}
					} else if (dx > 30 && chartState.startIndex > 0) {
						BusyIndicator.dismissProgress();
						int offset = (int) Math.abs(dx / barWidth);
						if (chartState.startIndex > 0) {
							chartState.startIndex -= offset;
							chartState.endIndex -= offset;
							// Scrolling back past bar 0 moves both ends forward by the deficit,
							// keeping the window width.
							if (chartState.startIndex < 0) {
								int barIdx = Math.abs(chartState.startIndex);
								chartState.startIndex += barIdx;
								chartState.endIndex += barIdx;
							}
							crosshairIndex = chartState.startIndex;
							chartState.recalcVisibleRange();
							view.scheduleRedraw();
						}
					}
				} else {
					long swipeNow = System.currentTimeMillis();
					// dy more than 20 px downward zooms out and more than 20 px upward zooms in,
					// at most once per 600 ms.
					if (swipeNow - lastSwipeTime >= 600) {
						if (dy > 20) {
							zoomOut();
						} else if (dy < -20) {
							zoomIn();
						}
						lastSwipeTime = swipeNow;
					}
				}
			}
		}
		// With the crosshair on, a drag outside the two hit areas moves the crosshair to the bar
		// under the finger; a redraw is asked for only while the finger stays above the footer.
		if (crosshairOn && !inMainRect(x, y) && !inIndicatorRect(x, y)) {
			crosshairIndex = ChartRenderer.findSegment(x,
					klinePane.barX) + chartState.startIndex;
			if (crosshairIndex >= 0 && crosshairIndex <= klineData.count
					&& !(y >= footerRect.bottom)) {
				view.scheduleRedraw();
			}
		}
	}

	/**
	 * Splits canvasRect into header, price pane, indicator pane and footer, then lays out bars in
	 * each pane. Example for height 600, lineHeight 20, landscape: cellH 22, contentH 578, price
	 * pane from 23 to about 380.7, indicator frame from about 383.7 to 579.
	 */
	public final void layout() {
		int cellH = Constants.lineHeight + 2;
		int bottomPad;
		// Configuration orientation 1 is portrait, where a bottom inset is kept clear.
		if (JMarketView.currentInstance.getResources().getConfiguration().orientation == 1) {
			bottomPad = Constants.bottomInset;
		} else {
			bottomPad = 0;
		}
		float left = canvasRect.left;
		float right = canvasRect.right;
		float top = canvasRect.top + cellH;
		float bottom = canvasRect.bottom - bottomPad;
		float contentH = canvasRect.getHeight() - bottomPad - cellH;
		// Axis column width comes from measuring a fixed seven-character sample plus 4 px.
		textWidth = Constants.measureText("2007010") + 4;
		textSize = Constants.lineHeight;
		headerRect.set(left, top, right, top);
		footerRect.set(left, bottom - textSize, right, bottom);
		float klineTop = top + 1f;
		// The price pane gets two thirds of the height left after two text rows; the indicator
		// pane takes the rest.
		float klineBottom = (contentH - textSize * 2) * 2f / 3f + top;
		klinePane.frame.set(left, klineTop, right, klineBottom);
		klinePane.plotBounds.set(textWidth + 1, klineTop, right, klineBottom);
		klinePane.axis.set(left, klineTop, textWidth, klineBottom);
		// Dot-mode slot count is half the plot width, which layoutPane uses when bars are 1 px
		// wide.
		chartState.maxCount = (int) (klinePane.plotBounds.getWidth() / 2f);
		layoutPane(klinePane);
		float indTop = klineBottom + 3f;
		float indBottom = bottom - textSize - 1f;
		indicatorPane.frame.set(left, indTop, right, indBottom);
		// The indicator plot starts one text row below its frame, leaving room for the legend.
		indicatorPane.plotBounds.set(textWidth + 1, textSize
				+ indTop, right, indBottom);
		indicatorPane.axis.set(left, indTop, textWidth, indBottom);
		layoutPane(indicatorPane);
	}

	/**
	 * Moves the crosshair one bar left; at the window's first bar it scrolls the window left by
	 * one bar instead. Exceptions are ignored.
	 */
	public final void moveCursorLeft() {
		try {
			if (crosshairIndex - 1 >= chartState.startIndex) {
				BusyIndicator.dismissProgress();
				crosshairIndex--;
				view.scheduleRedraw();
			} else if (chartState.startIndex > 0) {
				BusyIndicator.dismissProgress();
				chartState.startIndex--;
				chartState.endIndex--;
				crosshairIndex = chartState.startIndex;
				chartState.recalcVisibleRange();
				view.scheduleRedraw();
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Moves the crosshair one bar right inside the window. Past the end with the crosshair off, it
	 * jumps to startIndex + 1; otherwise it scrolls the window right by one bar while newer loaded
	 * bars remain.
	 */
	public final void moveCursorRight() {
		try {
			if (crosshairIndex + 1 <= chartState.endIndex) {
				BusyIndicator.dismissProgress();
				crosshairIndex++;
				view.scheduleRedraw();
			} else if (crosshairIndex + 1 > chartState.endIndex
					&& !crosshairOn) {
				BusyIndicator.dismissProgress();
				crosshairIndex = chartState.startIndex + 1;
				view.scheduleRedraw();
			} else if (chartState.endIndex < klineData.count
					+ chartState.baseIndex - 1) {
				BusyIndicator.dismissProgress();
				chartState.startIndex++;
				chartState.endIndex++;
				crosshairIndex = chartState.endIndex;
				chartState.recalcVisibleRange();
				view.scheduleRedraw();
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Dismisses any progress display before zooming, as the gesture path does through onMove.
	 */
	public final void zoomInButtonAction() {
		BusyIndicator.dismissProgress();
		zoomIn();
	}

	public final void zoomOutButtonAction() {
		BusyIndicator.dismissProgress();
		zoomOut();
	}

	/**
	 * Returns true only when it actually hid the crosshair, so the caller can tell whether the
	 * action was used.
	 */
	public final boolean dismissCrosshair() {
		boolean handled = false;
		if (crosshairOn) {
			crosshairOn = false;
			view.scheduleRedraw();
			handled = true;
		}
		return handled;
	}

}
