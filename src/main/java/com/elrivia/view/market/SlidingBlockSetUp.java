/*
 * Lets the user reorder the sliding market blocks and saves the selected ones in that order.
 * onCreate copies the block ids and labels from TradeConfig.tradeClient.blockPrefs into parallel
 * arrays that the moves swap in step, with clickedView naming the item to move. saveBlocks writes
 * the arrays back, reloads the market view's blocks and closes the screen.
 */
package com.elrivia.view.market;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Service.SuspendService;
import com.zscfandroid_minfujinye.R;

public class SlidingBlockSetUp extends ActivityInterface {
	
	/**
	 * 板块适配器
	 */
	SlidingBlockAdapter adapter=null;
	
	private ListView listView=null;
	
	/**
	 * 所有板块的名字
	 */
	String[] names=null;
	
	/**
	 * 所有板块的ID
	 */
	int[] ids=null;
	
	/**
	 * 所有板块的 labels
	 */
	String[] labels=null;
	
	/**
	 * 所有已选板块的 ID
	 */
	int[] selectedIds=null;
	
	/**
	 * 所有板块的 selectedLabels
	 */
	String[] selectedLabels=null;
	
	/**
	 * 改动的次数
	 */
	int changeCount=0;
	
	/**
	 * 当前操作view
	 */
	View clickedView;
	
	final int indexOfClickedItem(){
		// Same lookup as the header screen: the view id is matched against ids, and 0 is returned
		// when none matches.
		final int id=clickedView.getId();
		final int length=ids.length;
		for(int i=0;i<length;i++){
			if(ids[i]==id){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * 保存板块设置,已选板块按ids的顺序保存
	 */
	static void saveBlocks(SlidingBlockSetUp setUp,String message){
		// Outer loop over ids keeps the display order: ids {3,1,9}, labels {A,B,C}, selectedIds
		// {9,3} give {3,9} and {A,C}.
		final int selectedLength=setUp.selectedIds.length;
		final int length=setUp.ids.length;
		int[] orderedIds=new int[selectedLength];
		String[] orderedLabels=new String[selectedLength];
		int count=0;
		for(int i=0;i<length;i++){
			for(int j=0;j<selectedLength;j++){
				if(setUp.ids[i]==setUp.selectedIds[j]){
					orderedIds[count]=setUp.ids[i];
					orderedLabels[count]=setUp.labels[i];
					count++;
				}
			}
		}
		TradeConfig.tradeClient.blockPrefs.allLoadNames=setUp.labels;
		// focuLength is the count of selectedIds, even when some of them have no match in ids.
		TradeConfig.tradeClient.blockPrefs.focuLength=selectedLength;
		TradeConfig.tradeClient.blockPrefs.allLoadSorts=setUp.ids;
		TradeConfig.tradeClient.blockPrefs.focuSorts=orderedIds;
		TradeConfig.tradeClient.blockPrefs.focuNames=orderedLabels;
		TradeConfig.tradeClient.blockPrefs.save();
		TradeDialogs.showToast(setUp.getBaseContext(), message);
		// The market view reloads from the saved prefs before its adapter redraws.
		JMarketView.currentInstance.reloadBlocks();
		JMarketView.currentInstance.blockAdapter.notifyDataSetChanged();
		setUp.finish();
	}
	
	/**
	 * 当前项上移
	 */
	static void moveClickedUp(SlidingBlockSetUp setUp){
		setUp.changeCount++;
		int index=setUp.indexOfClickedItem();
		// Index 0, also returned for an unmatched view, cannot move up.
		if(index<=0){
			TradeDialogs.showToast(setUp.getBaseContext(), "已经是第一项");
		}else{
			// Labels and ids swap at the same index so labels[i] keeps naming block ids[i].
			String currentLabel=setUp.labels[index];
			String previousLabel=setUp.labels[index-1];
			int currentId=setUp.ids[index];
			int previousId=setUp.ids[index-1];
			setUp.labels[index-1]=currentLabel;
			setUp.labels[index]=previousLabel;
			setUp.ids[index-1]=currentId;
			setUp.ids[index]=previousId;
			setUp.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 当前项下移
	 */
	static void moveClickedDown(SlidingBlockSetUp setUp){
		setUp.changeCount++;
		int index=setUp.indexOfClickedItem();
		// No lower check is needed: index 0 moves down like any item except the last.
		if(index>=setUp.ids.length-1){
			TradeDialogs.showToast(setUp.getBaseContext(), "已经是最后一项！");
		}else{
			String currentLabel=setUp.labels[index];
			String nextLabel=setUp.labels[index+1];
			setUp.labels[index]=nextLabel;
			setUp.labels[index+1]=currentLabel;
			int currentId=setUp.ids[index];
			int nextId=setUp.ids[index+1];
			setUp.ids[index]=nextId;
			setUp.ids[index+1]=currentId;
			setUp.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onStep(int stepId){
		switch(stepId){
		case 80://挤掉当前用户,应该马上退出登陆
			TradeDialogs.showKickedDialog(this);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_slidingblocksetup);
		setTitle("滑动版块设置");
		// 22 identifies this screen as the active request target.
		TradeConfig.activeRequestId=22;
		
		changeCount=0;
		
		listView=(ListView)findViewById(R.id.listblockssetup);
		// names and labels are one copy of the config array, and ids a copy of the config's own
		// array. Moves therefore reorder only these copies, which 保存 stores and 返回 drops.
		names=TradeConfig.tradeClient.blockPrefs.allLoadNames.clone();
		ids=TradeConfig.tradeClient.blockPrefs.allLoadSorts.clone();
		// The selection arrays are shared, not copied, because moves never change them.
		selectedIds=TradeConfig.tradeClient.blockPrefs.focuSorts;
		labels=names;
		selectedLabels=TradeConfig.tradeClient.blockPrefs.focuNames;
		
		// The adapter reads this screen's arrays, so each move calls notifyDataSetChanged to
		// redraw.
		adapter=new SlidingBlockAdapter(this, this);
		listView.setAdapter(adapter);
		
		((Button)findViewById(R.id.btnblockssetupback)).setOnClickListener(new BlockCancelClickListener(this));
		((Button)findViewById(R.id.btnblockssetupsave)).setOnClickListener(new BlockSaveClickListener(this));
		
		SuspendService.instance.notifyActivity(SlidingBlockSetUp.class);
	}
}
