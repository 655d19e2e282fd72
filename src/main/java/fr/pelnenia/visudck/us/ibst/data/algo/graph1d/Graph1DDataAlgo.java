package fr.pelnenia.visudck.us.ibst.data.algo.graph1d;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;
import fr.pelnenia.civavisu.src.ibst.util.IBSTIndices;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;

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
			final IBSTIndices ind = tool.getIndicesFromIndex(d.getNumId());
			final double x;
			switch (quantity) {
			case 2:
				x = ind.getS();
				break;
			case 3:
				x = ind.getT();
				break;
			case 4:
				x = ind.getV();
				break;
			case 6:
				x = d.incr;
				break;
			case 7:
				x = d.bal;
				break;
			case 10:
				x = d.getTof();
				break;
			default:
				throw new IllegalArgumentException("No curve along quantity " + quantity);
			}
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
}
