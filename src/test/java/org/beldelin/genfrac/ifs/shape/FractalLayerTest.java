/*
 * Checks the region a FractalLayer lets a child occupy: the root gets none, a child is limited to
 * its parent's square, and with overlap checking on, the brother's square is cut out of that
 * limit.
 */
package org.beldelin.genfrac.ifs.shape;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

import org.beldelin.genfrac.Project;
import org.junit.Test;

public class FractalLayerTest {

    @Test
    public void theLimitIsTheParentsInitiatorLessTheBrothersAndTheRootHasNone() {
        Project project = new Project();
        project.getIfs().setValueAt(0.5, 0, 0);
        project.getIfs().setValueAt(0.5, 0, 3);
        project.getIfs().addTransform(new AffineTransform(0.5, 0, 0, 0.5, 0.5, 0));
        project.generate(1);
        FractalLayer layer = project.getFractalLayer();
        layer.setVerifyParentLimit(true);
        // With only the root drawn there is no parent, so the limit is null.
        assertNull(layer.generateLimitShape(layer.getDrawableShapes().get(0)));

        layer.setIteration(project.getFractalModel().getIteration(1));
        Shape limit = layer.generateLimitShape(layer.getDrawableShapes().get(0));
        // (0.75, 0.25) lies in the brother's square [0.5, 1] × [0, 0.5], yet it is allowed while
        // overlap checking is off.
        assertTrue(limit.contains(0.75, 0.25));
        layer.setVerifyOverlap(true);
        limit = layer.generateLimitShape(layer.getDrawableShapes().get(0));
        // (0.25, 0.75) is inside the parent but in neither child, so it stays; the brother's point
        // and (1.5, 0.5), which lies outside the parent, are cut.
        assertTrue(limit.contains(0.25, 0.75));
        assertFalse(limit.contains(0.75, 0.25));
        assertFalse(limit.contains(1.5, 0.5));
    }
}
