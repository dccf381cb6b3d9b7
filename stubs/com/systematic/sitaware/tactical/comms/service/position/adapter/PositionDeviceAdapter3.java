/*
 * Stand-in for the host's position device adapter service: the methods that
 * PlatformPositionAdapter implements and the host queries.
 */
package com.systematic.sitaware.tactical.comms.service.position.adapter;

import com.systematic.sitaware.tactical.comms.service.systemstatus.SystemStatusItem;

import java.util.List;
import java.util.Locale;

public interface PositionDeviceAdapter3 {
	DeviceStatus getDeviceStatus();

	DevicePosition getPosition();

	boolean canProvideSpeed();

	Float getSpeed();

	boolean canProvideHeading();

	Float getHeading();

	boolean canProvideDOP();

	Float getDOP();

	boolean canProvideNumberOfSatellites();

	Integer getNumberOfSatellites();

	Long getTimeOfLastFix();

	Long getTimeout();

	boolean canProvideCryptoKey();

	boolean isCryptoKeyLoaded();

	boolean isSpoofed();

	void dismissSpoofing();

	List<SystemStatusItem> getStatusPageExtension();

	List<SystemStatusItem> getStatusPageExtension(Locale locale);
}
