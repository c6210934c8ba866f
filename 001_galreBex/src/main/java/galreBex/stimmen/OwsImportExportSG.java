/*
 * Declares OwsImportExportSG, a class with no fields or methods.
 */
package galreBex.stimmen;

public class OwsImportExportSG {
}
