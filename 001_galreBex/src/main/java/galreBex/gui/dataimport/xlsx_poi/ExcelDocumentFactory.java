/*
 * Picks the workbook implementation from a path's extension and wraps it in an ExcelDocument,
 * either empty through the no-argument constructor or loaded through a constructor that takes the
 * path.
 */
package galreBex.gui.dataimport.xlsx_poi;

import com.google.common.io.Files;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

public class ExcelDocumentFactory {
    private static final List<Class<? extends ExcelDocumentAbstract>> classes = Arrays.asList(Xls.class, Xlsx.class);

    private static Class<? extends ExcelDocumentType> getTypeByExtension(String filePath) {
        String ext = Files.getFileExtension(filePath).toLowerCase();
        for (Class<? extends ExcelDocumentType> cl : classes) {
            // Applied to a fully qualified class name, getFileExtension returns the simple class
            // name, so "data.XLS" matches the class Xls after lowercasing.
            String clExt = Files.getFileExtension(cl.getName()).toLowerCase();
            if (clExt.equals(ext)) {
                return cl;
            }
        }
        // Any other or missing extension falls back to Xlsx.
        return Xlsx.class;
    }

    private static ExcelDocumentType createNewDocument(final String documentPath) {
        ExcelDocumentType document = null;
        try {
            document = getTypeByExtension(documentPath).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            // On failure the stack trace is printed and null is returned, which createDocument
            // then wraps as it is.
            e.printStackTrace();
        }
        return document;
    }

    static ExcelDocumentType openExictingDocument(final String documentPath) {
        ExcelDocumentType document = null;
        try {
            // Needs a public constructor taking the path; any reflection failure, including an
            // exception thrown inside that constructor, becomes an IllegalStateException naming
            // the path.
            document = getTypeByExtension(documentPath).getConstructor(String.class).newInstance(documentPath);
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            throw new IllegalStateException("Cannot open document: " + documentPath, e);
        }
        return document;
    }

    public static ExcelDocument createDocument(final String documentPath) {
        return new ExcelDocument(createNewDocument(documentPath));
    }

    public static ExcelDocument openDocument(final String documentPath) {
        return new ExcelDocument(openExictingDocument(documentPath));
    }
}
