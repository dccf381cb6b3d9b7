/*
 * Stand-in host service: a configuration service that keeps the values written, in memory.
 */
package standin.host;

import com.systematic.sitaware.framework.configuration.ConfigurationService;
import com.systematic.sitaware.framework.configuration.Setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryConfigurationService implements ConfigurationService {
	private final Map<Setting<?>, Object> values = new ConcurrentHashMap<Setting<?>, Object>();

	@Override
	public <T> void writeSetting(Setting<T> setting, T value) {
		values.put(setting, value);
	}

	/** @return the value last written for the setting, or null */
	@SuppressWarnings("unchecked")
	public <T> T readSetting(Setting<T> setting) {
		return (T) values.get(setting);
	}
}
