/*
 * Shows the bank-transfer log as a nine-column list. onCreate sets the static instance, binds
 * views and buttons, then requests the log, first loading bank accounts if none are cached.
 * setResultTitles and setRows store incoming data and post codes 34834 and 34835 through
 * ActivityBridge; onStep uses those codes to fill the header, build row maps and update the window
 * title. A popup grid menu, shown in place of the options menu, leads to other trade screens or to
 * logout.
 */
package com.elrivia.view.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilaria.bridge.TradeClient;
import com.app.state.MarketSession;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Constants;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//看转帐表格//
public class QueryTranTable 
extends ActivityInterface {
	/**
	 * Static handle to the live screen, also used as the dialog context in onMenuItemSelected; set
	 * in onCreate and cleared when leaving through startActivityWithType or the relogin path.
	 */
	public static QueryTranTable instance =null;
	
	/**
	 * Replaced by a new PopupWindow on each initMenu call, so it refers only to the most recently
	 * built window.
	 */
	PopupWindow menuWindow;
	//popupWindow菜单
	private LayoutInflater inflater;
	private View menuView;
	private GridView menuGrid;
	MenuGridAdapter menuAdapter;
	
	private TextView nameText1;
	private TextView nameText2;
	private TextView nameText3;
	private TextView nameText4;
	private TextView nameText5;
	private TextView nameText6;
	private TextView nameText7;
	private TextView nameText8;
	private TextView nameText9;
	
	List tranList;
	/**
	 * setRows must pass a count no larger than the array's length, since buildRows reads that many
	 * rows.
	 */
	private int rowCount;
	
	private ListView tranListView =null;
	private String errorMessage = "";
	private String[][] tableData =null;
	private String[] resultTitles =null;
	private String title="转账流水";
	/**
	 * 0 selects the plain row range in updateTitle; any other value shows at least 1-1.
	 */
	private int viewMode=0;
	/**
	 * Both this field and tradeClient are taken from the same dataHelper in initViews.
	 */
	private TradeClient marketData = null;
	TradeClient tradeClient =null;
	
	/**
	 * These flags record that rows or headers have arrived, so onConfigurationChanged can refill
	 * the rebuilt views from stored data.
	 */
	private boolean listReady =false;
	private boolean titleReady =false;
//
	private void setNameTexts(String[] names)
	{
		// names must hold at least nine entries; a shorter array throws before the remaining
		// labels are set.
		nameText1.setText(names[0]);
		nameText2.setText(names[1]);
		nameText3.setText(names[2]);
		nameText4.setText(names[3]);
		nameText5.setText(names[4]);
		nameText6.setText(names[5]);
		nameText7.setText(names[6]);
		nameText8.setText(names[7]);
		nameText9.setText(names[8]);
		return;
	}
//
	private void initViews()
	{
		marketData = JMarketView.currentInstance.dataHelper;
		
		nameText1 = (TextView)findViewById(R.id.tv_name1);
		nameText2 = (TextView)findViewById(R.id.tv_name2);
		nameText3 = (TextView)findViewById(R.id.tv_name3);
		nameText4 = (TextView)findViewById(R.id.tv_name4);
		nameText5 = (TextView)findViewById(R.id.tv_name5);
		nameText6 = (TextView)findViewById(R.id.tv_name6);
		nameText7 = (TextView)findViewById(R.id.tv_name7);
		nameText8 = (TextView)findViewById(R.id.tv_name8);
		nameText9 = (TextView)findViewById(R.id.tv_name9);
		
		//功能按钮区域//
		Button menuButton = (Button)findViewById(R.id.btnQuote06);
		// Each bottom button gets its own listener holding this activity; because the views are
		// looked up after each setContentView, these bindings are redone on a configuration
		// change.
		menuButton.setOnClickListener(new TranTableDropdownToggleListener(this));
		Button orderButton = (Button)findViewById(R.id.btnQuote01);
		orderButton.setOnClickListener(new TranTableOpenOrderAltListener(this));
		Button positionsButton = (Button)findViewById(R.id.btnQuote02);
		positionsButton.setOnClickListener(new TranTablePositionsListener(this));
		Button entrustsButton = (Button)findViewById(R.id.btnQuote03);
		entrustsButton.setOnClickListener(new TranTableEntrustsListener(this));
		Button cancelableButton = (Button)findViewById(R.id.btnQuote04);
		cancelableButton.setOnClickListener(new TranTableCancelableListener(this));
		Button quoteButton = (Button)findViewById(R.id.btnQuote);
		quoteButton.setOnClickListener(new TranTableOpenOrderListener(this));
		
		tradeClient = JMarketView.currentInstance.dataHelper;
		tranListView = (ListView)findViewById(R.id.tranlist);
		
		return;
	}
//	
	private void loadTransferLog()
	{
		// Without cached bank accounts, the accounts are queried with transferMode 0 instead of
		// the log; otherwise the log is requested directly. Both branches send command 86 first.
		if (JMarketView.currentInstance.dataHelper.bankAccounts == null)
		{
			ActivityBridge.sendCommand(86);
			JMarketView.currentInstance.dataHelper.transferMode=0;
			JMarketView.currentInstance.dataHelper.queryBankAccounts();//查找银行账户//
		}
		else
		{
			ActivityBridge.sendCommand(86);
			tradeClient.queryTransferLog();//转账流水//
		}
		return;
	}
	//////////////////////////////////////////////////////////////////
	
	//右边菜单//
	final void  initMenu() {
		
		// Builds a new inflater, view, popup window and grid on each call, binding them to the
		// shared menuAdapter; callers run it before every toggle.
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.layout_menu, null);
		menuWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_frame));
		
		menuWindow.setFocusable(true);
		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);//绑定适配器//
		menuGrid.setOnKeyListener(new TranTableMenuKeyListener(this));
		menuGrid.setOnItemClickListener(new TranTableItemClickListener(this));
		return;
		
	}	
	//////////////////////////////////////////////////////////////////////////
	
	public QueryTranTable()
	{
		// The adapter gets this activity as both table and context; it touches context and
		// resources only inside getView, which runs after onCreate.
		menuAdapter=new MenuGridAdapter(this,this);
		
	}
	
