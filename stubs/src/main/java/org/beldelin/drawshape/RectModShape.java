/*
 * Stand-in for the maker's drawing library, which no registry serves: a base shape (the unit
 * square here) placed by a live transform that a PanelMap drag moves or scales. A change whose
 * outline would leave the limit shape, when one is set, is refused.
 */
package org.beldelin.drawshape;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.beldelin.drawshape.event.ShapeEvent;
import org.beldelin.drawshape.event.ShapeListener;

public class RectModShape extends SelectableShape {

    /** Leftovers of the limit test smaller than this are rounding, not a way out. */
    private static final double EPS = 1e-9;

    private final AffineTransform transform;
    private Shape limitShape;
    private final List<ShapeListener> shapeListeners = new ArrayList<>();

    public RectModShape(AffineTransform transform) {
        this.transform = transform;
    }

    /** The live transform: changing it moves the shape. */
    public AffineTransform getTransform() {
        return transform;
    }

    /** The shape before the transform. */
    protected Shape getBaseShape() {
        return new Rectangle2D.Double(0, 0, 1, 1);
    }

    @Override
    public Shape getShape() {
        return transform.createTransformedShape(getBaseShape());
    }

    public void setLimitShape(Shape limitShape) {
        this.limitShape = limitShape;
    }

    /** The four corners of the base shape's bounds, transformed, going round. */
    public Point2D[] getCorners() {
        Rectangle2D r = getBaseShape().getBounds2D();
        Point2D[] c = {new Point2D.Double(r.getMinX(), r.getMinY()), new Point2D.Double(r.getMaxX(), r.getMinY()),
            new Point2D.Double(r.getMaxX(), r.getMaxY()), new Point2D.Double(r.getMinX(), r.getMaxY())};
        transform.transform(c, 0, c, 0, c.length);
        return c;
    }

    /**
     * Gives the shape the transform t, unless its outline would then leave the limit shape, and
     * tells the shape listeners.
     * @return false when the change is refused
     */
    public boolean modify(AffineTransform t) {
        if (limitShape != null) {
            Area out = new Area(t.createTransformedShape(getBaseShape()));
            out.subtract(new Area(limitShape));
            Rectangle2D r = out.getBounds2D();
            if (!out.isEmpty() && r.getWidth() > EPS && r.getHeight() > EPS)
                return false;
        }
        transform.setTransform(t);
        ShapeEvent e = new ShapeEvent(this);
        for (ShapeListener l : new ArrayList<>(shapeListeners))
            l.shapeChanged(e);
        return true;
    }

    public void addShapeListener(ShapeListener l) {
        shapeListeners.add(l);
    }

    public void removeShapeListener(ShapeListener l) {
        shapeListeners.remove(l);
    }
}
