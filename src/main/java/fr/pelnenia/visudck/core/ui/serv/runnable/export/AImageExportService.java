package fr.pelnenia.visudck.core.ui.serv.runnable.export;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Service saving the image of a view to a PNG file chosen by the user.
 */
public abstract class AImageExportService {

	/** Folder of the last export. */
	public static File LAST_DIRECTORY = null;

	/**
	 * @return the image to export; the services that override export() build their own images and do not give one.
	 */
	public BufferedImage getImage() {
		throw new UnsupportedOperationException(getClass().getName() + " exports its own images");
	}

	/**
	 * Asks the user for a file and saves the image in it.
	 */
	public void export() {
		final JFileChooser chooser = new JFileChooser(LAST_DIRECTORY);
		chooser.setFileFilter(new FileNameExtensionFilter("PNG", "png"));
		if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (!file.getName().toLowerCase().endsWith(".png")) {
				file = new File(file.getParentFile(), file.getName() + ".png");
			}
			try {
				export(file);
				LAST_DIRECTORY = file.getParentFile();
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), file.getName(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Saves the image in a PNG file.
	 */
	public void export(File file) throws IOException {
		ImageIO.write(getImage(), "png", file);
	}
}
