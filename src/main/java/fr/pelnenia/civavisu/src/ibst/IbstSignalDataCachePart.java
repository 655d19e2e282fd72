/*
 * Caches values derived from a grid of signals indexed by ligne, rafale, sequence and tir numbers,
 * so repeated queries need not recompute them from the signals or peaks that subclasses supply.
 * Shot maxima, their times, sync-event times and per-channel maxima sit in nested arrays behind
 * soft references, with NaN marking an unfilled cell. Getters read under the instance lock,
 * compute a miss outside it, then store the result under the lock again. The arrays can be saved
 * to and loaded from binary files, and they feed iterators that walk a domain from the cache
 * alone. All sum signals of a domain can also be copied into a memory-budgeted signal cache that
 * then serves signal reads.
 */
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.prefs.CivaPreferences;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.SignalUtil;
import fr.pelnenia.civa.util.data.MutableAmpMaxTofData;
import fr.pelnenia.civa.util.data.cache.CacheDoubleSignal;
import fr.pelnenia.civa.util.data.cache.CacheMemoryManager;
import fr.pelnenia.civa.util.data.cache.CacheShortSignal;
import fr.pelnenia.civa.util.data.cache.IBalCountAccessor;
import fr.pelnenia.civa.util.data.cache.ICacheMemoryManager;
import fr.pelnenia.civa.util.data.cache.ICacheSignal;
import fr.pelnenia.civa.util.data.signals.EnumNativeType;
import fr.pelnenia.civa.util.data.signals.IDoubleSignal;
import fr.pelnenia.civa.util.data.signals.IShortSignal;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civa.util.data.signals.MutableContiguousDoubleSignal;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.DataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessor;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.tdsalgo.TdsTools;
import fr.pelnenia.util.IProgressMonitor;
import fr.pelnenia.xtools.util.TaskSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.BitSet;
import java.util.NoSuchElementException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses supply the signal and peak computations, the sync-event time and the default
 * iterator. Every cache accessor here locks on this instance, and the inner classes lock on the
 * enclosing instance, so one monitor guards all five cache arrays and the closed flag.
 */
public abstract class IbstSignalDataCachePart implements IIbstSignalDataPart, IIbstCachePart {

    private static final Logger LOG = Logger.getLogger(IbstSignalDataCachePart.class.getName());

    /**
     * Read once per instance from the preferences at construction. When false, every amplitude,
     * time and sync getter below bypasses the arrays and computes directly, and loadFrom and
     * saveTo do nothing.
     */
    public final boolean useCache = CivaPreferences.useCacheForReading();

    private static final int VERSION_1 = 1;
    private static final int VERSION_2 = 2;
    private static final int VERSION_3 = 3;
    private static final int VERSION_4 = 4;
    private static final int VERSION_5 = 5;
    private static final int VERSION_6 = 6;
    private static final int VERSION_7 = 7;

    /**
     * One static manager shared by every instance of this class. Loading signals acquires memory
     * from it signal by signal, and unloading or a failed load frees the estimated usage back to
     * it.
     */
    private static final ICacheMemoryManager cacheMemoryManager = CacheMemoryManager.getInstance();

    /**
     * Supplies the first number and the count of each level; every cache index is a number minus
     * the grid's first number for that level.
     */
    private final IIbstGridPart gridPart;

    /**
     * Shot caches are indexed [tir][sequence][ligne][rafale]. The innermost rafale array is sized
     * for its ligne and filled with NaN until a value is stored. Soft references let the collector
     * drop a whole cache under memory pressure, so every reader rechecks get() for null and every
     * writer builds a fresh top-level array when the reference was cleared.
     */
    private SoftReference<double[][][][]> refMaxTir = new SoftReference<double[][][][]>(null);
    private SoftReference<double[][][][]> refTpsMaxTir = new SoftReference<double[][][][]>(null);
    private SoftReference<double[][][][]> refTpsEvtSync = new SoftReference<double[][][][]>(null);
    /**
     * Channel caches use a different order, [ligne][rafale][sequence][tir][voie]. updateVoiCache
     * fills them one whole (ligne, rafale, sequence) block at a time, covering every tir and
     * channel, so a block is never left partly filled.
     */
    private SoftReference<double[][][][][]> refMaxVoi = new SoftReference<double[][][][][]>(null);
    private SoftReference<double[][][][][]> refTpsMaxVoi = new SoftReference<double[][][][][]>(null);

    /**
     * Volatile because signal getters and iterators read it without the lock while
     * loadAllDataInMemory or unloadAllDataInMemory may replace it on another thread; null means
     * signals are computed on demand.
     */
    private volatile ICacheSignal cacheSignal = null;
    /**
     * Set only by close; the cache getters and fills check it under the lock and throw
     * InterruptedException once it is true.
     */
    private boolean closed = false;
    /**
     * Tri-state: null until a non-empty signal classifies the data, TRUE once a signal has a
     * negative sample, FALSE once a signal has none but passes hasStrictPositivesValues. Once set
     * it is not changed again, and it is written without holding the lock.
     */
    private Boolean isAlternativeWaves = null;

    /**
     * Only stores the grid; all caches start empty and are built lazily or by loadFrom.
     */
    public IbstSignalDataCachePart(final IIbstGridPart _grid) {
        super();
        gridPart = _grid;
    }

