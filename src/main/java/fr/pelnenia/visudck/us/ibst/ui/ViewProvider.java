/*
 * Creates a view for an IBST view type and prepares it: build sets the data board, then runs
 * configUI and then postConfigUI before returning. create first handles the four fixed kinds (3D,
 * top, side and front). For the other types it runs a chain of tests where the first match wins,
 * and falls back to an indexed scan.
 */
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.ui.AViewControl;
import fr.pelnenia.visudck.us.ibst.ui_new.FrontView;
import fr.pelnenia.visudck.us.ibst.ui_new.SectionScan;
import fr.pelnenia.visudck.us.ibst.ui_new.SideView;
import fr.pelnenia.visudck.us.ibst.ui_new.SpecimenCylScan;
import fr.pelnenia.visudck.us.ibst.ui_new.TopView;

/**
 * Fournisseur des vues IBST ; Capture le charge par son nom au démarrage.
 */
public final class ViewProvider {
	private ViewProvider() {
	}

	/**
	 * @return the view of the kind over the context, given the data board of its host, its content built (configUI and
	 *         postConfigUI done)
	 */
	public static AViewControl build(EIbstTypeView type, IIbstViewContext context, AViewControl.IServiceUI dataBoard) {
		// The data board is set before configUI, so the configuration steps can already reach it.
		final AViewControl view = create(type, context);
		view.setDataBoardService(dataBoard);
		view.configUI();
		view.postConfigUI();
		return view;
	}

	private static AViewControl create(EIbstTypeView type, IIbstViewContext context) {
		switch (type) {
		case View3D:
			return new View3DControl(context);
		case TopView:
			return new TopView(context);
		case SideView:
			return new SideView(context);
		case FrontView:
			return new FrontView(context);
		default:
			break;
		}
		final String name = type.name();
		// Order matters here: section types are tested before the name tests, so a section type
		// whose name contains "Vrai" still gives a SectionScan. Likewise, "Vrai" takes precedence
		// over the cylinder, echodynamic and "Tv" tests.
		if (type.getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_SECTION
				|| type.getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_SECTION_CYL) {
			return new SectionScan(type, context);
		} else if (name.contains("Vrai")) {
			return new VraiScan(type, context);
		} else if (type.getSpecimenType() == EIbstTypeView.ESpecimenType.SPECIMEN_CYL) {
			return new SpecimenCylScan(type, context);
		} else if (type.isEchoDy()) {
			return new EchoDyScan(type, context);
		} else if (name.contains("Tv")) {
			return new TvScan(type, context);
		}
		// Any type matching none of the tests becomes an IndexedScan.
		return new IndexedScan(type, context);
	}
}
