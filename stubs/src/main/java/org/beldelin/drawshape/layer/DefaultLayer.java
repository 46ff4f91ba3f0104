/*
 * Stand-in for the maker's drawing library, which no registry serves: a layer of given shapes.
 */
package org.beldelin.drawshape.layer;

import java.util.Arrays;
import java.util.List;

import org.beldelin.drawshape.SelectableShape;

public class DefaultLayer extends AbstractStyledLayer {

    private final List<SelectableShape> shapes;

    public DefaultLayer(String name, SelectableShape... shapes) {
        super(name, null);
        this.shapes = Arrays.asList(shapes);
    }

    @Override
    public List<SelectableShape> getDrawableShapes() {
        return shapes;
    }
}
