/*
 * Binder returned by SuspendService.onBind; it holds the service and exposes no accessor.
 */
package com.elrivia.view.Service;

import android.os.Binder;

public final class ServiceBinder extends Binder
{
	private SuspendService service;
	public ServiceBinder(SuspendService service)
	{
		super();
		this.service = service;
	}
}
