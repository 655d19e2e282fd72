/*
 * Walks the inherited data-accessor iterator and, for each accessor with a non-empty ray path and
 * usable bound pairs, hands its signal to a SignalCaptureIterator that yields samples passing the
 * amplitude threshold inside those bounds. hasNext moves across accessors until a sample is
 * available, then findNext consumes it and publishes its amplitudes, time of flight and sample
 * numbers through the inherited setters. postConstruct must run before hasNext, since it creates
 * the capture iterator. Per-accessor indices, positions and envelope are refreshed only on the
 * first sample of each accessor, tracked by isWaveChanged.
 */
package fr.pelnenia.visudck.us.ibst.data.iterators.roi.signals;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.check.ConditionUtil;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.util.interval.IInterval;
import fr.pelnenia.util.interval.Interval;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.roi.tools.raypath.IRaypathBoundsAlgo;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.AAmpIterator;
import fr.pelnenia.xtools.util.TaskSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoiProjExtSignalIterator extends AAmpIterator {

    private SignalCaptureIterator currentSignalIterator = null;
    /**
     * Set by hasNext when the capture iterator runs dry and cleared by findNext after it refreshes
     * the per-accessor data.
     */
    private boolean isWaveChanged = true;
    private final int firstEchNum;
    private final SignalForm signalForm;
    private final IRaypathBoundsAlgo boundsAlgo;
    /**
     * Fixed once from the domain: with more than one channel each accessor's channel signal is
     * read, otherwise its summed signal.
     */
    private final boolean useChannelSignals;

    public RoiProjExtSignalIterator(final IIBSTSrc ibst,
                                    final IDomainDefinition domainDefinition,
                                    final double tMin,
                                    final double tMax,
                                    final boolean darkImagePresence,
                                    final IEnvelopeComputerFactory envelopeComputerFactory,
                                    final SignalForm signalForm,
                                    final IRaypathBoundsAlgo boundsAlgo)
            throws InterruptedException {
        super(ibst, domainDefinition, tMin, tMax, darkImagePresence, envelopeComputerFactory, Flags.valueOf(7));

        // The capture iterator switches on this form for every signal, so a null form is rejected
        // up front.
        if (signalForm == null) {
            throw new IllegalArgumentException("signalForm can't be null.");
        }

        this.firstEchNum = ibst.getFirstEchNum();
        this.signalForm = signalForm;
        this.boundsAlgo = boundsAlgo;

        this.useChannelSignals = domainDefinition.getNbChannels() > 1;
    }

    /**
     * currentSignalIterator stays null until this runs, so hasNext fails if it is called first; it
     * reads the inherited normalization factor and threshold, which must already hold their final
     * values.
     */
    @Override
    public void postConstruct() {
        currentSignalIterator = new SignalCaptureIterator(firstEchNum, signalForm,
                shortNormalizationFactor, ampThreshold);
    }

    @Override
    public boolean hasNext() throws InterruptedException {
        if (currentSignalIterator.hasNext()) {
            return true;
        }
        isWaveChanged = true;
        int loopNum = 0;
        while (iterator.hasNext()) {
            // Polls for task interruption when loopNum is a multiple of 1000, so long scans stay
            // cancellable without a check per accessor.
            if (loopNum % 1000 == 0) {
                TaskSerializer.checkInterrupt();
            }
            currentDataAccessor = iterator.next();
            // The ray path is cut to the source's time window so bounds are computed only on the
            // recorded part; accessors left with nothing are skipped.
            trajet3D = currentDataAccessor.getRayPath3D().limit(ibst.getTpsMin(), ibst.getTpsMax());
            if (trajet3D.isEmpty())
                continue;
            final List<Double> bounds = boundsAlgo.computeBounds(trajet3D, currentDataAccessor.getNumIncMec(), currentDataAccessor.getNumBalMec());
            final int nbBounds = bounds.size();
            // Bounds are read as lower/upper time pairs, e.g. [1.0, 2.0, 5.0, 6.0] is two windows;
            // an empty or odd list cannot form pairs, so the accessor is skipped.
            if (nbBounds <= 0 || nbBounds % 2 != 0) {
                loopNum++;
                continue;
            }
            final ISignal signal = useChannelSignals ? currentDataAccessor.getMutableChannelSignal() : currentDataAccessor.getMutableSumSignal();
            if (signal.getLength() <= 0) {
                loopNum++;
                continue;
            }

            final SignalParameters signalParameters = computeCurrentSignalParameters(signal, bounds);

            // No sub-range Interval is passed, so the whole restricted signal is walked and the
            // bound pairs do the time filtering.
            currentSignalIterator.setMutableSignal(signal, signalParameters.getIntervals(), null, bounds);
            if (currentSignalIterator.hasNext()) {
                return true;
            }
            loopNum++;
        }
        return false;
    }

    @Override
    public void findNext() throws InterruptedException {
        // The SigValue is the capture iterator's reused instance, so its fields are copied out at
        // once.
        final SigValue sigValue = currentSignalIterator.next();
        setAmpAlongMax(sigValue.ampAlongMax);
        setAmpAlongRef(sigValue.ampAlongRef);
        setTof(sigValue.tof);
        setRelativeEchNum(ibst.getNumEch(sigValue.tof));
        setNumEchReference(ibst.getNumEchInRef(sigValue.tof));

        // Only the first sample of an accessor pays for the index lookup, positions and envelope;
        // numPass is reset at the same point. The envelope is null without an envelope computer.
        if (isWaveChanged) {
            numPass = 0;
            final IBSTIndices ibstIndices = new IBSTIndices(currentDataAccessor.getNumIncMec(),
                    currentDataAccessor.getNumBalMec(), currentDataAccessor.getNumBalElec(), currentDataAccessor.getNumTir(), currentDataAccessor.getNumChannel());
            setNumId(indexTool.getIndexFromIndices(ibstIndices));
            incr = currentDataAccessor.getPosIncMec();
            bal = currentDataAccessor.getPosBalMec();
            isWaveChanged = false;
            setEnvelop(null != envelopeComputer ? envelopeComputer.computeEnvelope(ibstIndices, trajet3D) : null);
        }
    }

    @SuppressWarnings({"PMD.LooseCoupling"})
    private SignalParameters computeCurrentSignalParameters(ISignal signal, List<Double> bounds) throws InterruptedException {
        assert signal != null;
        assert signal.getTStart() == ibst.getTpsMin();
        assert signal.getEchNumStart() == ibst.getFirstEchNum();

        if (bounds == null) {
            return new SignalParameters(Collections.<IInterval>emptyList());
        } else {
            final List<IInterval> intervals = new ArrayList<>();
            intervals.add(Interval.buildIncludingBounds(ibst.getNumEch(ibst.getTpsMin()), ibst.getNumEch(ibst.getTpsMax())));

            return new SignalParameters(intervals);
        }
    }

    /**
     * Holds the sample-number intervals for one signal; the constructor asserts none is null.
     */
    private class SignalParameters {
        @SuppressWarnings("PMD.LooseCoupling")
        private final List<IInterval> intervals;

        private SignalParameters(@SuppressWarnings("PMD.LooseCoupling") final List<IInterval> intervals) {
            assert ConditionUtil.checkDoNotContainNullValue(intervals, "intervals");
            this.intervals = intervals;
        }

        @SuppressWarnings("PMD.LooseCoupling")
        private List<IInterval> getIntervals() {
            return intervals;
        }
    }
}
