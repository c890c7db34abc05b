/*
 * Holds the server's maintenance flag, which is read and written under the object's lock. It
 * answers whether a bot name is allowed by asking the configured RobotAvailabilityService.
 */
package com.ralretia.game.server;

public class ActiveConfiguration
{
    private boolean						fMaintenanceMode;
    private RobotAvailabilityService    robotAvailabilityService;

    public synchronized boolean isMaintenanceMode()
    {
        return fMaintenanceMode;
    }

    public synchronized void setMaintenanceMode(boolean mode)
    {
        fMaintenanceMode = mode;
    }

    /**
     * The availability service must be set first; while it is null, this call throws
     * NullPointerException.
     */
    public boolean isBotAllowed(String botName)
    {
        return robotAvailabilityService.isAvailable(botName);
    }

	public RobotAvailabilityService getRobotAvailabilityService() {
		return robotAvailabilityService;
	}

	public void setRobotAvailabilityService(RobotAvailabilityService robotAvailabilityService) {
		this.robotAvailabilityService = robotAvailabilityService;
	}
}
