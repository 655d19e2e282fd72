package fr.pelnenia.visudck.core.ui.serv;

/**
 * Service exporting the data of a view to a text file.
 */
public interface ITxtExportService {

	void export();
}
