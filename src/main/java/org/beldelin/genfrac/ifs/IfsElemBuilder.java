package org.beldelin.genfrac.ifs;

import java.awt.geom.AffineTransform;

/**
 * Makes the element of each transform added to an Ifs.
 */
public class IfsElemBuilder {

    /**
     * @return a new element of coefficient 1.0, not free
     */
    public IfsElem create(Ifs<?> ifs, AffineTransform transform) {
        return new IfsElem(ifs, transform);
    }
}
