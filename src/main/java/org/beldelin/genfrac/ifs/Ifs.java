/*
 * Keeps the transforms of an iterated function system as a Swing table model, one row for each
 * element made by the builder, and mirrors them as shapes of a FractalLayer in the same order,
 * with one root element as the parent of all. Adding or removing a transform updates the list, the
 * root's children and the layer before the table event is fired, so listeners see all three in
 * step. Edits arrive from the table through setValueAt, or from the map through the layer's
 * shapeChanged, and both end in a row update event. A file is parsed whole before anything is
 * replaced.
 */
package org.beldelin.genfrac.ifs;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.beldelin.drawshape.event.ShapeEvent;
import org.beldelin.drawshape.style.SimpleStyle;
import org.beldelin.genfrac.ifs.shape.FractalLayer;

/**
 * An iterated function system: its transforms, each an element of a table row and a shape of its
 * layer, in the same order, and the initiator shape that they map.
 */
public class Ifs<T extends IfsElem> extends AbstractTableModel {

    /** The initiator shapes in the unit square, the default first. */
    public static final Map<String, Shape> INITIATORS;

    static {
        // A LinkedHashMap keeps insertion order, so the square stays the first value, which
        // initShape takes as its default.
        Map<String, Shape> shapes = new LinkedHashMap<>();
        shapes.put("Square", new Rectangle2D.Double(0, 0, 1, 1));
        Path2D triangle = new Path2D.Double();
        triangle.moveTo(0, 0);
        triangle.lineTo(1, 0);
        triangle.lineTo(0.5, 1);
        triangle.closePath();
        shapes.put("Triangle", triangle);
        shapes.put("Circle", new Ellipse2D.Double(0, 0, 1, 1));
        INITIATORS = Collections.unmodifiableMap(shapes);
    }

    /**
     * The first six names follow the order of AffineTransform.getMatrix, so a column index is also
     * an index into its array: a translation of (0.5, 0.25) is read in columns 4 and 5.
     */
    private static final String[] COLUMNS = {"m00", "m10", "m01", "m11", "m02", "m12", "mFractCoef", "free"};

    private final IfsElemBuilder builder;
    private final List<T> elems = new ArrayList<>();
    /** The parent of every element, with the identity transform. */
    private final FractalElem root;
    private final FractalLayer layer;
    private Shape initShape = INITIATORS.values().iterator().next();

    @SuppressWarnings("unchecked")
    public Ifs(IfsElemBuilder builder) {
        this.builder = builder;
        // FractalElem asks for an Ifs of IfsElem, hence the unchecked cast; the root has index -1,
        // the identity and coefficient 1.0, and is never one of the rows.
        root = new FractalElem((Ifs<IfsElem>) this, -1, new AffineTransform(), 1.0);
        layer = new FractalLayer("Ifs", new SimpleStyle(Color.BLUE)) {
            @Override
            public void shapeChanged(ShapeEvent e) {
                // a shape dragged on the map has changed its element's transform
                int row = getDrawableShapes().indexOf(e.getSource());
                // The row is the shape's position in the layer, which matches its element's row
                // because both lists grow and shrink together.
                fireTableRowsUpdated(row, row);
            }
        };
    }

    public FractalLayer getLayer() {
        return layer;
    }

    public Shape getInitShape() {
        return initShape;
    }

    public void setInitShape(Shape initShape) {
        this.initShape = initShape;
        // The layer is told first, then table listeners get a whole-table change, since the
        // geometry of every element depends on the initiator.
        layer.updateShapes();
        fireTableDataChanged();
    }

    @SuppressWarnings("unchecked")
    public void addTransform(AffineTransform t) {
        T elem = (T) builder.create(this, t);
        elems.add(elem);
        // The root gets the whole list again, so the new element's parent is set and it appears
        // among the brothers of every other element.
        root.setChildren(elems);
        layer.addShape(elem);
        // The new row is the last index, e.g. 2 after a third element is appended.
        fireTableRowsInserted(elems.size() - 1, elems.size() - 1);
    }

