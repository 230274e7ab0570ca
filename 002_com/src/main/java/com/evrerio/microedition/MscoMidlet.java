/*
 * Runs the screen flow of a coupon-browsing MIDlet that is started from a launcher. It owns the
 * storage managers, two reusable screens (a list form and a detail form) and a shared yes/no
 * alert, and it routes commands to a handler chosen by which screen raised them and that screen's
 * current state or mode. Handlers read the selection and record view, use, dial or rating events
 * in the main store. They then either switch a screen to a new state or start a NetworkTask on its
 * own thread, usually after putting up a waiting screen. The selected category, coupon and visit,
 * the share text and the remembered previous and current screens live in fields that later
 * handlers and back navigation read, so the order in which handlers set them matters. Leaving
 * through exitToLauncher closes the stores and clears the screens, selections and static commands,
 * so a constructor must rebuild those commands before any screen uses them again.
 */
package com.evrerio.microedition;

import com.zenvilor.micro.mcool.LauncherMIDlet;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Brand;
import unnamed.Coupon;
import unnamed.CouponUsage;
import unnamed.CouponRedemption;
import unnamed.ActivatableItem;
import unnamed.ElementFactory;
import unnamed.ObjectList;
import unnamed.ShopQuery;
import unnamed.ElementSet;
import unnamed.ItemList;
import unnamed.CacheData;
import unnamed.ItemIterator;
import unnamed.ItemComparator;
import unnamed.ListSorter;
import unnamed.MscoListForm;
import unnamed.MscoMainStorageManager;
import unnamed.MscoCouponStorageManager;
import unnamed.NetworkTask;
import unnamed.DelayedNavigationTask;
import unnamed.ScreenUtil;
import unnamed.UiStyles;
import unnamed.MenuForm;
import unnamed.CommandHandler;
import unnamed.AlertForm;
import unnamed.SelectList;
import unnamed.SpecialOfferForm;
import unnamed.CommandItem;
import unnamed.ResourceCache;
import unnamed.CommandListener2;
import unnamed.ResponseException;
import unnamed.Reference;
import unnamed.BrandOrdAdConsView;
import unnamed.BrandConsView;
import unnamed.BrandRatingList;
import unnamed.Message3;
import unnamed.ClientContext;
import unnamed.Attachment;
import unnamed.Visit;
import unnamed.MdmConsViewList;
import unnamed.EmptyItem;
import unnamed.SlotSet;
import unnamed.KeyedRecord;

/**
 * Acts as both listener kinds: commandAction receives whole-screen commands, and onCommand
 * receives commands fired from individual CommandItem entries on the detail form.
 */
public class MscoMidlet implements CommandListener2, CommandListener {
	/**
	 * Main record-store manager. initStore creates it on a fresh start and resetStores replaces
	 * it. getStore returns it without creating it, so it is null until startApp has run.
	 */
	private MscoMainStorageManager store;
	/**
	 * Coupon and shop data, created on first use by getShopData. Handlers switch its contents by
	 * calling open with a category key before they read brand, coupon or shop lists from it.
	 */
	private MscoCouponStorageManager shopData;
	/**
	 * Cached events, client context and last-update time, created on first use by getCacheData.
	 */
	private CacheData cacheData;
	/**
	 * Set by pauseApp so that the next startApp only restarts the refresh timer instead of
	 * reopening the stores and the main menu.
	 */
	private boolean paused;
	private boolean loaded;
	/**
	 * Built anew by handleCallList for each share. handleShareForm reads its phone and text
	 * fields, and the SMS failure alerts return to it.
	 */
	Form noticeForm;
	TextField phoneField;
	TextField contentField;
	/**
	 * Built by main menu row 6. handleFriendForm reads friendPhoneField from it, and failures
	 * there return to it.
	 */
	Form recommendForm;
	TextField friendPhoneField;
	public boolean active;
	/**
	 * The one yes/no alert that showMessage reuses. commandAction sends its commands to
	 * handleStatusCommand.
	 */
	private AlertForm alertForm;
	/**
	 * Tells handleStatusCommand which question the shared alert asked. 0 confirms coupon use; 3 to
	 * 6 offer a resync for favorites, events, brands and bank shops; 2 and 7 hand a URL to the
	 * platform.
	 */
	private int mode;
	private Displayable returnDisplayable;
	/**
	 * Screen shown when a mode 2 question is answered with anything but yes; it is cleared after
	 * use.
	 */
	private Displayable noDisplayable;
	/**
	 * Together with currentIndex, a screen and the state to switch it to. showAlertOrPrevious uses
	 * this pair when asked to show the current screen.
	 */
	private Displayable currentDisplayable;
	private Integer currentIndex;
	/**
	 * Together with previousIndex, the screen and state that back navigation through
	 * showAlertOrPrevious returns to. Handlers set it before leaving a list so that back knows
	 * where to go.
	 */
	private Displayable previousDisplayable;
	private Integer previousIndex;
	/**
	 * Shared list screen. Its state field selects the list handler in commandAction, and
	 * getListForm creates it lazily.
	 */
	private MscoListForm listForm;
	/**
	 * Shared detail screen. Its mode field selects the form handler, and the start methods also
	 * use it as the waiting screen during network tasks.
	 */
	private SpecialOfferForm ratingForm;
	private MenuForm menuForm;
	/**
	 * Brand row the user last picked. The coupon, rating and share handlers read it, so it must be
	 * set before those screens are reached.
	 */
	private BrandOrdAdConsView selectedCategory;
	/**
	 * Coupon the detail screens act on. It is set by the list handlers, by the single-coupon
	 * shortcuts and through setSelectedCoupon.
	 */
	private Coupon selectedCoupon;
	private Visit selectedVisit;
	/**
	 * Fixed part of an outgoing SMS, built from the chosen shop. The SMS handlers append it after
	 * the user's own text.
	 */
	public String shareText;
	private CommandHandler commandHandler;
	/**
	 * Every handler compares commands by reference, so the instances attached to screens must be
	 * the same ones tested here. They are static, rebuilt by each constructor and set to null by
	 * exitToLauncher.
	 */
	public static Command yesCommand;
	public static Command noCommand;
	public static Command backCommand;
	public static Command okCommand;
	
	public static Command aboutCommand;
	public static Command exitCommand;
	public static Command resetCommand;
	public static Command resyncCommand;
	public static Command changeAreaCommand;
	public static Command doneCommand;
	public static Command phoneReserveCommand;
	public static Command smsFriendCommand;
	public static Command deleteCommand;
	public static Command agreeCommand;
	public static Command selectAreaCommand;
	public static Command nextLevelCommand;
	public static Command mainMenuCommand;
	public static Command privacyCommand;
	
	public static Command rateServiceCommand;
	public static Command syncDataCommand;
	public static Command settingsCommand;
	public static Command allCouponsCommand;
	public static Command favoritesCommand;
	public static Command couponListCommand;
	public static Command couponDetailCommand;
	public static Command useCommand;
	public static Command merchantInfoCommand;
	public static Command queryCommand;
	public static Command reportCommand;
	public static Command pictureCommand;
	
	public static Command sendCommand;
	public static Command mainMenuListCommand;
	
	public static Command applyCardCommand;
	public static Command phoneBookCommand;
	
	public static Command sendMsgCommand;
	public static Command continueExchangeCommand;
	/**
	 * Most recently started network task. exitToLauncher does nothing while this task reports
	 * running.
	 */
	public NetworkTask currentTask;
	public LauncherMIDlet launcher;
	/**
	 * Non-null only while the settings screen (detail mode 11) refreshes itself; see
	 * startRefreshTimer.
	 */
	Timer refreshTimer = null;

	/**
	 * Creates the command handler and every static command. A command's type and priority decide
	 * where the device places it, and in MIDP a lower priority value marks a more important
	 * command.
	 */
	public MscoMidlet() {
		this.paused = false;
		this.loaded = false;
		this.active = true;

		// The handler is given this instance. It must exist before getListForm, getRatingForm or
		// getMenuForm run, because they register it as the listener.
		this.commandHandler = new CommandHandler(this);

        yesCommand = new Command("\u662f", Command.OK, 0);
        noCommand = new Command("\u5426", Command.BACK, 10);
        backCommand = new Command("\u4e0a\u4e00\u9801", Command.BACK, 100);
        okCommand = new Command("\u78ba\u5b9a", Command.OK, 10);

        aboutCommand = new Command("\u95dc\u65bc...", Command.SCREEN, 50);
        exitCommand = new Command("\u96e2\u958b\u7cfb\u7d71", Command.STOP, 100);
        resetCommand = new Command("\u7cfb\u7d71\u91cd\u7f6e", Command.SCREEN, 100);
        resyncCommand = new Command("\u91cd\u65b0\u540c\u6b65", Command.SCREEN, 10);
        changeAreaCommand = new Command("\u8b8a\u66f4\u5340\u57df", Command.SCREEN, 0);
        doneCommand = new Command("\u5b8c\u6210", Command.SCREEN, 10);
        phoneReserveCommand = new Command("\u96fb\u8a71\u8a02\u4f4d", Command.OK, 10);
        smsFriendCommand = new Command("\u7c21\u8a0a\u901a\u77e5\u670b\u53cb", Command.SCREEN, 20);
        deleteCommand = new Command("\u522a\u9664", Command.SCREEN, 30);
        agreeCommand = new Command("\u540c\u610f", Command.OK, 0);
        selectAreaCommand = new Command("\u9078\u64c7\u6b64\u5340", Command.SCREEN, 10);
        nextLevelCommand = new Command("\u4e0b\u4e00\u5c64", Command.OK, 5);
        mainMenuCommand  = new Command("\u56de\u4e3b\u756b\u9762", Command.BACK, 10);
        privacyCommand = new Command("\u96b1\u79c1\u6b0a\u5ba3\u544a", Command.ITEM, 50);
        
        rateServiceCommand = new Command("\u670d\u52d9\u8a55\u5206", Command.OK, 20);
        syncDataCommand = new Command("\u8cc7\u6599\u540c\u6b65", Command.OK, 20);
        settingsCommand = new Command("\u7cfb\u7d71\u8a2d\u5b9a", Command.OK, 20);
        allCouponsCommand = new Command("\u6240\u6709\u6298\u50f9\u5238", Command.SCREEN, 20);
        favoritesCommand = new Command("\u6211\u7684\u6700\u611b", Command.OK, 20);
        couponListCommand = new Command("\u6298\u50f9\u5238\u6e05\u55ae", Command.OK, 20);
        couponDetailCommand = new Command("\u6298\u50f9\u5238\u8a73\u7d30\u5167\u5bb9", Command.SCREEN, 20);
        useCommand = new Command("\u4f7f\u7528", Command.OK, 10);
        merchantInfoCommand = new Command("\u5546\u5bb6\u8cc7\u8a0a",Command.SCREEN,20);
        queryCommand = new Command("\u67e5\u8a62", Command.OK, 20);
        reportCommand = new Command("\u56de\u5831", Command.OK, 20);
        pictureCommand = new Command("\u5716\u7247...", Command.SCREEN, 30);
        sendCommand = new Command("\u9001\u51fa..", Command.ITEM, 20);
        mainMenuListCommand = new Command("\u56de\u4e3b\u9078\u55ae", Command.BACK, 10);
        
        applyCardCommand = new Command("\u6211\u8981\u8fa6\u5361", Command.SCREEN, 10);
        phoneBookCommand = new Command("\u96fb\u8a71\u8a02\u4f4d", Command.SCREEN, 10);
        sendMsgCommand = new Command("\u767c\u9001", Command.OK, 5);
        continueExchangeCommand = new Command("\u7e7c\u7e8c\u514c\u63db", Command.OK, 5);
	}

	/**
	 * Constructor used when running inside a launcher. The display and MIDlet are published
	 * through the UiStyles statics, and launcher becomes the MIDlet used by getDisplay, getMidlet
	 * and launchMCool2.
	 */
	public MscoMidlet(LauncherMIDlet launcherMIDlet) {
		this();
		UiStyles.display = Display.getDisplay(launcherMIDlet);
		UiStyles.midlet = launcherMIDlet;
		this.launcher = launcherMIDlet;
	}
	
	public MscoMainStorageManager getStore() {
		return this.store;
	}
	
	/**
	 * Created on the first call; the same instance is returned after that.
	 */
	public MscoCouponStorageManager getShopData() {
		if(this.shopData == null) {
			this.shopData = new MscoCouponStorageManager();
		}
		return this.shopData;
	}
	
	public CacheData getCacheData() {
		if(this.cacheData == null) {
			this.cacheData = new CacheData();
		}
		return this.cacheData;
	}
	
	/**
	 * Alert factories: each builds a new warning alert in the normal style. Callers pass it to
	 * showAlertOn together with the screen to show after the alert.
	 */
	public AlertForm createWarningAlert(String title, String message) {
		return new AlertForm(title, message, null, AlertType.WARNING, UiStyles.normalAlertStyle);
	}
	
