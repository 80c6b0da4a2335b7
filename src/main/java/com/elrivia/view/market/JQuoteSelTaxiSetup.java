/*
 * Provides a screen for reordering and removing entries in a MarketSession's cachedRecords.
 * onCreate builds parallel arrays with one slot per record: display names, row ids, enabled flags,
 * and entries pairs that hold the original index and a keep flag. moveFocusedUp and
 * moveFocusedDown swap the focused row with its neighbour in entries, itemNames and enabledFlags.
 * saveSelection compares the kept order with listOriginal and acts only if they differ: it
 * rebuilds and saves cachedRecords and refreshes the list table, or goes home if no records
 * remain. closeSetup releases the arrays and finishes.
 */
package com.elrivia.view.market;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.app.state.MarketSession;
import com.app.state.model.QuoteRecord;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Service.SuspendService;
import com.zscfandroid_minfujinye.R;

public class JQuoteSelTaxiSetup extends ActivityInterface {

	/**
	 * Each row is [original index in cachedRecords, keep flag]; saveSelection treats any flag
	 * other than 1 as removed.
	 */
	int entries[][];
	/**
	 * The starting order 0 to n-1 that saveSelection compares against.
	 */
	int listOriginal[];
	View focused;
	boolean enabledFlags[];
	MarketSession selectGroup = null;
	int itemIds[] = null;
	String itemNames[] = null;
	private ListView listView = null;
	SelectItemAdapter adapter = null;

	// Position of the focused row in the list.
	final int focusedRow() {
		// Maps the focused view's id through itemIds, which onCreate fills with 0 to n-1. An id
		// that matches nothing gives 0, so an unknown row acts as the first.
		int id = focused.getId();
		for (int i = 0; i < itemIds.length; i++) {
			if (itemIds[i] == id) {
				return i;
			}
		}
		return 0;
	}

	// limit == true moves the entry one place up, otherwise one place down.
	private void moveItem(int index, boolean limit) {
		if (limit) {
			if (index > 0) {
				int tmp[] = entries[index - 1];
				entries[index - 1] = entries[index];
				entries[index] = tmp;
			}
		} else if (index < entries.length - 1) {
			int tmp[] = entries[index + 1];
			entries[index + 1] = entries[index];
			entries[index] = tmp;
		}
	}

	static void moveFocusedUp(JQuoteSelTaxiSetup setup) {
		// entries, itemNames and enabledFlags must be swapped at the same index to stay in step.
		// focusedRow does not read entries, so it gives the same index before and after moveItem.
		setup.moveItem(setup.focusedRow(), true);
		int index = setup.focusedRow();
		// At index 0 nothing was swapped, so only the toast is shown.
		if (index <= 0) {
			TradeDialogs.showToast(setup.getBaseContext(), "已经是第一项");
		} else {
			String current = setup.itemNames[index];
			String previous = setup.itemNames[index - 1];
			setup.itemNames[index - 1] = current;
			setup.itemNames[index] = previous;
			setup.adapter.notifyDataSetChanged();
			boolean flag = setup.enabledFlags[index - 1];
			setup.enabledFlags[index - 1] = setup.enabledFlags[index];
			setup.enabledFlags[index] = flag;
		}
	}

	static void moveFocusedDown(JQuoteSelTaxiSetup setup) {
		setup.moveItem(setup.focusedRow(), false);
		int index = setup.focusedRow();
		// At the last index moveItem swapped nothing, so the names and flags are also left as they
		// are.
		if (index >= setup.itemNames.length - 1) {
			TradeDialogs.showToast(setup.getBaseContext(), "已经是最后一项！");
		} else {
			String current = setup.itemNames[index];
			String next = setup.itemNames[index + 1];
			setup.itemNames[index] = next;
			setup.itemNames[index + 1] = current;
			setup.adapter.notifyDataSetChanged();
			boolean flag = setup.enabledFlags[index + 1];
			setup.enabledFlags[index + 1] = setup.enabledFlags[index];
			setup.enabledFlags[index] = flag;
		}
	}

	static void closeSetup(JQuoteSelTaxiSetup setup) {
		setup.selectGroup = null;
		setup.adapter = null;
		setup.itemNames = null;
		setup.itemIds = null;
		setup.entries = null;
		setup.listOriginal = null;
		setup.finish();
	}

