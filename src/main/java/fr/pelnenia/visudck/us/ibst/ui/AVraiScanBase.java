package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.src.ibst.EIbstCoordinateSystem;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui_new.ASpecimenScan;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;

/**
 * True scan: its samples are placed in the specimen frame, on the plan and in the coordinate system of the context.
 */
public abstract class AVraiScanBase extends ABasicScan {
	private static final long serialVersionUID = -1735318640216473913L;

	public AVraiScanBase(EIbstTypeView typeView, IIbstViewContext viewCtx) {
		super(typeView, viewCtx, true);
	}

	public IValueNode<EPlan> getPlanNode() {
		return getIbstViewContext().getPlanNode(0);
	}

	public IValueNode<EIbstCoordinateSystem> getCoordinateSystemNode() {
		return getIbstViewContext().getCoordinateSystemNode(0);
	}

	/** @return the frame of the view in the specimen. */
	public IInstanceNode<IValuedInstance<CoordSystemImm>> getCoordSystemNode() {
		return ASpecimenScan.specimenCoordSystemNode;
	}
}
