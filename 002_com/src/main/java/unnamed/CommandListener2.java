package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Receives events for commands on a command item.
 */
public interface CommandListener2 {
  /**
   * Called when a command is executed on a command item.
   * @param command the <code>Command</code> that was executed
   * @param sender the item on which the command was entered.  
   */
  public void onCommand(Command command, CommandItem sender);
}
