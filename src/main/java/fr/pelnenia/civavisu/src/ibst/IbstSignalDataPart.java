/*
 * Serves the signal side of an IBST source by forwarding each query to the server adapter and
 * wrapping the returned sample arrays as Signal objects on the adapter's time axis. Sum and
 * channel signals, peak amplitude and time of flight, and sync event times are all fetched by
 * (line, burst, sequence, shot) indices. The grid part given to the parent supplies the mechanical
 * positions. newDataAccessorIterator walks a domain with one reused Next accessor, which reads its
 * indices on demand and delegates back to the outer methods and to the ray-path part. Because each
 * step overwrites that accessor, a caller must finish with one accessor before asking for the
 * next.
 */
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.Flags;
import fr.pelnenia.civa.util.data.signals.ISignal;
import fr.pelnenia.civa.util.data.signals.MutableContiguousShortSignal;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.dataaccessor.IDataAccessorIterator;
import fr.pelnenia.tdsalgo.Signal;

/**
 * Partie signaux d'une source IBST servie par l'adaptateur du serveur : sommes, voies, pics et synchronisation.
 */
public class IbstSignalDataPart extends IbstSignalDataCachePart {

    private final IIBSTServiceAdapter adapter;
    /**
     * Used only by Next.getRayPath3D.
     */
    private final AIbstRayPathPart rayPart;

    public IbstSignalDataPart(final IIBSTServiceAdapter _adapter, final IIbstGridPart _grid, final AIbstRayPathPart _rayPart) {
        super(_grid);
        adapter = _adapter;
        rayPart = _rayPart;
    }

    @Override
    public boolean hasSignals() {
        // Reports the same adapter flag as hasSommes, so signals count as present exactly when
        // sums do.
        return adapter.hasSommes();
    }

    @Override
    public boolean hasPeaks() {
        return adapter.hasPics();
    }

    @Override
    public boolean hasSommes() {
        return adapter.hasSommes();
    }

    @Override
    public boolean hasVoies() {
        return adapter.hasVoies();
    }

    @Override
    public double getTpsMin() throws InterruptedException {
        return adapter.getTpsMin();
    }

    @Override
    public double getDt() throws InterruptedException {
        return adapter.getDt();
    }

    @Override
    public int getNbEch() throws InterruptedException {
        return adapter.getNbEch();
    }

    @Override
    public int getFirstEchNum() {
        // Sample numbering starts at zero whatever the adapter holds; the short-sample path stamps
        // this value into its signals.
        return 0;
    }

    @Override
    public int getNbVoies(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir)
            throws InterruptedException {
        // The count comes from the adapter alone and the four indices are ignored, so every shot
        // reports the same number of channels.
        return adapter.getNbVoies();
    }

    private Signal toSignal(final double[] _values) throws InterruptedException {
        // The array is cloned, so the Signal never shares storage with the array the adapter
        // returned. A null array becomes a zero-filled signal of getNbEch() samples (for example
        // 512 zeros when nbEch is 512), so callers never receive a null signal.
        return new Signal(getTpsMin(), getDt(), _values != null ? _values.clone() : new double[getNbEch()], null);
    }

    @Override
    public Signal computeSignal(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir)
            throws InterruptedException {
        return toSignal(adapter.getSomme(_numIncMec, _numBalMec, _numBalElec, _numTir));
    }

    @Override
    public Signal computeSignalVoie(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir,
            final int _numVoie) throws InterruptedException {
        return toSignal(adapter.getVoie(_numIncMec, _numBalMec, _numBalElec, _numTir, _numVoie));
    }

    /** @return l'amplitude du pic du tir, 0 sans pic. */
    @Override
    public double internalComputeMaxTirFromPeak(final int _numIncMec, final int _numBalMec, final int _numBalElec,
            final int _numTir) throws InterruptedException {
        final double[] pic = adapter.getPic(_numIncMec, _numBalMec, _numBalElec, _numTir);
        // Index 0 of the peak array is the amplitude and index 1 the time of flight; a missing
        // peak reads as amplitude 0.
        return pic != null ? pic[0] : 0.;
    }

    /** @return le temps de vol du pic du tir, NaN sans pic. */
    @Override
    public double internalComputeTpsMaxTirFromPeak(final int _numIncMec, final int _numBalMec, final int _numBalElec,
            final int _numTir) throws InterruptedException {
        final double[] pic = adapter.getPic(_numIncMec, _numBalMec, _numBalElec, _numTir);
        // NaN, unlike 0, cannot be mistaken for a peak found at time zero.
        return pic != null ? pic[1] : Double.NaN;
    }

    @Override
    public double computeTpsEvtSync(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir)
            throws InterruptedException {
        return adapter.getTpsEvtSync(_numIncMec, _numBalMec, _numBalElec, _numTir);
    }

    @Override
    public IDataAccessorIterator newDataAccessorIterator(final IDomainDefinition _domaine, final Flags _flags,
            final int _numBalMecDebut) throws InterruptedException {
        // _numBalMecDebut can only raise the starting burst of the first line; see the
        // DomainIterator constructor.
        return new DomainIterator(_domaine, _numBalMecDebut);
    }

    /**
     * One accessor is reused by its iterator. Each compute method reads the indices last stored by
     * setPosition, so its results follow the current position.
     */
    private final class Next extends ANext {
        /**
         * This buffer is refilled on every call, so a short signal returned earlier is overwritten
         * by the next call on the same accessor.
         */
        private final MutableContiguousShortSignal shortSignal = new MutableContiguousShortSignal();

