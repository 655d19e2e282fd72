/*
 * Immutable width and height pair compared by value, so it can serve as a hash key.
 */
package fr.pelnenia.xtools.math;

/**
 * Immutable integer dimension.
 */
public final class IntDimension {

	private final int width;
	private final int height;

	public IntDimension( int width, int height ) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public boolean equals( Object obj ) {
		// instanceof is false for null, so equals(null) returns false without a separate check.
		return obj instanceof IntDimension && ((IntDimension) obj).width == width && ((IntDimension) obj).height == height;
	}

	@Override
	public int hashCode() {
		return 31 * width + height;
	}
}
