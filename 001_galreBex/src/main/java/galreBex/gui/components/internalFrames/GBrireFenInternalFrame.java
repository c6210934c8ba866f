/*
 * Hosts a progress pane in an internal frame and passes every progress callback (start,
 * progressChanged, done) on to it. On start, unless the silent property is set, the frame adds
 * itself to the main frame or makes itself visible again. For any type other than UNPACK it also
 * moves up and grows to make room for a progress bar. cancel always returns 0.
 */
package galreBex.gui.components.internalFrames;

import java.awt.Point;

import galreBex.gui.components.components.GBrireFenPane;
import galreBex.gui.controller.BallotProgressListener;
import galreBex.gui.controller.GCFrameController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.persistence.properties.CProperty;

/**
 * Enthält das @see GBrireFenPane für die Anzeige im neuen Fenster.
 * @see BallotProgressListener
 */
public class GBrireFenInternalFrame extends GInternalFrame
		implements BallotProgressListener {

	private final GBrireFenPane content;

	public GBrireFenInternalFrame(String title) {
		super(title, true, true, false, true);
		setFrameIcon(GCIconFactory.getInstance().getIcon("Icon_Galrebex.png", 16, 16));
		content = new GBrireFenPane(this);
		add(content);
		pack();
	}

	@Override
	public void progressChanged (String stapelName,  Types progresType) {
		// Leitet an Content weiter
		content.progressChanged(stapelName, progresType);
	}

	@Override
	public void start (String stapelName,
			int totalProgress, Types progresType) {
		if (!CProperty.getInstance().isBrireFenSilent()) {
			if (!GCFrameController.getInstance().getMainFrame().isBrireFenFrameShown())
				GCFrameController.getInstance().getMainFrame().addBrireFenInternalFrame(this);
			else if (!isVisible())
				setVisible(true);
		}
		content.start(stapelName, totalProgress, progresType);
		// Fortschrittsbalken berücksichtigen
		if (progresType != Types.UNPACK) {
			Point p = getLocation();
			// The frame moves up 80 pixels and grows 80 pixels only if its top stays above 0. At y
			// = 100 it moves to y = 20 and gets 80 pixels taller; at y = 80 nothing changes. Each
			// such start call grows it again.
			if (p.y - 80 > 0) {
				p.y -= 80;
				setBounds(p.x, p.y, getWidth(), getHeight() + 80);
			}
		}
	}

	@Override
	public void done(String stapelName, String resultXmlPath,
                    Types progresType) {
		content.done(stapelName, resultXmlPath, progresType)	;
		validate();
		repaint();
	}

	@Override
	protected int cancel() {
		return 0;
	}
}
