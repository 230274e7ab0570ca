package unnamed;

/**
 * One chained bucket node; entries whose hash position collides are linked through next.
 */
final class HashEntry
{
	/**
	 * The key of that object
	 */
	public final Object key;
	
	/**
	 * The computed hash
	 */
	public final int hash;
	
	/**
	 * The next element which is used when that
	 * hash position is already used
	 */
	public HashEntry next;
	
	/**
	 * The value of the hash entry
	 */
	public Object value;
	
	public HashEntry(int hash, Object key, Object value)
	{
		super();
		this.hash = hash;
		this.key = key;
		this.value = value;
	}

}
