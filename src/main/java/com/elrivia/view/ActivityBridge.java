/*
 * Static relay that forwards codes and messages to whichever ActivityInterface is stored in
 * activity.
 */
package com.elrivia.view;

public final class ActivityBridge
{
	/**
	 * Must be set before any send method runs, since each one calls through it directly.
	 */
	public static ActivityInterface activity = null;

	public static void sendCommand(int code)
	{
		activity.sendCode(code);
	}

	public static void sendMessage(String message)
	{
		activity.setStatusAndNotify(message);
	}

	public static void sendMessageWithCode(String message, int code)
	{
		activity.postMessage(message, code);
	}
}
