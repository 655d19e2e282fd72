package fr.pelnenia.civavisu.us.ibst.roi.session;

import static fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContextTest.edt;
import static fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContextTest.open;
import static org.junit.Assert.*;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.roi.data.ERoi;
import fr.pelnenia.civavisu.core.roi.data.IQtyContext.EQtyStatus;
import fr.pelnenia.civavisu.src.ibst.IbstDomainDefinition;
import fr.pelnenia.civavisu.us.data.roi.IbstQtiesGlobalContext;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.roi.RoiHelper;
import fr.pelnenia.civavisu.us.ibst.session.IbstSessionViewContext;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.visudck.core.graph.roi.RoiNodeAccessor;
import fr.pelnenia.visudck.core.graph.roi.RoiShape;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import org.junit.Test;

public class FreezableRoiContextBuilderTest {

	@Test
	public void frozenContextKeepsTheDomainAndQuantitiesOfItsReference() throws Exception {
		edt(() -> {
			final IbstSessionViewContext ctx = open(null);
			final EIbstTypeView view = EIbstTypeView.IncMecTpsScan;
			final RoiNodeAccessor<RoiShape> roi = new RoiNodeAccessor<RoiShape>(new RoiShape(ERoi.RECTANGLE, new Point2d(0, 14.5), new Point2d(1, 16)), null, null);
			final DomainNode domain = new DomainNode();
			domain.setValue(new IbstDomainDefinition(ctx.getSourceNode().getInstance(), 0, 2, 1, 2, 0, 1, 0, 1, 0, 2));
			final IIbstRoiContext<RoiShape> ref = IbstRoiContextFactory.buildMasterIbstRoiContext(view, ctx, roi, new IbstQtiesGlobalContext(RoiHelper.buildQtyContextMap(roi, ctx, view)), ctx.getSourceNode(), domain, IIbstRoiContext.ERoiType.FromIndexed);
			assertEquals(new Interval(14.5, 16), ref.getQtyContext(EIbstAxis.Time).getIntervalNode().getValue());
			assertEquals(EQtyStatus.WholeDomain, ref.getQtyContext(EIbstAxis.BalMec).getQteStatusNode().getValue());

			final ValueNode<Boolean> freeze = new ValueNode<Boolean>(Boolean.FALSE);
			final IbstSessionViewContext other = open(null);
			other.getBalMecFixedNode().setValue(EFixedCursorID.CURRENT_VALUE);
			final IIbstRoiContext<? extends IRoiInstance> frozen = FreezableRoiContextBuilder.buildFreezableRoiNode(ref, roi, freeze, other);
			assertSame(other, frozen.getIbstViewContext());
			assertEquals(IIbstRoiContext.ERoiType.FromIndexed, frozen.getType());
			assertEquals("status copied from the reference", EQtyStatus.WholeDomain, frozen.getQtyContext(EIbstAxis.BalMec).getQteStatusNode().getValue());
			assertEquals(new Interval(14.5, 16), frozen.getQtyContext(EIbstAxis.Time).getIntervalNode().getValue());

			final IInstanceNodeReader d = () -> ((IbstRoiNodeContext<?>) frozen).getDomainDefinitionNode().getInstance();
			assertEquals("rafales are not shown: frozen", 1, d.get().getStartBalMec(0));
			domain.setValue(new IbstDomainDefinition(ctx.getSourceNode().getInstance(), 1, 1, 3, 1, 0, 1, 0, 1, 0, 2));
			assertEquals("lines are shown: followed", 1, d.get().getStartIncMec());
			assertEquals(1, d.get().getStartBalMec(0));
			freeze.setValue(Boolean.TRUE);
			domain.setValue(new IbstDomainDefinition(ctx.getSourceNode().getInstance(), 0, 2, 0, 4, 0, 1, 0, 1, 0, 2));
			assertEquals("frozen: the domain of the reference when it was built", 0, d.get().getStartIncMec());
			assertEquals(2, d.get().getNbIncMec());
			return null;
		});
	}

	private static class DomainNode extends AInstanceNode<IDomainDefinition> {
		private IDomainDefinition value;

		void setValue(IDomainDefinition d) {
			value = d;
			cancelInstance();
		}

		@Override
		public IDomainDefinition newInstance() {
			return value;
		}
	}

	private interface IInstanceNodeReader {
		IDomainDefinition get() throws Exception;
	}
}
