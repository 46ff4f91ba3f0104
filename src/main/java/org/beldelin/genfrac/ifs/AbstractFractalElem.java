package org.beldelin.genfrac.ifs;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An element of a fractal tree: its transform and coefficient, its parent and its children. The
 * initiator shape is the one of its Ifs.
 */
public abstract class AbstractFractalElem implements Elem {

    private final Ifs<?> ifs;
    private final AffineTransform transform;
    private double mFractCoef;
    private AbstractFractalElem parent;
    private List<AbstractFractalElem> children = new ArrayList<>();

    public AbstractFractalElem(Ifs<?> ifs, AffineTransform transform, double mFractCoef) {
        this.ifs = ifs;
        this.transform = transform;
        this.mFractCoef = mFractCoef;
    }

    @Override
    public AffineTransform getTransform() {
        return transform;
    }

    public double getmFractCoef() {
        return mFractCoef;
    }

    public void setmFractCoef(double mFractCoef) {
        this.mFractCoef = mFractCoef;
    }

    @Override
    public Shape getInitShape() {
        return ifs.getInitShape();
    }

    @Override
    public Shape getGeometry() {
        return transform.createTransformedShape(getInitShape());
    }

    @Override
    public Map<String, Object> getAttributes() {
        return Collections.<String, Object>singletonMap("mFractCoef", mFractCoef);
    }

    /**
     * @return the parent, null for a root
     */
    public AbstractFractalElem getParent() {
        return parent;
    }

    /**
     * @return the parent's other children, this element left out; none for a root
     */
    public List<AbstractFractalElem> getBrothers() {
        List<AbstractFractalElem> brothers = new ArrayList<>();
        if (parent != null)
            brothers.addAll(parent.children);
        brothers.remove(this);
        return brothers;
    }

    /**
     * Sets the children, and this element as the parent of each.
     */
    public void setChildren(List<? extends AbstractFractalElem> children) {
        this.children = new ArrayList<>(children);
        for (AbstractFractalElem child : children)
            child.parent = this;
    }
}
