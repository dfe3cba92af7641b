package at.ixdavan.genome.applicationserver.genesis.swing;

import java.util.Vector;

/**
 * The user object of a tree node: its name, the kind of view it opens (type), which item of that
 * view (for example 1 positive, 2 negative genes) and the objects the view needs (Contens).
 * The last argument of the long constructor is not used.
 */
public class LeafInfo {

	public String LeafName;
	/**
	 * Each leaf gets its own empty list.
	 */
	public Vector Contens = new Vector();
	public int Item;
	/**
	 * Fixed by the constructor and read only through GetType, while Item and Contens stay public
	 * and changeable.
	 */
	private int Type;

	public LeafInfo(String name, int type) {
		this(name, type, 0, 0);
	}

	public LeafInfo(String name, int type, int item, int subItem) {
		LeafName = name;
		Type = type;
		Item = item;
	}

	public int GetType() {
		return Type;
	}

	public String toString() {
		return LeafName;
	}
}
