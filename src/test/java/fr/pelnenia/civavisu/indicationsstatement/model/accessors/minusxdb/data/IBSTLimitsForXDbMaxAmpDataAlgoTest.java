/*
 * Runs IBSTLimitsForXDbMaxAmpDataAlgo over the ROI of the sample plate and checks six bounds of
 * the measure it returns. With a threshold of 7 the intervals span several samples. With -3 the
 * time interval shrinks to the single time 15. A new ROI is built from the same source for each
 * run.
 */
package fr.pelnenia.civavisu.indicationsstatement.model.accessors.minusxdb.data;

import static org.junit.Assert.*;

import fr.pelnenia.civavisu.src.ibst.IbstSrc;
import fr.pelnenia.civavisu.src.ibst.IbstSrcTest;
import fr.pelnenia.visudck.us.ibst.data.iterators.roi.signals.RoiProjExtSignalIteratorTest;

import org.junit.Test;

public class IBSTLimitsForXDbMaxAmpDataAlgoTest {

    @Test
    public void givesTheExtentOfTheSamplesWithinXDbOfTheMaximum() throws Exception {
        final IbstSrc src = IbstSrcTest.plate();
        IBSTLimitsForXDbMaxAmpMeasure m = new IBSTLimitsForXDbMaxAmpDataAlgo(RoiProjExtSignalIteratorTest.roi(src),
                src.getIndexationTool(), 7).run();
        assertArrayEquals(new double[] {14.5, 15.5, 1, 3, 2, 2}, new double[] {m.getTpsInterval().getMin(),
                m.getTpsInterval().getMax(), m.getNumEchRelInterval().getMin(), m.getNumEchRelInterval().getMax(),
                m.getBalInterval().getMin(), m.getBNumInterval().getMax()}, 1e-9);
        m = new IBSTLimitsForXDbMaxAmpDataAlgo(RoiProjExtSignalIteratorTest.roi(src), src.getIndexationTool(), -3).run();
        // At -3 only samples at time 15 remain, so the interval's min and max are both 15.
        assertEquals(15., m.getTpsInterval().getMin(), 0);
        assertEquals(15., m.getTpsInterval().getMax(), 0);
    }
}
