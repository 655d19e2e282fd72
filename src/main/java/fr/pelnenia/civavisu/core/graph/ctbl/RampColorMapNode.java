package fr.pelnenia.civavisu.core.graph.ctbl;

import fr.pelnenia.civavisu.core.data.curseur.IDoubleRangeNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.beans.PropertyChangeEvent;

/**
 * Table de couleurs sur le domaine d'un noeud d'intervalle, avec un jeu de couleurs nomme et une forme
 * de rampe. La rampe suit le domaine ([0, max] pour les formes symetriques) jusqu'a ce que ses bornes
 * soient changees ; un changement de domaine la remet a sa valeur par defaut.
 */
public class RampColorMapNode extends ValueNode<IRampColorMap> implements IRampColorMapNode {
	/** Jeux de couleurs connus. */
	public static final String DEFAULT_COLOR_SET = "palletDefault";
	public static final String GRAY_COLOR_SET = "palletGrayGradation";
	public static final String NEGATIVE_GRAY_COLOR_SET = "palletGrayGradationNegatif";
	private static final int SIZE = 256;

	private final IDoubleRangeNode domainNode;
	private final int nbColors;
	private final RampNode ramp = new RampNode();
	private IndexColorModel palette;
	private IRampColorMap.RampShape shape;
	private boolean resetRamp = true;

	public RampColorMapNode(IDoubleRangeNode domainNode) {
		this(domainNode, null, 0, new IRampColorMap.RampShape[] { IRampColorMap.RampShape.SYMETRIC }, 0);
	}

	/**
	 * @param colorSetKey jeu de couleurs, null pour celui par defaut
	 * @param nbColors nombre de couleurs de la palette, 0 pour celui du jeu
	 * @param shapes formes proposees ; shapeIndex celle retenue
	 */
	public RampColorMapNode(IDoubleRangeNode domainNode, String colorSetKey, int nbColors, IRampColorMap.RampShape[] shapes, int shapeIndex) {
		this.domainNode = domainNode;
		this.nbColors = nbColors > 0 ? nbColors : SIZE;
		this.palette = getColorSet(colorSetKey, this.nbColors);
		this.shape = shapes[shapeIndex];
		listenTo(domainNode);
		listenTo(ramp.min);
		listenTo(ramp.max);
		cancelInstance();
	}

	public void setColorSetKey(String colorSetKey) {
		palette = getColorSet(colorSetKey, nbColors);
		cancelInstance();
	}

	public void setRampType(IRampColorMap.RampShape rampShape) {
		shape = rampShape;
		resetRamp = true;
		cancelInstance();
	}

	@Override
	public IRampNode getRampNode() {
		return ramp;
	}

	@Override
	public void handlePropertyChangeEvent(PropertyChangeEvent pce) {
		if (pce.getSource() == domainNode) resetRamp = true;
		super.handlePropertyChangeEvent(pce);
	}

	@Override
	public void postProcessTransaction() {
		final Interval domain = domainNode.getValue();
		if (resetRamp) {
			resetRamp = false;
			ramp.min.setValue(shape == IRampColorMap.RampShape.LINEAR ? domain.getMin() : 0.0);
			ramp.max.setValue(domain.getMax());
		}
		final Interval r = new Interval(ramp.min.getValue(), ramp.max.getValue());
		ramp.changeCurrentValue(r);
		changeCurrentValue(new RampColorMap(palette, domain, r, shape));
	}

	@Override
	public boolean isSettable() {
		return false;
	}

	/**
	 * Palette d'un jeu de couleurs : degrade de gris, degrade de gris inverse, ou par defaut bleu, cyan,
	 * vert, jaune, rouge.
	 */
	public static IndexColorModel getColorSet(String key, int size) {
		final Color[] steps;
		if (GRAY_COLOR_SET.equals(key)) steps = new Color[] { Color.BLACK, Color.WHITE };
		else if (NEGATIVE_GRAY_COLOR_SET.equals(key)) steps = new Color[] { Color.WHITE, Color.BLACK };
		else if (key == null || DEFAULT_COLOR_SET.equals(key)) steps = new Color[] { Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };
		else throw new IllegalArgumentException("Unknown colour set: " + key);
		final byte[][] rgb = new byte[3][size];
		for (int i = 0; i < size; i++) {
			final double p = (double) i * (steps.length - 1) / (size - 1);
			final int s = Math.min((int) p, steps.length - 2);
			final double f = p - s;
			final int[] a = { steps[s].getRed(), steps[s].getGreen(), steps[s].getBlue() };
			final int[] b = { steps[s + 1].getRed(), steps[s + 1].getGreen(), steps[s + 1].getBlue() };
			for (int c = 0; c < 3; c++) rgb[c][i] = (byte) Math.round(a[c] + f * (b[c] - a[c]));
		}
		return new IndexColorModel(8, size, rgb[0], rgb[1], rgb[2]);
	}

	private static class RampNode extends ValueNode<Interval> implements IRampNode {
		final DoubleNode min = new DoubleNode();
		final DoubleNode max = new DoubleNode();

		@Override
		public IDoubleNode getMinNode() {
			return min;
		}

		@Override
		public IDoubleNode getMaxNode() {
			return max;
		}

		@Override
		protected void changeCurrentValue(Interval value) {
			super.changeCurrentValue(value);
		}

		@Override
		public boolean isSettable() {
			return false;
		}
	}
}
