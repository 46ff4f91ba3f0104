/*
 * Defines how a fractal is built level by level from one shared Ifs: createRootElem makes the
 * starting element, and iterate turns one level's elements into the next.
 */
package org.beldelin.genfrac.ifs.generator;

import java.awt.geom.AffineTransform;
import java.util.List;

import org.beldelin.genfrac.ifs.AbstractFractalElem;
import org.beldelin.genfrac.ifs.Ifs;
import org.beldelin.genfrac.ifs.IfsElem;

public abstract class FractalGenerator<T extends AbstractFractalElem> {

    private Ifs<IfsElem> ifs;

    public FractalGenerator(Ifs<IfsElem> ifs) {
        this.ifs = ifs;
    }

    public Ifs<IfsElem> getIfs() {
        return ifs;
    }
    
    public abstract T createRootElem(AffineTransform trans);
    
    public abstract List<T> iterate(List<T> lstFrac);

}
