package tvgame.core;

import java.util.Vector;

/**
 * A group of hall rooms.
 */
public final class RoomGroup {
	public String name;
	/** Room entries of this group. */
	public Vector rooms = new Vector();
}
