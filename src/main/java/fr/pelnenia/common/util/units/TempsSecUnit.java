package fr.pelnenia.common.util.units;

/**
 * Temps en secondes (increment suivant une horloge).
 */
public class TempsSecUnit extends SimpleUnit {

	public static final StaticUnitNode DEFAULT_NODE = new StaticUnitNode(new TempsSecUnit());

	public TempsSecUnit() {
		super("s");
	}
}
