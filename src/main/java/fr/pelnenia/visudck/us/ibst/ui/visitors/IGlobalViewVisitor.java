/*
 * Declares one visit method for each kind of IBST scan, on top of the view visits inherited from
 * IViewVisitor, plus a visit of 3D view controls. AGlobalViewVisitorAdapter routes each specific
 * visit to the more general one, so a visitor overrides only the kinds it handles.
 */
package fr.pelnenia.visudck.us.ibst.ui.visitors;

import fr.pelnenia.visudck.core.ui.ACvVtkViewControl;
import fr.pelnenia.visudck.core.ui.visitors.IViewVisitor;
import fr.pelnenia.visudck.us.ibst.ui.AEchoDyScan;
import fr.pelnenia.visudck.us.ibst.ui.AIndexedScan;
import fr.pelnenia.visudck.us.ibst.ui.AScan2D;
import fr.pelnenia.visudck.us.ibst.ui.ATvScan;
import fr.pelnenia.visudck.us.ibst.ui.AVraiScan;
import fr.pelnenia.visudck.us.ibst.ui_new.ASpecimenScan;

/**
 * Visitor of the views of an IBST result, by kind of view.
 */
public interface IGlobalViewVisitor extends IViewVisitor {

	void visitScan2D(AScan2D scan);

	void visitIndexedScan(AIndexedScan scan);

	void visitTvScan(ATvScan scan);

	void visitEchoDyScan(AEchoDyScan scan);

	void visitSpecimenScan(ASpecimenScan scan);

	void visitSectionScan(ASpecimenScan.Section scan);

	void visitVraiScan(AVraiScan scan);

	void visit(ACvVtkViewControl<?, ?> view);
}
