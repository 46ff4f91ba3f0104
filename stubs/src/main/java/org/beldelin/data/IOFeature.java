/*
 * Stand-in for the maker's data library, which no registry serves: writes features as polygons
 * with their numeric attributes, to a GeoPackage through the NGA library or to an ESRI shapefile
 * (.shp, .shx and .dbf) written here, as no served package writes one.
 */
package org.beldelin.data;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mil.nga.geopackage.BoundingBox;
import mil.nga.geopackage.GeoPackage;
import mil.nga.geopackage.GeoPackageManager;
import mil.nga.geopackage.db.GeoPackageDataType;
import mil.nga.geopackage.features.columns.GeometryColumns;
import mil.nga.geopackage.features.user.FeatureColumn;
import mil.nga.geopackage.features.user.FeatureDao;
import mil.nga.geopackage.features.user.FeatureRow;
import mil.nga.geopackage.features.user.FeatureTableMetadata;
import mil.nga.geopackage.geom.GeoPackageGeometryData;
import mil.nga.sf.GeometryType;
import mil.nga.sf.LineString;
import mil.nga.sf.Polygon;

import org.beldelin.data.feature.Feature;

public final class IOFeature {

    /** The GeoPackage's undefined Cartesian reference system. */
    private static final long SRS_CARTESIAN = -1;
    /** Width and decimals of a numeric dBASE field. */
    private static final int NUM_WIDTH = 19, NUM_DECIMALS = 11;

    private IOFeature() {
    }

