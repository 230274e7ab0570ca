/*
 * Callback interface that is handed the CommandItem an event concerns.
 */
package unnamed;

public interface ComponentListener
{
	public void onEvent(CommandItem that);
}
