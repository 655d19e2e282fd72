/*
 * Tests the ROI amplitude measure built from the ROI accessor of RoiProjExtSignalIteratorTest on
 * the plate. It checks the maximum, where the maximum lies and the mean amplitude, and that a
 * canceled run does not stop a later run from giving the full result.
 */
package fr.pelnenia.visudck.us.ibst.oper.roi.max.data.fromdata;

import static org.junit.Assert.*;

import fr.pelnenia.civavisu.src.ibst.IbstSrc;
import fr.pelnenia.civavisu.src.ibst.IbstSrcTest;
import fr.pelnenia.visudck.us.ibst.data.iterators.roi.signals.RoiProjExtSignalIteratorTest;
import fr.pelnenia.visudck.us.ibst.oper.roi.max.data.AmpMaxAndAverageAmpMeasure;
import fr.pelnenia.xtools.progressstatus.IProgressStatusModel;
import fr.pelnenia.xtools.progressstatus.ProgressStatusModelUtil;

import org.junit.Test;

public class AmpMeasureIbstDataAlgoTest {

    @Test
    public void measuresTheMaximumAndMeanAmplitudeOfARoi() throws Exception {
        final IbstSrc src = IbstSrcTest.plate();
        final AmpMeasureIbstDataAlgo algo = (AmpMeasureIbstDataAlgo) AmpMeasureIbstDataAlgo.build(
                RoiProjExtSignalIteratorTest.roi(src), src.getIndexationTool());
        final AmpMaxAndAverageAmpMeasure m = algo.run();
        // The maximum is the sample of 80 at tof 15, with incr 0 and bal 2, located at x 2, y 0, z
        // 4.2857.
        assertArrayEquals(new double[] {80, 0, 2, 15, 2, 0, 4.2857}, new double[] {m.getAmpMax(),
                m.getIncr(), m.getBal(), m.getTof(), m.getX(), m.getY(), m.getZ()}, 1e-4);
        assertArrayEquals(new int[] {0, 2, 0, 0, 0}, m.getIndices());
        // The three ROI samples are -40, 80 and -40. Their signed sum is 0, so the mean of 160 / 3
        // shows it is taken on absolute values: (40 + 80 + 40) / 3.
        assertEquals(160 / 3., algo.getRawAmpMeasureAlgo(ProgressStatusModelUtil.getNoProgressStatusModel()).getRawAverageAmpValue(), 1e-4);
    }

    @Test
    public void aCanceledMeasureIsComputedAgainOnTheNextRun() throws Exception {
        final IbstSrc src = IbstSrcTest.plate();
        final AmpMeasureIbstDataAlgo algo = (AmpMeasureIbstDataAlgo) AmpMeasureIbstDataAlgo.build(
                RoiProjExtSignalIteratorTest.roi(src), src.getIndexationTool());
        try {
            // A status model that always reports canceled makes run throw InterruptedException, so
            // reaching fail() means the cancel was ignored.
            algo.run(new IProgressStatusModel() {
                @Override
                public void setProgress(final double fraction) {
                }

                @Override
                public boolean isCanceled() {
                    return true;
                }
            });
            fail();
        } catch (final InterruptedException e) {
            // Run again with the default progress, the algorithm still finds the full maximum of
            // 80.
            assertEquals(80, algo.run().getAmpMax(), 0);
        }
    }
}
