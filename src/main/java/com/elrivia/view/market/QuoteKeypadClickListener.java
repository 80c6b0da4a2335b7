/*
 * Handles each key on the quote view's code-entry keypad. The exchange keys set the shared
 * codeType and install a new QuoteListAdapter over that exchange's name list. Character, delete,
 * cancel and preset keys edit codeInput and copy it into codeEdit, with the cursor placed after
 * the last character. Two more keys switch between the numeric table and the two letter tables.
 */
package com.elrivia.view.market;

import android.view.View;
import android.widget.Button;

import com.zscfandroid_minfujinye.R;

/**
 * 击键事件
 */
final class QuoteKeypadClickListener implements View.OnClickListener {
	private JViewQuote quote;

	QuoteKeypadClickListener(JViewQuote paramJViewQuote) {
		this.quote = paramJViewQuote;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		// Exchange keys set codeType and swap in a new list adapter. QuoteItemClickListener reads
		// codeType to pick the name array that taps come from.
		case R.id.Btnsh:
			quote.codeType = 1;
			// A new adapter is built for each press rather than swapping the data of the old one.
			this.quote.listAdapter = new QuoteListAdapter(this.quote,
					this.quote.context, this.quote.shanghai);
			this.quote.listAdapter.notifyDataSetChanged();
			this.quote.listblock.setAdapter(this.quote.listAdapter);
			return;

		case R.id.Btndl:
			quote.codeType = 2;
			this.quote.listAdapter = new QuoteListAdapter(this.quote,
					this.quote.context, this.quote.dalian);
			this.quote.listAdapter.notifyDataSetChanged();
			this.quote.listblock.setAdapter(this.quote.listAdapter);
			return;

		case R.id.Btnzz:
			quote.codeType = 3;
			this.quote.listAdapter = new QuoteListAdapter(
					this.quote, this.quote.context, this.quote.zhengzhou);
			this.quote.listblock.setAdapter(this.quote.listAdapter);
			this.quote.listAdapter.notifyDataSetChanged();
			return;

		case R.id.Btn1:
		case R.id.Btn2:
		case R.id.Btn3:
		case R.id.Btn4:
		case R.id.Btn5:
		case R.id.Btn6:
		case R.id.Btn7:
		case R.id.Btn8:
		case R.id.Btn9:
		case R.id.Btn0:
		case R.id.ABtn:
		case R.id.BBtn:
		case R.id.CBtn:
		case R.id.DBtn:
		case R.id.EBtn:
		case R.id.FBtn:
		case R.id.GBtn:
		case R.id.HBtn:
		case R.id.IBtn:
		case R.id.JBtn:
		case R.id.KBtn:
		case R.id.LBtn:
		case R.id.MBtn:
		case R.id.NBtn:
		case R.id.OBtn:
		case R.id.PBtn:
		case R.id.QBtn:
		case R.id.RBtn:
		case R.id.SBtn:
		case R.id.TBtn:
		case R.id.UBtn:
		case R.id.VBtn:
		case R.id.WBtn:
		case R.id.XBtn:
		case R.id.YBtn:
		case R.id.ZBtn:
			// Appends the key's label only while codeInput is shorter than 6. For example, "60000"
			// plus "1" becomes "600001", and any key pressed after that is ignored.
			if (quote.codeInput.length() < 6) {
				quote.codeInput += ((Button) v).getText();
				quote.codeEdit.setText(quote.codeInput);
				quote.codeEdit.setSelection(quote.codeInput.length());
			}
			break;

		case R.id.Btndel:
			// Works on the field text, not on codeInput. On an empty field it only resets
			// codeInput.
			String str1 = quote.codeEdit.getText().toString();
			if (str1.length() > 0) {
				// Drops the last character. For example, "6000" becomes "600", and codeInput is
				// set to that same text.
				String str2 = str1.substring(0, -1 + str1.length());
				quote.codeInput = str2;
				this.quote.codeEdit.setText(str2);
				this.quote.codeEdit.setSelection(str2.length());
			}
			if (str1.length() == 0)
				quote.codeInput = "";
			break;

		// Empties both codeInput and the field.
		case R.id.Btncancel:
			quote.codeInput = "";
			quote.codeEdit.setText(quote.codeInput);
			return;

		// The preset keys replace the input outright instead of appending to it. The 6-character
		// presets fill the limit, so later letter or digit keys are ignored until something is
		// deleted.
		case R.id.Btn03:
			quote.codeEdit.setText("000001");
			quote.codeInput = "000001";
			quote.codeEdit.setSelection(quote.codeInput.length());
			break;

		case R.id.Btn04:
			quote.codeEdit.setText("399001");
			quote.codeInput = "399001";
			quote.codeEdit.setSelection(quote.codeInput.length());
			break;

		// A dot is added only after at least one character and while the input is under 6 long.
		// For example, "IF" becomes "IF.", and an empty input gets no dot.
		case R.id.Btndian:
			if ((quote.codeInput.isEmpty())
					|| (quote.codeInput.length() >= 6))
				break;
			
			quote.codeInput += ".";
			quote.codeEdit.setText(quote.codeInput);
			quote.codeEdit.setSelection(quote.codeInput.length());
			return;

		case R.id.Btnzj:
			quote.codeEdit.setText("IF");
			quote.codeInput = "IF";
			quote.codeEdit.setSelection(quote.codeInput.length());
			break;

		// Shows the two letter tables and hides the numeric one.
		case R.id.Btnzimu: 
			quote.TableLayout01.setVisibility(View.GONE);
			quote.TableLayout02.setVisibility(View.VISIBLE);
			quote.TableLayout03.setVisibility(View.VISIBLE);
			return;
		// Shows the numeric table again and hides both letter tables.
		case R.id.numberBtn:
			quote.TableLayout02.setVisibility(View.GONE);
			quote.TableLayout03.setVisibility(View.GONE);
			quote.TableLayout01.setVisibility(View.VISIBLE);
			return;
		case R.id.deleteBtn:
			// Same as Btndel, except an empty field leaves codeInput as it was.
			String str3 = quote.codeEdit.getText().toString();
			if (str3.length() > 0) {
				String str4 = str3.substring(0, -1 + str3.length());
				quote.codeInput = str4;
				this.quote.codeEdit.setText(str4);
				this.quote.codeEdit.setSelection(str4.length());
			}
			break;
		case R.id.cancelBtn:
			quote.codeInput = "";
			quote.codeEdit.setText(quote.codeInput);
			break;
		}
	}
}
