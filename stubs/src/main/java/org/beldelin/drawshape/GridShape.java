/*
 * Stand-in for the maker's drawing library, which no registry serves: the lines of a grid over a
 * rectangle. A grid has no inside, so a click never selects it.
 */
package org.beldelin.drawshape;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

public class GridShape extends SelectableShape {

    private final Path2D lines = new Path2D.Double();

    public GridShape(Rectangle2D rect, double step) {
        long nx = Math.round(rect.getWidth() / step), ny = Math.round(rect.getHeight() / step);
        for (long i = 0; i <= nx; i++) {
            lines.moveTo(rect.getMinX() + i * step, rect.getMinY());
            lines.lineTo(rect.getMinX() + i * step, rect.getMaxY());
        }
        for (long j = 0; j <= ny; j++) {
            lines.moveTo(rect.getMinX(), rect.getMinY() + j * step);
            lines.lineTo(rect.getMaxX(), rect.getMinY() + j * step);
        }
    }

    @Override
    public Shape getShape() {
        return lines;
    }
}