	public AlertForm createNetworkMissingAlert() {
		return new AlertForm("網路資源不存在",
				"這個步驟需要使用網路與伺服器連線同步,請您同意(您需要離開系統後重新開啟),或請上 http://www.coupon-app.example/faq 查閱估算費率",
				null, AlertType.WARNING, UiStyles.normalAlertStyle);
	}
	
	public AlertForm createSmsMissingAlert() {
		return new AlertForm("簡訊資源不存在",
				"這個步驟需要發送服務啟動簡訊,請您同意(您必需離開系統後重新啟動)。",
				null, AlertType.WARNING, UiStyles.normalAlertStyle);
	}
	
	public AlertForm createSmsUnsupportedAlert() {
		return new AlertForm("簡訊資源不存在",
				"由於您的手機不支援由 Java 程式自動發出簡訊，請您致電 (02)55501234 由本公司人員協助處理。",
				null, AlertType.WARNING, UiStyles.normalAlertStyle);
	}
	
	public AlertForm createServerUnreachableAlert() {
		return new AlertForm("無法連上伺服器",
				"無法連上伺服器,請確認手機網路設定是否正確。請洽您的電信公司處理。若無法解決,請上 http://www.coupon-app.example/faq 查詢或撥 (02)55501234轉9由本公司客服部協助處理",
				null, AlertType.WARNING, UiStyles.normalAlertStyle);
	}
	
	public AlertForm createNetworkUnreachableAlert() {
		return new AlertForm("無法連上網路",
				"無法連上電信網路,請確認手機是否正確連上網路。",
				null, AlertType.WARNING, UiStyles.normalAlertStyle);
	}
	
	/**
	 * specialMsg is appended straight after the fixed text with String.concat, so it must not be
	 * null; concat throws NullPointerException on null.
	 */
	public AlertForm createDataErrorAlert(String specialMsg) {
		return new AlertForm(
				"資料錯誤",
				"資料錯誤,有可能是網路訊號不穩定造成的,請您再試一次。若還是發生一樣的問題,請您與本公司客服聯絡,謝謝。"
						.concat(specialMsg), null, AlertType.WARNING,
				UiStyles.normalAlertStyle);
	}
	
	/**
	 * Title and message start with the same fixed text; specialMsg is appended to the message
	 * only, and it must not be null.
	 */
	public AlertForm createRmsErrorAlert(String specialMsg) {
		return new AlertForm("Java手機儲存體(RMS)錯誤",
				"Java手機儲存體(RMS)錯誤".concat(specialMsg), null, AlertType.WARNING,
				UiStyles.normalAlertStyle);
	}
	
	public AlertForm createRmsFullAlert(String specialMsg) {
		return new AlertForm("Java手機儲存體(RMS)已滿",
				"Java手機儲存體(RMS)已滿".concat(specialMsg), null, AlertType.WARNING,
				UiStyles.normalAlertStyle);
	}
	
	public AlertForm createUnknownErrorAlert(String specialMsg) {
		return new AlertForm("發生不明錯誤",
				"發生不明錯誤,有可能是傳輸不穩定造成,請重試。若問題依然存在,請將後方錯誤訊息抄下並致電 (02)55501234 由本公司客服人員協助處理。錯誤訊息:"
						.concat(specialMsg), null, AlertType.WARNING,
				UiStyles.normalAlertStyle);
	}
	
	/**
	 * A null code or message becomes an empty string, so the tail reads [E1]detail, or [] when
	 * both are missing.
	 */
	public AlertForm createServiceErrorAlert(String errorCode, String errorMsg) {
		return new AlertForm("服務錯誤",
				"發生不知名服務錯誤,請將後方錯誤訊息抄下並致電本公司 (02)55501234 由本公司客服人員協助處理。錯誤訊息:"
						.concat("[").concat(errorCode == null ? "" : errorCode)
						.concat("]")
						.concat(errorMsg == null ? "" : errorMsg), null,
				AlertType.WARNING, UiStyles.normalAlertStyle);
	}
	
	public AlertForm createNoServiceSmsAlert() {
		return new AlertForm("尚未收到服務簡訊",
				"伺服器尚未收到服務簡訊,請稍後再試。若問題依然存在,請致電 (02)55501234 由本公司客服人員協助處理。",
				null, AlertType.WARNING, UiStyles.normalAlertStyle);
	}
	
	/**
	 * StringBuffer.append writes null as the word null, so a missing code or message shows
	 * literally here. This one uses the error alert type instead of warning.
	 */
	public AlertForm createUnexpectedErrorAlert(String errorCode, String errorMsg) {
		return new AlertForm("未預期錯誤",
				new StringBuffer()
						.append("發生未預期錯誤,請將以下錯誤訊息告知我們,以便增進您的使用經驗,謝謝。錯誤碼:[")
						.append(errorCode).append("][").append(errorMsg)
						.append("]").toString(), null, AlertType.ERROR,
				UiStyles.normalAlertStyle);
	}
	
	/**
	 * Returns the shared yes/no alert with a new title and text, and records mode and the two
	 * screens so handleStatusCommand can act on the answer. Commands and listener are attached
	 * only when the alert is first made. A second question therefore overwrites the pending
	 * question's mode.
	 */
	public AlertForm showMessage(String title, String message, int mode, Displayable returnDisplayable, Displayable noDisplayable) {
		if (this.alertForm == null) {
			this.alertForm = new AlertForm(title, message, null,
					AlertType.INFO, UiStyles.yesNoAlertStyle);
			this.alertForm.addCommand(MscoMidlet.yesCommand);
			this.alertForm.addCommand(MscoMidlet.noCommand);
			this.alertForm.setCommandListener(this);
		} else {
			this.alertForm.setTitle(title);
			this.alertForm.setMessage(message);
		}
		this.mode = mode;
		this.returnDisplayable = returnDisplayable;
		this.noDisplayable = noDisplayable;
		return this.alertForm;
	}
	
	/**
	 * Created once. Its commands go to the command handler built in the constructor, not directly
	 * to this class.
	 */
	public MscoListForm getListForm() {
		if (this.listForm == null) {
			this.listForm = new MscoListForm(this);
			this.listForm.setCommandListener(this.commandHandler);
		}
		return this.listForm;
	}
	
	/**
	 * Switches the list to a state and returns it for showAlertOn; onlyUpdate is passed through to
	 * switchMode unchanged.
	 */
	public MscoListForm updateListForm(int mode, boolean onlyUpdate) {
		getListForm().switchMode(mode, onlyUpdate);
		return getListForm();
	}
	
	public SpecialOfferForm getRatingForm() {
		if (this.ratingForm == null) {
			this.ratingForm = new SpecialOfferForm(this);
			this.ratingForm.setCommandListener(this.commandHandler);
		}
		return this.ratingForm;
	}
	
