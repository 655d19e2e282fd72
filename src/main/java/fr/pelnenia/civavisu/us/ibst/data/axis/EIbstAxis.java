package fr.pelnenia.civavisu.us.ibst.data.axis;

/**
 * Axes des donnees IBST, associes aux quantites des curseurs du contexte de vue.
 */
public enum EIbstAxis {
	IncMec(6), BalMec(7), BalElec(2), Tir(3), Time(10), Channel(4),
	xSpecimen(17), ySpecimen(18), zSpecimen(19), rSpecimen(20), thetaSpecimen(22);

	private final int quantity;

	private EIbstAxis(int quantity) {
		this.quantity = quantity;
	}

	/** Quantite du curseur associee a l'axe. */
	public int getQuantity() {
		return quantity;
	}

	/** Axe associe a une quantite de curseur. */
	public static EIbstAxis convert(int quantity) {
		for (EIbstAxis axis : values()) {
			if (axis.quantity == quantity) return axis;
		}
		throw new IllegalArgumentException("No axis for quantity " + quantity);
	}
}
