package fr.pelnenia.util;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File dialogs.
 */
public final class Outils {

	private Outils() {
	}

	/**
	 * Asks for a file to save.
	 * @return the file chosen, null if the user cancels.
	 */
	public static File enregistrerFichier(Frame parent, String directory, FileFilter filter) {
		final JFileChooser chooser = new JFileChooser(directory);
		if (filter != null) {
			chooser.setFileFilter(filter);
		}
		return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
}
