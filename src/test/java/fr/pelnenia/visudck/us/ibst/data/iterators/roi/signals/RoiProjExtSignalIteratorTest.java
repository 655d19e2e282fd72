package fr.pelnenia.visudck.us.ibst.data.iterators.roi.signals;

import static org.junit.Assert.*;

import fr.pelnenia.civavisu.src.ibst.*;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.iterators.AmpIteratorAccessor;
import fr.pelnenia.visudck.us.ibst.data.iterators.roi.tools.raypath.BoxRaypathBoundsAlgo;

import java.util.*;
import org.junit.Test;

public class RoiProjExtSignalIteratorTest {

    public static AmpIteratorAccessor roi(final IbstSrc src) {
        return new AmpIteratorAccessor(src, 35, () -> new RoiProjExtSignalIterator(src, IbstDomainDefinition.whole(src, 1),
                0, 100, true, null, SignalForm.HF, new BoxRaypathBoundsAlgo(1.5, 2.5, -1e9, 1e9, 2, 10)));
    }

    @Test
    public void keepsTheSamplesWhoseRayIsInsideTheRoi() throws Exception {
        final IbstSrc src = IbstSrcTest.plate();
        final List<Double> tofAmps = new ArrayList<>();
        for (final var it = roi(src).getDataIterator(); it.hasNext();) {
            final var d = it.next();
            tofAmps.add(d.getTof());
            tofAmps.add(d.getAmpAlongMax());
        }
        assertEquals("[14.5, -40.0, 15.0, 80.0, 15.5, -40.0]", tofAmps.toString());
    }
}
