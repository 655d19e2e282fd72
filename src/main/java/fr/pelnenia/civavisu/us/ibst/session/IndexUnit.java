package fr.pelnenia.civavisu.us.ibst.session;

import fr.pelnenia.common.util.units.SimpleUnit;

/**
 * Unite des indices (tirs, voies) : sans dimension.
 */
public final class IndexUnit extends SimpleUnit {

	private static final IndexUnit INSTANCE = new IndexUnit();

	private IndexUnit() {
		super("");
	}

	public static IndexUnit getInstance() {
		return INSTANCE;
	}
}
