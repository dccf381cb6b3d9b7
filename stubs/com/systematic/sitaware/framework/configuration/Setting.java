/*
 * Stand-in for the host framework's setting definition: a typed key with its default value and
 * description, built the way this bundle builds its settings.
 */
package com.systematic.sitaware.framework.configuration;

public class Setting<T> {
	private final SettingType type;
	private final String key;
	private final T defaultValue;
	private final String description;

	private Setting(SettingType type, String key, T defaultValue, String description) {
		this.type = type;
		this.key = key;
		this.defaultValue = defaultValue;
		this.description = description;
	}

	@Override
	public String toString() {
		return String.format("%s setting %s (default %s): %s", type, key, defaultValue, description);
	}

	public static class DoubleSettingBuilder {
		private final SettingType type;
		private final String key;
		private Double defaultValue;
		private String description;

		public DoubleSettingBuilder(SettingType type, String key) {
			this.type = type;
			this.key = key;
		}

		public DoubleSettingBuilder defaultValue(Double value) {
			this.defaultValue = value;
			return this;
		}

		public DoubleSettingBuilder description(String text) {
			this.description = text;
			return this;
		}

		public Setting<Double> build() {
			return new Setting<Double>(type, key, defaultValue, description);
		}
	}
}
