/*
 * Stand-in for the maker's drawing library, which no registry serves: told when a shape is
 * selected or deselected; the event's source is the shape.
 */
package org.beldelin.drawshape.event;

import java.util.EventListener;
import java.util.EventObject;

public interface SelectionListener extends EventListener {

    void selectionChanged(EventObject e);
}
