package fr.pelnenia.civa.prefs;

import fr.pelnenia.xtools.dn.ValueNode;

import java.awt.Color;

/**
 * Colour of the regions of interest built by the views, shared by all of them.
 */
public final class DefaultRoiColorNode extends ValueNode<Color> {

	private static DefaultRoiColorNode singleton = null;

	private DefaultRoiColorNode() {
		super(Color.MAGENTA);
	}

	public static synchronized DefaultRoiColorNode getSingleton() {
		if (singleton == null) {
			singleton = new DefaultRoiColorNode();
		}
		return singleton;
	}
}
