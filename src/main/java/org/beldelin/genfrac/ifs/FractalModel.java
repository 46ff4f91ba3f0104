package org.beldelin.genfrac.ifs;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.beldelin.genfrac.ifs.generator.FractalGenerator;

/**
 * The iterations of a fractal: iteration 0 is the generator's root element, each next one is made
 * from the last one by the generator.
 */
public class FractalModel {

    private final FractalGenerator<?> gen;
    private final List<List<? extends AbstractFractalElem>> iterations = new ArrayList<>();

    public FractalModel(FractalGenerator<?> gen, AffineTransform t) {
        this.gen = gen;
        init(t);
    }

    /**
     * Drops every iteration and starts again from a root element of transform t.
     */
    public void init(AffineTransform t) {
        iterations.clear();
        iterations.add(Collections.singletonList(gen.createRootElem(t)));
    }

    public void addIteration() {
        iterations.add(next(gen));
    }

    @SuppressWarnings("unchecked")
    private <E extends AbstractFractalElem> List<E> next(FractalGenerator<E> generator) {
        // every iteration was made by this generator, so its elements are of its type
        return generator.iterate((List<E>) iterations.get(iterations.size() - 1));
    }

    public List<? extends AbstractFractalElem> getIteration(int ind) {
        return iterations.get(ind);
    }
}
