/*
 * Stand-in for the host framework's configuration service: only the call this bundle makes.
 */
package com.systematic.sitaware.framework.configuration;

public interface ConfigurationService {
	<T> void writeSetting(Setting<T> setting, T value);
}
