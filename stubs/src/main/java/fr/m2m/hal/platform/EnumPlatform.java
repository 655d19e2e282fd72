// Stand-in for the instrument HAL's platform list: AUTO is resolved by the HAL, names ending "_EMU" are emulated.
package fr.m2m.hal.platform;

public enum EnumPlatform {
	AUTO, PC_NO_EMU, PANTHER, PANTHER_EMU;

	public boolean isEmu() {
		return name().endsWith("_EMU");
	}
}
