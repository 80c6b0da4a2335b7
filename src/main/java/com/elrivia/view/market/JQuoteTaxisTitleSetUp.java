/*
 * Lets the user reorder and pick the quote-list column headers for one of five market types,
 * chosen by iType: 0 watch list, 1 futures, 2 stock, 3 forex, 4 index. applyType checks the
 * matching radio button, loads order and selected from that type's saved settings on
 * TradeConfig.tradeClient (or ChartConfig defaults if nothing is saved), and binds a new
 * TitleColumnAdapter. moveClickedUp and moveClickedDown find the item through clickedView and swap
 * it with its neighbour in order. saveTitles writes both arrays back, rebuilds the market list
 * table and closes the screen.
 */
package com.elrivia.view.market;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.app.state.ChartConfig;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Service.SuspendService;
import com.zscfandroid_minfujinye.R;

public class JQuoteTaxisTitleSetUp extends ActivityInterface {
	
	/**
	 * Assigned in onCreate before applyType runs, because applyType passes it to every
	 * TitleColumnAdapter it builds; being static, it points at the most recently created screen.
	 */
	private static JQuoteTaxisTitleSetUp instance=null;
	
	/**
	 * 抬头结构适配器
	 */
	TitleColumnAdapter adapter=null;
	
	private ListView listView=null;
	private RadioButton seltaxi,futureTaxi,stockTaxi,forexTaxi,indexTaxi;
	
	/**
	 * 所有栏目名字
	 */
	String[] titles=null;
	
	/**
	 * 所有栏目ID的位置
	 */
	byte[] order=null;
	
	/**
	 * 所有可选的selected
	 */
	byte[] selected=null;
	
	/**
	 * 改动的次数
	 */
	int changeCount=0;
	
	/**
	 * 当前操作view
	 */
	View clickedView;
	
