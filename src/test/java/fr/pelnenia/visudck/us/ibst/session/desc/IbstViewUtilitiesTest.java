/*
 * Checks, on the event thread through edt and with a session from open(null), which views a result
 * offers, its default view, and how parent and child views relate.
 */
package fr.pelnenia.visudck.us.ibst.session.desc;

import static fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContextTest.edt;
import static fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContextTest.open;
import static org.junit.Assert.*;

import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;

import java.util.Set;

import org.junit.Test;

public class IbstViewUtilitiesTest {

	@Test
	public void listsTheViewsOfAResultAndItsDefault() throws Exception {
		edt(() -> {
			final IbstSessionViewContext ctx = open(null);
			// The view set is built from a view context description that wraps the session.
			final Set<EIbstTypeView> views = IbstViewUtilities.getAllScansList(new IbstViewContextDesc(ctx));
			assertTrue("channels", views.contains(EIbstTypeView.BVoiesScan));
			assertFalse("the sums are shown per channel", views.contains(EIbstTypeView.Ascan));
			assertFalse("no shots", views.contains(EIbstTypeView.IncMecTirScan));
			assertFalse("plate, not cylinder", views.contains(EIbstTypeView.TopViewCyl));
			assertEquals(EIbstTypeView.IncMecBalMecScanAllF, IbstViewUtilities.getDefaultView(ctx));
			// The link is checked in both directions: getParent gives IncMecTpsScanAllF for
			// IncMecTvAllF, and the children of IncMecTpsScanAllF include IncMecTvAllF.
			assertEquals(EIbstTypeView.IncMecTpsScanAllF, IbstViewUtilities.getParent(EIbstTypeView.IncMecTvAllF));
			assertTrue(IbstViewUtilities.getChildrenOfScan(ctx, EIbstTypeView.IncMecTpsScanAllF).contains(EIbstTypeView.IncMecTvAllF));
			return null;
		});
	}
}
