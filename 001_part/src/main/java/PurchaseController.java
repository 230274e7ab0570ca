import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The purchase controller.
 *
 */
public final class PurchaseController implements CommandListener {
    
    /** The owner. */
    public EngDict owner;
    
    /** The display. */
    public Display display;
    
    /** The info alert. */
    private Alert infoAlert = null;
    
    /** The page form. */
    private Form pageForm = null;
    
    /** The back command. */
    private Command backCommand = null;
    
    /** The buy form. */
    private Form buyForm = null;
    
    /** The buy command. */
    private Command buyCommand = null;
    
    /** The cancel cmd. */
    private Command cancelCommand = null;
    
    /** The bought form. */
    private Form boughtForm = null;
    
    /** The bought buy command. */
    private Command boughtBuyCommand = null;
    
    /** The bought cancel command. */
    private Command boughtCancelCommand = null;
    
    /** The previous. */
    private Displayable previous;
    
    /** The bought state. */
    private boolean bought;

    /**
     * Instantiates a new purchase controller.
     *
     * @param owner the owner
     * @param display the display
     */
    public PurchaseController(EngDict owner, Display display) {
        this.owner = owner;
        this.display = display;

        // check the buy state of the program

        String shareRcd = ActivationScreen.readRecord("cjtdbuybefore");
        // Only the exact stored value "yes_buy" counts as bought. A missing record means not
        // bought.
        if (shareRcd != null
                && shareRcd.compareTo("yes_buy") == 0) {
            // bought before
            this.bought = true;
        }
        else { // not bought yet
            this.bought = false;
        }
    }

    /**
     * Show purchase dialog.
     */
    public final void showPurchase() {

        if (this.bought) {
            // The current screen is saved so that backCommand can return to it.
            previous = display.getCurrent();
            display.setCurrent(buildBoughtForm());
        }
        else {
            previous = display.getCurrent();
            display.setCurrent(buildBuyForm());
        }

    }

    /**
     * Builds the already bought form.
     *
     * @return the form
     */
    private Form buildBoughtForm() {

        // Forms and commands are built once. commandAction tells them apart by identity, so they
        // must not be rebuilt.
        if (boughtForm == null) {

            boughtForm = new Form(owner.strings[0]);
            boughtForm.append(owner.strings[53]);
            boughtForm.append("   ");
            boughtBuyCommand = new Command(
                    owner.strings[50], Command.OK, 1);
            boughtCancelCommand = new Command(
                    owner.strings[6], Command.BACK, 1);
            boughtForm.addCommand(boughtBuyCommand);
            boughtForm.addCommand(boughtCancelCommand);
            boughtForm.setCommandListener(this);
        }
        return boughtForm;
    }

    /**
     * Buy form.
     *
     * @return the form
     */
    private Form buildBuyForm() {
        if (buyForm == null) {
            buyForm = new Form(owner.strings[0]);
            buyForm.append(owner.strings[52]);
            buyForm.append("    ");
            buyCommand = new Command(
                    owner.strings[50], Command.OK, 1);
            cancelCommand = new Command(
                    owner.strings[6], Command.BACK, 1);
            buyForm.addCommand(buyCommand);
            buyForm.addCommand(cancelCommand);
            buyForm.setCommandListener(this);
        }
        return buyForm;
    }

    /**
     * Start sending sms. This will spin off a background thread that does the
     * real SMS sending, because the native SMS sending function works
     * synchronously.
     */
    private void startSending() {

        this.display.setCurrent(getSendingAlert());
        new Thread(new Runnable() {
            public void run() {
                runSendSms(PurchaseController.this);
            }
        }).start(); // this is the worker thread to do the real work of
                    // SMS sending request.
    }

    /**
     * Sends a SMS on behalf of the user to buy the program.
     */
    private void sendSms() {

        boolean localBoolean;
        localBoolean = false;

        // The message is "CJTD-", then the device id, then "-", then the app info built from
        // strings[73].
        StringBuffer localStringBuffer1 = new StringBuffer();
        localStringBuffer1.append("CJTD");
        localStringBuffer1.append("-");
        localStringBuffer1.append(this.owner.preferences.formatDeviceId(false));
        localStringBuffer1.append("-");

        String[] arrayOfString1 = this.owner.strings;
        String str1 = Util.buildAppInfo(arrayOfString1[73],
        		true);
        localStringBuffer1.append(str1);

        String message = localStringBuffer1.toString();

        // send sms here
        try {

            // Any exception from opening, building or sending the message marks the purchase as
            // failed.
            MessageConnection connection = (MessageConnection) Connector
                    .open("sms://12345");

            TextMessage smsMsg = (TextMessage) connection
                    .newMessage(MessageConnection.TEXT_MESSAGE);

            smsMsg.setPayloadText(message);
            connection.send(smsMsg);
            connection.close();

            localBoolean = true;

        }
        catch (Exception localException) {
            localException.printStackTrace();
        }

        // The sending alert is replaced first by the saved screen and then by the result form.
        this.display.setCurrent(previous);

        if (localBoolean) { // succeed
            this.display.setCurrent(buildResultForm(0)); // display success form
        }
        else { // not succeed
            this.display.setCurrent(buildResultForm(1));
        }
    }

