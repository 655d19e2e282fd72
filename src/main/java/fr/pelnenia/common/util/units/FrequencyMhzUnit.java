package fr.pelnenia.common.util.units;

/**
 * Frequence en MHz (inverse des microsecondes).
 */
public class FrequencyMhzUnit extends SimpleUnit {

	public FrequencyMhzUnit() {
		super("MHz");
	}
}
