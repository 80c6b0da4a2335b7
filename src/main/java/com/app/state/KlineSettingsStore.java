/*
 * Holds three K-line values and three matching remove values, persisted as ints in the KLINE129
 * preferences file, and publishes them to the static ServiceHub.sizeTable and
 * ServiceHub.priceTable arrays. load only reads the file; save writes and republishes;
 * applyDefaults fills in starting values when all six are zero and otherwise republishes, choosing
 * priceTable by TradeConfig.debugMode. applyDefaults tests the fields as they stand, so it sees
 * stored values only if load ran first.
 */
package com.app.state;

import android.content.SharedPreferences;

import com.brilaria.util.TradeConfig;

/**
 * K线参数存储
 */
public final class KlineSettingsStore
{
	private String   prefsName    = "";
	public int                 kline1       = 0;
	public int                 kline2       = 0;
	public int                 kline3       = 0;
	public int                 removeKline1 = 0;
	public int                 removeKline2 = 0;
	public int                 removeKline3 = 0;
	private ServiceHub          owner        = null;
	
	//构造函数 对参数赋值初始值
	public KlineSettingsStore(ServiceHub owner)
	{
		this.owner = owner;
		this.prefsName = "KLINE129";
		kline1 = 0;
		kline2 = 0;
		kline3 = 0;
		removeKline1 = 0;
		removeKline2 = 0;
		removeKline3 = 0;
	}
	
	
	/**
	 * 成员方法 加载
	 */
	public final void load()
	{
		SharedPreferences prefs = owner.context
			.getSharedPreferences(prefsName, 0);
		
		// Missing keys read as 0, which applyDefaults treats as never set when all six are 0.
		this.kline1 = prefs.getInt("rmsKline1", 0);
		this.kline2 = prefs.getInt("rmsKline2", 0);
		this.kline3 = prefs.getInt("rmsKline3", 0);
		
		this.removeKline1 = prefs
			.getInt("rmsklinRemove1", 0);
		this.removeKline2 = prefs
			.getInt("rmsklinRemove2", 0);
		this.removeKline3 = prefs
			.getInt("rmsklinRemove3", 0);
	}
	
	
	/**
	 * 成员方法  保存K线参数
	 */
	public final void save()
	{
		SharedPreferences.Editor prefs = owner.context
			.getSharedPreferences(prefsName, 0).edit();
		
		// The fields are written as they are; nothing here applies defaults, so saving six zeros
		// makes the next applyDefaults treat the settings as unset.
		prefs.putInt("rmsKline1", this.kline1);
		prefs.putInt("rmsKline2", this.kline2);
		prefs.putInt("rmsKline3", this.kline3);
		
		prefs.putInt("rmsklinRemove1", this.removeKline1);
		prefs.putInt("rmsklinRemove2", this.removeKline2);
		prefs.putInt("rmsklinRemove3", this.removeKline3);
		
		prefs.commit();
		
		
		//sizeTable 更新为 文件中值
		ServiceHub.sizeTable = new int[] {this.kline1,
			this.kline2, this.kline3     };
		//priceTable 更新为 文件中removeKline值
		ServiceHub.priceTable = new int[]            {
			this.removeKline1, this.removeKline2,
			this.removeKline3
		 };
	}
	
	/**
	 * 应用设置
	 * */
	public final void applyDefaults()
	{
		// All six zero is the only case where the kline values are replaced; a single non-zero
		// field keeps the stored kline values.
		if(this.kline1 == 0
			&& this.kline2 == 0
			&& this.kline3 == 0
			&& this.removeKline1 == 0
			&& this.removeKline2 == 0
			&& this.removeKline3 == 0)
		{
			//KLINE129设置 为空 进行初始化
			if(TradeConfig.debugMode)
			{
				this.kline1 = TradeConfig.fibonacciSteps[0];
				this.kline2 = TradeConfig.fibonacciSteps[1];
				this.kline3 = TradeConfig.fibonacciSteps[2];
				
				this.removeKline1 = TradeConfig.fallbackSteps[0];
				this.removeKline2 = TradeConfig.fallbackSteps[1];
				this.removeKline3 = TradeConfig.fallbackSteps[2];
			}
			else
			{
				this.kline1 = 5;
				this.kline2 = 10;
				this.kline3 = 20;
				
				this.removeKline1 = 0;
				this.removeKline2 = 0;
				this.removeKline3 = 0;
			}
			
			ServiceHub.sizeTable =
				new int[]                {
					this.kline1, this.kline2,
					this.kline3
			 };
			
			ServiceHub.priceTable =
				new int[]                    {
					this.removeKline1,
					this.removeKline2,
					this.removeKline3
			 };
		}
		else
		{
			//已经初始化
			ServiceHub.sizeTable =
				new int[]                {
					this.kline1, this.kline2,
					this.kline3
			 };
			
			// Example in debug mode: remove values {0,0,7} or {4,0,0} are replaced by the fallback
			// steps, while {4,0,7} is kept.
			if(TradeConfig.debugMode)
			{
				// 检查removeKline
				if(((this.removeKline1 == 0) && (this.removeKline2 == 0))
					|| (this.removeKline3 == 0))
				{
					this.removeKline1 =
						TradeConfig.fallbackSteps[0];
					this.removeKline2 =
						TradeConfig.fallbackSteps[1];
					this.removeKline3 =
						TradeConfig.fallbackSteps[2];
					
					// priceTable points at the TradeConfig.fallbackSteps array itself, so writes
					// through either one affect both.
					ServiceHub.priceTable =
						TradeConfig.fallbackSteps;
				}
				else
				{
					ServiceHub.priceTable =
						new int[]                {
							this.removeKline1,
							this.removeKline2,
							this.removeKline3
					 };
				}
				
			}
			else
			{
				// Outside debug mode priceTable becomes three zeros whatever remove values were
				// stored; the fields themselves are not changed.
				ServiceHub.priceTable = new int[3];
			}
		}
	}
}