    /**
     * Gets the Alert for sending.
     * 
     * @return the alert
     */
    private Alert getSendingAlert() {
        if (this.infoAlert == null) {
            this.infoAlert = new Alert(null,
                    this.owner.strings[54], null,
                    AlertType.INFO);
            this.infoAlert.setTimeout(Alert.FOREVER);
            Gauge localGauge = new Gauge(null, false, Gauge.INDEFINITE,
                    Gauge.CONTINUOUS_RUNNING);
            try {
                this.infoAlert.setIndicator(localGauge);
            } catch (IllegalArgumentException e) {
                // MicroEmulator 2.0.4 refuses every indicator gauge: the alert goes without it
            }
        }
        return this.infoAlert;
    }

    /**
     * Builds the result form.
     * 
     * @param status the status 0:succeed, 1:failed, 2:cancelled
     * 
     * @return the built result form
     */
    private Form buildResultForm(int status) {
        // One result form is reused, and deleteAll clears the previous message before the new one
        // is added.
        if (this.pageForm == null) {
            this.pageForm = new Form(owner.strings[0]);
            this.backCommand = new Command(
                    this.owner.strings[20],
                    Command.OK, 1);
            this.pageForm.addCommand(this.backCommand);
            this.pageForm.setCommandListener(this);
        }
        this.pageForm.deleteAll();
        StringBuffer localStringBuffer;
        String str;
        if (status == 0) {
            str = this.owner.strings[55];
            // Success is saved persistently and bought is set, so later calls to showPurchase open
            // the bought form.
            this.owner.preferences.saveRecord("yes_buy",
                    "cjtdbuybefore");
            bought = true;
        }
        else if (status == 1) {
            localStringBuffer = new StringBuffer();
            localStringBuffer.append(this.owner.strings[56]);
            localStringBuffer.append("\n");
            localStringBuffer.append(this.owner.strings[57]);
            localStringBuffer.append("\n");
            localStringBuffer.append(this.owner.strings[65]);
            localStringBuffer.append("\n");
            localStringBuffer.append(this.owner.preferences.formatDeviceId(true));
            str = localStringBuffer.toString();
        }
        else {
            localStringBuffer = new StringBuffer();
            localStringBuffer.append(this.owner.strings[58]);
            localStringBuffer.append("\n");
            localStringBuffer.append(this.owner.strings[57]);
            localStringBuffer.append("\n");
            localStringBuffer.append(this.owner.strings[65]);
            localStringBuffer.append("\n");
            localStringBuffer.append(this.owner.preferences.formatDeviceId(true));
            str = localStringBuffer.toString();
        }
        this.pageForm.append(str);
        this.pageForm.append("  ");
        return this.pageForm;
    }

    /**
     * The command handler of the purchase screens.
     * 
     * @param paramCommand the param Command
     * @param paramDisplayable the param Displayable
     */
    public final void commandAction(Command paramCommand,
            Displayable paramDisplayable) {
        // Commands whose form has not been built yet are still null, so they never match a real
        // command.
        if (paramCommand == this.buyCommand) {
            startSending();
        }
        else if (paramCommand == this.cancelCommand) {
            this.display.setCurrent(buildResultForm(2));
        }
        else if (paramCommand == this.boughtBuyCommand) {
            // The bought form's buy command leads to the buy form, which allows a second purchase.
            this.display.setCurrent(buildBuyForm());
        }
        else if (paramCommand == this.boughtCancelCommand) {
            this.display.setCurrent(buildResultForm(2));
        }
        else if (paramCommand == this.backCommand) {
            // Returns to the screen saved in showPurchase.
            this.display.setCurrent(previous);
        }
    }

    /**
     * runSendSms calls the instance method.
     * 
     * @param paramReference the param Reference
     */
    public static void runSendSms(PurchaseController paramReference) {
        // Static entry point used by the worker thread started in startSending.
        paramReference.sendSms();
    }
}
