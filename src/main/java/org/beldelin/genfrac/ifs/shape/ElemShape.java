package org.beldelin.genfrac.ifs.shape;

import java.awt.Shape;

import org.beldelin.drawshape.RectModShape;
import org.beldelin.genfrac.ifs.Elem;

/**
 * The shape of an element on the map: its initiator shape through its transform, which the shape
 * shares, so that moving the shape moves the element.
 */
public class ElemShape extends RectModShape {

    private final Elem elem;

    public ElemShape(Elem elem) {
        super(elem.getTransform());
        this.elem = elem;
    }

    @Override
    protected Shape getBaseShape() {
        return elem.getInitShape();
    }

    @Override
    public Elem getFeature() {
        return elem;
    }
}
