/*
 * Stand-in for the maker's drawing library, which no registry serves: colours spread evenly
 * from min to max, linearly blended between them; values outside are clamped.
 */
package org.beldelin.drawshape.style.table;

import java.awt.Color;

public class ColorRamp {

    /** From white at the minimum to black at the maximum. */
    public static final Color[] RAMP_INVGRAY = {Color.WHITE, Color.BLACK};

    private final Color[] colors;
    private final double min, max;

    public ColorRamp(Color[] colors, double min, double max) {
        this.colors = colors;
        this.min = min;
        this.max = max;
    }

    public ColorRamp(Color[] colors) {
        this(colors, 0, 1);
    }

    public double getMin() {
        return min;
    }

    public Color getColor(double value) {
        if (colors.length == 1)
            return colors[0];
        double pos = max > min ? (value - min) / (max - min) * (colors.length - 1) : 0;
        pos = Math.max(0, Math.min(colors.length - 1, pos));
        int i = Math.min((int) pos, colors.length - 2);
        double f = pos - i;
        Color a = colors[i], b = colors[i + 1];
        return new Color((int) Math.round(a.getRed() + f * (b.getRed() - a.getRed())),
                (int) Math.round(a.getGreen() + f * (b.getGreen() - a.getGreen())),
                (int) Math.round(a.getBlue() + f * (b.getBlue() - a.getBlue())),
                (int) Math.round(a.getAlpha() + f * (b.getAlpha() - a.getAlpha())));
    }
}
