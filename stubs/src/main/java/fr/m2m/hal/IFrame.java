// Stand-in for the instrument HAL: one frame of acquired data read from the firmware.
package fr.m2m.hal;

public interface IFrame {
}
