/*
 * Keeps one on-screen quote table: a list of instruments (rows), their live quote values (cells,
 * kept index-parallel to rows), and a CellGrid that draws them with row 0 as the column-title row.
 * layout and setTableType pick the column types and widths, and refreshGrid builds the grid from
 * them. Data arrives by several paths: list responses and pushed updates parsed in onPacket
 * through readRecords and readUpdates, a record list handed to setRecords or reorderRecords that
 * cuts out a page window, and loadCached reading LocalStore. Each path ends in refreshCells, which
 * formats every cell from the columnTypes. pageIndex, pageOffset and the saved sort fields are
 * shared by these methods to choose which slice is shown and how pages are requested again.
 */
package com.app.state;

import com.grid.CellGrid;
import com.app.cache.SessionResetListener;
import com.app.cache.Subscription;
import com.app.cache.store.LocalStore;
import com.app.state.model.BatchHeader;
import com.app.state.model.StockQuote;
import com.app.state.model.IncrementalUpdate;
import com.app.state.model.PacketHeader;
import com.app.state.model.PageHeader;
import com.app.state.model.QuoteRecord;
import com.app.state.model.StockKey;
import com.app.state.model.ListRecord;
import com.app.state.model.UnsortedPageHeader;
import com.app.state.model.StockInfo;
import com.app.state.model.StockRegistry;
import com.app.state.model.TickRecord;
import com.app.state.util.DateUtil;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.CellText;
import com.brilaria.util.Colors;
import com.brilaria.util.TextStyle;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.Constants;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Each table belongs to one MarketSession, which supplies the pending and current command codes,
 * the cached record list, the last market code and the request and listener calls used below.
 */
public final class QuoteTable extends StockRequest {
	/** 本类的拥有者 **/
	public MarketSession owner;

	/** 行情数据集合 **/
	public QuoteRecord[] rows = null;

	/** 增量推送的行情数据集合 **/
	public StockQuote[] cells = null;

	// 临时增量记录
	private Vector pendingRecords = new Vector(15);

	/**
	 * Scratch object reused for every pushed update: each update is copied into it field by field
	 * before being applied to the matching cells, so one instance serves every packet.
	 */
	private IncrementalUpdate recordTemp = new IncrementalUpdate();

	/** 是否分页索要数据 **/
	public boolean paged = false;

	/** 是否需要特别显示列数据 **/
	public boolean highlightEnabled = false;

	/** 行情表模式 **/
	public int mode = 0;
	/**
	 * Stays -1 until setTableType runs; it selects the column source, and the value 8888 turns off
	 * sort underlines and header highlighting in refreshGrid.
	 */
	public int tableType = -1;

	/**
	 * 当前行情表是否已经加载过数据
	 */
	public boolean hasData = false;

	/**
	 * 分页窗口
	 */
	public int pageIndex = 0;
	/**
	 * Extra shift added to the window start; setRecords and reorderRecords add it to pageIndex *
	 * pageSize, and loadCached and requestData refuse to work while it is positive.
	 */
	public int pageOffset = 0;
	private int pendingCount = 0;
	/**
	 * refreshCells resets this to cells.length + 1 whenever the two disagree, forcing a grid
	 * rebuild with one row per quote plus the title.
	 */
	public int visibleRows = 0; // 表格行数（含标题行）

	// 数据类型
	public int dataKind;

	// 记录总数 (the list header's rawSize), used for paging
	public int totalCount;

	// 市场代码
	public short marketCode = 0;

	// 行情组列表类型
	public byte[] columnTypes = null;

	// 各列列宽
	public int[] columnWidths;

	// 存储历史数据, 用于增量数据对比
	private String[] lastTexts = new String[Constants.maxRows + 1];

	/**
	 * 画面上显示行情记录集合的表格 第1行为标题 列对应columnTypes
	 */
	public CellGrid grid;
	// 当前聚焦行
	public int focusRow = 1;

	// 一屏可显示行数
	public int rowsPerScreen = 0;
	// 单行高度（默认25像素）
	public int rowHeight = 25;
	// 左侧（非数据列）列宽
	private int headerWidth = 0;
	// 其它列列宽
	private int columnWidth = 0;
	// 首列列宽
	private int remainderWidth = 0;

	/**
	 * Reused for every cell in refreshCells and emptied at the start of each column, so no text
	 * carries over from one cell to the next.
	 */
	private StringBuffer textBuffer = new StringBuffer();
	/**
	 * Set only by column type 1 and read by column types 29 and 30, so it holds the last-price
	 * text of whichever row most recently formatted a type-1 column.
	 */
	private String lastValue = "";
	// 行情表中是否有增量更新的数据
	public boolean dirty = false;

	// 排序键
	public int sortKey;

	// 排序方式
	public byte sortOrder = 1;

	// 升序或者降序
	public boolean ascending = true;

	// 存储本次设置的选择列
	public int selectedType = -2;

	/**
	 * First visible grid column, saved before a rebuild or release and restored in refreshGrid
	 * while it is still in range.
	 */
	private int scrollPos = 0;

	// 保存状态
	private int savedSortKey = -1;
	/**
	 * Filled by saveState together with savedSortKey and savedPaged; requestData reads these three
	 * to choose between a sorted request and a plain page request.
	 */
	private int savedSortOrder = -1;
	private boolean savedPaged = false;

	// 是否正在加载行情数据
	public boolean loading = false;

	private boolean paused = false;

	public boolean alerts = false;

	private byte[] dataBuffer = null;

	private boolean ready = false;

	/**
	 * layout runs first because setTableType reads the columnWidth and remainderWidth it computes,
	 * as well as the rowsPerScreen it sets.
	 */
	public QuoteTable(MarketSession owner) {
		this.owner = owner;
		this.layout();
	}

	/**
	 * 从本地取默认列
	 */
	public final void setTableType(int type) {
		// The row count is reset to a full screen (title plus pageSize rows), so a grid built
		// below has room for a whole page before any data is known.
		this.visibleRows = this.rowsPerScreen;
		this.tableType = type;

		// 从本地读取数据列(先从配置中读,如果没有就根据默认值设置)
		switch (type) {
		// Each group of type codes takes its column list from the matching TradeConfig setting
		// when one is stored, and otherwise from a ChartConfig default; any code not listed falls
		// back to the same futures columns as this first group.
		case 0:
		case 5:
		case 8:
		case 9:
		case 11:
			if (TradeConfig.tradeClient.futuresTaxis.focus != null) {
				this.columnTypes = TradeConfig.tradeClient.futuresTaxis.focus;
			} else {
				this.columnTypes = ChartConfig.defaultFuturesColumns();
			}
			break;
		case 1:
		case 4:
		case 6:
		case 7:
			if (TradeConfig.tradeClient.stockTaxis.focuData != null) {
				this.columnTypes = TradeConfig.tradeClient.stockTaxis.focuData;
			} else {
				this.columnTypes = ChartConfig.defaultStockColumns();
			}
			break;
		case 2:
			if (TradeConfig.tradeClient.foreignTaxis.focu != null) {
				this.columnTypes = TradeConfig.tradeClient.foreignTaxis.focu;
			} else {
				this.columnTypes = ChartConfig.defaultGoldColumns();
			}
			break;
		case 3:
		case 10:
			if (TradeConfig.tradeClient.expTaxis.focu != null) {
				this.columnTypes = TradeConfig.tradeClient.expTaxis.focu;
			} else {
				this.columnTypes = ChartConfig.defaultGlobalFuturesColumns();
			}
			break;
		// Type 8888 has its own column set; refreshGrid also skips underlines and header
		// highlighting for it.
		case 8888:
			if (TradeConfig.tradeClient.selTaxis.focuData != null) {
				this.columnTypes = TradeConfig.tradeClient.selTaxis.focuData;
			} else {
				this.columnTypes = ChartConfig.defaultSearchColumns();
			}
			break;
		default:
			if (TradeConfig.tradeClient.futuresTaxis.focus != null) {
				this.columnTypes = TradeConfig.tradeClient.futuresTaxis.focus;
			} else {
				this.columnTypes = ChartConfig.defaultFuturesColumns();
			}
		}

		// Column 0 takes remainderWidth, which absorbs the pixels left over from the integer
		// division in layout, and every other column takes columnWidth.
		this.columnWidths = new int[this.columnTypes.length];
		for (int i = 1,columnLength = this.columnTypes.length; i < columnLength; i++) {
			this.columnWidths[i] = this.columnWidth;
		}
		this.columnWidths[0] = this.remainderWidth;

		// Without force this builds a grid only when none exists yet, so an existing grid keeps
		// its old columns until refreshCells or another caller forces a rebuild.
		refreshGrid(false);
	}

