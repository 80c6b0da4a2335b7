package com.brilaria.data;

import java.util.ArrayList;

/**
 * Builds one trade request. Every field is followed by {@link #separator}:
 * session key, branch no, function id, error no (0), error info (empty), row count (1),
 * column count, the column names, then one value per name. A null value is sent empty and
 * values beyond the names are dropped. Replies have the same layout (see ResultReader).
 */
public final class RequestBuilder {
	public static final String separator = "\u0001";

	private String branchNo = "";
	private String sessionKey = "0";
	private String functionId = "";
	private String[] names = new String[0];
	private ArrayList values = new ArrayList();

	public RequestBuilder() {
	}

	public final void setBranchNo(String branchNo) {
		this.branchNo = branchNo;
	}

	public final void begin(String sessionKey, String functionId, String[] names) {
		this.sessionKey = sessionKey;
		this.functionId = functionId;
		this.names = names;
		values.clear();
	}

	public final void add(String value) {
		values.add(value == null ? "" : value);
	}

	public final String build() {
		StringBuilder sb = new StringBuilder();
		field(sb, sessionKey);
		field(sb, branchNo);
		field(sb, functionId);
		field(sb, "0");
		field(sb, "");
		field(sb, "1");
		field(sb, String.valueOf(names.length));
		for (int i = 0; i < names.length; i++)
			field(sb, names[i]);
		for (int i = 0; i < names.length; i++)
			field(sb, i < values.size() ? (String) values.get(i) : "");
		return sb.toString();
	}

	private static void field(StringBuilder sb, String text) {
		sb.append(text == null ? "" : text).append(separator);
	}

	/** The field at index field (0-based) of a message, as an integer; -1 if it is not one. */
	public static int readFunctionId(String message, int field) {
		String[] fields = message.split(separator, -1);
		if (field >= fields.length)
			return -1;
		try {
			return Integer.parseInt(fields[field].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Side plus open/close wording, e.g. "买入开仓"; the side alone when eo_flag is unknown. */
	public static String directionName(String bs, String eoFlag) {
		String side = bsName(bs);
		String flag = eoFlag == null ? "" : eoFlag.trim();
		if (flag.equals("0"))
			return side + "开仓";
		if (flag.equals("1"))
			return side + "平仓";
		if (flag.equals("2"))
			return side + "平今";
		return side;
	}

	/** "B" gives "买入", "S" gives "卖出". */
	public static String bsName(String bs) {
		String flag = bs == null ? "" : bs.trim();
		if (flag.equals("B"))
			return "买入";
		if (flag.equals("S"))
			return "卖出";
		return flag;
	}
}
