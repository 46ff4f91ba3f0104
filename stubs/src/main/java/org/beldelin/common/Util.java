/*
 * Stand-in for the maker's common library, which no registry serves: file choosers.
 */
package org.beldelin.common;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class Util {

    private Util() {
    }

    /**
     * Asks for a file to open.
     * @param ext the extension shown, such as ".txt"
     * @return the chosen file, or null on Cancel
     */
    public static File getFile(String ext, String description) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(description, ext.substring(1)));
        return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Asks for a file to write, with one filter an extension; a name without one of them gets the
     * chosen filter's extension.
     * @param exts the extensions, such as ".gpkg|.shp"
     * @return the chosen file, or null on Cancel
     */
    public static File getFileSave(String exts) {
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(false);
        for (String ext : exts.split("\\|"))
            chooser.addChoosableFileFilter(new FileNameExtensionFilter(ext, ext.substring(1)));
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
            return null;
        File file = chooser.getSelectedFile();
        FileNameExtensionFilter filter = (FileNameExtensionFilter) chooser.getFileFilter();
        for (String ext : exts.split("\\|"))
            if (file.getName().toLowerCase().endsWith(ext))
                return file;
        return new File(file.getPath() + "." + filter.getExtensions()[0]);
    }
}
