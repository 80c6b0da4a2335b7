/*
 * Turns quote packets read from a DataInputStream into an array of tick records and draws the
 * newest of them into a CellGrid. parseResponse handles command 151, which loads a full snapshot,
 * picks five or three columns from the stock category, rebuilds the grid and sets loaded, and
 * command 251, which appends live ticks for the requested stock once loaded is true. fillTable
 * writes one row per tick, newest first, and refreshIfExpired empties the table once a new trading
 * session has begun. Parsing runs inside synchronized(this), and the stream is closed afterwards
 * whatever the outcome.
 */
package com.app.state;

import android.graphics.Paint;
import android.util.Log;

import com.grid.CellGrid;
import com.app.state.model.TimeWindow;
import com.app.state.model.PacketHeader;
import com.app.state.model.QuoteRecord;
import com.app.state.model.QuoteSnapshot;
import com.app.state.model.ServerTime;
import com.app.state.model.StockInfo;
import com.app.state.model.StockRegistry;
import com.app.state.model.TickRecord;
import com.app.state.model.TickUpdate;
import com.app.state.util.DateUtil;
import com.logging.Tracker;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.CellText;
import com.brilaria.util.Colors;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.Constants;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class QuoteTableLoader
{
	/**
	 * Static, so it holds the time of the newest record from the last 151 snapshot across all
	 * instances; refreshIfExpired compares it with the session start.
	 */
	private static int                     lastKey      = 0;
	private CellGrid                       table        = null;
	private MarketSession                  owner        = null;
	private TickRecord[]                   records      = null;
	private QuoteRecord                    request      = null;
	private int[]                          columnWidths = null;
	private float                          scale        = 0;
	/**
	 * 1 gives the five-column layout, any other value the three-column one; parseResponse sets it
	 * from the stock category.
	 */
	private int                            mode         = 1;
	private int                            precision    = 0;
	private int                            rowCount     = 0;
	public boolean                         loaded       = false;
	public int                             lastValue    = 0;
	
	public QuoteTableLoader(MarketSession owner)
	{
		this.owner = owner;
	}
	
	/**
	 * Every cell reference is set to null before the grid itself is dropped; a null grid or null
	 * rows are skipped.
	 */
	private void clearTable()
	{
		if(table != null)
		{
			if(table.cells != null)
			{
				int len1 = table.cells.length;
				for(int i = 0 ; i < len1 ; i ++)
				{
					if(table.cells[i] != null)
					{
						int len2 = table.cells[i].length;
						for(int j = 0 ; j < len2 ; j ++)
						{
							table.cells[i][j] = null;
						}
					}
				}
			}
			
			table = null;
		}
	}
	
	private boolean buildTable()
	{
		String[] header = null;
		
		if(mode == 1)
		{
			header = new String[] {"时间", "价格", "现手", "仓差", "性质"};
			// Example: a screen 1080 wide gives five columns of 216 or three of 360.
			int moreWidth = Constants.screenWidth / 5;
			this.columnWidths = new int[] {moreWidth, moreWidth, moreWidth, moreWidth, moreWidth};
		}
		else
		{
			header = new String[] {"时间", "价格", "现手"};
			int moreWidth = Constants.screenWidth / 3;
			this.columnWidths = new int[] {moreWidth, moreWidth, moreWidth};
		}
		
		int len = header.length;
		// Row height splits the usable height over the data rows plus a header row; e.g. (1920 -
		// 320) / (15 + 1) = 100.
		int hh = (Constants.screenHeight - Constants.reservedHeight)
			/ (Constants.pageRows + 1);
		table = new CellGrid(Constants.pageRows + 1, len,
			columnWidths, hh, columnWidths[0], hh,
			0
				+ Constants.screenWidth, Constants.screenHeight - Constants.reservedHeight,
			Constants.screenWidth, Constants.screenHeight, 0, Constants.fontSize,
			header.length);
		
		for(int j = 0 ; j < len ; j ++)
		{
			table.cells[0][j].style.setText(header[j]);
			table.cells[0][j].style.setTextColor(0xFF00FFFF);
		}
		
		Colors variable =
			new Colors(null, Constants.fontSize);
		table.cells[0][0].style.setFont(variable.font);
		
		return true;
	}
	
	// / <summary>
	// / 清除记录
	// / </summary>
	public final void clearRecords()
	{
		records = null;
	}
	
	// / <summary>
	// / 添加发送请求
	// / </summary>
	// / <param name="req"></param>
	public final void addRequest(QuoteRecord req)
	{
		if(request == null)
		{
			request = new QuoteRecord();
		}
		request.copyFrom(req);
	}
	
	// / <summary>
	// / 解析返回数据
	// / </summary>
	// / <param name="inp"></param>
	// / <param name="ph"></param>
	public final boolean parseResponse(DataInputStream inp, PacketHeader ph)
	{
		boolean res = true;
		
		try
		{
			synchronized(this)
			{
				if(ph.command.code == 151)
				{
					// 生成请求
					if(request == null)
					{
						request = new QuoteRecord();
					}
					// The request is taken from the session's current record rather than from the
					// packet, and later 251 ticks are matched against its stock.
					request.copyFrom(owner.currentRecord);
					
					StockInfo sInfo = StockRegistry.getInstance().find(
						request.stock.market);
					
					// Category 0 selects the five-column layout with position change and trade
					// type; every other category gets time, price and volume only.
					switch(sInfo.category)
					{
					case 0:
					{
						mode = 1;
					}
					break;
					
					default:
						mode = 0;
					break;
					}
					
					this.precision = sInfo.precision;
					
					QuoteSnapshot upd = new QuoteSnapshot();
					upd.read(inp);
					
					// Example: a packet length of 95 gives (95 - 15 - 23) / 19 = 3 records after
					// the snapshot.
					int rowSize = (ph.length - 15 - 23)
						/ 19;
					
					if(rowSize > 0)
					{
						lastValue = upd.latestValue;
						
						ArrayList<TickRecord> readList = new ArrayList<TickRecord>();
						
						// 读入记录
						for(int i = 0 ; i < rowSize ; i ++)
						{
							TickRecord rec = new TickRecord();
							rec.read(inp);
							readList.add(rec);
						}
						
						// records replaces any earlier array, so ticks appended by earlier 251
						// packets are dropped.
						records = readList.toArray(new TickRecord[readList.size()]);
						
						if(rowSize > 0)
						{
							lastKey = records[rowSize -1].time;
						}
						else
						{
							lastKey = records[0].time;
						}
						
						this.rowCount = rowSize;
						
						// 取得scale变址
						if(mode == 1)
						{
							// Mode 1 prefers the settle price and falls back to the close price
							// when it is 0; the other mode does the reverse. The result is the
							// scale AccountKeys.formatPrice gets for every price cell.
							scale = upd.settlePrice;
							if(scale == 0)
							{
								scale = upd.closePrice;
							}
						}
						else
						{
							scale = upd.closePrice;
							if(scale == 0)
							{
								scale = upd.settlePrice;
							}
						}
					}
					else
					{
						this.rowCount = 0;
						records = null;
						
						ActivityBridge
							.sendMessage("当前没有数据！");
					}
					
					clearTable();
					buildTable();
					this.fillTable(records);
					
					loaded = true;
					// Commands 87 and 6 go to ActivityBridge after the table is filled; 87 is also
					// sent on entry to a 251 packet and on any exception.
					ActivityBridge.sendCommand(87);
					ActivityBridge
						.sendCommand(6);
				}
				else if(ph.command.code == 251)
				{
					if(loaded)
					{
						ActivityBridge
							.sendCommand(87);
						
						TickUpdate unUpd = new TickUpdate();
						
						// Example: a packet length of 73 gives (73 - 15) / 29 = 2 ticks, each read
						// as a stock followed by a tick.
						int rowSize = (ph.length - 15)
							/ 29;
						
						if(rowSize > 0)
						{
							for(int i = 0 ; i < rowSize ; i ++)
							{
								// Every tick is read from the stream even when it belongs to
								// another stock, so the stream stays aligned for the next tick.
								unUpd.stock.read(inp);
								unUpd.tick.read(inp);
								
								lastValue = unUpd.tick.time;
								
								int rLen;
								if(records != null)
								{
									rLen = records.length;
								}
								else
								{
									// the tick is added below, and only for the shown stock
									rLen = 0;
								}
								
								if(request.stock.matches(unUpd.stock))
								{
									// Once full, entries move down one place and the new tick
									// overwrites the last, reusing the existing objects; e.g. with
									// maxRecords + 1 = 4, [a,b,c,d] becomes [b,c,d,new].
									if(rLen == Constants.maxRecords + 1)
									{
										// 最新的时间 替换末尾旧时间
										for(int j = 0 ; j < rLen - 1 ; j ++)
										{
											records[j]
												.copyFrom(records[j + 1]);
										}
										
										records[rLen - 1]
											.copyFrom(unUpd.tick);
									}
									else if(rLen < Constants.maxRecords + 1)
									{
										// 最新的时间 追加到数组末尾
										
										TickRecord[] pushM = new TickRecord[1];
										pushM[0] = new TickRecord();
										pushM[0].copyFrom(unUpd.tick);
										
										TickRecord[] tempM;
										if(records != null)
										{
											int len = records.length;
											// Below the cap the array grows by one per tick
											// through a fresh copy, keeping the order oldest to
											// newest.
											tempM = new TickRecord[len + 1];
											System
												.arraycopy(
													records,
													0,
													tempM,
													0,
													len);
										}
										else
										{
											tempM = new TickRecord[1];
										}
										
										System
											.arraycopy(
												pushM,
												0,
												tempM,
												tempM.length
													- 1,
												1);
										
										records = tempM;
									}
									
									rowCount ++;
									if(rowCount > Constants.maxRecords + 1)
									{
										rowCount = Constants.maxRecords + 1;
									}
									
									// 填入数据到table
									this.fillTable(records);
									
									ActivityBridge
										.sendCommand(6);
								}
							}
						}
					}
					else
					{
						// A 251 packet that arrives before any 151 snapshot is not read and
						// returns false; every other path returns true, including after an
						// exception.
						res = false;
					}
				}
			}
		}
		catch(Exception fileE)
		{	
			ActivityBridge.sendCommand(87);
			fileE.printStackTrace();
			Tracker.report("trycatch错误处理,异常处理逻辑", fileE);
		}
		finally
		{
			// The caller's stream is closed here on every path, so it cannot be read again after
			// this call.
			if(inp != null)
			{
				try
				{
					inp.close();
				}
				catch(IOException ex)
				{
					Tracker.report("trycatch错误处理,异常处理逻辑", ex);
				}
			}
		}
		
		return res;
	}
	
	// / <summary>
	// / 填充表格
	// / </summary>
	// / <param name="models"></param>
	public final boolean fillTable(TickRecord[] models)
	{
		boolean res = true;
		
		// Returns false for a null array or while rowCount is 0, and true for an empty array
		// without drawing anything.
		if(models != null)
		{
			// 可能请数据回来之前,已经退出Activity
			if(table == null)
			{
				buildTable();
			}
			
			int len = models.length;
			
			if(len > 0)
			{
				CellText tempText = new CellText();
				byte decimals = this.request.decimals;
				
				if(rowCount > 0)
				{
					// 纪录上一行时间
					String oldtString = "";
					boolean isstop = false;
					int iNum = (mode == 1) ? 5 : 3;// 记录模式
					// Walks from the newest record down through at most pageRows records; negative
					// indices are skipped when fewer records exist. Example: len 30 and pageRows
					// 15 visits indices 29 down to 15.
					int lowest = len - Constants.pageRows;
					
					Colors variable =
						new Colors(null,
							Constants.fontSize);
					
					TickRecord tick;
					int readNum = 0;
					
					for(int i = len - 1 ; i >= lowest ; i --)
					{
						if(i >= 0)
						{
							tick = new TickRecord();
							
							tick.copyFrom(models[i]);
							
							readNum += 1;
							
							long prevPosition = 0;
							// The first record has no predecessor, so its position change is
							// measured from 0.
							if(models.length > i && models.length > 1 && i > 0)
							{
								// 上笔
								prevPosition = models[i - 1].position;
							}
							
							CellText tickTime =
								new CellText();
							tickTime.setTime(tick.time);
							
							long readDate2 =
								DateUtil.tradingDay(StockRegistry.instance.find(this.request.stock.market));
							// Only ticks dated on the stock's current trading day are written to
							// the grid.
							if(tickTime.getDate() == readDate2)
							{
								for(int j = 0 ; j < iNum ; j ++)
								{
									String valStr = null;
									switch(j)
									{
									case 0:
									{
										tempText.setTime(tick.time);
										// Example: an hour of 20 becomes (20 + 8 + 24) % 24 = 4
										// before pad2 formats it.
										valStr =
											" "
												+ AccountKeys
													.pad2((tempText.hour + 8 + 24) % 24)
												+ ":"
												+ AccountKeys
													.pad2(tempText.minute);
										
										table.cells[readNum][j].style
											.setFont(variable.font);
										
										table.cells[readNum][j].style
											.setText(valStr);
										
										// The first row, and any row whose time string equals the
										// row drawn just before it, gets a black fill; a change of
										// minute marks the row grey, and isstop carries that to
										// the rest of the row.
										if(oldtString.equals(valStr)
											|| readNum == 1)
										{
											isstop = false;
											
											table.cells[readNum][j].style
												.setFillColor(0xFF000000);
											table.cells[readNum][j].style
												.setStyle(Paint.Style.FILL);
											table.cells[readNum][j].style
												.setHighlighted(false);
										}
										else
										{
											isstop = true;
											
											table.cells[readNum][j].style
												.setFillColor(0xFF7C7C7C);
											table.cells[readNum][j].style
												.setStyle(Paint.Style.FILL_AND_STROKE);
											table.cells[readNum][j].style
												.setHighlighted(true);
										}
									}
									break;
									
									case 1:
									{
										valStr =
											AccountKeys
												.formatPrice(tick.price,
													scale,
													decimals);
									}
									break;
									
									case 2:
									{
										String m =
											" ";
										// Side 2 prefixes +, side 1 prefixes -, anything else a
										// space; a volume formatted as "0" is shown as "-".
										if(tick.side == 2)
										{
											m = "+";
										}
										else if(tick.side == 1)
										{
											m = "-";
										}
										String volumeText =
											AccountKeys
												.formatVolume(tick.volume,
													0,
													true,
													this.precision);
										if(volumeText.equals("0"))
										{
											volumeText = "-";
										}
										
										// 现手带加减号
										valStr = m + volumeText;
									}
									break;
									
									case 3:
									{
										// 仓差
										valStr =
											" "
												+ String
													.valueOf(tick.position
														- prevPosition);
										Log.e("ddd",
											tick.position
												+ "");
										Log.e("ddd",
											prevPosition
												+ "");
									}
									break;
									
									case 4:
									{
										String m = "-";
										// 性质
										long op = tick.volume;
										// Example: volume 10 with position change 10 gives 双开,
										// change -10 gives 双平, change 0 with side 1 gives 空换, and
										// change 4 with side 2 gives 多开; any case not matched
										// leaves "-".
										long cl = tick.position
											- prevPosition;
										byte iTp = tick.side;
										if(cl == 0)
										{
											// 多换 空换
											if(iTp == 1)
											{
												m = "空换";
											}
											else if(iTp == 2)
											{
												m = "多换";
											}
										}
										else if(op == cl)
										{
											m = "双开";
										}
										else if(op == -cl)
										{
											m = "双平";
										}
										else if(cl < op)
										{
											// 多开 空开
											if(cl > 0)
											{
												if(iTp == 1)
												{
													m =
														"空开";
												}
												else if(iTp == 2)
												{
													m =
														"多开";
												}
											}
											else if(cl < 0)
											{
												// 多平 空平
												if(iTp == 1)
												{
													m =
														"多平";
												}
												else if(iTp == 2)
												{
													m =
														"空平";
												}
											}
										}
										
										String qian = " ";
										// The trade type gets the same side prefix as the volume
										// column.
										switch(iTp)
										{
										case 2:
											qian = "+";
											break;
											
										case 1:
											qian = "-";
											break;
										}
										
										valStr = qian + m;
									}
									break;
									}
									
									if(j != 0)
									{
										// Only the position-change column gets yellow text; other
										// columns keep their existing text color.
										if(j == 3)
										{
											// 仓差设置颜色 为黄色
											table.cells[readNum][j].style
												.setTextColor(0xFFFFFF00);
										}
										
										table.cells[readNum][j].style
											.setText(valStr);
										
										if(isstop)
										{
											// 灰色标记
											table.cells[readNum][j].style
												.setFillColor(0xFF7C7C7C);
											table.cells[readNum][j].style
												.setStyle(Paint.Style.FILL_AND_STROKE);
											table.cells[readNum][j].style
												.setHighlighted(true);
										}
										else
										{
											table.cells[readNum][j].style
												.setFillColor(0xFF000000);
											table.cells[readNum][j].style
												.setStyle(Paint.Style.FILL);
											table.cells[readNum][j].style
												.setHighlighted(false);
										}
									}
									else
									{
										// Column 0 stores its text so the next, older row can
										// compare its time against it.
										oldtString =
											valStr;
									}
								}
							}
						}
					}
					
					res = true;
				}
				else
				{
					res = false;
				}
			}
			else
			{
				res = true;
			}
		}
		else
		{
			res = false;
		}
		return res;
	}
	
	public final void reload()
	{
		clearTable();
		table = null;
		// The grid is built first so that fillTable draws the records into it.
		buildTable();
		this.fillTable(records);
	}
	
	public final CellGrid getTable()
	{
		return table;
	}
	
	public final TickRecord[] getRecords()
	{
		return records;
	}
	
	// / <summary>
	// / 分时超时后,返回空白表格
	// / </summary>
	public final void refreshIfExpired()
	{
		if(request != null)
		{
			if(table != null)
			{
				// 最后一条记录的时间
				CellText ctText = new CellText();
				ctText.setTime(lastKey);
				
				long todayInt =
					DateUtil.toNumber(ctText);
				
				short marketCode = request.stock.market;// 市场代码
				
				StockInfo sInfo =
					StockRegistry.instance.find(marketCode);
				
				TimeWindow window =
					DateUtil.sessionOf(ServerTime.current,
						sInfo);
				
				// 交易时段 开始时间
				long dilyStart = window.start;
				
				// 交易时段 结束时间
				long dilyEnd = window.end;
				
				// 当前日期时间
				CellText ctText2 =
					new CellText();
				ctText2.setTime(ServerTime.current);
				long toInt = DateUtil.toNumber(ctText2);
				
				// 当前处于交易时段 且最后记录早于本时段
				boolean isToDay =
					dilyStart <= toInt && toInt < dilyEnd
						&& todayInt < dilyStart;
				
				// Example: with a session from 100 to 200, a current time of 150 and a last record
				// at 90, the table is rebuilt empty; a last record at 120 leaves it alone.
				if(isToDay)
				{
					// lastKey is not reset here; only a later 151 snapshot moves it past the
					// session start.
					clearTable();
					records = null;
					
					buildTable();
					ActivityBridge
						.sendCommand(6);
				}
			}
		}
	}
}