    /**
     * Dropping the references hands the caches to the collector. Setting closed makes later
     * getters throw, including fills whose value was already computed outside the lock.
     * cacheSignal is left as it is.
     */
    public synchronized void close() {
        refMaxTir = new SoftReference<double[][][][]>(null);
        refTpsMaxTir = new SoftReference<double[][][][]>(null);
        refTpsEvtSync = new SoftReference<double[][][][]>(null);
        refMaxVoi = new SoftReference<double[][][][][]>(null);
        refTpsMaxVoi = new SoftReference<double[][][][][]>(null);
        closed = true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Returns the absolute amplitude maximum of one shot. A cell counts as cached only if every
     * level down to the rafale array exists and the value is not NaN. On a miss with signals
     * available, one scan of the sum signal yields both the maximum and its sample index, so both
     * shot caches are filled at once; otherwise the subclass's uncached computations fill them.
     */
    public double getAbsMaxTir(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir)
            throws InterruptedException {
        double absMax = Double.NaN;
        if (useCache) {
            // Indices are computed before taking the lock because they only read the grid; the
            // rafale index uses this ligne's first rafale number, since lignes may number their
            // rafales differently.
            final int tirIndex = _numTir - gridPart.getFirstTirNum();
            final int balElecIndex = _numBalElec - gridPart.getFirstSequenceNum();
            final int incMecIndex = _numIncMec - gridPart.getFirstLigneNum();
            final int balMecIndex = _numBalMec - gridPart.getFirstRafaleNum(_numIncMec);
            synchronized (this) {
                if (closed) {
                    throw new InterruptedException();
                }
                double[][][][] maxTirCache = refMaxTir.get();
                if (maxTirCache != null && maxTirCache[tirIndex] != null
                        && maxTirCache[tirIndex][balElecIndex] != null
                        && maxTirCache[tirIndex][balElecIndex][incMecIndex] != null) {
                    absMax = maxTirCache[tirIndex][balElecIndex][incMecIndex][balMecIndex];
                }
            }
            // NaN stands for both a missing cell and a stored NaN, so a shot whose computed
            // maximum is NaN is recomputed on every call.
            if (Double.isNaN(absMax)) {
                double tpsMax = Double.NaN;
                if (hasSignals()) {
                    final double[] re = getSignal(_numIncMec,_numBalMec,_numBalElec,_numTir).getRe();
                    // Example: tpsMin 2.0, dt 0.5 and samples {0.1, -0.8, 0.3} give absMax 0.8 at
                    // index 1, so the cached time is 2.0 + 1 * 0.5 = 2.5. Ties keep the earliest
                    // sample because the test is strictly greater, and an all-zero signal yields 0
                    // at index 0, that is tpsMin.
                    absMax = 0.;
                    int index = 0;
                    for (int j = 0; j < re.length; j++) {
                        final double val = Math.abs(re[j]);
                        if (val > absMax) {
                            absMax = val;
                            index = j;
                        }
                    }
                    tpsMax = getTpsMin() + index * getDt();
                } else {
                    // Without signals both values come from computeAbsMaxTir and computeTpsMaxTir,
                    // which fall back to the peak methods.
                    absMax = computeAbsMaxTir(_numIncMec,_numBalMec,_numBalElec,_numTir);
                    tpsMax = computeTpsMaxTir(_numIncMec,_numBalMec,_numBalElec,_numTir);
                }
                fillCacheAmpMaxTof(_numIncMec, _numBalMec, _numBalElec, _numTir, tirIndex, balElecIndex, incMecIndex,
                        balMecIndex, absMax, tpsMax);
            }
        } else {
            // Without the cache the value is recomputed on every call.
            absMax = computeAbsMaxTir(_numIncMec,_numBalMec,_numBalElec,_numTir);
        }
        return absMax;
    }

    /**
     * Mirrors getAbsMaxTir but returns the time of the maximum; on a miss it fills both shot
     * caches from the same scan.
     */
    public double getTpsMaxTir(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir)
            throws InterruptedException {
        double tpsMax = Double.NaN;
        if (useCache) {
            final int tirIndex = _numTir - gridPart.getFirstTirNum();
            final int balElecIndex = _numBalElec - gridPart.getFirstSequenceNum();
            final int incMecIndex = _numIncMec - gridPart.getFirstLigneNum();
            final int balMecIndex = _numBalMec - gridPart.getFirstRafaleNum(_numIncMec);
            synchronized (this) {
                if (closed) {
                    throw new InterruptedException();
                }
                double[][][][] tpsMaxTirCache = refTpsMaxTir.get();
                if (tpsMaxTirCache != null && tpsMaxTirCache[tirIndex] != null
                        && tpsMaxTirCache[tirIndex][balElecIndex] != null
                        && tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex] != null) {
                    tpsMax = tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex][balMecIndex];
                }
            }
            if (Double.isNaN(tpsMax)) {
                // Starting below any absolute value makes the first sample always win, so an
                // all-zero signal still gives index 0. For an empty signal the amplitude stored
                // alongside the time is -Double.MAX_VALUE, whereas getAbsMaxTir stores 0 in that
                // case.
                double absMax = -Double.MAX_VALUE;
                if (hasSignals()) {
                    final double[] re = getSignal(_numIncMec,_numBalMec,_numBalElec,_numTir).getRe();
                    int index = 0;
                    for (int j = 0; j < re.length; j++) {
                        final double val = Math.abs(re[j]);
                        if (val > absMax) {
                            absMax = val;
                            index = j;
                        }
                    }
                    tpsMax = getTpsMin() + index * getDt();
                } else {
                    absMax = computeAbsMaxTir(_numIncMec,_numBalMec,_numBalElec,_numTir);
                    tpsMax = computeTpsMaxTir(_numIncMec,_numBalMec,_numBalElec,_numTir);
                }
                fillCacheAmpMaxTof(_numIncMec, _numBalMec, _numBalElec, _numTir, tirIndex, balElecIndex, incMecIndex,
                        balMecIndex, absMax, tpsMax);
            }
        } else {
            tpsMax = computeTpsMaxTir(_numIncMec,_numBalMec,_numBalElec,_numTir);
        }
        return tpsMax;
    }

    /**
     * Stores one amplitude and its time into the same cell of both shot caches inside a single
     * locked block, creating any missing level on the way. Neighbouring cells of a newly created
     * rafale array stay NaN, that is unfilled. If the collector cleared a cache since the caller's
     * read, a fresh top-level array replaces it and the earlier values are lost, to be recomputed
     * on a later miss.
     */
    private void fillCacheAmpMaxTof(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir,
            final int _tirIndex, final int _balElecIndex, final int _incMecIndex, final int _balMecIndex,
            final double absMax, final double tpsMax) throws InterruptedException {
        synchronized (this) {
            if (closed) {
                throw new InterruptedException();
            }
            // On vérifie l'existance des différentes parties du cache
            double[][][][] tpsMaxTirCache = refMaxTir.get();
            // This first block fills the amplitude cache refMaxTir; the same local is then reused
            // for the time cache.
            if (tpsMaxTirCache == null) {
                // The top level is sized by the grid's tir count, so the tir index must lie in [0,
                // getNbTir()); a shot outside the grid throws ArrayIndexOutOfBoundsException here.
                tpsMaxTirCache = new double[gridPart.getNbTir()][][][];
                refMaxTir = new SoftReference<double[][][][]>(tpsMaxTirCache);
            }
            if (tpsMaxTirCache[_tirIndex] == null) {
                tpsMaxTirCache[_tirIndex] = new double[gridPart.getNbSequence()][][];
            }
            if (tpsMaxTirCache[_tirIndex][_balElecIndex] == null) {
                final int nbLigne = gridPart.getNbLigne();
                tpsMaxTirCache[_tirIndex][_balElecIndex] = new double[nbLigne][];
            }
            if (tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex] == null) {
                final double[] rafaleValues = new double[gridPart.getNbRafale(_numIncMec)];
                Arrays.fill(rafaleValues, Double.NaN);
                tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex] = rafaleValues;
            }
            tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex][_balMecIndex] = absMax;

            // On remplit le cache avec la valeur
            tpsMaxTirCache = refTpsMaxTir.get();
            if (tpsMaxTirCache == null) {
                tpsMaxTirCache = new double[gridPart.getNbTir()][][][];
                refTpsMaxTir = new SoftReference<double[][][][]>(tpsMaxTirCache);
            }
            if (tpsMaxTirCache[_tirIndex] == null) {
                tpsMaxTirCache[_tirIndex] = new double[gridPart.getNbSequence()][][];
            }
            if (tpsMaxTirCache[_tirIndex][_balElecIndex] == null) {
                final int nbLigne = gridPart.getNbLigne();
                tpsMaxTirCache[_tirIndex][_balElecIndex] = new double[nbLigne][];
            }
            if (tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex] == null) {
                final double[] tpsRafaleValues = new double[gridPart.getNbRafale(_numIncMec)];
                Arrays.fill(tpsRafaleValues, Double.NaN);
                tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex] = tpsRafaleValues;
            }
            tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex][_balMecIndex] = tpsMax;
        }
    }

    /**
     * Returns the amplitude maximum of one channel of one shot. A hit only needs the (ligne,
     * rafale, sequence) block to exist, because updateVoiCache always installs a block holding
     * every tir and channel. A miss or a NaN recomputes the whole block, and the value is read
     * from the array updateVoiCache returns rather than from the soft reference, which may already
     * have been cleared again.
     */
    public final double getMaxVoie(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir,
            final int _numVoie) throws InterruptedException {
        double maxVoie = Double.NaN;
        if (useCache) {
            final int incMecIndex = _numIncMec - gridPart.getFirstLigneNum();
            final int balMecIndex = _numBalMec - gridPart.getFirstRafaleNum(_numIncMec);
            final int balElecIndex = _numBalElec - gridPart.getFirstSequenceNum();
            final int tirIndex = _numTir - gridPart.getFirstTirNum();

            synchronized (this) {
                if (closed) {
                    throw new InterruptedException();
                }
                final double[][][][][] maxVoiCache = refMaxVoi.get();
                if (maxVoiCache != null && maxVoiCache[incMecIndex] != null
                        && maxVoiCache[incMecIndex][balMecIndex] != null
                        && maxVoiCache[incMecIndex][balMecIndex][balElecIndex] != null) {
                    maxVoie = maxVoiCache[incMecIndex][balMecIndex][balElecIndex][tirIndex][_numVoie];
                }
            }
            if (Double.isNaN(maxVoie)) {
                final double[][][][][][] caches = updateVoiCache(_numIncMec, _numBalMec, _numBalElec);
                maxVoie = caches[0][incMecIndex][balMecIndex][balElecIndex][tirIndex][_numVoie];
            }
        } else {
            // Without the cache each call reads the channel signal and scans it.
            maxVoie = computeAbsMaxVoi(_numIncMec,  _numBalMec, _numBalElec, _numTir, _numVoie);
        }
        return maxVoie;
    }

    /**
     * Same pattern as getMaxVoie for the channel's time of maximum, reading slot 1 of the pair
     * updateVoiCache returns. Unlike getMaxVoie, a cached NaN is returned as it is rather than
     * triggering a recompute.
     */
    public final double getTpsMaxVoie(final int _numIncMec, final int _numBalMec, final int _numBalElec,
            final int _numTir, final int _numVoie) throws InterruptedException {
        if (useCache) {
            // On vérifie l'existance des différentes parties du cache
            final int incMecIndex = _numIncMec - gridPart.getFirstLigneNum();
            final int balMecIndex = _numBalMec - gridPart.getFirstRafaleNum(_numIncMec);
            final int balElecIndex = _numBalElec - gridPart.getFirstSequenceNum();
            final int tirIndex = _numTir - gridPart.getFirstTirNum();
            synchronized (this) {
                if (closed) {
                    throw new InterruptedException();
                }
                final double[][][][][] tpsMaxVoiCache = refTpsMaxVoi.get();
                if (tpsMaxVoiCache != null && tpsMaxVoiCache[incMecIndex] != null
                        && tpsMaxVoiCache[incMecIndex][balMecIndex] != null
                        && tpsMaxVoiCache[incMecIndex][balMecIndex][balElecIndex] != null) {
                    return tpsMaxVoiCache[incMecIndex][balMecIndex][balElecIndex][tirIndex][_numVoie];
                }
            }
            final double[][][][][][] caches = updateVoiCache(_numIncMec, _numBalMec, _numBalElec);
            return caches[1][incMecIndex][balMecIndex][balElecIndex][tirIndex][_numVoie];
        }
        return computeTpsMaxVoi(_numIncMec,  _numBalMec,  _numBalElec,  _numTir,  _numVoie);
    }

    /**
     * Returns the sum signal of one shot. The first non-empty signal seen while hasSommes() holds
     * may classify the data: samples {0.2, -0.1} set TRUE, {0.0, 0.4} set FALSE, and {1.0, 1.0}
     * leave it unset so a later signal can still decide.
     */
    public final Signal getSignal(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir)
            throws InterruptedException {
        final Signal signal = internalGetSignal(_numIncMec, _numBalMec, _numBalElec, _numTir);
        if (null == isAlternativeWaves && signal.getLength() > 0 && hasSommes()) {
            final double[] re = signal.getRe();
            if (hasStrictNegativesValues(re)) {
                isAlternativeWaves = Boolean.TRUE;
            } else if (hasStrictPositivesValues(re)) {
                isAlternativeWaves = Boolean.FALSE;
            }
        }
        return signal;
    }

    /**
     * Uses the in-memory signal cache when one is loaded. An undefined entry in that cache yields
     * a zero-filled signal of getNbEch() samples starting at getTpsMin() with step getDt(); it
     * does not fall back to computeSignal.
     */
    private Signal internalGetSignal(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir) throws InterruptedException {
        final Signal signal;
        if (cacheSignal != null) {
            // This local shadows the field of the same name; getCacheSignal reads the field
            // itself.
            final ISignal cacheSignal = getCacheSignal(_numIncMec, _numBalMec, _numBalElec, _numTir);
            if (cacheSignal.isDefined()) {
                signal = TdsTools.convertToSignal(cacheSignal, getTpsMin(), getNbEch());
            } else {
                final double tpsMin = getTpsMin();
                final double dt = getDt();
                final double[] ds = new double[getNbEch()];
                signal = new Signal(tpsMin, dt, ds, null);
            }
        } else {
            // With no signal cache every call asks the subclass to build the signal again.
            signal = computeSignal(_numIncMec, _numBalMec, _numBalElec, _numTir);
        }
        return signal;
    }

    /**
     * Channel signals are always computed by the subclass, never taken from the signal cache. When
     * hasVoies() holds they classify the data the same way getSignal does.
     */
    public final Signal getSignalVoie(final int _numIncMec, final int _numBalMec, final int _numBalElec,
            final int _numTir, final int _numVoie) throws InterruptedException {
        final Signal signal = computeSignalVoie(_numIncMec,  _numBalMec,  _numBalElec,  _numTir,  _numVoie);
        if (null == isAlternativeWaves && signal.getLength() > 0 && hasVoies()) {
            final double[] re = signal.getRe();
            if (hasStrictNegativesValues(re)) {
                isAlternativeWaves = Boolean.TRUE;
            } else if (hasStrictPositivesValues(re)) {
                isAlternativeWaves = Boolean.FALSE;
            }
        }
        return signal;
    }

    /**
     * True as soon as one sample is below zero; an empty array gives false.
     */
    private static boolean hasStrictNegativesValues(double[] values){
    	boolean result = false;
    	
    	for (int i = 0; i < values.length; i++) {
			if(values[i] < 0){
				result = true;
				break;
			}
		}

        return result;
    }

    /**
     * Gives true only when at least one sample differs from 1 and at least one sample is above
     * zero. An all-ones signal, a signal of zeros and negatives only, or an empty one gives false,
     * while {0.0, 0.5} gives true.
     */
    private static boolean hasStrictPositivesValues(double[] values){
    	boolean result = false;
    	boolean hasOnesValues = false;
    	
    	for (int i = 0; i < values.length; i++) {
			if(values[i] != 1){
				hasOnesValues = true;
				break;
			}
		}
    	
    	if(hasOnesValues){
    		for (int i = 0; i < values.length; i++) {
    			if(values[i] > 0){
    				result = true;
    				break;
    			}
    		}
    	}

    	return result;
    }

    /**
     * Builds the sum signal of one shot from the underlying data; used whenever no signal cache is
     * loaded.
     */
    public abstract Signal computeSignal(final int _numIncMec, final int _numBalMec, final int _numBalElec,
            final int _numTir) throws InterruptedException;

    public abstract Signal computeSignalVoie(final int _numIncMec, final int _numBalMec, final int _numBalElec,
            final int _numTir, final int _numVoie) throws InterruptedException;

    /**
     * Uncached amplitude of one shot: from the sum signal when signals exist, otherwise from the
     * subclass's peak value with its sign dropped.
     */
    public double computeAbsMaxTir(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir)
            throws InterruptedException {
        if (hasSignals()) {
            return SignalUtil.computeAbsAmpMax(getSignal(_numIncMec,_numBalMec,_numBalElec,_numTir).getRe());
        } else {
            final double absMaxTir = internalComputeMaxTirFromPeak(_numIncMec,_numBalMec,_numBalElec,_numTir);
            return Math.abs(absMaxTir);
        }
    }
    
    /**
     * Uncached time of the maximum; the peak-based time is returned unchanged.
     */
    public double computeTpsMaxTir(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir)
            throws InterruptedException {
        if (hasSignals()) {
            return SignalUtil.computeAbsTof(getSignal(_numIncMec,_numBalMec,_numBalElec,_numTir).getRe(), getTpsMin(), getDt());
        } else {
            return internalComputeTpsMaxTirFromPeak(_numIncMec, _numBalMec, _numBalElec, _numTir);
        }
    }

    public abstract double internalComputeMaxTirFromPeak(final int _numIncMec, final int _numBalMec, final int _numBalElec,
            final int _numTir) throws InterruptedException;

    public abstract double internalComputeTpsMaxTirFromPeak(final int _numIncMec, final int _numBalMec, final int _numBalElec,
            final int _numTir) throws InterruptedException;

    /**
     * Both channel computations read the signal through getSignalVoie, so each call can also
     * classify the data.
     */
    public double computeAbsMaxVoi(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir,
            final int _numVoie) throws InterruptedException {
        return SignalUtil.computeAbsAmpMax(getSignalVoie(_numIncMec,  _numBalMec, _numBalElec,_numTir,_numVoie).getRe());
    }

    public double computeTpsMaxVoi(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir,
            final int _numVoie) throws InterruptedException {
        return SignalUtil.computeAbsTof(getSignalVoie(_numIncMec,  _numBalMec, _numBalElec,_numTir,_numVoie).getRe(),
                getTpsMin(), getDt());
    }

    public final IIbstGridPart getGrid() {
        return gridPart;
    }

    /**
     * Recomputes maxima and times for every tir and channel of one (ligne, rafale, sequence)
     * block. Reading up to nbTir times nbVoies channel signals runs without the lock; only
     * installing the two blocks is locked. If another thread installed a block first, that block
     * is kept and this result dropped, so callers see one consistent block. Returns a two-slot
     * array with the maxima cache at 0 and the time cache at 1, which keeps both strongly
     * reachable while the caller indexes them.
     */
    private double[][][][][][] updateVoiCache(final int _numIncMec, final int _numBalMec, final int _numBalElec)
            throws InterruptedException {
        double[][][][][][] resultat = null;
        final int nbTir = gridPart.getNbTir();
        final double tpsMin = getTpsMin();
        final double dt = getDt();
        final double[][] voiCache = new double[nbTir][];
        final double[][] tpsVoiCache = new double[nbTir][];

        /* Remplir caches maxVoie et tpsMaxVoie */
        final int firstTir = gridPart.getFirstTirNum();
        // One mutable holder serves every channel; each amplitude and time is copied out before
        // the next computeAbsAmpMaxTof call overwrites it.
        final MutableAmpMaxTofData ampMaxTofData = new MutableAmpMaxTofData();
        for (int i = 0; i < nbTir; i++) {
            // The channel count may differ per tir, so each tir gets its own row length; two tirs
            // with 3 and 5 channels give rows of 3 and 5 values.
            final int nbVoies = getNbVoies(_numIncMec, _numBalMec, _numBalElec, i + firstTir);
            voiCache[i] = new double[nbVoies];
            tpsVoiCache[i] = new double[nbVoies];
            for (int j = 0; j < nbVoies; j++) {
                final Signal signalVoie = getSignalVoie(_numIncMec,_numBalMec,_numBalElec,i + firstTir,j);
                SignalUtil.computeAbsAmpMaxTof(signalVoie.getRe(), tpsMin, dt, ampMaxTofData);
                voiCache[i][j] = ampMaxTofData.getAmplitudeMax();
                tpsVoiCache[i][j] = ampMaxTofData.getTof();
            }
        }

        // init maxVoi et tpsMaxVoi avec caches
        final int incMecIndex = _numIncMec - gridPart.getFirstLigneNum();
        final int balMecIndex = _numBalMec - gridPart.getFirstRafaleNum(_numIncMec);
        final int balElecIndex = _numBalElec - gridPart.getFirstSequenceNum();
        final int nbLigne = gridPart.getNbLigne();
        final int nbRafale = this.gridPart.getNbRafale(_numIncMec);
        final int nbSequence = gridPart.getNbSequence();
        // From here on both caches are built the same way: a cleared reference gets a new
        // top-level array of the grid's ligne count, the rafale level gets this ligne's rafale
        // count, and the sequence level the grid's sequence count.
        synchronized (this) {
            resultat = new double[2][][][][][];
            if (closed) {
                throw new InterruptedException();
            }
            // On vérifie l'existance des différentes parties du cache
            double[][][][][] maxVoiCache = refMaxVoi.get();
            if (maxVoiCache == null) {
                maxVoiCache = new double[nbLigne][][][][];
                refMaxVoi = new SoftReference<double[][][][][]>(maxVoiCache);
            }
            if (maxVoiCache[incMecIndex] == null) {
                maxVoiCache[incMecIndex] = new double[nbRafale][][][];
            }
            if (maxVoiCache[incMecIndex][balMecIndex] == null) {
                maxVoiCache[incMecIndex][balMecIndex] = new double[nbSequence][][];
            }
            if (maxVoiCache[incMecIndex][balMecIndex][balElecIndex] == null) {
                maxVoiCache[incMecIndex][balMecIndex][balElecIndex] = voiCache;
            }
            double[][][][][] tpsMaxVoiCache = refTpsMaxVoi.get();

            if (tpsMaxVoiCache == null) {
                tpsMaxVoiCache = new double[nbLigne][][][][];
                refTpsMaxVoi = new SoftReference<double[][][][][]>(tpsMaxVoiCache);
            }
            if (tpsMaxVoiCache[incMecIndex] == null) {
                tpsMaxVoiCache[incMecIndex] = new double[nbRafale][][][];
            }
            if (tpsMaxVoiCache[incMecIndex][balMecIndex] == null) {
                tpsMaxVoiCache[incMecIndex][balMecIndex] = new double[nbSequence][][];
            }
            if (tpsMaxVoiCache[incMecIndex][balMecIndex][balElecIndex] == null) {
                tpsMaxVoiCache[incMecIndex][balMecIndex][balElecIndex] = tpsVoiCache;
            }
            // The whole arrays are returned, not just the block, so callers index them with the
            // same four relative indices plus the channel.
            resultat[0] = maxVoiCache;
            resultat[1] = tpsMaxVoiCache;
        }
        return resultat;
    }

    /**
     * Replaces all five caches with the contents of files named prefix plus maxTir.dat,
     * tpsMaxTir.dat, tpsEvtSync.dat, maxVoi.dat and tpsMaxVoi.dat in the directory. A missing
     * file, or one whose version is not 7, installs an empty reference, so that cache is rebuilt
     * on demand. Reading happens under the lock, so no getter sees a mix of old and new caches,
     * and loaded arrays are held only softly, like computed ones.
     */
    public void loadFrom(final File _directory, final String _prefix) throws IOException {
        if (useCache) {
            double[][][][] maxTirCache;
            double[][][][] tpsMaxTirCache;
            double[][][][] tpsEvtSyncCache;
            double[][][][][] maxVoiCache;
            double[][][][][] tpsMaxVoiCache;
            final File fMaxTir = new File(_directory, _prefix + "maxTir.dat");
            final File ftpsMaxTir = new File(_directory, _prefix + "tpsMaxTir.dat");
            final File ftpsEvtSync = new File(_directory, _prefix + "tpsEvtSync.dat");
            final File fMaxVoi = new File(_directory, _prefix + "maxVoi.dat");
            final File ftpsMaxVoi = new File(_directory, _prefix + "tpsMaxVoi.dat");

            synchronized (this) {
                maxTirCache = internalLoadCacheFrom(fMaxTir);
                tpsMaxTirCache = internalLoadCacheFrom(ftpsMaxTir);
                tpsEvtSyncCache = internalLoadCacheFrom(ftpsEvtSync);
                maxVoiCache = internalLoadChannelCacheFrom(fMaxVoi);
                tpsMaxVoiCache = internalLoadChannelCacheFrom(ftpsMaxVoi);
                refMaxTir = new SoftReference<double[][][][]>(maxTirCache);
                refTpsMaxTir = new SoftReference<double[][][][]>(tpsMaxTirCache);
                refTpsEvtSync = new SoftReference<double[][][][]>(tpsEvtSyncCache);
                refMaxVoi = new SoftReference<double[][][][][]>(maxVoiCache);
                refTpsMaxVoi = new SoftReference<double[][][][][]>(tpsMaxVoiCache);
            }
        }
    }

    /**
     * Writes the five caches under the file names loadFrom reads. Fetching and writing happen in
     * one locked block, so the files reflect a single state and no cache is cleared between its
     * fetch and its write. A cache already collected is skipped and no file is written for it,
     * leaving any older file with that name in place.
     */
    public void saveTo(final File _directory, final String _prefix) throws IOException {
        if (useCache) {
            final double[][][][] maxTirCache;
            final double[][][][] tpsMaxTirCache;
            final double[][][][] tpsEvtSyncCache;
            final double[][][][][] maxVoiCache;
            final double[][][][][] tpsMaxVoiCache;
            final File fMaxTir = new File(_directory, _prefix + "maxTir.dat");
            final File ftpsMaxTir = new File(_directory, _prefix + "tpsMaxTir.dat");
            final File ftpsEvtSync = new File(_directory, _prefix + "tpsEvtSync.dat");
            final File fMaxVoi = new File(_directory, _prefix + "maxVoi.dat");
            final File ftpsMaxVoi = new File(_directory, _prefix + "tpsMaxVoi.dat");
            // /!\ Attention à n'utiliser que 1 seul cache synchronised !
            synchronized (this) {
                maxTirCache = refMaxTir.get();
                tpsMaxTirCache = refTpsMaxTir.get();
                tpsEvtSyncCache = refTpsEvtSync.get();
                maxVoiCache = refMaxVoi.get();
                tpsMaxVoiCache = refTpsMaxVoi.get();
                internalSaveCacheTo(maxTirCache, fMaxTir);
                internalSaveCacheTo(tpsMaxTirCache, ftpsMaxTir);
                internalSaveCacheTo(tpsEvtSyncCache, ftpsEvtSync);
                internalSaveCacheTo(maxVoiCache, fMaxVoi);
                internalSaveCacheTo(tpsMaxVoiCache, ftpsMaxVoi);
            }
        }
    }

    /**
     * Reads a shot cache file. Layout, in native byte order: the version int; the ligne, sequence
     * and tir counts; one rafale count per ligne; three length-prefixed bit sets marking present
     * tirs, (tir, sequence) pairs and (tir, sequence, ligne) triples; then the doubles of each
     * present rafale array in tir, sequence, ligne order. Absent levels stay null, matching the
     * lazily built form in memory.
     */
    private static double[][][][] internalLoadCacheFrom(final File _file) throws IOException {
        if (!_file.exists()) {
            return null;
        }
        double[][][][] resultat = null;
        FileInputStream fin = null;
        FileChannel fileInChannel = null;
        try {
            fin = new FileInputStream(_file);
            fileInChannel = fin.getChannel();
            // The whole file goes into one direct buffer sized from the channel. Byte order is the
            // platform's, so a file is read correctly only on a platform with the byte order it
            // was written with.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect((int) fileInChannel.size());
            byteBuffer.order(ByteOrder.nativeOrder());
            fileInChannel.read(byteBuffer);

            // Retourner dans le buffer et le charger en mémoire
            byteBuffer.flip();
            final int version = byteBuffer.getInt();

            // Only version 7 is decoded; any other value leaves the result null, which loadFrom
            // installs as an empty cache.
            if (version == VERSION_7) {
                final int nbLigne = byteBuffer.getInt();
                final int nbSequence = byteBuffer.getInt();
                final int nbTir = byteBuffer.getInt();
                final int[] nbRafales = new int[nbLigne];
                for (int i = 0; i < nbLigne; i++) {
                    nbRafales[i] = byteBuffer.getInt();
                }
                final BitSet bitSetTirs = readBitSet(byteBuffer);
                final BitSet bitSetSequences = readBitSet(byteBuffer);
                final BitSet bitSetLignes = readBitSet(byteBuffer);
                resultat = new double[nbTir][][][];
                for (int i = 0; i < nbTir; i++) {
                    if (bitSetTirs.get(i)) {
                        resultat[i] = new double[nbSequence][][];
                        for (int j = 0; j < nbSequence; j++) {
                            // Bits are numbered in flattened row-major order. With nbSequence 3
                            // and nbLigne 4, tir 1 and sequence 2 give bit 1 * 3 + 2 = 5, and
                            // ligne 3 of that pair gives bit 5 * 4 + 3 = 23.
                            final int sequenceIndex = i * nbSequence + j;
                            if (bitSetSequences.get(sequenceIndex)) {
                                resultat[i][j] = new double[nbLigne][];
                                for (int k = 0; k < nbLigne; k++) {
                                    final int ligneIndex = sequenceIndex * nbLigne + k;
                                    if (bitSetLignes.get(ligneIndex)) {
                                        // Rafale arrays take their size from the header's
                                        // per-ligne counts, not from the current grid, and values
                                        // are read in the same nested order the writer used.
                                        final int sizeRafales = nbRafales[k];
                                        resultat[i][j][k] = new double[sizeRafales];
                                        for (int l = 0; l < sizeRafales; l++) {
                                            final double valeur = byteBuffer.getDouble();
                                            resultat[i][j][k][l] = valeur;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Closing here and nulling the locals leaves the finally block with nothing to do, so
            // it closes streams only on an exception path.
            fileInChannel.close();
            fin.close();
            fin = null;
            fileInChannel = null;
        } finally {
            if (null != fileInChannel) {
                fileInChannel.close();
            }
            if (null != fin) {
                fin.close();
            }
        }
        return resultat;
    }

    /**
     * Reads a channel cache file. After the version and the ligne, sequence and tir counts, each
     * ligne stores its rafale count followed by one (channel count, valid flag) int pair per
     * rafale, sequence and tir. The doubles of every valid entry follow in the same nested order,
     * each entry holding exactly its channel count.
     */
    private static double[][][][][] internalLoadChannelCacheFrom(final File _file) throws IOException {
        if (!_file.exists()) {
            return null;
        }
        FileInputStream fin = null;
        FileChannel fileInChannel = null;
        double[][][][][] resultat = null;
        try {
            fin = new FileInputStream(_file);
            fileInChannel = fin.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect((int) fileInChannel.size());
            byteBuffer.order(ByteOrder.nativeOrder());
            fileInChannel.read(byteBuffer);

            // Retourner dans le buffer et le charger en mémoire
            byteBuffer.flip();
            final int version = byteBuffer.getInt();

            if (version == VERSION_7) {
                final int nbLigne = byteBuffer.getInt();
                final int nbSequence = byteBuffer.getInt();
                final int nbTir = byteBuffer.getInt();
                // The whole int header is read before any double, because the value section starts
                // only after the last pair of the last ligne.
                final int[][][][] isValid = new int[nbLigne][][][];
                final int[][][][] nbVoies = new int[nbLigne][][][];
                for (int n = 0; n < nbLigne; n++) {
                    final int nbRafale = byteBuffer.getInt();
                    isValid[n] = new int[nbRafale][nbSequence][nbTir];
                    nbVoies[n] = new int[nbRafale][nbSequence][nbTir];
                    for (int i = 0; i < nbRafale; i++) {
                        for (int j = 0; j < nbSequence; j++) {
                            final int[] validTmp = isValid[n][i][j];
                            final int[] nbVoiesTir = nbVoies[n][i][j];
                            for (int k = 0; k < nbTir; k++) {
                                nbVoiesTir[k] = byteBuffer.getInt();
                                validTmp[k] = byteBuffer.getInt();
                            }
                        }
                    }
                }
                resultat = new double[nbLigne][][][][];

                for (int n = 0, sn = isValid.length; n < sn; n++) {
                    for (int i = 0, si = isValid[n].length; i < si; i++) {
                        for (int j = 0, sj = isValid[n][i].length; j < sj; j++) {
                            for (int k = 0, sk = isValid[n][i][k].length; k < sk; k++) {
                                // Only entries flagged 1 consume doubles from the buffer, matching
                                // the writer, which wrote values only for entries it flagged;
                                // other entries stay null.
                                if (isValid[n][i][j][k] == 1) {
                                    final int nbVoiesTir = nbVoies[n][i][j][k];
                                    final double[] voiesTir = new double[nbVoiesTir];
                                    for (int m = 0, sm = nbVoiesTir; m < sm; m++) {
                                        voiesTir[m] = byteBuffer.getDouble();
                                    }
                                    // Levels are created at the first valid entry below them, so a
                                    // ligne, rafale or sequence with no valid tir stays null, as
                                    // it would in memory.
                                    if (resultat[n] == null) {
                                        resultat[n] = new double[isValid[n].length][][][];
                                    }
                                    if (resultat[n][i] == null) {
                                        resultat[n][i] = new double[nbSequence][][];
                                    }
                                    if (resultat[n][i][j] == null) {
                                        resultat[n][i][j] = new double[nbTir][];
                                    }
                                    if (resultat[n][i][j][k] == null) {
                                        resultat[n][i][j][k] = voiesTir;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            fileInChannel.close();
            fin.close();
            fin = null;
            fileInChannel = null;
        } finally {
            if (null != fileInChannel) {
                fileInChannel.close();
            }
            if (null != fin) {
                fin.close();
            }
        }
        return resultat;
    }

    /**
     * Delegates with this part's grid, which supplies the dimensions written into the header.
     */
    private void internalSaveCacheTo(final double[][][][] _array, final File _file) throws IOException {
        internalSaveCacheTo(_array, gridPart, _file);
    }

    /**
     * Writes a shot cache in the layout internalLoadCacheFrom reads. A first pass records which
     * levels exist in three bit sets and counts the doubles, so the direct buffer is sized exactly
     * before a second pass fills it in the same order. A null cache writes nothing. A missing file
     * location or an interruption is printed and not rethrown, so the caller returns normally even
     * though no file was written.
     */
    private static void internalSaveCacheTo(final double[][][][] _array, final IIbstGridPart _grid, final File _file)
            throws IOException {
        if (_array == null) {
            return;
        }
        // Création d'un file channel:
        FileChannel fileOutChannel = null;
        FileOutputStream fout = null;
        try {
            // Ecriture du fichier contenant les résultats du cache
            final int version = VERSION_7;
            final int dim0 = _grid.getNbTir();
            final int dim1 = _grid.getNbSequence();
            final int dim2 = _grid.getNbLigne();
            final int firstLigneNum = _grid.getFirstLigneNum();
            // Rafale counts come from the grid for each ligne number, not from the lengths of the
            // stored arrays.
            final int[] nbRafales = new int[dim2];
            for (int i = 0; i < dim2; i++) {
                nbRafales[i] = _grid.getNbRafale(firstLigneNum + i);
            }

            final BitSet bitSetTirs = new BitSet(dim0);
            // These indices use the reader's numbering: a sequence bit is tir * dim1 + sequence,
            // and a ligne bit is that value * dim2 + ligne.
            final BitSet bitSetSequences = new BitSet(dim0 * dim1);
            final BitSet bitSetLignes = new BitSet(dim0 * dim1 * dim2);

            int nbVoiesTotal = 0;
            for (int i = 0; i < dim0; i++) {
                if (_array[i] != null) {
                    bitSetTirs.set(i);
                    for (int j = 0; j < dim1; j++) {
                        if (_array[i][j] != null) {
                            final int sequenceIndex = i * dim1 + j;
                            bitSetSequences.set(sequenceIndex);
                            for (int k = 0; k < dim2; k++) {
                                if (_array[i][j][k] != null) {
                                    final int ligneIndex = sequenceIndex * dim2 + k;
                                    bitSetLignes.set(ligneIndex);
                                    // Each present ligne adds the grid's rafale count for that
                                    // ligne; the write loop uses the same count as the number of
                                    // doubles, so each stored rafale array must hold at least that
                                    // many.
                                    nbVoiesTotal += nbRafales[k];
                                }
                            }
                        }
                    }
                }
            }
            // toByteArray drops trailing zero bytes, so each bit set costs only the bytes up to
            // its highest set bit; the reader takes the length from the prefix.
            final byte[] byteArrayTirs = bitSetTirs.toByteArray();
            final byte[] byteArraySequences = bitSetSequences.toByteArray();
            final byte[] byteArrayLignes = bitSetLignes.toByteArray();

            // The header ints are the version, three counts, one rafale count per ligne and the
            // three bit-set lengths. With 2 lignes that is (4 + 2 + 3) * 4 = 36 bytes, plus the
            // bit-set bytes and 8 bytes per double.
            final int sizeBitSets = (4 + nbRafales.length + 3) * Integer.SIZE / Byte.SIZE;
            final int sizeTirs = byteArrayTirs.length;
            final int sizeSequences = byteArraySequences.length;
            final int sizeLignes = byteArrayLignes.length;
            final int sizeValues = nbVoiesTotal * Double.SIZE / Byte.SIZE;
            final int size = sizeBitSets + sizeTirs + sizeSequences + sizeLignes + sizeValues;

            final ByteBuffer bbCache = ByteBuffer.allocateDirect(size);
            bbCache.order(ByteOrder.nativeOrder());
            bbCache.putInt(version);
            // Counts go out as ligne, sequence, tir, the order the reader expects, although the
            // arrays are indexed tir first.
            bbCache.putInt(dim2);
            bbCache.putInt(dim1);
            bbCache.putInt(dim0);
            for (int n = 0; n < dim2; n++) {
                bbCache.putInt(nbRafales[n]);
            }
            bbCache.putInt(byteArrayTirs.length);
            bbCache.put(byteArrayTirs);
            bbCache.putInt(byteArraySequences.length);
            bbCache.put(byteArraySequences);
            bbCache.putInt(byteArrayLignes.length);
            bbCache.put(byteArrayLignes);
            for (int i = 0; i < dim0; i++) {
                if (_array[i] != null) {
                    for (int j = 0; j < dim1; j++) {
                        if (_array[i][j] != null) {
                            for (int k = 0; k < dim2; k++) {
                                if (_array[i][j][k] != null) {
                                    final int nbVoies = nbRafales[k];
                                    // Ecriture des voies
                                    for (int l = 0; l < nbVoies; l++) {
                                        bbCache.putDouble(_array[i][j][k][l]);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            fout = new FileOutputStream(_file.getAbsolutePath());
            fileOutChannel = fout.getChannel();
            // rewind resets the position to zero so the channel writes the buffer from its start.
            bbCache.rewind();
            fileOutChannel.write(bbCache);
            fileOutChannel.close();
            fout.close();
            fileOutChannel = null;
            fout = null;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (fileOutChannel != null) {
                fileOutChannel.close();
            }
            if (fout != null) {
                fout.close();
            }
        }
    }

    /**
     * Writes a channel cache in the layout internalLoadChannelCacheFrom reads. The first pass
     * builds a valid flag per (ligne, rafale, sequence, tir), set to 1 only if every level down to
     * that tir entry is non-null, and sums the channel counts of valid entries to size the buffer.
     * Channel counts come from getNbVoies, not from the stored arrays, and exactly that many
     * doubles are written per valid entry. Errors are handled as in the shot cache writer.
     */
    private void internalSaveCacheTo(final double[][][][][] _array, final File _file) throws IOException {
        if (null == _array) {
            return;
        }
        // Création d'un file channel:
        FileChannel fileOutChannel = null;
        FileOutputStream fout = null;
        try {

            // The ligne count is the array's own length, while the sequence, tir and rafale counts
            // come from the grid.
            final int dim0 = _array.length;
            final int[][][][] isValid = new int[dim0][][][];

            final int dim1 = this.gridPart.getNbSequence();
            final int dim2 = this.gridPart.getNbTir();
            final int firstLigne = gridPart.getFirstLigneNum();
            final int firstTir = gridPart.getFirstTirNum();
            final int firstSequence = gridPart.getFirstSequenceNum();
            int nbVoiesTotal = 0;
            int nbTirsTotal = 0;
            for (int i = 0; i < dim0; i++) {
                final int nbRafale = this.gridPart.getNbRafale(firstLigne + i);
                final int firstRafale = gridPart.getFirstRafaleNum(firstLigne + i);
                isValid[i] = new int[nbRafale][dim1][dim2];
                // Each ligne contributes one flag pair per rafale, sequence and tir, which sizes
                // the int section below.
                nbTirsTotal += nbRafale * dim1 * dim2;
                for (int j = 0; j < nbRafale; j++) {
                    for (int k = 0; k < dim1; k++) {
                        for (int l = 0; l < dim2; l++) {
                            final int nbVoies = getNbVoies(i + firstLigne, j + firstRafale, k + firstSequence, l + firstTir);
                            if (null != _array[i]) {
                                if (null != _array[i][j]) {
                                    if (null != _array[i][j][k]) {
                                        if (null != _array[i][j][k][l]) {
                                            isValid[i][j][k][l] = 1;// Valid
                                            nbVoiesTotal += nbVoies;
                                        } else {
                                            isValid[i][j][k][l] = 0;// Invalid
                                        }
                                    } else {
                                        isValid[i][j][k][l] = 0;// Invalid
                                    }
                                } else {
                                    isValid[i][j][k][l] = 0;// Invalid
                                }
                            } else {
                                isValid[i][j][k][l] = 0;// Invalid
                            }
                        }

                    }
                }
            }
            // version, lignes, sequences, tirs, nombre de rafales de chaque ligne
            // et (nbVoies, valid) de chaque [i][j][k][l]
            final int sizeInts = (4 + 2 * nbTirsTotal + dim0) * Integer.SIZE / Byte.SIZE;
            // les valeurs des voies
            final int sizeDoubleVoies = nbVoiesTotal * Double.SIZE / Byte.SIZE;
            // Example: one ligne with 2 rafales, 1 sequence and 3 tirs has 6 tir entries, so the
            // int section is (4 + 2 * 6 + 1) * 4 = 68 bytes, followed by 8 bytes per channel value
            // of the valid entries.
            final int size = sizeInts + sizeDoubleVoies;

            // Ecriture du fichier contenant les résultats du cache
            final int version = VERSION_7;
            final ByteBuffer bbCache = ByteBuffer.allocateDirect(size);
            bbCache.order(ByteOrder.nativeOrder());
            bbCache.putInt(version);
            bbCache.putInt(dim0);
            bbCache.putInt(dim1);
            bbCache.putInt(dim2);
            for (int n = 0; n < dim0; n++) {
                final int nbRafale = this.gridPart.getNbRafale(firstLigne + n);
                final int firstRafale = this.gridPart.getFirstRafaleNum(firstLigne + n);

                bbCache.putInt(nbRafale);
                for (int i = 0; i < nbRafale; i++) {
                    for (int j = 0; j < dim1; j++) {
                        final int[] validTmp = isValid[n][i][j];
                        for (int k = 0; k < dim2; k++) {
                            // Channel counts are queried again rather than kept from the first
                            // pass; they must match that pass, or the writes no longer fit the
                            // buffer size computed above.
                            final int nbVoies = getNbVoies(n + firstLigne, i + firstRafale, j + firstSequence,
                                    k + firstTir);
                            bbCache.putInt(nbVoies);
                            bbCache.putInt(validTmp[k]);
                        }
                    }
                }
            }
            // Values are written in the same ligne, rafale, sequence, tir order as the flags,
            // skipping null levels, which is exactly the set of entries flagged 1.
            for (int n = 0; n < dim0; n++) {
                final int nbRafale = this.gridPart.getNbRafale(firstLigne + n);
                final int firstRafale = this.gridPart.getFirstRafaleNum(firstLigne + n);
                if (null == _array[n]) {
                    continue;
                }
                for (int i = 0; i < nbRafale; i++) {
                    if (null == _array[n][i]) {
                        continue;
                    }
                    for (int j = 0; j < dim1; j++) {
                        if (null == _array[n][i][j]) {
                            continue;
                        }
                        for (int k = 0; k < dim2; k++) {
                            if (null == _array[n][i][j][k]) {
                                continue;
                            }
                            final double[] voiesTir = _array[n][i][j][k];
                            final int nbVoiesTir = getNbVoies(n + firstLigne, i + firstRafale, j + firstSequence, k
                                    + firstTir);
                            for (int m = 0; m < nbVoiesTir; m++) {
                                bbCache.putDouble(voiesTir[m]);
                            }
                        }
                    }
                }
            }
            fout = new FileOutputStream(_file.getAbsolutePath());
            fileOutChannel = fout.getChannel();
            bbCache.rewind();
            fileOutChannel.write(bbCache);
            fileOutChannel.close();
            fout.close();
            fileOutChannel = null;
            fout = null;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (fileOutChannel != null) {
                fileOutChannel.close();
            }
            if (fout != null) {
                fout.close();
            }
        }
    }

    /**
     * Data not yet classified, because no classifying signal has been read, is reported as
     * alternating.
     */
    public boolean isAlternativesWaves() throws InterruptedException {
        if (null != isAlternativeWaves) {
            return isAlternativeWaves.booleanValue();
        }
        return true;
    }

    /**
     * Picks the cheapest iterator over the domain: one reading only the shot caches if they cover
     * it completely, else one reading the in-memory signal cache when loaded, else the subclass's
     * default iterator. A null domain or null flags are rejected up front.
     */
    public final IDataAccessorIterator getDataAccessorIterator(final IDomainDefinition _domaine, final Flags _flags,
            final int _numBalMecDebut) throws InterruptedException {
        if (_domaine == null) {
            throw new IllegalArgumentException("domaine can't be null.");
        }
        if (_flags == null) {
            throw new IllegalArgumentException("flags can't be null.");
        }
        IDataAccessorIterator iter = canUseProxyIterator(_domaine, _flags);
        if (null == iter && null != cacheSignal) {
            iter = canUseProxyIteratorWithSignalCache(_domaine, _flags);
        }
        return null != iter ? iter : newDataAccessorIterator(_domaine, _flags, _numBalMecDebut);
    }

    /**
     * With flag value 1 the iterator derives amplitude and time from each cached signal; with flag
     * value 2 and at most one channel it hands out the cached signals themselves. Any other
     * combination returns null, so the default iterator is used.
     */
    private IDataAccessorIterator canUseProxyIteratorWithSignalCache(final IDomainDefinition _domaine, final Flags _flags)
            throws InterruptedException {
        IDataAccessorIterator iter = null;
        if (_flags.equals(Flags.valueOf(1))) {
            iter = new AmpMaxFromSignalCacheDataAccessorIterator(_domaine);
        } else if (_domaine.getNbChannels() <= 1 && _flags.equals(Flags.valueOf(2))) {
            iter = new SignalCacheDataAccessorIterator(_domaine);
        }
        return iter;
    }

    /**
     * Renvoie un itérateur lisant directement les caches maxTir et tpsMaxTir
     * s'ils sont complets sur tout le domaine, null sinon.
     */
    private IDataAccessorIterator canUseProxyIterator(final IDomainDefinition _domaine, final Flags _flags)
            throws InterruptedException {
        assert _domaine != null;
        assert _flags != null;
        // Only flag value 1 can be served. Both caches must exist, and every cell of the domain
        // must be non-null down to the rafale array and not NaN, checked first for amplitudes and
        // then for times; the first gap returns null.
        if (_flags.equals(Flags.valueOf(1))) {
            synchronized (this) {
                final int nbTir = _domaine.getNbTir();
                final int nbIncMec = _domaine.getNbIncMec();
                final int nbBalElec = _domaine.getNbBalElec();

                final double[][][][] maxTirCache = refMaxTir.get();

                // L'iterator ne peut pas etre utilise, on n'a rien dans le cache.
                if (maxTirCache == null) {
                    return null;
                }
                final double[][][][] tpsMaxTirCache = refTpsMaxTir.get();
                // L'iterator ne peut pas etre utilise, on n'a rien dans le cache.
                if (tpsMaxTirCache == null) {
                    return null;
                }
                int counter = 0;
                for (int _tir = 0; _tir < nbTir; _tir++) {
                    // Domain numbers become grid-relative indices by subtracting the grid's first
                    // numbers, so the domain has to lie within the grid.
                    final int relTir = _domaine.getStartTir() + _tir - gridPart.getFirstTirNum();
                    // La partie maxTir du cache est vide et l'iterator ne peut pas etre utilise
                    if (maxTirCache[relTir] == null) {
                        return null;
                    }
                    for (int _balElec = 0; _balElec < nbBalElec; _balElec++) {
                        final int relBalElec = _domaine.getStartBalElec() + _balElec - gridPart.getFirstSequenceNum();
                        if (maxTirCache[relTir][relBalElec] == null) {
                            // La partie maxTir du cache est vide, et l'iterator ne peut pas etre utilise
                            return null;
                        }
                        for (int _incMec = 0; _incMec < nbIncMec; _incMec++) {
                            final int incMec = _domaine.getStartIncMec() + _incMec;
                            final int relIncMec = incMec - gridPart.getFirstLigneNum();
                            if (maxTirCache[relTir][relBalElec][relIncMec] == null) {
                                // La partie maxTir du cache est vide, et l'iterator ne peut pas etre utilise
                                return null;
                            }
                            final int nbBalMec = _domaine.getNbBalMec(incMec);
                            for (int _balMec = 0; _balMec < nbBalMec; _balMec++) {
                                // Interruption is checked every 1000 cells, starting with the
                                // first, so the scan of a large domain stays cancellable while the
                                // lock is held.
                                if (counter % 1000 == 0) {
                                    TaskSerializer.checkInterrupt();
                                }
                                final int relBalMec = _domaine.getStartBalMec(incMec) + _balMec
                                        - gridPart.getFirstRafaleNum(incMec);
                                if (Double.isNaN(maxTirCache[relTir][relBalElec][relIncMec][relBalMec])) {
                                    // La partie maxTir du cache contient NaN, et l'iterator ne peut pas etre utilise
                                    return null;
                                }
                                counter++;
                            }
                        }
                    }
                }
                for (int _tir = 0; _tir < nbTir; _tir++) {
                    final int relTir = _domaine.getStartTir() + _tir - gridPart.getFirstTirNum();
                    // La partie tpsMaxTir du cache est vide et l'iterator ne peut pas etre utilise
                    if (tpsMaxTirCache[relTir] == null) {
                        return null;
                    }
                    for (int _balElec = 0; _balElec < nbBalElec; _balElec++) {
                        final int relBalElec = _domaine.getStartBalElec() + _balElec - gridPart.getFirstSequenceNum();
                        if (tpsMaxTirCache[relTir][relBalElec] == null) {
                            // La partie tpsMaxTir du cache est vide, et l'iterator ne peut pas etre utilise
                            return null;
                        }
                        for (int _incMec = 0; _incMec < nbIncMec; _incMec++) {
                            final int incMec = _domaine.getStartIncMec() + _incMec;
                            final int relIncMec = incMec - gridPart.getFirstLigneNum();
                            if (tpsMaxTirCache[relTir][relBalElec][relIncMec] == null) {
                                // La partie tpsMaxTir du cache est vide, et l'iterator ne peut pas etre utilise
                                return null;
                            }
                            final int nbBalMec = _domaine.getNbBalMec(incMec);
                            for (int _balMec = 0; _balMec < nbBalMec; _balMec++) {
                                final int relBalMec = _domaine.getStartBalMec(incMec) + _balMec
                                        - gridPart.getFirstRafaleNum(incMec);
                                if (Double.isNaN(tpsMaxTirCache[relTir][relBalElec][relIncMec][relBalMec])) {
                                    // La partie tpsMaxTir du cache contient NaN, et l'iterator ne peut pas etre utilise
                                    return null;
                                }
                            }
                        }
                    }
                }
                // The iterator keeps strong references to both arrays, so the cells just checked
                // stay available even if the soft references are cleared while it runs.
                return new ProxyDataAccessorIterator(_domaine, maxTirCache, tpsMaxTirCache);
            }
        }
        return null;
    }

    /**
     * Crée un itérateur par défaut
     */
    public abstract IDataAccessorIterator newDataAccessorIterator(final IDomainDefinition _domaine, final Flags _flags,
                                                                  final int _numBalMecDebut) throws InterruptedException;

    /**
     * Base for subclass iterators whose elements are ANext accessors: next() rejects calls past
     * the end and delegates to internalNext(), which may then assume an element exists.
     */
    public abstract class ADataAccessorIterator<T extends ANext> implements IDataAccessorIterator {

        @Override
        public final T next() throws InterruptedException, NoSuchElementException {
            if (!hasNext()) {
                throw new NoSuchElementException("EOF");
            }
            return internalNext();
        }

        public abstract T internalNext() throws InterruptedException;

    }

    /**
     * Computes amplitude and time afresh from each cached signal; the holder is reused for every
     * element.
     */
    private class AmpMaxFromSignalCacheDataAccessorIterator extends ALocalDataAccessorIterator {

        private final MutableAmpMaxTofData data = new MutableAmpMaxTofData();

        public AmpMaxFromSignalCacheDataAccessorIterator(final IDomainDefinition _domaine) throws InterruptedException {
            super(_domaine);
        }

        @Override
        public void computeCacheValue() throws InterruptedException {
            SignalUtil.getAbsAmpMaxTof(getCacheSignal(numIncMec, numBalMec, numBalElec, numTir), data);
            maxAmpValue = data.getAmplitudeMax();
            maxTofValue = data.getTof();
        }
    }

    /**
     * Hands out the cached signal object itself; amplitude and time stay at their initial zero
     * values.
     */
    private class SignalCacheDataAccessorIterator extends ALocalDataAccessorIterator {

        public SignalCacheDataAccessorIterator(final IDomainDefinition _domaine) throws InterruptedException {
            super(_domaine);
        }

        @Override
        public void computeCacheValue() throws InterruptedException {
            signal = getCacheSignal(numIncMec, numBalMec, numBalElec, numTir);
        }
    }

    /**
     * Reads values from arrays that canUseProxyIterator found complete; no signal is attached to
     * these elements.
     */
    private class ProxyDataAccessorIterator extends ALocalDataAccessorIterator {
        private final double[][][][] maxTir;

        private final double[][][][] maxTof;

        public ProxyDataAccessorIterator(final IDomainDefinition _domaine, final double[][][][] _maxTir,
                final double[][][][] _tpsMaxTir) throws InterruptedException {
            super(_domaine);
            maxTir = _maxTir;
            maxTof = _tpsMaxTir;
        }

        @Override
        public void computeCacheValue() throws InterruptedException {
            // Same relative indexing as the getters, recomputed per element because the rafale
            // offset depends on the current ligne.
            final int relTir = numTir - gridPart.getFirstTirNum();
            final int relBalElec = numBalElec - gridPart.getFirstSequenceNum();
            final int relIncMec = numIncMec - gridPart.getFirstLigneNum();
            final int relBalMec = numBalMec - gridPart.getFirstRafaleNum(numIncMec);

            // Remplir le Next
            maxAmpValue = maxTir[relTir][relBalElec][relIncMec][relBalMec];
            maxTofValue = maxTof[relTir][relBalElec][relIncMec][relBalMec];
        }
    }

    /**
     * Walks every (incMec, balMec, balElec, tir, channel) of a domain for the cache-backed
     * iterators above. Each next() advances the counters, computes the positions and the cache
     * values, then copies everything into one shared Next, so an element must be used before the
     * following next() overwrites it.
     */
    private abstract class ALocalDataAccessorIterator implements IDataAccessorIterator {

        private boolean eof;

        /**
         * Counts the elements produced so far, starting at -1 for none; size, the domain's total
         * shot count, bounds it.
         */
        private int index = -1;
        private final int size;

        public int numIncMec = -1;
        public int numBalMec = -1;
        public int numBalElec = -1;
        public int numTir = -1;
        public int numChannel = -1;

        public double maxAmpValue = 0.;
        public double maxTofValue = 0.;
        public ISignal signal = null;

        private double posIncMec = Double.NaN;
        private double posBalMec = Double.NaN;

        private final Next next = new Next();

        private final IDomainDefinition domaine;

        public ALocalDataAccessorIterator(final IDomainDefinition _domaine) throws InterruptedException {
            domaine = _domaine;
            size = domaine.getAllTirsCount();
            // An empty domain is already at its end before the first call.
            eof = size == 0;
        }

        @Override
        public boolean hasNext() throws InterruptedException {
            return !eof;
        }

        @Override
        public IDataAccessor next() throws InterruptedException, NoSuchElementException {
            if (!hasNext()) {
                throw new NoSuchElementException("EOF");
            }
            findNext();
            next.numIncMec = numIncMec;
            next.numBalMec = numBalMec;
            next.numBalElec = numBalElec;
            next.numTir = numTir;
            next.numChannel = numChannel;

            next.maxAmpValue = maxAmpValue;
            next.maxTofValue = maxTofValue;
            next.signal = signal;

            next.posIncMec = posIncMec;
            next.posBalMec = posBalMec;
            return next;
        }

        /**
         * Advances like an odometer: channel fastest, then tir, balElec and balMec, with incMec
         * slowest, each wrapping to its domain start after start + count - 1. With one channel,
         * two tirs from 0 and one balElec from 0, the order is tir 0, tir 1, then tir wraps,
         * balElec passes its end, balMec advances and balElec restarts.
         */
        private void findNext() throws InterruptedException {
            if (size == 0 || index + 1 > size - 1) {
                eof = true;
            }
            if (!eof) {
                boolean continu = false;
                do {
                    if (index == -1) {
                        numIncMec = domaine.getStartIncMec();
                        numBalMec = domaine.getStartBalMec(numIncMec);
                        // on ne boucle jamais ici car on commence a zero
                        numBalElec = domaine.getStartBalElec();
                        numTir = domaine.getStartTir();
                        numChannel = domaine.getStartChannel();
                    } else {
                        numChannel++;
                        if (numChannel > domaine.getStartChannel() + domaine.getNbChannels() - 1) {
                            numChannel = domaine.getStartChannel();
                            numTir++;
                        }
                        if (numTir > domaine.getStartTir() + domaine.getNbTir() - 1) {
                            numTir = domaine.getStartTir();
                            numBalElec++;
                        }
                        if (numBalElec > domaine.getStartBalElec() + domaine.getNbBalElec() - 1) {
                            numBalMec++;
                            numBalElec = domaine.getStartBalElec();
                        }
                        // The rafale range is read for the current ligne before incMec advances,
                        // and the new ligne's start rafale is taken afterwards, since lignes may
                        // start their rafales at different numbers.
                        if (numBalMec > domaine.getStartBalMec(numIncMec) + domaine.getNbBalMec(numIncMec) - 1) {
                            numIncMec++;
                            if (numIncMec < domaine.getStartIncMec() + domaine.getNbIncMec()) {
                                numBalElec = domaine.getStartBalElec();
                                numBalMec = domaine.getStartBalMec(numIncMec);
                            } else {
                                continu = true;
                            }
                        }
                    }
                    index++;
                } while (continu);

                // Positions come from the grid for the element's own numbers, and
                // computeCacheValue runs only after the counters are final, so subclasses read the
                // right cell.
                posIncMec = gridPart.getIncrement(numIncMec);
                posBalMec = gridPart.getBalayage(numIncMec, numBalMec);
                computeCacheValue();
                // eof turns true right after the element at index size - 1 is produced, so hasNext
                // turns false exactly after the last element.
                eof = index == size - 1;
            }
        }

        public abstract void computeCacheValue() throws InterruptedException;

    }

    /**
     * Plain snapshot of one element, filled by ALocalDataAccessorIterator. Channel signals and ray
     * paths are not available from it and throw UnsupportedOperationException.
     */
    private class Next implements IDataAccessor {
        public int numIncMec = -1;
        public int numBalMec = -1;
        public int numBalElec = -1;
        public int numTir = -1;
        public int numChannel = -1;
        public double posIncMec = Double.NaN;
        public double posBalMec = Double.NaN;

        public double maxAmpValue = 0.;
        public double maxTofValue = 0.;
        public ISignal signal = null;

        /**
         * Converts the snapshot's signal with this part's start time and sample count; only
         * SignalCacheDataAccessorIterator sets that signal.
         */
        public Signal getSumSignal() throws InterruptedException {
            return TdsTools.convertToSignal(signal, getTpsMin(), getNbEch());
        }

        @Override
        public ISignal getMutableSumSignal() throws InterruptedException {
            return signal;
        }

        public Signal getChannelSignal() throws InterruptedException {
            throw new UnsupportedOperationException();
        }

        @Override
        public ISignal getMutableChannelSignal() throws InterruptedException {
            throw new UnsupportedOperationException();
        }

        @Override
        public RayPath3D getRayPath3D() throws InterruptedException {
            throw new UnsupportedOperationException();
        }

        public RayPath3D getRayPath3D(final int numChannel) throws InterruptedException {
            throw new UnsupportedOperationException();
        }

        public double getMaxTirValue() throws InterruptedException {
            return maxAmpValue;
        }

        public double getTimeOfFlightValue() throws InterruptedException {
            return maxTofValue;
        }

        /**
         * Copies the snapshot's two values into the caller's holder, which the caller owns and may
         * reuse.
         */
        public void getAmpMaxTofValue(final MutableAmpMaxTofData _data) throws InterruptedException {
            assert _data != null;
            _data.setAmplitudeMax(maxAmpValue);
            _data.setTof(maxTofValue);
        }

        @Override
        public int getNumIncMec() {
            return numIncMec;
        }

        @Override
        public int getNumBalMec() {
            return numBalMec;
        }

        @Override
        public int getNumBalElec() {
            return numBalElec;
        }

        @Override
        public int getNumTir() {
            return numTir;
        }

        @Override
        public int getNumChannel() {
            return numChannel;
        }

        @Override
        public double getPosIncMec() {
            return posIncMec;
        }

        @Override
        public double getPosBalMec() {
            return posBalMec;
        }
    }

    /**
     * Utilitaire permettant d'implémenter facilement le IDataAccessor.
     */
    public abstract class ANext extends DataAccessor {
        /**
         * One conversion object per accessor: internalComputeMutableSignal and
         * internalComputeMutableSignalVoie refill it on every call, so a mutable signal returned
         * earlier changes when either is called again.
         */
        private final MutableContiguousDoubleSignal mutableDoubleSignalForConversion = new MutableContiguousDoubleSignal();

        /**
         * Amplitude and time getters take the signal-based path only when signals exist and peaks
         * do not, otherwise the peak-based path. Both paths use the same shot caches as
         * getAbsMaxTir, so values computed by accessors and by the part are shared.
         */
        public final double getMaxTirValue() throws InterruptedException {
            return internalGetMaxTir();
        }

        public final double getTimeOfFlightValue() throws InterruptedException {
            return internalGetTpsMaxTir();
        }

        public void getAmpMaxTofValue(final MutableAmpMaxTofData _data) throws InterruptedException {
            assert _data != null;
            internalGetAmpMaxTof(_data);
        }

        public final Signal getSumSignal() throws InterruptedException {
            return internalGetSignal();
        }

        public ISignal getMutableSumSignal() throws InterruptedException {
            return internalGetMutableSignal();
        }

        public Signal getChannelSignal() throws InterruptedException {
            return internalGetSignalVoie();
        }

        public ISignal getMutableChannelSignal() throws InterruptedException {
            return internalGetMutableSignalVoie();
        }

        /**
         * Same choice and classification as the part's signal getters, but with this accessor's
         * numbers and, without a signal cache, this accessor's own computation.
         */
        private Signal internalGetSignal() throws InterruptedException {
            final Signal signal;
            // Si on a génèré un cache alors on l'utilise
            // Sinon on génère un signal en temps réel
            if (cacheSignal != null) {
                signal = TdsTools.convertToSignal(getCacheSignal(getNumIncMec(), getNumBalMec(), getNumBalElec(), getNumTir()),
                        getTpsMin(),
                        getNbEch());
            } else {
                signal = internalComputeSignal();
            }
            if (null == isAlternativeWaves && signal.getLength() > 0 && hasSommes()) {
                final double[] re = signal.getRe();
                if (hasStrictNegativesValues(re)) {
                    isAlternativeWaves = Boolean.TRUE;
                } else if (hasStrictPositivesValues(re)) {
                    isAlternativeWaves = Boolean.FALSE;
                }
            }
            return signal;
        }

        /**
         * Returns the cached signal object itself when a cache is loaded, otherwise the shared
         * conversion object; classification uses SignalUtil's checks on the ISignal rather than
         * the array helpers.
         */
        private ISignal internalGetMutableSignal() throws InterruptedException {
            final ISignal signal;
            // Si on a génèré un cache alors on l'utilise
            // Sinon on génère un signal en temps réel
            if (cacheSignal != null) {
                signal = getCacheSignal(getNumIncMec(), getNumBalMec(), getNumBalElec(), getNumTir());
            } else {
                signal = internalComputeMutableSignal();
            }
            if (null == isAlternativeWaves && signal.getLength() > 0 && hasSommes()) {
                if (SignalUtil.hasStrictNegativesValues(signal)) {
                    isAlternativeWaves = Boolean.TRUE;
                } else if (SignalUtil.hasStrictPositivesValues(signal)) {
                    isAlternativeWaves = Boolean.FALSE;
                }
            }
            return signal;
        }

        private ISignal internalGetMutableSignalVoie() throws InterruptedException {
            // Channel signals always come from the subclass, through the shared conversion object.
            final ISignal signal = internalComputeMutableSignalVoie();
            if (null == isAlternativeWaves && signal.getLength() > 0 && hasVoies()) {
                if (SignalUtil.hasStrictNegativesValues(signal)) {
                    isAlternativeWaves = Boolean.TRUE;
                } else if (SignalUtil.hasStrictPositivesValues(signal)) {
                    isAlternativeWaves = Boolean.FALSE;
                }
            }
            return signal;
        }

        private Signal internalGetSignalVoie() throws InterruptedException {
            final Signal signal = internalComputeSignalVoie();
            if (null == isAlternativeWaves && signal.getLength() > 0 && hasVoies()) {
                final double[] re = signal.getRe();
                if (hasStrictNegativesValues(re)) {
                    isAlternativeWaves = Boolean.TRUE;
                } else if (hasStrictPositivesValues(re)) {
                    isAlternativeWaves = Boolean.FALSE;
                }
            }
            return signal;
        }

        public abstract Signal internalComputeSignal() throws InterruptedException;

        /**
         * Copies start time, first sample number, step and amplitudes of the computed signal into
         * the shared conversion object and returns that object.
         */
        public ISignal internalComputeMutableSignal() throws InterruptedException {
            final Signal internalComputeSignal = internalComputeSignal();
            mutableDoubleSignalForConversion.setTStart(internalComputeSignal.getT0());
            mutableDoubleSignalForConversion.setEchNumStart(getFirstEchNum());
            mutableDoubleSignalForConversion.setDt(internalComputeSignal.getDt());
            mutableDoubleSignalForConversion.setAmplitudes(internalComputeSignal.getRe());
            return mutableDoubleSignalForConversion;
        }

        public abstract Signal internalComputeSignalVoie() throws InterruptedException;

        public ISignal internalComputeMutableSignalVoie() throws InterruptedException {
            final Signal signalVoie = internalComputeSignalVoie();
            mutableDoubleSignalForConversion.setTStart(signalVoie.getT0());
            mutableDoubleSignalForConversion.setEchNumStart(getFirstEchNum());
            mutableDoubleSignalForConversion.setDt(signalVoie.getDt());
            mutableDoubleSignalForConversion.setAmplitudes(signalVoie.getRe());
            return mutableDoubleSignalForConversion;
        }

        public final double internalGetMaxTir() throws InterruptedException {
            final double maxTir;
            if (hasSignals() && !hasPeaks()) {
                maxTir = internalGetMaxTirFromSignal();
            } else {
                maxTir = internalGetMaxTirFromPeak();
            }
            return maxTir;
        }

        public final double internalGetTpsMaxTir() throws InterruptedException {
            final double tpsMaxTir;
            if (hasSignals() && !hasPeaks()) {
                tpsMaxTir = internalGetTpsMaxTirFromSignal();
            } else {
                tpsMaxTir = internalGetTpsMaxTirFromPeak();
            }
            return tpsMaxTir;
        }

        /**
         * Renvoie le maxTir.
         */
        private double internalGetMaxTirFromPeak() throws InterruptedException {
            // On a miss the peak amplitude and its time are computed and stored together, so a
            // later time query is a hit. Unlike the part's computeAbsMaxTir, the peak value is
            // cached here without taking its absolute value.
            double absMax = Double.NaN;
            if (useCache) {
                // Acces au cache
                final int numIncMec = getNumIncMec();
                final int numBalMec = getNumBalMec();
                final int numBalElec = getNumBalElec();
                final int tirIndex = getNumTir() - gridPart.getFirstTirNum();
                final int balElecIndex = numBalElec - gridPart.getFirstSequenceNum();
                final int incMecIndex = numIncMec - gridPart.getFirstLigneNum();
                final int balMecIndex = numBalMec - gridPart.getFirstRafaleNum(numIncMec);
                synchronized (IbstSignalDataCachePart.this) {
                    if (closed) {
                        throw new InterruptedException();
                    }
                    final double[][][][] maxTirCache = refMaxTir.get();
                    if (maxTirCache != null && maxTirCache[tirIndex] != null
                            && maxTirCache[tirIndex][balElecIndex] != null
                            && maxTirCache[tirIndex][balElecIndex][incMecIndex] != null) {
                        absMax = maxTirCache[tirIndex][balElecIndex][incMecIndex][balMecIndex];
                    }
                }
                if (Double.isNaN(absMax)) {
                    absMax = internalComputeMaxTirFromPeak();
                    fillCacheAmpMaxTof(numIncMec, tirIndex, balElecIndex, incMecIndex, balMecIndex, absMax,
                            internalComputeTpsMaxTirFromPeak());
                }
            } else {
                absMax = internalComputeMaxTirFromPeak();
            }
            return absMax;
        }

        /**
         * Renvoie le tpsMaxTir.
         */
        private double internalGetTpsMaxTirFromPeak() throws InterruptedException {
            // On a miss both peak values are computed, the amplitude only so that its cell is
            // filled alongside the time.
            double tpsMax = Double.NaN;
            if (useCache) {
                // Acces au cache
                final int numIncMec = getNumIncMec();
                final int numBalMec = getNumBalMec();
                final int numBalElec = getNumBalElec();
                final int tirIndex = getNumTir() - gridPart.getFirstTirNum();
                final int balElecIndex = numBalElec - gridPart.getFirstSequenceNum();
                final int incMecIndex = numIncMec - gridPart.getFirstLigneNum();
                final int balMecIndex = numBalMec - gridPart.getFirstRafaleNum(numIncMec);
                synchronized (IbstSignalDataCachePart.this) {
                    if (closed) {
                        throw new InterruptedException();
                    }
                    final double[][][][] tpsMaxTirCache = refTpsMaxTir.get();
                    if (tpsMaxTirCache != null && tpsMaxTirCache[tirIndex] != null
                            && tpsMaxTirCache[tirIndex][balElecIndex] != null
                            && tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex] != null) {
                        tpsMax = tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex][balMecIndex];
                    }
                }
                if (Double.isNaN(tpsMax)) {
                    final double absMax = internalComputeMaxTirFromPeak();
                    tpsMax = internalComputeTpsMaxTirFromPeak();
                    fillCacheAmpMaxTof(numIncMec, tirIndex, balElecIndex, incMecIndex, balMecIndex, absMax, tpsMax);
                }
            } else {
                tpsMax = internalComputeTpsMaxTirFromPeak();
            }
            return tpsMax;
        }

        /**
         * Fills the holder with amplitude and time from one path: the signal-based one when
         * signals exist without peaks, otherwise the peak-based one, which queries the two caches
         * separately.
         */
        public final void internalGetAmpMaxTof(final MutableAmpMaxTofData _data) throws InterruptedException {
            assert _data != null;
            if (hasSignals() && !hasPeaks()) {
                internalGetAmpMaxTofFromSignal(_data);
            } else {
                internalGetAmpMaxTofTirFromPeak(_data);
            }
        }

        private void internalGetAmpMaxTofTirFromPeak(final MutableAmpMaxTofData _data) throws InterruptedException {
            assert _data != null;
            final double maxTirFromPeak = internalGetMaxTirFromPeak();
            final double tpsMaxTirFromPeak = internalGetTpsMaxTirFromPeak();
            _data.setAmplitudeMax(maxTirFromPeak);
            _data.setTof(tpsMaxTirFromPeak);
        }

        /**
         * Renvoie le maxTir.
         */
        public final double internalGetMaxTirFromSignal() throws InterruptedException {
            // On a miss the sum signal is scanned once for its largest absolute sample, and the
            // time stored with it is getTpsMin() + index * getDt(); with tpsMin 1.0, dt 0.25 and
            // the maximum at the fifth sample this is 1.0 + 4 * 0.25 = 2.0.
            double absMax = Double.NaN;
            if (useCache) {
                // Acces au cache
                final int numIncMec = getNumIncMec();
                final int numBalMec = getNumBalMec();
                final int numBalElec = getNumBalElec();
                final int tirIndex = getNumTir() - gridPart.getFirstTirNum();
                final int balElecIndex = numBalElec - gridPart.getFirstSequenceNum();
                final int incMecIndex = numIncMec - gridPart.getFirstLigneNum();
                final int balMecIndex = numBalMec - gridPart.getFirstRafaleNum(numIncMec);
                synchronized (IbstSignalDataCachePart.this) {
                    if (closed) {
                        throw new InterruptedException();
                    }
                    final double[][][][] maxTirCache = refMaxTir.get();
                    if (maxTirCache != null && maxTirCache[tirIndex] != null
                            && maxTirCache[tirIndex][balElecIndex] != null
                            && maxTirCache[tirIndex][balElecIndex][incMecIndex] != null) {
                        absMax = maxTirCache[tirIndex][balElecIndex][incMecIndex][balMecIndex];
                    }
                }
                if (Double.isNaN(absMax)) {
                    final double[] re = getSumSignal().getRe();
                    absMax = 0.;
                    int index = 0;
                    for (int j = 0; j < re.length; j++) {
                        final double val = Math.abs(re[j]);
                        if (val > absMax) {
                            absMax = val;
                            index = j;
                        }
                    }
                    fillCacheAmpMaxTof(numIncMec, tirIndex, balElecIndex, incMecIndex, balMecIndex, absMax, getTpsMin()
                            + index * getDt());
                }
            } else {
                // Without the cache the value comes from internalComputeMaxTirFromSignal on every
                // call.
                absMax = internalComputeMaxTirFromSignal();
            }
            return absMax;
        }

        /**
         * Renvoie le tpsMaxTir.
         */
        public final double internalGetTpsMaxTirFromSignal() throws InterruptedException {
            // Same scan as internalGetMaxTirFromSignal, returning the time; both values still go
            // into the caches.
            double tpsMax = Double.NaN;
            if (useCache) {
                // Acces au cache
                final int numIncMec = getNumIncMec();
                final int numBalMec = getNumBalMec();
                final int numBalElec = getNumBalElec();
                final int tirIndex = getNumTir() - gridPart.getFirstTirNum();
                final int balElecIndex = numBalElec - gridPart.getFirstSequenceNum();
                final int incMecIndex = numIncMec - gridPart.getFirstLigneNum();
                final int balMecIndex = numBalMec - gridPart.getFirstRafaleNum(numIncMec);
                synchronized (IbstSignalDataCachePart.this) {
                    if (closed) {
                        throw new InterruptedException();
                    }
                    final double[][][][] tpsMaxTirCache = refTpsMaxTir.get();
                    if (tpsMaxTirCache != null && tpsMaxTirCache[tirIndex] != null
                            && tpsMaxTirCache[tirIndex][balElecIndex] != null
                            && tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex] != null) {
                        tpsMax = tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex][balMecIndex];
                    }
                }
                if (Double.isNaN(tpsMax)) {
                    final double[] re = getSumSignal().getRe();
                    double absMax = 0.;
                    int index = 0;
                    for (int j = 0; j < re.length; j++) {
                        final double val = Math.abs(re[j]);
                        if (val > absMax) {
                            absMax = val;
                            index = j;
                        }
                    }
                    tpsMax = getTpsMin() + index * getDt();
                    fillCacheAmpMaxTof(numIncMec, tirIndex, balElecIndex, incMecIndex, balMecIndex, absMax, tpsMax);
                }
            } else {
                tpsMax = internalComputeTpsMaxTirFromSignal();
            }
            return tpsMax;
        }

        /**
         * Accessor-side copy of the part's fillCacheAmpMaxTof. It locks on the enclosing part so
         * both share one monitor, and stores the amplitude then the time into the same cell of the
         * two shot caches.
         */
        private final void fillCacheAmpMaxTof(final int _numIncMec, final int _tirIndex, final int _balElecIndex,
                final int _incMecIndex,
                final int _balMecIndex, final double absMax, final double tpsMax) throws InterruptedException {
            synchronized (IbstSignalDataCachePart.this) {
                if (closed) {
                    throw new InterruptedException();
                }
                // On vérifie l'existance des différentes parties du cache
                double[][][][] tpsMaxTirCache = refMaxTir.get();
                if (tpsMaxTirCache == null) {
                    tpsMaxTirCache = new double[gridPart.getNbTir()][][][];
                    refMaxTir = new SoftReference<double[][][][]>(tpsMaxTirCache);
                }
                if (tpsMaxTirCache[_tirIndex] == null) {
                    tpsMaxTirCache[_tirIndex] = new double[gridPart.getNbSequence()][][];
                }
                if (tpsMaxTirCache[_tirIndex][_balElecIndex] == null) {
                    final int nbLigne = gridPart.getNbLigne();
                    tpsMaxTirCache[_tirIndex][_balElecIndex] = new double[nbLigne][];
                }
                if (tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex] == null) {
                    final double[] rafaleValues = new double[gridPart.getNbRafale(_numIncMec)];
                    Arrays.fill(rafaleValues, Double.NaN);
                    tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex] = rafaleValues;
                }
                tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex][_balMecIndex] = absMax;

                // On remplit le cache avec la valeur
                tpsMaxTirCache = refTpsMaxTir.get();

                if (tpsMaxTirCache == null) {
                    tpsMaxTirCache = new double[gridPart.getNbTir()][][][];
                    refTpsMaxTir = new SoftReference<double[][][][]>(tpsMaxTirCache);
                }
                if (tpsMaxTirCache[_tirIndex] == null) {
                    tpsMaxTirCache[_tirIndex] = new double[gridPart.getNbSequence()][][];
                }
                if (tpsMaxTirCache[_tirIndex][_balElecIndex] == null) {
                    final int nbLigne = gridPart.getNbLigne();
                    tpsMaxTirCache[_tirIndex][_balElecIndex] = new double[nbLigne][];
                }
                if (tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex] == null) {
                    final double[] rafaleValues = new double[gridPart.getNbRafale(_numIncMec)];
                    Arrays.fill(rafaleValues, Double.NaN);
                    tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex] = rafaleValues;
                }
                tpsMaxTirCache[_tirIndex][_balElecIndex][_incMecIndex][_balMecIndex] = tpsMax;
            }
        }

        /**
         * Reads both caches in one locked section so that a pair written together is seen
         * together. If either value is missing, both are recomputed, from the loaded signal cache
         * when there is one, else by the subclass, but only the missing cell is written, so an
         * existing cached value is not overwritten here.
         */
        public final void internalGetAmpMaxTofFromSignal(final MutableAmpMaxTofData _data) throws InterruptedException {
            assert _data != null;
            if (useCache) {
                // Acces au cache
                final int numIncMec = getNumIncMec();
                final int numBalMec = getNumBalMec();
                final int numBalElec = getNumBalElec();
                final int tirIndex = getNumTir() - gridPart.getFirstTirNum();
                final int balElecIndex = numBalElec - gridPart.getFirstSequenceNum();
                final int incMecIndex = numIncMec - gridPart.getFirstLigneNum();
                final int balMecIndex = numBalMec - gridPart.getFirstRafaleNum(numIncMec);
                double absMax = Double.NaN;
                double tpsMax = Double.NaN;
                synchronized (IbstSignalDataCachePart.this) {
                    if (closed) {
                        throw new InterruptedException();
                    }
                    final double[][][][] maxTirCache = refMaxTir.get();
                    if (maxTirCache != null && maxTirCache[tirIndex] != null
                            && maxTirCache[tirIndex][balElecIndex] != null
                            && maxTirCache[tirIndex][balElecIndex][incMecIndex] != null) {
                        absMax = maxTirCache[tirIndex][balElecIndex][incMecIndex][balMecIndex];
                    }

                    final double[][][][] tpsMaxTirCache = refTpsMaxTir.get();
                    if (tpsMaxTirCache != null && tpsMaxTirCache[tirIndex] != null
                            && tpsMaxTirCache[tirIndex][balElecIndex] != null
                            && tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex] != null) {
                        tpsMax = tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex][balMecIndex];
                    }
                }
                final boolean isAbsMax = !Double.isNaN(absMax);
                final boolean isTpsMax = !Double.isNaN(tpsMax);
                if (isAbsMax && isTpsMax) {
                    _data.setAmplitudeMax(absMax);
                    _data.setTof(tpsMax);
                } else {
                    if (cacheSignal != null) {
                        SignalUtil.getAbsAmpMaxTof(internalGetMutableSignal(), _data);
                    } else {
                        internalComputeAmpMaxTofTirFromSignal(_data);
                    }

                    // The computation above ran without the lock, so the closed flag and the soft
                    // references are checked again before writing.
                    synchronized (IbstSignalDataCachePart.this) {
                        if (closed) {
                            throw new InterruptedException();
                        }
                        // On vérifie l'existance des différentes parties du cache
                        final int dim0 = gridPart.getNbTir();
                        final int dim1 = gridPart.getNbSequence();
                        final int dim2 = gridPart.getNbLigne();
                        final int dim3 = gridPart.getNbRafale(numIncMec);
                        if (!isAbsMax) {
                            double[][][][] maxTirCache = refMaxTir.get();
                            if (maxTirCache == null) {
                                // The INFO message is logged only when a whole cache array is
                                // created, not for each cell.
                                if (LOG.isLoggable(Level.INFO)) {
                                    LOG.log(Level.INFO, "Construction of cache maxTir");
                                }
                                maxTirCache = new double[dim0][][][];
                                refMaxTir = new SoftReference<double[][][][]>(maxTirCache);
                            }
                            if (maxTirCache[tirIndex] == null) {
                                maxTirCache[tirIndex] = new double[dim1][][];
                            }
                            if (maxTirCache[tirIndex][balElecIndex] == null) {
                                maxTirCache[tirIndex][balElecIndex] = new double[dim2][];
                            }
                            if (maxTirCache[tirIndex][balElecIndex][incMecIndex] == null) {
                                maxTirCache[tirIndex][balElecIndex][incMecIndex] = new double[dim3];
                                final double[] rafaleValues = new double[gridPart.getNbRafale(numIncMec)];
                                Arrays.fill(rafaleValues, Double.NaN);
                                maxTirCache[tirIndex][balElecIndex][incMecIndex] = rafaleValues;
                            }
                            maxTirCache[tirIndex][balElecIndex][incMecIndex][balMecIndex] = _data.getAmplitudeMax();
                        }
                        if (!isTpsMax) {

                            // On remplit le cache avec la valeur
                            double[][][][] tpsMaxTirCache = refTpsMaxTir.get();

                            if (tpsMaxTirCache == null) {
                                if (LOG.isLoggable(Level.INFO)) {
                                    LOG.log(Level.INFO, "Construction of cache tpsMaxTir");
                                }
                                tpsMaxTirCache = new double[dim0][][][];
                                refTpsMaxTir = new SoftReference<double[][][][]>(tpsMaxTirCache);
                            }
                            if (tpsMaxTirCache[tirIndex] == null) {
                                tpsMaxTirCache[tirIndex] = new double[dim1][][];
                            }
                            if (tpsMaxTirCache[tirIndex][balElecIndex] == null) {
                                tpsMaxTirCache[tirIndex][balElecIndex] = new double[dim2][];
                            }
                            if (tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex] == null) {
                                final double[] rafaleValues = new double[gridPart.getNbRafale(numIncMec)];
                                Arrays.fill(rafaleValues, Double.NaN);
                                tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex] = rafaleValues;
                            }
                            tpsMaxTirCache[tirIndex][balElecIndex][incMecIndex][balMecIndex] = _data.getTof();
                        }
                    }
                }
            } else {
                if (cacheSignal != null) {
                    SignalUtil.getAbsAmpMaxTof(internalGetMutableSignal(), _data);
                } else {
                    internalComputeAmpMaxTofTirFromSignal(_data);
                }
            }
        }

        /**
         * Renvoie le maxTir
         */
        public double internalComputeMaxTirFromSignal() throws InterruptedException {
            return SignalUtil.computeAbsAmpMax(getSumSignal().getRe());
        }

        // il n'y a pas de cache dans ce cas
        public double internalComputeTpsMaxTirFromSignal() throws InterruptedException {
            assert hasSignals();
            return SignalUtil.computeAbsTof(getSumSignal().getRe(), getTpsMin(), getDt());
        }

        public void internalComputeAmpMaxTofTirFromSignal(final MutableAmpMaxTofData _data)
                throws InterruptedException {
            assert _data != null;
            assert hasSignals();
            // Uses the mutable sum signal, which with a loaded cache is the cached object and
            // otherwise the shared conversion object.
            SignalUtil.getAbsAmpMaxTof(getMutableSumSignal(), _data);
        }

        public abstract double internalComputeMaxTirFromPeak() throws InterruptedException;

        public abstract double internalComputeTpsMaxTirFromPeak() throws InterruptedException;

        /**
         * Computes both peak values directly, with no cache access.
         */
        public void internalComputeAmpMaxTofTirFromPeak(final MutableAmpMaxTofData _data)
                throws InterruptedException {
            assert _data != null;
            final double maxTirFromPeak = internalComputeMaxTirFromPeak();
            final double tpsMaxTirFromPeak = internalComputeTpsMaxTirFromPeak();
            _data.setAmplitudeMax(maxTirFromPeak);
            _data.setTof(tpsMaxTirFromPeak);
        }
    }

    /**
     * Default time difference of zero for every shot; the method is not final, so a subclass may
     * return its own.
     */
    public double getTimeDifference(final int _numIncMec, final int _numBalMec, int _numBalElec, int _numTir) throws InterruptedException {
        return 0.0;
    }

    /**
     * Sync-event time per shot, cached in refTpsEvtSync with the shot layout. The value is
     * computed outside the lock, then the missing levels are created and the cell stored under the
     * lock; two threads that miss together both compute and both store.
     */
    public final double getTimeOfSyncEvt(final int _numIncMec, final int _numBalMec, final int _numBalElec,
            final int _numTir) throws InterruptedException {
        double value = Double.NaN;
        if (useCache) {
            final int tirIndex = _numTir - gridPart.getFirstTirNum();
            final int balElecIndex = _numBalElec - gridPart.getFirstSequenceNum();
            final int incMecIndex = _numIncMec - gridPart.getFirstLigneNum();
            final int balMecIndex = _numBalMec - gridPart.getFirstRafaleNum(_numIncMec);
            synchronized (this) {
                if (closed) {
                    throw new InterruptedException();
                }
                final double[][][][] tpsEvtSyncCache = refTpsEvtSync.get();
                if (tpsEvtSyncCache != null && tpsEvtSyncCache[tirIndex] != null
                        && tpsEvtSyncCache[tirIndex][balElecIndex] != null
                        && tpsEvtSyncCache[tirIndex][balElecIndex][incMecIndex] != null) {
                    value = tpsEvtSyncCache[tirIndex][balElecIndex][incMecIndex][balMecIndex];
                }
            }
            if (Double.isNaN(value)) {
                final double tpsEvtSync = computeTpsEvtSync(_numIncMec, _numBalMec,_numBalElec,_numTir);
                synchronized (this) {
                    if (closed) {
                        throw new InterruptedException();
                    }
                    double[][][][] tpsEvtSyncCache = refTpsEvtSync.get();
                    if (tpsEvtSyncCache == null) {
                        tpsEvtSyncCache = new double[gridPart.getNbTir()][][][];
                        refTpsEvtSync = new SoftReference<double[][][][]>(tpsEvtSyncCache);
                    }
                    if (tpsEvtSyncCache[tirIndex] == null) {
                        tpsEvtSyncCache[tirIndex] = new double[gridPart.getNbSequence()][][];
                    }
                    if (tpsEvtSyncCache[tirIndex][balElecIndex] == null) {
                        final int nbLigne = gridPart.getNbLigne();
                        tpsEvtSyncCache[tirIndex][balElecIndex] = new double[nbLigne][];
                    }
                    if (tpsEvtSyncCache[tirIndex][balElecIndex][incMecIndex] == null) {
                        final double[] rafaleValues = new double[gridPart.getNbRafale(_numIncMec)];
                        Arrays.fill(rafaleValues, Double.NaN);
                        tpsEvtSyncCache[tirIndex][balElecIndex][incMecIndex] = rafaleValues;
                    }
                    tpsEvtSyncCache[tirIndex][balElecIndex][incMecIndex][balMecIndex] = tpsEvtSync;
                }
                // The freshly computed value is returned directly, so a cache cleared right after
                // storing does not affect this call.
                return tpsEvtSync;
            }
        } else {
            value = computeTpsEvtSync(_numIncMec, _numBalMec,_numBalElec,_numTir);
        }
        return value;
    }

    /**
     * Reports only whether signals exist; whether they fit in memory is checked by
     * checkLoadAllDataInMemory.
     */
    public boolean isAllDataInMemoryAvailable() {
        return hasSignals();
    }

    /**
     * True while a signal cache is loaded.
     */
    public boolean isAllDataLoaded() {
        return cacheSignal != null;
    }

    /**
     * Estimates the memory needed to cache every shot of the whole grid and compares it with what
     * the memory manager reports available. The domain's first signal gives the sample type, 2
     * bytes for short and 8 for double. For example 2 lignes of 10 rafales, 3 sequences and 4 tirs
     * give 240 shots, and 1000 short samples each give 480000 bytes. An empty domain returns
     * false.
     */
    public boolean checkLoadAllDataInMemory(final IDomainDefinition _domaine, final int _numBalMec)
            throws InterruptedException {
        assert _domaine != null;
        final IDataAccessorIterator iter = newDataAccessorIterator(_domaine, Flags.valueOf(2), _numBalMec);
        long bytesPerSamples = 0;
        if (iter.hasNext()) {
            final ISignal signal = iter.next().getMutableSumSignal();
            int nbTirs = 0;
            final int nbLignes = gridPart.getNbLigne();
            switch (signal.getNativeType()) {
            case SHORT:
                bytesPerSamples = 2; // Short
                break;
            case DOUBLE:
                bytesPerSamples = 8; // Double
                break;
            default:
                throw new UnsupportedOperationException("Unable to process nativeType : " + signal.getNativeType()
                        + ".");
            }
            for (int i = 0; i < nbLignes; i++) {
                final int numLigne = gridPart.getFirstLigneNum() + i;
                final int nbRafale = gridPart.getNbRafale(numLigne);
                for (int j = 0; j < nbRafale; j++) {
                    final int nbSequences = gridPart.getNbSequence();
                    for (int k = 0; k < nbSequences; k++) {
                        nbTirs += gridPart.getNbTir();
                    }
                }
            }
            // bytesPerSamples is a long, so the product is computed in long arithmetic although
            // nbTirs is an int.
            final long estimatedSize = bytesPerSamples * nbTirs * getNbEch();
            return estimatedSize < cacheMemoryManager.available();
        }
        return false;
    }

    /**
     * Copies every sum signal of the domain into a short or double signal cache, chosen from the
     * native type of the first signal, which also supplies the sampling step. Memory is acquired
     * signal by signal from the shared manager, and cacheSignal is assigned only after the last
     * signal is stored, so readers do not see a partly filled cache. On failure the estimated
     * usage of the partial cache is freed and the error rethrown.
     */
    public void loadAllDataInMemory(final IDomainDefinition _definition, final int _numBalMecDebut,
            final IProgressMonitor _progressMonitor, final String _id) throws InterruptedException {
        assert _definition != null;
        assert _progressMonitor != null;
        final IDataAccessorIterator iter = newDataAccessorIterator(_definition, Flags.valueOf(2),
                _numBalMecDebut);
        // nombre de rafales de chaque ligne du domaine
        final int nbLignes = _definition.getNbIncMec();
        // Rafale counts are kept per domain ligne, slot 0 being the domain's first ligne;
        // getBalCount uses its argument directly as the slot.
        final int[] nbRafales = new int[nbLignes];
        final int numLignes = _definition.getStartIncMec();
        for (int i = 0; i < nbLignes; i++) {
            nbRafales[i] = _definition.getNbBalMec(numLignes + i);
        }
        final IBalCountAccessor lApp = new IBalCountAccessor() {
            public int getBalCount(final int numIncMec) {
                return nbRafales[numIncMec];
            }
        };
        final int nbSequences = _definition.getNbBalElec();
        final int nbTirs = _definition.getNbTir();
        try {
            if (iter.hasNext()) {
                final IDataAccessor next = iter.next();
                final ISignal signal = next.getMutableSumSignal();
                final double dt = signal.getDt();
                switch (signal.getNativeType()) {
                case SHORT:
                    final CacheShortSignal signalCacheShort = new CacheShortSignal("Cache for " + _id, nbLignes,
                            lApp, nbSequences, nbTirs, dt);
                    final int nbSignals  = signalCacheShort.getSignalCount();
                    int cpt = 0;
                    try {
                        addToCacheShort(signalCacheShort, next, _definition);
                        // The first signal is stored before the loop because it was already read
                        // to pick the cache type. Progress is an integer percentage, and
                        // cancellation through the monitor is checked only every 100 signals.
                        _progressMonitor.setProgress(++cpt * 100 / nbSignals);
                        while (iter.hasNext()) {
                            addToCacheShort(signalCacheShort, iter.next(), _definition);
                            if (++cpt % 100 == 0) {
                                checkLoadProgress(_progressMonitor, cpt, nbSignals);
                            }
                        }
                        cacheSignal = signalCacheShort;
                    } catch (final Throwable th) {
                        final long usedMemory = SignalUtil.estimateCacheMemoryUsage(signalCacheShort);
                        cacheMemoryManager.free(usedMemory);
                        throw th;
                    }
                    break;
                case DOUBLE:
                    final CacheDoubleSignal signalCacheDouble = new CacheDoubleSignal("Cache for " + _id, nbLignes,
                            lApp, nbSequences, nbTirs, dt);
                    final int nbDSignals  = signalCacheDouble.getSignalCount();
                    int cpt2 = 0;
                    try {
                        addToCacheDouble(signalCacheDouble, next, _definition);
                        _progressMonitor.setProgress(++cpt2 * 100 / nbDSignals);
                        while (iter.hasNext()) {
                            addToCacheDouble(signalCacheDouble, iter.next(), _definition);
                            if (++cpt2 % 100 == 0) {
                                checkLoadProgress(_progressMonitor, cpt2, nbDSignals);
                            }
                        }
                        cacheSignal = signalCacheDouble;
                    } catch (final Throwable th) {
                        final long usedMemory = SignalUtil.estimateCacheMemoryUsage(signalCacheDouble);
                        cacheMemoryManager.free(usedMemory);
                        throw th;
                    }

                    break;
                default:
                    throw new UnsupportedOperationException("Unable to process nativeType : " + signal.getNativeType()
                            + ".");
                }
            }
        } catch (final OutOfMemoryError err) {
            final InterruptedException ie = new InterruptedException("Not enough memory to load cache.");
            ie.initCause(err);
            throw ie;
        }

    }

    /**
     * Frees the estimated usage of the current cache and drops it, after which signal reads go
     * back to computing on demand.
     */
    public void unloadAllDataInMemory() {
        final long usedMemory = SignalUtil.estimateCacheMemoryUsage(cacheSignal);
        cacheMemoryManager.free(usedMemory);
        cacheSignal = null;
    }

    /**
     * Stores one accessor's sum signal at its domain-relative position. The cast requires every
     * signal of the domain to be short like the first. Memory is reserved before storing, so a
     * refused reservation leaves this signal out of the cache.
     */
    private static void addToCacheShort(final CacheShortSignal _cache, final IDataAccessor _accessor,
            final IDomainDefinition _definition) throws InterruptedException {
        assert _cache != null;
        assert _accessor != null;
        assert _definition != null;
        // acces au cache
        final int absIncMec = _accessor.getNumIncMec();
        final int absBalMec = _accessor.getNumBalMec();
        final int absBalElec = _accessor.getNumBalElec();
        final int absTir = _accessor.getNumTir();

        final int relIncMec = absIncMec - _definition.getStartIncMec();
        final int relBalMec = absBalMec - _definition.getStartBalMec(absIncMec);
        final int relBalElec = absBalElec - _definition.getStartBalElec();
        final int relTir = absTir - _definition.getStartTir();

        assert 0 <= relIncMec && relIncMec < _definition.getNbIncMec();
        assert 0 <= relBalMec && relBalMec < _definition.getNbBalMec(absIncMec);
        assert 0 <= relBalElec && relBalElec < _definition.getNbBalElec();
        assert 0 <= relTir && relTir < _definition.getNbTir();
        // utiliser pour remplir le cache pour retourner les sommes pour chaque
        // tir
        final IShortSignal signalSomme = (IShortSignal) _accessor.getMutableSumSignal();
        tryToAcquireMemory(SignalUtil.estimateCacheMemoryUsage(signalSomme));
        _cache.setSignal(relIncMec, relBalMec, relBalElec, relTir, SignalUtil.getShortAmplitudes(signalSomme),
                signalSomme.getTStart(), signalSomme.getEchNumStart());
    }

    /**
     * Double counterpart of addToCacheShort, with the same indexing and reservation order.
     */
    private static void addToCacheDouble(final CacheDoubleSignal _cache, final IDataAccessor _accessor,
            final IDomainDefinition _definition) throws InterruptedException {
        assert _cache != null;
        assert _accessor != null;
        assert _definition != null;
        // acces au cache
        final int absIncMec = _accessor.getNumIncMec();
        final int absBalMec = _accessor.getNumBalMec();
        final int absBalElec = _accessor.getNumBalElec();
        final int absTir = _accessor.getNumTir();

        final int relIncMec = absIncMec - _definition.getStartIncMec();
        final int relBalMec = absBalMec - _definition.getStartBalMec(absIncMec);
        final int relBalElec = absBalElec - _definition.getStartBalElec();
        final int relTir = absTir - _definition.getStartTir();

        assert 0 <= relIncMec && relIncMec < _definition.getNbIncMec();
        assert 0 <= relBalMec && relBalMec < _definition.getNbBalMec(absIncMec);
        assert 0 <= relBalElec && relBalElec < _definition.getNbBalElec();
        assert 0 <= relTir && relTir < _definition.getNbTir();
        // utiliser pour remplir le cache pour retourner les sommes pour chaque
        // tir
        final IDoubleSignal signalSomme = (IDoubleSignal) _accessor.getMutableSumSignal();
        tryToAcquireMemory(SignalUtil.estimateCacheMemoryUsage(signalSomme));
        _cache.setSignal(relIncMec, relBalMec, relBalElec, relTir, SignalUtil.getDoubleAmplitudes(signalSomme),
                signalSomme.getTStart(), signalSomme.getEchNumStart());
    }

    /**
     * Converts a count to an integer percentage, so 250 of 1000 gives 25, and treats a true return
     * from setProgress as cancellation.
     */
    private static void checkLoadProgress(
            final IProgressMonitor _progressMonitor,
            final int _current,
            final int _size) throws InterruptedException {
        assert _progressMonitor != null;

        final int progress = _current * 100 / _size;

        if (_progressMonitor.setProgress(progress)) {
            throw new InterruptedException();
        }
    }

    /**
     * A refused acquisition surfaces as InterruptedException with an OutOfMemoryError cause, so
     * the load loop stops through its catch block.
     */
    private static void tryToAcquireMemory(final long _memory) throws InterruptedException {
        if (!cacheMemoryManager.acquire(_memory)) {
            final OutOfMemoryError outOfMem = new OutOfMemoryError("Not enough memory available in cache.");
            final InterruptedException ie = new InterruptedException("Unable to load all signals in memory.");
            ie.initCause(outOfMem);
            throw ie;
        }
    }

    public abstract double computeTpsEvtSync(int _numIncMec, int _numBalMec,int _numBalElec,int _numTir) throws InterruptedException;

    /**
     * Renvoie le cache signal pour le _incMec, _balMec, _balElec et _tir désiré.
     * 
     * @param _incMec
     *            le numero d'increment mecanique
     * @param _balMec
     *            le numero de rafale
     * @param _balElec
     *            le numero de sequence
     * @param _tir
     *            le numero de tir
     * @return le cache signal correspondant.
     */
    private ISignal getCacheSignal(final int _incMec, final int _balMec, final int _balElec, final int _tir)
            throws InterruptedException {
        // Indices are taken relative to the grid's first numbers; null is returned when no cache
        // is loaded.
        final ISignal signal;
        final int balMec = _balMec - gridPart.getFirstRafaleNum(_incMec);
        final int balElec = _balElec - gridPart.getFirstSequenceNum();
        final int incMec = _incMec - gridPart.getFirstLigneNum();
        final int tir = _tir - gridPart.getFirstTirNum();
        if(cacheSignal != null) {
            signal = cacheSignal.getSignal(incMec, balMec, balElec, tir);
        } else {
            signal = null;
        }
        return signal;
    }

    /**
     * Reads a length-prefixed byte array and decodes it as a BitSet in little-endian bit order.
     * Bits past the stored bytes read as false, so trailing unset levels cost no bytes in the
     * file.
     */
    private static BitSet readBitSet(final ByteBuffer _byteBuffer) {
        if (_byteBuffer == null) {
            throw new IllegalArgumentException("byteBuffer can't be null.");
        }
        final byte[] bytesBitSet = new byte[_byteBuffer.getInt()];
        _byteBuffer.get(bytesBitSet);
        return BitSet.valueOf(bytesBitSet);
    }
}
