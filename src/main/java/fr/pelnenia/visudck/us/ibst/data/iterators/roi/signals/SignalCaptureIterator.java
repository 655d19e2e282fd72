/*
 * Scans one signal at a time for samples whose absolute amplitude reaches a threshold and whose
 * time of flight lies in one of a list of time-window pairs, yielding each as a SigValue.
 * setMutableSignal loads a signal: it reshapes it by the configured form, restricts it to the
 * given sample-number intervals and opens a sample iterator over it. hasNext advances to the next
 * matching sample and holds it; next converts it and releases the hold. The same SigValue object
 * and conversion buffer are reused, so results hold only until the next call.
 */
package fr.pelnenia.visudck.us.ibst.data.iterators.roi.signals;

import fr.pelnenia.check.ConditionUtil;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civa.util.data.signals.IDoubleSignal;
import fr.pelnenia.civa.util.data.signals.IEchIterator;
import fr.pelnenia.civa.util.data.signals.IShortSignal;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civa.util.data.signals.MutableContiguousDoubleSignal;
import fr.pelnenia.civa.util.data.signals.MutableNPartedDoubleSignal;
import fr.pelnenia.civa.util.data.signals.MutableNPartedShortSignal;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.tdsalgo.TdsTools;
import fr.pelnenia.util.interval.IInterval;
import fr.pelnenia.util.interval.Interval;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.AAmpIterator;
import fr.pelnenia.xtools.util.TaskSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class SignalCaptureIterator implements IInterruptedIterator<AAmpIterator.SigValue> {

    /**
     * True when no matched sample is pending and hasNext must search; false while a sample found
     * by hasNext waits for next, so repeated hasNext calls skip nothing.
     */
    private boolean wasNextCalled;
    /**
     * Returned by every next call and overwritten each time; callers must copy its fields before
     * calling next again.
     */
    private final AAmpIterator.SigValue toReturn;
    private IEchIterator echIterator;
    private IEchIterator.INextEch ech;
    private ISignal newMutableSignal = null;
    private final int firstNumEch;
    private final SignalForm signalForm;
    private final double shortNormalizationFactor;
    private final double ampThreshold;
    /**
     * Time bounds as consecutive lower/upper pairs; while empty, no sample counts as inside.
     */
    private List<Double> bounds;

    /**
     * Target of every form conversion; each one overwrites it, so only one converted signal is
     * valid at a time.
     */
    private final MutableContiguousDoubleSignal mutableDoubleSignalCache = new MutableContiguousDoubleSignal();

    public SignalCaptureIterator(final int firstNumEch,
                                 final SignalForm signalForm,
                                 final double shortNormalizationFactor,
                                 final double ampThreshold) {
        this.firstNumEch = firstNumEch;
        this.signalForm = signalForm;
        this.shortNormalizationFactor = shortNormalizationFactor;
        this.ampThreshold = ampThreshold;
        this.toReturn = new AAmpIterator.SigValue((short) 0, 0.0, 0, 0.0);
        // With a pending search and an iterator that yields nothing, hasNext returns false until
        // setMutableSignal is called.
        this.wasNextCalled = true;
        this.bounds = new ArrayList<>();

        echIterator = new IEchIterator() {
            @Override
            public boolean hasNext() {
                return false;
            }

            @Override
            public INextEch next() {
                return null;
            }

            @Override
            public void close() {
            }
        };
    }

    @SuppressWarnings({"PMD.LooseCoupling"})
    public void setMutableSignal(final ISignal mutableSignal, final List<IInterval> intervals, final Interval bounds, final List<Double> bounds2D) throws InterruptedException {
        assert intervals != null;
        assert ConditionUtil.checkDoNotContainNullValue(intervals, "intervals");

        // Setting wasNextCalled drops any sample still held from the previous signal.
        this.newMutableSignal = convertSignal(mutableSignal, signalForm);
        this.wasNextCalled = true;

        final int signalLastNumEch = newMutableSignal.getEchNumStart() + newMutableSignal.getLength();
        this.bounds = bounds2D;
        final List<Interval> trueIntervals = new ArrayList<>();
        for (final IInterval i : intervals) {
            final int from = i.getFrom();
            final int to = i.getTo();
            // Keeps the overlapping part of each interval against the exclusive end. Example:
            // start 100 and length 50 give end 150; [140, 200] becomes [140, 150], while [150,
            // 200] is dropped since 150 > 150 is false.
            if ((signalLastNumEch > from) && (newMutableSignal.getEchNumStart() < to)) {
                final int lowerNumEch = Math.max(from, newMutableSignal.getEchNumStart());
                final int upperNumEch = Math.min(to, signalLastNumEch);
                trueIntervals.add(new Interval(lowerNumEch, upperNumEch));
            }
        }
        // Double and short signals are wrapped so iteration visits only the kept intervals; other
        // native types are iterated in full.
        switch (newMutableSignal.getNativeType()) {
            case DOUBLE:
                newMutableSignal = new MutableNPartedDoubleSignal((IDoubleSignal) newMutableSignal, trueIntervals);
                break;
            case SHORT:
                newMutableSignal = new MutableNPartedShortSignal((IShortSignal) newMutableSignal, trueIntervals);
                break;
            default:
                break;
        }
        if (echIterator != null) {
            echIterator.close();
        }
        // A non-null Interval limits iteration to that sample sub-range; otherwise every sample of
        // the restricted signal is visited.
        if (bounds != null) {
            echIterator = newMutableSignal.getEchIterator(bounds.getFrom(), bounds.getTo());
        } else {
            echIterator = newMutableSignal.getEchIterator();
        }
    }

    @Override
    public boolean hasNext() throws InterruptedException {
        boolean res;
        // Without a consumed match the held sample is reported again without advancing.
        if (wasNextCalled) {
            res = false;
            int loopNum = 0;
            while (echIterator.hasNext()) {
                if (loopNum++ % 1000 == 0) {
                    TaskSerializer.checkInterrupt();
                }
                ech = echIterator.next();
                boolean isInside = false;
                // Each step reads i and i + 1, so bounds must have even size; both ends are
                // inclusive. With [1.0, 2.0, 5.0, 6.0], a tof of 5.5 matches the second pair and
                // 3.0 none.
                for (int i = 0, ni = bounds.size(); i < ni; i += 2) {
                    if (ech.getTof() >= bounds.get(i) && ech.getTof() <= bounds.get(i + 1)) {
                        isInside = true;
                    }
                }
                // The absolute amplitude is compared, so negative peaks count too.
                if (Math.abs(ech.getDoubleAmplitude()) >= this.ampThreshold && isInside) {
                    wasNextCalled = false;
                    res = true;
                    break;
                }
            }
        } else {
            res = true;
        }

        if (!res && echIterator != null) {
            echIterator.close();
        }

        return res;
    }

    @Override
    public AAmpIterator.SigValue next() throws InterruptedException, NoSuchElementException {
        // hasNext returns the held sample or searches for one, so next works without a prior
        // hasNext.
        if (!hasNext()) {
            throw new NoSuchElementException("End of signal");
        }
        wasNextCalled = true;

        final double ampMax = ech.getDoubleAmplitude();
        // Scales to the short range, truncating toward zero, then clamps to ±Short.MAX_VALUE.
        // Example: factor 100 and amplitude 400.5 give 40050, clamped to 32767; amplitude -0.123
        // gives -12.
        final int ampTemp = (int) (shortNormalizationFactor * ampMax);
        final short ampAlongRef;
        if (ampTemp > Short.MAX_VALUE) { // mask overflow
            ampAlongRef = Short.MAX_VALUE;
        } else if (ampTemp < -Short.MAX_VALUE) { // mask underflow
            ampAlongRef = -Short.MAX_VALUE;
        } else {
            ampAlongRef = (short) ampTemp;
        }

        toReturn.ampAlongRef = ampAlongRef;
        toReturn.ampAlongMax = ampMax;
        toReturn.numEch = ech.getEchNum();
        toReturn.tof = ech.getTof();
        return toReturn;
    }

    /**
     * For ENVELOPPE, REDRESSE and ALTERNANCE_POSITIVE the signal becomes a tdsalgo Signal
     * transformed in place by the matching TdsTools method; its time origin, step and real part go
     * into the shared cache, numbered from firstNumEch. Any other form returns the input
     * unchanged.
     */
    private ISignal convertSignal(final ISignal mutableSignal, final SignalForm signalForm) {
        assert mutableSignal != null;
        assert signalForm != null;
        ISignal newMutableSignal = mutableSignal;
        switch (signalForm) {
            case ENVELOPPE:
                final Signal intermediateEnv = TdsTools.convertToSignal(mutableSignal);
                TdsTools.enveloppe(intermediateEnv);
                mutableDoubleSignalCache.setEchNumStart(firstNumEch);
                mutableDoubleSignalCache.setTStart(intermediateEnv.getT0());
                mutableDoubleSignalCache.setDt(intermediateEnv.getDt());
                mutableDoubleSignalCache.setAmplitudes(intermediateEnv.getRe());
                newMutableSignal = mutableDoubleSignalCache;
                break;
            case REDRESSE:
                final Signal intermediateRedresse = TdsTools.convertToSignal(mutableSignal);
                TdsTools.redresse(intermediateRedresse);
                mutableDoubleSignalCache.setEchNumStart(firstNumEch);
                mutableDoubleSignalCache.setTStart(intermediateRedresse.getT0());
                mutableDoubleSignalCache.setDt(intermediateRedresse.getDt());
                mutableDoubleSignalCache.setAmplitudes(intermediateRedresse.getRe());
                newMutableSignal = mutableDoubleSignalCache;
                break;
            case ALTERNANCE_POSITIVE:
                final Signal intermediateAltP = TdsTools.convertToSignal(mutableSignal);
                TdsTools.alternancePositive(intermediateAltP);
                mutableDoubleSignalCache.setEchNumStart(firstNumEch);
                mutableDoubleSignalCache.setTStart(intermediateAltP.getT0());
                mutableDoubleSignalCache.setDt(intermediateAltP.getDt());
                mutableDoubleSignalCache.setAmplitudes(intermediateAltP.getRe());
                newMutableSignal = mutableDoubleSignalCache;
                break;
            default:
                break;
        }
        return newMutableSignal;
    }
}
