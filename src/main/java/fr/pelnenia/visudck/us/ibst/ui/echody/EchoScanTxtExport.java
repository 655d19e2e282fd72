package fr.pelnenia.visudck.us.ibst.ui.echody;

import fr.pelnenia.visudck.us.ibst.ui.BundleTool;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Text export of an echodynamic curve: one line per point, position (and its sample number along time), amplitude
 * and amplitude in dB of the reference.
 */
public class EchoScanTxtExport {

	private static final Logger LOGGER = Logger.getLogger(EchoScanTxtExport.class.getName());

	/**
	 * @param dt sampling period of the signals
	 * @param ampRef reference amplitude (0 dB)
	 * @param points polylines of (position, amplitude) pairs
	 * @param axisQuantities quantities of the position and of the amplitude
	 */
	public void export(double dt, double ampRef, double[][] points, int[] axisQuantities, File file) {
		final boolean time = axisQuantities[0] == 10;
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			out.println(BundleTool.getAxisName(axisQuantities[0], false) + (time ? ";" + BundleTool.getAxisName(24, false) : "")
					+ ";" + BundleTool.getAxisName(axisQuantities[1], false) + ";dB");
			for (double[] line : points) {
				for (int i = 0; line != null && i + 1 < line.length; i += 2) {
					final double x = line[i], a = line[i + 1], db = 20 * Math.log10(Math.abs(a) / Math.abs(ampRef));
					out.println(time ? String.format(Locale.ROOT, "%g;%d;%g;%.2f", x, Math.round(x / dt), a, db)
							: String.format(Locale.ROOT, "%g;%g;%.2f", x, a, db));
				}
			}
		} catch (IOException e) {
			LOGGER.log(Level.WARNING, file.getPath(), e);
		}
	}
}
