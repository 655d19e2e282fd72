// Stand-in for the instrument HAL: the native acquisition engine.
package fr.m2m.hal;

public interface IAcquisitionEngine {
	/** Crashes the process the way a fault in the native engine does. */
	void generateNativeCrash();
}
