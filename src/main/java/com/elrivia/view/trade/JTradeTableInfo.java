/*
 * Custom View that draws a trade table from tableModel's CellGrid and turns touches into row
 * selection, row toggling, scrolling and page changes. The constructor sets the font from the
 * font-size rule and rebuilds and refills the shared market data table. Touch-down starts a Timer
 * task every 150 ms, and ACTION_MOVE records the finger position and marks a drag once it passes 5
 * px. On release, a drag may change page and start a 100 ms fling task with touch disabled, while
 * a tap selects or toggles a row. The static helpers scrollByTouch, resetScrollMode, enableTouch
 * and stopDragging change this view's state through a passed-in instance.
 */
package com.elrivia.view.trade;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.grid.CellGrid;
import com.app.state.ServiceHub;
import com.brilaria.bridge.TradeClient;
import com.brilaria.util.Bounds;
import com.brilaria.util.TextStyle;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.Constants;
import com.elrivia.view.market.JMarketView;

import java.util.Timer;

public class JTradeTableInfo extends View implements View.OnTouchListener, DialogInterface.OnClickListener
{
	/**
	 * lastTouch is set on each move; down is set on touch-down and re-based by scrollByTouch after
	 * each step, so each step scrolls only by the distance moved since the previous step.
	 */
	int lastTouchX, lastTouchY;
	int downX, downY;
	int lastX, lastY, prevX, prevY;
	/**
	 * A single Timer field is used by both the press task and the fling task, and cancelScroll and
	 * cancelFling each cancel whichever one is running.
	 */
	private Timer  scrollTimer;
	private TradeTableInfoRefreshTask  scrollTask;
	private TradeTableInfoScrollTask   flingTask;
	
	private Paint paint = null;
	private Canvas canvas = null;
	private TextStyle textStyle = null;
	private Bounds tableFrame = null;
	TradeClient tableModel = null;
	
	boolean dragging = false;
	int baseOffset = 0;
	int offsetX = 0, offsetY = 0;
	private boolean scrolling = false;
	boolean scrollLeft = false;
	boolean scrollUp = false;
	int scrollMode = 0; // 1 - horizontal; 2 - vertical
	/**
	 * Set to false while a fling runs, so every touch action is ignored; only enableTouch sets it
	 * back.
	 */
	boolean touchEnabled = true;
	
	/**
	 * The Handler is bound to the thread that constructs the view, so redraws posted from Timer
	 * threads run on that thread.
	 */
	private Handler handler = new Handler();
	private Runnable refreshRunnable = new TableInfoInvalidateRunnable(this);
		
	public JTradeTableInfo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(true);

		ServiceHub ref = TradeConfig.tradeClient;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
		// Font-size rules 0 to 3 map to 18, 12, 14 and 26; any other value leaves textStyle null.
		if (ref.rules.fontSize == 0) 
			textStyle = new TextStyle(paint.getTypeface(), 18);
		else if (ref.rules.fontSize == 1) 
			textStyle = new TextStyle(paint.getTypeface(), 12);
		else if (ref.rules.fontSize == 2) 
			textStyle = new TextStyle(paint.getTypeface(), 14);
		else if(ref.rules.fontSize == 3)
			textStyle = new TextStyle(paint.getTypeface(), 26);
		
		TextStyle.apply(textStyle, paint);
		// The frame height is the screen height minus the top, tab and bottom bars; e.g. 800 − 60
		// − 50 − 50 = 640.
		tableFrame = new Bounds(0.0F, 0.0F, Constants.screenWidth, Constants.screenHeight 
				- Constants.topBarHeight - Constants.tabBarHeight - Constants.bottomBarHeight);

