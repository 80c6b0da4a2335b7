package com.brilaria.data;

/**
 * Reads one trade reply (layout in RequestBuilder): session key, branch no, function id, error no,
 * error info, row count, column count, column names, then rowCount x columnCount values, row by
 * row. Error no 0 is a data reply; -1 means the session is not valid; any other value is an error
 * or message reply whose text is the error info.
 */
public final class ResultReader {
	public String message = "";
	public int errorCode = 0;

	public String clientId;
	public String account;
	public String exchangeType;
	public String exchangeName;
	public String exchangeTypeId;
	public String stockAccount;
	public String branchNo;
	public String entrustNo;

	private RecordCache cache;
	private int functionId = -1;
	private int rowCount = 0;
	private String[] columns = new String[0];
	private String[][] rows = new String[0][];
	private int row = 0;

	public ResultReader() {
	}

	public ResultReader(RecordCache cache) {
		this.cache = cache;
	}

	/** Parses a reply. Returns true for an error or message reply (see message and errorCode). */
	public final boolean parse(String text) {
		functionId = -1;
		rowCount = 0;
		columns = new String[0];
		rows = new String[0][];
		row = 0;
		entrustNo = null;
		message = "";
		errorCode = 0;
		String[] f = text == null ? new String[0] : text.split(RequestBuilder.separator, -1);
		try {
			functionId = Integer.parseInt(f[2].trim());
			errorCode = Integer.parseInt(f[3].trim());
			message = f[4];
			if (errorCode != 0)
				return true;
			rowCount = Integer.parseInt(f[5].trim());
			int colCount = Integer.parseInt(f[6].trim());
			columns = new String[colCount];
			for (int i = 0; i < colCount; i++)
				columns[i] = f[7 + i].trim();
			rows = new String[rowCount][colCount];
			int k = 7 + colCount;
			for (int r = 0; r < rowCount; r++)
				for (int c = 0; c < colCount; c++, k++)
					rows[r][c] = k < f.length ? f[k] : "";
		} catch (RuntimeException e) {
			rowCount = 0;
			rows = new String[0][];
			errorCode = -2;
			message = "返回数据格式错误";
			return true;
		}
		entrustNo = getValue("entrust_no", 0);
		return false;
	}

	public final int getFunctionId() {
		return functionId;
	}

	public final int getRowCount() {
		return rowCount;
	}

	/** The text of column in row, or null when the reply has no such column or row. */
	public final String getValue(String column, int r) {
		if (r < 0 || r >= rowCount)
			return null;
		for (int c = 0; c < columns.length; c++)
			if (columns[c].equals(column))
				return rows[r][c];
		return null;
	}

	/** Makes row r current and fills the account fields from it. */
	public final void moveTo(int r) {
		row = r;
		clientId = getValue("client_id", row);
		account = getValue("fund_account", row);
		exchangeType = getValue("exchange_type", row);
		exchangeName = getValue("exchange_name", row);
		exchangeTypeId = getValue("exchange_type_id", row);
		stockAccount = getValue("stock_account", row);
		branchNo = getValue("branch_no", row);
	}

	/** Rewinds to the first row; the parsed reply and entrustNo stay. */
	public final void reset() {
		row = 0;
	}
}
