package org.beldelin.genfrac.ifs;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

import org.beldelin.data.feature.Feature;

/**
 * An element of a fractal: the initiator shape placed by a transform. Its geometry is the
 * transform applied to the initiator shape.
 */
public interface Elem extends Feature {

    /**
     * @return the live transform of the element: changing it moves the element
     */
    AffineTransform getTransform();

    /**
     * @return the initiator shape that the transform maps
     */
    Shape getInitShape();
}
