/*
 * Stand-in for the maker's drawing library, which no registry serves: a list of layers, the first
 * drawn on top, that passes on their changes.
 */
package org.beldelin.drawshape.layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.beldelin.drawshape.SelectableShape;

public class DefaultGroupLayer extends AbstractStyledLayer {

    private final List<AbstractStyledLayer> layers = new ArrayList<>();
    private final boolean visible;

    public DefaultGroupLayer(String name, boolean visible) {
        super(name, null);
        this.visible = visible;
    }

    public void addLayerFirst(AbstractStyledLayer layer) {
        addLayer(0, layer);
    }

    public void addLayerLast(AbstractStyledLayer layer) {
        addLayer(layers.size(), layer);
    }

    private void addLayer(int index, AbstractStyledLayer layer) {
        layers.add(index, layer);
        layer.addChangeListener(e -> fireStyleChanged());
        fireVisibilityChanged();
    }

    public List<AbstractStyledLayer> getLayers() {
        return Collections.unmodifiableList(layers);
    }

    @Override
    public List<SelectableShape> getDrawableShapes() {
        List<SelectableShape> shapes = new ArrayList<>();
        for (int i = layers.size() - 1; i >= 0 && visible; i--)
            shapes.addAll(layers.get(i).getDrawableShapes());
        return shapes;
    }
}
