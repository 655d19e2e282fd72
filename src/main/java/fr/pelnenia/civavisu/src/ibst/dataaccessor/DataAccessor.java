/*
 * Holds the position of one shot in a walked domain: five indices and two mechanical positions.
 * setPosition sets all of them together, and the getters return them unchanged. Subclasses supply
 * the signal and ray-path methods of IDataAccessor. An iterator can reuse a single instance by
 * calling setPosition before each hand-off, so a caller that keeps the reference sees it move.
 */
package fr.pelnenia.civavisu.src.ibst.dataaccessor;

/**
 * Accesseur positionné sur un tir : numéros de ligne, rafale, séquence, tir, voie et positions mécaniques.
 */
public abstract class DataAccessor implements IDataAccessor {

    private int numIncMec;
    private int numBalMec;
    private int numBalElec;
    private int numTir;
    private int numChannel;
    private double posIncMec;
    private double posBalMec;

    /**
     * Nothing is checked: the positions are stored as given, without comparing them against the
     * indices.
     */
    public void setPosition(final int _numIncMec, final int _numBalMec, final int _numBalElec, final int _numTir,
            final int _numChannel, final double _posIncMec, final double _posBalMec) {
        numIncMec = _numIncMec;
        numBalMec = _numBalMec;
        numBalElec = _numBalElec;
        numTir = _numTir;
        numChannel = _numChannel;
        posIncMec = _posIncMec;
        posBalMec = _posBalMec;
    }

    @Override
    public int getNumIncMec() {
        return numIncMec;
    }

    @Override
    public int getNumBalMec() {
        return numBalMec;
    }

    @Override
    public int getNumBalElec() {
        return numBalElec;
    }

    @Override
    public int getNumTir() {
        return numTir;
    }

    @Override
    public int getNumChannel() {
        return numChannel;
    }

    @Override
    public double getPosIncMec() {
        return posIncMec;
    }

    @Override
    public double getPosBalMec() {
        return posBalMec;
    }
}
