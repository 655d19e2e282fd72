package fr.pelnenia.visudck.core.ui.serv.runnable.export;

import java.awt.image.BufferedImage;

/**
 * Service giving the image of a view to add to the images of the inspection report.
 */
public abstract class AImageExportToReportService {

	public abstract BufferedImage getImage();
}
