/*
 * Stand-in host service: a mission manager with one primary mission.
 */
package standin.host;

import com.systematic.sitaware.framework.mission.MissionId;
import com.systematic.sitaware.tactical.comms.service.mission.MissionManager;
import com.systematic.sitaware.tactical.comms.service.mission.MissionState;

public class InMemoryMissionManager implements MissionManager {
	private final MissionState primaryMission = new MissionState(new MissionId());

	@Override
	public MissionState getPrimaryMissionState() {
		return primaryMission;
	}
}