		if (ListViewTable.current != null) {
			tableModel = JMarketView.currentInstance.dataHelper;
			
			// The last index of a page is read before the table is rebuilt.
			int lastPageLast = tableModel.rowsPerPage - 1;
			// Clearing gridTable before initTable makes the grid get built again; a stored
			// selection beyond maxRows is moved back to row 1, because row 0 can never be selected
			// by a tap.
			tableModel.gridTable = null;
			tableModel.initTable();
			if (tableModel.selectedRow >= Constants.maxRows + 1)
				tableModel.selectedRow = 1;
			
			// Any exception from filling the table is swallowed, so construction continues with
			// whatever the table holds.
			try {
				JMarketView.currentInstance.dataHelper.fillTable(ListViewTable.current.curType);
			} catch (Exception e) {}
			
			ListViewTable.current.pageIndex = 0; 
			ListViewTable.current.pageOffset = 0;
			if (Constants.maxRows > lastPageLast)
				ListViewTable.current.refreshPage();
		}
	}
	
	/**
	 * A new row past the last index wraps to 0, and nothing changes when both rows are at or past
	 * the last index; e.g. with 10 rows, old 9 and new 9 return at once.
	 */
	private void highlightRows(int oldRow, int newRow) {
		int n = 0;
		CellGrid table = tableModel.getTable();
		int len = table.cells.length;
		
		if (newRow > len - 1)
			newRow = 0;

		if (oldRow >= len - 1 && newRow >= --len)
			return;
		
		// Both rows are recoloured using the old row's column count.
		int cols = table.cells[oldRow].length;
		while (n < cols) {
			table.cells[oldRow][n].style.setFillColor(Color.BLACK);
			table.cells[newRow][n].style.setFillColor(0xFF414141);
			++n;
		}
	}
	
	private void cancelScroll() {
		// The lock is needed because the timer tasks run on the Timer's own thread.
		synchronized (this) {
			if (scrollTimer != null) {
				scrollTimer.cancel();
				scrollTimer = null;
				scrollTask = null;
			}
		}
	}
	
	static void resetScrollMode(JTradeTableInfo info) {
		info.scrollMode = 0;
	}
	
	static void enableTouch(JTradeTableInfo info) {
		info.touchEnabled = true;
	}
	
	static void stopDragging(JTradeTableInfo info) {
		info.dragging = false;
	}
	
	/* 按手指移动的距离滚动表格，首次移动时确定横向或纵向滚动 */
	static void scrollByTouch(JTradeTableInfo info) {
		info.lastX = info.lastTouchX;
		info.prevX = info.downX;
		info.lastY = info.lastTouchY;
		info.prevY = info.downY;
		CellGrid table = info.tableModel.getTable();
		if (table != null) {
			int dx = info.lastX - info.prevX;
			int dy = info.lastY - info.prevY;
			if (info.scrollMode == 0) {
				if (Math.abs(dy) > Math.abs(dx)) {
					info.scrollMode = 2;
				} else {
					info.scrollMode = 1;
				}
			}
			if (info.scrollMode == 2) {
				if (dy > 0) {
					info.scrollUp = true;
					table.scroll(20, -dy);
				}
				if (dy < 0) {
					info.scrollUp = false;
					table.scroll(19, -dy);
				}
			}
			if (info.scrollMode == 1 && Math.abs(dx) > 5) {
				if (dx > 0) {
					info.scrollLeft = false;
					table.scroll(21, -dx);
				}
				if (dx < 0) {
					info.scrollLeft = true;
					table.scroll(22, -dx);
				}
			}
			// The current point becomes the new origin so the next step does not scroll the same
			// distance again.
			info.prevX = info.lastX;
			info.downX = info.lastX;
			info.prevY = info.lastY;
			info.downY = info.lastY;
		}
	}
	
	/* 把重绘投递到UI线程中执行 */
	public final void requestRedraw()
	{
		// Can be called from Timer threads, because invalidation runs through the handler.
		handler.post(refreshRunnable);
	}
	
	public final void setTable(TradeClient model)
	{
		this.tableModel = model;
	}

	public final void cancelFling() 
	{
		synchronized (this) {
		      if (scrollTimer != null) {
		          scrollTimer.cancel();
		          scrollTimer = null;
		          flingTask = null;
		      }
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
				
	}

	@Override
	protected void onDraw(Canvas drawCanvas)
	{
		canvas = drawCanvas;
		CellGrid table = tableModel.getTable();
		
		if (table != null)
		{
			// The whole table is drawn only when tableDirty is set; otherwise only the header is
			// drawn.
			if (tableModel.tableDirty) {
				table.draw(drawCanvas, paint);
			}
			else {
				table.drawHeader(drawCanvas, paint);
			}
			
			//设置表头内容
			if( ListViewTable.current != null )	{
				ListViewTable.current.updateTitle();
			}
		}
		
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int eX = (int) event.getX();
	    int eY = (int) event.getY();

	    switch (event.getAction())
	    {
	      case MotionEvent.ACTION_DOWN:
	    	  if (touchEnabled) {
		    	  downX = eX;
		    	  downY = eY;
		    	  // Any timer left from an earlier gesture is cancelled before a new one is
		    	  // created.
		    	  cancelScroll();
		    	  scrollTimer = new Timer();
		    	  scrollTask = new TradeTableInfoRefreshTask(this);
		    	  // Starts at once and repeats every 150 ms until release, a cancel or the next
		    	  // touch-down cancels it.
		    	  scrollTimer.schedule(scrollTask, 0L, 150L);
	    	  }
	    	  break;
	    	  
	      case MotionEvent.ACTION_UP:
	    	  
	    	  if (touchEnabled) {
	    		  Log.e("relaease", "-----------------------------");
		    	  cancelScroll();
		    	  dragging = false;
		    	  
		    	  CellGrid grid = tableModel.getTable();
		    	  offsetX = grid.getOffsetX();
		    	  offsetY = grid.getOffsetY();
		    	  if (scrolling) {
		    		  // A release more than 120 px from the grid offset changes page: e.g. offsetY
		    		  // 150 calls nextPage, −150 calls prevPage, and −80 does neither.
		    		  if (Math.abs(offsetY) > 120) 
		    			  if (offsetY > 0) 
		    				  ListViewTable.current.nextPage();
		    			  else
		    				  ListViewTable.current.prevPage();
		    		  if (scrollMode == 1 ||
		    				  scrollMode == 2) {
		    			  touchEnabled = false;
		    			  cancelFling();
		    			  scrollTimer = new Timer();
		    			  flingTask = new TradeTableInfoScrollTask(this);
		    			  scrollTimer.schedule(flingTask, 0L, 100L);
		    		  }
		    	  }
		    	  
		    	  if (!scrolling) {
		    		  // Tap row = eY / rowHeight; e.g. eY 130 with rowHeight 40 gives row 3, which
		    		  // is accepted only if it lies from 1 to rowsPerPage − 1 and within the row
		    		  // count.
		    		  int row = eY / tableModel.rowHeight;
		    		  int oldRow = tableModel.selectedRow;
		    		  int rows = tableModel.tableRows != null ? tableModel.tableRows.length : 0;
		    		  if (row <= tableModel.rowsPerPage - 1 && row >=0 &&
		    				  row <= rows && row != 0) {
		    			  // Tapping the already selected row cancels the selection for type 1 and
		    			  // flips the check mark of its first cell for type 4 when that cell is
		    			  // checkable.
		    			  if (oldRow == row) {
		    				  switch (ListViewTable.current.curType) {
		    				  case 1:
		    					  ListViewTable.current.cancelSelected();
		    					  break;
		    				  case 4:
		    	    				  if (tableModel.gridTable.cells[tableModel.selectedRow][0].style.
		    	    						  isCheckable()) {
		    	    					  tableModel.gridTable.cells[tableModel.selectedRow][0].
		    	    					  	style.setChecked(!tableModel.gridTable.cells[tableModel.selectedRow][0].
		    	    					  			style.isChecked());
		    	    				  }
		    					  break;
		    				  default:
		    					  break;
		    				  }
		    			  }
		    			  else {
		    				  tableModel.selectedRow = row;
		    				  highlightRows(oldRow, tableModel.selectedRow);
		    				  requestRedraw();
		    			  }		    			  
		    		  }
		    	  }
		    	  scrolling = false;
	    	  }
	    	  break;
	    	  
	      case MotionEvent.ACTION_CANCEL:
	    	  if (touchEnabled) {
		    	  cancelScroll();
		    	  dragging = false;
		    	  scrolling = false;
	    	  }
	    	  break;
	    	  
	      case MotionEvent.ACTION_MOVE: // 滑动
		      if (touchEnabled) {
			      lastTouchX = eX;
			      lastTouchY = eY;
			      int dx = lastTouchX - downX;
			      int dy = lastTouchY - downY;
			      // Movement is measured from the down point, which scrollByTouch keeps moving
			      // forward, so a gesture counts as a drag once the finger moves more than 5 px
			      // since the last step.
			      if (Math.abs(dy) > 5 || Math.abs(dx) > 5) {
			    	  dragging = true;
			    	  scrolling = true;
			      }
		      }
	      
	      default:
	    	  break;
	    }
	    
	    // A redraw is requested for every event, including ones ignored while touch is disabled.
	    requestRedraw();
	    return super.onTouchEvent(event);
	}
}
