/*
 * Builds the next fractal level by applying fixed IFS transforms as given and moving free ones to
 * a position found by a random search. For each parent, iterate starts from the parent's image of
 * the initial shape and carves out every fixed child. It then places each free child only where it
 * fits wholly inside the space still left, and carves that child out in turn. A free child that
 * finds no spot during its search gets no element. All children go into one flat result list and
 * are also attached to their parent through setChildren.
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

public class RandomFractalGenerator extends FractalGenerator<FractalElem> {
    
    public RandomFractalGenerator(Ifs<IfsElem> ifs) {
        super(ifs);
    }

    @Override
    public FractalElem createRootElem(AffineTransform trans) {
        // The root takes index -1, which is outside the 0-based range iterate gives to children.
        // Its coefficient of 1.0 is the neutral start for the products built in iterate.
        return new FractalElem(getIfs(), -1, trans, 1.0);
    }

    @Override
    public List<FractalElem> iterate(List<FractalElem> lstFrac) {
        ArrayList<FractalElem> lstRes = new ArrayList<FractalElem>();
        // Scratch matrix reused for every free transform; getMatrix overwrites all six entries
        // each time, so no translation carries over from one transform to the next.
        double m[] = new double[6];
        Rectangle2D r = getIfs().getInitShape().getBounds2D();
        for(FractalElem elem : lstFrac) {
            ArrayList<FractalElem> children = new ArrayList<>();
            AffineTransform trans = elem.getTransform();

            // Free space of this parent; because fixed children are subtracted before the free
            // loop runs, free children can only go where no fixed child is.
            Area subArea = new Area(trans.createTransformedShape(getIfs().getInitShape()));

            
            for(int j = 0; j < getIfs().getNbTransform(); j++) {
                if(!getIfs().getElem(j).isFree()) {
                    AffineTransform t = new AffineTransform(trans);
                    t.concatenate(getIfs().getTransform(j));
                    subArea.subtract(new Area(t.createTransformedShape(getIfs().getInitShape())));
                    FractalElem e = new FractalElem(getIfs(), j, t, elem.getmFractCoef() * getIfs().getElem(j).getmFractCoef());
                    lstRes.add(e);
                    children.add(e);
                }
            }

            for(int j = 0; j < getIfs().getNbTransform(); j++) {
                if(getIfs().getElem(j).isFree()) {
                    
                    AffineTransform newTrans = null;
                    
                    getIfs().getTransform(j).getMatrix(m);
                    // The search starts at a random translation within the size of the init
                    // shape's bounds. The step directions are random, and so is which axis moves
                    // in the inner loop, which gives at most 30 x 30 = 900 tries.
                    double x = Math.random() * r.getWidth();
                    double y = Math.random() * r.getHeight();
                    int dx = Math.random() >= 0.5 ? -1 : 1;
                    int dy = Math.random() >= 0.5 ? -1 : 1;
                    int xy = Math.random() >= 0.5 ? -1 : 1;
                    for(int k = 0; k < 30 && newTrans == null; k++) {
                        for(int l = 0; l < 30 && newTrans == null; l++) {

                            // Entries 4 and 5 of the getMatrix array are the translation, so only
                            // the free transform's own offset is replaced.
                            m[4] = x;
                            m[5] = y;

                            AffineTransform t = new AffineTransform(m);
                            // preConcatenate maps the candidate into the parent's frame, which
                            // makes x and y offsets in the parent's local coordinates.
                            t.preConcatenate(trans);
                            Area a = new Area(t.createTransformedShape(getIfs().getInitShape()));
                            a.add(subArea);
                            // Adding the candidate leaves subArea unchanged only when the
                            // candidate lies wholly inside it.
                            if(a.equals(subArea)) {
                                newTrans = t;
                            } 
                            if(xy == 1) {
                                // Each step is a twentieth of the bounds and wraps at the ends:
                                // with width 100, x at 98 moving right becomes 103 and then 0.
                                x += dx * r.getWidth() / 20;
                                if(x > r.getWidth())
                                    x = 0;
                                else if(x < 0)
                                    x = r.getWidth();
                            } else {
                                y += dy * r.getHeight() / 20;
                                if(y > r.getHeight())
                                    y = 0;
                                else if(y < 0)
                                    y = r.getHeight();
                            }

                        }
                        if(xy == -1) {
                            x += dx * r.getWidth() / 20;
                            if(x > r.getWidth())
                                x = 0;
                            else if(x < 0)
                                x = r.getWidth();
                        } else {
                            y += dy * r.getHeight() / 20;
                            if(y > r.getHeight())
                                y = 0;
                            else if(y < 0)
                                y = r.getHeight();
                        }
                    }
                    
                    if(newTrans != null) {
                        // Carving out the accepted child keeps later free children from
                        // overlapping it.
                        subArea.subtract(new Area(newTrans.createTransformedShape(getIfs().getInitShape())));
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
