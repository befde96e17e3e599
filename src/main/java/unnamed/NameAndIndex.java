/*
 * Immutable pair of a name and an int index.
 */
package unnamed;

public final class NameAndIndex implements IndexedName
{
	public final String name;
	
	public final int index;
	
	public NameAndIndex(String name, int index)
	{
		this.name = name;
		this.index = index;
	}
}
