/*
 * Abstract base for borderless internal frames without a title bar, which subclasses fill through
 * setContent. Every constructor path ends in the five-argument constructor, which sets a
 * BorderLayout, removes the border whenever the frame is resized while maximized, and installs a
 * UI without a title bar. Subclasses supply cancel, which closeGInternalFrame calls.
 */
package galreBex.gui.components.internalFrames;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * 
 * Die Klasse enthält die Methode setContent(JComponent comp), die das
 * übergebene Parameterobjekt als Content ins Center anbindet.
 *
 */
public abstract class GInternalFrame extends JInternalFrame {
	protected static final int TITLE_ICON_WIDTH = 16;
	protected static final int TITLE_ICON_HEIGHT = 16;

	public GInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		setLayout(new BorderLayout());
	    initColors();
	    initEvents();
		// The border is dropped only when a resize happens while maximized, so the maximized frame
		// has no edge; nothing in this class restores it afterwards.
		addComponentListener(new ComponentAdapter() {
	    	@Override
	    	public void componentResized(ComponentEvent e) {
		        if ((e.getComponent() instanceof JInternalFrame f) && (f.isMaximum()))
		        	setBorder(null);
	    	}
	    });
		
		// ohne Titelleiste
		setUI(new BasicInternalFrameUI(this) {
		    // A null north pane means no title bar is built, so the title text and frame buttons
		    // are never shown.
		    @Override
		    protected JComponent createNorthPane(JInternalFrame w) {
		        return null;
		    }
		});
	}

	public GInternalFrame(String title) {
		// The frame is resizable, closable and maximizable, but not iconifiable.
		this(title, true, true, true, false);
	}
	
	public GInternalFrame(String frameName, int w, int h) {
		this(frameName);
		setSize(w, h);
	}

	private void initColors() {}

	private void initEvents() {}

	/**
	 * The int returned by cancel is discarded here.
	 */
	public void closeGInternalFrame() {
		cancel();
	}
	
	// falls es Dinge zu löschen gibt, kann man sie in cancel() erledigen
	protected abstract int cancel();
	
	/**
	 * BorderLayout lays out only the component added last at CENTER, so a second call replaces the
	 * first one visually.
	 */
	public void setContent(JComponent com) {
		add(com, BorderLayout.CENTER);
	}
	
	public void waitCursor() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

	public void normalCursor() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
