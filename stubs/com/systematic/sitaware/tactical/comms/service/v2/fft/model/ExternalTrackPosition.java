/*
 * Stand-in for the host's external track position.
 */
package com.systematic.sitaware.tactical.comms.service.v2.fft.model;

public class ExternalTrackPosition {
	private final ExternalId externalId;
	private final double latitude;
	private final double longitude;

	public ExternalTrackPosition(ExternalId externalId, long time, double latitude, double longitude) {
		this.externalId = externalId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public ExternalId getExternalId() {
		return externalId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
