package fr.pelnenia.civavisu.mt.common.algo;

import java.awt.Rectangle;

/**
 * Forme couverte par une cellule, en pixels relatifs à la cellule.
 */
public interface IShape {

    Rectangle getBounds();
}
