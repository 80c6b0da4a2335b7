/*
 * Pairs a MarketSession, held as socket, and a string buffer with the JViewQuote whose title it
 * refreshes on request.
 */
package com.elrivia.view.market;

import com.app.state.MarketSession;

public final class QuoteSession
{
  private JViewQuote quote = null;
  MarketSession socket = null;
  StringBuffer buffer = new StringBuffer();

  public QuoteSession(MarketSession paramMarketSession, JViewQuote paramJViewQuote)
  {
    this.quote = paramJViewQuote;
    this.socket = paramMarketSession;
    // refreshTitle runs inside the constructor, before the caller receives the session.
    paramJViewQuote.refreshTitle();
  }

  public final void refresh()
  {
    this.quote.refreshTitle();
  }
}