//设置标题////////////////////////////////////////////////////////////////////////////
	private void updateTitle()
	{
		// Builds "title [first-last]" from marketData.tableRows rather than rowCount, a null
		// tableRows counting as 0. In mode 0, 5 rows give "转账流水 [1-5]" and none gives "[0-0]"; in
		// any other mode none gives "[1-1]".
		StringBuffer sBuffer =new StringBuffer();
		sBuffer.append(title);
		sBuffer.append(" ");
		int rowsNum =0;
		if (marketData.tableRows !=null)
		{
			rowsNum =marketData.tableRows.length;
		}
		 sBuffer.append("[");
		if (viewMode ==0)
		{
			if (rowsNum ==0)
			{
				sBuffer.append(0);
				sBuffer.append("-");
			}
			else
			{
				sBuffer.append(1);
				sBuffer.append("-");
			}
			sBuffer.append(rowsNum);
		}
		else
		{
			if (rowsNum ==0)
			{
				rowsNum++;
			}
        	sBuffer.append(1);
        	sBuffer.append("-");
        	sBuffer.append(rowsNum);
        }
		sBuffer.append("]");
		setTitle(sBuffer.toString());
		
		return;
	}
	
//包装数据//    
		private List buildRows()
	    {
	        // One map per row, keys content01 to content09 for columns 0 to 8, so tableData needs
	        // rowCount rows of at least nine strings.
	        List localArrayList = new ArrayList();
	        for (int i = 0; i < rowCount; i++)
	        {
	            Map localHashMap = new HashMap();
	                localHashMap.put("content01", tableData[i][0]);
	                localHashMap.put("content02", tableData[i][1]);
	                localHashMap.put("content03", tableData[i][2]);
	                localHashMap.put("content04", tableData[i][3]);
	                localHashMap.put("content05", tableData[i][4]);
	                // An empty sixth column is shown as "--"; a null one would throw on equals.
	                if(tableData[i][5].equals("")){
	                	localHashMap.put("content06", "--");
	                }else{
	                	localHashMap.put("content06", tableData[i][5]);
	                }
	                localHashMap.put("content07", tableData[i][6]);
	                localHashMap.put("content08", tableData[i][7]);
	                localHashMap.put("content09", tableData[i][8]);
	            
	            localArrayList.add(localHashMap);
	        }
	        return localArrayList;
	    }
  
    protected final void onMenuItemSelected(int index) {
    	switch(index){
		case 0://风险提示//
			// Uses the static instance as the dialog context, so it must already be set, as
			// onCreate does.
			AlertDialog alertdialog = new AlertDialog.Builder(QueryTranTable.instance)
			.setTitle("风险提示")
			.setMessage(TradeConfig.riskDisclosure())
			.create();
			alertdialog.setButton2("确定", new TranTableEmptyDialogListener(this));
			alertdialog.show();
	
			break;
		case 1://交易设置//
			// For cases 1, 2, 4 and 5 the second argument reaches the target screen as the
			// iCurType extra, and this activity finishes.
			startActivityWithType(JTradeSetUp.class, 8);
			break;
		
		case 2://银期转账//
			startActivityWithType(JTradeTransferring.class, 6);
			break;
		
		case 3://转账流水//
			loadTransferLog();
			break;
		
		case 4://查成交//
			// The deals query is issued after finish has been called, which does not stop this
			// method, so the request still goes out.
			startActivityWithType(ListViewTable.class, 3);
			tradeClient.queryDeals(0);
			break;
		
		case 5://查资金//
			startActivityWithType(JTradeFunds.class, 5);
			tradeClient.queryBalance();
			break;
			
		case 6://退出交易登录//
			// Logout clears cached bank accounts and the result flag, resets the market session
			// view, drops the trade connection and clears both login flags before closing.
			JMarketView.currentInstance.dataHelper.bankAccounts=null;
			JMarketView.currentInstance.dataHelper.resultReady=false;
			MarketSession.instance.resetView();
			tradeClient.connection.disconnect();
			TradeConfig.loginSuccess=false;
			tradeClient.accountsLoaded=false;
			finish();
			break;
		default:
			break;
		}
    };
    
    
  // 收到消息，做出相应的处理//////////////////////////////////////////////////////////////////////
    @Override
    public final void onStep(int index) {
    	// Codes 34834 and 34835 are the ones setResultTitles and setRows pass to
    	// ActivityBridge.sendCommand; the others are not posted in this class.
    	switch (index) {
    	case 34834://表头//
    		titleReady=true;
    		setNameTexts(resultTitles);
    		break;
    	case 34835://表格数据//
    		listReady=true;
    		tranList =buildRows();
    		TranTableRowAdapter tra = new TranTableRowAdapter(this,this);
    		tranListView.setAdapter(tra);
			updateTitle();
    	    BusyIndicator.hideProgress();
			break;
	       case 34848:
	    	TradeDialogs.showOfflineDialog(this);
		   break;
		// Both codes tear down the login as menu case 6 does, but without resetting MarketSession,
		// then open JTradeLogin with an empty title, errorMessage as context and iType -100.
		case 34837:
		case 34849:
			JMarketView.currentInstance.dataHelper.bankAccounts=null;
			JMarketView.currentInstance.dataHelper.resultReady=false;
			tradeClient.connection.disconnect();
			TradeConfig.loginSuccess=false;
			tradeClient.accountsLoaded=false;
    	
			SuspendService.instance.notifyActivity(JTradeLogin.class);
		
			String loginmessage =errorMessage;
	        BusyIndicator.hideProgress();
			Intent loginIntent = new Intent();
			Bundle localBundle = new Bundle();
			localBundle.putString("title", "");
			localBundle.putString("context", loginmessage);
			localBundle.putInt("iType", -100);
			loginIntent.putExtras(localBundle);
			loginIntent.setClass(this, JTradeLogin.class);
			startActivity(loginIntent);
			finish();
			instance=null;
    	
			break;
		default:
			break;
		}
		return;
	}

    
	/**
	 * Hides the busy indicator, passes iType as the iCurType extra, starts the target and finishes
	 * this activity, clearing instance so the closed screen is not reached through it.
	 */
	public final void startActivityWithType(Class c, int iType)
	  {  	
		BusyIndicator.hideProgress();
		Intent intent = new Intent();	
		intent.setClass(this, c);		
		Bundle bundle=new Bundle();
		
		bundle.putInt("iCurType", iType);//act 的类型//
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
		instance=null;
		return;
	  }	
     
  // 设置标题////////////////////////////////////////////////////////////////////////////
	public final void setResultTitles(String[] titles)
	  {
	    // Non-null titles are stored and signalled with code 34834; null clears the window title
	    // text instead and keeps the earlier headers.
	    if (titles !=null)
	    {
	    	resultTitles=titles;
	    	ActivityBridge.sendCommand(34834);
	    }
	    else
	    {
	      title =null;
	    }
	    return;
	  }
  
  // 获得数据///////////////////////////////////////////////////////////////////////////////
	public final void setRows(String[][] tableRows, int rowNum)
	  {
	    // Rows are stored and signalled with 34835 only when non-null; null resets rowCount and
	    // tableData without a signal, so the list keeps its last adapter.
	    if (tableRows !=null)
	    {
	    	rowCount = rowNum;
	    	tableData =tableRows;
	    	ActivityBridge.sendCommand(34835);
	    	 
	    }
	    else
	    {
	      rowCount =0;
	      tableData = null;
	    }
	    return;
	  }
	
	////////////////////////////////////////////////////////////////////////////////////////
	  @Override
	public void onCreate(final Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
	        getResources().getConfiguration();
            setContentView(R.layout.layout_tradetran);
	        initScreenMetrics();
	        
	        // Must be set before initViews and loadTransferLog, because replies can come back
	        // through instance.
	        QueryTranTable.instance =this;
	        setTitle(title);
	        
	        initViews();//初始化分布//
	        loadTransferLog();//功能调入//
	        // Reports this class to SuspendService; onRestart does the same on return.
	        SuspendService.instance.notifyActivity(QueryTranTable.class);
		  return;
	  }
	  //重载菜单创建////////////////////////////////////////////////////////////////
	    @Override
	public boolean onCreateOptionsMenu(final Menu menu) {
	  	
	    	initMenu();
			menuAdapter.notifyDataSetChanged();
	  	
		    // A placeholder item makes the options menu non-empty so it opens, and onMenuOpened
		    // replaces it with the popup grid.
		    menu.add("menu");
		  return super.onCreateOptionsMenu(menu);
		}
		
	  //添加菜单选项时触发函数////////////////////////////////////////////////////////////////////////////////////
	    @Override
	public boolean onMenuOpened(final int featureID, final Menu menu) {
	    	// Rebuilds the popup, then toggles it over the horizontal button bar; returning false
	    	// keeps the system options menu from appearing.
	    	initMenu();
			menuAdapter.notifyDataSetChanged();
	    	if (menuWindow != null) {
	    			if (menuWindow.isShowing()) {
	    				menuWindow.dismiss();
	    			} else {
	    				View bar =findViewById(R.id.HorizontalScrollView01);
	    				menuWindow.showAtLocation(bar, 
	    						Gravity.BOTTOM | Gravity.LEFT, 0, Constants.bottomButtonHeight);
	  	            }
	    		}
	    	return false;
	    }
	    
	  //按下键盘事件函数///////////////////////////////////////////////////////////////////////
	    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	    	boolean handled =false;
	        // Back leaves for the order screen rather than the previous activity; other keys get
	        // the default handling.
	        if (KeyEvent.KEYCODE_BACK == keyCode) //返回键 
	      {
	          finish(); 
	          startActivityAndFinish(JTradeOrder.class);      
	          handled =true;
	        }
	        else
	        {
	          handled =super.onKeyDown(keyCode, event);
	        }
	        return handled;
	    }
		

	  @Override
	protected void onRestart()
	  {
		super.onRestart();
		SuspendService.instance.notifyActivity(QueryTranTable.class);
		return;
	  }

	    @Override
	public void onConfigurationChanged(final Configuration configuration)
	    {
	            super.onConfigurationChanged(configuration);
	            getResources().getConfiguration();
	            setContentView(R.layout.layout_tradetran);
	            initScreenMetrics();
	            initViews();
                // The log is requested again only when bank accounts are cached; otherwise only
                // the stored data below is redrawn.
                if (JMarketView.currentInstance.dataHelper.bankAccounts != null)
            	 {
            	  	ActivityBridge.sendCommand(86);
            		tradeClient.queryTransferLog();//转账流水//
            	 }
            	 // Stored rows and headers are put back from tableData and resultTitles, because
            	 // setContentView and initViews created empty views.
            	 if (listReady)
            	 {
            		tranList =buildRows();
            		TranTableRowAdapter tra = new TranTableRowAdapter(this,this);
            		tranListView.setAdapter(tra);
        			updateTitle();
        			
            	 }
            	 if (titleReady)
            	 {
            		 setNameTexts(resultTitles);
            	 }
                    
                    
	    }
	   
	    
	}
