package fr.pelnenia.ceaaccess.model;

/**
 * Model extension giving the profiles of the specimen and defects reflected on the back wall, cut by a plane.
 */
public interface IProfilReflection {

	boolean isProfilReflectionAvailable();

	/** @param coordSystem origin and axes u, v, w of the cut plane (12 values) */
	double[][] getReflectedProfilPiece2D(double[] coordSystem);

	double[][] getReflectedProfilDefauts2D(double[] coordSystem);
}
