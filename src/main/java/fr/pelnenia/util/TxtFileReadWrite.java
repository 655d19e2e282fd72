package fr.pelnenia.util;

import fr.pelnenia.civa.ApplicationManager;

import java.io.File;

import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Text files.
 */
public final class TxtFileReadWrite {

	private static File lastDirectory = null;

	private TxtFileReadWrite() {
	}

	/**
	 * Asks for a text file to write; ".txt" is added when the name has no extension.
	 * @return the file chosen, null if the user cancels.
	 */
	public static File choixFichier() {
		File f = Outils.enregistrerFichier(ApplicationManager.getMainFrame(),
				lastDirectory == null ? null : lastDirectory.getPath(), new FileNameExtensionFilter("Text (*.txt)", "txt"));
		if (f != null) {
			lastDirectory = f.getParentFile();
			if (f.getName().indexOf('.') < 0) {
				f = new File(f.getPath() + ".txt");
			}
		}
		return f;
	}
}
