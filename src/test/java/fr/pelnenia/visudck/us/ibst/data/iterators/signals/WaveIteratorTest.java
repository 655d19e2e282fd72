/*
 * Tests the wave iterator through an amplitude accessor that runs over the whole domain of a
 * source. It checks which samples pass the threshold in each signal form: HF, rectified, positive
 * half-wave and envelope. The helper samples() reads one full pass into a list.
 */
package fr.pelnenia.visudck.us.ibst.data.iterators.signals;

import static org.junit.Assert.*;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.*;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.iterators.AmpIteratorAccessor;

import java.util.*;
import org.junit.Test;

public class WaveIteratorTest {

    public static AmpIteratorAccessor accessor(final IbstSrc src, final double threshold, final SignalForm form) {
        return new AmpIteratorAccessor(src, threshold, () -> new WaveIterator(src, IbstDomainDefinition.whole(src, 1), 0, 100, true, null, form));
    }

    private static List<DataAcquisition> samples(final IbstSrc src, final double threshold, final SignalForm form) throws Exception {
        final IInterruptedIterator<DataAcquisition> it = accessor(src, threshold, form).getDataIterator();
        final List<DataAcquisition> all = new ArrayList<>();
        while (it.hasNext()) {
            // Each item is stored through the DataAcquisition copy constructor rather than as
            // returned.
            all.add(new DataAcquisition(it.next()));
        }
        return all;
    }

    @Test
    public void iteratesTheSamplesOfADomainAboveTheThreshold() throws Exception {
        final IbstSrc src = IbstSrcTest.plate();
        final List<DataAcquisition> all = samples(src, 35, SignalForm.HF);
        // Ten samples of the plate pass the threshold of 35 in HF form.
        assertEquals(10, all.size());
        final DataAcquisition max = all.get(3);
        // Index 3 is the maximum, 80 at tof 15, with relative echo 2, id 4, incr 0 and bal 2. Its
        // ray reaches z 4.2857 at that time.
        assertArrayEquals(new double[] {80, 15, 2, 4, 0, 2, 4.2857}, new double[] {max.getAmpAlongMax(),
                max.getTof(), max.getRelativeEchNum(), max.getNumId(),
                max.incr, max.bal, max.trajet3D.getPosition(max.getTof()).getZ()}, 1e-4);
        // HF keeps the sign, so the sample before the maximum is -40.
        assertEquals(-40, all.get(2).getAmpAlongMax(), 0);
        // In the REDRESSE form every kept amplitude is positive.
        assertTrue(samples(src, 35, SignalForm.REDRESSE).stream().allMatch(d -> d.getAmpAlongMax() > 0));
    }

    @Test
    public void positiveHalfWaveKeepsOnlyThePositiveSamples() throws Exception {
        final List<DataAcquisition> all = samples(IbstSrcTest.plate(), 35, SignalForm.ALTERNANCE_POSITIVE);
        // The positive half-wave keeps 8 samples, all of them positive.
        assertEquals(8, all.size());
        assertTrue(all.stream().allMatch(d -> d.getAmpAlongMax() > 0));
    }

    @Test
    public void envelopeFollowsTheAmplitudeOfTheWave() throws Exception {
        // A pure sine with a period of 8 samples over 256 samples, given only as an A-scan line.
        final StringBuilder text = new StringBuilder("ascan 0 0 0 0");
        for (int n = 0; n < 256; n++) {
            text.append(' ').append(Math.sin(Math.PI * n / 4));
        }
        final IbstSrc src = IbstSrcTest.open(text.toString());
        // sin(π n / 4) reaches ±1 only for n = 2 or 6 modulo 8, at most 64 of the 256 samples,
        // hence fewer than 90. An envelope near 1 passes almost everywhere.
        assertTrue(samples(src, 0.9, SignalForm.HF).size() < 90);
        assertTrue(samples(src, 0.9, SignalForm.ENVELOPPE).size() > 200);
    }
}
