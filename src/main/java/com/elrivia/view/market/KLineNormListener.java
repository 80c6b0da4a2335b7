/*
 * Empty interface; it declares no methods, so implementers owe nothing.
 */
package com.elrivia.view.market;

interface KLineNormListener {
}
