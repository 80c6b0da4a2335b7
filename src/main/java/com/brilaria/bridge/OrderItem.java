package com.brilaria.bridge;

/**
 * The contract on the order screen. The first fields are copied from the quote side by
 * TradeClient.selectOrder; the second set is what the order screen shows (the quote side fills its
 * change, bid/ask sizes and open interest).
 */
public final class OrderItem {
	public String name = "";
	public String code = "";
	public String market = "";
	public String exchangeIndex = "";
	public String unit = "";
	public String price = "";
	public String amount = "";
	public String openPrice = "";
	public String highPrice = "";
	public String lowPrice = "";
	public String closePrice = "";
	public String volume = "";
	public String bidPrice = "";
	public String askPrice = "";

	public String currentPrice = "";
	public String sellPrice = "";
	public String buyPrice = "";
	public String changeAmount = "";
	public String holdPrice = "";
	public String changePercent = "";
	public String holdCost = "";
	public String prevPrice = "";
	public String sellPriceValue = "";
	public String buyPriceValue = "";
	public String accountName = "";
	public String stockCode = "";

	public OrderItem() {
	}
}
