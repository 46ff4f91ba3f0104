package org.beldelin.genfrac.ifs;

import java.awt.geom.AffineTransform;

/**
 * One transform of an IFS. Its parent is the root of its Ifs and its brothers are the other
 * transforms of that Ifs. A free transform is placed by the random generators.
 */
public class IfsElem extends AbstractFractalElem {

    private boolean free;

    public IfsElem(Ifs<?> ifs, AffineTransform transform) {
        super(ifs, transform, 1.0);
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
