/*
 * Stand-in for the SMS billing SDK's payment screen, which no registry serves. It sends no SMS:
 * it shows the charge, then answers unpaid by itself and gives the display back. Only a test's
 * own call sets answerPaid.
 */
package billing.sms.sdk.core.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class PaymentScreen extends Form implements Runnable {

	/** Set by a test alone: the answer is then paid. */
	public static boolean answerPaid;

	private final MIDlet midlet;
	private final Displayable back;
	private CommandListener listener;

	public PaymentScreen(MIDlet midlet, Displayable back, String gameId, String channel, String data,
			String serviceCode, int price, String title, String name, String phone) {
		super(title);
		this.midlet = midlet;
		this.back = back;
		append(name);
		append(price + "\u5143");
	}

	/** Takes the listener that hears the answer, and starts answering. */
	public void setListener(CommandListener listener) {
		this.listener = listener;
		new Thread(this).start();
	}

	public void run() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException e) {
		}
		Display.getDisplay(midlet).setCurrent(back);
		listener.commandAction(new Command("", answerPaid ? Command.OK : Command.CANCEL, 1), this);
	}
}
