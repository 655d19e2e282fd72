/*
 * Holds a sampled signal as one contiguous double array whose first element is sample number
 * echNumStart, so sample n sits at index n minus echNumStart. Readers walk the samples through
 * pooled iterators: each thread has its own pool, getEchIterator takes an iterator from it and
 * resets its range with init, and close hands it back. The array is kept by reference rather than
 * copied, except by cloneAsImmutable, which builds an immutable copy.
 */
package fr.pelnenia.civa.util.data.signals;

import fr.pelnenia.util.collections.pool.BasicPool;
import fr.pelnenia.util.collections.pool.IPool;

public class MutableContiguousDoubleSignal extends AMutableSignal implements IContiguousDoubleSignal {

	/**
	 * Create an undefined signal.
	 */

	public MutableContiguousDoubleSignal() {
		// An empty array marks the signal as undefined, since isDefined tests for a non-zero
		// length; keeping it non-null lets getLength return 0 instead of failing.
		this.amplitudes = new double[0];
	}

	public MutableContiguousDoubleSignal(final double tStart, final int echNumStart, final double dt, final double[] amplitudes) {
		super(tStart, echNumStart, dt);
		if (amplitudes == null) {
			throw new IllegalArgumentException("amplitudes can't be null.");
		}
		this.amplitudes = amplitudes;
	}

	@Override
	public int getLength() {
		return amplitudes.length;
	}

	@Override
	public EnumNativeType getNativeType() {
		return EnumNativeType.DOUBLE;
	}

	public void accept(final ISignalVisitor visitor) {
		assert visitor != null;
		visitor.visit(this);
	}

	@Override
	public boolean isDefined() {
		return amplitudes.length > 0;
	}

	@Override
	public IDoubleEchIterator getEchIterator() {
		// Covers the whole signal: with echNumStart 10 and 5 amplitudes the range is 10 inclusive
		// to 15 exclusive.
		return getEchIterator(getEchNumStart(), getEchNumStart() + getLength());
	}

	@Override
	public IDoubleEchIterator getEchIterator(int fromEch, int toEch) {
		assert getEchNumStart() <= fromEch;
		assert fromEch <= toEch;
		assert toEch <= getEchNumStart() + getLength();

		// Reuses an iterator from this thread's pool, so init must run before use because a
		// recycled iterator still carries its previous range and position.
		DoubleEchIteratorImpl echIt = poolEchIterator.get().get();
		echIt.init(fromEch, toEch);
		return echIt;
	}

	public double getDoubleAmplitude(int echNum) {
		assert getEchNumStart() <= echNum;
		assert echNum < getEchNumStart() + getLength();
		// Sample numbers are offset by echNumStart: with start 10, sample 12 reads amplitudes[2].
		return amplitudes[echNum - getEchNumStart()];
	}

	@Override
	public IContiguousDoubleSignal cloneAsImmutable() {
		// Clones the array so later writes through getAmplitudes or setAmplitudes do not reach the
		// immutable copy.
		return new ImmutableContiguousDoubleSignal(getTStart(), getEchNumStart(), getDt(), amplitudes.clone());
	}

	public void accept(IDoubleSignalVisitor visitor) {
		assert visitor != null;
		visitor.visit(this);
	}

	public double[] getAmplitudes() {
		return amplitudes;
	}

	public void setAmplitudes(final double[] amplitudes) {
		if (amplitudes == null) {
			throw new IllegalArgumentException("amplitudes can't be null.");
		}
		this.amplitudes = amplitudes;
	}

	private double[] amplitudes;

	private class DoubleEchIteratorImpl implements IDoubleEchIterator, IEchIteratorActivable {

		private int toEch = 0;
		private int echNum = 0;
		private final DoubleNextEchImpl doubleNextEch = new DoubleNextEchImpl();
		/**
		 * True means echNum already points at the sample the next call should yield; next clears
		 * it so the following hasNext or next advances first, which lets hasNext be called
		 * repeatedly without skipping samples.
		 */
		private boolean nextEchNumComputed = true;
		private boolean activated = true;

		/**
		 * Initialize before use.
		 * 
		 * @param fromEch
		 * @param toEch
		 */
		public void init(final int fromEch, final int toEch) {
			assert getEchNumStart() <= fromEch;
			assert fromEch <= toEch;
			assert toEch <= getEchNumStart() + getLength();
			this.toEch = toEch;
			this.echNum = fromEch;
			this.nextEchNumComputed = true;
		}

		@Override
		public boolean hasNext() {
			if (!nextEchNumComputed) {
				// Trace for range 3 to 5: hasNext is true, next yields 3, hasNext moves to 4, next
				// yields 4, hasNext moves to 5 and returns false.
				echNum++;
				nextEchNumComputed = true;
			}
			return echNum < toEch;
		}

		@Override
		public IDoubleNextEch next() {
			if (!nextEchNumComputed) {
				echNum++;
			} else {
				nextEchNumComputed = false;
			}
			// Returns the same view object on every call; its getters read echNum live, so values
			// read after a later advance describe the new sample.
			return echNum < toEch ? doubleNextEch : null;
		}

		private class DoubleNextEchImpl implements IDoubleNextEch {

			@Override
			public double getDoubleAmplitude() {
				return MutableContiguousDoubleSignal.this.getDoubleAmplitude(echNum);
			}

			@Override
			public double getTof() {
				return MutableContiguousDoubleSignal.this.getTof(echNum);
			}

			@Override
			public int getEchNum() {
				return echNum;
			}

		}

		@Override
		public void close() {
			// The activated flag keeps one iterator from being released into the pool twice.
			if (activated) {
				poolEchIterator.get().release(this);
				activated = false;
			}
			// Also drops this thread's pool entry, so the next getEchIterator on this thread gets
			// a pool from initialValue.
			poolEchIterator.remove();
		}

		public void setActive(boolean active) {
			this.activated = active;
		}

	}

	/**
	 * One pool per thread keeps threads from sharing iterators, whose position fields change as
	 * they advance.
	 */
	private final ThreadLocal<IPool<DoubleEchIteratorImpl>> poolEchIterator = new ThreadLocal<IPool<DoubleEchIteratorImpl>>() {

		@Override
		public IPool<DoubleEchIteratorImpl> initialValue() {
			return new BasicPool<DoubleEchIteratorImpl>(new APoolableEchIteratorFactory<DoubleEchIteratorImpl>() {
				@Override
				public DoubleEchIteratorImpl newObject() {
					return new DoubleEchIteratorImpl();
				}

			});
		}

	};

}
