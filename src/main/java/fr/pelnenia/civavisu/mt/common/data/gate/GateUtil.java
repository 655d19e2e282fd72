package fr.pelnenia.civavisu.mt.common.data.gate;

import fr.pelnenia.paramgates.paramgatesmodels.ParamGates;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Outils de positionnement des portes.
 */
public final class GateUtil {

	private GateUtil() {
	}

	/** Donnees d'entree des portes d'un tir : le temps de l'evenement de synchro. */
	public static final class DataIn {
		private final double syncTime;

		public DataIn(double syncTime) {
			this.syncTime = syncTime;
		}

		public double getSyncTime() {
			return syncTime;
		}
	}

	/** Intervalle de temps d'une porte : son debut est decale du temps de synchro si elle est synchronisee. */
	public static Interval getGateInterval(ParamGates.Gate gate, DataIn in) {
		final double start = gate.getStart() + (gate.isSynchronised() && in != null ? in.getSyncTime() : 0.0);
		return new Interval(start, start + gate.getWidth());
	}
}
