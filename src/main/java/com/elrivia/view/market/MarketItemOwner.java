package com.elrivia.view.market;

/**
 * Owner type of MarketItemHolder (a list row with a check box and buy / sell buttons). No
 * screen builds such rows, so nothing more than the type is used.
 */
final class MarketItemOwner
{
}
