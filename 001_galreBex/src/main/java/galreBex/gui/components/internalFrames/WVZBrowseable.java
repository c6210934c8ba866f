/*
 * Lets a component be told to refresh its WVZ view through one call.
 */
package galreBex.gui.components.internalFrames;

public interface WVZBrowseable {
	void updateWVZ();
}
