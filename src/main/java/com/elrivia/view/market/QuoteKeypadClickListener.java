package com.elrivia.view.market;

import android.view.View;
import android.widget.Button;

import com.zscfandroid_minfujinye.R;

/**
 * 击键事件
 */
final class QuoteKeypadClickListener implements View.OnClickListener {
	/**
	 * Every key of the code-entry keypad ends up here. All the state it changes lives on the
	 * shared quote view.
	 */
	private JViewQuote quote;

	QuoteKeypadClickListener(JViewQuote paramJViewQuote) {
		this.quote = paramJViewQuote;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
		// Exchange keys set codeMode and swap in a new list adapter. QuoteItemClickListener reads
		// codeMode to pick the name array that taps come from.
		case R.id.Btnsh:
			quote.codeMode = 1;
			this.quote.blockAdapter = new QuoteListAdapter(this.quote,
					this.quote.context, this.quote.shanghaiNames);
			this.quote.blockAdapter.notifyDataSetChanged();
			this.quote.blockList.bindAdapter(this.quote.blockAdapter);
			return;

		case R.id.Btndl:
			quote.codeMode = 2;
			this.quote.blockAdapter = new QuoteListAdapter(this.quote,
					this.quote.context, this.quote.dalianNames);
			this.quote.blockAdapter.notifyDataSetChanged();
			this.quote.blockList.bindAdapter(this.quote.blockAdapter);
			return;

		case R.id.Btnzz:
			quote.codeMode = 3;
			this.quote.blockAdapter = new QuoteListAdapter(
					this.quote, this.quote.context, this.quote.zhengzhouNames);
			this.quote.blockList.bindAdapter(this.quote.blockAdapter);
			this.quote.blockAdapter.notifyDataSetChanged();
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
			// Input is capped at six characters. Further character keys are ignored and nothing is
			// truncated.
			if (quote.searchText.length() < 6) {
				quote.searchText += ((Button) v).getText();
				quote.codeInput.setText(quote.searchText);
				quote.codeInput.setSelection(quote.searchText.length());
			}
			break;

		case R.id.Btndel:
			// Works on the field text, not on searchText. On an empty field it only resets
			// searchText.
			String str1 = quote.codeInput.getText().toString();
			if (str1.length() > 0) {
				String str2 = str1.substring(0, -1 + str1.length());
				quote.searchText = str2;
				this.quote.codeInput.setText(str2);
				this.quote.codeInput.setSelection(str2.length());
			}
			if (str1.length() == 0)
				quote.searchText = "";
			break;

		case R.id.Btncancel:
			quote.searchText = "";
			quote.codeInput.setText(quote.searchText);
			return;

		// Preset keys replace any typed text outright and put the cursor at the end.
		case R.id.Btn03:
			quote.searchText = "";
			if ("".length() < 6) {
				quote.codeInput.setText("000001");
				quote.searchText = "";
				quote.searchText = "000001";
				quote.codeInput.setSelection(quote.searchText.length());
			}
			break;

		case R.id.Btn04:
			quote.searchText = "";
			if ("".length() < 6) {
				quote.codeInput.setText("399001");
				quote.searchText = "";
				quote.searchText = "399001";
				quote.codeInput.setSelection(quote.searchText.length());
			}
			break;

		case R.id.Btndian:
			// A dot is accepted only after at least one character and while under the
			// six-character cap.
			if ((quote.searchText.isEmpty())
					|| (quote.searchText.length() >= 6))
				break;
			
			quote.searchText += ".";
			quote.codeInput.setText(quote.searchText);
			quote.codeInput.setSelection(quote.searchText.length());
			return;

		case R.id.Btnzj:
			quote.searchText = "";
			if ("".length() < 6) {
				quote.codeInput.setText("IF");
				quote.searchText = "";
				quote.searchText = "IF";
				quote.codeInput.setSelection(quote.searchText.length());
			}
			break;

		case R.id.Btnzimu: 
			// Letter mode hides row 1 and shows rows 2 and 3. numberBtn reverses this.
			quote.keypadRow1.setVisibility(View.GONE);
			quote.keypadRow2.setVisibility(View.VISIBLE);
			quote.keypadRow3.setVisibility(View.VISIBLE);
			return;
		case R.id.numberBtn:
			quote.keypadRow2.setVisibility(View.GONE);
			quote.keypadRow3.setVisibility(View.GONE);
			quote.keypadRow1.setVisibility(View.VISIBLE);
			return;
		case R.id.deleteBtn:
			// Same as Btndel, except an empty field leaves searchText as it was.
			String str3 = quote.codeInput.getText().toString();
			if (str3.length() > 0) {
				String str4 = str3.substring(0, -1 + str3.length());
				quote.searchText = str4;
				this.quote.codeInput.setText(str4);
				this.quote.codeInput.setSelection(str4.length());
			}
			break;
		case R.id.cancelBtn:
			quote.searchText = "";
			quote.codeInput.setText(quote.searchText);
			break;
		}
	}
}
