package fr.pelnenia.paramgates.paramgatesmodels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Modele des parametres de portes : chaque porte a un debut et une largeur en temps,
 * eventuellement relatif a l'evenement de synchro.
 */
public class ParamGates {

	/** Une porte. */
	public static class Gate {
		private final String name;
		private final double start;
		private final double width;
		private final boolean synchronised;

		/**
		 * @param synchronised vrai si le debut est relatif a l'evenement de synchro
		 */
		public Gate(String name, double start, double width, boolean synchronised) {
			this.name = name;
			this.start = start;
			this.width = width;
			this.synchronised = synchronised;
		}

		public String getName() { return name; }
		public double getStart() { return start; }
		public double getWidth() { return width; }
		public boolean isSynchronised() { return synchronised; }
	}

	private final List<Gate> gates = new ArrayList<Gate>();

	ParamGates() {
	}

	public List<Gate> getGates() {
		return Collections.unmodifiableList(gates);
	}

	public void addGate(Gate gate) {
		gates.add(gate);
	}

	/** Copie les portes d'un autre modele. */
	public void setEqualTo(ParamGates other) {
		gates.clear();
		gates.addAll(other.gates);
	}
}