        @Override
        public Signal internalComputeSignal() throws InterruptedException {
            return computeSignal(getNumIncMec(), getNumBalMec(), getNumBalElec(), getNumTir());
        }

        @Override
        public ISignal internalComputeMutableSignal() throws InterruptedException {
            // If the adapter does not flag short samples, the parent's mutable signal is returned
            // unchanged.
            if (!adapter.isShortSamples()) {
                return super.internalComputeMutableSignal();
            }
            final Signal signal = internalComputeSignal();
            final short[] values = new short[signal.getLength()];
            for (int i = 0; i < values.length; i++) {
                // Each sample is rounded to the nearest integer before narrowing to short;
                // Math.round rounds halves up, so 12.6 gives 13 and -2.5 gives -2.
                values[i] = (short) Math.round(signal.getRe()[i]);
            }
            // The time origin and step are copied from the double signal, and the sample numbering
            // comes from getFirstEchNum.
            shortSignal.setTStart(signal.getT0());
            shortSignal.setEchNumStart(getFirstEchNum());
            shortSignal.setDt(signal.getDt());
            shortSignal.setAmplitudes(values);
            return shortSignal;
        }

        @Override
        public Signal internalComputeSignalVoie() throws InterruptedException {
            return computeSignalVoie(getNumIncMec(), getNumBalMec(), getNumBalElec(), getNumTir(), getNumChannel());
        }

        @Override
        public double internalComputeMaxTirFromPeak() throws InterruptedException {
            // The outer instance is named explicitly because Next has its own no-argument method
            // of the same name; this calls the four-index version.
            return IbstSignalDataPart.this.internalComputeMaxTirFromPeak(getNumIncMec(), getNumBalMec(), getNumBalElec(), getNumTir());
        }

        @Override
        public double internalComputeTpsMaxTirFromPeak() throws InterruptedException {
            return IbstSignalDataPart.this.internalComputeTpsMaxTirFromPeak(getNumIncMec(), getNumBalMec(), getNumBalElec(),
                    getNumTir());
        }

        @Override
        public RayPath3D getRayPath3D() throws InterruptedException {
            // The channel index is not passed, so all channels of a shot share one ray path.
            return rayPart.getRayPath3D(getNumIncMec(), getNumBalMec(), getNumBalElec(), getNumTir());
        }
    }

    /**
     * Parcourt le domaine voie par voie, puis tir, séquence, rafale et ligne.
     */
    private final class DomainIterator extends ADataAccessorIterator<Next> {
        private final IDomainDefinition domaine;
        private final Next next = new Next();
        /**
         * Cursor holding the indices of the next position to hand out. It advances like an
         * odometer, with the channel fastest and the line slowest.
         */
        private int inc;
        private int bal;
        private int seq;
        private int tir;
        private int voie;

        private DomainIterator(final IDomainDefinition _domaine, final int _numBalMecDebut) throws InterruptedException {
            domaine = _domaine;
            inc = domaine.getStartIncMec();
            // The start burst is the later of the domain start and _numBalMecDebut: a domain start
            // of 0 with a debut of 5 begins at burst 5. Only the first line is affected, because
            // later lines restart at the domain start.
            bal = Math.max(domaine.getStartBalMec(inc), _numBalMecDebut);
            seq = domaine.getStartBalElec();
            tir = domaine.getStartTir();
            voie = domaine.getStartChannel();
            // The first line may already be empty or exhausted, so it is skipped before hasNext is
            // first called.
            skipEmptyLines();
        }

        private void skipEmptyLines() throws InterruptedException {
            final int endInc = domaine.getStartIncMec() + domaine.getNbIncMec();
            while (inc < endInc && bal >= domaine.getStartBalMec(inc) + domaine.getNbBalMec(inc)) {
                // bal is left alone once no line remains, and inc == endInc then serves as the end
                // marker.
                if (++inc < endInc) {
                    bal = domaine.getStartBalMec(inc);
                }
            }
        }

        @Override
        public boolean hasNext() throws InterruptedException {
            // Only the line bound needs testing, because skipEmptyLines keeps bal inside its line
            // whenever inc is in range. An empty sequence, shot or channel range makes the whole
            // domain empty.
            return inc < domaine.getStartIncMec() + domaine.getNbIncMec() && domaine.getNbBalElec() > 0
                    && domaine.getNbTir() > 0 && domaine.getNbChannels() > 0;
        }

        @Override
        public Next internalNext() throws InterruptedException {
            // The positions are read for the current line and burst before the cursor moves, so
            // they match the indices stored with them.
            next.setPosition(inc, bal, seq, tir, voie, getGrid().getIncrement(inc), getGrid().getBalayage(inc, bal));
            // Channel, shot and sequence each wrap to their start and carry into the next field,
            // and only a full sequence wrap advances the burst. For example, 2 channels × 3 shots
            // × 1 sequence yield 6 accessors per burst.
            if (++voie >= domaine.getStartChannel() + domaine.getNbChannels()) {
                voie = domaine.getStartChannel();
                if (++tir >= domaine.getStartTir() + domaine.getNbTir()) {
                    tir = domaine.getStartTir();
                    if (++seq >= domaine.getStartBalElec() + domaine.getNbBalElec()) {
                        seq = domaine.getStartBalElec();
                        bal++;
                        // The new burst may lie past the end of its line, so the cursor moves on
                        // to the next non-empty line.
                        skipEmptyLines();
                    }
                }
            }
            // The same Next instance is returned at every step.
            return next;
        }
    }
}
