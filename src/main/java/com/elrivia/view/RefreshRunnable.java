package com.elrivia.view;

/**
 * Runnable wrapper that measures the window frame of the main activity once it is laid out.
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
		JMain.measureWindowFrame(main);
	}
}
