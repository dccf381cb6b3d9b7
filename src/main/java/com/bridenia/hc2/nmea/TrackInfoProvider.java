/*
 * Publishes reported tracks and their positions to an ExternalTrackService and keeps one stale
 * timer per track id. updateOrAddTrack writes the track and its position, then replaces any
 * earlier timer for that id. When a timer fires, its task removes its own entry through
 * removeStalingTrack and cancels itself. The map is changed only while trackLock is held.
 */
package com.bridenia.hc2.nmea;

import com.systematic.sitaware.framework.mission.MissionId;
import com.systematic.sitaware.framework.time.SystemTimeProvider;
import com.systematic.sitaware.tactical.comms.service.v2.fft.api.ExternalTrackService;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalId;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalTrack;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.ExternalTrackPosition;
import com.systematic.sitaware.tactical.comms.service.v2.fft.model.Track;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackInfoProvider {

	private static final Logger logger = LoggerFactory.getLogger(TrackInfoProvider.class);

	private volatile Object trackLock = new Object();

	private ConcurrentHashMap<UUID, ProvidedTrackStaleTimer> stalingTracks;
	
	long token = SystemTimeProvider.getSystemTime();
	
	public TrackInfoProvider() {
		this.stalingTracks = new ConcurrentHashMap<UUID, ProvidedTrackStaleTimer>();
	}
	
	/**
	 * Method to provide new or updated track information and to prevent expiration of track
	 * @param callSign A value used to identify the track
	 * @param lat latitude of the track
	 * @param lon longitude of the track
	 * @param time time of the position
	 * @param ttl milliseconds until the track goes stale
	 * @param externalTrackService service the track is written to
	 * @param primaryMissionId mission the position is shared in
	 */
	public void updateOrAddTrack(String callSign, double lat, double lon, long time, long ttl, ExternalTrackService externalTrackService, MissionId primaryMissionId) {
		try {
			synchronized (trackLock) {
				
				// The call sign is both the id string and, through its default-charset bytes, the
				// id payload, so every update for one call sign builds its id from the same
				// values.
				ExternalId externalId = new ExternalId(callSign, callSign.getBytes());
				
				ExternalTrack externalTrack = new ExternalTrack(externalId, callSign, time);
				Set<MissionId> positionMissions = new HashSet<MissionId>();
				positionMissions.add(primaryMissionId);
				externalTrack.setPositionMissions(positionMissions);
				
				ExternalTrackPosition externalTrackPosition = new ExternalTrackPosition(externalId, time, lat, lon);
					
				// The map key is the track id returned by the service, not the call sign.
				Track track = externalTrackService.setExternalTrack(externalTrack);
				externalTrackService.setPosition(externalTrackPosition);
				
				// The earlier timer is cancelled before the new one is stored, so only the latest
				// ttl counts. For example, updates at 0 and 4000 ms with ttl 5000 keep the entry
				// until 9000 ms.
				ProvidedTrackStaleTimer timer = stalingTracks.get(track.getTrackId());
				
				if (timer != null) {
					timer.cancel();
				}
				stalingTracks.put(track.getTrackId(), new ProvidedTrackStaleTimer(track, ttl));
				
				logger.info(String.format("Add to tracks list: %s", track.getTrackId()));
				logger.info(String.format("Updating/Adding track: Callsign: %s, Lat: %s, Lon: %s, Time: %s, TTL: %s", callSign, lat, lon, time, ttl));
			}
		} catch (Exception ex) {
			// Failures, such as a null callSign, are logged here instead of reaching the caller.
			logger.warn("Error in updaterOrAddTrack");
			logger.warn(ex.getMessage() + ex.getStackTrace().toString());
		}
	}
	
	public void removeStalingTrack(ProvidedTrackStaleTimer stalingTrack) {
		try {
			synchronized(trackLock) {
				UUID trackID = stalingTrack.track().getTrackId();
				// This is an identity check, so a timer that fires after being replaced leaves its
				// successor's entry in place.
				if (stalingTracks.get(trackID) == stalingTrack) {
					stalingTracks.remove(trackID);
				}
			}
		} catch (Exception ex) {
			logger.warn("Error in removeStalingTrack");
			logger.warn(ex.getMessage() + ex.getStackTrace().toString());
		}
	}
	
	public class ProvidedTrackStaleTimer extends Timer {

		private Track track = null;
		private ProvidedTrackTimerTask task = null;
		private Object taskLock = new Object();

		public ProvidedTrackStaleTimer(Track track, long ttl) {
			try {
				this.track = track;
				// With a null track nothing is scheduled, so this timer never fires or removes
				// itself.
				if (this.track != null) {
					this.task = new ProvidedTrackTimerTask();
					this.schedule(task, ttl);
				}
			} catch(Exception ex) {
				logger.warn("Error in ProvidedTrackStaleTimer constructor");
				logger.warn(ex.getMessage() + ex.getStackTrace().toString());
			}
		}

		/**
		 * This returns null once the task has run.
		 */
		public Track track() {
				synchronized(taskLock) {
					return this.track;
				}
		}
		public Object taskLock() {
			return this.taskLock;
		}

		@Override
		public void cancel() {
			try {
				synchronized(taskLock) {
					if (this.task != null) {
						this.task.cancel();
						this.task = null;
					}
					// A cancelled java.util.Timer cannot schedule again, which is why
					// updateOrAddTrack always builds a new timer.
					super.cancel();
				}
			} catch (Exception ex) {
				logger.warn("Error in StaleTime cancel()");
				logger.warn(ex.getMessage() + ex.getStackTrace().toString());
			}
		}		
		class ProvidedTrackTimerTask extends TimerTask {

			@Override
			public void run() {
				try {
					// trackLock is taken before taskLock, in the same order as updateOrAddTrack
					// takes them when it cancels this timer, so the two cannot deadlock.
					synchronized(trackLock) {
						synchronized(taskLock) {
							// This must run before track is nulled, because removeStalingTrack
							// reads the id from track(). Taking trackLock again inside it works
							// because Java monitors are reentrant.
							removeStalingTrack(ProvidedTrackStaleTimer.this);
							ProvidedTrackStaleTimer.this.track = null;
							ProvidedTrackStaleTimer.this.cancel();
							ProvidedTrackStaleTimer.this.task = null;
						}
					}
				} catch (Exception ex) {
					logger.warn("Error in TimerTask run()");
					logger.warn(ex.getMessage() + ex.getStackTrace().toString());
				}
			}
		}
	}

}
