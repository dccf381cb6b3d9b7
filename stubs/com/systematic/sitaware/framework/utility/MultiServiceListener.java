/*
 * Stand-in for the host framework's multi-service listener: it waits for every service named
 * through register(BundleContext, Class), then calls register(BundleContext) once.
 */
package com.systematic.sitaware.framework.utility;

import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;

public abstract class MultiServiceListener {
	private final List<Class<?>> awaited = new ArrayList<Class<?>>();
	private BundleContext context;
	private boolean registered = false;

	private final ServiceListener listener = new ServiceListener() {
		@Override
		public void serviceChanged(ServiceEvent event) {
			if (event.getType() == ServiceEvent.REGISTERED) {
				registerWhenAllPresent();
			}
		}
	};

	/**
	 * Called once, when every service named so far is in the context
	 */
	protected abstract void register(BundleContext context);

	/**
	 * Names a service to wait for
	 */
	public void register(BundleContext context, Class<?> serviceClass) {
		synchronized (awaited) {
			if (this.context == null) {
				this.context = context;
				context.addServiceListener(listener);
			}
			awaited.add(serviceClass);
		}
		registerWhenAllPresent();
	}

	private void registerWhenAllPresent() {
		synchronized (awaited) {
			if (registered) {
				return;
			}
			for (Class<?> serviceClass : awaited) {
				if (context.getServiceReference(serviceClass) == null) {
					return;
				}
			}
			registered = true;
			context.removeServiceListener(listener);
		}
		register(context);
	}
}
