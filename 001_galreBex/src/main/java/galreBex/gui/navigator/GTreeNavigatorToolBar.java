/*
 * Shows a fixed, non-floating toolbar of five icon buttons that expand or collapse the tree by
 * level: whole election, gremien, gruppen, listen and kandidaten. Each button only forwards its
 * click to the GCTreeController singleton and keeps no reference to the tree. Array indices tie
 * each icon and tooltip in initButtons to its action in initEvents.
 */
package galreBex.gui.navigator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToolBar;

import galreBex.gui.controller.GCDialogController;
import galreBex.gui.controller.GCIconFactory;
import galreBex.gui.customSwingComponents.IconButton;

@SuppressWarnings("serial")
public class GTreeNavigatorToolBar extends JToolBar
{

	private static final int ICON_WIDTH  = 28;
	private static final int ICON_HEIGHT = 28;
		
	/**
	 * Offsets handed to every IconButton constructor.
	 */
	private static final int IB_VERT_OFFSET = 5;
	private static final int IB_HORIZ_OFFSET = 16;
	
	/**
	 * The length of 5 drives the creation loop, while initButtons and initEvents address indices 0
	 * to 4 directly, so all three must change together.
	 */
	private IconButton[] ibIcons = new IconButton[5];

	public GTreeNavigatorToolBar()
	{
		super();
		setOpaque(true);
		
		initLayout();
		initButtons();
		initEvents();
	}
	private void initLayout()
	{
		setFloatable(false);		
	}
	
	private void initButtons()
	{
		// Buttons are added in array order, so the index decides their left-to-right position.
		for (int i = 0; i < ibIcons.length; i++)
		{
			ibIcons[i] = new IconButton(IB_VERT_OFFSET,IB_HORIZ_OFFSET);
			ibIcons[i].setContentAreaFilled(false);
			add(ibIcons[i]);
		}
		
		// Unlike the other four buttons, button 0 gets no hover icon.
		ibIcons[0].setIcon(GCIconFactory.getInstance().getIcon("Icon_Galrebex.png", ICON_WIDTH, ICON_HEIGHT));
		ibIcons[0].setToolTipText("Den Baum bis zur Wurzel öffnen/schließen"); 
		
		ibIcons[1].setIcon(GCIconFactory.getInstance().getIcon("Icon_Gremium.png", ICON_WIDTH, ICON_HEIGHT));
		ibIcons[1].initMouseHoverListene("Icon_Gremium.png", "Icon_Gremium_mouse_over.png", ICON_WIDTH, ICON_HEIGHT);
		ibIcons[1].setToolTipText("Den Baum bis zu den Gremien öffnen/schließen");
		
		ibIcons[2].setIcon(GCIconFactory.getInstance().getIcon("Icon_gruppe.png", ICON_WIDTH, ICON_HEIGHT));
		ibIcons[2].initMouseHoverListene("Icon_gruppe.png", "Icon_gruppe_mouse_over.png", ICON_WIDTH, ICON_HEIGHT);
		ibIcons[2].setToolTipText("Den Baum bis zu den Gruppen öffnen/schließen");
		
		ibIcons[3].setIcon(GCIconFactory.getInstance().getIcon("Icon_Listenwahlvorschlag.png", ICON_WIDTH, ICON_HEIGHT));
		ibIcons[3].initMouseHoverListene("Icon_Listenwahlvorschlag.png", "Icon_Listenwahlvorschlag_mouse_over.png", ICON_WIDTH, ICON_HEIGHT);
		ibIcons[3].setToolTipText("Den Baum bis zu den Listen öffnen/schließen");
		
		ibIcons[4].setIcon(GCIconFactory.getInstance().getIcon("Icon_Kandidat.png", ICON_WIDTH, ICON_HEIGHT));
		ibIcons[4].initMouseHoverListene("Icon_Kandidat.png", "Icon_Kandidat_mouse_over.png", ICON_WIDTH, ICON_HEIGHT);
		// The tooltip inserts the gender separator from GCDialogController between the suffixes
		// "en" and "innen".
		ibIcons[4].setToolTipText("Den Baum bis zu den Kandidat" + GCDialogController.getGenderSeparator("en", "innen") + " öffnen/schließen");
	}
	
	/**
	 * Each listener calls one expand method on the controller singleton, matching the tooltip set
	 * for the same index.
	 */
	private void initEvents()
	{
		ibIcons[0].addActionListener(new ActionListener() 
		{			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				GCTreeController.getInstance().expandWahl();
			}
		});
		ibIcons[1].addActionListener(new ActionListener() 
		{			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				GCTreeController.getInstance().expandGremien();
			}
		});
		ibIcons[2].addActionListener(new ActionListener() 
		{			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				GCTreeController.getInstance().expandGruppen();
			}
		});
		ibIcons[3].addActionListener(new ActionListener() 
		{			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				GCTreeController.getInstance().expandListen();
			}
		});
		ibIcons[4].addActionListener(new ActionListener() 
		{			
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				GCTreeController.getInstance().expandKandidaten();
			}
		});
	}
}
