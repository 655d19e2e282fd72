package fr.pelnenia.tdsalgo;

import fr.pelnenia.civa.util.data.signals.IEchIterator;
import fr.pelnenia.civa.util.data.signals.ISignal;

/**
 * Traitements du signal : conversion, enveloppe, redressement, alternance positive.
 */
public final class TdsTools {

    /** Demi-longueur du filtre de Hilbert. */
    private static final int HILBERT_HALF = 64;
    private static final double[] HILBERT = new double[HILBERT_HALF + 1];

    static {
        for (int k = 1; k <= HILBERT_HALF; k += 2) {
            // filtre de Hilbert idéal 2/(pi k), fenêtré par une fenêtre de Hamming
            HILBERT[k] = 2. / (Math.PI * k) * (0.54 + 0.46 * Math.cos(Math.PI * k / (HILBERT_HALF + 1)));
        }
    }

    private TdsTools() {
    }

    /** @return les échantillons du signal sur son propre axe des temps. */
    public static Signal convertToSignal(final ISignal signal) {
        final double[] re = new double[signal.getLength()];
        final IEchIterator it = signal.getEchIterator();
        for (int i = 0; i < re.length && it.hasNext(); i++) {
            re[i] = it.next().getDoubleAmplitude();
        }
        it.close();
        return new Signal(signal.getTStart(), signal.getDt(), re, null);
    }

    /** @return les nbEch échantillons du signal à partir de tpsMin (0 hors du signal). */
    public static Signal convertToSignal(final ISignal signal, final double tpsMin, final int nbEch) {
        final double dt = signal.getDt();
        final double[] re = new double[nbEch];
        if (signal.getLength() > 0) {
            final IEchIterator it = signal.getEchIterator();
            while (it.hasNext()) {
                final IEchIterator.INextEch ech = it.next();
                final long k = Math.round((ech.getTof() - tpsMin) / dt);
                if (k >= 0 && k < nbEch) {
                    re[(int) k] = ech.getDoubleAmplitude();
                }
            }
            it.close();
        }
        return new Signal(tpsMin, dt, re, null);
    }

    /** Remplace le signal par son enveloppe, module du signal analytique (transformée de Hilbert). */
    public static void enveloppe(final Signal signal) {
        final double[] re = signal.getRe();
        final double[] h = new double[re.length];
        for (int n = 0; n < re.length; n++) {
            double sum = 0.;
            for (int k = 1; k <= HILBERT_HALF; k += 2) {
                final double before = n - k >= 0 ? re[n - k] : 0.;
                final double after = n + k < re.length ? re[n + k] : 0.;
                sum += HILBERT[k] * (before - after);
            }
            h[n] = sum;
        }
        for (int n = 0; n < re.length; n++) {
            re[n] = Math.sqrt(re[n] * re[n] + h[n] * h[n]);
        }
    }

    /** Redresse le signal (valeur absolue). */
    public static void redresse(final Signal signal) {
        final double[] re = signal.getRe();
        for (int n = 0; n < re.length; n++) {
            re[n] = Math.abs(re[n]);
        }
    }

    /** Garde les alternances positives du signal. */
    public static void alternancePositive(final Signal signal) {
        final double[] re = signal.getRe();
        for (int n = 0; n < re.length; n++) {
            re[n] = Math.max(0., re[n]);
        }
    }
}
