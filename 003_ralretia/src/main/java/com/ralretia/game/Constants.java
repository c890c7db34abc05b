package com.ralretia.game;

/**
 * Game constants
 */
public class Constants {

	/**
	 * Resume delay, as a string
	 */
    public static final String RESUME_DELAY = "15";

    /**
	 * Game ended normally
     */
    public static final int END_NORMAL = 0;

    /**
	 * Player disconnected
     */
    public static final int DISCONNECT = 1;

	/**
	 * Private constructor: this class only holds constants and cannot be instantiated from
	 * outside.
	 */
	private Constants()
	{
	}
}
