/*
 * Holds the drawable shapes of a fractal layer, one ElemShape per Elem, and registers itself as
 * shape and selection listener on every shape it creates. When a shape becomes selected, or a
 * verify flag changes while shapes are selected, it sets that shape's limit shape. That limit
 * comes from the subclass's generateLimitShape when either check is on, and is null otherwise.
 * Replacing or removing shapes detaches the listeners before a visibility change is fired. The
 * context menu adds an export of the current Elem features to a file.
 */
package org.beldelin.genfrac.ifs.shape;

import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.beldelin.common.Util;
import org.beldelin.data.IOFeature;
import org.beldelin.data.feature.FeatureGetter;
import org.beldelin.drawshape.RectModShape;
import org.beldelin.drawshape.event.SelectionListener;
import org.beldelin.drawshape.event.ShapeEvent;
import org.beldelin.drawshape.event.ShapeListener;
import org.beldelin.drawshape.layer.AbstractStyledLayer;
import org.beldelin.drawshape.layer.FeatureLayer;
import org.beldelin.drawshape.style.Style;
import org.beldelin.genfrac.ifs.Elem;

/**
 * Calque pour la représentation d'une fractale.
 * Le calque permet d'ajouter manuellement des élements graphique de classe ElemShape.
 */
public abstract class AbstractFractalLayer extends AbstractStyledLayer implements FeatureGetter, ShapeListener,
        SelectionListener {

    /**
     * These fields are transient, so they are left out of Java serialization of the layer.
     */
    transient private List<ElemShape> shapes;
    transient private boolean verifyOverlap;
    transient private boolean verifyParentLimit;

    public AbstractFractalLayer(String name, Style style) {
        super(name, style);
        shapes = new ArrayList<>();
    }

    
    /**
     * Writes t's matrix into the transform object returned by the shape at ind; an ind outside the
     * list throws IndexOutOfBoundsException.
     */
    public void setTransform(AffineTransform t, int ind) {
        shapes.get(ind).getTransform().setTransform(t);
        fireStyleChanged();
    }

    public void addShape(Elem elem) {
        // createShape gives the new shape the layer style and registers the listeners that
        // removeShape and setShapes later detach.
        shapes.add(createShape(elem));
        fireVisibilityChanged();
    }

    public void removeShape(int ind) {
        RectModShape sh = shapes.remove(ind);
        sh.removeShapeListener(this);
        sh.removeSelectionListener(this);
        fireVisibilityChanged();
    }

    @Override
    public List<ElemShape> getDrawableShapes() {
        // Returns the live internal list rather than a copy, so callers see, and can change, the
        // layer's shapes.
        return shapes;
    }

    /**
     * Rebuilds every shape from its feature, which picks up the current style and fresh listeners;
     * setShapes detaches the old shapes.
     */
    public void updateShapes() {
        List<ElemShape> newShapes = new ArrayList<>();
        for(ElemShape s : shapes)
            newShapes.add(createShape(s.getFeature()));
        setShapes(newShapes);
    }

    protected ElemShape createShape(Elem elem) {
        ElemShape shape = new ElemShape(elem);
        shape.setStyle(getStyle());
        shape.addShapeListener(this);
        shape.addSelectionListener(this);
        return shape;
    }

    protected void setShapes(List<ElemShape> newShapes) {
        // Detaching the old shapes first stops them from calling back into this layer after they
        // are replaced.
        for(ElemShape s : shapes) {
            s.removeShapeListener(this);
            s.removeSelectionListener(this);
        }
        shapes = newShapes;
        fireVisibilityChanged();
    }

    /**
     * Génére la surface limitant la zone dans lequelle l'utilisateur peu déplacer la forme donnée.
     * Si pas de limite de déplacement retourner null.
     * @param shape l'élément considéré
     * @return  la forme limite pour le déplacements de la forme
     */
    protected abstract Shape generateLimitShape(ElemShape shape);

    /**
     * Contraint le déplacement des formes sur les formes de la même itération pour ne pas les chevaucher ou non.
     * @param b à true, ne permet pas de chevaucher les formes soeurs.
     */
    public void setVerifyOverlap(boolean b) {
        verifyOverlap = b;
        // Only shapes that are selected now get a new limit; the others get one when they become
        // selected.
        for(ElemShape shp : shapes) {
            if(shp.isSelected())
                updateLimit(shp);
        }
        fireStyleChanged();
    }

    /**
     * Contraint le déplacement des formes sur sa forme parente pour ne pas l'excéder ou non.
     * @param b à true, ne permet pas d'excéder la forme parente.
     */
    public void setVerifyParentLimit(boolean b) {
        verifyParentLimit = b;
        for(ElemShape shp : shapes) {
            if(shp.isSelected())
                updateLimit(shp);
        }
        fireStyleChanged();
    }

    public boolean isVerifyOverlap() {
        return verifyOverlap;
    }

    public boolean isVerifyParentLimit() {
        return verifyParentLimit;
    }

    protected void updateLimit(ElemShape shape) {
        // With both checks off, the limit is cleared to null without calling generateLimitShape.
        if(!verifyParentLimit && !verifyOverlap)
            shape.setLimitShape(null);
        else
            shape.setLimitShape(generateLimitShape(shape));
    }

    /**
     * Geometry changes do not refresh the limit; limits are recomputed only on a selection change
     * or a flag change.
     */
    @Override
    public void shapeChanged(ShapeEvent e) {
    }

    @Override
    public void selectionChanged(EventObject e) {
        // The cast relies on the source being one of the ElemShape objects this layer registered
        // with. Deselecting a shape keeps its last limit.
        ElemShape shape = (ElemShape) e.getSource();
        if(shape.isSelected())
            updateLimit(shape);
    }

    /**
     * Renvoie la liste des transformations IFS de la représentation de la fractale.
     * @return la liste des transformations IFS
     */
    @Override
    public List<Elem> getFeatures() {
        List<Elem> elems = new ArrayList<>();
        for(ElemShape shape : shapes) {
            elems.add(shape.getFeature());
        }
        return elems;
    }

    @Override
    public JPopupMenu getContextMenu() {
        JPopupMenu menu = super.getContextMenu();
        menu.add(new JMenuItem(new AbstractAction(ResourceBundle.getBundle("org/beldelin/drawshape/ui/Bundle").getString("EXPORT...")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null file ends the action without exporting.
                final File file = Util.getFileSave(".gpkg|.shp");
                if(file == null)
                    return;
                // The save runs on its own thread, so the features are read when that thread runs,
                // not when the menu item is clicked.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IOFeature.saveFeatures(getFeatures(), file);
                        } catch (IOException ex) {
                            // A failed save is logged and reported in an error dialog, after which
                            // the thread ends.
                            Logger.getLogger(FeatureLayer.class.getName()).log(Level.SEVERE, null, ex);
                            JOptionPane.showMessageDialog(null, "Erreur pendant l'export :\n"+ex.getLocalizedMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }).start();
            }
        }));
        return menu;
    }

}
