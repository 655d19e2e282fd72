package fr.pelnenia.visudck.core.ui.serv.runnable.export;

/**
 * Service adding the image of a view to the inspection report, offered to the application by the view.
 */
public abstract class AImageExportToReportService {
}
