package com.database.eso.client.utils;

import com.database.eso.client.ClientGUI;
import com.database.eso.client.components.JAddOnPanel;
import com.database.eso.client.vars.Const;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.JPanel;

/**
* This a class that is used to hold helper methods for adding or removing GUI AddOn panels.
*/
public class AddOnPanelHelper {
	
	protected final JPanel addonsItemsPanel = ClientGUI.getInstance().getAddonsItemsPanel();
	
	
	/**
	* Function that adds a JAddOnPanel to the addonsItemsPanel panel.
	* 
	* @param addOnPanel The JAddOnPanel instance to be added
	*/
	public synchronized void addAddOnToPanel( JAddOnPanel addOnPanel ) {
		
		addonsItemsPanel.add( addOnPanel );
		// Each panel is followed by a spacer as wide as the panel. removeNoExistingPanels relies
		// on this pairing to drop the spacer after a removed panel.
		addonsItemsPanel.add( Box.createRigidArea( new Dimension(addOnPanel.getBounds().width, Const.ADDON_PANEL_ITEM_PADDING) ) );
		
		synchronized (addonsItemsPanel) {
			addonsItemsPanel.updateUI();
		}
		
	}

	/**
	 * Returns a JAddOnPanel that is already existing within the addonsItemsPanel.
	 * 
	 * @param  folderName The folder name of the AddOn that needs to be found
	 * 
	 * @return            A JAddOnPanel instance that is within the addonsItemsPanel. Null if no addon that matches
	 *                    folderName is found within addonsItemsPanel
	 */
	public synchronized JAddOnPanel getJAddonPanel( String folderName ) {
		
		try {
			
			JAddOnPanel panel = null;
			
			if ( addonsItemsPanel != null ) {
				
				Component[] addons = addonsItemsPanel.getComponents();
				
				for ( Component comp : addons ) {
					
					// The first panel whose folder name matches is returned. equals(null) is
					// false, so a null folderName finds nothing.
					if ( comp instanceof JAddOnPanel addOnPanel && addOnPanel.getAddonFolderName().equals( folderName ) ) {
						panel = addOnPanel;
						break;
					}
					
				}
				
			}
			
			return panel;
			
		}
		catch ( Exception e ) {
			// Any failure during the search gives null, the same as no match.
			ExceptionHandler.handle( e );
			return null;
		}
		
	}

	/**
	* Removes JAddOnPanels that no longer exists (the ArrayList of existing AddOns).<br>
	* The ArrayList List addOns should always contain the currently valid AddOns.
	* 
	* @param addOns The ArrayList containing the folder names of valid AddOns
	*/
	public synchronized void removeNoExistingPanels( ArrayList<String> addOns ) {
		
		// An empty list is ignored, so it never clears all panels.
		if ( addOns.size() > 0 ) {
			
			// Remove all GUI AddOn panels that are invalid
			if ( addonsItemsPanel != null ) {
				
				// The loop walks a snapshot array, so removing components inside it does not
				// disturb the iteration.
				Component[] addons = addonsItemsPanel.getComponents();
				
				boolean removeSpacer = false;
				
				for ( Component comp : addons ) {
					
					if (comp instanceof JAddOnPanel panel) {
						
						if ( !addOns.contains( panel.getAddonFolderName() ) ) {
							addonsItemsPanel.remove( panel );
							removeSpacer = true;
						}
						
					}
					else {
						
						// Only the component right after a removed panel is dropped, which is that
						// panel's spacer.
						if ( removeSpacer ) {
							addonsItemsPanel.remove( comp );
							removeSpacer = false;
						}
						
					}
					
				}
				
			}
			
			synchronized ( Objects.requireNonNull( addonsItemsPanel ) ) {
				addonsItemsPanel.updateUI();
			}
			
		}
		
	}

}
