// Stand-in for the instrument HAL's platform list: AUTO is resolved by the HAL, names ending "_EMU" are emulated (PC_NO_EMU: a PC with no emulator).
package fr.m2m.hal.platform;

public enum EnumPlatform {
	AUTO, PC_NO_EMU, PANTHER, PANTHER_EMU;

	public boolean isEmu() {
		return this != PC_NO_EMU && name().endsWith("_EMU");
	}
}
