/*
 * Immutable snapshot of the user's preferences: a time offset in hours and minutes, the path of
 * the last opened file and the distance display unit, each stored as given.
 */
package fr.pelnenia.impact.uimodel;

/**
 * Préférences de l'utilisateur, telles qu'elles sont enregistrées.
 */
public class Preferences {
	private final int timeHrOffset;
	private final int timeMnOffset;
	private final String lastOpenedFile;
	/**
	 * MM or INCH; the constructor does not check it, so it may be null.
	 */
	private final EnumUnit distanceUnit;

	public Preferences(final int pTimeHrOffset, final int pTimeMnOffset, final String pLastOpenedFile, final EnumUnit pDistanceUnit) {
		timeHrOffset = pTimeHrOffset;
		timeMnOffset = pTimeMnOffset;
		lastOpenedFile = pLastOpenedFile;
		distanceUnit = pDistanceUnit;
	}

	public int getTimeHrOffset() {
		return timeHrOffset;
	}

	public int getTimeMnOffset() {
		return timeMnOffset;
	}

	public String getLastOpenedFile() {
		return lastOpenedFile;
	}

	public EnumUnit getDistanceUnit() {
		return distanceUnit;
	}
}
