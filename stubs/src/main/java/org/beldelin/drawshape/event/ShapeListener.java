/*
 * Stand-in for the maker's drawing library, which no registry serves.
 */
package org.beldelin.drawshape.event;

import java.util.EventListener;

public interface ShapeListener extends EventListener {

    void shapeChanged(ShapeEvent e);
}
