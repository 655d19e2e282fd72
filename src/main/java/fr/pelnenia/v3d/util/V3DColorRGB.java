/*
 * Immutable colour whose red, green and blue components are stored exactly as given, with no range
 * check.
 */
package fr.pelnenia.v3d.util;

/**
 * Couleur RGB immuable, composantes entre 0 et 1 comme VTK.
 */
public final class V3DColorRGB {
	/**
	 * The three constants are the pure primaries; values outside 0 to 1 passed elsewhere are not
	 * clamped here.
	 */
	public static final V3DColorRGB RED = new V3DColorRGB( 1, 0, 0 );
	public static final V3DColorRGB GREEN = new V3DColorRGB( 0, 1, 0 );
	public static final V3DColorRGB BLUE = new V3DColorRGB( 0, 0, 1 );

	private final double red;
	private final double green;
	private final double blue;

	public V3DColorRGB( final double red, final double green, final double blue ) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public double getRed() {
		return red;
	}

	public double getGreen() {
		return green;
	}

	public double getBlue() {
		return blue;
	}
}
