package fr.pelnenia.impact.util.coherency;

import fr.eddyfi.impact.laws.CaptureReglagesLawBuilder;

/**
 * Mise en cohérence des modèles 3.1 vers 3.2 ; les lois des réglages sont reconstruites par le constructeur donné.
 */
public final class ModelCoherency_3_1_to_3_2 {
	private ModelCoherency_3_1_to_3_2() {
	}

	public static void setReglageBuilder(final CaptureReglagesLawBuilder pReglageBuilder) {
	}
}
