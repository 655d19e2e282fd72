package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.us.ibst.data.domains.EFixedCursorID;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.xtools.dn.ConstValueNode;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.Arrays;

/**
 * Echodynamic view: the maximum amplitude at each position along its quantity, the dimensions it fixes at their
 * cursors and the others over their whole domain.
 */
public class EchoDyScan extends AEchoDyScan {
	private static final long serialVersionUID = -3317356689612474862L;

	public EchoDyScan(EIbstTypeView typeView, IIbstViewContext viewContext) {
		super(typeView, viewContext);
	}

	private IROValueNode<EFixedCursorID> fixed(int dim) {
		return new ConstValueNode<EFixedCursorID>(getIBSTDimDefaultDomains(Arrays.stream(getTypeView().getFixedDimensions())
				.filter(d -> d < 4).toArray())[dim]);
	}

	@Override
	public IROValueNode<EFixedCursorID> getIncMecFixed() {
		return fixed(0);
	}

	@Override
	public IROValueNode<EFixedCursorID> getBalMecFixed() {
		return fixed(1);
	}

	@Override
	public IROValueNode<EFixedCursorID> getBalElecFixed() {
		return fixed(2);
	}

	@Override
	public IROValueNode<EFixedCursorID> getTirFixed() {
		return fixed(3);
	}
}
