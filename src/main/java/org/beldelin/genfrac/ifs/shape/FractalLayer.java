/*
 * Shows one fractal level as editable shapes and works out where a selected shape may be dragged,
 * from its parent and its sibling elements.
 */
package org.beldelin.genfrac.ifs.shape;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.beldelin.drawshape.style.Style;
import org.beldelin.genfrac.ifs.AbstractFractalElem;

/**
 * Calque pour la représentation d'une fractale.
 * Le calque permet d'ajouter manuellement des élements graphique de classe ElemShape.
 */
public class FractalLayer extends AbstractFractalLayer {

    public FractalLayer(String name, Style style) {
        super(name, style);
    }

    /**
     * Choisit l'itération à représenter.
     * @param elems une liste d'éléments fractal AbstractFractalElem
     */
    public final void setIteration(List<? extends AbstractFractalElem> elems) {
        // Each element gets a fresh ElemShape through createShape, and setShapes detaches the
        // shapes of the previous level.
        List<ElemShape> shapes = new ArrayList<>();
        for(AbstractFractalElem elem : elems) {
            shapes.add(createShape(elem));
        }
        setShapes(shapes);
    }

    @Override
    protected Shape generateLimitShape(ElemShape shape) {
        AbstractFractalElem elem = (AbstractFractalElem)shape.getFeature();
        // The root, which has no parent, gets no limit (null), and so does any shape when both
        // checks are off.
        if(elem.getParent() != null && (isVerifyOverlap() || isVerifyParentLimit())) {
            // The limit starts as the parent's image of the initial shape even when only overlap
            // is checked, so that check also keeps the shape inside its parent.
            Area parent = new Area(elem.getParent().getTransform().createTransformedShape(elem.getInitShape()));

            if(isVerifyOverlap()) {
                for(AbstractFractalElem brother : elem.getBrothers()) {
                    parent.subtract(new Area(brother.getTransform().createTransformedShape(elem.getInitShape())));
                }
            }
            // The remaining Area is returned as a GeneralPath built from its outline.
            GeneralPath p = new GeneralPath();
            p.append(parent.getPathIterator(null), false);
            return p;
        }
        return null;
    }
}
