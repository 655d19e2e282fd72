/*
 * Report image export service for a multi-view control, built from the control, its view and its
 * colour bar; it adds no members of its own to AImageExportToReportService.
 */
package fr.pelnenia.visudck.core.ui.serv;

import fr.pelnenia.civavisu.core.ui.ctbl.ColTblView;
import fr.pelnenia.visudck.core.ui.ACvMultiViewControl2D;
import fr.pelnenia.visudck.core.ui.CvMultiView;
import fr.pelnenia.visudck.core.ui.serv.runnable.export.AImageExportToReportService;

/**
 * Image export to the report of a multi-view control.
 */
public class CvScrolledViewImageExportToReportService extends AImageExportToReportService {

	public CvScrolledViewImageExportToReportService(ACvMultiViewControl2D<?, ?, ?> control, CvMultiView view, ColTblView colorBar) {
	}
}
