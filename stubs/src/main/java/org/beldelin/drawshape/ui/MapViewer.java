/*
 * Stand-in for the maker's drawing library, which no registry serves: a PanelMap under the list
 * of its root layer's layers, where a right click opens the layer's context menu, and an info
 * panel with the world coordinates under the mouse.
 */
package org.beldelin.drawshape.ui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.beldelin.drawshape.PanelMap;
import org.beldelin.drawshape.layer.AbstractStyledLayer;
import org.beldelin.drawshape.layer.DefaultGroupLayer;

public class MapViewer extends JPanel {

    private final PanelMap map = new PanelMap();
    private final DefaultListModel<AbstractStyledLayer> layers = new DefaultListModel<>();
    private final JList<AbstractStyledLayer> layerList = new JList<>(layers);
    private final JLabel infoPanel = new JLabel(" ");

    public MapViewer() {
        super(new BorderLayout());
        add(layerList, BorderLayout.NORTH);
        add(map, BorderLayout.CENTER);
        add(infoPanel, BorderLayout.SOUTH);
        layerList.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int i = layerList.locationToIndex(e.getPoint());
                if (SwingUtilities.isRightMouseButton(e) && i >= 0) {
                    layerList.setSelectedIndex(i);
                    layers.get(i).getContextMenu().show(layerList, e.getX(), e.getY());
                }
            }
        });
        map.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                Point2D p = map.toWorld(e.getPoint());
                infoPanel.setText(String.format("x %.3f  y %.3f", p.getX(), p.getY()));
            }
        });
    }

    public PanelMap getMap() {
        return map;
    }

    public void setRootLayer(DefaultGroupLayer root) {
        map.setRootLayer(root);
        layers.clear();
        for (AbstractStyledLayer l : root.getLayers())
            layers.addElement(l);
    }

    public void disableInfoPanel() {
        remove(infoPanel);
        revalidate();
    }
}
