package fr.pelnenia.util.filechooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Image export files: PNG image and its .grid data.
 */
public class ExportImageFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
		final String name = f.getName().toLowerCase();
		return f.isDirectory() || name.endsWith(".png") || name.endsWith(".grid");
	}

	@Override
	public String getDescription() {
		return "PNG + grid (*.png, *.grid)";
	}
}
