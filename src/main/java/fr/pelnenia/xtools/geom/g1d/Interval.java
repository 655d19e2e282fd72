package fr.pelnenia.xtools.geom.g1d;

/**
 * Immutable interval [min, max]. min may be greater than max (inversed interval).
 */
public final class Interval {

	private final double min;
	private final double max;

	public Interval( double min, double max ) {
		this.min = min;
		this.max = max;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getLength() {
		return max - min;
	}

	public double getCenterValue() {
		return (min + max) / 2;
	}

	public boolean isEmpty() {
		return Double.isNaN(min) || Double.isNaN(max) || min == max;
	}

	public Interval getInversed() {
		return new Interval(max, min);
	}

	/**
	 * Value at the relative position (0 -> min, 1 -> max).
	 */
	public double getValueAt( double rel ) {
		return min + rel * (max - min);
	}

	/**
	 * The value moved into the interval (either order of the bounds).
	 */
	public double clamp( double value ) {
		return Math.max(Math.min(min, max), Math.min(Math.max(min, max), value));
	}

	/**
	 * Relative position of the value (min -> 0, max -> 1).
	 */
	public double getRelativePosition( double value ) {
		return (value - min) / (max - min);
	}

	/**
	 * Interval of the given length with the same centre.
	 */
	public Interval getEnlargedBothSides( double length ) {
		return getEnlargedBothSides(length, .5, .5);
	}

	/**
	 * Interval of the given length around the value at relative position relLeft,
	 * relLeft of the length lying before it and relRight after it.
	 */
	public Interval getEnlargedBothSides( double length, double relLeft, double relRight ) {
		final double ref = getValueAt(relLeft);
		final double sign = max < min ? -1 : 1;
		return new Interval(ref - sign * length * relLeft, ref + sign * length * relRight);
	}

	/**
	 * Same length, moved so that the interval of the given length around its centre
	 * lies inside range (centred on range when it is shorter).
	 */
	public Interval getConstrained( Interval range, double length ) {
		final double lo = Math.min(range.min, range.max);
		final double hi = Math.max(range.min, range.max);
		final double half = Math.abs(length) / 2;
		double center = (min + max) / 2;
		if( hi - lo <= 2 * half ) center = (lo + hi) / 2;
		else if( center - half < lo ) center = lo + half;
		else if( center + half > hi ) center = hi - half;
		final double shift = center - (min + max) / 2;
		return new Interval(min + shift, max + shift);
	}

	@Override
	public boolean equals( Object obj ) {
		if( this == obj ) return true;
		if( !(obj instanceof Interval) ) return false;
		final Interval other = (Interval) obj;
		return Double.compare(min, other.min) == 0 && Double.compare(max, other.max) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Double.hashCode(min) + Double.hashCode(max);
	}

	@Override
	public String toString() {
		return "[" + min + ", " + max + "]";
	}
}