	public final void refreshGrid(boolean force) {
		// A grid that already exists is kept unless force is set; refreshCells passes true when
		// the row or column count no longer fits.
		if (grid != null && !force) {
			return;
		}
		int[] cW = this.columnWidths;
		int columnLength = this.columnTypes.length;
		// When fewer columns exist than fit on one screen, the stored widths are ignored and the
		// area is split evenly; for example, 480 pixels across 3 columns gives 160 each. Otherwise
		// columnLength is capped at visibleColumns and passed last to the grid, while
		// columnTypes.length stays the total column count.
		if (columnLength < Constants.visibleColumns) {
			int nW = (Constants.screenWidth - this.headerWidth) / columnLength;
			cW = new int[columnLength];
			for (int i = 0; i < columnLength; i++) {
				cW[i] = nW;
			}
		} else {
			columnLength = Constants.visibleColumns;
		}

		// The height passed is the screen minus the title and status bars, and every column type
		// gets a grid column even when only columnLength of them are on screen at once.
		grid = new CellGrid(visibleRows,
				columnTypes.length,
				cW,
				rowHeight,
				cW[0],
				rowHeight,
				Constants.screenWidth - this.headerWidth,
				Constants.screenHeight - Constants.titleBarHeight - Constants.statusBarHeight,
				Constants.screenWidth,
				Constants.screenHeight,
				this.headerWidth,
				Constants.gridTop,
				columnLength);

		// 添加表头，列数据的信息 如"涨幅","委比"
		int length = columnTypes.length;
		// Row 0 holds the titles. The first data column gets a leading '<' and the last one a
		// trailing '>'; with only two columns both apply to column 1, and the '>' text, set
		// second, is the one that stays.
		for (int column = 0; column < length; column++) {
			grid.cells[0][column].style.setTextColor(0xFF00FFFF);
			grid.cells[0][column].style.setText(ChartConfig.columnTitles[columnTypes[column]]);

			if (column == 1) {
				grid.cells[0][column].style.setText("<" + ChartConfig.columnTitles[columnTypes[column]]);
			}

			if (column == length - 1) {
				grid.cells[0][column].style.setText(ChartConfig.columnTitles[columnTypes[column]] + ">");
			}

			// 标记可排序的列
			if (sortCodeOf(columnTypes[column]) != -1 && this.tableType != 8888) {
				// Columns that sortCodeOf maps to a sort field are underlined, except on the
				// type-8888 table.
				grid.cells[0][column].style.underline();
			}

			// 是否高亮显示某列标题
			if (this.highlightEnabled && this.tableType != 8888) {

				// 获取选择的列名称
				int defaultType = this.selectedType;

				// Every column whose type equals selectedType is marked sortable, with its
				// descending flag set to the opposite of ascending. The scan repeats for each
				// outer column but always yields the same marks.
				int itemLength = this.columnTypes.length;

				// 如果在原先设置的列型值中找到相同的列头值
				// 则使该列设置为选择列，如果排序就显示箭头图标
				for (int index = 0; index < itemLength; index++) {

					if (defaultType == this.columnTypes[index]) {
						grid.cells[0][index].style.setSortable(true);
						grid.cells[0][index].style.setDescending(!this.ascending);
					}
				}
			}
		}

		// 置标题行颜色
		grid.cells[0][0].style.setTextColor(Colors.highlight);

		// A saved position past the last start column that still fills the screen falls back to
		// column 0; for example, with 10 columns and 4 visible the largest start is 6, so a saved
		// 7 becomes 0.
		if (this.scrollPos > grid.getColumns() - Constants.visibleColumns) {

			grid.setFirstColumn(0);
		} else {
			grid.setFirstColumn(this.scrollPos);
		}

	}