	final int indexOfClickedItem(){
		// clickedView must already be set, because a null view throws here.
		final int id=clickedView.getId();
		// Linear search comparing the view id with each column id in order, e.g. order {0,5,3} and
		// id 3 give 2; when nothing matches it returns 0, which both move methods refuse as the
		// fixed first column.
		final int length=order.length;
		for(int i=0;i<length;i++){
			if(order[i]==id){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * 保存抬头设置,已选栏目按order的顺序保存
	 */
	static void saveTitles(JQuoteTaxisTitleSetUp setUp,int type,String suffix){
		// orderedSelected is sized to selected, so any selected id not found in order leaves a
		// trailing 0 slot.
		final int selectedLength=setUp.selected.length;
		final int orderLength=setUp.order.length;
		byte[] orderedSelected=new byte[selectedLength];
		int count=0;
		// Walking order on the outside puts the chosen ids into display order: order {0,4,2,7}
		// with selected {7,0,2} gives {0,2,7}.
		for(int i=0;i<orderLength;i++){
			for(int j=0;j<selectedLength;j++){
				if(setUp.order[i]==setUp.selected[j]){
					orderedSelected[count]=setUp.order[i];
					count++;
				}
			}
		}
		// The type picks which settings object receives the arrays; order itself is stored, which
		// for saved settings is the copy made in applyType.
		switch(type){
		case 0:
			TradeDialogs.showToast(setUp.getBaseContext(), "自选抬头"+suffix);
			TradeConfig.tradeClient.selTaxis.allLoadData=setUp.order;
			TradeConfig.tradeClient.selTaxis.focuData=orderedSelected;
			TradeConfig.tradeClient.selTaxis.save();
			break;
		case 1:
			TradeDialogs.showToast(setUp.getBaseContext(), "期货抬头"+suffix);
			TradeConfig.tradeClient.futuresTaxis.allLoad=setUp.order;
			TradeConfig.tradeClient.futuresTaxis.focus=orderedSelected;
			TradeConfig.tradeClient.futuresTaxis.save();
			break;
		case 2:
			TradeDialogs.showToast(setUp.getBaseContext(), "股票抬头"+suffix);
			TradeConfig.tradeClient.stockTaxis.allLoadData=setUp.order;
			TradeConfig.tradeClient.stockTaxis.focuData=orderedSelected;
			TradeConfig.tradeClient.stockTaxis.save();
			break;
		case 3:
			TradeDialogs.showToast(setUp.getBaseContext(), "外汇抬头"+suffix);
			TradeConfig.tradeClient.foreignTaxis.allLoad=setUp.order;
			TradeConfig.tradeClient.foreignTaxis.focu=orderedSelected;
			TradeConfig.tradeClient.foreignTaxis.save();
			break;
		case 4:
			TradeDialogs.showToast(setUp.getBaseContext(), "指数抬头"+suffix);
			TradeConfig.tradeClient.expTaxis.allLoad=setUp.order;
			TradeConfig.tradeClient.expTaxis.focu=orderedSelected;
			TradeConfig.tradeClient.expTaxis.save();
			break;
		default:
			break;
		}
		// Clearing grid and setting the table's own type again make the market list rebuild its
		// columns from the settings just saved before refreshCells redraws it.
		JMarketView.currentInstance.quoteSession.listTable.grid = null;
		JMarketView.currentInstance.quoteSession.listTable.setTableType(JMarketView.currentInstance.quoteSession.listTable.tableType);
		JMarketView.currentInstance.quoteSession.listTable.refreshCells();
		setUp.finish();
	}
	
	@Override
	public final void onStep(int stepId){
		switch(stepId){
		case 80://挤掉当前用户,应该马上退出登陆
			TradeDialogs.showKickedDialog(this);
			break;
		}
	}
	
	/**
	 * 变更括头选择项 0=自选栏目设置
	 */
	int iType;
	
	/**
	 * 变更括头选择
	 * @param toType
	 */
	final void applyType(int toType){
		// The first switch only syncs the five radio buttons and the window title; an unknown type
		// unchecks them all.
		final String title;
		switch(toType){
		case 0:
			this.seltaxi.setChecked(true);
			this.futureTaxi.setChecked(false);
			this.stockTaxi.setChecked(false);
			this.forexTaxi.setChecked(false);
			this.indexTaxi.setChecked(false);
			title="自选抬头设置";
			break;
		case 1:
			this.seltaxi.setChecked(false);
			this.futureTaxi.setChecked(true);
			this.stockTaxi.setChecked(false);
			this.forexTaxi.setChecked(false);
			this.indexTaxi.setChecked(false);
			title="期货抬头设置";
			break;
		case 2:
			this.seltaxi.setChecked(false);
			this.futureTaxi.setChecked(false);
			this.stockTaxi.setChecked(true);
			this.forexTaxi.setChecked(false);
			this.indexTaxi.setChecked(false);
			title="股票抬头设置";
			break;
		case 3:
			this.seltaxi.setChecked(false);
			this.futureTaxi.setChecked(false);
			this.stockTaxi.setChecked(false);
			this.forexTaxi.setChecked(true);
			this.indexTaxi.setChecked(false);
			title="外汇抬头设置";
			break;
		case 4:
			this.seltaxi.setChecked(false);
			this.futureTaxi.setChecked(false);
			this.stockTaxi.setChecked(false);
			this.forexTaxi.setChecked(false);
			this.indexTaxi.setChecked(true);
			title="指数抬头设置";
			break;
		default:
			this.seltaxi.setChecked(false);
			this.futureTaxi.setChecked(false);
			this.stockTaxi.setChecked(false);
			this.forexTaxi.setChecked(false);
			this.indexTaxi.setChecked(false);
			title="抬头设置";
			break;
		}
		setTitle(title);
		
		// This switch has no default branch, so an unknown type keeps the previous order and
		// selected arrays, which are null on the first call.
		switch(toType){
		case 0:
			TradeDialogs.showToast(getBaseContext(), "自选抬头设置");
			if(TradeConfig.tradeClient.selTaxis.allLoadData==null){
				order=ChartConfig.defaultSelfOrder();
				selected=ChartConfig.defaultSearchColumns();
			}else{
				// The saved order is copied so that moves change only this screen until it is
				// saved; selected is shared with the settings, which moves never modify.
				order=TradeConfig.tradeClient.selTaxis.allLoadData.clone();
				selected=TradeConfig.tradeClient.selTaxis.focuData;
			}
			break;
		case 1:
			TradeDialogs.showToast(getBaseContext(), "期货抬头设置！");
			if(TradeConfig.tradeClient.futuresTaxis.allLoad==null){
				order=ChartConfig.defaultFutureOrder();
				selected=ChartConfig.defaultFuturesColumns();
			}else{
				order=TradeConfig.tradeClient.futuresTaxis.allLoad.clone();
				selected=TradeConfig.tradeClient.futuresTaxis.focus;
			}
			break;
		case 2:
			TradeDialogs.showToast(getBaseContext(), "股票抬头设置！");
			if(TradeConfig.tradeClient.stockTaxis.allLoadData==null){
				order=ChartConfig.defaultStockOrder();
				selected=ChartConfig.defaultStockColumns();
			}else{
				order=TradeConfig.tradeClient.stockTaxis.allLoadData.clone();
				selected=TradeConfig.tradeClient.stockTaxis.focuData;
			}
			break;
		case 3:
			TradeDialogs.showToast(getBaseContext(), "外汇抬头设置！");
			if(TradeConfig.tradeClient.foreignTaxis.allLoad==null){
				order=ChartConfig.defaultForexOrder();
				selected=ChartConfig.defaultGoldColumns();
			}else{
				order=TradeConfig.tradeClient.foreignTaxis.allLoad.clone();
				selected=TradeConfig.tradeClient.foreignTaxis.focu;
			}
			break;
		case 4:
			TradeDialogs.showToast(getBaseContext(), "指数抬头设置！");
			if(TradeConfig.tradeClient.expTaxis.allLoad==null){
				order=ChartConfig.defaultIndexOrder();
				selected=ChartConfig.defaultGlobalFuturesColumns();
			}else{
				order=TradeConfig.tradeClient.expTaxis.allLoad.clone();
				selected=TradeConfig.tradeClient.expTaxis.focu;
			}
			break;
		}
		// The adapter is rebuilt on every type change so it reads the newly loaded arrays.
		adapter=new TitleColumnAdapter(this, instance);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 当前项上移,第0项为品种名称,不可移动
	 */
	static void moveClickedUp(JQuoteTaxisTitleSetUp setUp){
		// The count goes up even when the move is refused.
		setUp.changeCount++;
		int index=setUp.indexOfClickedItem();
		// Index 0 is the name column; index 1 cannot move up because it would swap with it. For
		// index 3, order[2] and order[3] trade places.
		if(index<=1){
			TradeDialogs.showToast(setUp.getBaseContext(), "品种名称不提供设置！");
		}else{
			byte current=setUp.order[index];
			byte previous=setUp.order[index-1];
			setUp.order[index-1]=current;
			setUp.order[index]=previous;
			setUp.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 当前项下移
	 */
	static void moveClickedDown(JQuoteTaxisTitleSetUp setUp){
		setUp.changeCount++;
		int index=setUp.indexOfClickedItem();
		int length=setUp.order.length;
		// A refused click covers both the name column and an unmatched view, since both resolve to
		// 0.
		if(index<=0){
			TradeDialogs.showToast(setUp.getBaseContext(), "品种名称不提供设置！");
		}else if(index>=length-1){
			TradeDialogs.showToast(setUp.getBaseContext(), "已经是最后一项！");
		}else{
			byte current=setUp.order[index];
			byte next=setUp.order[index+1];
			setUp.order[index]=next;
			setUp.order[index+1]=current;
			setUp.adapter.notifyDataSetChanged();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quotetaxistitlesetup);
		changeCount=0;
		// 8 identifies this screen as the active request target.
		TradeConfig.activeRequestId=8;
		// This must come before applyType below, since the adapter is built from instance.
		instance=this;
		
		listView=(ListView)findViewById(R.id.listtaxissetup);
		seltaxi=(RadioButton)findViewById(R.id.seltaxi);
		futureTaxi=(RadioButton)findViewById(R.id.furturetaxi);
		stockTaxi=(RadioButton)findViewById(R.id.stocktaxi);
		forexTaxi=(RadioButton)findViewById(R.id.forextaxi);
		indexTaxi=(RadioButton)findViewById(R.id.indextaxi);
		titles=ChartConfig.columnTitles;
		
		// The launching intent must carry extras, or getExtras() returns null and this throws; if
		// the extras lack the key, getInt gives 0, the watch list.
		iType=getIntent().getExtras().getInt("iType");//括头选择
		applyType(iType);
		
		((Button)findViewById(R.id.btntaxissetupback)).setOnClickListener(new TaxisTitleFinishListener(this));
		this.seltaxi.setOnClickListener(new WatchListTitlesListener(this));
		this.futureTaxi.setOnClickListener(new FuturesTitlesListener(this));
		this.stockTaxi.setOnClickListener(new StockTitlesListener(this));
		this.forexTaxi.setOnClickListener(new ForexTitlesListener(this));
		this.indexTaxi.setOnClickListener(new IndexTitlesListener(this));
		((Button)findViewById(R.id.btntaxissetupsave)).setOnClickListener(new TaxisTitleSaveClickListener(this));
		
		// Reported again in onRestart so the service knows this screen is in front after returning
		// to it.
		SuspendService.instance.notifyActivity(JQuoteTaxisTitleSetUp.class);
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		SuspendService.instance.notifyActivity(JQuoteTaxisTitleSetUp.class);
	}
}
