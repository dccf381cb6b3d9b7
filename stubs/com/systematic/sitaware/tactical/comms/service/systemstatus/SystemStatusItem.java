/*
 * Stand-in for the host's system status page item; this bundle adds none.
 */
package com.systematic.sitaware.tactical.comms.service.systemstatus;

public interface SystemStatusItem {
}
