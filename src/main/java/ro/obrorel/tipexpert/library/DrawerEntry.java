/*
 * Holds what one drawer row needs: where it leads, its icon resource and its label, all fixed at
 * construction since no setter exists.
 */
package ro.obrorel.tipexpert.library;

/**
 * One row of the navigation drawer.
 */
public class DrawerEntry {
	private DrawerAdapter.Destination destination;
	private int iconResource;
	private String name;
	private int counter;

	/**
	 * Arguments are stored as given, with no checks.
	 */
	public DrawerEntry(DrawerAdapter.Destination destination, int iconResource, String name, int counter) {
		this.destination = destination;
		this.iconResource = iconResource;
		this.name = name;
		this.counter = counter;
	}

	public DrawerAdapter.Destination getDestination() {
		return destination;
	}

	public int getIconResource() {
		return iconResource;
	}

	public String getName() {
		return name;
	}
}
