/*
 * Opens a file in the desktop's default application on a daemon task of the shared async executor,
 * so show returns at once; an IOException from opening is logged, not passed to the caller.
 */
package galreBex.print;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import galreBex.application.GalreBexAsyncExecutor;

public class LaunchDocumentPresenter implements DocumentPresenter {

	private static final Logger logger = LoggerFactory.getLogger(LaunchDocumentPresenter.class.getName());

	@Override
	public void show(File f) {
		GalreBexAsyncExecutor.getInstance().submitAsDaemon(new Runnable() {
			@Override
			public void run() {
				try {
					Desktop.getDesktop().open(f);
				} catch (IOException e) {

					logger.error("Fehler: Fehler beim Öffnen von {}", f.toString(), e);

				}
			}
		});

	}

}
