/*
 * Makes a true scan dispatch itself to the visitor's true-scan method, so visitors can treat it
 * apart from the other scans.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.us.ibst.ui.visitors.IGlobalViewVisitor;

/**
 * True scan visited as such.
 */
public abstract class AVraiScan extends AVraiScanBase {
	private static final long serialVersionUID = 7493914718498373185L;

	public AVraiScan(EIbstTypeView typeView, IIbstViewContext viewCtx) {
		super(typeView, viewCtx);
	}

	@Override
	public void accept(final IGlobalViewVisitor visitor) {
		// Double dispatch: the visitor receives this view typed as a true scan.
		visitor.visitVraiScan(this);
	}
}
