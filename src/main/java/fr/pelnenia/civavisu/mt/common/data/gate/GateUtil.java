package fr.pelnenia.civavisu.mt.common.data.gate;

import fr.pelnenia.paramgates.paramgatesmodels.ParamGates;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Outils de positionnement des portes.
 */
public final class GateUtil {

	private GateUtil() {
	}

	/** Donnees d'entree des portes d'un tir : son signal et l'evenement de synchro (temps, amplitude). */
	public static final class DataIn {
		private final Signal signal;
		private final double syncTime;
		private final double syncAmplitude;
		private final String id;

		public DataIn(Signal signal, double syncTime, double syncAmplitude, String id) {
			this.signal = signal;
			this.syncTime = syncTime;
			this.syncAmplitude = syncAmplitude;
			this.id = id;
		}

		public Signal getSignal() {
			return signal;
		}

		public double getSyncTime() {
			return syncTime;
		}

		public double getSyncAmplitude() {
			return syncAmplitude;
		}

		public String getId() {
			return id;
		}
	}

	/** Intervalle de temps d'une porte : son debut est decale du temps de synchro si elle est synchronisee. */
	public static Interval getGateInterval(ParamGates.Gate gate, DataIn in) {
		final double start = gate.getStart() + (gate.isSynchronised() && in != null ? in.getSyncTime() : 0.0);
		return new Interval(start, start + gate.getWidth());
	}
}
