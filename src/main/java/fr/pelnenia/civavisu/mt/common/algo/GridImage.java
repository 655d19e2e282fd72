package fr.pelnenia.civavisu.mt.common.algo;

import java.util.Arrays;

/**
 * Image rasterisée d'une grille : valeur affichée, amplitude retenue et numéro d'onde de chaque pixel (NaN, NaN et
 * -1 sans donnée).
 */
public class GridImage implements IAlgoGridResult {

    private final int width;
    private final int height;
    private final float[] values;
    private final double[] amps;
    private final int[] maxIds;

    public GridImage(final int width, final int height) {
        this.width = width;
        this.height = height;
        this.values = new float[width * height];
        this.amps = new double[width * height];
        this.maxIds = new int[width * height];
        reset();
    }

    @Override
    public void reset() {
        Arrays.fill(values, Float.NaN);
        Arrays.fill(amps, Double.NaN);
        Arrays.fill(maxIds, -1);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getValue(final int x, final int y) {
        return values[y * width + x];
    }

    public double getAmp(final int x, final int y) {
        return amps[y * width + x];
    }

    /** @return le numéro d'onde de chaque pixel, ligne par ligne. */
    public int[] getMaxIds() {
        return maxIds;
    }

    public void set(final int x, final int y, final float value, final double amp, final int id) {
        values[y * width + x] = value;
        amps[y * width + x] = amp;
        maxIds[y * width + x] = id;
    }
}
