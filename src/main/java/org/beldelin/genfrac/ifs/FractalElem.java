package org.beldelin.genfrac.ifs;

import java.awt.geom.AffineTransform;

/**
 * An element of a fractal iteration.
 */
public class FractalElem extends AbstractFractalElem {

    /** The IFS transform that made this element, -1 for the root. */
    private final int ind;

    public FractalElem(Ifs<IfsElem> ifs, int ind, AffineTransform trans, double coef) {
        super(ifs, trans, coef);
        this.ind = ind;
    }
}
