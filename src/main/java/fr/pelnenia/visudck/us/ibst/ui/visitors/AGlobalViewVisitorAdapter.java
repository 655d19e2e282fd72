package fr.pelnenia.visudck.us.ibst.ui.visitors;

import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;
import fr.pelnenia.visudck.core.ui.ACvVtkViewControl;
import fr.pelnenia.visudck.us.ibst.ui.AEchoDyScan;
import fr.pelnenia.visudck.us.ibst.ui.AIndexedScan;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.ATvScan;
import fr.pelnenia.visudck.us.ibst.ui.AVraiScan;
import fr.pelnenia.visudck.us.ibst.ui_new.ASpecimenScan;

/**
 * Visitor whose visit of a kind of view is, by default, the visit of the more general kind: time of flight and
 * echodynamic views are indexed views, sections are specimen views, and every scan is a 2D view. The visits of the
 * most general kinds do nothing.
 */
public abstract class AGlobalViewVisitorAdapter implements IGlobalViewVisitor {

	@Override
	public void visit(ACvMultiViewControl2D<?, ?, ?> view) {
		// nothing to do for a view that is not a scan
	}

	@Override
	public void visit(ACvVtkViewControl<?, ?> view) {
		// nothing to do for a 3D view
	}

	@Override
	public void visitScan2D(AScan2D scan) {
		visit(scan);
	}

	@Override
	public void visitIndexedScan(AIndexedScan scan) {
		visitScan2D(scan);
	}

	@Override
	public void visitTvScan(ATvScan scan) {
		visitIndexedScan(scan);
	}

	@Override
	public void visitEchoDyScan(AEchoDyScan scan) {
		visitIndexedScan(scan);
	}

	@Override
	public void visitSpecimenScan(ASpecimenScan scan) {
		visitScan2D(scan);
	}

	@Override
	public void visitSectionScan(ASpecimenScan.Section scan) {
		visitSpecimenScan(scan);
	}

	@Override
	public void visitVraiScan(AVraiScan scan) {
		visitScan2D(scan);
	}
}
