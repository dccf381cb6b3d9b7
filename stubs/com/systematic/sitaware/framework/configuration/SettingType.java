/*
 * Stand-in for the host framework's setting type: only the value this bundle uses.
 */
package com.systematic.sitaware.framework.configuration;

public enum SettingType {
	SYSTEM
}
