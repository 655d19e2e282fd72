/*
 * Gathers the hardware state shown to the user as observable nodes: screen, date and time,
 * batteries and temperature. Batteries and temperature start at 0 and are plain integers with no
 * range check.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IntegerPropertyNode;

/**
 * Etat du matériel : écran, date et heure, batteries (%), température (°C).
 */
public class HardwareInfoNode {
	private final ScreenInfoNode screenInfoNode = new ScreenInfoNode();
	private final DateTimeInfoNode dateTimeInfoNode = new DateTimeInfoNode();
	private final IntegerPropertyNode batteriesInfoNode = new IntegerPropertyNode(0);
	private final IntegerPropertyNode temperatureInfoNode = new IntegerPropertyNode(0);

	public ScreenInfoNode getScreenInfoNode() {
		return screenInfoNode;
	}

	public DateTimeInfoNode getDateTimeInfoNode() {
		return dateTimeInfoNode;
	}

	public IntegerPropertyNode getBatteriesInfoNode() {
		return batteriesInfoNode;
	}

	public IntegerPropertyNode getTemperatureInfoNode() {
		return temperatureInfoNode;
	}
}
