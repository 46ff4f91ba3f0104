package org.beldelin.genfrac;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.beldelin.drawshape.PanelMap;
import org.beldelin.genfrac.ifs.Ifs;
import org.beldelin.genfrac.ifs.IfsElem;
import org.beldelin.genfrac.ifs.shape.ElemShape;
import org.junit.After;
import org.junit.Before;

/** An editor shown on a new Project, as the start makes it, and the means to use it as a user would. */
public abstract class EditorFixture {

    protected IfsEditor editor;
    protected Ifs<IfsElem> ifs;
    protected JTable table;
    protected PanelMap map;

    @Before
    public void show() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ifs = new Project().getIfs();
            editor = new IfsEditor(ifs);
            editor.setSize(1300, 850);
            editor.setVisible(true);
            editor.validate();
            table = find(editor, JTable.class).get(0);
            map = find(editor, PanelMap.class).get(0);
        });
        repaint();
    }

    @After
    public void dispose() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /** Paints the map now, which fits its view to its shapes. */
    protected void repaint() throws Exception {
        SwingUtilities.invokeAndWait(() -> map.paintImmediately(0, 0, map.getWidth(), map.getHeight()));
    }

    protected static <C> List<C> find(Container root, Class<C> type) {
        List<C> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    protected static AbstractButton button(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    protected void click(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(editor, text).doClick());
    }

    protected void select(int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
    }

    /** Clicks the editor's button and waits for the dialog that it opens. */
    protected JDialog clickForDialog(String text) throws Exception {
        AbstractButton b = button(editor, text);
        SwingUtilities.invokeLater(b::doClick);
        return waitDialog();
    }

    protected static JDialog waitDialog() throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    /** Runs the answer to a dialog on the event thread, then waits for what follows it there. */
    protected static void answer(Runnable answer) throws Exception {
        SwingUtilities.invokeAndWait(answer);
        SwingUtilities.invokeAndWait(() -> { });
    }

    protected ElemShape shape(int ind) {
        return (ElemShape) ifs.getLayer().getDrawableShapes().get(ind);
    }

    /** Presses the mouse at a point of the map, in world coordinates, drags it and releases it. */
    protected void drag(double x0, double y0, double x1, double y1) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
            mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
            mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
        });
    }

    private void mouse(int id, double x, double y) {
        // the view only scales and translates
        Point2D o = map.toWorld(new Point(0, 0)), e = map.toWorld(new Point(1000, 1000));
        int px = (int) Math.round((x - o.getX()) / (e.getX() - o.getX()) * 1000);
        int py = (int) Math.round((y - o.getY()) / (e.getY() - o.getY()) * 1000);
        map.dispatchEvent(new MouseEvent(map, id, 0, InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
    }
}
