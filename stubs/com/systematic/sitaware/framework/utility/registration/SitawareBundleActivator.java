/*
 * Stand-in for the host framework's bundle activator base: start keeps the context and runs
 * onStart once every required service is in the context.
 */
package com.systematic.sitaware.framework.utility.registration;

import java.util.Collection;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;

public abstract class SitawareBundleActivator implements BundleActivator {
	private BundleContext context;

	protected abstract void onStart() throws Exception;

	protected abstract Collection<Class<?>> getRequiredServices();

	@Override
	public void start(BundleContext context) throws Exception {
		this.context = context;
		for (Class<?> serviceClass : getRequiredServices()) {
			if (context.getServiceReference(serviceClass) == null) {
				throw new BundleException("Required service missing: " + serviceClass.getName());
			}
		}
		onStart();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	}

	protected BundleContext getContext() {
		return context;
	}

	protected <T> T getService(Class<T> serviceClass) {
		ServiceReference<T> reference = context.getServiceReference(serviceClass);
		return reference == null ? null : context.getService(reference);
	}
}
