/*
 * Tests that the specimen scan builders project the samples of a source onto a grid image of a
 * chosen plane. Every case goes through the same helper. It frames a 50 by 40 pixel coordinate
 * context on the given bounds and builds the scan for the plane over a wave accessor with
 * threshold 35 and HF signals. It then runs the scan and reads back its grid image. The assertions
 * read single cells for amplitude, depth or time of flight.
 */
package fr.pelnenia.visudck.us.ibst.data.algo;

import static org.junit.Assert.*;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.mt.common.algo.GridImage;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.src.ibst.IbstSrc;
import fr.pelnenia.civavisu.src.ibst.IbstSrcTest;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService.DisplayedData;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.WaveIteratorTest;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.math.IntDimension;

import org.junit.Test;

public class SpecimenAlgoScanBuildersTest {

    private static GridImage project(final IAlgoScan.PLANPROJ plane, final DisplayedData data, final double... b) throws Exception {
        // Without an explicit source, the plate of IbstSrcTest is used.
        return project(IbstSrcTest.plate(), plane, data, b);
    }

    private static GridImage project(final IbstSrc src, final IAlgoScan.PLANPROJ plane, final DisplayedData data, final double... b) throws Exception {
        // The bounds go to RectangularArea in the order given. For -1, 0, 4, 20 on 50 by 40
        // pixels, that makes cells 5 / 50 = 0.1 wide and 20 / 40 = 0.5 high.
        final CoordContext ctx = new CoordContext(new RectangularArea(b[0], b[1], b[2], b[3]), new IntDimension(50, 40), null, null);
        final IAlgoScan<?> scan = SpecimenAlgoScanBuilders.getBuilder(plane).build(null, src, WaveIteratorTest.accessor(src, 35, SignalForm.HF), ctx, data,
                IRampColorMap.RampShape.SYMETRIC, FillingProcessor.FillingAlgo.KERNEL_SHAPE, AGridAlgo.CritereCumul.MAX_AMP);
        // The scan computes nothing until build is called, and only then is getResult read and
        // cast to a grid image.
        scan.build(null);
        return (GridImage) scan.getResult();
    }

    @Test
    public void projectsTheSamplesOnTheSpecimenPlanes() throws Exception {
        // reflector at x 2, y 0, z 4.29 (tof 15, amplitude 80), 0.1 mm by 0.5 mm pixels
        GridImage img = project(IAlgoScan.PLANPROJ.XZ, DisplayedData.AMPLITUDE, -1, 0, 4, 20);
        // Column 30 starts at x = -1 + 30 × 0.1 = 2, and row 8 covers z from 4 to 4.5, which holds
        // the 4.29 mm reflector.
        assertEquals(80, img.getValue(30, 8), 0);
        // getMaxIds is read row by row with 50 columns, so cell (30, 8) is index 8 × 50 + 30 =
        // 430. The expected 4 is the getNumId that WaveIteratorTest finds for the 80 amplitude
        // sample.
        assertEquals(4, img.getMaxIds()[8 * 50 + 30]);
        // Row 5 covers z 2.5 to 3 and expects the signed -40, so the projected amplitude keeps its
        // sign.
        assertEquals(-40, img.getValue(30, 5), 0);
        // Bounds -1, -1, 4, 3 give cells 0.1 by 0.1, so column 30 is x 2 and row 10 is y = -1 + 10
        // × 0.1 = 0.
        img = project(IAlgoScan.PLANPROJ.XY, DisplayedData.PROFONDEUR, -1, -1, 4, 3);
        assertEquals(4.2857, img.getValue(30, 10), 1e-4);
        assertEquals(20, img.getValue(30, 20), 1e-4);
        img = project(IAlgoScan.PLANPROJ.YR, DisplayedData.TEMPS_VOL, -1, 0, 4, 20);
        assertEquals(15, img.getValue(10, 9), 0);
        // A cell that no sample reaches holds NaN, not zero.
        assertTrue(Float.isNaN(img.getValue(0, 0)));
    }

    @Test
    public void projectsTheDepthOnTheSideAndCylinderViews() throws Exception {
        // plate: reflector 4.29 mm deep; outer cylinder of radius 50 around y: reflector on theta 0 at radius 45.71
        assertEquals(4.2857, project(IAlgoScan.PLANPROJ.XZ, DisplayedData.PROFONDEUR, -1, 0, 4, 20).getValue(30, 8), 1e-4);
        // A second source, opened from text, in which the comment above places the reflector
        // inside a cylinder.
        final IbstSrc cyl = IbstSrcTest.open("temps 14 0.5 4\nsegment 1\nboite cyl 1 -1 2 30 50 -0.5 0.5 0 0 0 1 0 0 0 1 0\n"
                + "trajet 0 0 0 0  0 0 -60 0  0 0 -50 13.5  0 0 -30 20.5\nascan 0 0 0 0  0 -40 80 -40\n");
        // With bounds -50 to -30 in z, row 8 starts at -50 + 8 × 0.5 = -46, so the cell holds z
        // -45.71, which is radius 45.71.
        assertEquals(4.2857, project(cyl, IAlgoScan.PLANPROJ.XZ, DisplayedData.PROFONDEUR, -1, -50, 4, -30).getValue(10, 8), 1e-4);
        // Theta runs from -0.5 to 0.5 over 40 rows, so row 20 is -0.5 + 20 × 0.025 = 0, and column
        // 10 is y 0.
        assertEquals(4.2857, project(cyl, IAlgoScan.PLANPROJ.YTheta, DisplayedData.PROFONDEUR, -1, -0.5, 4, 0.5).getValue(10, 20), 1e-4);
    }
}
