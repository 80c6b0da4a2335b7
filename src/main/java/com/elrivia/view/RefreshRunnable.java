package com.elrivia.view;

/**
 * Runnable wrapper that calls refreshTime on the main activity.
 */
final class RefreshRunnable implements Runnable
{
	private JMain main;
	
	RefreshRunnable(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void run()
	{
		main.refreshTime();
	}
}
