/*
 * The constructor ignores its QueryTranTable argument, and the nine fields start null until
 * filled.
 */
package com.elrivia.view.trade;

import android.widget.TextView;

/**
 * 转账流水列表一行的九个文本框，作为行视图的 tag 保存
 */
final class TranRowViewHolder {
	TextView name01, name02, name03, name04, name05, name06, name07, name08, name09;

	TranRowViewHolder(QueryTranTable table) {
	}
}
