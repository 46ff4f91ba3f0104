/*
 * Stand-in for the maker's drawing library, which no registry serves: a shape drawn on a PanelMap
 * in world coordinates, with a style and a selected state whose changes are told to its selection
 * listeners.
 */
package org.beldelin.drawshape;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.beldelin.data.feature.Feature;
import org.beldelin.drawshape.event.SelectionListener;
import org.beldelin.drawshape.style.Style;

public abstract class SelectableShape {

    private Style style;
    private boolean selected;
    private final List<SelectionListener> selectionListeners = new ArrayList<>();

    /** The shape in world coordinates. */
    public abstract Shape getShape();

    /** The feature that the shape shows, if any. */
    public Feature getFeature() {
        return null;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public boolean contains(Point2D p) {
        return getShape().contains(p);
    }

    /** Draws the shape through the view, the transform from world to screen coordinates. */
    public void draw(Graphics2D g, AffineTransform view) {
        if (style != null)
            style.draw(g, view.createTransformedShape(getShape()), getFeature());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        if (this.selected == selected)
            return;
        this.selected = selected;
        EventObject e = new EventObject(this);
        for (SelectionListener l : new ArrayList<>(selectionListeners))
            l.selectionChanged(e);
    }

    public void addSelectionListener(SelectionListener l) {
        selectionListeners.add(l);
    }

    public void removeSelectionListener(SelectionListener l) {
        selectionListeners.remove(l);
    }
}
