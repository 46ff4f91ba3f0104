/*
 * Stand-in for the maker's drawing library, which no registry serves: only the name of the
 * maker's layer of features is used here, for a logger.
 */
package org.beldelin.drawshape.layer;

public final class FeatureLayer {

    private FeatureLayer() {
    }
}
