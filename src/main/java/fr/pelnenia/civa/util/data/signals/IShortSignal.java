/*
 * Signal whose amplitudes are read as shorts by sample number.
 */
package fr.pelnenia.civa.util.data.signals;

public interface IShortSignal extends ISignal {

    short getShortAmplitude(int echNum);
}
