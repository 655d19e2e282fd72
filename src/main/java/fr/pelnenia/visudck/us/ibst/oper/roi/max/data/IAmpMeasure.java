package fr.pelnenia.visudck.us.ibst.oper.roi.max.data;

/**
 * Mesure d'amplitude sur une région.
 */
public interface IAmpMeasure {
}
