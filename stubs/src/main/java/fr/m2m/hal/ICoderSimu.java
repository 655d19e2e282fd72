// Stand-in for the instrument HAL: the encoder simulator of the emulated platforms.
package fr.m2m.hal;

public interface ICoderSimu {
}
