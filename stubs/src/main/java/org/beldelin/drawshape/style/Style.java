/*
 * Stand-in for the maker's drawing library, which no registry serves: how a shape is painted.
 */
package org.beldelin.drawshape.style;

import java.awt.Graphics2D;
import java.awt.Shape;

import org.beldelin.data.feature.Feature;

public interface Style {

    /**
     * @param shape the shape in screen coordinates
     * @param feature the feature behind the shape, or null
     */
    void draw(Graphics2D g, Shape shape, Feature feature);
}
