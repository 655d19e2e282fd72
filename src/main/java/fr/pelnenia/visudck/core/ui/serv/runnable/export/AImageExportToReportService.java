package fr.pelnenia.visudck.core.ui.serv.runnable.export;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Service adding the image of a view to the images of the inspection report. The report folder is given by the
 * system property <code>capture.report.dir</code> (a folder of the temporary directory by default).
 */
public abstract class AImageExportToReportService {

	public abstract BufferedImage getImage();

	/**
	 * @return the PNG file written in the report folder.
	 */
	public File exportToReport() throws IOException {
		final File dir = new File(System.getProperty("capture.report.dir", new File(System.getProperty("java.io.tmpdir"), "capture-report").getPath()));
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create " + dir);
		}
		final File file = File.createTempFile("image-", ".png", dir);
		ImageIO.write(getImage(), "png", file);
		return file;
	}
}
