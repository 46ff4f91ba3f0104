/*
 * Stand-in for the maker's drawing library, which no registry serves: a panel that draws its root
 * layer and its own shapes in world coordinates, y up, fitted to their bounds. A click selects the
 * topmost shape under it or clears the selection; a drag inside a selected RectModShape moves it,
 * a drag of one of its corners scales it.
 */
package org.beldelin.drawshape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import org.beldelin.drawshape.layer.AbstractStyledLayer;

public class PanelMap extends JPanel {

    public interface ShapeSelectionListener extends EventListener {

        void selectionChanged(ShapeSelectionEvent event);
    }

    public static class ShapeSelectionEvent extends EventObject {

        private final Collection<SelectableShape> shapesAdded;

        public ShapeSelectionEvent(PanelMap source, Collection<SelectableShape> shapesAdded) {
            super(source);
            this.shapesAdded = shapesAdded;
        }

        /** The shapes that the change selected. */
        public Collection<SelectableShape> getShapesAdded() {
            return shapesAdded;
        }
    }

    /** How near a corner, in pixels, a press grabs it. */
    private static final int HANDLE = 5;

    private AbstractStyledLayer rootLayer;
    private final List<SelectableShape> shapes = new ArrayList<>();
    private Set<SelectableShape> selection = new LinkedHashSet<>();
    private boolean multipleSelection = true;
    private final List<ShapeSelectionListener> selectionListeners = new ArrayList<>();
    /** From world to screen, as last painted. */
    private AffineTransform view = new AffineTransform();
    private RectModShape dragged;
    private AffineTransform dragStart;
    private Point2D dragFrom;
    private Point2D[] dragCorners;
    private int dragCorner;

    public PanelMap() {
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(400, 400));
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                press(e.getPoint());
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                drag(toWorld(e.getPoint()));
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragged = null;
                repaint();
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public void setRootLayer(AbstractStyledLayer layer) {
        rootLayer = layer;
        layer.addChangeListener(e -> repaint());
        repaint();
    }

    public void addShape(SelectableShape shape) {
        shapes.add(shape);
        repaint();
    }

    public void removeAllShape() {
        shapes.clear();
        repaint();
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    /** Selects these shapes, only the first without multiple selection; tells the listeners if that changes anything. */
    public void setSelection(Collection<? extends SelectableShape> sel) {
        Set<SelectableShape> next = new LinkedHashSet<>(sel);
        if (!multipleSelection && next.size() > 1)
            next = new LinkedHashSet<>(Collections.singleton(next.iterator().next()));
        if (next.equals(selection))
            return;
        List<SelectableShape> added = new ArrayList<>(next);
        added.removeAll(selection);
        for (SelectableShape s : selection)
            if (!next.contains(s))
                s.setSelected(false);
        selection = next;
        for (SelectableShape s : added)
            s.setSelected(true);
        ShapeSelectionEvent event = new ShapeSelectionEvent(this, added);
        for (ShapeSelectionListener l : new ArrayList<>(selectionListeners))
            l.selectionChanged(event);
        repaint();
    }

    public void addShapeSelectionListener(ShapeSelectionListener l) {
        selectionListeners.add(l);
    }

    public Point2D toWorld(Point p) {
        try {
            return view.inverseTransform(p, null);
        } catch (NoninvertibleTransformException ex) {
            return new Point2D.Double(p.x, p.y);
        }
    }

    private List<SelectableShape> drawnShapes() {
        List<SelectableShape> all = new ArrayList<>();
        if (rootLayer != null)
            all.addAll(rootLayer.getDrawableShapes());
        all.addAll(shapes);
        return all;
    }

    private void press(Point p) {
        Point2D w = toWorld(p);
        List<SelectableShape> drawn = drawnShapes();
        for (SelectableShape s : selection) {
            if (s instanceof RectModShape && drawn.contains(s)) {
                Point2D[] corners = ((RectModShape) s).getCorners();
                for (int i = 0; i < corners.length; i++)
                    if (view.transform(corners[i], null).distance(p) <= HANDLE) {
                        startDrag((RectModShape) s, w, i);
                        return;
                    }
            }
        }
        SelectableShape hit = null;
        for (int i = drawn.size() - 1; i >= 0 && hit == null; i--)
            if (drawn.get(i).contains(w))
                hit = drawn.get(i);
        if (hit == null || !selection.contains(hit))
            setSelection(hit == null ? Collections.<SelectableShape>emptyList() : Collections.singletonList(hit));
        if (hit instanceof RectModShape)
            startDrag((RectModShape) hit, w, -1);
    }

    private void startDrag(RectModShape shape, Point2D from, int corner) {
        dragged = shape;
        dragStart = new AffineTransform(shape.getTransform());
        dragFrom = from;
        dragCorners = shape.getCorners();
        dragCorner = corner;
    }

    private void drag(Point2D to) {
        if (dragged == null)
            return;
        AffineTransform t;
        if (dragCorner < 0) {
            t = AffineTransform.getTranslateInstance(to.getX() - dragFrom.getX(), to.getY() - dragFrom.getY());
        } else {
            // the opposite corner stays where it is
            Point2D c = dragCorners[dragCorner], o = dragCorners[(dragCorner + 2) % 4];
            double sx = c.getX() == o.getX() ? 1 : (to.getX() - o.getX()) / (c.getX() - o.getX());
            double sy = c.getY() == o.getY() ? 1 : (to.getY() - o.getY()) / (c.getY() - o.getY());
            t = AffineTransform.getTranslateInstance(o.getX(), o.getY());
            t.scale(sx, sy);
            t.translate(-o.getX(), -o.getY());
        }
        t.concatenate(dragStart);
        dragged.modify(t);
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        List<SelectableShape> drawn = drawnShapes();
        // the view stays as it is during a drag, so the shape keeps to the mouse
        if (dragged == null)
            view = fit(drawn);
        for (SelectableShape s : drawn)
            s.draw(g2, view);
        g2.setColor(Color.BLUE);
        g2.setStroke(new BasicStroke(2));
        for (SelectableShape s : drawn) {
            if (!selection.contains(s))
                continue;
            g2.draw(view.createTransformedShape(s.getShape()));
            if (s instanceof RectModShape)
                for (Point2D c : ((RectModShape) s).getCorners()) {
                    Point2D sc = view.transform(c, null);
                    g2.fill(new Rectangle2D.Double(sc.getX() - HANDLE, sc.getY() - HANDLE, 2 * HANDLE, 2 * HANDLE));
                }
        }
        g2.dispose();
    }

    private AffineTransform fit(List<SelectableShape> drawn) {
        Rectangle2D b = null;
        for (SelectableShape s : drawn) {
            Rectangle2D r = s.getShape().getBounds2D();
            b = b == null ? r : b.createUnion(r);
        }
        if (b == null || b.isEmpty())
            b = new Rectangle2D.Double(0, 0, 1, 1);
        double scale = 0.9 * Math.min(getWidth() / b.getWidth(), getHeight() / b.getHeight());
        AffineTransform v = AffineTransform.getTranslateInstance(getWidth() / 2.0, getHeight() / 2.0);
        v.scale(scale, -scale);
        v.translate(-b.getCenterX(), -b.getCenterY());
        return v;
    }
}
