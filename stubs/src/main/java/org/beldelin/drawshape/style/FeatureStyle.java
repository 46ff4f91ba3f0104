/*
 * Stand-in for the maker's drawing library, which no registry serves: fill and outline colours
 * taken from numeric attributes of the feature through colour ramps. A null attribute name or
 * ramp uses the ramp's first colour, or leaves that part out.
 */
package org.beldelin.drawshape.style;

import java.awt.Graphics2D;
import java.awt.Shape;

import org.beldelin.data.feature.Feature;
import org.beldelin.drawshape.style.table.ColorRamp;

public class FeatureStyle implements Style {

    private final String attribute;
    private final ColorRamp fill;
    private final String strokeAttribute;
    private final ColorRamp stroke;

    public FeatureStyle(String attribute, ColorRamp fill, String strokeAttribute, ColorRamp stroke) {
        this.attribute = attribute;
        this.fill = fill;
        this.strokeAttribute = strokeAttribute;
        this.stroke = stroke;
    }

    @Override
    public void draw(Graphics2D g, Shape shape, Feature feature) {
        if (fill != null) {
            g.setColor(fill.getColor(value(feature, attribute, fill)));
            g.fill(shape);
        }
        if (stroke != null) {
            g.setColor(stroke.getColor(value(feature, strokeAttribute, stroke)));
            g.draw(shape);
        }
    }

    private static double value(Feature feature, String name, ColorRamp ramp) {
        Object v = feature == null || name == null ? null : feature.getAttributes().get(name);
        return v instanceof Number ? ((Number) v).doubleValue() : ramp.getMin();
    }
}
