/*
 * Checks that a RasterFractalShape's drawn attractor follows an edit of its IFS without generate
 * being called again, by counting painted pixels in one quarter of the image.
 */
package org.beldelin.genfrac.ifs.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.beldelin.drawshape.PanelMap;
import org.beldelin.genfrac.ifs.Ifs;
import org.beldelin.genfrac.ifs.IfsElem;
import org.beldelin.genfrac.ifs.IfsElemBuilder;
import org.junit.Test;

public class RasterFractalShapeTest {

    /** The points drawn in the top right quarter of the unit square. */
    private static int topRightPoints(RasterFractalShape raster) {
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        // Maps the world unit square onto the 100-pixel image with y up, so pixel row 0 is world y
        // = 1.
        raster.draw(g, new AffineTransform(100, 0, 0, -100, 0, 100));
        g.dispose();
        int n = 0;
        // Columns 52 to 99 and rows 0 to 47 keep two pixels clear of the midlines at world 0.5.
        for (int x = 52; x < 100; x++)
            for (int y = 0; y < 48; y++)
                n += img.getRGB(x, y) != 0 ? 1 : 0;
        return n;
    }

    @Test
    public void theAttractorFollowsAnEditOfTheIfs() {
        Ifs<IfsElem> ifs = new Ifs<>(new IfsElemBuilder());
        // The three maps send the unit square into the bottom left (mirrored), bottom right and
        // top left quarters, so no attractor point reaches the top right one.
        ifs.addTransform(new AffineTransform(-0.5, 0, 0, 0.5, 0.5, 0));
        for (double[] t : new double[][] {{0.5, 0}, {0, 0.5}})
            ifs.addTransform(new AffineTransform(0.5, 0, 0, 0.5, t[0], t[1]));
        RasterFractalShape raster = new RasterFractalShape(ifs, new PanelMap());
        raster.generate();
        assertEquals("the Sierpinski carpet leaves that quarter empty", 0, topRightPoints(raster));
        // Edits column 4 of row 2, the map at (0, 0.5), with no new generate call; the painted
        // count must then exceed 100.
        ifs.setValueAt(0.5, 2, 4);
        assertTrue(topRightPoints(raster) > 100);
    }
}
