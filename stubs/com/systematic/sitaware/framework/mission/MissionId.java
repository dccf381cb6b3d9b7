/*
 * Stand-in for the host framework's mission id: an opaque id, equal only to itself.
 */
package com.systematic.sitaware.framework.mission;

public class MissionId {
}
