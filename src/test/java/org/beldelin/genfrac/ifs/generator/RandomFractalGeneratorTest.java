/*
 * Runs both random generators on an IFS that mixes fixed and free rows. After one iteration, every
 * child must hang from the root, lie within its bounds and share no area with any brother, and the
 * fixed row must keep its transform unchanged. A second case gives two free rows too large to sit
 * side by side and expects only one child to be placed.
 */
package org.beldelin.genfrac.ifs.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.List;

import org.beldelin.genfrac.ifs.AbstractFractalElem;
import org.beldelin.genfrac.ifs.FractalModel;
import org.beldelin.genfrac.ifs.Ifs;
import org.beldelin.genfrac.ifs.IfsElem;
import org.beldelin.genfrac.ifs.IfsElemBuilder;
import org.junit.Test;

public class RandomFractalGeneratorTest {

    /** A fixed half square at the origin and two free quarter squares. */
    private static Ifs<IfsElem> ifs() {
        Ifs<IfsElem> ifs = new Ifs<>(new IfsElemBuilder());
        ifs.addTransform(new AffineTransform(0.5, 0, 0, 0.5, 0, 0));
        for (int i = 0; i < 2; i++) {
            ifs.addTransform(new AffineTransform(0.25, 0, 0, 0.25, 0, 0));
            // Rows 1 and 2 are free, so the generator may place them; row 0 stays fixed.
            ifs.getElem(i + 1).setFree(true);
        }
        return ifs;
    }

    @Test
    public void freeChildrenArePlacedOffEachOtherAndOffTheFixedOnes() {
        for (int k = 0; k < 2; k++) {
            Ifs<IfsElem> ifs = ifs();
            // k picks the generator, so the same asserts run on both.
            FractalGenerator<?> g = k == 0 ? new RandomFractalGenerator(ifs) : new RandomFractalGenerator2(ifs);
            FractalModel model = new FractalModel(g, new AffineTransform());
            model.addIteration();
            AbstractFractalElem root = model.getIteration(0).get(0);
            List<? extends AbstractFractalElem> children = model.getIteration(1);
            assertEquals(3, children.size());
            // The fixed row is used exactly as given, so the free children must be placed around
            // it.
            assertEquals(ifs.getTransform(0), children.get(0).getTransform());
            for (AbstractFractalElem a : children) {
                assertSame(root, a.getParent());
                // Compares bounding boxes only: the child's box must lie inside the root's box.
                assertTrue(root.getGeometry().getBounds2D().contains(a.getGeometry().getBounds2D()));
                for (AbstractFractalElem b : a.getBrothers()) {
                    // Area intersection catches any shared interior; squares that only touch along
                    // an edge give an empty area and pass.
                    Area overlap = new Area(a.getGeometry());
                    overlap.intersect(new Area(b.getGeometry()));
                    assertTrue(overlap.isEmpty());
                }
            }
        }
    }

    @Test
    public void aFreeChildUnderAMovedParentAvoidsTheEarlierOne() {
        Ifs<IfsElem> ifs = new Ifs<>(new IfsElemBuilder());
        for (int i = 0; i < 2; i++) {
            ifs.addTransform(new AffineTransform(0.6, 0, 0, 0.6, 0, 0));
            ifs.getElem(i).setFree(true);
        }
        // The root is translated to (5, 5), yet the second 0.6 square must still be rejected
        // there, since 0.6 + 0.6 = 1.2 exceeds the unit side on either axis.
        FractalModel model = new FractalModel(new RandomFractalGenerator2(ifs), AffineTransform.getTranslateInstance(5, 5));
        model.addIteration();
        assertEquals("two 0.6 squares cannot both fit in the unit square", 1, model.getIteration(1).size());
    }
}