	/**
	 * Returns the field rather than calling the getter again; getRatingForm has already made sure
	 * the field is set.
	 */
	public SpecialOfferForm updateRatingForm(int mode, boolean onlyUpdate) {
		try {
			if (false) throw (IOException) null; // the stores throw it undeclared
			getRatingForm().switchMode(mode, onlyUpdate);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return this.ratingForm;
	}
	
	public MenuForm getMenuForm() {
		if (this.menuForm == null) {
			this.menuForm = new MenuForm(this);
			this.menuForm.setCommandListener(this.commandHandler);
		}
		return this.menuForm;
	}
	
	/**
	 * Opens the main store and wipes every store through resetStores when the stored version
	 * fields meet the test below. If reading those fields throws, the trace is printed and the
	 * version code is written without a reset.
	 */
	private void initStore() {
		this.store = new MscoMainStorageManager();
		try {
			if (getStore().getMscoVersion() != null
					|| !"1.2.0".equals(getStore().getMscoVersionCode())) {
				resetStores();
			}
		} catch (Exception e) {
			e.printStackTrace();
			getStore().setMscoVersionCode("1.2.0");
		}
	}
	
	/**
	 * Shows the main menu. Any failure while building it is reported in an unexpected-error alert
	 * carrying the exception's class name and message.
	 */
	public void loadStartup() {
		try {
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, false));
		} catch (Exception e) {
			e.printStackTrace();
			showAlertOn(createUnexpectedErrorAlert(e.getClass().getName(),
					e.getMessage()), null);
		}
	}
	
	/**
	 * After a pause, the refresh timer runs again only if the detail form is still in settings
	 * mode 11. That is the mode main menu row 4 opens together with the timer.
	 */
	public void resumeTimer() {
		if (getRatingForm().mode == 11) {
			startRefreshTimer();
		}
	}
	
	/**
	 * Looked up from the launcher MIDlet on each call rather than cached.
	 */
	public Display getDisplay() {
		Display display = null;
		display = Display.getDisplay(launcher);
		return display;
	}
	
	/**
	 * Does nothing while currentTask is running. Otherwise it closes whichever stores are open,
	 * drops the forms, selections and command handler, and nulls every static command before
	 * handing control to the launcher.
	 */
	public void exitToLauncher() {
		if (this.currentTask == null || !this.currentTask.running) {
			try {
				if (false) throw (IOException) null; // the stores throw it undeclared
				UiStyles.display = null;
				UiStyles.midlet = null;
				// Each manager is closed before its reference is dropped.
				if (this.store != null) {
					this.store.close();
					this.store = null;
				}
				if (this.shopData != null) {
					this.shopData.close();
					this.shopData = null;
				}
				if (this.cacheData != null) {
					this.cacheData.close();
					this.cacheData = null;
				}
				this.noticeForm = null;
				this.phoneField = null;
				this.contentField = null;
				this.recommendForm = null;
				this.friendPhoneField = null;
				this.currentDisplayable = null;
				this.currentIndex = null;
				this.previousDisplayable = null;
				this.previousIndex = null;
				this.returnDisplayable = null;
				this.noDisplayable = null;
				// Listeners are detached before the forms are dropped, so the forms no longer
				// point at the handler that is released below.
				if (this.listForm != null) {
					this.listForm.setCommandListener(null);
					this.listForm = null;
				}
				if (this.ratingForm != null) {
					this.ratingForm.setCommandListener(null);
					this.ratingForm = null;
				}
				this.menuForm = null;
				this.selectedCategory = null;
				this.selectedCoupon = null;
				this.selectedVisit = null;
				this.shareText = null;
				this.commandHandler.release();
				this.commandHandler = null;
				this.currentTask = null;
				MscoMidlet.yesCommand = null;
				MscoMidlet.noCommand = null;
				MscoMidlet.backCommand = null;
				MscoMidlet.okCommand = null;
				aboutCommand = null;
				exitCommand = null;
				resetCommand = null;
				resyncCommand = null;
				changeAreaCommand = null;
				doneCommand = null;
				phoneReserveCommand = null;
				smsFriendCommand = null;
				deleteCommand = null;
				agreeCommand = null;
				selectAreaCommand = null;
				nextLevelCommand = null;
				mainMenuCommand = null;
				privacyCommand = null;
				rateServiceCommand = null;
				syncDataCommand = null;
				settingsCommand = null;
				allCouponsCommand = null;
				favoritesCommand = null;
				couponListCommand = null;
				couponDetailCommand = null;
				useCommand = null;
				merchantInfoCommand = null;
				queryCommand = null;
				reportCommand = null;
				pictureCommand = null;
				sendCommand = null;
				mainMenuListCommand = null;
				applyCardCommand = null;
				phoneBookCommand = null;
				sendMsgCommand = null;
				continueExchangeCommand = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached even if the cleanup above threw IOException, because that exception is
			// caught inside the block.
			launcher.launchMCool2();
		}
	}

	/**
	 * The first call, and any call not preceded by pauseApp, opens the store and shows the main
	 * menu. A call after pauseApp only restores the timer and leaves the screens as they were.
	 */
	public void startApp() {
		try {
			if (false) throw (IOException) null; // the stores throw it undeclared
			if (this.paused) {
				resumeTimer();
			} else {
				initStore();
				loadStartup();
			}
			this.paused = false;
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (ResponseException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The timer stops while the MIDlet is paused; startApp uses paused to decide whether to bring
	 * it back.
	 */
	public void pauseApp() {
		this.paused = true;
		stopRefreshTimer();
	}

	/**
	 * Empty; the stores are released only in exitToLauncher.
	 */
	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Replaces any running timer, so at most one DelayedNavigationTask schedule exists. The task
	 * runs at once and then every 30000 ms (every 30 seconds) at a fixed rate.
	 */
	public void startRefreshTimer() {
		if (this.refreshTimer != null) {
			stopRefreshTimer();
		}
		this.refreshTimer = new Timer();
		this.refreshTimer.scheduleAtFixedRate(new DelayedNavigationTask(this),
				0L, 30000L);
	}

	/**
	 * Cancelling also drops the scheduled task. The field is cleared so that a later start or stop
	 * finds no timer.
	 */
	public void stopRefreshTimer() {
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
			this.refreshTimer = null;
		}
	}
	
	/**
	 * The start methods share one pattern. They record the task in currentTask, build its thread,
	 * put the detail form into a waiting mode and show it, and only then start the thread. This
	 * one runs when the area lookup list is missing.
	 */
	public void startSyncStore(MscoMainStorageManager store) {
		this.currentTask = NetworkTask.newFetchTask(store, this);
		Thread thread = new Thread(this.currentTask);
		// Mode 6 is handled by handleEmptyForm, which ignores every command, so the user cannot
		// act on the waiting screen.
		updateRatingForm(6, false);
		this.ratingForm.setStatusText("系統對照表更新中...");
		showAlertOn(null, this.ratingForm);
		thread.start();
	}

	/**
	 * isForce is passed to the task unchanged: handleSyncForm passes true, and the favorites paths
	 * pass false.
	 */
	public void startSyncData(SlotSet source, MscoMainStorageManager store,
			boolean isForce) {
		this.currentTask = NetworkTask.newProgressTask(source, store, isForce,
				this);
		Thread thread = new Thread(this.currentTask);
		updateRatingForm(6, false);
		this.ratingForm.setStatusText("資料更新中...");
		showAlertOn(null, this.ratingForm);
		thread.start();
	}

	/**
	 * Takes the area to load coupons for. The area selection path passes the area just chosen,
	 * which has not been saved in the store at that point.
	 */
	public void startSyncAll(SlotSet source, ClientContext clientContext,
			MscoMainStorageManager store,
			MscoCouponStorageManager shopData, CacheData cacheData) {
		this.currentTask = NetworkTask.newSyncWithRecordTask(source, clientContext,
				store, shopData, cacheData, this);
		Thread thread = new Thread(this.currentTask);
		updateRatingForm(6, false);
		this.ratingForm.setStatusText("資料更新中...");
		showAlertOn(null, this.ratingForm);
		thread.start();
	}
	
	/**
	 * Sends a problem report: source is the selected coupon id and clientContext is the problem
	 * text built in handleResultForm.
	 */
	public void startSyncSms(String source,
			String clientContext, MscoMainStorageManager store) {
		this.currentTask = NetworkTask.newNamedTask(source, clientContext,
				store, this);
		Thread thread = new Thread(this.currentTask);
		updateRatingForm(6, false);
		this.ratingForm.setStatusText("資料更新中...");
		showAlertOn(null, this.ratingForm);
		thread.start();
	}
	
	public void startSyncShop(SlotSet source, ClientContext clientContext,
			MscoMainStorageManager store, CacheData cacheData) {
		this.currentTask = NetworkTask.newSyncTask(source, clientContext, store,
				cacheData, this);
		Thread thread = new Thread(this.currentTask);
		updateRatingForm(6, false);
		this.ratingForm.setStatusText("資料更新中...");
		showAlertOn(null, this.ratingForm);
		thread.start();
	}
	
	/**
	 * Waits in detail mode 53 and sets no status text. The arguments are the checked auth code,
	 * amount and phone from handlePaymentForm, in that order.
	 */
	public void startSyncCard(String source, String clientContext,
			String amount) {
		this.currentTask = NetworkTask.newAccountTask(source, clientContext,
				amount, this.store, this);
		Thread thread = new Thread(this.currentTask);
		showAlertOn(null,updateRatingForm(53, false));
		thread.start();
	}

	/**
	 * Fetches one attachment by its code while the waiting screen shows a fixed connecting text.
	 */
	public void startConnecting(String source) {
		this.currentTask = NetworkTask.newImageTask(source, this);
		Thread thread = new Thread(this.currentTask);
		updateRatingForm(6, false);
		this.ratingForm.setStatusText("Connecting");
		showAlertOn(null, this.ratingForm);
		thread.start();
	}
	
	/**
	 * Unlike the other start methods, this one leaves the current screen as it is. message may be
	 * null, as the settings resync passes.
	 */
	public void startSyncMessage(Message3 message, MscoMainStorageManager store) {
		this.currentTask = NetworkTask.newListTask(message, store, this);
		new Thread(this.currentTask).start();
	}
	
	/**
	 * Used by main menu row 8 with detail mode 12 remembered as the current screen.
	 */
	public void startSyncSystem(MscoMainStorageManager store) {
		this.currentTask = NetworkTask.newClearTask(store, this);
		Thread thread = new Thread(this.currentTask);
		updateRatingForm(6, false);
		this.ratingForm.setStatusText("系統對照表更新中...");
		showAlertOn(null, this.ratingForm);
		thread.start();
	}
	
	public void startSyncList(ObjectList source, MscoMainStorageManager store) {
		this.currentTask = NetworkTask.newItemTask(source, store, this);
		Thread thread = new Thread(this.currentTask);
		updateRatingForm(6, false);
		this.ratingForm.setStatusText("系統對照表更新中...");
		showAlertOn(null, this.ratingForm);
		thread.start();
	}
	
	/**
	 * Runs when the partner area lookup list is missing, and shows mode 53 while it runs.
	 */
	public void startSyncQuick(
			MscoMainStorageManager store) {
		this.currentTask = NetworkTask.newDeleteTask(store, this);
		Thread thread = new Thread(this.currentTask);
		showAlertOn(null, updateRatingForm(53, false));
		thread.start();
	}
	
	/**
	 * Loads partner coupon data for the given area; the bank category, bank brand list and bank
	 * area paths use it.
	 */
	public void startSyncBrand(SlotSet source, ClientContext clientContext,
			MscoMainStorageManager store,
			MscoCouponStorageManager shopData) {
		this.currentTask = NetworkTask.newSubmitTask(source, clientContext, store,
				shopData, this);
		Thread thread = new Thread(this.currentTask);
		showAlertOn(null, updateRatingForm(53, false));
		thread.start();
	}
	
	/**
	 * Loads partner branch shops for the given area; the bank main menu row 2 and bank area choice
	 * 3 use it.
	 */
	public void startSyncRegion(ClientContext clientContext,
			MscoMainStorageManager store,
			MscoCouponStorageManager shopData) {
		this.currentTask = NetworkTask.newUpdateTask(clientContext, store,
				shopData, this);
		Thread thread = new Thread(this.currentTask);
		showAlertOn(null, updateRatingForm(53, false));
		thread.start();
	}

	/**
	 * Acts on the answer to the shared alert according to mode. Yes runs the action the question
	 * offered, and any other command returns to the list the question came from. Exceptions are
	 * only printed.
	 */
	public void handleStatusCommand(Command command) {
		try {
			switch (this.mode) {
			// Confirmed coupon use. The coupon is removed from the opened coupon data when one is
			// open and from favorites. Then a usage record with the current time and the stored
			// area id, or null without an area, is added.
			case 0:
				if (command == yesCommand) {
					if (getShopData().getStoreName() != null) {
						getShopData().removeCoupon(this.selectedCoupon);
					}
					getStore().removeFromCollList(this.selectedCoupon);
					CouponUsage redeem = new CouponUsage(
							this.selectedCoupon.getId(), Calendar
									.getInstance().getTime(), getStore()
									.getMscoGeoArea() == null ? null
									: getStore().getMscoGeoArea().getId(), null);
					getStore().addCouponConsRedeem(redeem);
					// Detail mode 9 follows a confirmed use; answering no returns to the coupon
					// view, mode 7.
					showAlertOn(null, updateRatingForm(9, true));
					return;
				}
				showAlertOn(null, updateRatingForm(7, false));
				return;
			// Yes hands the upgrade URL to the platform and leaves to the launcher; no shows the
			// remembered screen and then forgets it.
			case 2:
				if (command == yesCommand) {
					String upgradeUrl = "http://wap.coupon-app.example/upgrade.srv"
							.concat("?vn=").concat("YOUR_APP_ID")
							.concat("&ct=")
							.concat("J2ME_MIDP_2_0");
					getMidlet().platformRequest(upgradeUrl);
					exitToLauncher();
					return;
				}
				showAlertOn(null, this.noDisplayable);
				this.noDisplayable = null;
				return;
			// Cases 3 to 6 answer the weekly update prompts. Yes resyncs with the same remembered
			// screens that the asking handler uses when no sync time exists; no shows the existing
			// list: favorites, events, brands or bank shops.
			case 3:
				if (command == yesCommand) {
					setPreviousDisplayable(getListForm(),
							new Integer(1));
					setCurrentDisplayable(getListForm(),
							new Integer(4));

					startSyncData(getStore().getConsViews(), getStore(), false);
					return;
				}
				showAlertOn(null, updateListForm(MscoListForm.STATE_MY_FAVORITES,
						false));
				return;
			case 4:
				if (command == yesCommand) {
					setPreviousDisplayable(getListForm(),
							new Integer(1));
					setCurrentDisplayable(getListForm(),
							new Integer(7));
					startSyncShop(getStore().getConsViews(), getCacheData()
							.getClientContext(), getStore(), getCacheData());
					return;
				}
				showAlertOn(null, updateListForm(
						MscoListForm.STATE_EVENTS, false));
				return;
			case 5:
				if (command == yesCommand) {
					setPreviousDisplayable(getListForm(),
							new Integer(2));
					setCurrentDisplayable(getListForm(),
							new Integer(3));
					startSyncAll(getStore().getConsViews(), getStore()
							.getMscoGeoArea(), getStore(), getShopData(),
							getCacheData());
					return;
				}
				showAlertOn(null, updateListForm(
						MscoListForm.STATE_BRAND_LIST, false));
				return;
			case 6:
				if (command == yesCommand) {
					setPreviousDisplayable(getListForm(),
							new Integer(51));
					setCurrentDisplayable(getListForm(),
							new Integer(53));
					startSyncBrand(getStore().getConsViews(), getStore()
							.getMscoGeoArea(), getStore(),
							getShopData());
					return;
				}
				showAlertOn(null, updateListForm(
						MscoListForm.STATE_PARTNER_BANK_SHOP, false));
				return;
			// The main menu is shown first, so it is what remains if the platform can handle the
			// request without the MIDlet exiting. platformRequest returns true only when the
			// MIDlet must exit first.
			case 7:
				if (command == yesCommand) {
					showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU,
							false));
					if (this.launcher
							.platformRequest("http://portal.example/launcher/")) {
						exitToLauncher();
					}
				} else {
					showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU,
							false));
				}
				return;
			default:
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Back shows the menu's back alert and then drops the menu, so the next getMenuForm builds a
	 * fresh one. The other two commands switch the menu between modes 1 and 0.
	 */
	public void handleMenuCommand(Command command) {
		if (command == backCommand) {
			showAlertOn(null, getMenuForm().createBackAlert());
			this.menuForm = null;
		} else if (command == MenuForm.firstCommand) {
			getMenuForm().setMenuMode(1);
		} else if (command == MenuForm.secondCommand) {
			getMenuForm().setMenuMode(0);
		}
	}

	/**
	 * Main menu actions by selected row, 0 to 8. Any other row throws IllegalArgumentException,
	 * which commandAction does not catch.
	 */
	private void handleMainMenu(Command command) {
		if (command == exitCommand) {
			exitToLauncher();
		} else if (command == aboutCommand) {
			showAlertOn(null, updateRatingForm(2, false));
		} else if ((command == SelectList.selectCommand)
				|| (command == okCommand)) {
			switch (getListForm().getSelectedIndex()) {
			case 0:
				Date lastSync;
				// Events row. Without a cached update time the events are fetched first. If the
				// last update is older than a week, the user is asked with mode 4; otherwise the
				// cached events are shown.
				if ((lastSync = getCacheData().getLastUpdate()) != null) {
					// 604800000 ms is 7 × 24 × 3600 × 1000, one week. An update at time T counts
					// as stale from T + 604800001 ms on.
					if (Calendar.getInstance().getTime().getTime() > lastSync
							.getTime() + 604800000L) {
						showAlertOn(showMessage("資料更新建議",
								"距離您上次更新已經超過一個星期,Dealmate建議您更新資料以便獲取最新折價券資訊,是否更新?",
								4, null, null), null);
						break;
					}
					showAlertOn(null, updateListForm(MscoListForm.STATE_EVENTS, true));
				} else {
					setPreviousDisplayable(getListForm(),
							new Integer(1));
					setCurrentDisplayable(getListForm(),
							new Integer(7));
					startSyncShop(getStore().getConsViews(), getCacheData().getClientContext(), getStore(), getCacheData());
				}
				break;
			case 1:
				showAlertOn(null, updateListForm(
						MscoListForm.STATE_CATEGORY_LIST, false));
				break;
			case 2:
				showAlertOn(null, updateListForm(
						MscoListForm.STATE_PARTNER_BANK_MAIN_MENU, false));
				break;
			case 3:
				// Favorites row: same rule as the events row, but using the store's favorites sync
				// time and prompt mode 3.
				if ((lastSync = getStore().getMscoCollSyncLocalTime()) != null) {
					if (Calendar.getInstance().getTime().getTime() > lastSync
							.getTime() + 604800000L) {
						showAlertOn(showMessage("資料更新建議",
								"距離您上次更新已經超過一個星期,Dealmate建議您更新資料以便獲取最新折價券資訊,是否更新?",
								3, null, null), null);
						break;
					}
					showAlertOn(null, updateListForm(
							MscoListForm.STATE_MY_FAVORITES, false));
				} else {
					setPreviousDisplayable(getListForm(),
							new Integer(1));
					setCurrentDisplayable(getListForm(),
							new Integer(4));
					startSyncData(getStore().getConsViews(), getStore(), false);
				}
				break;
			// Settings screen. The timer starts before the screen shows, and handleSettingsForm
			// stops it on back.
			case 4:
				setPreviousDisplayable(getListForm(),
						new Integer(1));
				setCurrentDisplayable(getRatingForm(),
						new Integer(11));
				startRefreshTimer();
				showAlertOn(null, updateRatingForm(11, false));
				break;
			// Area change from the main menu: lastIndex 0 tells handleGeoMenu to save the chosen
			// area and come back here. Without the lookup list it is fetched first.
			case 5:
				this.getListForm().lastIndex = 0;
				if (getStore().getLutMscoGeoAreaList() == null) {
					setPreviousDisplayable(getListForm(),
							new Integer(1));
					setCurrentDisplayable(getListForm(),
							new Integer(9));
					this.getListForm().lastIndex = 0;
					startSyncStore(getStore());
				} else {
					setPreviousDisplayable(getListForm(),
							new Integer(1));
					setCurrentDisplayable(getListForm(),
							new Integer(1));
					this.getListForm().lastIndex = 0;
					this.getListForm().setRegion(null);
					showAlertOn(null, (updateListForm(MscoListForm.STATE_AREA_SELECTION, true)));
				}
				break;
			// The recommend form is rebuilt on every visit with an empty 10-character phone field.
			// Its commands come to this class, and commandAction routes them to handleFriendForm.
			case 6:
				this.recommendForm = new Form("推薦給朋友");
				this.recommendForm.setCommandListener(this);
				this.friendPhoneField = new TextField("收件者手機號碼", null, 10, TextField.PHONENUMBER);
				this.recommendForm.append(friendPhoneField);
				StringItem tipItem = new StringItem("發送訊息內容",
						"用「折扣隨行Dealmate」可以省很多錢,內建超過百家品牌折價券,超棒的軟體,推薦使用。點選連結下載http://m.coupon-app.example/d");
				this.recommendForm.append(tipItem);
				this.recommendForm.addCommand(sendCommand);
				this.recommendForm.addCommand(backCommand);
				showAlertOn(null, this.recommendForm);
				break;
			case 7:
				showAlertOn(null, updateListForm(
						MscoListForm.STATE_HELP_MENU, false));
				break;
			// Detail mode 12 is remembered as the current screen while the system task runs.
			case 8:
				setPreviousDisplayable(getListForm(),
						new Integer(1));
				setCurrentDisplayable(getRatingForm(),
						new Integer(12));
				startSyncSystem(getStore());
				break;
			default:
				throw new IllegalArgumentException(
						new StringBuffer()
								.append("[MscoListForm](StateMainMenu) getSelectedIndex() = ")
								.append(getListForm().getSelectedIndex()).toString());
			}
		}
	}

	/**
	 * Rows 0 to 2 open the matching category in the coupon data; other rows open nothing and keep
	 * whatever is open. The first missing prerequisite then decides the next step: lookup list,
	 * chosen area, data for that area, then its sync time. Only when all are present and fresh
	 * does the brand list show.
	 */
	private void handleCategoryList(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, false));
		} else if ((command == SelectList.selectCommand)
				|| (command == okCommand)) {
			switch (getListForm().getSelectedIndex()) {
			case 0:
				getShopData().open("886002001000000000000000");
				break;
			case 1:
				getShopData().open("886002002000000000000000");
				break;
			case 2:
				getShopData().open("886002003000000000000000");
				break;
			default:
				break;
			}
			// lastIndex 2 makes the later area choice start a full coupon sync for this category.
			if (getStore().getLutMscoGeoAreaList() == null) {
				setPreviousDisplayable(getListForm(),
						new Integer(2));
				setCurrentDisplayable(getListForm(),
						new Integer(9));
				this.getListForm().lastIndex = 2;
				startSyncStore(getStore());		
			} else if (getStore().getMscoGeoArea() == null) {
				setPreviousDisplayable(getListForm(),
						new Integer(2));
				setCurrentDisplayable(getListForm(),
						new Integer(3));
				this.getListForm().lastIndex = 2;
				this.getListForm().setRegion(null);
				showAlertOn(null, (updateListForm(MscoListForm.STATE_AREA_SELECTION, true)));
			} else if (!getStore().getMscoGeoArea().equals(getShopData().getCurrentMscoGeoArea())) {
				setPreviousDisplayable(getListForm(),
						new Integer(2));
				setCurrentDisplayable(getListForm(),
						new Integer(3));
				startSyncAll(getStore().getConsViews(), getStore()
						.getMscoGeoArea(), getStore(), getShopData(),
						getCacheData());
			} else {
				Date lastSync;
				if ((lastSync = getShopData().getMscoCouponSyncLocalTime()) == null) {					
					setPreviousDisplayable(getListForm(),
							new Integer(2));
					setCurrentDisplayable(getListForm(),
							new Integer(3));
					startSyncAll(getStore().getConsViews(), getStore()
							.getMscoGeoArea(), getStore(), getShopData(),
							getCacheData());
				} else {
					// Data older than a week triggers the update prompt with mode 5 before the
					// list.
					if (Calendar.getInstance().getTime().getTime() > lastSync
							.getTime() + 604800000L) {
						
						showAlertOn(showMessage(
								"資料更新建議",
								"距離您上次更新已經超過一個星期,Dealmate建議您更新資料以便獲取最新折價券資訊,是否更新?",
								5, null, null), null);
					}else{
						showAlertOn(null, updateListForm(
								MscoListForm.STATE_BRAND_LIST, false));
					}
				}
			}
		}
	}

	/**
	 * The selected row indexes the coupon data's brand list directly, so the list form must show
	 * that list in the same order.
	 */
	private void handleBrandList(Command command) {
		if ((command == SelectList.selectCommand) || (command == okCommand)) {
			setSelectedCategory((BrandOrdAdConsView) getShopData()
					.getMscoBrandList().get(
							getListForm().getSelectedIndex()));
			// The chosen area's id is read without a null check, so an area must be set whenever
			// this list takes a selection.
			BrandConsView brandCon = new BrandConsView(getSelectedCategory().getId(),
					Calendar.getInstance().getTime(), getStore()
							.getMscoGeoArea().getId());
			getStore().addBrandConsView(brandCon);
			getShopsByBrand(getSelectedCategory());
			setPreviousDisplayable(getListForm(), new Integer(3));
			showAlertOn(null, updateListForm(MscoListForm.STATE_COUPON_LIST, false));
		} else if (command == merchantInfoCommand) {
			setSelectedCategory((BrandOrdAdConsView) getShopData()
					.getMscoBrandList().get(
							getListForm().getSelectedIndex()));
			showAlertOn(null, updateRatingForm(3, true));
		} else if (command == backCommand) {
			showAlertOn(null, updateListForm(
					MscoListForm.STATE_CATEGORY_LIST, false));
		} else if (command == changeAreaCommand) {
			setPreviousDisplayable(getListForm(),
					new Integer(3));
			setCurrentDisplayable(getListForm(),
					new Integer(3));
			this.getListForm().lastIndex = 2;
			this.getListForm().setRegion(null);
			showAlertOn(null, (updateListForm(MscoListForm.STATE_AREA_SELECTION, true)));
		} else if (command == resyncCommand) {
			setPreviousDisplayable(getListForm(),
					new Integer(2));
			setCurrentDisplayable(getListForm(),
					new Integer(3));
			startSyncAll(getStore().getConsViews(),
					getStore().getMscoGeoArea(), getStore(),
					getShopData(), getCacheData());
		} else if (command == rateServiceCommand) {
			setSelectedCategory((BrandOrdAdConsView) getShopData()
					.getMscoBrandList().get(
							getListForm()
									.getSelectedIndex()));
			getRatingForm().backCommandFlag = 0;
			showAlertOn(null, updateRatingForm(10, true));
		}
	}

	/**
	 * Select opens the chosen favorite in detail mode 8 and looks up its brand in the main store's
	 * brand list. When the brand is not found (-1), the selected category becomes null.
	 */
	private void handleMyFavorites(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, false));
		} else if ((command == SelectList.selectCommand)
				|| (command == okCommand)) {
			this.selectedCoupon = ((getStore().getMscoCollList() != null) ? (Coupon) getStore()
					.getMscoCollList().get(
							getListForm().getSelectedIndex()) : null);
			ItemList list = getStore().getMscoBrandList();
			int i = list.indexOfBrand(this.selectedCoupon
					.getBrandId());
			if (i != -1) {
				setSelectedCategory((BrandOrdAdConsView) list.get(i));
			} else {
				setSelectedCategory(null);
			}
			setPreviousDisplayable(getListForm(),
					new Integer(4));
			showAlertOn(null, updateRatingForm(8, true));
		} else {
			if (command == resyncCommand) {
				setPreviousDisplayable(getListForm(),
						new Integer(4));
				setCurrentDisplayable(getListForm(),
						new Integer(4));
				startSyncData(getStore().getConsViews(), getStore(),
						false);
			} else if (command == deleteCommand) {
				if (getStore().getMscoCollList() != null) {
					getStore().removeFromCollList(
							(Coupon) getStore().getMscoCollList()
									.get(getListForm()
											.getSelectedIndex()));
					showAlertOn(null, updateListForm(MscoListForm.STATE_MY_FAVORITES, true));
				}
			}
		}
	}

	/**
	 * Row 0 dials the help line and leaves when the platform requires an exit. Rows 1 to 4 pick
	 * pages 0 to 3 of the about screen (mode 4). A higher row shows that screen with the page set
	 * last.
	 */
	private void handleHelpMenu(Command command) throws ConnectionNotFoundException {
		if ((command == SelectList.selectCommand) || (command == okCommand)) {
			switch (getListForm().getSelectedIndex()) {
			case 0:
				if (getMidlet().platformRequest("tel:+886255501234")) {
					exitToLauncher();
				}
				return;
			case 1:
				getRatingForm().pageIndex = 0;
				break;
			case 2:
				getRatingForm().pageIndex = 1;
				break;
			case 3:
				getRatingForm().pageIndex = 2;
				break;
			case 4:
				getRatingForm().pageIndex = 3;
			}
			showAlertOn(null, updateRatingForm(4, true));
		} else if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, false));
		}
	}

	/**
	 * Rows index the shop list from getShopsForCoupon, which is rebuilt and sorted on every
	 * command.
	 */
	private void handleCallList(Command command) throws ConnectionNotFoundException {
		if (command == backCommand) {
			showAlertOn(null, updateRatingForm(7, false));
		} else if (command == phoneReserveCommand) {
			KeyedRecord shopCon = (KeyedRecord) getShopsForCoupon(
					getSelectedCoupon(), null).get(
					getListForm().getSelectedIndex());
			// The dial is recorded before the call request, so it is saved even when
			// platformRequest throws ConnectionNotFoundException for the number.
			getStore().addShopConsDial(shopCon);
			if (getMidlet().platformRequest(
					new StringBuffer().append("tel:").append(shopCon.getKeyTwo()).toString())) {
				exitToLauncher();
			}
		} else if (command == smsFriendCommand) {
			KeyedRecord shopCon = (KeyedRecord)getShopsForCoupon(getSelectedCoupon(),null).get(getListForm().getSelectedIndex());
			StringBuffer text = new StringBuffer();
			// The share text is the category name, the shop's keyThree and keyTwo, and a fixed
			// download line, joined by slashes, e.g. Name/Addr/Phone/line.
			text.append(getSelectedCategory().getName()).append("/")
			.append(shopCon.getKeyThree()).append("/")
			.append(shopCon.getKeyTwo()).append("/")
			.append("下載折扣隨行http://m.coupon-app.example/d");
			this.shareText = text.toString();
			this.noticeForm = new Form("簡訊通知朋友");
			this.noticeForm.setCommandListener(this);
			this.phoneField = new TextField("收件者手機號碼", null, 10, TextField.PHONENUMBER);
			this.noticeForm.append(this.phoneField);
			// The extra-text limit is 140 minus the share text length, so user text plus share
			// text fits in 140 characters; a 100-character share text leaves 40. A MIDP TextField
			// rejects a maximum below 1, so the share text must stay under 140 characters.
			this.contentField = new TextField("請輸入欲增加的文字", null, 140 - this.shareText.length(), TextField.ANY);
			this.noticeForm.append(this.contentField);
			StringItem titleItem = new StringItem(null, "發送訊息內容");
			this.noticeForm.append(titleItem);
			StringItem contentItem = new StringItem(null, this.shareText);
			this.noticeForm.append(contentItem);
			this.noticeForm.addCommand(MscoMidlet.okCommand);
			this.noticeForm.addCommand(MscoMidlet.backCommand);
			showAlertOn(null,this.noticeForm);
		}
	}

	/**
	 * Records a view of the chosen event with the current time, then opens it in detail mode 5.
	 */
	private void handleEvents(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, false));
		} else if ((command == okCommand) || (command == SelectList.selectCommand)) {
			this.selectedVisit = ((Visit) getCacheData().getEvents()
					.get(getListForm().getSelectedIndex()));
			getStore().addMdmConsViewList(
					new MdmConsViewList(this.selectedVisit
							.getId(), Calendar.getInstance()
							.getTime()));
			showAlertOn(null, updateRatingForm(5, true));
		}
	}

	/**
	 * Records a coupon view with the current time and the area id (null without an area). Then it
	 * opens detail mode 7, with list state 8 as the back target.
	 */
	private void handleCouponList(Command command) {
		if ((command == okCommand) || (command == SelectList.selectCommand)) {
			this.selectedCoupon = getListForm()
					.getSelectedBrandCoupon();
			Brand area = getStore().getMscoGeoArea();
			CouponRedemption redemption = new CouponRedemption(
					this.selectedCoupon.getId(), Calendar
							.getInstance().getTime(),
					area != null ? area.getId() : null);
			getStore().addCouponConsView(redemption);
			setPreviousDisplayable(getListForm(),
					new Integer(8));
			showAlertOn(null, updateRatingForm(7, true));
		} else if (command == backCommand) {
			showAlertOn(null, updateListForm(
					MscoListForm.STATE_BRAND_LIST, false));
		}
	}
	
	/**
	 * Next level descends into the selected region and redisplays the area list at that level.
	 * Once the region reports isDone, the choice finishes by lastIndex: 0 saves the area and
	 * returns to the main menu, 1 fetches events for it, 2 loads the full coupon data. Cases 1 and
	 * 2 pass the area on without saving it.
	 */
	private void handleGeoMenu(Command command) {
		if (command == backCommand) {
			showAlertOrPrevious(null, false);
		} else if (command == nextLevelCommand) {
			ClientContext mscoGeoArea = getListForm()
					.getSelectedRegion();
			if (mscoGeoArea.isDone()) {
				switch (getListForm().lastIndex) {
				case 0:
					getStore().setMscoGeoArea(mscoGeoArea);
					showAlertOn(null, updateListForm(
							MscoListForm.STATE_MAIN_MENU, false));
					break;
				case 1:
					setPreviousDisplayable(getListForm(),
							new Integer(1));
					setCurrentDisplayable(getListForm(),
							new Integer(7));
					startSyncShop(getStore().getConsViews(),
							mscoGeoArea, getStore(), getCacheData());
					break;
				case 2:
					setPreviousDisplayable(getListForm(),
							new Integer(2));
					setCurrentDisplayable(getListForm(),
							new Integer(3));
					startSyncAll(getStore().getConsViews(),
							mscoGeoArea, getStore(), getShopData(),
							getCacheData());
					break;
				default:
					throw new IllegalArgumentException(
							"[MscoMidlet][mscoListFormModeGeoAreaListCommandAction()]Unknown getMscoListForm().modeGeoAreaListState");
				}
			} else {
				getListForm().setRegion(mscoGeoArea);
				showAlertOn(null, updateListForm(MscoListForm.STATE_AREA_SELECTION, true));
			}
		} else if (command == backCommand) {
			showAlertOrPrevious(null, false);
		}
	}
	
	/**
	 * Mode 1: agreeing shows the main menu, and exiting leaves to the launcher.
	 */
	public void handleFormCommand(Command command) {
		if (command == agreeCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU,
					true));
		} else if (command == exitCommand) {
			exitToLauncher();
		}
	}
	
	/**
	 * Mode 2: back returns to the main menu.
	 */
	public void handleReturnForm(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU,
					true));
		}
	}
	
	/**
	 * Mode 3: the coupon list command goes straight to the coupon's detail when the brand has
	 * exactly one coupon, and to the coupon list otherwise. List state 3 is remembered as the back
	 * target in both cases.
	 */
	public void handleCouponForm(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_BRAND_LIST,
					false));
		} else if (command == couponListCommand) {
			ItemList list = getShopsByBrand(getSelectedCategory());
			setPreviousDisplayable(getListForm(),
					new Integer(3));
			if (list != null && list.size() == 1) {
				setSelectedCoupon((Coupon) list.get(0));
				showAlertOn(null, updateRatingForm(7, true));
			} else {
				showAlertOn(null, updateListForm(MscoListForm.STATE_COUPON_LIST,
						false));
			}
		}
	}
	
	/**
	 * Mode 4 (about pages): back returns to the help menu.
	 */
	public void handleAboutForm(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_HELP_MENU, false));
		}
	}
	
	/**
	 * Mode 5 (event detail): back returns to the events list.
	 */
	public void handleHelpForm(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_EVENTS,
					false));
		}
	}

	/**
	 * Mode 6 is the waiting screen, so commands are ignored while a task runs.
	 */
	public void handleEmptyForm(Command command) {
	}
	
	/**
	 * Use skips the confirmation for an ActivatableItem that is not yet activated and records the
	 * usage at once. Other coupons get the yes/no prompt with mode 0, whose yes also removes the
	 * coupon.
	 */
	public void handleCouponUse(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_COUPON_LIST, true));
		} else if (command == queryCommand) {
			showAlertOn(null, updateListForm(
					MscoListForm.STATE_CALL_LIST, true));
		} else if (command == useCommand) {
			if ((getSelectedCoupon() instanceof ActivatableItem)
					&& (!((ActivatableItem) getSelectedCoupon()).isActivated())) {
				CouponUsage usage = new CouponUsage(
						this.selectedCoupon.getId(), Calendar.getInstance().getTime(), getStore().getMscoGeoArea() == null ? null : getStore().getMscoGeoArea().getId(), null);
				getStore().addCouponConsRedeem(usage);
				showAlertOn(null, updateRatingForm(9, true));
			} else {
				showAlertOn(null, 
				showMessage("確認使用折價券?",
						"折價券使用過後將會消失,若您確認使用,請按「是」；若您不想使用,請按「否」。 ",
						 0, null, null));
			}
		}
	}
	
	/**
	 * Mode 8 uses the same rule as handleCouponUse. Back returns through the remembered previous
	 * screen, which handleMyFavorites set to list state 4.
	 */
	public void handleCouponUseAlt(Command command) {
		if (command == backCommand) {
			showAlertOrPrevious(null, false);
		} else if (command == useCommand) {
			if ((getSelectedCoupon() instanceof ActivatableItem) && (!((ActivatableItem) getSelectedCoupon()).isActivated())) {
				CouponUsage redeem = new CouponUsage(
						this.selectedCoupon.getId(), Calendar.getInstance().getTime(), getStore().getMscoGeoArea() == null ? null : getStore().getMscoGeoArea().getId(), null);
				getStore().addCouponConsRedeem(redeem);
				showAlertOn(null, updateRatingForm(9, true));
			} else {
				showAlertOn(null, showMessage("確認使用折價券?",
						"折價券使用過後將會消失,若您確認使用,請按「是」；若您不想使用,請按「否」。 ",
						0, null, null));
			}
		}
	}

	/**
	 * Mode 9: both commands clear the remembered screens and start a forced data sync, which puts
	 * up the waiting screen. The next screen is then shown over it at once while the task runs in
	 * the background.
	 */
	public void handleSyncForm(Command command) {
		if (command == mainMenuCommand) {
			setPreviousDisplayable(null, null);
			setCurrentDisplayable(null, null);
			startSyncData(getStore().getConsViews(), getStore(), true);
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU,
					false));
		} else if (command == rateServiceCommand) {
			setPreviousDisplayable(null, null);
			setCurrentDisplayable(null, null);
			startSyncData(getStore().getConsViews(), getStore(), true);
			// Flag 1 makes the saved rating carry the selected coupon's id.
			getRatingForm().backCommandFlag = 1;
			showAlertOn(null, updateRatingForm(10, true));
		}
	}
	
	/**
	 * Checks the four ratings in a fixed order and warns about the first one missing, returning to
	 * the form. Only when all four are set is a BrandRatingList saved and the main menu shown.
	 */
	public void handleRatingForm(Command command) {
		SpecialOfferForm form;
		if (command == okCommand) {
			if ((form = getRatingForm()).getQualityRating() == null) {
				showAlertOn(createWarningAlert("產品品質評分錯誤", "請選擇「產品品質」評分"),
						form);
			} else if (form.getEnvironmentRating() == null) {
				showAlertOn(createWarningAlert("環境評分錯誤", "請選擇「環境」評分"),
						form);
			} else if (form.getServiceRating() == null) {
				showAlertOn(createWarningAlert("服務評分錯誤", "請選擇「服務」評分"),
						form);
			} else if (form.getPriceRating() == null) {
				showAlertOn(createWarningAlert("價位評分錯誤", "請選擇「價位」評分"),
						form);
			} else {
				BrandRatingList rating = new BrandRatingList();
				// The rating fields map as follows: category id to name, quality to minValue,
				// environment to maxValue, service to stepValue, price to precision and the
				// comment to unit. Code that reads these records must use the same mapping.
				rating.setName(getSelectedCategory().getId());
				if (getRatingForm().backCommandFlag == 1) {
					rating.setTag(getSelectedCoupon().getId());
				}
				rating.setMinValue(form.getQualityRating());
				rating.setMaxValue(form
						.getEnvironmentRating());
				rating.setStepValue(form.getServiceRating());
				rating.setPrecision(form.getPriceRating());
				rating.setUnit(form.getComment());
				getStore().addBrandRatingList(rating);
				showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, false));
			}
		}
	}
	
	/**
	 * Mode 11: back must stop the timer started by main menu row 4; otherwise the refresh task
	 * keeps running after the screen is left.
	 */
	public void handleSettingsForm(Command command) {
		if (command == backCommand) {
			stopRefreshTimer();
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, false));
		} else if (command == resyncCommand) {
			startSyncMessage(null, getStore());
		}
	}
	
	/**
	 * Mode 12: collects the ticker items whose boxes are ticked and sends them with startSyncList.
	 * The loop runs from the end, so ticks true, false, true on A, B, C give C then A. Without a
	 * ticker list an empty list is sent.
	 */
	public void handleFavoriteForm(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, false));
		} else if (command == sendCommand) {
			ObjectList field = getStore().getTickerSyncList();
			ObjectList field2 = new ObjectList();
			if (field != null) {
				// The array is sized to the ticker list, so fillSelected reports one flag per item
				// in list order.
				boolean[] selected = new boolean[field.size()];
				getRatingForm().memberCardChoice.fillSelected(selected);
				for (int i = selected.length - 1; i >= 0; i--) {
					if (selected[i]) {
						field2.add(field.get(i));
					}
				}
			}
			setCurrentDisplayable(getListForm(),
					new Integer(1));
			startSyncList(field2, getStore());
		}
	}
	
	/**
	 * Mode 13: the phone must pass isValidPhone; then the extra text followed by shareText is sent
	 * and the call list shown again.
	 */
	public void handleSmsForm(Command command) {
		if (command == okCommand) {
			StringBuffer phone = new StringBuffer(getRatingForm().receiverPhoneField.getText());
			if (!isValidPhone(phone)) {
				AlertForm alert = new AlertForm("手機號碼錯誤",
						"手機號碼錯誤,請重新輸入！", null, AlertType.ERROR,
						UiStyles.normalAlertStyle);
				showAlertOn(alert, null);
			} else {
				try {
					sendSms(phone.toString(), new StringBuffer().append(getRatingForm().extraTextField.getText()).append(this.shareText).toString());
					showAlertOn(null, updateListForm(MscoListForm.STATE_CALL_LIST, true));
				} catch (SecurityException ex) {
					showAlertOn(createSmsMissingAlert(), this.noticeForm);
				} catch (ConnectionNotFoundException ex) {
					showAlertOn(createSmsUnsupportedAlert(), this.noticeForm);
				} catch (IOException ex) {
					showAlertOn(createNetworkUnreachableAlert(), this.noticeForm);
				}
			}
		} else if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_CALL_LIST, true));
		}
	}
	
	/**
	 * Mode 14: choices 0 to 2 send fixed problem texts, choice 3 sends the typed reply, and any
	 * other index sends unknown. The report goes out with the selected coupon id, and detail mode
	 * 15 is remembered as current.
	 */
	public void handleResultForm(Command command) {
		if (command == sendCommand) {
			setCurrentDisplayable(getRatingForm(),
					new Integer(15));
			String problem = "unknown";
			switch (getRatingForm().problemTypeChoice.getSelectedIndex()) {
			case 0:
				problem = "找不到店家";
				break;
			case 1:
				problem = "店員不知道有手機折價券";
				break;
			case 2:
				problem = "此折價券不能使用";
				break;
			case 3:
				problem = getRatingForm().problemReplyField.getText();
				break;
			}
			startSyncSms(this.selectedCoupon.getId(), problem, getStore());
		} else if (command == backCommand) {
			showAlertOn(null, updateRatingForm(7, true));
		}
	}
	
	/**
	 * Mode 15: OK after a problem report returns to the brand list.
	 */
	public void handleSimpleForm(Command command) {
		if (command == okCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_BRAND_LIST, true));
		}
	}
	
	/**
	 * Handles the noticeForm built by handleCallList. The user text followed by shareText goes to
	 * the validated number, and the call list is refreshed on success; failures keep the form
	 * behind the alert.
	 */
	public void handleShareForm(Command command) {
		if (command == okCommand) {
			StringBuffer phone = new StringBuffer(this.phoneField.getString());
			if (!isValidPhone(phone)) {
				AlertForm alert = new AlertForm("手機號碼錯誤",
						"手機號碼錯誤,請重新輸入！", null, AlertType.ERROR,
						UiStyles.normalAlertStyle);
				showAlertOn(alert, null);
			} else {
				try {
					sendSms(phone.toString(), new StringBuffer()
							.append(this.contentField.getString()).append(this.shareText).toString());
					showAlertOn(null, updateListForm(MscoListForm.STATE_CALL_LIST, true));
				} catch (SecurityException ex) {
					showAlertOn(createSmsMissingAlert(), this.noticeForm);
				} catch (ConnectionNotFoundException ex) {
					showAlertOn(createSmsUnsupportedAlert(), this.noticeForm);
				} catch (IOException ex) {
					showAlertOn(createNetworkUnreachableAlert(), this.noticeForm);
				}
			}
		} else if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_CALL_LIST, true));
		}
	}
	
	/**
	 * Sends only the fixed recommendation text; failures return to recommendForm.
	 */
	public void handleFriendForm(Command command) {
		if (command == sendCommand) {
			StringBuffer phone = new StringBuffer(this.friendPhoneField.getString());
			if (!isValidPhone(phone)) {
				AlertForm alert = new AlertForm("手機號碼錯誤",
						"手機號碼錯誤,請重新輸入！", null, AlertType.ERROR,
						UiStyles.normalAlertStyle);
				showAlertOn(alert, null);
			} else {
				try {
					sendSms(phone.toString(), "用「折扣隨行Dealmate」可以省很多錢,內建超過百家品牌折價券,超棒的軟體,推薦使用。點選連結下載http://m.coupon-app.example/d");
					showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, true));
				} catch (SecurityException ex) {
					showAlertOn(createSmsMissingAlert(), this.recommendForm);
				} catch (ConnectionNotFoundException ex) {
					showAlertOn(createSmsUnsupportedAlert(), this.recommendForm);
				} catch (IOException ex) {
					showAlertOn(createNetworkUnreachableAlert(), this.recommendForm);
				}
			}
		} else if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, true));
		}
	}
	
	/**
	 * Partner bank menu, rows 1 to 4; row 0 and any other row throw. currentIndex tells
	 * handleBankGeoArea what to do once an area is chosen: 3 loads branches for it, 1 saves it.
	 */
	private void handleBankMainMenu(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_MAIN_MENU, false));
		} else if ((command == SelectList.selectCommand) || (command == okCommand)) {
			switch (getListForm().getSelectedIndex()) {
			case 1:
				showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_MAIN_CATEGORY, false));
				break;
			case 2:
				// Branch list: fetch the lookup list if missing, then pick an area, then load the
				// branch shops, reloading them when they belong to another area, and otherwise
				// show them.
				getShopData().open("citibankBranch");
				if (getStore().getPartnerLutMscoGeoAreaList() == null) {
					setPreviousDisplayable(getListForm(), new Integer(50));
					this.getListForm().currentIndex = 3;
					setCurrentDisplayable(getListForm(), new Integer(54));
					startSyncQuick(getStore());
				} else if (getStore().getPartnerMscoGeoArea() == null) {
					setPreviousDisplayable(getListForm(), new Integer(50));
					setCurrentDisplayable(getListForm(), new Integer(52));
					this.getListForm().currentIndex = 3;
					this.getListForm().setPartnerBankRegion(null);
                    showAlertOn(null, (updateListForm(MscoListForm.STATE_PARTNER_BANK_SHOP_AREA_SELECTION, true)));
				} else if (getShopData().getMscoShopList() == null) {
					setPreviousDisplayable(getListForm(), new Integer(50));
					setCurrentDisplayable(getListForm(), new Integer(52));
					startSyncRegion(getStore().getPartnerMscoGeoArea(), getStore(), getShopData());
				} else if (!getStore().getPartnerMscoGeoArea().equals(getShopData().getCurrentMscoGeoArea())) {
					setPreviousDisplayable(getListForm(), new Integer(50));
					setCurrentDisplayable(getListForm(), new Integer(52));
					startSyncRegion(getStore().getPartnerMscoGeoArea(), getStore(), getShopData());
				} else {
					showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_EXTRA_CATEGORY, true));
				}
				break;
			case 3:
				// Opens the payment form, detail mode 54.
				showAlertOn(null, updateRatingForm(54, true));
				break;
			case 4:
				if (getStore().getPartnerLutMscoGeoAreaList() == null) {
					setPreviousDisplayable(getListForm(), new Integer(50));
					setCurrentDisplayable(getListForm(), new Integer(54));
					this.getListForm().currentIndex = 1;
					startSyncQuick(getStore());
				} else {
					setPreviousDisplayable(getListForm(), new Integer(50));
					setCurrentDisplayable(getListForm(), new Integer(50));
					this.getListForm().currentIndex = 1;
					this.getListForm().setPartnerBankRegion(null);
					showAlertOn(null, (updateListForm(MscoListForm.STATE_PARTNER_BANK_SHOP_AREA_SELECTION, true)));
				}
				break;
			default:
				throw new IllegalArgumentException(
						new StringBuffer()
								.append("[MscoListForm](ModeBankMainMenu) getSelectedIndex() = ")
								.append(getListForm().getSelectedIndex()).toString());
			}
		}
	}
	
	/**
	 * Rows 1 to 5 open the matching partner category; row 0 and any other row throw. The same
	 * prerequisite chain as handleCategoryList follows, with currentIndex 2 making a chosen area
	 * start a brand sync.
	 */
	private void handleBankBrandCategory(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_MAIN_MENU, false));
		} else if ((command == SelectList.selectCommand) || (command == okCommand)) {
			switch (getListForm().getSelectedIndex()) {
			case 1:
				getShopData().open("886003001000000000000000");
				break;
			case 2:
				getShopData().open("886003002000000000000000");
				break;
			case 3:
				getShopData().open("886003003000000000000000");
				break;
			case 4:
				getShopData().open("886003004000000000000000");
				break;
			case 5:
				getShopData().open("886003005000000000000000");
				break;
			default:
				throw new IllegalArgumentException(
						new StringBuffer()
								.append("[MscoListForm](ModeBankBrandCategory) getSelectedIndex() = ")
								.append(getListForm().getSelectedIndex()).toString());
			}
			if (getStore().getPartnerLutMscoGeoAreaList() == null) {
				setPreviousDisplayable(getListForm(), new Integer(51));
				this.getListForm().currentIndex = 2;
				setCurrentDisplayable(getListForm(), new Integer(54));
				startSyncQuick(getStore());
			} else if (getStore().getPartnerMscoGeoArea() == null) {
				setPreviousDisplayable(getListForm(), new Integer(51));
				setCurrentDisplayable(getListForm(), new Integer(53));
				this.getListForm().currentIndex = 2;
				this.getListForm().setPartnerBankRegion(null);
				showAlertOn(null, (updateListForm(MscoListForm.STATE_PARTNER_BANK_SHOP_AREA_SELECTION, true)));
			} else if (!getStore().getPartnerMscoGeoArea().equals(getShopData().getCurrentMscoGeoArea())) {
				setPreviousDisplayable(getListForm(), new Integer(51));
				setCurrentDisplayable(getListForm(), new Integer(53));
				startSyncBrand(getStore().getConsViews(), getStore().getPartnerMscoGeoArea(), getStore(), getShopData());
			} else {
				Date lastSync;
				if ((lastSync = getShopData().getMscoCouponSyncLocalTime()) == null) {
					setPreviousDisplayable(getListForm(), new Integer(51));
					setCurrentDisplayable(getListForm(), new Integer(53));
					startSyncBrand(getStore().getConsViews(), getStore().getPartnerMscoGeoArea(), getStore(), getShopData());
				} else if (Calendar.getInstance().getTime().getTime() > lastSync.getTime() + 604800000L) {
					showAlertOn(showMessage("資料更新建議", "距離您上次更新已經超過一個星期,Dealmate建議您更新資料以便獲取最新折價券資訊,是否更新?", 
					6, null, null), null);
				} else {
					// For one fixed category holding a single brand, the brand list is skipped. If
					// that brand also has a single coupon, the coupon view is recorded and its
					// detail shown at once.
					if (("886003006000000000000000".equals(getShopData().getStoreName()))
							&& (getShopData().getMscoBrandList() != null)
							&& (getShopData().getMscoBrandList().size() == 1)) {
						setSelectedCategory((BrandOrdAdConsView) getShopData()
								.getMscoBrandList().get(0));
						if ((getShopData().getMscoCouponList() != null) && (getShopData().getMscoCouponList().size() == 1)) {
							setSelectedCoupon((Coupon) getShopData().getMscoCouponList()
									.get(0));
							Brand brand = getStore().getPartnerMscoGeoArea();
							CouponRedemption con = new CouponRedemption(getSelectedCoupon().getId(), Calendar.getInstance().getTime(),
									brand != null ? brand.getId() : null);
							getStore().addCouponConsView(con);
							setPreviousDisplayable(getListForm(), new Integer(51));
							showAlertOn(null, updateRatingForm(52, true));
						} else {
							setPreviousDisplayable(getListForm(), new Integer(51));
							showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_COUPON, true));
						}
					} else {
						setPreviousDisplayable(getListForm(), new Integer(51));
						showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_SHOP, false));
					}
				}
			}
		}
	}

	/**
	 * Query dials the selected branch's keyTwo number, leaving when the platform requires an exit.
	 */
	private void handleBankBranchList(Command command) throws ConnectionNotFoundException {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_MAIN_MENU, true));
		} else if (command == queryCommand) {
			KeyedRecord shopCon = (KeyedRecord) getShopData().getMscoShopList().get(getListForm().getSelectedIndex());
			if (getMidlet().platformRequest(new StringBuffer().append("tel:").append(shopCon.getKeyTwo()).toString())) {
				exitToLauncher();
			}
		}
	}
	
	/**
	 * Works like handleBrandList but uses the partner area, whose id is read without a null check.
	 * A brand with exactly one coupon opens its detail (mode 52) directly.
	 */
	private void handleBankBrandList(Command command) {
		if ((command == SelectList.selectCommand) || (command == okCommand)) {
			setSelectedCategory((BrandOrdAdConsView) getShopData().getMscoBrandList().get(getListForm().getSelectedIndex()));
			BrandConsView brandCon = new BrandConsView(getSelectedCategory().getId(),
					Calendar.getInstance().getTime(), getStore().getPartnerMscoGeoArea().getId());
			getStore().addBrandConsView(brandCon);
			ItemList list = getShopsByBrand(getSelectedCategory());
			setPreviousDisplayable(getListForm(), new Integer(53));
			if (list != null && list.size() == 1) {
				setSelectedCoupon((Coupon) list.get(0));
				showAlertOn(null, updateRatingForm(52, true));
			} else {
				showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_COUPON, false));
			}
		} else if (command == merchantInfoCommand) {
			setSelectedCategory((BrandOrdAdConsView) getShopData().getMscoBrandList().get(getListForm().getSelectedIndex()));
			showAlertOn(null, updateRatingForm(51, true));
		} else if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_MAIN_CATEGORY, false));
		} else if (command == changeAreaCommand) {
			// No currentIndex is set here, so the area choice acts on the value left by the last
			// bank path that set it.
			setPreviousDisplayable(getListForm(), new Integer(50));
			setCurrentDisplayable(getListForm(), new Integer(53));
			this.getListForm().setPartnerBankRegion(null);
			showAlertOn(null, (updateListForm(MscoListForm.STATE_PARTNER_BANK_SHOP_AREA_SELECTION, true)));
		} else if (command == resyncCommand) {
			setPreviousDisplayable(getListForm(), new Integer(51));
			setCurrentDisplayable(getListForm(), new Integer(53));
			startSyncBrand(getStore().getConsViews(), getStore().getPartnerMscoGeoArea(), getStore(), getShopData());
		}
	}
	
	/**
	 * Records a coupon view with the partner area id (null without one) and opens detail mode 52,
	 * with list state 55 as the back target.
	 */
	private void handleBankCouponList(Command command) {
		if ((command == okCommand) || (command == SelectList.selectCommand)) {
			this.selectedCoupon = getListForm().getPartnerBankSelectedCoupon();
			Brand brand = getStore().getPartnerMscoGeoArea();
			CouponRedemption con = new CouponRedemption(this.selectedCoupon.getId(), Calendar.getInstance().getTime(), 
					brand != null ? brand.getId() : null);
			getStore().addCouponConsView(con);
			setPreviousDisplayable(getListForm(), new Integer(55));
			showAlertOn(null, updateRatingForm(52, true));
		} else if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_SHOP, false));
		}
	}
	
	/**
	 * Mirrors handleGeoMenu for the partner area, driven by currentIndex: 1 saves the area and
	 * returns to the bank menu, 2 syncs brands and 3 loads branches for it without saving.
	 */
	private void handleBankGeoArea(Command command) {
		if (command == backCommand) {
			showAlertOrPrevious(null, false);
		} else if (command == nextLevelCommand) {
			ClientContext mscoGeoArea = getListForm().getPartnerBankSelectedRegion();
			if (mscoGeoArea.isDone()) {
				switch (getListForm().currentIndex) {
				case 1:
					getStore().setPartnerMscoGeoArea(mscoGeoArea);
					showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_MAIN_MENU, false));
					break;
				case 2:
					setPreviousDisplayable(getListForm(), new Integer(51));
					setCurrentDisplayable(getListForm(), new Integer(53));
					startSyncBrand(getStore().getConsViews(), mscoGeoArea, getStore(), getShopData());
					break;
				case 3:
					setPreviousDisplayable(getListForm(), new Integer(51));
					setCurrentDisplayable(getListForm(), new Integer(52));
					startSyncRegion(mscoGeoArea, getStore(), getShopData());
					break;
				default:
					throw new IllegalArgumentException(
							"[MscoMidlet][mscoListFormModeBankGeoAreaListCommandAction()]Unknown getMscoListForm().modeGeoAreaListState");
				}
			} else {
				getListForm().setPartnerBankRegion(mscoGeoArea);
				showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_SHOP_AREA_SELECTION, true));
			}
		} else if (command == backCommand) {
			showAlertOrPrevious(null, false);
		}
	}
	
	/**
	 * Mode 50: apply card dials the bank line and leaves when the platform requires an exit.
	 */
	private void handleBankHotline(Command command) throws ConnectionNotFoundException {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_MAIN_MENU, false));
		} else if (command == applyCardCommand) {
			if (getMidlet().platformRequest("tel:+886255505678")) {
				exitToLauncher();
			}
		}
	}
	
	/**
	 * Rows index the sorted shop list for the selected coupon. The share text is bracketed as
	 * [name][label:keyThree][label:keyTwo] and is sent from detail mode 56.
	 */
	private void handleBankBranches(Command command) throws ConnectionNotFoundException {
		if (command == backCommand) {
			showAlertOn(null, updateRatingForm(52, false));
		} else if (command == phoneReserveCommand) {
			KeyedRecord shopCon = (KeyedRecord) getShopsForCoupon(getSelectedCoupon(), null).get(getListForm().getSelectedIndex());
			if (getMidlet().platformRequest(new StringBuffer().append("tel:").append(shopCon.getKeyTwo()).toString())) {
				exitToLauncher();
			}
		} else if (command == smsFriendCommand) {
			KeyedRecord shopCon = (KeyedRecord) getShopsForCoupon(getSelectedCoupon(), null).get(getListForm().getSelectedIndex());
			StringBuffer buffer = new StringBuffer();
			buffer.append("[").append(getSelectedCategory().getName()).append("][")
			.append("地址").append(":").append(shopCon.getKeyThree())
			.append("][").append("電話").append(":")
			.append(shopCon.getKeyTwo()).append("]");
			this.shareText = buffer.toString();
			showAlertOn(null, updateRatingForm(56, true));
		}
	}
	
	/**
	 * Mode 51 (partner brand info): back returns to the shop list, and coupon list opens the
	 * partner coupons.
	 */
	public void handleBankForm(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_SHOP, false));
		} else if (command == couponListCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_COUPON, false));
		}
	}

	/**
	 * Mode 52: back goes through the remembered previous screen, and the phone book command opens
	 * the branch list for the coupon.
	 */
	public void handleBankListForm(Command command) {
		if (command == backCommand) {
			showAlertOrPrevious(null, false);
		} else if (command == phoneBookCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_BRANCHES, true));
		}
	}

	/**
	 * Mode 54: checks auth code, amount and mobile number in that order. The first failure shows
	 * an error and moves focus with ScreenUtil.selectItem to item 3, 6 or 9; only when all pass is
	 * the card task started.
	 */
	public void handlePaymentForm(Command command) {
		if (command == backCommand) {
			showAlertOn(null, updateListForm(50, true));
		} else if (command == sendMsgCommand) {
			AlertForm localAlertForm;

			String str1 = getRatingForm().authCodeField.getText();
			String str2 = getRatingForm().amountField.getText();
			String str3 = getRatingForm().mobileField.getText();
			// Emptiness is tested before trimming, so an all-space code passes this check and then
			// fails the format check with length 0.
			if ((str1 == null) || (str1.length() == 0)) {
				localAlertForm = new AlertForm("授權碼空白",
						"提醒您,授權碼為必要欄位,請務必填寫！", null, AlertType.ERROR,
						UiStyles.normalAlertStyle);
				showAlertOn(localAlertForm, null);
				ScreenUtil.selectItem(getRatingForm(), 3);
				return;
			}
			StringBuffer localStringBuffer2 = new StringBuffer(str1.trim());
			if (!isValidAuthCode(localStringBuffer2)) {
				localAlertForm = new AlertForm("授權碼格式錯誤",
						"提醒您,授權碼為6位數或4位數。若您的信用卡為VISACard,授權碼6位數皆為阿拉伯數字；若您的信用卡為MasterCard,授權碼第一碼為英文字母,第2~6碼為阿拉伯數字；若您的信用卡為大來卡,授權碼為4位數且皆為阿拉伯數字。請重新輸入！",
						null, AlertType.ERROR, UiStyles.normalAlertStyle);
				showAlertOn(localAlertForm, null);
				ScreenUtil.selectItem(getRatingForm(), 3);
				return;
			}
			if ((str2 == null) || (str2.length() == 0)) {
				localAlertForm = new AlertForm("交易金額空白",
						"提醒您,交易金額為必要欄位,請務必填寫！", null, AlertType.ERROR,
						UiStyles.normalAlertStyle);
				showAlertOn(localAlertForm, null);
				ScreenUtil.selectItem(getRatingForm(), 6);
				return;
			}
			StringBuffer localStringBuffer1 = new StringBuffer(str2.trim());
			localStringBuffer1 = new StringBuffer(str2.trim());
			// drop currency and thousands separators before validating the amount
			for (int i = localStringBuffer1.length() - 1; i >= 0; i--) {
				char localChar = localStringBuffer1.charAt(i);
				if (localChar == '$') {
					localStringBuffer1.deleteCharAt(i);
				} else if (localChar == ',') {
					localStringBuffer1.deleteCharAt(i);
				}
			}
			// After stripping, $1,205.50 becomes 1205.50 and passes, while US$105.86 still holds U
			// and S and fails.
			if (!isValidAmount(localStringBuffer1)) {
				localAlertForm = new AlertForm("交易金額格式錯誤",
						"提醒您,交易金額只需輸入數字,無需輸入幣別或其他字元。若您的交易為外幣金額,請直接輸入外幣金額之數字。例如：您的交易金額為 US$105.86 ,請直接輸入 105.86 。請重新填寫！",
						null, AlertType.ERROR, UiStyles.normalAlertStyle);
				showAlertOn(localAlertForm, null);
				ScreenUtil.selectItem(getRatingForm(), 6);
				return;
			}
			if ((str3 == null) || (str3.length() == 0)) {
				localAlertForm = new AlertForm("手機號碼空白",
						"為了後續提供您更好的服務,手機號碼為必要欄位,請務必填寫！",
						null, AlertType.ERROR, UiStyles.normalAlertStyle);
				showAlertOn(localAlertForm, null);
				ScreenUtil.selectItem(getRatingForm(), 9);
				return;
			}
			StringBuffer localStringBuffer3 = new StringBuffer(str3.trim());
			if (!isValidPhone(localStringBuffer3)) {
				localAlertForm = new AlertForm("手機號碼錯誤",
						"提醒您,手機號碼為 10 位數阿拉伯數字,請重新填寫！",
						null, AlertType.ERROR, UiStyles.normalAlertStyle);
				showAlertOn(localAlertForm, null);
				ScreenUtil.selectItem(getRatingForm(), 9);
				return;
			}
			// Passes the trimmed auth code, the stripped amount and the trimmed phone.
			startSyncCard(localStringBuffer2.toString(),
					localStringBuffer1.toString(), localStringBuffer3.toString());
			// Payment form 54 becomes the back target and 55 the current one; mode 53 is shown
			// again even though startSyncCard already showed it.
			setPreviousDisplayable(getRatingForm(), new Integer(
					54));
			setCurrentDisplayable(getRatingForm(), new Integer(
					55));
			showAlertOn(null, updateRatingForm(53, false));
		}
	}

	// 4 digits, or 6 characters with an alphanumeric first one and digits after it
	private boolean isValidAuthCode(StringBuffer paramStringBuffer) {
		// Examples: 1234 and A12345 pass, 12a4 fails on the letter, and 12345 fails on length.
		int n = paramStringBuffer.length();
		if (n == 0)
			return false;
		if ((n != 4) && (n != 6))
			return false;
		if (n == 4) {
			for (int i2 = 0; i2 < 4; i2++) {
				char localChar = paramStringBuffer.charAt(i2);
				if ((localChar < '0') || (localChar > '9'))
					return false;
			}
		} else {
			if (n != 6)
				return false;
			char localChar = paramStringBuffer.charAt(0);
			if (((localChar < '0') || (localChar > '9'))
					&& ((localChar < 'a') || (localChar > 'z'))
					&& ((localChar < 'A') || (localChar > 'Z')))
				return false;
			for (int i1 = 1; i1 < 6; i1++) {
				char nextChar = paramStringBuffer.charAt(i1);
				if ((nextChar < '0') || (nextChar > '9'))
					return false;
			}
		}

		return true;
	}

	/**
	 * Accepts digits with at most one decimal point: 105.86 passes, 1.0.5 fails when the second
	 * point is counted, and 10a fails on the letter.
	 */
	private boolean isValidAmount(StringBuffer paramStringBuffer) {
		int i = paramStringBuffer.length();
		if (i == 0)
			return false;
		int j = 0;
		for (int k = 0; k < i; k++) {
			char c = paramStringBuffer.charAt(k);
			if (c == '.') {
				j++;

			} else if ((c < '0') || (c > '9')) {
				return false;
			}
			if (j > 1)
				return false;
		}
		return true;
	}

	/**
	 * Requires exactly ten characters, a 09 prefix and digits only. 09 followed by eight digits
	 * passes, a nine-digit number fails on length, and a dash anywhere fails the digit loop.
	 */
	private boolean isValidPhone(StringBuffer paramStringBuffer) {
		int i = paramStringBuffer.length();
		if (i == 0)
			return false;
		if (i != 10)
			return false;
		if (!paramStringBuffer.toString().startsWith("09"))
			return false;
		for (int j = 0; j < i; j++) {
			char localChar = paramStringBuffer.charAt(j);
			if ((localChar < '0') || (localChar > '9'))
				return false;
		}
		return true;
	}

	/**
	 * Mode 55: one command returns to the bank menu, the other opens another payment entry.
	 */
	public void handleConfirmForm(Command command) {
		if (command == mainMenuListCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_PARTNER_BANK_MAIN_MENU, true));
		} else if (command == continueExchangeCommand) {
			showAlertOn(null, updateRatingForm(54, true));
		}
	}

	/**
	 * Mode 56: sends the bank share text after the user's extra text, then returns to the branch
	 * list.
	 */
	public void handleSmsShareForm(Command command) {
		if (command == okCommand) {
			StringBuffer phone = new StringBuffer(getRatingForm().sendPageReceiverPhoneField.getText());
			if (!isValidPhone(phone)) {
				AlertForm alert = new AlertForm("手機號碼錯誤",
						"手機號碼錯誤,請重新輸入！", null, AlertType.ERROR,
						UiStyles.normalAlertStyle);
				showAlertOn(alert, null);
			} else {
				try {
					sendSms(phone.toString(), new StringBuffer().append(getRatingForm().sendPageExtraTextField.getText()).append(this.shareText).toString());
					showAlertOn(null, updateListForm(MscoListForm.STATE_BRANCHES, true));
				} catch (SecurityException ex) {
					showAlertOn(createSmsMissingAlert(), this.noticeForm);
				} catch (ConnectionNotFoundException ex) {
					showAlertOn(createSmsUnsupportedAlert(), this.noticeForm);
				} catch (IOException ex) {
					showAlertOn(createNetworkUnreachableAlert(), this.noticeForm);
				}
			}
		} else if (command == backCommand) {
			showAlertOn(null, updateListForm(MscoListForm.STATE_BRANCHES, true));
		}
	}

	/**
	 * Routes by which screen raised the command, compared by reference, and then by that screen's
	 * state or mode. IOException, EmptyItem and ResponseException from handlers are printed.
	 * Runtime exceptions, such as the IllegalArgumentException for an unknown state or screen, are
	 * not caught here.
	 */
	public void commandAction(Command command, Displayable displayable) {
		try {
				if (false) throw (EmptyItem) null; // keeps the catch below declared
				if (displayable == this.listForm) {
					switch (getListForm().state) {
					case MscoListForm.STATE_MAIN_MENU:
						handleMainMenu(command);
						break;
					case MscoListForm.STATE_CATEGORY_LIST:
						handleCategoryList(command);
						break;
					case MscoListForm.STATE_BRAND_LIST:
						handleBrandList(command);
						break;
					case MscoListForm.STATE_MY_FAVORITES:
						handleMyFavorites(command);
						break;
					case MscoListForm.STATE_HELP_MENU:
						handleHelpMenu(command);
						break;
					case MscoListForm.STATE_CALL_LIST:
						handleCallList(command);
						break;
					case MscoListForm.STATE_EVENTS:
						handleEvents(command);
						break;
					case MscoListForm.STATE_COUPON_LIST:
						handleCouponList(command);
						break;
					case MscoListForm.STATE_AREA_SELECTION:
						handleGeoMenu(command);
						break;
					case MscoListForm.STATE_PARTNER_BANK_MAIN_MENU:
						handleBankMainMenu(command);
						break;
					case MscoListForm.STATE_PARTNER_BANK_MAIN_CATEGORY:
						handleBankBrandCategory(command);
						break;
					case MscoListForm.STATE_PARTNER_BANK_EXTRA_CATEGORY:
						handleBankBranchList(command);
						break;
					case MscoListForm.STATE_PARTNER_BANK_SHOP:
						handleBankBrandList(command);
						break;
					case MscoListForm.STATE_PARTNER_BANK_SHOP_AREA_SELECTION:
						handleBankGeoArea(command);
						break;
					case MscoListForm.STATE_PARTNER_BANK_COUPON:
						handleBankCouponList(command);
						break;
					case MscoListForm.STATE_BRANCHES:
						handleBankBranches(command);
						break;
					default:
						throw new IllegalArgumentException(
								"[MscoListForm]Receiving command in Illegal state");
					}
				}
				else if (displayable == this.ratingForm)
					switch (getRatingForm().mode) {
					case 1:
						handleFormCommand(command);
						break;
					case 2:
						handleReturnForm(command);
						break;
					case 3:
						handleCouponForm(command);
						break;
					case 4:
						handleAboutForm(command);
						break;
					case 5:
						handleHelpForm(command);
						break;
					case 6:
						handleEmptyForm(command);
						break;
					case 7:
						handleCouponUse(command);
						break;
					case 8:
						handleCouponUseAlt(command);
						break;
					case 9:
						handleSyncForm(command);
						break;
					case 10:
						handleRatingForm(command);
						break;
					case 11:
						handleSettingsForm(command);
						break;
					case 12:
						handleFavoriteForm(command);
						break;
					case 13:
						handleSmsForm(command);
						break;
					case 14:
						handleResultForm(command);
						break;
					case 15:
						handleSimpleForm(command);
						break;
					case 50:
						handleBankHotline(command);
						break;
					case 51:
						handleBankForm(command);
						break;
					case 52:
						handleBankListForm(command);
						break;
					case 54:
						handlePaymentForm(command);
						break;
					case 55:
						handleConfirmForm(command);
						break;
					case 56:
						handleSmsShareForm(command);
						break;
					default:
						throw new IllegalArgumentException(
								"[MscoForm]Receiving command in Illegal mode");
					}
				else if (displayable == this.alertForm)
					handleStatusCommand(command);
				else if (displayable == this.menuForm)
					handleMenuCommand(command);
				else if (displayable == this.noticeForm)
					handleShareForm(command);
				else if (displayable == this.recommendForm)
					handleFriendForm(command);
				else {
					throw new IllegalArgumentException(
							"[MscoMidlet][commandAction()]Unknown form");
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			} catch (EmptyItem ex) {
				ex.printStackTrace();
			} catch (ResponseException ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * Item commands from the detail form. The branch query, coupon and problem report items are
	 * matched by identity first, and only then is the command itself tested, so a command fired
	 * from one of those items never reaches the later branches.
	 */
	public void onCommand(Command command, CommandItem item) {
		if (item == getRatingForm().branchQueryItem) {
			try {
				showAlertOn(null, updateListForm(MscoListForm.STATE_CALL_LIST, true));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (item == getRatingForm().couponItem) {
			try {
				// Same use rule as handleCouponUse: an unactivated ActivatableItem is recorded at
				// once, and anything else gets the mode 0 confirmation.
				if ((getSelectedCoupon() instanceof ActivatableItem)
						&& (!((ActivatableItem) getSelectedCoupon()).isActivated())) {
					CouponUsage redeem = new CouponUsage(
							this.selectedCoupon.getId(), Calendar.getInstance().getTime(), getStore().getMscoGeoArea() == null ? null : getStore().getMscoGeoArea().getId(), null);
					getStore().addCouponConsRedeem(redeem);
					showAlertOn(null, updateRatingForm(9, true));
				} else {
					showAlertOn(null, showMessage("確認使用折價券?",
							"折價券使用過後將會消失,若您確認使用,請按「是」；若您不想使用,請按「否」。 ",
							0, null, null));
					}
			} catch (Exception ex) {
					ex.printStackTrace();
				}
		} else if (item == getRatingForm().problemReportItem) {
			showAlertOn(null, updateRatingForm(14, true));
		} else if (command == privacyCommand) {
			  try {
				if(getMidlet().platformRequest("http://m.coupon-app.example/privacy.html")){
					exitToLauncher();
				}
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
			}
		}else if (command == queryCommand) {
			// the query command needs no handling here
		}else if (command == pictureCommand) {
			// Picture: the position of the firing item among storeItems selects the coupon
			// attachment at the same index, and the image task fetches that attachment's code.
			// sentMessages is searched instead only when storeItems is null.
			SpecialOfferForm ratingForm = getRatingForm();
			if (ratingForm.storeItems != null) {
				for (int i = 0; i < ratingForm.storeItems.size(); i++) {
					if (item == (CommandItem) ratingForm.storeItems.get(i)) {
						startConnecting(((Attachment) getSelectedCoupon()
								.getAttachments().get(i)).getCode());
					}
				}
			}else if(ratingForm.sentMessages != null) {
				for (int i = 0; i < ratingForm.sentMessages.size(); i++) {
					if (item == (CommandItem) ratingForm.sentMessages.get(i)) {
						startConnecting(((Attachment) getSelectedCoupon()
								.getAttachments().get(i)).getCode());
					}
				}
			}
		}else if (command == sendCommand){
			// Blank or all-space message text is not sent.
			if(getRatingForm().getMessageText().trim().length() != 0){
				Message3 message = new Message3();
				message.setName(getRatingForm().getMessageText());
				startSyncMessage(message, getStore());
			}
		}
	}

	/**
	 * Finds the shops whose keyFour equals the selected category's id and asks the coupon data for
	 * the coupons of those shops. Returns null when no shop matches.
	 */
	public ItemList getShopsByBrand(BrandOrdAdConsView category) {
		ObjectList shops = getShopListByCategory(getSelectedCategory());
		if (shops == null)
			return null;
		return getShopData().findCouponsByShops(shops, null);
	}

	/**
	 * Follows the shop–coupon links for the coupon's id, resolves each link's name in the shop
	 * list by id, and collects the shops in a new list.
	 */
	public ItemList getShopsForCoupon(Coupon coupon, ItemList arg2) {
		ItemIterator links = getShopData().getMscoAssoShopCouponList()
				.query(new ShopQuery(), coupon.getId());
		ItemList shops = new ItemList(new ElementFactory(), new ElementSet());

		while (links.hasNext()) {
			Reference link = (Reference) links.next();
			shops.add(getShopData().getMscoShopList()
					.findById(link.getName()));
		}
		shops.sort(new ItemComparator(true), new ListSorter()); // the order the call list shows
		return shops;
	}

	/**
	 * Scans the shop list linearly. An empty result is returned as null, so callers test for null
	 * rather than for size 0.
	 */
	public ObjectList getShopListByCategory(BrandOrdAdConsView category) {
		if (category == null) {
			throw new IllegalArgumentException(
					"[getShopListByBrand()] brand can't be null");
		}
		ItemList items = getShopData().getMscoShopList();
		ObjectList shopList = new ObjectList();
		for (int i = 0; i < items.size(); i++) {
			KeyedRecord keyed = (KeyedRecord) items.get(i);
			if (keyed.getKeyFour().equals(category.getId())) {
				shopList.add(keyed);
			}
		}
		if (shopList.size() == 0) {
			shopList = null;
		}
		return shopList;
	}

	public BrandOrdAdConsView getSelectedCategory() {
		return this.selectedCategory;
	}

	public void setSelectedCategory(BrandOrdAdConsView selectedCategory) {
		this.selectedCategory = selectedCategory;
	}

	public Coupon getSelectedCoupon() {
		return this.selectedCoupon;
	}

	public Visit getSelectedVisit() {
		return this.selectedVisit;
	}

	public void setSelectedVisit(Visit selectedVisit) {
		this.selectedVisit = selectedVisit;
	}

	public void setSelectedCoupon(Coupon selectedCoupon) {
		this.selectedCoupon = selectedCoupon;
	}

	public int getSelectedListIndex() {
		return getListForm().getSelectedIndex();
	}

	/**
	 * With no alert, the screen is shown directly through UiStyles; otherwise the alert is shown,
	 * and displayable is the screen that follows it.
	 */
	public void showAlertOn(AlertForm alertForm, Displayable displayable) {
		Display display = getDisplay();
		if (alertForm == null) {
			UiStyles.showScreen(display, displayable);
		} else {
			AlertForm.show(display, alertForm, displayable);
		}
	}

	/**
	 * Returns to a remembered screen. It first switches that screen back to its remembered state,
	 * then shows it, behind an alert if one is given. Errors from switching are swallowed, and
	 * nothing is shown in that case.
	 */
	public void showAlertOrPrevious(AlertForm alertForm, boolean showCurrent) {
		try {
			if (false) throw (IOException) null; // the stores throw it undeclared
			if (showCurrent) {
				if ((((this.currentDisplayable instanceof MscoListForm)) && (this.currentIndex != null))) {
					((MscoListForm) this.currentDisplayable).switchMode(this.currentIndex
							.intValue(), true);
				} else {
					if ((((this.currentDisplayable instanceof SpecialOfferForm)) && (this.currentIndex != null))) {
						((SpecialOfferForm) this.currentDisplayable).switchMode(this.currentIndex
								.intValue(), true);
					}
				}
			     showAlertOn(alertForm, this.currentDisplayable);
			} else {
				if ((this.previousDisplayable instanceof MscoListForm)) {
					((MscoListForm) this.previousDisplayable).switchMode(this.previousIndex
							.intValue(), true);
				}
				else if (((this.previousDisplayable instanceof SpecialOfferForm))
						&& (this.previousIndex != null)) {
					((SpecialOfferForm) this.previousDisplayable).switchMode(this.previousIndex
							.intValue(), true);
				}
				
				showAlertOn(alertForm, this.previousDisplayable);
			}
		} catch (ResponseException ex) {
		} catch (IOException ex) {
		}
	}

	/**
	 * Stores a screen and the state index that showAlertOrPrevious will pass to its switchMode;
	 * passing nulls clears the pair.
	 */
	public void setCurrentDisplayable(Displayable currentDisplayable,
			Integer currentIndex) {
		this.currentDisplayable = currentDisplayable;
		this.currentIndex = currentIndex;
	}

	public void setPreviousDisplayable(Displayable previousDisplayable,
			Integer previousIndex) {
		this.previousDisplayable = previousDisplayable;
		this.previousIndex = previousIndex;
	}

	/**
	 * Closes whichever stores are open and deletes all record stores through ResourceCache. It
	 * then opens a fresh main store stamped with version code 1.2.0, which initStore checks on
	 * later starts; a failure while reopening is ignored.
	 */
	private void resetStores() {
		if (this.store != null) {
			this.store.close();
		}
		if (this.shopData != null) {
			this.shopData.close();
		}
		if (this.cacheData != null) {
			this.cacheData.close();
		}
		ResourceCache.deleteAllStores();
		try {
			this.store = new MscoMainStorageManager();
			this.store.setMscoVersionCode("1.2.0");
		} catch (ResponseException ex) {
		}
	}

	private void sendSms(String phone, String text) throws IOException {
		String address = new StringBuffer().append("sms://").append(phone)
				.toString();
		MessageConnection connection = null;
		try {
			connection = (MessageConnection) Connector.open(address);
			TextMessage message = (TextMessage) connection
					.newMessage("text");
			message.setAddress(address);
			message.setPayloadText(text);
			connection.send(message);
		} finally {
			if (connection != null)
				try {
					connection.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
	}

	/**
	 * The launcher is the running MIDlet, so platform requests go through it.
	 */
	private MIDlet getMidlet() {
		return this.launcher;
	}
}
