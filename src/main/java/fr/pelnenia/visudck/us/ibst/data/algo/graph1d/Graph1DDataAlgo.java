package fr.pelnenia.visudck.us.ibst.data.algo.graph1d;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Curves of a domain along one quantity: at each position, the maximum absolute amplitude of the samples of the
 * domain (echodynamic), or the time of flight of that maximum.
 */
public final class Graph1DDataAlgo {

	private Graph1DDataAlgo() {
	}

	/**
	 * @param quantity quantity of the positions: 2 sequence, 3 shot, 4 channel, 6 increment, 7 scanning, 10 time
	 * @param tof true for the time of flight of the maximum, false for the maximum
	 * @return one polyline of (position, value) pairs, by increasing position
	 */
	public static double[][] compute(IIBSTSrc src, IDomainDefinition domain, int quantity, SignalForm form, boolean tof)
			throws InterruptedException {
		final IBSTIndexationTool tool = src.getIndexationTool();
		final Map<Double, double[]> best = new TreeMap<Double, double[]>();
		final IInterruptedIterator<DataAcquisition> it = DataAccessorBuilder
				.build(src, domain, 0, DataAccessorBuilder.ITERATE_POLICY.WHOLE_SIGNAL, form, null, false).getDataIterator();
		while (it.hasNext()) {
			final DataAcquisition d = it.next();
			final double x = coordinate(quantity, d, tool.getIndicesFromIndex(d.getNumId()));
			final double a = Math.abs(d.getAmpAlongMax());
			final double[] b = best.get(x);
			if (b == null || a > b[0]) {
				best.put(x, new double[] { a, d.getTof() });
			}
		}
		final double[] line = new double[best.size() * 2];
		int i = 0;
		for (Map.Entry<Double, double[]> e : best.entrySet()) {
			line[i++] = e.getKey();
			line[i++] = e.getValue()[tof ? 1 : 0];
		}
		return new double[][] { line };
	}

	/**
	 * @return the coordinate of a sample along a quantity: 2 sequence, 3 shot, 4 channel, 6 increment, 7 scanning,
	 *         10 time
	 */
	public static double coordinate(int quantity, DataAcquisition d, IBSTIndices ind) {
		switch (quantity) {
		case 2:
			return ind.getS();
		case 3:
			return ind.getT();
		case 4:
			return ind.getV();
		case 6:
			return d.incr;
		case 7:
			return d.bal;
		case 10:
			return d.getTof();
		default:
			throw new IllegalArgumentException("No coordinate along quantity " + quantity);
		}
	}

	/** @return the (time, amplitude) polyline of each wave of the domain, in the given form. */
	public static double[][] signals(IIBSTSrc src, IDomainDefinition domain, SignalForm form) throws InterruptedException {
		final Map<Long, List<double[]>> waves = new LinkedHashMap<Long, List<double[]>>();
		final IInterruptedIterator<DataAcquisition> it = DataAccessorBuilder
				.build(src, domain, 0, DataAccessorBuilder.ITERATE_POLICY.WHOLE_SIGNAL, form, null, false).getDataIterator();
		while (it.hasNext()) {
			final DataAcquisition d = it.next();
			waves.computeIfAbsent(d.getNumId(), k -> new ArrayList<double[]>()).add(new double[] { d.getTof(), d.getAmpAlongMax() });
		}
		final double[][] lines = new double[waves.size()][];
		int w = 0;
		for (List<double[]> pts : waves.values()) {
			lines[w] = new double[2 * pts.size()];
			for (int i = 0; i < pts.size(); i++) {
				lines[w][2 * i] = pts.get(i)[0];
				lines[w][2 * i + 1] = pts.get(i)[1];
			}
			w++;
		}
		return lines;
	}

	/**
	 * @param line (time, amplitude) pairs sampled every dt
	 * @param normalised true to bring the maximum to 1
	 * @return the (frequency, magnitude) polyline of the spectrum, up to half the sampling frequency; the magnitude of
	 *         a sine is its amplitude
	 */
	public static double[] spectrum(double[] line, double dt, boolean normalised) {
		final int n = line.length / 2, half = n / 2 + 1;
		final double[] s = new double[2 * half];
		double max = 0;
		for (int k = 0; k < half; k++) {
			double re = 0, im = 0;
			for (int i = 0; i < n; i++) {
				re += line[2 * i + 1] * Math.cos(2 * Math.PI * k * i / n);
				im -= line[2 * i + 1] * Math.sin(2 * Math.PI * k * i / n);
			}
			s[2 * k] = k / (n * dt);
			s[2 * k + 1] = (k == 0 ? 1. : 2.) * Math.hypot(re, im) / n;
			max = Math.max(max, s[2 * k + 1]);
		}
		for (int k = 0; normalised && max > 0 && k < half; k++) {
			s[2 * k + 1] /= max;
		}
		return s;
	}
}
