/*
 * Builds a master ROI context for a rectangle on an indexed time scan, then wraps it in a
 * freezable context bound to a second session, and checks what the wrapper copies and what it
 * tracks. A hand-driven domain node lets the test change the reference domain after building, and
 * a Boolean node turns freezing on. The assertions expect lines to follow the reference domain
 * until freezing, while rafales keep the domain the context was built with.
 */
package fr.pelnenia.civavisu.us.ibst.roi.session;

import static fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContextTest.*;
import static org.junit.Assert.*;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext.EQtyStatus;
import fr.pelnenia.civavisu.src.ibst.IbstDomainDefinition;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.roi.RoiHelper;
import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;
import fr.pelnenia.visudck.core.graph.roi.*;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.*;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import org.junit.Test;

public class FreezableRoiContextBuilderTest {

	/**
	 * Instance node whose value the test sets by hand, so the domain definition can be swapped
	 * under a context that is already built.
	 */
	private static class DomainNode extends AInstanceNode<IDomainDefinition> {
		IDomainDefinition d;

		void set(IbstSessionViewContext ctx, int... v) {
			d = new IbstDomainDefinition(ctx.getSourceNode().getInstance(), v);
			// The assertions after each set rely on this cancel so that readers get the new
			// definition through newInstance.
			cancelInstance();
		}

		@Override
		public IDomainDefinition newInstance() {
			return d;
		}
	}

	@Test
	public void frozenContextKeepsTheDomainAndQuantitiesOfItsReference() throws Exception {
		edt(() -> {
			final IbstSessionViewContext ctx = open(null);
			final EIbstTypeView view = EIbstTypeView.IncMecTpsScan;
			// Rectangle from (0, 14.5) to (1, 16); its second coordinates come back below as the
			// Time interval (14.5, 16) of the frozen context.
			final RoiNodeAccessor<RoiShape> roi = new RoiNodeAccessor<RoiShape>(new RoiShape(ERoi.RECTANGLE, new Point2d(0, 14.5), new Point2d(1, 16)), null, null);
			final DomainNode domain = new DomainNode();
			domain.set(ctx, 0, 2, 1, 2, 0, 1, 0, 1, 0, 2);
			final IIbstRoiContext<RoiShape> ref = IbstRoiContextFactory.buildMasterIbstRoiContext(view, ctx, roi, new IbstQtiesGlobalContext(RoiHelper.buildQtyContextMap(roi, ctx, view)), ctx.getSourceNode(), domain, IIbstRoiContext.ERoiType.FromIndexed);
			assertEquals(EQtyStatus.WholeDomain, ref.getQtyContext(EIbstAxis.BalMec).getQteStatusNode().getValue());

			final ValueNode<Boolean> freeze = new ValueNode<Boolean>(Boolean.FALSE);
			final IbstSessionViewContext other = open(null);
			// Built on the other session while freeze is still false, so the domain node it
			// exposes starts out following the reference.
			final IbstRoiNodeContext<?> frozen = (IbstRoiNodeContext<?>) FreezableRoiContextBuilder.buildFreezableRoiNode(ref, roi, freeze, other);
			assertSame(other, frozen.getIbstViewContext());
			assertEquals(EQtyStatus.WholeDomain, frozen.getQtyContext(EIbstAxis.BalMec).getQteStatusNode().getValue());
			assertEquals(new Interval(14.5, 16), frozen.getQtyContext(EIbstAxis.Time).getIntervalNode().getValue());

			final IInstanceNode<IDomainDefinition> d = frozen.getDomainDefinitionNode();
			domain.set(ctx, 1, 1, 3, 1, 0, 1, 0, 1, 0, 2);
			assertEquals("lines are shown: followed", 1, d.getInstance().getStartIncMec());
			assertEquals("rafales are not: frozen", 1, d.getInstance().getStartBalMec(0));
			// Freezing restores the domain as it was when the context was built, not the one set
			// just before, so the IncMec start reads 0 again.
			freeze.setValue(Boolean.TRUE);
			assertEquals("frozen as built on the freeze alone", 0, d.getInstance().getStartIncMec());
			// Once frozen, a further change of the reference domain no longer reaches the context:
			// the IncMec count stays as built.
			domain.set(ctx, 0, 2, 0, 4, 0, 1, 0, 1, 0, 2);
			assertEquals("all frozen as built", 2, d.getInstance().getNbIncMec());
			return null;
		});
	}
}