	/**
	 * 处理行情数据包
	 * 
	 * @param reader
	 *            输入流
	 * @param packet
	 *            包头
	 */
	public final boolean onPacket(final DataInputStream reader,
			PacketHeader packet) {
		// Dispatches on the packet command. Every branch that handles a packet returns true, the
		// stream is closed in finally on every exit, and an exception is printed, followed by
		// command 87 and a return of true.
		try {
			// 服务器返回行情表记录
			if ((packet.head.command == 0x34) || (packet.head.command == 0x35)) {
				// 不是当前等待的请求
				if (owner.pendingCommand != packet.head.command) {
					// A list response that does not match owner.pendingCommand is stale and is
					// ignored without reading its body.
					return true;
				}
				else if (0x7000 == (owner.currentCommand & 0xff00)) {
					// While the current command's high byte is 0x70, a list response is not read;
					// the only effect is command 87.
					ActivityBridge.sendCommand(87);
					return true;
				}

				// readRecords replaces rows and cells before the market check below, so the arrays
				// currently shown are kept here in case the response must be dropped.
				QuoteRecord[] shownRows = this.rows;
				StockQuote[] shownCells = this.cells;
				if (this.readRecords(reader, packet)) {
					// When lastMarket is 1, a response whose first row belongs to another market
					// than lastCode is dropped: the rows and cells shown stay. The scheduled task
					// does not run and no notification is sent.
					if (this.cells != null
							&& this.cells.length > 0
							&& owner.lastMarket == 1
							&& cells[0].record.key.market != owner.lastCode) {
						this.rows = shownRows;
						this.cells = shownCells;
						return true;
					}
					// Only a response that produced rows marks the table as loaded;
					// runScheduledTask and command 87 below still run when nothing was read.
					this.refreshCells();
					this.hasData = true;
				}

				owner.runScheduledTask();

				ActivityBridge.sendCommand(87);
				return true;
			}
			// 行情表的增量推送数据
			else if (packet.head.command == 250) {
				// 是否已经收到过数据了
				if (hasData) {
					if (this.cells != null && this.rows != null) {
						// 读取行情分页增量推送数据包内容
						int remaining = packet.length - 15;
						// The body is the packet length minus its 15-byte header. Records are read
						// until that count is used up or a record reports a length of zero or
						// less. For example, a 115-byte packet with records of 40, 40 and 20 bytes
						// counts 100, 60, 20 and then stops at 0.
						if (remaining != 0) {
							boolean finished = false;

							while (!finished) {
								// 读取一条增量记录
								IncrementalUpdate record = new IncrementalUpdate();
								record.read(reader);

								pendingRecords.addElement(record);

								remaining -= record.length;

								if (remaining <= 0 || record.length <= 0) {
									finished = true;
								}
							}

							// Each queued update is copied into recordTemp and applied to every
							// row whose key matches, so an instrument listed twice is updated in
							// both rows; the cost is updates times rows comparisons.
							int updateLength = pendingRecords.size();
							int rowLength = this.cells.length;

							int count3 = 0;

							while (count3 < updateLength) {
								IncrementalUpdate update = (IncrementalUpdate) pendingRecords.elementAt(count3);
								recordTemp.length = update.length;
								recordTemp.key.copyFrom(update.key);
								recordTemp.time = update.time;
								recordTemp.flags = update.flags;
								recordTemp.lastPrice = update.lastPrice;
								recordTemp.openPrice = update.openPrice;
								recordTemp.highPrice = update.highPrice;
								recordTemp.lowPrice = update.lowPrice;
								recordTemp.amount = update.amount;
								recordTemp.preClose = update.preClose;
								recordTemp.preSettle = update.preSettle;
								recordTemp.settlePrice = update.settlePrice;
								recordTemp.preOpenInterest = update.preOpenInterest;
								recordTemp.volume = update.volume;
								recordTemp.turnover = update.turnover;
								recordTemp.lastVolume = update.lastVolume;
								recordTemp.openInterest = update.openInterest;
								recordTemp.volumeRatio = update.volumeRatio;
								recordTemp.innerVolume = update.innerVolume;
								recordTemp.outerVolume = update.outerVolume;
								recordTemp.bidCount = update.bidCount;
								recordTemp.askCount = update.askCount;
								recordTemp.bids = update.bids;
								recordTemp.asks = update.asks;

								int i = 0;

								// The loop runs over cells but also checks rows.length, so arrays
								// of different lengths cannot index past the end of rows.
								while (i < rowLength) {
									// 如果此行的代码与增量记录的代码相同则更新此行
									if (i < this.rows.length && this.rows[i].key.sameAs(recordTemp.key)) {
										cells[i].apply(recordTemp);
									}

									++i;
								}

								++count3;
							}
							// The queue is emptied so the next packet starts with no leftover
							// updates.
							pendingRecords.removeAllElements();
						}
					}

					// The grid is redrawn even when rows or cells are null or the body was empty;
					// refreshCells handles both cases.
					this.refreshCells();

					ActivityBridge.sendCommand(87);
					return true;
				}
			} else if ((packet.head.command == 153) && ((owner.currentCommand & 0xff00) == 0x7000)) {
				// This branch is entered only while the current command's high byte is 0x70, and
				// only a response that matches pendingCommand is read.
				if (owner.pendingCommand == packet.head.command) {
					this.hasData = true;

					if ((owner.currentCommand & 0xff00) != 0x7000) {
						ActivityBridge.sendCommand(87);
						return true;
					}
					// Only sub-commands whose high byte is 0x70 or 0x88 carry a snapshot to read;
					// any other value ends with true and leaves the body unread.
					int subType = packet.head.subCommand & 0xff00;
					switch (subType) {
					case 0x7000:
					case 0x8800:
					{
						// readUpdates replaces cells with a new array paired to rows by position;
						// rows itself stays unchanged.
						this.readUpdates(reader, packet);

						StockKey[] oldRequests = toRequests(this.rows);

						this.refreshCells();

						this.hasData = true;

						// The snapshot request for the shown keys is sent only when
						// TradeConfig.autoReconnect is set.
						if (TradeConfig.autoReconnect) {
							owner.requestSnapshot(oldRequests);
						}

						ActivityBridge.sendCommand(87);

						// For each shown row, the first cached record with the same key but a
						// different normalized alias is replaced in place by the shown row, and
						// the scan moves on to the next shown row. For example, if shown row 2 and
						// cached entry 5 share a key but not an alias, entry 5 becomes row 2's
						// record and the cache size stays the same.
						if ((owner.currentCommand & 0xff00) == 0x7000) {
							QuoteRecord[] oldList = this.rows;
							int listSize = owner.cachedRecords.size();

							if (listSize > 0) {
								if (oldList != null) {
									// 循环比较记录
									int length1 = oldList.length;
									for (int index1 = 0; index1 < length1; index1++) {

										for (int index2 = 0; index2 < listSize; index2++) {
											QuoteRecord record2 = (QuoteRecord) owner.cachedRecords.elementAt(index2);

											if (oldList[index1].key.sameAs(record2.key)) {
												if (!AccountKeys.normalize(oldList[index1].alias).equals(AccountKeys.normalize(record2.alias))) {
													owner.cachedRecords.removeElementAt(index2);
													owner.cachedRecords.insertElementAt(oldList[index1], index2);
													break;
												}
											}
										}
									}
								}
							}
						}

						return true;
					}
					default:
						break;
					}
				}
				return true;
			} else {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ActivityBridge.sendCommand(87);
			return true;
		}
		finally {
			// 关闭流
			if (reader != null) {
				// An error while closing is swallowed so that it cannot replace the value already
				// being returned.
				try {
					reader.close();
				} catch (IOException ex) {
					ex.toString();
				}
			}
		}

		// Reached only for command 250 before any table data has arrived: the push is skipped
		// unread and false is returned after finally has closed the stream.
		return false;
	}

	// 读取全部行情记录
	private boolean readRecords(final DataInputStream reader, PacketHeader packet) {
		// Returns true only when bytes remain after the page header; otherwise the "no data"
		// message is shown and rows and cells keep their old contents.
		boolean loaded = false;
		int count2;

		// Unpaged tables in mode 0 or 1 use the short header, and 9 bytes are taken off for it.
		// Every other case reads a header field by field: 1 + 1 + 4 + 2 + 1 + 1 = 10 bytes, which
		// is why 10 is subtracted below.
		if ((paged == false) && ((mode == 0) || (mode == 1))) {

			UnsortedPageHeader pageHeader = new UnsortedPageHeader();

			// 先读入最新的类型数据
			pageHeader.read(reader);

			this.dataKind = pageHeader.dataKind;
			this.totalCount = pageHeader.rawSize;

			// For example, a packet length of 124 leaves 124 - 15 - 9 = 100 bytes of records.
			count2 = (packet.length - 15) - 9;

		} else {
			PageHeader packet1 = new PageHeader();
			// A read error in the header is only printed; the fields keep their defaults, and
			// dataKind and totalCount are still copied from them.
			try {
				packet1.version = reader.readByte();
				packet1.status = reader.readByte();
				packet1.rawSize = reader.readInt();
				packet1.dataKind = reader.readShort();
				packet1.sortField = reader.readByte();
				packet1.sortOrder = reader.readByte();
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			this.dataKind = packet1.dataKind;
			this.totalCount = packet1.rawSize;

			count2 = (packet.length - 15) - 10;
		}

		// 行情表返回的数据长度不为0
		if (count2 > 0) {
			// A record is kept when its length is zero or more, but a length of zero also ends the
			// loop; a body is read only for a positive length, with type 0 choosing the base
			// layout and any other type the extended one.
			boolean completed = false;
			Vector recordsTemp = new Vector();
			// 取得一条行情信息
			while (completed == false) {
				ListRecord record = new ListRecord();

				// 读取记录头
				record.header.read(reader);

				// 若包含有数据项目
				if (record.header.length > 0) {

					// 基本记录
					if (record.header.type == 0) {
						record.baseBody.read(reader);
					}
					// 扩展记录
					else {
						record.extendedBody.read(reader);
					}
				}

				// 减当前读取的记录大小
				count2 -= record.header.length;
				if (record.header.length >= 0) {
					recordsTemp.addElement(record);
				}
				// 读取完毕，退出循环
				if (count2 <= 0 || record.header.length <= 0) {
					completed = true;
				}
			}

			// 建立返回行情表中的每个记录的行情对象集合
			int totalRecords = recordsTemp.size();
			// New rows and cells arrays are built index-parallel, dropping the previous arrays,
			// which is why onPacket keeps its own references first.
			rows = new QuoteRecord[totalRecords];
			ListRecord[] tempRecords = new ListRecord[totalRecords];
			cells = new StockQuote[totalRecords];

			for (int counter = 0; counter < totalRecords; counter++) {
				// 存储一条行情记录
				tempRecords[counter] = new ListRecord();
				tempRecords[counter] = (ListRecord) recordsTemp.elementAt(counter);

				rows[counter] = new QuoteRecord();
				rows[counter].copyFrom(tempRecords[counter].header.record);
				// 动态数据
				cells[counter] = new StockQuote();
				cells[counter].lastPrice = tempRecords[counter].header.lastPrice;
				cells[counter].openPrice = tempRecords[counter].header.openPrice;
				cells[counter].highPrice = tempRecords[counter].header.highPrice;
				cells[counter].lowPrice = tempRecords[counter].header.lowPrice;

				cells[counter].recordType = tempRecords[counter].header.type;
				cells[counter].time = tempRecords[counter].header.time;

				cells[counter].record.copyFrom(tempRecords[counter].header.record);

				// Base records do not fill preSettle, preOpenInterest, lastVolume or openInterest,
				// and extended records do not fill amount; those fields keep the defaults of the
				// new StockQuote.
				if (cells[counter].recordType == 0) {
					cells[counter].preClose = tempRecords[counter].baseBody.preClose;
					cells[counter].settlePrice = tempRecords[counter].baseBody.settlePrice;
					cells[counter].volume = tempRecords[counter].baseBody.volume;
					cells[counter].turnover = tempRecords[counter].baseBody.turnover;
					cells[counter].amount = tempRecords[counter].baseBody.amount;
					cells[counter].volumeRatio = tempRecords[counter].baseBody.volumeRatio;
					cells[counter].innerVolume = tempRecords[counter].baseBody.innerVolume;
					cells[counter].outerVolume = tempRecords[counter].baseBody.outerVolume;
					cells[counter].bidCount = tempRecords[counter].baseBody.bidCount;
					cells[counter].askCount = tempRecords[counter].baseBody.askCount;
					cells[counter].bids = tempRecords[counter].baseBody.bids;
					cells[counter].asks = tempRecords[counter].baseBody.asks;

				} else {
					cells[counter].preClose = tempRecords[counter].extendedBody.preClose;
					cells[counter].preSettle = tempRecords[counter].extendedBody.preSettle;
					cells[counter].settlePrice = tempRecords[counter].extendedBody.settlePrice;
					cells[counter].preOpenInterest = tempRecords[counter].extendedBody.preOpenInterest;
					cells[counter].lastVolume = tempRecords[counter].extendedBody.lastVolume;
					cells[counter].openInterest = tempRecords[counter].extendedBody.openInterest;
					cells[counter].turnover = tempRecords[counter].extendedBody.turnover;
					cells[counter].volume = tempRecords[counter].extendedBody.volume;

					cells[counter].volumeRatio = tempRecords[counter].extendedBody.volumeRatio;
					cells[counter].innerVolume = tempRecords[counter].extendedBody.innerVolume;
					cells[counter].outerVolume = tempRecords[counter].extendedBody.outerVolume;
					cells[counter].bidCount = tempRecords[counter].extendedBody.bidCount;
					cells[counter].askCount = tempRecords[counter].extendedBody.askCount;
					cells[counter].bids = tempRecords[counter].extendedBody.bids;
					cells[counter].asks = tempRecords[counter].extendedBody.asks;
				}
			}

			// 行情数据已经读完
			ActivityBridge.sendCommand(6);
			// The temporary list is emptied once its records have been copied into rows and cells.
			recordsTemp.removeAllElements();

			loaded = true;
		} else {
			// 无行情
			ActivityBridge.sendMessage("当前没有数据！");
		}

		return loaded;
	}

	// 读取增量数据
	private boolean readUpdates(final DataInputStream reader, PacketHeader packet) {
		// 读取行情的公共包头
		BatchHeader quoteHeader = new BatchHeader();
		// The batch header supplies the dataKind passed to each record header below; 2 bytes are
		// taken off the body count for it.
		quoteHeader.read(reader);

		// 剩余字节数
		int updateBytes = (packet.length - 15) - 2;

		// 设置行情类型
		byte dataKind = quoteHeader.dataKind;

		Vector records = new Vector();
		boolean done = false;

		// 循环读每条行情记录并放至结果集中
		while (!done) {
			// 读取一条行情记录
			TickRecord row = new TickRecord();
			// Each record header is decoded with the batch dataKind and the current rows, which
			// are still the rows from the last list response.
			row.header.read(reader, dataKind, this.rows);

			// 若包含有数据项目
			if (row.header.length > 0) {
				// 基本记录
				if (row.header.type == 0) {
					row.baseBody.read(reader);
				}
				// 扩展记录
				else {
					row.extendedBody.read(reader);
				}
			}

			// 当前整体行情大小减去每条记录行情的大小
			updateBytes -= row.header.length;

			// Records are read and kept on the same terms as in readRecords: a zero length is kept
			// but stops the loop, and a negative one is dropped.
			if (row.header.length >= 0) {
				records.addElement(row);
			}

			if (updateBytes <= 0 || row.header.length <= 0) {
				done = true;
			}
		}

		// 将行情表最新返回的内容转化为增量数据集合
		int count = records.size();
		// The previous cells are discarded and rebuilt in record order.
		TickRecord[] tickRecords = new TickRecord[count];
		this.cells = null;
		this.cells = new StockQuote[count];

		for (int j = 0; j < count; j++) {
			tickRecords[j] = new TickRecord();
			tickRecords[j] = (TickRecord) records.elementAt(j);

			this.cells[j] = new StockQuote();

			// 将更新内容记录存入行情数据每条记录中
			cells[j].applyTick(tickRecords[j]);

			// Each update is paired with rows[j] by position, so the record count must not exceed
			// rows.length.
			cells[j].record.copyFrom(this.rows[j]);
		}

		records.removeAllElements();

		// Always returns true; onPacket does not look at the result.
		return true;
	}

	/**
	 * Cuts a window out of records into rows. For example, with pageSize and maxRows both 20,
	 * pageIndex 2, pageOffset 0 and 55 records, the window is 40 to 55, which gives 15 rows.
	 */
	public final boolean setRecords(Vector records) {
		boolean result = false;
		int count = records.size();
		int num = Constants.maxRows;

		// A page that starts past the end of the list changes nothing; command 87 is sent and
		// false is returned.
		if (this.pageIndex * Constants.pageSize > count) {
			ActivityBridge.sendCommand(87);

			return result;
		} else {
			int index1;

			// The paged window is used only on a later page and when the list holds at least a
			// full page.
			if (this.pageIndex > 0 && count >= Constants.pageSize) {
				int firstIndex = this.pageIndex * Constants.pageSize + this.pageOffset;
				int lastIndex = this.pageIndex * Constants.pageSize + num + this.pageOffset;

				if (count < lastIndex) {
					lastIndex = count;
				}
				// When the offset pushes the start past the clamped end, the window falls back to
				// the first page; for example, pageIndex 2, offset 20 and 55 records give start 60
				// and end 55, so rows 0 to 19 are shown and the page counters reset.
				if (firstIndex > lastIndex) {
					this.pageIndex = 0;
					this.pageOffset = 0;

					// 如果记录集小于num
					if (count < num) {
						num = count;
						index1 = 0;
					} else {
						index1 = 0;
					}
				} else {
					// From here on num is an end index, not a count; the row count is num -
					// index1.
					num = lastIndex;
					index1 = firstIndex;
				}
			} else {
				// On the first page the window runs from pageOffset for maxRows entries. A list
				// shorter than pageSize is shown up to its end; for example, 12 records with
				// offset 5 give rows 5 to 11.
				if (this.pageOffset > 0) {
					num = Constants.maxRows + this.pageOffset;
					index1 = this.pageOffset;
				} else {
					num = Constants.maxRows;
					index1 = 0;
				}
				if (count < Constants.pageSize) {
					num = count;
				}
			}

			// When there are no pages, the window is trimmed so that it never reaches past the end of
			// the list.
			if (num > count && this.pageIndex <= 0) {
				num = count;
			}

			if (count > 0) {
				this.rows = null;
				this.rows = new QuoteRecord[num - index1];
				for (int l = index1; l < num && l < count; l++) {
					// 每个行情数据对象
					QuoteRecord sInfo = (QuoteRecord) records.elementAt(l);

					this.rows[l - index1] = new QuoteRecord();
					this.rows[l - index1].copyFrom(sInfo);

				}

				// Unless the owner has already prepared cells, fresh empty quotes keyed by each
				// row are built; the flag is cleared afterwards, so preparation applies to one
				// call only.
				if (!owner.cellsPrepared) {
					int buttons = rows.length;

					cells = null;
					this.cells = new StockQuote[rows.length];

					for (int index = 0; index < buttons; index++) {
						cells[index] = new StockQuote();
						cells[index].record.copyFrom(rows[index]);
					}
				}
				owner.cellsPrepared = false;

				// 本地缓存中全部存在时直接使用缓存数据
				boolean end = false;
				// When every key has a cached state, the cached quotes are shown, listeners are
				// registered, and the method returns false without sending requests. When only
				// some are cached, those are merged into the matching cells and the table is
				// redrawn before requests go out.
				if (!this.owner.cacheDisabled) {
					if (rows != null) {
						StockKey[] requests = toRequests(rows);

						int len = requests.length; // 股票数量

						// 每支股票的K线对象集合
						StockQuote[] kDatas = new StockQuote[len];

						boolean begin = false;
						for (int j = 0; j < len; j++) {
							kDatas[j] = LocalStore.loadState(requests[j]);

							if (kDatas[j] == null) {
								begin = true;
							}
						}

						if (!begin) {
							cells = null;
							this.cells = kDatas;

							// 显示到表格
							this.refreshCells();

							// 注册监听器
							this.owner.registerListeners(requests, 1);

							this.hasData = true;

							end = true;
						} else {
							// 合并数据
							for (int j = 0; j < len; j++) {
								if (kDatas[j] != null) {
									cells[j].copyFrom(kDatas[j]);
								}
							}

							// 显示到表格
							this.refreshCells();
						}
					}

					if (end) {
						return result;
					}
				}

				// 显示到表格
				this.refreshCells();

				// 发送请求
				this.owner.sendRequests(toRequests(this.rows), 0);
			}
		}
		// Also true when the list is empty, in which case rows and cells are left as they were.
		result = true;
		return result;
	}

	// 按新的记录顺序重排行情数据
	public final void reorderRecords(Vector records) {
		// Uses the same window rules as setRecords, but keeps the quotes already held instead of
		// requesting new ones.
		int count = records.size();
		int num = Constants.maxRows;

		if (this.pageIndex * Constants.pageSize > count) {
			ActivityBridge.sendCommand(87);
		} else {
			int index1;

			if (this.pageIndex > 0 && count >= Constants.pageSize) {
				int firstIndex = this.pageIndex * Constants.pageSize + this.pageOffset;
				int lastIndex = this.pageIndex * Constants.pageSize + num + this.pageOffset;

				if (count < lastIndex) {
					lastIndex = count;
				}
				if (firstIndex > lastIndex) {
					this.pageIndex = 0;
					this.pageOffset = 0;

					if (count < num) {
						num = count;
						index1 = 0;
					} else {
						index1 = 0;
					}
				} else {
					num = lastIndex;
					index1 = firstIndex;
				}
			} else {
				if (this.pageOffset > 0) {
					num = Constants.maxRows + this.pageOffset;
					index1 = this.pageOffset;
				} else {
					num = Constants.maxRows;
					index1 = 0;
				}
				if (count < Constants.pageSize) {
					num = count;
				}
			}

			// rowCount is taken before the end is trimmed and taken again if trimming shrinks the
			// window.
			int rowCount = num - index1;
			if (num > count && this.pageIndex <= 0) {
				num = count;
				rowCount = num - index1;
			}

			if (count > 0) {
				// Rows are matched to existing cells by their record. A row with no earlier cell
				// gets an empty StockQuote, and if several cells match, the last one wins. cells
				// must not be null here.
				StockQuote[] sorted = new StockQuote[rowCount];
				this.rows = null;
				this.rows = new QuoteRecord[rowCount];
				for (int l = index1; l < num && l < count; l++) {
					QuoteRecord sInfo = (QuoteRecord) records.elementAt(l);

					this.rows[l - index1] = new QuoteRecord();
					this.rows[l - index1].copyFrom(sInfo);
				}

				// 按新顺序取回原有的行情数据
				int rowLength = this.rows.length;
				int cellLength = this.cells.length;
				for (int i = 0; i < rowLength; i++) {
					sorted[i] = new StockQuote();
					for (int j = 0; j < cellLength; j++) {
						// Matching compares whole records with sameAs, not only keys.
						if (this.rows[i].sameAs(this.cells[j].record)) {
							sorted[i].copyFrom(this.cells[j]);
						}
					}
				}

				this.cells = null;
				this.cells = sorted;
				this.refreshCells();
			}
		}
	}

	/**
	 * Each entry is the row's own key object, not a copy, so changing an entry changes the row; a
	 * null array gives null.
	 */
	public static StockKey[] toRequests(QuoteRecord[] rows) {
		StockKey[] requests = null;

		if (rows != null) {
			int len = rows.length;
			requests = new StockKey[len];

			for (int i = 0; i < len; i++) {
				requests[i] = new StockKey();
				requests[i] = rows[i].key;
			}

		}

		return requests;
	}

	// 列类型对应的排序字段, -1 表示无对应排序字段
	public static int sortCodeOf(int columnType) {
		int code;
		switch (columnType) {
		case 1:
			code = 3;
			break;
		case 2:
			code = 2;
			break;
		case 15:
			code = 1;
			break;
		case 18:
			code = 14;
			break;
		case 26:
			code = 15;
			break;
		default:
			code = -1;
			break;
		}
		return code;
	}

	/**
	 * 加载本地缓存数据
	 */
	public final boolean loadCached(short marketCode, int dataKind) {
		// The marketCode parameter shadows the field of the same name.
		boolean success = true;

		// The cache is tried only for dataKind 4 or lower, when a page holds at least maxRows,
		// with no offset, and when no sorted load is in flight; dataKind 5, for example, gives 6 >
		// 5 and is refused.
		if (dataKind + 1 <= 5 && Constants.pageSize >= Constants.maxRows && this.pageOffset <= 0 && !this.loading) {
			StockKey[] requests = LocalStore.listCache.loadRequests(marketCode, dataKind);
			// 本地存在股票列表文件
			if (requests != null) {
				// 股票数量
				int len = requests.length;

				// 每支股票的K线对象集合
				StockQuote[] kDatas = new StockQuote[len];

				// 每支股票的股票对象集合
				QuoteRecord[] sInfos = new QuoteRecord[len];

				boolean flag = false;
				// 逐个载入
				for (int j = 0; j < len; j++) {
					kDatas[j] = LocalStore.loadState(requests[j]);
					sInfos[j] = LocalStore.loadRecord(requests[j]);

					// Every key needs both a cached state and a cached record; the first missing
					// one stops the load and leaves rows and cells as they were.
					if (kDatas[j] == null || sInfos[j] == null) {
						flag = true;
						break;
					}
				}

				if (!flag) {
					// 初始化到rows和cells中
					rows = null;
					rows = sInfos;

					cells = null;
					cells = kDatas;

					this.dataKind = LocalStore.listCache.loadDataKind(marketCode);

					// 显示到表格
					this.refreshCells();

					// 注册监听器
					this.owner.registerListeners(requests, 1);

					this.hasData = true;
				} else {
					success = false;
				}
			} else {
				success = false;
				// Without a stored key list, the table is emptied so stale rows are not shown.
				rows = null;
				cells = null;
			}
		} else {
			success = false;
		}

		return success;
	}

	// 动态刷新表格
	public final boolean refreshCells() {
		// 尚未加载数据
		if (!this.hasData) {
			// Before any load the dirty flag is cleared; it is set again at the end of any pass
			// that draws cells.
			this.dirty = false;
		}

		// 判断是否由于表格中数据位置和数量变化而需要重新初始化表格
		int oldRows = 0;

		// 本地存储列数据
		int size = columnTypes.length;

		if (cells != null) {
			oldRows = cells.length;
		}

		if (grid == null) {
			return false;
		} else {
			// The grid is rebuilt whenever the quote count differs from its data rows, or when it
			// has too few rows or columns. For example, 15 quotes with visibleRows 21 set
			// visibleRows to 16 and force a rebuild; null cells give a title-only grid of 1 row.
			if (oldRows != this.visibleRows - 1 || this.visibleRows > grid.cells.length || grid.cells[0].length < size) {

				if (grid != null) {
					this.scrollPos = grid.getFirstVisibleColumn();
				}

				this.visibleRows = oldRows + 1;
				refreshGrid(true);
			}
		}
		if (cells != null) {
			StockQuote kData = new StockQuote();

			if (cells == null && rows != null) {

				if (oldRows > rows.length)
					oldRows = rows.length;
				int count1 = (oldRows) * this.pageIndex;

				cells = new StockQuote[oldRows];
				for (int m = 0; m < oldRows; m++) {
					cells[m] = new StockQuote();
					if ((count1 + m) <= (rows.length - 1)) {

						cells[m].record.copyFrom(rows[m]);
					}
				}
			}

			// A focus row beyond the data jumps back to the first data row.
			if (this.focusRow > oldRows) {
				this.focusRow = 1;
			}

			// 更新表格
			for (int row = 1; row < (oldRows + 1); row++) {
				// Drawing stops after pageSize rows or at the end of the grid.
				if (row > Constants.pageSize || grid.cells.length <= row) {
					break;
				}

				// 复制缓存数据给kData
				try {
					kData.copyFrom(cells[row - 1]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				byte dot = kData.record.decimals;
				float xs = 0.0f;

				int data_unit = kData.recordType;

				// Price formats and changes are measured against a reference price. Markets for
				// which isMarketCode returns 1 prefer preSettle and fall back to preClose; all
				// others do the reverse. For example, preSettle 0 and preClose 3500 give 3500.
				StockInfo sInfo = StockRegistry.getInstance().find(kData.record.key.market);
				if (sInfo != null) {
					if (MarketSession.isMarketCode(sInfo.marketType) == 1) {
						xs = kData.preSettle;
						if (xs == 0) {
							xs = kData.preClose;
						}
					} else {
						xs = kData.preClose;

						if (xs == 0)
							xs = kData.preSettle;
					}
				}

				// Rows whose market has no StockInfo are skipped and keep whatever text they had.
				if (sInfo == null) {
					continue;
				}

				short unit = sInfo.volumeUnit; // 量计量单位

				// 按索要列添加数据
				for (int col = 0; col < size; col++) {
					// Each row's cells are painted black, then the focus row grey; since the focus
					// row is repainted on every pass, it stays grey while every other row ends
					// black.
					grid.cells[row][col].style.setFillColor(0xFF000000);
					grid.cells[focusRow][col].style.setFillColor(0xFF414141);

					int cm = columnTypes[col];
					textBuffer.delete(0, textBuffer.length());

					// Cases that break share the setText call after the switch; cases that
					// continue set their own text and colour; unknown column types leave the cell
					// untouched.
					switch (cm) {
					case 0:
						textBuffer.append(AccountKeys.displayName(kData.record.name));
						grid.cells[row][col].style.setText(textBuffer.toString());
						grid.cells[row][col].style.setTextColor(Colors.highlight);
						continue;
					case 1:
						// 最新价，变化时闪烁
						textBuffer.append(AccountKeys.formatPrice(kData.lastPrice, xs, dot));
						grid.cells[row][col].style.setText(textBuffer.toString());

						// lastTexts is indexed by grid row, not by instrument, so after a reorder
						// a row is compared with whatever was shown there before; the first value
						// after start never blinks.
						if (!textBuffer.toString().equals(lastTexts[row]) && lastTexts[row] != null) {
							grid.cells[row][col].style.setBlinking(true);
						}

						lastValue = textBuffer.toString();
						lastTexts[row] = textBuffer.toString();

						continue;
					// Zero change, or a missing reference or last price, shows " -"; for example,
					// last 3520 with reference 3500 shows 20 at the record's decimals.
					case 2:
						// 涨跌
						float change = kData.lastPrice - xs;
						textBuffer.append(AccountKeys.formatPrice(change, 0.0F, dot));

						if (!(change > 0 || change < 0)) {
							textBuffer.delete(0, textBuffer.length());
							textBuffer.insert(0, " -");
						}

						if (xs == 0 || kData.lastPrice == 0) {
							textBuffer.delete(0, textBuffer.length());
							textBuffer.insert(0, " -");
						}

						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 16:
						textBuffer.append(AccountKeys.formatCode(kData.record.key.code));
						break;
					case 17:
						// 成交时间
						textBuffer.append("  ");
						CellText time = new CellText();
						time.setTime(kData.time);

						// The hour is shifted forward by eight and wrapped to 0 to 23; for
						// example, hour 20 shows as 04.
						textBuffer.append(new StringBuffer().append(CellText.pad((time.hour + 8 + 24) % 24, 2))
								.append(":").append(CellText.pad(time.minute, 2)).append(
								":").append(CellText.pad(time.second, 2)).toString());
						break;
					case 27:
						grid.cells[row][col].style.setTextColor(0xff00ff00);
						textBuffer.append(' ');

						// Base records format the volume with the market's volume unit; extended
						// records print it truncated to a whole number.
						if (data_unit == 0) {
							textBuffer.append(AccountKeys.formatQuantity(kData.innerVolume, 0, true, unit));
						} else {
							textBuffer.append((long) kData.innerVolume);
						}
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 28:
						grid.cells[row][col].style.setTextColor(0xffff0000);
						textBuffer.append(' ');

						if (data_unit == 0) {
							textBuffer.append(AccountKeys.formatQuantity(kData.outerVolume, 0, true, unit));
						} else {
							textBuffer.append((long) kData.outerVolume);
						}
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 18:
						grid.cells[row][col].style.setTextColor(0xfffffff9);
						// 振幅
						float range = kData.highPrice - kData.lowPrice;
						// For example, high 3550, low 3450 and reference 3500 give 100 / 3500 *
						// 100, shown as 2.86; a zero high or reference shows " -".
						textBuffer.append(AccountKeys.formatDecimal((range / xs) * 100, 2));

						if (kData.highPrice == 0 || xs == 0) {
							textBuffer.delete(0, textBuffer.length());
							textBuffer.insert(0, " -");
						}

						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 15:
						// 涨跌幅
						float delta = (kData.lastPrice - xs);
						textBuffer.append(AccountKeys.formatDecimal(delta / xs * 100, 2));

						// A positive or negative change gets a '+' or '-' prefix, and an exact
						// zero is replaced by " -".
						if (delta > 0) {
							textBuffer.insert(0, '+');
						} else if (delta < 0) {
							textBuffer.insert(0, '-');
						} else {
							textBuffer.delete(0, textBuffer.length());
							textBuffer.insert(0, " -");
						}

						if (kData.lastPrice == 0 || xs == 0) {
							textBuffer.delete(0, textBuffer.length());
							textBuffer.insert(0, " -");
						}

						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 19:
						grid.cells[row][col].style.setTextColor(0xFF02E2F4);
						textBuffer.append(' ');

						// Amount exists only in base records; extended records always show " -".
						if (data_unit == 0) {
							textBuffer.append(AccountKeys.formatQuantity(kData.amount, dot, false, unit));
						} else {
							textBuffer.delete(0, textBuffer.length());
							textBuffer.insert(0, " -");
						}
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 20:
						grid.cells[row][col].style.setTextColor(0xffffff00);

						if (data_unit == 0) {
							textBuffer.append(" -");
						} else {
							// The open-interest change applies only to extended records.
							textBuffer.append(String.valueOf(kData.openInterest - kData.preOpenInterest));
						}
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 21:
						if (data_unit == 0) {
							textBuffer.append(" -");
						} else {
							textBuffer.append(' ');
							// Half of turnover plus the open-interest change, in integer division;
							// for example, turnover 100 and a change of 20 give 60 here and 40 in
							// column 22.
							textBuffer.append(String.valueOf((kData.turnover + (kData.openInterest - kData.preOpenInterest)) / 2L));
						}
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 22:
						if (data_unit == 0) {
							textBuffer.append(" -");
						} else {
							textBuffer.append(' ');
							textBuffer.append(String.valueOf((kData.turnover - (kData.openInterest - kData.preOpenInterest)) / 2L));
						}
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 23:
						// Half of volume plus lastVolume; for example, 7 and 3 give 5 here and 2
						// in column 24; a result of " 0" is shown as " -".
						long buyPrice = (kData.volume + kData.lastVolume) / 2L;
						if (data_unit == 0) {
							textBuffer.append(" -");
						} else {
							textBuffer.append(' ');
							textBuffer.append(String.valueOf(buyPrice));
						}
						if(textBuffer.toString().equals(" 0"))
						{
							textBuffer.delete(0, textBuffer.length());
							textBuffer.append(" -");
						}	
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 24:
						long sellPrice = (kData.volume - kData.lastVolume) / 2L;
						if (data_unit == 0) {
							textBuffer.append(" -");
						} else {
							textBuffer.append(' ');
							textBuffer.append(String.valueOf(sellPrice));
						}
						if(textBuffer.toString().equals(" 0"))
						{
							textBuffer.delete(0, textBuffer.length());
							textBuffer.append(" -");
						}						
						grid.cells[row][col].style.setText(textBuffer.toString());

						continue;
					case 25:
						if (data_unit == 0) {
							textBuffer.append(" -");
						} else {
							textBuffer.append(' ');
							textBuffer.append(String.valueOf(kData.lastVolume));
						}
						if(textBuffer.toString().equals(" 0"))
						{
							textBuffer.delete(0, textBuffer.length());
							textBuffer.append(" -");
						}							
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 13:
						textBuffer.append(AccountKeys.formatPrice(kData.preSettle, xs, dot));
						break;
					case 9:
						textBuffer.append(AccountKeys.formatPrice(kData.settlePrice, xs, dot));
						break;
					case 3:
						// 一档价格
						if (kData.bidCount != 0 && kData.bids != null && kData.bids.length > 0) {
							textBuffer.append(AccountKeys.formatPrice(kData.bids[0].price, xs, dot));
						} else {
							textBuffer.append(" -");
						}
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 30:
						// 委差
						long soldNumber = 0;
						long buyNumber = 0;
						if (kData.bidCount != 0) {
							for (int i = 0; i < kData.bidCount && kData.bids != null && i < kData.bids.length; i++) {
								soldNumber = soldNumber + kData.bids[i].volume;
							}
							soldNumber = soldNumber / unit;
						}

						if (kData.askCount != 0) {
							for (int i = 0; i < kData.askCount && kData.asks != null && i < kData.asks.length; i++) {
								buyNumber = buyNumber + kData.asks[i].volume;
							}
							buyNumber = buyNumber / unit;
						}

						// " -" is shown only when the last-price text of the current pass is " -"
						// and both sides are empty.
						if (lastValue.equals(" -") && soldNumber == 0 && buyNumber == 0) {
							textBuffer.append(" -");
						} else {
							textBuffer.append(Integer.toString(Math.abs((int) (soldNumber - buyNumber))));
						}

						if (lastValue.equals(" -") && soldNumber == 0 && buyNumber == 0) {
							textBuffer.delete(0, textBuffer.length());
							textBuffer.insert(0, " -");
						} else {
							int diff = (int) (soldNumber - buyNumber);
							if (diff > 0) {
								textBuffer.insert(0, '+');
							} else if (diff < 0) {
								textBuffer.insert(0, '-');
							} else {
								textBuffer.delete(0, textBuffer.length());
								textBuffer.insert(0, " 0");
							}
						}

						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 29:
						// 委比
						long sNumber = 0;
						long bNumber = 0;

						if (kData.bidCount != 0) {
							for (int i = 0; i < kData.bidCount && kData.bids != null && i < kData.bids.length; i++) {
								sNumber = sNumber + kData.bids[i].volume;
							}
							sNumber = sNumber / unit;
						}

						if(kData.askCount != 0) {
							for (int i = 0; i < kData.askCount && kData.asks != null && i < kData.asks.length; i++) {
								bNumber = bNumber + kData.asks[i].volume;
							}
							bNumber = bNumber / unit;
						}
						if (lastValue.equals(" -") && sNumber == 0 && bNumber == 0) {
							textBuffer.append(" -");
						} else {
							// The ratio is (bids - asks) / (bids + asks) * 100 with two decimals;
							// for example, 3 and 1 give 50.00, prefixed with '+'; equal sides show
							// " 0.00".
							double diffTotal = sNumber - bNumber;
							double sumTotal = sNumber + bNumber;
							if (sumTotal != 0.0) {
								textBuffer.append(AccountKeys.formatDecimal((float) (diffTotal / sumTotal) * 100.0F, 2));
							} else {
								textBuffer.append(" -");
							}
						}

						if (lastValue.equals(" -") && sNumber == 0 && bNumber == 0) {
							textBuffer.delete(0, textBuffer.length());
							textBuffer.insert(0, " -");
						} else {
							int diff = (int) (sNumber - bNumber);
							if (diff > 0) {
								textBuffer.insert(0, '+');
							} else if (diff < 0) {
								textBuffer.insert(0, '-');
							} else {
								textBuffer.delete(0, textBuffer.length());
								textBuffer.insert(0, " 0.00");
							}
						}

						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 11:
						textBuffer.append(AccountKeys.formatPrice(kData.highPrice, xs, dot));
						break;
					case 12:
						textBuffer.append(AccountKeys.formatPrice(kData.lowPrice, xs, dot));

						break;
					case 14:
						if (data_unit==0) {
							// The cast applies to volume before the division; for example, 12345
							// with unit 100 gives 123 before formatting.
							textBuffer.append(AccountKeys.formatQuantity((int) kData.volume / unit, 0, true, 1));
						} else {
							textBuffer.append(kData.volume);
						}

						grid.cells[row][col].style.setText(textBuffer.toString());

						continue;
					case 10:
						textBuffer.append(AccountKeys.formatPrice(kData.openPrice, xs, dot));
						break;
					case 31:
						textBuffer.append(AccountKeys.formatPrice(kData.preClose, xs, dot));
						break;
					case 4:
						if (kData.askCount != 0 && kData.asks != null && kData.asks.length > 0) {
							textBuffer.append(AccountKeys.formatPrice(kData.asks[0].price, xs, dot));
						} else {
							textBuffer.append(" -");
						}

						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 5:
						if (kData.bidCount != 0 && kData.bids != null && kData.bids.length > 0) {
							// The first-level volume is scaled by the unit only for base records;
							// a missing level shows " -" in yellow.
							if (data_unit==0) {
								textBuffer.append(AccountKeys.formatQuantity((int) kData.bids[0].volume / unit, 0, true, 1));
							} else {
								textBuffer.append(String.valueOf(kData.bids[0].volume));
							}
						} else {
							textBuffer.append(" -");

							grid.cells[row][col].style.setTextColor(0xffffff00);
						}
						grid.cells[row][col].style.setText(textBuffer.toString());

						continue;
					case 6:
						if (kData.askCount != 0 && kData.asks != null && kData.asks.length > 0) {
							if (data_unit==0) {
								textBuffer.append(AccountKeys.formatQuantity((int) kData.asks[0].volume / unit, 0, true, 1));
							} else {
								textBuffer.append(String.valueOf(kData.asks[0].volume));
							}
						} else {
							textBuffer.append(" -");

							grid.cells[row][col].style.setTextColor(0xffffff00);
						}
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					case 7:
						if (data_unit==0) {
							textBuffer.append(AccountKeys.formatQuantity(kData.turnover, 0, true, unit));
						} else {
							textBuffer.append(String.valueOf(kData.turnover));
						}

						grid.cells[row][col].style.setText(textBuffer.toString());

						continue;
					case 8:
						textBuffer.append(String.valueOf(kData.openInterest));
						break;
					case 26:
						// The sign character marks the ratio against 1; for example, 1.5 starts
						// with '+'; a text of "-0.00" is shown as " -".
						if (kData.volumeRatio > 1) {
							textBuffer.append("+");
						} else if (kData.volumeRatio == 1) {
							textBuffer.append(" ");
						} else {
							textBuffer.append("-");
						}

						textBuffer.append(AccountKeys.formatDecimal(kData.volumeRatio,2));
						
						if(textBuffer.toString().equals("-0.00"))
						{
							textBuffer.delete(0, textBuffer.length());
							textBuffer.append(" -");
						}
						grid.cells[row][col].style.setText(textBuffer.toString());
						continue;
					default:
						continue;
					}

					grid.cells[row][col].style.setText(textBuffer.toString());
				}

			}

			// Any pass with non-null cells marks the table dirty and sends command 6; a missing
			// grid or null cells returns false.
			this.dirty = true;

			ActivityBridge.sendCommand(6);

			return true;
		}

		return false;
	}

	/**
	 * 交易时段内重置订阅, 当前行情表属于该市场时清空行情数据并重新请求
	 */
	public void refreshOnTick() {
		
		// For each subscription, today's trading session of its market is looked up, and the check
		// passes when now falls in [start, end); for example, with a 09:00 to 15:00 session, 15:00
		// itself is outside.
		int stockCount = LocalStore.subscriptions.size();

		if (stockCount > 0) {
			short tableMarketCode = this.rows != null ? this.rows[0].key.market : (short) 0;
			
			for (int i = 0; i < stockCount; i++) {
				Subscription subscription = (Subscription) LocalStore.subscriptions.elementAt(i);
				short marketCode = subscription.getMarket();
				int dn = 0;
				StockInfo sinfo = StockRegistry.instance.find(marketCode);
				CellText cellText = new CellText();
				cellText.setNow();
				long currentMillis = DateUtil.toMillis(cellText);
				cellText.second = 0;
				cellText.minute = 0;
				cellText.hour = 0;
				// Zeroing the time fields gives today's midnight, which selects the day's session.
				long dateId = DateUtil.toMillis(cellText);
				long intervalStartTime = DateUtil.sessionOf(dateId, sinfo).start;
				long intervalEndTime = DateUtil.sessionOf(dateId, sinfo).end;
				dn = (currentMillis < intervalStartTime || currentMillis >= intervalEndTime) ? 0 : 1;
				if (dn != 0) {
					int length = subscription.listeners.size();
					for (int j = 0; j < length; j++) {
						SessionResetListener resetListener = (SessionResetListener) subscription.listeners.elementAt(j);
						// Every listener of an in-session market is reset, whatever table is
						// shown.
						resetListener.reset();
					}
					if (tableMarketCode == subscription.getMarket()) {
						if (this.cells != null) {
							int i1 = 0;
							for (int length1 = this.cells.length; i1 < length1; i1++) {
								StockQuote kData = this.cells[i1];
								// Live fields are cleared, but the record, time, preClose and
								// preSettle are kept, so the reference price survives the reset.
								kData.recordType = 0;
								kData.lastPrice = 0f;
								kData.openPrice = 0f;
								kData.highPrice = 0f;
								kData.lowPrice = 0f;
								kData.amount = 0f;
								kData.settlePrice = 0f;
								kData.preOpenInterest = 0L;
								kData.volume = 0L;
								kData.turnover = 0L;
								kData.lastVolume = 0L;
								kData.openInterest = 0L;
								kData.volumeRatio = 0f;
								kData.innerVolume = 0f;
								kData.outerVolume = 0f;
								kData.bidCount = 0;
								kData.askCount = 0;
								kData.bids = null;
								kData.asks = null;
							}
						}
						this.refreshCells();
						if (this.rows != null) {
							StockKey[] requests = toRequests(this.rows);
							this.owner.sendRequests(requests, 0);
							// After re-requesting the shown rows, the scan goes on to the next
							// subscription; with null rows it stops here.
							continue;
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * 清除表格内容
	 */
	public void clearValues() {
		int columnCount;
		int rowCount;
		int len;
		int len2;
		if (grid != null) {
			columnCount = this.grid.getColumns();
			rowCount = this.grid.getRows();
			// Row 0, the title row, is left as it is; every data row loses its text and fill
			// colour.
			for (len = 1; len < rowCount; ++len)
				for (len2 = 0; len2 < columnCount; ++len2) {
					this.grid.cells[len][len2].style.setText("");
					this.grid.cells[len][len2].style.setFillColor(0xFF000000);
				}
		}
	}

	// 保存当前排序状态
	public void saveState() {
		// Snapshot read later by requestData to decide whether the next request is sorted.
		this.savedSortKey = this.sortKey;
		this.savedSortOrder = this.sortOrder;
		this.savedPaged = this.paged;
	}

	/**
	 * 缓存当前页数据并请求行情
	 */
	public void requestData() {
		int nextPageIndex = this.pageIndex + 1;

		// Runs only while the next page number is at most 5, rows exist, a page holds at least
		// maxRows and there is no offset. cells must be index-parallel to rows, since each pair is
		// saved together.
		if (nextPageIndex <= 5 && this.rows != null && Constants.pageSize >= Constants.maxRows && this.pageOffset <= 0) {
			int groupLen = this.rows.length; // 股票数量

			StockKey[] requests = new StockKey[groupLen];

			for (int j = 0; j < groupLen; j++) {
				LocalStore.save(this.rows[j], this.cells[j]);
				requests[j] = new StockKey();
				requests[j].copyFrom(this.rows[j].key);
			}

			if (this.savedPaged) {
				// loadCached refuses to work while this flag is set; nothing in this class clears
				// it.
				this.loading = true;
				LocalStore.requestSorted(this.owner.lastCode, requests, this.pageIndex, this.dataKind,
						this.savedSortKey, this.savedSortOrder);
				return;
			}
			LocalStore.listCache.requestPage(this.owner.lastCode, requests, this.pageIndex, this.dataKind, Constants.pageSize);
		}
	}

	public void release() {
		// cells are kept while rows are dropped; until a grid is built again, refreshCells returns
		// false.
		this.dirty = false;
		this.rows = null;

		if (this.grid != null) {
			// 保存当前位置
			this.scrollPos = this.grid.getFirstVisibleColumn();
		}

		if (this.grid != null) {
			this.grid.release();
		}

		this.grid = null;
		this.focusRow = 1;

		System.gc();
	}

	// 重新计算行高
	public final void recalcRowHeight() {
		// For example, height 800, title bar 50, status bar 30 and 21 rows give 720 / 21 = 34
		// pixels.
		this.rowHeight = (Constants.screenHeight - Constants.titleBarHeight - Constants.statusBarHeight)
				/ this.rowsPerScreen;
	}

	public final void layout() {

		// 一屏可显示行数（含标题行）
		this.rowsPerScreen = Constants.pageSize + 1;

		// 计算单行高度
		if (Constants.layoutMode == 1) {
			// Layout mode 1 takes only the status bar off the height.
			this.rowHeight = (Constants.screenHeight - Constants.statusBarHeight)
					/ this.rowsPerScreen;
		} else {
			this.rowHeight = (Constants.screenHeight - Constants.titleBarHeight - Constants.statusBarHeight)
					/ this.rowsPerScreen;
		}

		// 根据屏幕宽度及字体信息计算一屏可显示的最多列数 如果小于最小列数(如4列的话)，则按最小列数计算
		int buttonTypes = TextStyle.measureText("上海期货日");
		// The column count comes from the screen width divided by the width of a fixed
		// five-character sample and is never below 4; the result is written to the shared
		// Constants, so it affects every table.
		int buttonGroups = Constants.screenWidth / buttonTypes;
		// 设置一屏最多可显示列数
		Constants.visibleColumns = buttonGroups >= 4 ? buttonGroups : 4;

		// 根据宽度计算单元格的列宽,(第一列宽度还要加上多余的空间,共用)
		this.columnWidth = (Constants.screenWidth - this.headerWidth)
				/ Constants.visibleColumns;
		// 首列列宽
		this.remainderWidth = (Constants.screenWidth - this.headerWidth
				- Constants.visibleColumns * this.columnWidth + this.columnWidth);

		// 默认可显示行数等于一屏可显示行数
		this.visibleRows = this.rowsPerScreen;

	}
}
