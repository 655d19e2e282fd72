/*
 * Rectangular cell shape that copies its rectangle on the way in and out, so translating the
 * result of getBounds, as FillingProcessor does, leaves the stored shape unchanged.
 */
package fr.pelnenia.civavisu.mt.common.algo;

import java.awt.Rectangle;

public class RectShape implements IShape {

    private final Rectangle rect;

    public RectShape(final Rectangle rect) {
        this.rect = new Rectangle(rect);
    }

    @Override
    public Rectangle getBounds() {
        return new Rectangle(rect);
    }
}
