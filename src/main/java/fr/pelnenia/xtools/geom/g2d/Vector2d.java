package fr.pelnenia.xtools.geom.g2d;

/**
 * Vecteur 2D immuable.
 */
public final class Vector2d {

	private final double x;
	private final double y;

	public Vector2d(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Vecteur allant de l'origine à l'extrémité du segment.
	 */
	public Vector2d(Segment2d s) {
		this(s.getP2().x - s.getP1().x, s.getP2().y - s.getP1().y);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * Produit vectoriel (composante z) : positif si v2 tourne dans le sens trigonométrique par rapport à v1.
	 */
	public static double crossProduct(Vector2d v1, Vector2d v2) {
		return v1.x * v2.y - v1.y * v2.x;
	}
}