    /** Writes the features to a .gpkg or a .shp file, chosen by the file's extension. */
    public static void saveFeatures(List<? extends Feature> features, File file) throws IOException {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".gpkg"))
            saveGeoPackage(features, file);
        else if (name.endsWith(".shp"))
            saveShapefile(features, file.getPath().substring(0, file.getPath().length() - 4));
        else
            throw new IOException("Unknown feature file type: " + file);
    }

    private static List<String> attributeNames(List<? extends Feature> features) {
        return features.isEmpty() ? Collections.<String>emptyList() : new ArrayList<>(features.get(0).getAttributes().keySet());
    }

    private static Rectangle2D bounds(List<? extends Feature> features) {
        Rectangle2D box = new Rectangle2D.Double();
        for (int i = 0; i < features.size(); i++) {
            Rectangle2D b = features.get(i).getGeometry().getBounds2D();
            box = i == 0 ? b : box.createUnion(b);
        }
        return box;
    }

    /** The closed rings of the shape's outline, curves flattened. */
    private static List<List<Point2D>> rings(Shape shape) {
        Rectangle2D b = shape.getBounds2D();
        List<List<Point2D>> rings = new ArrayList<>();
        double[] c = new double[6];
        for (PathIterator it = shape.getPathIterator(null, 1e-3 * Math.max(b.getWidth(), b.getHeight())); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO)
                rings.add(new ArrayList<Point2D>());
            if (type != PathIterator.SEG_CLOSE)
                rings.get(rings.size() - 1).add(new Point2D.Double(c[0], c[1]));
        }
        List<List<Point2D>> closed = new ArrayList<>();
        for (List<Point2D> ring : rings) {
            if (!ring.get(0).equals(ring.get(ring.size() - 1)))
                ring.add(ring.get(0));
            if (ring.size() >= 4)
                closed.add(ring);
        }
        return closed;
    }

    private static void saveGeoPackage(List<? extends Feature> features, File file) throws IOException {
        Files.deleteIfExists(file.toPath());
        GeoPackageManager.create(file);
        GeoPackage gpkg = GeoPackageManager.open(file);
        try {
            GeometryColumns geometryColumns = new GeometryColumns();
            geometryColumns.setTableName("features");
            geometryColumns.setColumnName("geom");
            geometryColumns.setGeometryType(GeometryType.POLYGON);
            geometryColumns.setZ((byte) 0);
            geometryColumns.setM((byte) 0);
            geometryColumns.setSrsId(SRS_CARTESIAN);
            List<FeatureColumn> columns = new ArrayList<>();
            for (String name : attributeNames(features))
                columns.add(FeatureColumn.createColumn(name, GeoPackageDataType.DOUBLE));
            Rectangle2D b = bounds(features);
            gpkg.createFeatureTable(FeatureTableMetadata.create(geometryColumns, columns,
                    new BoundingBox(b.getMinX(), b.getMinY(), b.getMaxX(), b.getMaxY())));
            FeatureDao dao = gpkg.getFeatureDao(geometryColumns.getTableName());
            for (Feature f : features) {
                Polygon polygon = new Polygon();
                for (List<Point2D> ring : rings(f.getGeometry())) {
                    LineString line = new LineString();
                    for (Point2D p : ring)
                        line.addPoint(new mil.nga.sf.Point(p.getX(), p.getY()));
                    polygon.addRing(line);
                }
                FeatureRow row = dao.newRow();
                row.setGeometry(GeoPackageGeometryData.create(SRS_CARTESIAN, polygon));
                for (Map.Entry<String, Object> a : f.getAttributes().entrySet())
                    row.setValue(a.getKey(), a.getValue() instanceof Number ? ((Number) a.getValue()).doubleValue() : null);
                dao.create(row);
            }
        } finally {
            gpkg.close();
        }
    }

    /** The main file's and the index's header: file length, polygon type and bounds. */
    private static byte[] shapeHeader(int length, Rectangle2D box) {
        ByteBuffer h = ByteBuffer.allocate(100);
        h.putInt(9994).position(24);
        h.putInt(length / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5);
        h.putDouble(box.getMinX()).putDouble(box.getMinY()).putDouble(box.getMaxX()).putDouble(box.getMaxY());
        return h.array();
    }

    private static void saveShapefile(List<? extends Feature> features, String base) throws IOException {
        List<byte[]> records = new ArrayList<>();
        int length = 100;
        for (Feature f : features) {
            List<List<Point2D>> rings = rings(f.getGeometry());
            int points = 0;
            for (List<Point2D> ring : rings)
                points += ring.size();
            ByteBuffer r = ByteBuffer.allocate(44 + 4 * rings.size() + 16 * points).order(ByteOrder.LITTLE_ENDIAN);
            Rectangle2D b = f.getGeometry().getBounds2D();
            r.putInt(5).putDouble(b.getMinX()).putDouble(b.getMinY()).putDouble(b.getMaxX()).putDouble(b.getMaxY());
            r.putInt(rings.size()).putInt(points);
            for (int i = 0, start = 0; i < rings.size(); start += rings.get(i).size(), i++)
                r.putInt(start);
            for (List<Point2D> ring : rings) {
                // each ring is an outer ring, which the format wants clockwise
                double area = 0;
                for (int i = 1; i < ring.size(); i++)
                    area += ring.get(i - 1).getX() * ring.get(i).getY() - ring.get(i).getX() * ring.get(i - 1).getY();
                if (area > 0)
                    Collections.reverse(ring);
                for (Point2D p : ring)
                    r.putDouble(p.getX()).putDouble(p.getY());
            }
            records.add(r.array());
            length += 8 + r.capacity();
        }
        Rectangle2D box = bounds(features);
        ByteBuffer shp = ByteBuffer.allocate(length).put(shapeHeader(length, box));
        ByteBuffer shx = ByteBuffer.allocate(100 + 8 * records.size()).put(shapeHeader(100 + 8 * records.size(), box));
        for (int i = 0; i < records.size(); i++) {
            shx.putInt(shp.position() / 2).putInt(records.get(i).length / 2);
            shp.putInt(i + 1).putInt(records.get(i).length / 2).put(records.get(i));
        }
        Files.write(Paths.get(base + ".shp"), shp.array());
        Files.write(Paths.get(base + ".shx"), shx.array());
        Files.write(Paths.get(base + ".dbf"), dbf(features));
    }

    /** A dBASE III table, a numeric field an attribute. */
    private static byte[] dbf(List<? extends Feature> features) {
        List<String> names = attributeNames(features);
        int headerLength = 32 + 32 * names.size() + 1, recordLength = 1 + NUM_WIDTH * names.size();
        ByteBuffer b = ByteBuffer.allocate(headerLength + recordLength * features.size() + 1).order(ByteOrder.LITTLE_ENDIAN);
        LocalDate d = LocalDate.now();
        b.put((byte) 3).put((byte) (d.getYear() - 1900)).put((byte) d.getMonthValue()).put((byte) d.getDayOfMonth());
        b.putInt(features.size()).putShort((short) headerLength).putShort((short) recordLength).position(32);
        for (String name : names) {
            int start = b.position();
            b.put(name.getBytes(StandardCharsets.US_ASCII), 0, Math.min(10, name.length())).position(start + 11);
            b.put((byte) 'N').position(start + 16);
            b.put((byte) NUM_WIDTH).put((byte) NUM_DECIMALS).position(start + 32);
        }
        b.put((byte) 0x0D);
        for (Feature f : features) {
            b.put((byte) ' ');
            for (String name : names) {
                Object v = f.getAttributes().get(name);
                String s = v instanceof Number ? String.format(Locale.ROOT, "%" + NUM_WIDTH + "." + NUM_DECIMALS + "f", ((Number) v).doubleValue())
                        : String.format("%" + NUM_WIDTH + "s", "");
                b.put(s.substring(s.length() - NUM_WIDTH).getBytes(StandardCharsets.US_ASCII));
            }
        }
        b.put((byte) 0x1A);
        return b.array();
    }
}
