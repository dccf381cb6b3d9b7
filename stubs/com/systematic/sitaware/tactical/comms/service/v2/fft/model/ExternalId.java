/*
 * Stand-in for the host's external track id. Two ids with the same id string are equal, so one
 * call sign keeps one track.
 */
package com.systematic.sitaware.tactical.comms.service.v2.fft.model;

public class ExternalId {
	private final String id;

	public ExternalId(String id, byte[] data) {
		this.id = id;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ExternalId && id.equals(((ExternalId) other).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
