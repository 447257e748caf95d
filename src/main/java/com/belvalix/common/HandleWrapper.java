/*
 * Queues Runnables through an Android Handler bound to the constructing thread's Looper.
 */
package com.belvalix.common;

import android.os.Handler;

public class HandleWrapper
{
	private Handler m_handler;
	
	public HandleWrapper()
	{
		m_handler = new Handler();
	}
	
	public final boolean post(Runnable r)
	{
		return m_handler.post(r);
	}
}
