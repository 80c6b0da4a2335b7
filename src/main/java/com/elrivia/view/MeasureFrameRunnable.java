package com.elrivia.view;

/**
 * Runnable wrapper that measures the window frame of the main activity once it is laid out.
 */
final class MeasureFrameRunnable implements Runnable
{
	private JMain main;
	
	MeasureFrameRunnable(JMain activity)
	{
		this.main = activity;
	}
	
	@Override
	public final void run()
	{
		JMain.measureWindowFrame(main);
	}
}
