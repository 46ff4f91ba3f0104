/*
 * Drives the editor as a user would, through its buttons, table, dialogs and file choosers, and
 * checks that the table rows, the layer's shapes and the Ifs stay in step through adding,
 * removing, duplicating, editing, tiling, saving and loading. Dialogs are opened with an
 * invokeLater click and answered in a separate task on the event thread, because a modal dialog
 * blocks the task that opened it until it closes. Windows are found by title among all those
 * showing.
 */
package org.beldelin.genfrac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.beldelin.drawshape.GridShape;
import org.beldelin.drawshape.layer.AbstractStyledLayer;
import org.beldelin.genfrac.ifs.Ifs;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IfsEditorTest extends EditorFixture {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns null when no showing frame has that title, which the chart and preview checks test
     * for.
     */
    private static Window showing(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof Frame && w.isShowing() && title.equals(((Frame) w).getTitle()))
                return w;
        return null;
    }

    @Test
    public void startShowsOneElementOverTheGrid() throws Exception {
        // The fixture's editor is disposed so that the window found by title afterwards can only
        // be the one the start shows.
        editor.dispose();
        IfsEditor.main(new String[0]);
        // An empty task on the event thread ends only after every task queued before it has run.
        SwingUtilities.invokeAndWait(() -> { });
        IfsEditor started = (IfsEditor) showing("Ifs Editor");
        assertNotSame(editor, started);
        assertEquals(1, find(started, javax.swing.JTable.class).get(0).getRowCount());
        @SuppressWarnings("unchecked")
        JList<AbstractStyledLayer> layers = find(started, JList.class).get(0);
        // The first layer holds the single element's shape and the second holds a grid over the
        // unit square.
        assertEquals(1, layers.getModel().getElementAt(0).getDrawableShapes().size());
        GridShape grid = (GridShape) layers.getModel().getElementAt(1).getDrawableShapes().get(0);
        assertEquals(new Rectangle2D.Double(0, 0, 1, 1), grid.getShape().getBounds2D());
    }

    @Test
    public void addRemoveDupAndEditKeepRowsAndShapesTogether() throws Exception {
        click("Add");
        assertEquals(2, table.getRowCount());
        assertEquals(new AffineTransform(), shape(1).getTransform());
        click("Remove");
        click("Dup");
        assertEquals(2, table.getRowCount());
        select(1);
        click("Remove");
        assertEquals(1, ifs.getLayer().getDrawableShapes().size());
        select(0);
        click("Dup");
        table.setValueAt(0.5, 1, 0);
        table.setValueAt(0.25, 1, 6);
        table.setValueAt(true, 1, 7);
        // The duplicate's m00 was set to 0.5 while the original's is still 1.0, so Dup copies the
        // transform rather than sharing it; the width 0.5 is m00 times the unit square's width.
        assertEquals(1.0, table.getValueAt(0, 0));
        assertEquals(0.5, shape(1).getShape().getBounds2D().getWidth(), 1e-9);
        assertEquals(0.25, ifs.getElem(1).getmFractCoef(), 0);
        assertTrue(ifs.getElem(1).isFree());
    }

    @Test
    public void gridTilesTheSquareAndCancelAddsNothing() throws Exception {
        JDialog dialog = clickForDialog("Grid");
        answer(() -> {
            find(dialog, JTextField.class).get(0).setText("2");
            button(dialog, "OK").doClick();
        });
        assertEquals(5, ifs.getNbTransform());
        // A grid of 2 cuts the unit square into four cells of side 0.5, added after the existing
        // element, so 1 + 4 = 5 transforms; the cell checked has its corner at (0.5, 0).
        assertEquals(new AffineTransform(0.5, 0, 0, 0.5, 0.5, 0), ifs.getTransform(3));
        // Cancelling the same dialog must add nothing.
        JDialog cancelled = clickForDialog("Grid");
        answer(() -> button(cancelled, "Cancel").doClick());
        assertEquals(5, ifs.getNbTransform());
    }

    @Test
    public void d0OfThreeHalfMapsOneReflectedIsLog3OverLog2() throws Exception {
        ifs.removeTransform(0);
        // Three maps halve both axes and land on three quarters of the unit square; the first has
        // m00 -0.5 with m02 0.5, so x goes to 0.5 - 0.5x and stays in 0 to 0.5, and the expected
        // D0 is log 3 / log 2, about 1.585.
        for (double[] t : new double[][] {{-0.5, 0.5, 0}, {0.5, 0.5, 0}, {0.5, 0, 0.5}})
            ifs.addTransform(new AffineTransform(t[0], 0, 0, 0.5, t[1], t[2]));
        JDialog dialog = clickForDialog("Compute D0");
        String message = (String) find(dialog, JOptionPane.class).get(0).getMessage();
        answer(() -> button(dialog, "OK").doClick());
        // The message was read before the dialog was answered, and the number follows its D0 :
        // prefix.
        assertEquals(Math.log(3) / Math.log(2), Double.parseDouble(message.substring("D0 : ".length())), 1e-6);
    }

    @Test
    public void saveThenLoadRestoresTheElementsAndAMalformedFileIsReported() throws Exception {
        File saved = new File(tmp.getRoot(), "ifs.txt");
        ifs.addTransform(new AffineTransform(0.5, 0, 0, 0.25, 0.1, 0.2));
        ifs.getElem(1).setmFractCoef(0.3);
        // A cancelled chooser must not write the file.
        JDialog cancelled = clickForDialog("Save...");
        answer(() -> {
            find(cancelled, JFileChooser.class).get(0).setSelectedFile(saved);
            find(cancelled, JFileChooser.class).get(0).cancelSelection();
        });
        assertFalse(saved.exists());
        JDialog save = clickForDialog("Save...");
        answer(() -> {
            find(save, JFileChooser.class).get(0).setSelectedFile(saved);
            find(save, JFileChooser.class).get(0).approveSelection();
        });
        List<String> lines = Files.readAllLines(saved.toPath());
        // Each line holds the six matrix values, the coefficient and the free flag, in the table's
        // column order.
        assertEquals(Arrays.asList("1.0 0.0 0.0 1.0 0.0 0.0 1.0 false", "0.5 0.0 0.0 0.25 0.1 0.2 0.3 false"), lines);

        ifs.removeTransform(0);
        ifs.removeTransform(0);
        // Loading must replace the single element added here by the two saved ones.
        click("Add");
        JDialog load = clickForDialog("Load...");
        answer(() -> {
            find(load, JFileChooser.class).get(0).setSelectedFile(saved);
            find(load, JFileChooser.class).get(0).approveSelection();
        });
        assertEquals(2, table.getRowCount());
        assertEquals(new AffineTransform(0.5, 0, 0, 0.25, 0.1, 0.2), shape(1).getTransform());
        assertEquals(0.3, table.getValueAt(1, 6));

        File malformed = tmp.newFile("bad.txt");
        // The second line has a word in place of a number, so the whole load must fail and the two
        // rows must stay.
        Files.write(malformed.toPath(), Arrays.asList("1 0 0 1 0 0 1 false", "1 0 zero 1 0 0 1 false"));
        JDialog loadBad = clickForDialog("Load...");
        SwingUtilities.invokeAndWait(() -> {
            find(loadBad, JFileChooser.class).get(0).setSelectedFile(malformed);
            find(loadBad, JFileChooser.class).get(0).approveSelection();
        });
        // The error dialog that the load opens after the chooser closes is awaited on its own
        // before it is answered.
        JDialog error = waitDialog();
        String message = (String) find(error, JOptionPane.class).get(0).getMessage();
        answer(() -> button(error, "OK").doClick());
        assertTrue(message, message.startsWith("Error while reading matrix file."));
        assertEquals(2, table.getRowCount());
    }

    @Test
    public void initiatorShapeRedrawsTheShapesAndClosingKeepsIt() throws Exception {
        JDialog dialog = clickForDialog("Initiator shape");
        answer(() -> button(dialog, "Triangle").doClick());
        assertSame(Ifs.INITIATORS.get("Triangle"), ifs.getInitShape());
        // At y 0.95 the triangle spans only x 0.475 to 0.525, so (0.05, 0.95) lies outside it
        // although the square held it, while (0.5, 0.5) is inside.
        assertFalse(shape(0).getShape().contains(0.05, 0.95));
        assertTrue(shape(0).getShape().contains(0.5, 0.5));
        JDialog closed = clickForDialog("Initiator shape");
        // Closing the dialog by its window, with no choice made, must keep the triangle.
        answer(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
        assertSame(Ifs.INITIATORS.get("Triangle"), ifs.getInitShape());
    }

    @Test
    public void chartsAndPreviewOpenAndCloseDisposesBothWindows() throws Exception {
        click("Dq spectrum");
        assertTrue(showing("Dimension spectrum") != null);
        click("f(alpha)");
        assertTrue(showing("f(alpha)") != null);
        // Preview toggles the raster window: the second click hides it, and Close disposes both it
        // and the editor.
        click("Preview");
        Window preview = showing("Raster Fractal view");
        assertTrue(preview != null);
        click("Preview");
        assertFalse(preview.isShowing());
        click("Close");
        assertFalse(preview.isDisplayable());
        assertFalse(editor.isDisplayable());
    }
}
