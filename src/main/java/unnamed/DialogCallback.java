package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * What the SMS payment screen answers to: result is 0 while it waits, 1 once paid, 2 once failed.
 */
final class DialogCallback implements CommandListener {

	volatile int result;

	public void commandAction(Command command, Displayable screen) {
		result = command.getCommandType() == Command.OK ? 1 : 2;
	}
}
