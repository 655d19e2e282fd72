/*
 * Walks the waves supplied by the parent's accessor iterator and yields, one by one, every sample
 * whose absolute amplitude reaches ampThreshold. For each wave it takes the channel signal when
 * the domain has more than one channel and the sum signal otherwise, then reshapes it according to
 * signalForm before scanning it. hasNext advances to the next wave that has a non-empty signal
 * holding at least one qualifying sample. It also reads the ray path for that wave when one is
 * being stored. findNext consumes that pending sample and publishes its amplitudes, offset time of
 * flight and sample numbers. On the first sample of each wave, findNext also publishes the wave's
 * index id, positions and envelope. findNext relies on currentDataAccessor and the pending sample
 * left by a successful hasNext, so calls must alternate hasNext then findNext.
 */
package fr.pelnenia.visudck.us.ibst.data.iterators.signals;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.signals.IEchIterator;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civa.util.data.signals.MutableContiguousDoubleSignal;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.tdsalgo.Signal;
import fr.pelnenia.tdsalgo.TdsTools;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class WaveIterator extends AAmpIterator {
    /**
     * One filtering iterator reused for every wave; setMutableSignal swaps its underlying sample
     * iterator.
     */
    private final SignalIterator currentSignalIterator = new SignalIterator();

    /**
     * True while the next published sample opens a new wave; findNext clears it after filling the
     * per-wave fields, and it starts true so the first sample fills them too.
     */
    private boolean isWaveChanged = true;

    private final SignalForm signalForm;
    private final int firstEchNum;
    //numEch de référence correspondant à tpsMin() et non à t0
    private final int numEchInRefOfT0;

    /**
     * Every reshaped signal is written into this one instance, so a converted signal is only valid
     * until the next conversion.
     */
    private final MutableContiguousDoubleSignal mutableDoubleSignalCache = new MutableContiguousDoubleSignal();
    
    
    private final boolean useChannelSignals;
    private double offset = 0.;

    public WaveIterator(final IIBSTSrc src, 
            final IDomainDefinition channelDefs, 
            final double startTof, 
            final double endTof, 
            final boolean computeRayTrace3D, 
            final IEnvelopeComputerFactory envelopeComputerFactory, SignalForm signalForm) throws InterruptedException {
        
        // 2 : accès au temps, 4 : accès à la trajectoire
        super(src, channelDefs, startTof, endTof, computeRayTrace3D, envelopeComputerFactory, Flags.valueOf(2 | (computeRayTrace3D?4:0)));
        this.signalForm = signalForm;
        this.firstEchNum = src.getFirstEchNum();
        this.numEchInRefOfT0 = src.getNumEchInRef(src.getTpsMin());
        // A domain with one channel gives false, so the sum signal is read.
        this.useChannelSignals = channelDefs.getNbChannels()>1;
        this.offset = src.getTimeOffset();
    }

    @Override
    public boolean hasNext() throws InterruptedException {
        // A sample above the threshold is still pending in the current wave, so no new wave is
        // fetched.
        if (currentSignalIterator.hasNext()) {
            return true;
        }

        //nouvelle onde
        isWaveChanged = true;
        // Waves whose signal is empty, or whose samples all fall below the threshold, are skipped
        // and the loop moves on.
        while (iterator.hasNext()) {
            currentDataAccessor = iterator.next();
            final ISignal signal = useChannelSignals ? currentDataAccessor.getMutableChannelSignal() : currentDataAccessor.getMutableSumSignal();

            if (signal.getLength()>0) {
                // Converts the signal and closes the previous wave's sample iterator before
                // opening the new one.
                currentSignalIterator.setMutableSignal(signal);

                // This call prefetches the first qualifying sample, which findNext then consumes.
                if (currentSignalIterator.hasNext()) {
                    //on lit la trajectoire
                    if (isStoringRayPath())
                        trajet3D = currentDataAccessor.getRayPath3D();

                    return true;
                }
            }
        }
        // Once every wave is exhausted the last sample iterator is closed; before any wave it is
        // the empty placeholder whose close does nothing.
        if (currentSignalIterator.echIterator != null)
            currentSignalIterator.echIterator.close();
        
        return false;
    }

    @Override
    public void findNext() throws InterruptedException {
        
        //on met à jour les informations
       final SigValue sigValue = currentSignalIterator.next();

         // The same reused SigValue is read field by field here, before any further call can
         // overwrite it.
         this.setAmpAlongRef(sigValue.ampAlongRef);
         this.setAmpAlongMax(sigValue.ampAlongMax);
         this.setTof(sigValue.tof + offset);
         this.setRelativeEchNum(sigValue.numEch);
         // Reference sample number is the source's sample number at tpsMin plus the relative one,
         // e.g. 100 + 5 = 105.
         this.setNumEchReference(numEchInRefOfT0 + sigValue.numEch);



        // Per-wave data is computed once, on the wave's first sample.
        if (isWaveChanged) {
            //Le cas échéant, on récupère le numéro de l'onde

            numPass = 0;
            // The five accessor numbers form the indices, which indexTool turns into a single
            // numeric id.
            final IBSTIndices indices = new IBSTIndices(currentDataAccessor.getNumIncMec(), currentDataAccessor.getNumBalMec(),
                    currentDataAccessor.getNumBalElec(), currentDataAccessor.getNumTir(), currentDataAccessor.getNumChannel());

            this.setNumId(indexTool.getIndexFromIndices(indices));
            incr = currentDataAccessor.getPosIncMec();
            bal = currentDataAccessor.getPosBalMec();

            isWaveChanged = false;
            // trajet3D is only refreshed by hasNext when the ray path is stored; with no envelope
            // computer the envelope is set to null.
            this.setEnvelop(null!= envelopeComputer ? envelopeComputer.computeEnvelope(indices, trajet3D) : null);
        }
    }

    /**
     * For ENVELOPPE, REDRESSE and ALTERNANCE_POSITIVE the signal is converted to a tdsalgo Signal
     * and transformed in place. Its start time, step and real part are then copied into the shared
     * cache. Any other form returns the input signal unchanged.
     */
    private ISignal convertSignal(final ISignal signal, final SignalForm signalForm) {
        final ISignal toReturn;
        
        switch (signalForm) {
            case ENVELOPPE:
                final Signal tdsSignal = TdsTools.convertToSignal(signal);
                TdsTools.enveloppe(tdsSignal);
                // The start sample number comes from the source's first sample number, not from
                // the input signal.
                mutableDoubleSignalCache.setEchNumStart(firstEchNum);
                mutableDoubleSignalCache.setTStart(tdsSignal.getT0());
                mutableDoubleSignalCache.setDt(tdsSignal.getDt());
                mutableDoubleSignalCache.setAmplitudes(tdsSignal.getRe());
                toReturn = mutableDoubleSignalCache;
            break;
            
            case REDRESSE:
                final Signal tdsSignalRed = TdsTools.convertToSignal(signal);
                TdsTools.redresse(tdsSignalRed);
                mutableDoubleSignalCache.setEchNumStart(firstEchNum);
                mutableDoubleSignalCache.setTStart(tdsSignalRed.getT0());
                mutableDoubleSignalCache.setDt(tdsSignalRed.getDt());
                mutableDoubleSignalCache.setAmplitudes(tdsSignalRed.getRe());
                toReturn = mutableDoubleSignalCache;
            break;

            case ALTERNANCE_POSITIVE:
                final Signal tdsSignalAltP = TdsTools.convertToSignal(signal);
                TdsTools.alternancePositive(tdsSignalAltP);
                mutableDoubleSignalCache.setEchNumStart(firstEchNum);
                mutableDoubleSignalCache.setTStart(tdsSignalAltP.getT0());
                mutableDoubleSignalCache.setDt(tdsSignalAltP.getDt());
                mutableDoubleSignalCache.setAmplitudes(tdsSignalAltP.getRe());
                toReturn = mutableDoubleSignalCache;
            break;

            default:
                toReturn = signal;
        }
        
        return toReturn;
    }



    /**
     * Filters a signal's samples by absolute amplitude, holding one sample of lookahead so that
     * hasNext can be called repeatedly without skipping any.
     */
    private class SignalIterator implements Iterator<SigValue> {
        /**
         * Single result object overwritten by each next call, so callers must copy its fields
         * before calling again.
         */
        private final SigValue toReturn = new SigValue((short) 0, 0, 0, 0);

        /**
         * True when no sample is pending; false once hasNext has found one that next has not yet
         * consumed.
         */
        private boolean wasNextCalled = true;
        
        /**
         * Empty placeholder so that hasNext before any setMutableSignal returns false instead of
         * failing.
         */
        private IEchIterator echIterator = new IEchIterator() {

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
                //nothing
            }
        };
        private IEchIterator.INextEch ech;

        private void setMutableSignal(final ISignal signal) {
            ISignal signalForValues = WaveIterator.this.convertSignal(signal, signalForm);
            
            if(echIterator != null)
                echIterator.close();//on supprime l'itérateur précédent
            
            echIterator = signalForValues.getEchIterator();
        }

        @Override
        public boolean hasNext() {
            if (!wasNextCalled)
                return true;//On a déjà appelé hasNext, il reste donc le même echantillon à donner
            

            for (; echIterator.hasNext();) {
                ech = echIterator.next();
                // The test uses the absolute value: with a threshold of 0.2, an amplitude of -0.5
                // is kept and 0.1 is skipped.
                if (Math.abs(ech.getDoubleAmplitude()) >= ampThreshold) {
                    wasNextCalled = false;
                    return true;
                }
            }
            return false;
        }

        @Override
        public AAmpIterator.SigValue next() {
            if (!hasNext())
                throw new NoSuchElementException("End of signal");

            wasNextCalled = true;

            final double absAmp = ech.getDoubleAmplitude();
            // The int cast truncates toward zero and the result is clamped symmetrically. With a
            // factor of 32767, 1.5 gives 49150, clamped to 32767, and -2 gives -32767 rather than
            // Short.MIN_VALUE.
            final int scaledAmp = (int) (shortNormalizationFactor * absAmp);
            final short shortAmp;
            if (scaledAmp > Short.MAX_VALUE) {
                shortAmp = Short.MAX_VALUE;
            } else if (scaledAmp < -Short.MAX_VALUE) {
                shortAmp = -Short.MAX_VALUE;
            } else {
                shortAmp = (short)scaledAmp;
            }
            toReturn.ampAlongRef = shortAmp;
            // The unscaled double amplitude is kept as read, sign included.
            toReturn.ampAlongMax = absAmp;
            toReturn.numEch = ech.getEchNum();
            toReturn.tof = ech.getTof();
            return toReturn;
        }

        @Override
        public void remove() {
            // nothing
        }
    }
}
