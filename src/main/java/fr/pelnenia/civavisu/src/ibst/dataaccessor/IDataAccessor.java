/*
 * Read view of one visited shot and channel: its indices, mechanical positions, sum and channel
 * signals, and ray path. The signal getters can be interrupted.
 */
package fr.pelnenia.civavisu.src.ibst.dataaccessor;

import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civavisu.core.util.RayPath3D;

/**
 * Données d'un tir (et d'une voie) d'un domaine parcouru.
 */
public interface IDataAccessor {

    ISignal getMutableSumSignal() throws InterruptedException;

    ISignal getMutableChannelSignal() throws InterruptedException;

    RayPath3D getRayPath3D() throws InterruptedException;

    int getNumIncMec();

    int getNumBalMec();

    int getNumBalElec();

    int getNumTir();

    int getNumChannel();

    double getPosIncMec();

    double getPosBalMec();
}
