/*
 * Holds an iterated function system, seeded with one identity transform, and a fractal model
 * generated from it; callers edit the system through getIfs, then call reset and generate to build
 * iterations, and the display layer is created lazily on first request.
 */
package org.beldelin.genfrac;

import java.awt.Color;
import java.awt.geom.AffineTransform;

import org.beldelin.drawshape.style.FeatureStyle;
import org.beldelin.drawshape.style.table.ColorRamp;
import org.beldelin.genfrac.ifs.FractalModel;
import org.beldelin.genfrac.ifs.Ifs;
import org.beldelin.genfrac.ifs.IfsElem;
import org.beldelin.genfrac.ifs.IfsElemBuilder;
import org.beldelin.genfrac.ifs.generator.SimpleFractalGenerator;
import org.beldelin.genfrac.ifs.shape.FractalLayer;

public class Project {

    private FractalModel fractal;
    private Ifs<IfsElem> ifs;
    /**
     * Marked transient so Java serialization skips the layer; after deserialization it is null and
     * getFractalLayer builds it again.
     */
    private transient FractalLayer fracLayer;

    public Project() {
        ifs = new Ifs<IfsElem>(new IfsElemBuilder());

        ifs.addTransform(new AffineTransform());
        fractal = new FractalModel(new SimpleFractalGenerator(ifs), new AffineTransform());
    }
    
    public Ifs<IfsElem> getIfs() {
        return ifs;
    }

    public void reset() {
        fractal.init(new AffineTransform());
    }

    /**
     * Calls addIteration nbIter times, so a zero or negative count adds nothing.
     */
    public void generate(int nbIter) {
        for (int i = 0; i < nbIter; i++) {
            fractal.addIteration();
        }
    }
    
    public FractalModel getFractalModel() {
        return fractal;
    }
    
    public FractalLayer getFractalLayer() {
        // The layer is bound to the model's iteration 0 only when it is created; later reset or
        // generate calls do not rebind it.
        if(fracLayer == null) {
            fracLayer = new FractalLayer("Fractal", new FeatureStyle("mFractCoef", new ColorRamp(ColorRamp.RAMP_INVGRAY, 0.0, 1.0), null,
                    new ColorRamp(new Color[] {new Color(0, 0, 0, 127)})));
            fracLayer.setIteration(fractal.getIteration(0));
        }
        return fracLayer;
    }
}
