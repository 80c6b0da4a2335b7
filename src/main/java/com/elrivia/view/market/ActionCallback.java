/*
 * Single-method callback: implementers put the action to run in onAction.
 */
package com.elrivia.view.market;

interface ActionCallback
{
  public abstract void onAction();
}
