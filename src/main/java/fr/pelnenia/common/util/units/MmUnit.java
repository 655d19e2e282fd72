/*
 * Shared millimetre unit and its fixed node. DEFAULT_NODE is declared after INSTANCE, so it wraps
 * the built unit, not null.
 */
package fr.pelnenia.common.util.units;

/**
 * Millimetres (unite brute des longueurs).
 */
public class MmUnit extends SimpleUnit {

	private static final MmUnit INSTANCE = new MmUnit();
	private static final StaticUnitNode DEFAULT_NODE = new StaticUnitNode(INSTANCE);

	public MmUnit() {
		super("mm");
	}

	public static MmUnit getInstance() {
		return INSTANCE;
	}

	public static StaticUnitNode getDefaultNode() {
		return DEFAULT_NODE;
	}
}
