package com.elrivia.view.market;

import com.elrivia.view.ActivityInterface;

/**
 * The screen QuoteKickClickListener belongs to; nothing starts it.
 */
public class JQuoteKick extends ActivityInterface {
}
