// Stand-in for the instrument HAL's ultrasonic multiplexer list: MUX_AUTO is resolved by the HAL.
package fr.m2m.hal.platform;

public enum EnumMuxUS {
	MUX_AUTO, MUX_16_64
}
