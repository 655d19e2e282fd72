package fr.pelnenia.visudck.us.ibst.ui_new;

import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder.ITERATE_POLICY;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

/**
 * Top, side or front view of a cylindrical specimen, framed on the represented zone.
 */
public class SpecimenCylScan extends ASpecimenScan {
	private static final long serialVersionUID = 1519883219209433407L;

	private final IValueNode<ITERATE_POLICY> iterateDataNode = new ValueNode<ITERATE_POLICY>(ITERATE_POLICY.WHOLE_SIGNAL);
	private final IDoubleNode seuilNode;

	public SpecimenCylScan(EIbstTypeView type, IIbstViewContext context) {
		super(type, context);
		this.seuilNode = context.getSeuilAlgoProjNode();
	}

	/** @return the axis the view looks along: r for the top view, theta for the side view, y for the front view. */
	@Override
	public EIbstAxis internalGetAxis() {
		switch (getTypeView()) {
		case TopViewCyl:
			return EIbstAxis.rSpecimen;
		case SideViewCyl:
			return EIbstAxis.thetaSpecimen;
		default:
			return EIbstAxis.ySpecimen;
		}
	}

	@Override
	public RectangularArea getUserFrame() {
		return SpecimenFrames.frame(internalGetCurrentViewContext(), getAxisQuantities());
	}

	@Override
	public IValueNode<ITERATE_POLICY> getIterateDataNode() {
		return iterateDataNode;
	}

	@Override
	public IDoubleNode getSeuilNode() {
		return seuilNode;
	}
}
