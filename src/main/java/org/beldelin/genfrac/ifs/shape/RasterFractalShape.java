package org.beldelin.genfrac.ifs.shape;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Random;

import org.beldelin.drawshape.PanelMap;
import org.beldelin.drawshape.SelectableShape;
import org.beldelin.genfrac.ifs.Ifs;

/**
 * The attractor of an IFS drawn into an image by random iteration (the chaos game): each step
 * applies a transform chosen with the weight of its absolute determinant times its coefficient.
 * The image covers the bounds of the initiator shape. A change of the IFS only marks it stale, and
 * the next drawing makes it again, once for a whole run of changes such as a grid's rows.
 */
public class RasterFractalShape extends SelectableShape {

    private static final int SIZE = 512;
    private static final int NB_POINTS = 200000;
    /** The first points are still on their way to the attractor and are not drawn. */
    private static final int SKIP = 20;

    private final Ifs<?> ifs;
    private final PanelMap map;
    private final BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
    private final Random random = new Random();
    private boolean stale;

    public RasterFractalShape(Ifs<?> ifs, PanelMap map) {
        this.ifs = ifs;
        this.map = map;
        ifs.addTableModelListener(e -> {
            stale = true;
            map.repaint();
        });
    }

    public void generate() {
        stale = false;
        int n = ifs.getNbTransform();
        double[] cumul = new double[n];
        double tot = 0;
        for (int i = 0; i < n; i++) {
            tot += Math.abs(ifs.getTransform(i).getDeterminant()) * ifs.getElem(i).getmFractCoef();
            cumul[i] = tot;
        }
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(0, 0, SIZE, SIZE);
        g.dispose();
        Rectangle2D b = getShape().getBounds2D();
        Point2D p = new Point2D.Double(b.getCenterX(), b.getCenterY());
        for (int k = 0; k < NB_POINTS && tot > 0; k++) {
            double r = random.nextDouble() * tot;
            int i = 0;
            while (i < n - 1 && cumul[i] < r)
                i++;
            ifs.getTransform(i).transform(p, p);
            int x = (int) ((p.getX() - b.getMinX()) / b.getWidth() * SIZE);
            int y = (int) ((b.getMaxY() - p.getY()) / b.getHeight() * SIZE);
            if (k >= SKIP && x >= 0 && y >= 0 && x < SIZE && y < SIZE)
                image.setRGB(x, y, 0xff000000);
        }
    }

    @Override
    public Shape getShape() {
        return ifs.getInitShape().getBounds2D();
    }

    @Override
    public void draw(Graphics2D g, AffineTransform view) {
        if (stale)
            generate();
        Rectangle2D b = getShape().getBounds2D();
        AffineTransform t = new AffineTransform(view);
        // the image's top row is the top of the bounds
        t.translate(b.getMinX(), b.getMaxY());
        t.scale(b.getWidth() / SIZE, -b.getHeight() / SIZE);
        g.drawImage(image, t, null);
    }
}
