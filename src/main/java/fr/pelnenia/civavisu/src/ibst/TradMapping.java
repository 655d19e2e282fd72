/*
 * Groups the adapter's sequences into electronic increment laws by their increment offset. Each
 * law keeps the scan offsets of its sequences in sequence order, and laws appear in the order they
 * are first seen. The mapping is built once in the constructor and then only read through index
 * getters.
 */
package fr.pelnenia.civavisu.src.ibst;

import java.util.ArrayList;
import java.util.List;

/**
 * Lois électroniques d'un résultat : les séquences de même décalage en incrément forment une loi d'incrément,
 * chacune rangeant ses séquences (décalages en balayage) dans l'ordre.
 */
public final class TradMapping {

    public static final class TradBalElec {
        private final double deltaBal;

        private TradBalElec(final double deltaBal) {
            this.deltaBal = deltaBal;
        }

        public double getDeltaBal() {
            return deltaBal;
        }
    }

    public static final class TradIncElec {
        private final double deltaInc;
        private final List<TradBalElec> bals = new ArrayList<>();

        private TradIncElec(final double deltaInc) {
            this.deltaInc = deltaInc;
        }

        public double getDeltaInc() {
            return deltaInc;
        }

        public int getNbBalElecs() {
            return bals.size();
        }

        public TradBalElec getTradBalElec(final int i) {
            return bals.get(i);
        }
    }

    private final List<TradIncElec> incs = new ArrayList<>();

    public TradMapping(final IIBSTServiceAdapter adapter) throws InterruptedException {
        for (int s = 0, nb = adapter.getNbSequence(); s < nb; s++) {
            // delta[0] is the sequence's increment offset and delta[1] its scan offset. For
            // example, offsets (0,1), (0,2) and (1,1) give two laws: law 0 with scans 1 and 2, and
            // law 1 with scan 1.
            final double[] delta = adapter.getDecalageSequence(s);
            TradIncElec inc = null;
            for (final TradIncElec tie : incs) {
                // Offsets are compared with exact double ==, so they must be exactly equal to
                // share a law.
                if (tie.deltaInc == delta[0]) {
                    inc = tie;
                }
            }
            if (inc == null) {
                inc = new TradIncElec(delta[0]);
                incs.add(inc);
            }
            inc.bals.add(new TradBalElec(delta[1]));
        }
    }

    public int getNbIncElecs() {
        return incs.size();
    }

    public TradIncElec getTradIncElec(final int i) {
        return incs.get(i);
    }
}