    public void removeTransform(int ind) {
        // One index removes both the row and the shape because they share order; resetting the
        // root drops the element from the others' brothers.
        elems.remove(ind);
        root.setChildren(elems);
        layer.removeShape(ind);
        fireTableRowsDeleted(ind, ind);
    }

    public AffineTransform getTransform(int ind) {
        return elems.get(ind).getTransform();
    }

    public T getElem(int ind) {
        return elems.get(ind);
    }

    public int getNbTransform() {
        return elems.size();
    }

    /**
     * Writes one line an element: the six values of AffineTransform.getMatrix, mFractCoef and free.
     */
    public void exportFile(String path) throws IOException {
        // Each value is written with its toString, so the identity row comes out as 1.0 0.0 0.0
        // 1.0 0.0 0.0 1.0 false.
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(path)))) {
            for (int row = 0; row < getRowCount(); row++) {
                StringBuilder line = new StringBuilder();
                for (int col = 0; col < COLUMNS.length; col++)
                    line.append(col > 0 ? " " : "").append(getValueAt(row, col));
                out.println(line);
            }
        }
    }

    /**
     * Replaces the elements by those of a file written by exportFile.
     * @throws IOException or NumberFormatException when the file is malformed; the elements then
     * stay as they were
     */
    public void importFile(String path) throws IOException {
        // Every line is parsed into rows before any element is removed, so an exception on any
        // line leaves the elements as they were; blank lines are skipped.
        List<double[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(path))) {
            if (line.trim().isEmpty())
                continue;
            String[] values = line.trim().split("\\s+");
            // A line needs exactly eight whitespace-separated values with the last exactly true or
            // false; a bad number throws NumberFormatException from parseDouble below.
            if (values.length != COLUMNS.length || !values[7].matches("true|false"))
                throw new IOException("Malformed matrix line: " + line);
            double[] row = new double[COLUMNS.length];
            for (int col = 0; col < 7; col++)
                row[col] = Double.parseDouble(values[col]);
            // The flag is kept as 1 or 0 so that a whole row fits in one double array.
            row[7] = values[7].equals("true") ? 1 : 0;
            rows.add(row);
        }
        // Removing the last row each time leaves the indexes of the remaining rows unchanged; each
        // removal fires its own events.
        while (getNbTransform() > 0)
            removeTransform(getNbTransform() - 1);
        for (double[] row : rows) {
            // the transform takes the first six values
            addTransform(new AffineTransform(row));
            // addTransform makes each element with coefficient 1.0 and not free, so the file's
            // values are set on the newest element afterwards.
            T elem = getElem(getNbTransform() - 1);
            elem.setmFractCoef(row[6]);
            elem.setFree(row[7] == 1);
        }
        // The two setters fire no event, so this whole-table change is what reports the
        // coefficients and flags that were read.
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return elems.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int col) {
        return COLUMNS[col];
    }

    @Override
    public Class<?> getColumnClass(int col) {
        // Boolean for the free column lets a JTable show and edit it as a check box; setValueAt
        // casts to Double or Boolean according to these classes.
        return col == 7 ? Boolean.class : Double.class;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return true;
    }

    @Override
    public Object getValueAt(int row, int col) {
        T elem = elems.get(row);
        if (col == 6)
            return elem.getmFractCoef();
        if (col == 7)
            return elem.isFree();
        // The matrix is copied out on each call, so columns 0 to 5 read the transform as it is
        // now, including changes made by dragging on the map.
        double[] m = new double[6];
        elem.getTransform().getMatrix(m);
        return m[col];
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        T elem = elems.get(row);
        if (col == 6) {
            elem.setmFractCoef((Double) value);
        } else if (col == 7) {
            elem.setFree((Boolean) value);
        } else {
            double[] m = new double[6];
            elem.getTransform().getMatrix(m);
            m[col] = (Double) value;
            // One value replaces its entry in a full copy of the matrix, e.g. 0.5 in column 0 of
            // the identity gives a half-width scale, and the new matrix goes to the layer at the
            // row's index, which relies on rows and shapes sharing order.
            layer.setTransform(new AffineTransform(m), row);
        }
        fireTableRowsUpdated(row, row);
    }
}
