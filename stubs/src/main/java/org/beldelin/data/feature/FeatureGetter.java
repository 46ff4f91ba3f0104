/*
 * Stand-in for the maker's data library, which no registry serves: something that hands out
 * features.
 */
package org.beldelin.data.feature;

import java.util.List;

public interface FeatureGetter {

    List<? extends Feature> getFeatures();
}
