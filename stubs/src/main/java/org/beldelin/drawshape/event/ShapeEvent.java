/*
 * Stand-in for the maker's drawing library, which no registry serves: a shape's geometry changed.
 */
package org.beldelin.drawshape.event;

import java.util.EventObject;

public class ShapeEvent extends EventObject {

    public ShapeEvent(Object source) {
        super(source);
    }
}
