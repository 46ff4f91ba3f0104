/*
 * Saves the features of a two-element Ifs layer as a GeoPackage and as a Shapefile, then reads
 * each file back with GDAL's ogrinfo command, which must be on the path, to check the polygon
 * count, the coefficients and one vertex.
 */
package org.beldelin.genfrac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.AffineTransform;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.beldelin.data.IOFeature;
import org.beldelin.genfrac.ifs.Ifs;
import org.beldelin.genfrac.ifs.IfsElem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What GDAL's ogrinfo lists of every feature of the file. */
    private static String ogrinfo(File file) throws Exception {
        // Read-only, all layers, quiet; errors are merged into the output so that a failed run
        // shows them in the assertion.
        Process p = new ProcessBuilder("ogrinfo", "-ro", "-al", "-q", file.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void theLayersFeaturesAreWrittenAsPolygonsWithTheirCoefficient() throws Exception {
        Ifs<IfsElem> ifs = new Project().getIfs();
        ifs.setValueAt(0.5, 0, 0);
        ifs.addTransform(new AffineTransform(0.25, 0, 0, 0.5, 0.5, 0.5));
        ifs.setValueAt(0.3, 1, 6);
        for (String name : new String[] {"ifs.gpkg", "ifs.shp"}) {
            File file = new File(tmp.getRoot(), name);
            IOFeature.saveFeatures(ifs.getLayer().getFeatures(), file);
            String out = ogrinfo(file);
            // Splitting on the polygon opening gives one more piece than there are polygons.
            assertEquals(out, 2, out.split("POLYGON \\(\\(").length - 1);
            assertTrue(out, out.matches("(?s).*mFractCoef \\(Real\\) = 1(\\.0+)?\\s.*mFractCoef \\(Real\\) = 0\\.30*\\s.*"));
            // The second element maps the unit square to x 0.5 to 0.75 and y 0.5 to 1.0, so (0.5,
            // 0.5) is one of its corners, followed either by a comma or by the end of the ring.
            assertTrue(out, out.contains("0.5 0.5,") || out.contains("0.5 0.5)"));
        }
    }
}
