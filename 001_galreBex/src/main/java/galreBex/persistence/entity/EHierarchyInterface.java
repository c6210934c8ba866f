/*
 * Tree-node contract: children by index, a parent link, and a sized icon.
 */
package galreBex.persistence.entity;

import javax.swing.Icon;

public interface EHierarchyInterface {
	int getChildCount();

	Object getChild(int index);

	EHierarchyInterface getParent();

	Icon getIcon(int w, int h);
}
