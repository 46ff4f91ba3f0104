/*
 * Stand-in for the maker's drawing library, which no registry serves: a named layer of shapes
 * with a style. Its change listeners (a map, a group) are told when its shapes or their look
 * change.
 */
package org.beldelin.drawshape.layer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.beldelin.drawshape.SelectableShape;
import org.beldelin.drawshape.style.Style;

public abstract class AbstractStyledLayer {

    private final String name;
    private final Style style;
    private final List<ChangeListener> listeners = new ArrayList<>();

    public AbstractStyledLayer(String name, Style style) {
        this.name = name;
        this.style = style;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public Style getStyle() {
        return style;
    }

    /** The shapes to draw, the topmost last. */
    public abstract List<? extends SelectableShape> getDrawableShapes();

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    protected void fireStyleChanged() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : new ArrayList<>(listeners))
            l.stateChanged(e);
    }

    protected void fireVisibilityChanged() {
        fireStyleChanged();
    }

    /** The menu that a right click on the layer in a MapViewer opens; empty here. */
    public JPopupMenu getContextMenu() {
        return new JPopupMenu(name);
    }
}
