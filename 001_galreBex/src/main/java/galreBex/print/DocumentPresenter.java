/*
 * Contract for presenting a finished File; LaunchDocumentPresenter opens it on the desktop.
 */
package galreBex.print;

import java.io.File;

public interface DocumentPresenter {
	public void show(File f);
}
