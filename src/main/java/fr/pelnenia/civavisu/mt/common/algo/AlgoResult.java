package fr.pelnenia.civavisu.mt.common.algo;

import fr.pelnenia.civavisu.core.graph.ctbl.GrColorMap;
import fr.pelnenia.civavisu.core.graph.ctbl.IRampColorMap;
import fr.pelnenia.civavisu.mt.common.data.IndexColorModelUtil;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

/**
 * Rasterised grid coloured by a colour table spread over its ramp.
 */
public class AlgoResult implements IAlgoGridResult {

	private final GridImage grid;
	private final IRampColorMap map;
	private final IndexColorModel colorModel;

	public AlgoResult(GridImage grid, IRampColorMap map) {
		this.grid = grid;
		this.map = map;
		this.colorModel = IndexColorModelUtil.buildIndexColorModel(map);
	}

	/** @return the palette index of a value, -1 for no value. */
	public int getIndex(float value) {
		if (Float.isNaN(value)) {
			return -1;
		}
		final Interval range = GrColorMap.getPaletteRange(map);
		final double v = map.getRampShape() == IRampColorMap.RampShape.SYMETRIC ? Math.abs(value) : value;
		final int size = colorModel.getMapSize();
		final int i = (int) Math.floor((v - range.getMin()) / range.getLength() * size);
		return Math.max(0, Math.min(size - 1, i));
	}

	/** @return the image of the palette indices (0 without value), in the colour model of the table. */
	public BufferedImage getImage() {
		final BufferedImage img = new BufferedImage(grid.getWidth(), grid.getHeight(), BufferedImage.TYPE_BYTE_INDEXED, colorModel);
		final WritableRaster r = img.getRaster();
		for (int y = 0; y < grid.getHeight(); y++) {
			for (int x = 0; x < grid.getWidth(); x++) {
				r.setSample(x, y, 0, Math.max(0, getIndex(grid.getValue(x, y))));
			}
		}
		return img;
	}

	/** @return the coloured image, transparent without value. */
	public BufferedImage getARGBImage() {
		final BufferedImage img = new BufferedImage(grid.getWidth(), grid.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < grid.getHeight(); y++) {
			for (int x = 0; x < grid.getWidth(); x++) {
				final int i = getIndex(grid.getValue(x, y));
				if (i >= 0) {
					img.setRGB(x, y, colorModel.getRGB(i));
				}
			}
		}
		return img;
	}

	/** @return the wave number of each pixel, line by line (-1 without value). */
	public int[] getMaxIds() {
		return grid.getMaxIds();
	}

	@Override
	public void reset() {
		grid.reset();
	}
}
