/*
 * Stand-in for the maker's drawing library, which no registry serves: one colour, a light fill
 * and a plain outline.
 */
package org.beldelin.drawshape.style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

import org.beldelin.data.feature.Feature;

public class SimpleStyle implements Style {

    private final Color color;

    public SimpleStyle(Color color) {
        this.color = color;
    }

    @Override
    public void draw(Graphics2D g, Shape shape, Feature feature) {
        g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 48));
        g.fill(shape);
        g.setColor(color);
        g.draw(shape);
    }
}
