/*
 * Checks that a Project's generation composes each parent's transform with an IFS row's transform
 * and multiplies their coefficients. It also checks that the new elements are listed parent by
 * parent. After reset, every iteration past the first is gone, a new root is built, and that root
 * is the only drawable shape left on the layer.
 */
package org.beldelin.genfrac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.awt.geom.AffineTransform;
import java.util.List;

import org.beldelin.genfrac.ifs.AbstractFractalElem;
import org.junit.Test;

public class ProjectTest {

    /**
     * Copies each element's coefficient in list order, so the indices match the iteration's
     * elements.
     */
    private static double[] coefs(List<? extends AbstractFractalElem> iteration) {
        double[] c = new double[iteration.size()];
        for (int i = 0; i < c.length; i++)
            c[i] = iteration.get(i).getmFractCoef();
        return c;
    }

    @Test
    public void iterationsMultiplyTransformsAndCoefficientsAndResetGoesBackToTheRoot() {
        Project project = new Project();
        project.getIfs().setValueAt(0.5, 0, 0);
        project.getIfs().setValueAt(0.5, 0, 3);
        project.getIfs().setValueAt(0.5, 0, 6);
        project.getIfs().addTransform(new AffineTransform(0.5, 0, 0, 0.5, 0.5, 0));
        project.getIfs().setValueAt(0.4, 1, 6);
        // Two rows over two iterations give 2 × 2 = 4 elements in iteration 2, grouped by parent,
        // so index 1 is parent 0 under row 1 and index 3 is parent 1 under row 1.
        project.generate(2);
        List<? extends AbstractFractalElem> second = project.getFractalModel().getIteration(2);
        assertEquals(4, second.size());
        // Row 0's half scale is applied after row 1's map: x goes to 0.5 × (0.5x + 0.5) = 0.25x +
        // 0.25.
        assertEquals(new AffineTransform(0.25, 0, 0, 0.25, 0.25, 0), second.get(1).getTransform());
        // Coefficients multiply down the tree: index 1 is 0.5 × 0.4 = 0.2 and index 3 is 0.4 × 0.4
        // = 0.16.
        assertEquals(0.2, coefs(second)[1], 1e-12);
        assertEquals(0.16, coefs(second)[3], 1e-12);
        assertSame(project.getFractalModel().getIteration(1).get(1), second.get(3).getParent());

        // Kept from before the reset to show that the root is rebuilt rather than reused.
        AbstractFractalElem oldRoot = project.getFractalModel().getIteration(0).get(0);
        project.reset();
        // Only iteration 0 survives reset, so asking for iteration 1 throws.
        assertThrows(IndexOutOfBoundsException.class, () -> project.getFractalModel().getIteration(1));
        AbstractFractalElem root = project.getFractalModel().getIteration(0).get(0);
        assertNotSame(oldRoot, root);
        assertEquals(1, project.getFractalLayer().getDrawableShapes().size());
        assertSame(root, project.getFractalLayer().getDrawableShapes().get(0).getFeature());
    }
}
