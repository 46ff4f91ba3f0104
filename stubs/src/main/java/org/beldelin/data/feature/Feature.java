/*
 * Stand-in for the maker's data library, which no registry serves: a geometry with named
 * attributes.
 */
package org.beldelin.data.feature;

import java.awt.Shape;
import java.util.Map;

public interface Feature {

    Shape getGeometry();

    /** The attributes by name, in a stable order. */
    Map<String, Object> getAttributes();
}
