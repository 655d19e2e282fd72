/*
 * Signal whose amplitudes are read as doubles by sample number.
 */
package fr.pelnenia.civa.util.data.signals;

public interface IDoubleSignal extends ISignal {

    double getDoubleAmplitude(int echNum);
}
