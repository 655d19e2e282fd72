package fr.pelnenia.civavisu.mt.common.filling;

import fr.pelnenia.civavisu.mt.common.algo.Cell;

import java.awt.Rectangle;

/**
 * Remplissage de l'image d'une grille par ses cellules.
 */
public final class FillingProcessor {

    public enum FillingAlgo {
        /** chaque cellule remplit la forme (le noyau) qu'elle couvre */
        KERNEL_SHAPE
    }

    private FillingProcessor() {
    }

    /** @return les pixels que la cellule remplit : sa forme placée sur elle, ou la seule cellule. */
    public static Rectangle getFilledArea(final FillingAlgo algo, final Cell<?> cell) {
        final Rectangle area = algo == FillingAlgo.KERNEL_SHAPE && cell.getKernel() != null ? cell.getKernel().getBounds()
                : new Rectangle(0, 0, 1, 1);
        area.translate(cell.getI(), cell.getJ());
        return area;
    }
}