	static void saveSelection(JQuoteSelTaxiSetup setup) {
		int length = setup.entries.length;
		// New order of original indexes; -1 marks a removed entry.
		int order[] = new int[length];
		// Example: with entries [2,1], [0,1], [1,0] the order becomes {2, 0, -1}.
		for (int i = 0; i < length; i++) {
			if (setup.entries[i][1] == 1) {
				order[i] = setup.entries[i][0];
			} else {
				order[i] = -1;
			}
		}
		boolean changed = false;
		for (int i = 0; i < length; i++) {
			// Any difference, including a -1 for a removed entry, counts as a change. Without one
			// nothing is saved and the screen stays open.
			if (setup.listOriginal[i] != order[i]) {
				changed = true;
				break;
			}
		}
		if (changed) {
			// The old records are copied out before the vector is cleared, because the indexes in
			// order refer to their old positions.
			QuoteRecord records[] = new QuoteRecord[length];
			for (int i = 0; i < length; i++) {
				records[i] = (QuoteRecord) setup.selectGroup.cachedRecords.elementAt(i);
			}
			setup.selectGroup.cachedRecords.removeAllElements();
			for (int i = 0; i < length; i++) {
				// Removed entries are skipped, so cachedRecords ends up shorter by the number of
				// -1 values.
				if (order[i] != -1) {
					setup.selectGroup.cachedRecords.addElement(records[order[i]]);
				}
			}
			setup.selectGroup.recordsChanged = true;
			setup.selectGroup.saveRecords();
			// When no records remain, the screen goes home and the table reset below is skipped.
			if (setup.selectGroup.cachedRecords.size() <= 0) {
				ActivityBridge.sendMessage("您当前自选为空，返回主界面！");
				JMarketView.currentInstance.quoteView.resetToHome();
				return;
			}
			setup.selectGroup.listTable.release();
			setup.selectGroup.listTable.setTableType(8888);
			// The table is reset to its first page before the refresh.
			setup.selectGroup.listTable.pageIndex = 0;
			setup.selectGroup.refresh(true);
			setup.selectGroup.selectedItem = null;
			ActivityBridge.sendCommand(86);
			ActivityBridge.sendMessage("自选改变成功！");
			return;
		}
	}

	@Override
	public final void onStep(int code) {
		switch (code) {
		
		case 80:
			TradeDialogs.showKickedDialog(this);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layout_slidingblocksetup);
		listView = (ListView) findViewById(R.id.listblockssetup);
		// selectGroup starts as null, so a new screen takes its records from the current market
		// view's quoteSession.
		if (selectGroup == null) {
			selectGroup = JMarketView.currentInstance.quoteSession;
		}
		// This count sets the size of every parallel array below.
		int quoteRecordCount = selectGroup.cachedRecords.size();
		setTitle((new StringBuilder("删除自选（不选中将被删除）共")).append(quoteRecordCount)
				.append("条").toString());
		entries = new int[quoteRecordCount][2];
		listOriginal = new int[quoteRecordCount];
		itemIds = new int[quoteRecordCount];
		itemNames = new String[quoteRecordCount];
		enabledFlags = new boolean[quoteRecordCount];
		
		for (int i = 0; i < quoteRecordCount; i++) {
			itemNames[i] = AccountKeys
					.formatName(((QuoteRecord) selectGroup.cachedRecords.elementAt(i)).name);
			itemIds[i] = i;
			// Each entry starts as its own original index and is marked to keep, so saving without
			// changes finds no difference.
			entries[i][0] = i;
			entries[i][1] = 1;
			listOriginal[i] = i;
			enabledFlags[i] = true;
		}
		adapter = new SelectItemAdapter(this, this);
		listView.setAdapter(adapter);
		Button btnCancelGroupEdit = (Button) findViewById(R.id.btnblockssetupback);
		btnCancelGroupEdit.setOnClickListener(new SelectionBackClickListener(this));

		Button btnSendGroupEdit = (Button) findViewById(R.id.btnblockssetupsave);
		btnSendGroupEdit.setOnClickListener(new SelectionSaveClickListener(this));
		SuspendService.instance.notifyActivity(JQuoteSelTaxiSetup.class);
		
	}
	
}
