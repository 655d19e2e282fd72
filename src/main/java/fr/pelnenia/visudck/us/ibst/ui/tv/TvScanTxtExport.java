package fr.pelnenia.visudck.us.ibst.ui.tv;

import fr.pelnenia.visudck.us.ibst.ui.BundleTool;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Text export of a time of flight curve: one line per point, position, time of flight and its sample number.
 */
public class TvScanTxtExport {

	private static final Logger LOGGER = Logger.getLogger(TvScanTxtExport.class.getName());

	/**
	 * @param dt sampling period of the signals
	 * @param points polylines of (position, time of flight) pairs
	 * @param axisQuantity quantity of the positions
	 */
	public void export(double dt, double[][] points, int axisQuantity, File file) {
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			out.println(BundleTool.getAxisName(axisQuantity, false) + ";" + BundleTool.getAxisName(21, false) + ";"
					+ BundleTool.getAxisName(24, false));
			for (double[] line : points) {
				for (int i = 0; line != null && i + 1 < line.length; i += 2) {
					out.println(String.format(Locale.ROOT, "%g;%g;%d", line[i], line[i + 1], Math.round(line[i + 1] / dt)));
				}
			}
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, file.getPath(), e);
		}
	}
}
