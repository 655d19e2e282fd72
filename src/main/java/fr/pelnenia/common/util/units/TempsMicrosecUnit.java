package fr.pelnenia.common.util.units;

/**
 * Temps en microsecondes (unite brute des temps de vol).
 */
public class TempsMicrosecUnit extends SimpleUnit {

	public static final StaticUnitNode DEFAULT_NODE = new StaticUnitNode(new TempsMicrosecUnit());

	public TempsMicrosecUnit() {
		super("µs");
	}
}
