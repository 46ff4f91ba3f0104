/*
 * Presses, drags and releases the mouse on the map in world coordinates and checks that the table
 * selection follows the map, that dragging moves and a corner drag scales the element of the
 * selected row, and that moves onto another element or out of the square are refused until Overlap
 * or Limit is clicked.
 */
package org.beldelin.genfrac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.AffineTransform;

import org.junit.Test;

public class MapEditTest extends EditorFixture {

    /**
     * Two squares of side 0.4, spanning x 0 to 0.4 and 0.6 to 1.0, with a gap between them; the
     * repaint fits the view before any point is converted.
     */
    private void halves() throws Exception {
        ifs.removeTransform(0);
        ifs.addTransform(new AffineTransform(0.4, 0, 0, 0.4, 0, 0));
        ifs.addTransform(new AffineTransform(0.4, 0, 0, 0.4, 0.6, 0));
        repaint();
    }

    private double value(int row, int col) {
        return (Double) table.getValueAt(row, col);
    }

    @Test
    public void tableAndMapSelectionsFollowEachOther() throws Exception {
        halves();
        select(1);
        assertTrue(shape(1).isSelected());
        drag(0.2, 0.2, 0.2, 0.2);
        assertEquals(0, table.getSelectedRow());
        assertTrue(shape(0).isSelected());
        assertFalse(shape(1).isSelected());
        // (0.5, 0.8) lies on neither square, so the press clears both selections.
        drag(0.5, 0.8, 0.5, 0.8);
        assertFalse(shape(0).isSelected());
        assertEquals(-1, table.getSelectedRow());
    }

    @Test
    public void dragMovesAndCornerScalesTheElementOfTheRow() throws Exception {
        halves();
        select(0);
        int[] updated = {-1};
        ifs.addTableModelListener(e -> updated[0] = e.getFirstRow());
        drag(0.2, 0.2, 0.3, 0.4);
        assertEquals("the row is reported as changed", 0, updated[0]);
        assertEquals(0.1, value(0, 4), 0.01);
        assertEquals(0.2, value(0, 5), 0.01);
        // the top right corner, half way to the bottom left one
        drag(0.5, 0.6, 0.3, 0.4);
        // The moved square spans x 0.1 to 0.5; pulling its top right corner from (0.5, 0.6) to
        // (0.3, 0.4) halves its side to 0.2 and keeps the bottom left at 0.1.
        assertEquals(0.2, value(0, 0), 0.01);
        assertEquals(0.1, value(0, 4), 0.01);
    }

    @Test
    public void limitAndOverlapRefuseChangesWhileOn() throws Exception {
        halves();
        select(0);
        // A move of 0.3 to the right would put x 0.3 to 0.7 over the other square at 0.6, and a
        // move up of 0.7 would reach y 1.1, so both leave the translation at 0.
        drag(0.2, 0.2, 0.5, 0.2);
        assertEquals("onto the other element", 0, value(0, 4), 0);
        drag(0.2, 0.2, 0.2, 0.9);
        assertEquals("out of the square", 0, value(0, 5), 0);
        click("Overlap");
        drag(0.2, 0.2, 0.5, 0.2);
        assertEquals(0.3, value(0, 4), 0.01);
        drag(0.5, 0.2, 0.5, 0.9);
        assertEquals(0, value(0, 5), 0);
        click("Limit");
        drag(0.5, 0.2, 0.5, 0.9);
        assertEquals(0.7, value(0, 5), 0.01);
    }
}
