/*
 * Builds the next fractal level by placing free IFS transforms at random, testing only for overlap
 * and working in the Ifs's own coordinates. The images of the fixed children are gathered into
 * fracArea. Each free child then gets up to 100 random translations and keeps the first one that
 * overlaps nothing gathered so far. An accepted placement joins fracArea, so later free children
 * avoid it; a free child with no accepted try gets no element. Children go into one flat list and
 * are attached to their parent.
 */
package org.beldelin.genfrac.ifs.generator;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.beldelin.genfrac.ifs.FractalElem;
import org.beldelin.genfrac.ifs.Ifs;
import org.beldelin.genfrac.ifs.IfsElem;

public class RandomFractalGenerator2 extends FractalGenerator<FractalElem> {

    public RandomFractalGenerator2(Ifs<IfsElem> ifs) {
        super(ifs);
    }

    @Override
    public FractalElem createRootElem(AffineTransform trans) {
        return new FractalElem(getIfs(), -1, trans, 1.0);
    }

    @Override
    public List<FractalElem> iterate(List<FractalElem> lstFrac) {
        ArrayList<FractalElem> lstRes = new ArrayList<FractalElem>();
        double m[] = new double[6];
        Rectangle2D r = getIfs().getInitShape().getBounds2D();
        for (FractalElem elem : lstFrac) {
            ArrayList<FractalElem> children = new ArrayList<FractalElem>();
            AffineTransform trans = elem.getTransform();

            // fracArea is built without the parent's transform, so every overlap test happens in
            // the Ifs frame and the parent transform is applied only to an accepted result.
            Area fracArea = new Area();
            Area subArea = new Area(getIfs().getInitShape());
            for (int j = 0; j < getIfs().getNbTransform(); j++) {
                if (!getIfs().getElem(j).isFree()) {
                    Area a = new Area(getIfs().getTransform(j).createTransformedShape(getIfs().getInitShape()));
                    fracArea.add(a);
                    subArea.subtract(a);
                    // concatenate makes the child apply transform j first and the parent's
                    // transform after it.
                    AffineTransform t = new AffineTransform(trans);
                    t.concatenate(getIfs().getTransform(j));
                    FractalElem e = new FractalElem(getIfs(), j, t, elem.getmFractCoef() * getIfs().getElem(j).getmFractCoef());
                    lstRes.add(e);
                    children.add(e);
                }
            }

            for (int j = 0; j < getIfs().getNbTransform(); j++) {
                if (getIfs().getElem(j).isFree()) {

                    AffineTransform newTrans = null;

                    // m keeps the free transform's linear part; only entries 4 and 5, which hold
                    // its translation, are replaced below.
                    getIfs().getTransform(j).getMatrix(m);
                    AffineTransform t = new AffineTransform(m);

                    // Size of the free child's image; translation does not change it, so the same
                    // value holds for every try.
                    Rectangle2D rElem = t.createTransformedShape(getIfs().getInitShape()).getBounds2D();
                    for (int k = 0; k < 100 && newTrans == null; k++) {
                        // x and y are drawn so that the child's box fits within the init shape's
                        // width and height; for example, widths 10 and 3 give x in [0, 7).
                        double x = Math.random() * (r.getWidth() - rElem.getWidth());
                        double y = Math.random() * (r.getHeight() - rElem.getHeight());

                        m[4] = x;
                        m[5] = y;

                        t = new AffineTransform(m);
                        Area a = new Area(t.createTransformedShape(getIfs().getInitShape()));
                        a.intersect(fracArea);
                        // An empty intersection means the two shapes share no interior, so a
                        // candidate that only touches an existing child still passes.
                        if (a.isEmpty()) {
                            // The parent transform is applied last, mapping the accepted local
                            // placement into the parent's frame.
                            newTrans = new AffineTransform(t);
                            newTrans.preConcatenate(trans);
                        } else {
                            Rectangle2D rInter = a.getBounds2D();
                            if (rInter.getWidth() < rElem.getWidth()) {
                                if (rInter.getMinX() - r.getMinX() >= rElem.getWidth()) {
                                    x = rInter.getMinX() - rElem.getWidth();
                                }
                                if (r.getMaxX() - rInter.getMaxX() >= rElem.getWidth()) {
                                    x = rInter.getMaxX();
                                }

                            }
                            if (rInter.getHeight() < rElem.getHeight()) {

                            }
                        }

                    }

                    if (newTrans != null) {
                        // t is still the accepted placement in the Ifs frame, where fracArea is.
                        Area a = new Area(t.createTransformedShape(getIfs().getInitShape()));
                        fracArea.add(a);
                        subArea.subtract(a);
                        FractalElem e = new FractalElem(getIfs(), j, newTrans, elem.getmFractCoef() * getIfs().getElem(j).getmFractCoef());
                        lstRes.add(e);
                        children.add(e);
                    }
                }
            }

            elem.setChildren(children);
        }

        return lstRes;
    }
}
