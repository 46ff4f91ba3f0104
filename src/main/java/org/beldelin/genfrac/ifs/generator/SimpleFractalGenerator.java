/*
 * Builds the next fractal level deterministically by applying every IFS transform to every
 * element, so each level is larger than the last by a factor equal to the transform count.
 */
package org.beldelin.genfrac.ifs.generator;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

import org.beldelin.genfrac.ifs.FractalElem;
import org.beldelin.genfrac.ifs.Ifs;
import org.beldelin.genfrac.ifs.IfsElem;

public class SimpleFractalGenerator extends FractalGenerator<FractalElem> {

    public SimpleFractalGenerator(Ifs<IfsElem> ifs) {
        super(ifs);
    }

    @Override
    public FractalElem createRootElem(AffineTransform trans) {
        return new FractalElem(getIfs(), -1, trans, 1.0);
    }

    @Override
    public List<FractalElem> iterate(List<FractalElem> lstFrac) {
        ArrayList<FractalElem> lstRes = new ArrayList<>();
        for (FractalElem elem : lstFrac) {
            ArrayList<FractalElem> children = new ArrayList<>();
            for (int j = 0; j < getIfs().getNbTransform(); j++) {
                // Copying first leaves the parent's transform untouched while concatenate appends
                // transform j.
                AffineTransform t = new AffineTransform(elem.getTransform());
                t.concatenate(getIfs().getTransform(j));
                // With 3 transforms, 2 input elements give 6 results, and each coefficient is the
                // parent's times transform j's, for example 0.5 × 0.4 = 0.2.
                FractalElem e = new FractalElem(getIfs(), j, t, elem.getmFractCoef() * getIfs().getElem(j).getmFractCoef());
                lstRes.add(e);
                children.add(e);
            }

            elem.setChildren(children);
        }

        return lstRes;
    }
}
