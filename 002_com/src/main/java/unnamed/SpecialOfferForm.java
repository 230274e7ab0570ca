/*
 * Keeps a single form and tears down and rebuilds its contents for one numbered page at a time,
 * with the integer mode recording which page is on screen. switchMode maps a page number to one
 * show method. Each show method does nothing when its page is already current, unless forced.
 * Otherwise it marks mode as -1, clears items and commands, appends that page's labels, inputs and
 * links, registers its commands, and only then stores its own number. Page content comes from the
 * midlet given to the constructor (selected category, coupon, visit, store lists, share text), and
 * the midlet is also the listener for every link-like item. Inputs created by the rating, message,
 * card, SMS, report and rebate pages stay in fields, so the getters here and outside code can read
 * them after the user acts.
 */
package unnamed;

import com.evrerio.microedition.MscoMidlet;

import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public class SpecialOfferForm extends ItemForm {
	/**
	 * Source of the page data and listener for every item command set in this form; most pages
	 * dereference it, so it must be non-null.
	 */
	private MscoMidlet midlet;
	/**
	 * 0 after construction (no page yet), -1 while a page is being built, otherwise the number of
	 * the page on screen. switchMode accepts neither 0 nor -1, so those values only ever make the
	 * next show call rebuild.
	 */
	public int mode;
	/**
	 * Mirror of the commands this form has put on screen through addCommand; it holds each command
	 * at most once and is what clearCommands walks to strip the previous page's commands.
	 */
	private ObjectList commandList;
	/**
	 * Replaced with a new item each time page 1 is rebuilt, so a reference taken earlier no longer
	 * matches what is on screen.
	 */
	public TextLabel privacyItem;
	public int pageIndex;
	/**
	 * Attachment link items of the last page 7 or 8, in attachment order; cleared at the start of
	 * those pages, so it never mixes links of two coupons.
	 */
	public ObjectList storeItems;
	/**
	 * Action links of page 7; each is a fresh instance per rebuild and carries its own default
	 * command delivered to the midlet.
	 */
	public TextLabel branchQueryItem;
	public TextLabel couponItem;
	public TextLabel problemReportItem;
	public int backCommandFlag = -1;
	/**
	 * Rating selectors of page 10, each with ratings 1 to 5 at indices 0-4 and a placeholder at
	 * index 5; null until that page is first shown, so the rating getters need it shown first.
	 */
	ChoiceField qualityChoice;
	ChoiceField environmentChoice;
	ChoiceField serviceChoice;
	ChoiceField priceChoice;
	/**
	 * Comment input of page 10, read through getComment.
	 */
	TextInputField commentField;
	/**
	 * Input of page 11; a new empty field on every full rebuild, but kept by appendMessageList.
	 */
	public TextInputField messageField;
	/**
	 * Multi-item card list of page 12; replaced only when the store has a card list, otherwise it
	 * keeps an earlier instance or null.
	 */
	public ChoiceField memberCardChoice;
	/**
	 * Inputs of page 13, recreated empty on each rebuild of that page.
	 */
	public TextInputField receiverPhoneField;
	public TextInputField extraTextField;
	/**
	 * Free-text and type selector of page 14, recreated on each rebuild.
	 */
	public TextInputField problemReplyField;
	public ChoiceField problemTypeChoice;
	/**
	 * Attachment link items of page 52, filled there instead of storeItems and cleared at that
	 * page's start.
	 */
	public ObjectList sentMessages;
	/**
	 * Inputs of page 54, created on its first showing and reused afterwards, so what the user
	 * typed survives leaving and reopening the page.
	 */
	public TextInputField authCodeField;
	public TextInputField amountField;
	public TextInputField mobileField;
	/**
	 * Inputs of page 56, kept apart from page 13's fields even though both pages have the same
	 * layout.
	 */
	public TextInputField sendPageReceiverPhoneField;
	public TextInputField sendPageExtraTextField;

	/**
	 * Starts with empty lists and mode 0, so the first show call of any page always builds it,
	 * even when not forced; nothing is on the form until a show method runs.
	 */
	public SpecialOfferForm(MscoMidlet midlet) {
		super("MscoForm", UiStyles.mscoFormScreenStyle);
		this.midlet = midlet;
		this.commandList = new ObjectList();
		this.storeItems = new ObjectList();
		this.sentMessages = new ObjectList();
		this.mode = 0;
	}

	/**
	 * Ignores a command already tracked, so adding backCommand a second time changes neither the
	 * screen nor commandList.
	 */
	public void addCommand(Command cmd) {
		if (this.commandList.indexOf(cmd) == -1) {
			super.addCommand(cmd);
			this.commandList.add(cmd);
		}
	}

	/**
	 * Only touches commands added through addCommand; an untracked command is left alone, which
	 * keeps the screen and commandList in step.
	 */
	public void removeCommand(Command cmd) {
		int index;
		if ((index = this.commandList.indexOf(cmd)) != -1) {
			super.removeCommand(cmd);
			this.commandList.removeAt(index);
		}
	}

	/**
	 * Removes every tracked command from the superclass, last added first, and only then empties
	 * the list in one step; the list is not changed inside the loop, so index i stays valid
	 * throughout.
	 */
	public void clearCommands() {
		for (int i = this.commandList.size() - 1; i >= 0; i--) {
			super.removeCommand((Command) this.commandList.get(i));
		}
		this.commandList.clear();
	}

	/**
	 * Routes a page number to its show method. Numbers 1-15 and 50-56 are accepted; anything else,
	 * including 0 and -1, throws IllegalArgumentException. Page 50 takes no forced flag, so
	 * switchMode(50, true) still does nothing while page 50 is current.
	 */
	public void switchMode(int newMode, boolean forced) {
		switch (newMode) {
		case 1:
			showPrivacyPage(forced);
			break;
		case 2:
			showAboutPage(forced);
			break;
		case 3:
			showSelectedStore(forced);
			break;
		case 4:
			showFaqPage(forced);
			break;
		case 5:
			showAccountPage(forced);
			break;
		case 6:
			showLoadingPage(forced);
			break;
		case 7:
			showStoreDetail(forced);
			break;
		case 8:
			showStoreDetailShort(forced);
			break;
		case 9:
			showStoreConfirm(forced);
			break;
		case 10:
			showRatingPage(forced);
			break;
		case 11:
			showMessagePage(forced);
			break;
		case 12:
			showMemberCardPage(forced);
			break;
		case 13:
			showSmsPage(forced);
			break;
		case 14:
			showProblemReportPage(forced);
			break;
		case 15:
			showProblemSuccessPage(forced);
			break;
		case 50:
			showCardApplyPage();
			break;
		case 51:
			showCouponQueryPage(forced);
			break;
		case 52:
			showStoreDetailPage(forced);
			break;
		case 53:
			showBankLoadingPage(forced);
			break;
		case 54:
			showRedRebatePage(forced);
			break;
		case 55:
			showTransferSuccessPage(forced);
			break;
		case 56:
			showSmsSendPage(forced);
			break;
		default:
			throw new IllegalArgumentException("[MscoForm][switchMode()] Illegal mode");
		}
	}

	/**
	 * Builds page 1: two intro labels, the policy link and the agree and exit commands. The link's
	 * default command reaches the midlet as item command listener.
	 */
	public void showPrivacyPage(boolean forced) {
		if (forced || this.mode != 1) {
			// Marked -1 first so that if anything below throws partway, the next unforced call
			// does not take the half-built page as current and skip it.
			this.mode = -1;
			removeAllItems();
			// Must run before the addCommand calls below: addCommand skips commands still tracked,
			// so clearing first is what lets a command from the previous page come back on this
			// one.
			clearCommands();
			setStyledTitle("\u6298\u6263\u96a8\u884c Coupex.example", UiStyles.mscoFormScreenStyle);
			appendItem(new TextLabel(null, "\u6b61\u8fce\u60a8\u4f7f\u7528 Coupex.example \u6298\u6263\u96a8\u884c!\n\u82e5\u60a8\u540c\u610f\u672c\u9805\u670d\u52d9\u689d\u6b3e\uff0c\u8acb\u9ede\u9078\u300c\u540c\u610f\u300d\uff0c\u672c\u7a0b\u5f0f\u5c07\u81ea\u52d5\u7531\u60a8\u7684\u624b\u6a5f\u767c\u9001\u4e00\u5c01\u555f\u7528\u670d\u52d9\u7684\u7c21\u8a0a\u3002\n\u82e5\u4e0d\u540c\u610f\u8acb\u6309\u300c\u96e2\u958b\u300d\uff0c\u5373\u6703\u96e2\u958b\u7a0b\u5f0f\u3002",
					UiStyles.mscoFormLabelSmallStyle));
			appendItem(new TextLabel(null, "Coupex\u884c\u52d5\u884c\u92b7\u80a1\u4efd\u6709\u9650\u516c\u53f8(Coupex Inc.) \u96b1\u79c1\u6b0a\u5ba3\u544a\u5982\u4e0b\uff1a",
					UiStyles.mscoFormLabelSmallStyle));
			this.privacyItem = new TextLabel(null, "\u96b1\u79c1\u6b0a\u653f\u7b56", 1, UiStyles.hyperlinkStyle);
			this.privacyItem.setDefaultCommand(MscoMidlet.privacyCommand);
			this.privacyItem.setItemCommandListener(this.midlet);
			appendItem(this.privacyItem);
			addCommand(MscoMidlet.agreeCommand);
			addCommand(MscoMidlet.exitCommand);
			this.mode = 1;
		}
	}

	/**
	 * Static page of label and value pairs with only a back command; it reads nothing from the
	 * midlet.
	 */
	public void showAboutPage(boolean forced) {
		if (forced || this.mode != 2) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setStyledTitle("\u95dc\u65bc\u300c\u6298\u6263\u96a8\u884c\u300d", UiStyles.mscoFormScreenStyle);
			appendItem(new TextLabel(null, "\u7a0b\u5f0f\u540d\u7a31", UiStyles.mscoFormLabelStyle));
			appendItem(new TextLabel(null, "\u6298\u6263\u96a8\u884c", UiStyles.mscoFormTextStyle));
			appendItem(new TextLabel(null, "\u7248\u672c", UiStyles.mscoFormLabelStyle));
			appendItem(new TextLabel(null, "1.2.0", UiStyles.mscoFormTextStyle));
			appendItem(new TextLabel(null, "\u958b\u767c\u8005", UiStyles.mscoFormLabelStyle));
			appendItem(new TextLabel(null, "Coupex Inc.", UiStyles.mscoFormTextStyle));
			addCommand(MscoMidlet.backCommand);
			this.mode = 2;
		}
	}

	/**
	 * Reads the selected category's name and description without a null check, so a category must
	 * be selected; offers couponList and back commands.
	 */
	public void showSelectedStore(boolean forced) {
		if (forced || this.mode != 3) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setStyledTitle(this.midlet.getSelectedCategory().getName(), UiStyles.modeBrandDetailStyle);
			appendItem(new TextLabel(null, this.midlet.getSelectedCategory().getDescription(), UiStyles.modeBrandDetailTextStyle));
			addCommand(MscoMidlet.couponListCommand);
			addCommand(MscoMidlet.backCommand);
			this.mode = 3;
		}
	}

	/**
	 * Picks title and text by the midlet's selected list index, 1 to 7. For any other index no
	 * case runs, so the previous page's title stays and only the back command appears. Case 3 also
	 * loads an image resource between its two texts.
	 */
	public void showFaqPage(boolean forced) {
		if (forced || this.mode != 4) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			switch (this.midlet.getSelectedListIndex()) {
			case 1:
				setTitle("\u7db2\u7ad9\u9996\u6b21\u767b\u5165\u5bc6\u78bc");
				appendText("\u5728\u60a8\u7b2c\u4e00\u6b21\u4f7f\u7528\u96fb\u8166\u767b\u5165 http://www.coupex.example \u6642,\u8acb\u60a8\u4f7f\u7528\u4ee5\u4e0b\u5bc6\u78bc\u767b\u5165\u3002",UiStyles.mscoFormLabelStyle);
				appendText("\u8acb\u6ce8\u610f\uff1a\u7b2c\u4e00\u6b21\u767b\u5165\u6210\u529f\u5f8c\u7cfb\u7d71\u5373\u6703\u8981\u6c42\u60a8\u4fee\u6539\u5bc6\u78bc\u3002",UiStyles.mscoFormLabelStyle);
				break;
			case 2:
				setTitle("\u6211\u9700\u8981\u8ca0\u64d4\u591a\u5c11\u8cbb\u7528\uff1f");
				appendText("\u672c\u670d\u52d9\u4e0d\u91dd\u5c0d\u4f7f\u7528\u8005\u6536\u8cbb,\u4f46\u60a8\u9700\u8981\u81ea\u884c\u8ca0\u64d4\u96fb\u4fe1\u50b3\u8f38\u8cbb(\u82e5\u60a8\u4f7f\u75283G\u9580\u865f,\u50b3\u8f3830\u5f35\u6298\u50f9\u5238\u6240\u9700\u7684\u8cbb\u7528\u7d04\u65b0\u53f0\u5e631\u5143\uff1b\u82e5\u60a8\u4f7f\u7528\u7121\u9650\u4e0a\u7db2\u5403\u5230\u98fd\u8cbb\u7387,\u5247\u5b8c\u5168\u514d\u8cbb)\u3002\u6b64\u5916,\u552f\u6709\u5728\u300c\u8b8a\u66f4\u5340\u57df\u300d\u53ca\u300c\u91cd\u65b0\u540c\u6b65\u300d\u6642,\u624d\u6703\u6709\u8cc7\u6599\u50b3\u8f38,\u4e00\u822c\u700f\u89bd\u4e26\u4e0d\u6703\u6709\u4efb\u4f55\u50b3\u8f38\u8cbb\u7528\u7522\u751f,\u8acb\u5b89\u5fc3\u4f7f\u7528\uff01",UiStyles.mscoFormLabelStyle);
				break;
			case 3:
				setTitle("\u5982\u4f55\u514c\u63db\u6298\u50f9\u5238\uff1f");
				appendText("\u8acb\u60a8\u9078\u64c7\u60f3\u4f7f\u7528\u7684\u6298\u50f9\u5238,\u9ede\u9078\u300c\u4f7f\u7528\u6298\u50f9\u5238\u300d\u5f8c,\u624b\u6a5f\u87a2\u5e55\u6703\u51fa\u73fe\u300c\u6298\u6263\u4ee3\u78bc\u300d(\u5982\u4e0b\u5716),\u5c07\u6b64\u756b\u9762\u63d0\u4f9b\u7d66\u5e97\u5bb6\u4eba\u54e1\u89c0\u770b,\u4ee5\u7372\u5f97\u60a8\u7684\u6298\u6263\u3002",UiStyles.mscoFormLabelStyle);
				appendImage(ResourceCache.loadImage("/faq1Img.png"));
				appendText("\u6ce8\u610f\uff1a\u6298\u50f9\u5238\u4f7f\u7528\u904e\u5f8c\u6703\u81ea\u52d5\u6d88\u5931,\u8acb\u78ba\u5b9a\u60a8\u8981\u4f7f\u7528\u8a72\u54c1\u9805\u6298\u50f9\u5238\u518d\u9ede\u9078\u4e4b\u3002",UiStyles.mscoFormLabelStyle);
				break;
			case 4:
				setTitle("\u70ba\u4ec0\u9ebc\u8981\u505a\u8cc7\u6599\u540c\u6b65\uff1f");
				appendText("\u7531\u65bc\u672c\u516c\u53f8\u6301\u7e8c\u8207\u5404\u5927\u54c1\u724c\u5e97\u5bb6\u7c3d\u7d04,\u6642\u5e38\u505a\u300c\u8cc7\u6599\u540c\u6b65\u300d\u53ef\u4ee5\u78ba\u4fdd\u60a8\u96a8\u6642\u7372\u5f97\u6700\u65b0\u7684\u6298\u50f9\u5238\u8a0a\u606f\u3002",UiStyles.mscoFormLabelStyle);
				break;
			case 5:
				setTitle("\u5982\u4f55\u5c0b\u627e\u7279\u5b9a\u5730\u5340\u7684\u6298\u50f9\u5238");
				appendText("\u60a8\u53ef\u4ee5\u5728\u4e3b\u756b\u9762\u7684\u300c\u8b8a\u66f4\u5340\u57df\u8a2d\u5b9a\u300d\u8b8a\u66f4\u60a8\u6240\u5728/\u6216\u6709\u8208\u8da3\u7684\u5730\u5340,\u7136\u5f8c\u56de\u5230\u300c\u6240\u6709\u6298\u50f9\u5238\u300d\u5f8c,\u9ede\u9078\u4efb\u4e00\u7522\u696d,\u5982\u300c\u9955\u7f8e\u98df\u300d,\u7cfb\u7d71\u5c31\u6703\u540c\u6b65\u8a72\u5730\u5340\u6709\u63d0\u4f9b\u6298\u50f9\u5238\u7684\u9910\u98f2\u54c1\u724c\u3002\u540c\u7406,\u82e5\u9ede\u9078\u300c\u8da3\u8cfc\u7269\u300d,\u7cfb\u7d71\u5c31\u6703\u6293\u53d6\u6700\u65b0\u7684\u96f6\u552e\u696d\u6298\u50f9\u5238\u7d66\u60a8,\u300c\u6a02\u751f\u6d3b\u300d\u4e5f\u53ef\u4ee5\u4f9d\u6b64\u985e\u63a8\u54e6\u3002\n\u6216\u8005,\u60a8\u4e5f\u53ef\u4ee5\u9032\u5165\u300c\u9955\u7f8e\u98df\u300d\u5f8c,\u5728\u300c\u54c1\u724c\u4e00\u89bd\u300d\u7684\u9801\u9762\u4e2d,\u9078\u64c7\u300c\u9078\u9805\u300d->\u300c\u8b8a\u66f4\u5340\u57df\u300d\u5c31\u53ef\u7372\u5f97\u300c\u9955\u7f8e\u98df\u300d\u4e2d\u8a72\u5730\u5340\u7684\u6298\u50f9\u5238\u56c9\u3002\u300c\u8da3\u8cfc\u7269\u300d\u8207\u300c\u6a02\u751f\u6d3b\u300d\u4e5f\u53ef\u4f9d\u6b64\u985e\u63a8\u3002",UiStyles.mscoFormLabelStyle);
				break;
			case 6:
				setTitle("\u4f55\u8b02\u300c\u597d\u5eb7\u5831\u99ac\u4ed4\u300d\uff1f");
				appendText("\u597d\u5eb7\u5831\u99ac\u4ed4\u662fCoupex.example\u7684\u5168\u65b0\u529f\u80fd,\u8b93\u6211\u5011\u5168\u6c11\u7686\u72d7\u4ed4,\u770b\u5230\u54ea\u88e1\u6709\u4fbf\u5b9c\u7684,\u5c31\u96a8\u624b\u8f38\u5165,\u99ac\u4e0a\u5206\u4eab\u7d66\u9109\u6c11\u5427\uff01\u64cd\u4f5c\u975e\u5e38\u7c21\u55ae,\u9032\u5165\u300c\u597d\u5eb7\u5831\u99ac\u4ed4\u300d\u5f8c,\u76f4\u63a5\u50cf\u7c21\u8a0a\u90a3\u6a23\u8f38\u5165\u6587\u5b57,\u8f38\u5165\u5b8c\u6210\u5f8c,\u9078\u64c7\u300c\u9078\u9805\u300d->\u300c\u9001\u51fa\u300d,\u6240\u6709Coupex.example\u6703\u54e1\u99ac\u4e0a\u5c31\u6703\u6536\u5230\u60a8\u7684\u8ca2\u737b\u56c9\uff5e\u8d85\u597d\u7528\u5427\uff01\uff1f\n\u50b3\u8f38\u8cbb\u7528\u6bd4\u7c21\u8a0a\u4fbf\u5b9c\u592a\u591a\u4e86(\u6bcf\u6b21\u50b3\u8f38\u8cbb\u7d04\u53f0\u5e630.3\u5143),\u4f46\u8acb\u8a18\u5f97,\u300c\u597d\u5eb7\u5831\u99ac\u4ed4\u300d\u6bcf30\u79d2\u91cd\u65b0\u50b3\u8f38\u4e00\u6b21\u8cc7\u8a0a,\u82e5\u60a8\u4e0d\u4f7f\u7528,\u8acb\u8a18\u5f97\u6309\u300c\u4e0a\u4e00\u9801\u300d\u54e6\u3002\u82e5\u60a8\u5c0dCoupex.example\u6709\u610f\u898b,\u6216\u60f3\u8981\u54ea\u5bb6\u54c1\u724c\u7684\u6298\u50f9\u5238,\u4e5f\u53ef\u4ee5\u96a8\u6642\u767c\u9001\u611f\u60f3\u54e6\uff5e",UiStyles.mscoFormLabelStyle);
				break;
			case 7:
				setTitle("\u5982\u4f55\u4f7f\u7528\u300c\u6211\u7684\u6700\u611b\u300d\uff1f");
				appendText("\u82e5\u60a8\u4e0d\u60f3\u4e0b\u8f09\u4e00\u5806\u6298\u50f9\u5238\uff0c\u53ef\u4ee5\u5728\u7db2\u8def\u4e0a\u767b\u5165\uff0c\u7136\u5f8c\u5c07\u7db2\u8def\u4e0a\u7684\u6298\u50f9\u5238\u4e0b\u8f09\u81f3\u624b\u6a5f\u7684\u300c\u6211\u7684\u6700\u611b\u300d\u4e2d\uff0c\u65b9\u4fbf\u7ba1\u7406\u3002",UiStyles.mscoFormLabelStyle);
				break;
			}
			addCommand(MscoMidlet.backCommand);
			this.mode = 4;
		}
	}

	/**
	 * Shows the selected visit's label as title and its description as body; the visit must be
	 * non-null.
	 */
	public void showAccountPage(boolean forced) {
		if (forced || this.mode != 5) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setTitle(this.midlet.getSelectedVisit().getLabel());
			appendItem(new TextLabel(null, this.midlet.getSelectedVisit().getDescription(), UiStyles.mscoFormLabelStyle));
			addCommand(MscoMidlet.backCommand);
			this.mode = 5;
		}
	}

	/**
	 * Page 6: a wait text and a progress bar with no commands, so the page stays until code
	 * switches mode.
	 */
	public void showLoadingPage(boolean forced) {
		if (forced || this.mode != 6) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setTitle("\u6298\u6263\u96a8\u884c Coupex.example");
			TextLabel label = new TextLabel(null, "\u8acb\u7a0d\u5019...", UiStyles.modeProgressingTextStyle);
			ProgressBar progress = new ProgressBar(null, false, -1, 2);
			appendItem(label);
			appendItem(progress);
			Banner ad;
			// When the store supplies a banner, its bytes are decoded with Image.createImage,
			// which throws if they are not a valid image; a banner with null data still gets a
			// picture item, but with no image.
			if ((ad = this.midlet.getStore().getListener()) != null) {
				appendItem(new PictureItem(null, null, ad.getData() != null ? Image.createImage(ad.getData(), 0, ad.getData().length) : null,
						UiStyles.modeProgressingIconCustomItemStyle));
			}
			this.mode = 6;
		}
	}

	public void setStatusText(String text) {
	}

	/**
	 * Page 7: three action links bound to queryCommand, useCommand and reportCommand, then
	 * summary, details and validity, the last two under image headings. A selected coupon is
	 * required; the category line appears only when a category is selected. Each attachment
	 * becomes a pictureCommand link labelled name and level; for example, name menu with level
	 * 2048 gives menu(2048 bytes).
	 */
	public void showStoreDetail(boolean forced) {
		if (forced || this.mode != 7) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			// Cleared before refilling, so position k in storeItems is the link of attachment k of
			// this coupon.
			this.storeItems.clear();
			setTitle(this.midlet.getSelectedCoupon().getLabel());
			Coupon coupon = this.midlet.getSelectedCoupon();
			if (this.midlet.getSelectedCategory() != null) {
				appendItem(new TextLabel(null, this.midlet.getSelectedCategory().getName(), UiStyles.modeVponDetailBrandNameStyle));
			}
			this.branchQueryItem = new TextLabel(null, "\u67e5\u8a62\u5206\u5e97", UiStyles.modeVponDetailAltItem0Style);
			this.branchQueryItem.setDefaultCommand(MscoMidlet.queryCommand);
			this.branchQueryItem.setItemCommandListener(this.midlet);
			appendItem(this.branchQueryItem);
			this.couponItem = new TextLabel(null, "\u4f7f\u7528\u6298\u50f9\u5238", UiStyles.modeVponDetailAltItem1Style);
			this.couponItem.setDefaultCommand(MscoMidlet.useCommand);
			this.couponItem.setItemCommandListener(this.midlet);
			appendItem(this.couponItem);
			this.problemReportItem = new TextLabel(null, "\u554f\u984c\u56de\u5831", UiStyles.modeVponDetailAltItem2Style);
			this.problemReportItem.setDefaultCommand(MscoMidlet.reportCommand);
			this.problemReportItem.setItemCommandListener(this.midlet);
			appendItem(this.problemReportItem);
			appendItem(new TextLabel(null, coupon.getSummary(), UiStyles.modeVponDetailTextStyle));
			appendItem(new ImageLabel(null, ResourceCache.loadImage("/tit01.png"), 1, null,
					UiStyles.modeVponDetailImageLabelStyle));
			appendItem(new TextLabel(null, coupon.getDetails(), UiStyles.modeVponDetailTextStyle));
			appendItem(new ImageLabel(null, ResourceCache.loadImage("/tit02.png"), 1, null,
					UiStyles.modeVponDetailImageLabelStyle));
			appendItem(new TextLabel(null, ValueFormat.format(coupon.getValidPeriod()), UiStyles.modeVponDetailTextStyle));
			new TextLabel(null, "\u82e5\u78ba\u5b9a\u4f7f\u7528\u8acb\u6309\u4e0b\u4f7f\u7528\u9375", UiStyles.modeVponDetailTextStyle);
			// A null attachment list simply yields no links.
			ObjectList attachments = coupon.getAttachments();
			if (attachments != null) {
				for (int i = 0; i < attachments.size(); i++) {
					Attachment attachment = (Attachment) attachments.get(i);
					CommandItem item = new TextLabel(null,
							new StringBuffer().append(attachment.getName()).append("(").append(
									attachment.getLevel()).append(" bytes)").toString(),
							UiStyles.hyperlinkStyle);
					item.setDefaultCommand(MscoMidlet.pictureCommand);
					item.setItemCommandListener(this.midlet);
					appendItem(item);
					this.storeItems.add(item);
				}
			}
			addCommand(MscoMidlet.backCommand);
			this.mode = 7;
		}
	}

	/**
	 * Page 8: the page 7 content without the three action links, offering useCommand as a screen
	 * command next to back instead. Attachment links again go to storeItems with the same indexing
	 * as page 7.
	 */
	public void showStoreDetailShort(boolean forced) {
		if (forced || this.mode != 8) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			this.storeItems.clear();
			setTitle(this.midlet.getSelectedCoupon().getLabel());
			Coupon coupon = this.midlet.getSelectedCoupon();
			if (this.midlet.getSelectedCategory() != null)
				appendItem(new TextLabel(null, this.midlet.getSelectedCategory().getName(), UiStyles.modeVponDetailBrandNameStyle));
			appendItem(new TextLabel(null, coupon.getSummary(), UiStyles.modeVponDetailTextStyle));
			appendItem(new ImageLabel(null, ResourceCache.loadImage("/tit01.png"), 1, null, UiStyles.modeVponDetailImageLabelStyle));
			appendItem(new TextLabel(null, coupon.getDetails(), UiStyles.modeVponDetailTextStyle));
			appendItem(new ImageLabel(null, ResourceCache.loadImage("/tit02.png"), 1, null, UiStyles.modeVponDetailImageLabelStyle));
			appendItem(new TextLabel(null, ValueFormat.format(coupon.getValidPeriod()), UiStyles.modeVponDetailTextStyle));
			new TextLabel(null, "\u82e5\u78ba\u5b9a\u4f7f\u7528\u8acb\u6309\u4e0b\u4f7f\u7528\u9375", UiStyles.modeVponDetailTextStyle);
			ObjectList attachments = coupon.getAttachments();
			if (attachments != null) {
				for (int i = 0; i < attachments.size(); i++) {
					Attachment attachment = (Attachment) attachments.get(i);
					CommandItem item = new TextLabel(null,
							new StringBuffer().append(attachment.getName()).append("(").append(
							attachment.getLevel()).append(" bytes)").toString(),
							UiStyles.hyperlinkStyle);
					item.setDefaultCommand(MscoMidlet.pictureCommand);
					item.setItemCommandListener(this.midlet);
					appendItem(item);
					this.storeItems.add(item);
				}
			}
			addCommand(MscoMidlet.backCommand);
			addCommand(MscoMidlet.useCommand);
			this.mode = 8;
		}
	}

	/**
	 * Page 9: summary, then the discount code in its own style, plus a second code when the coupon
	 * is a DetailedStore, then details and validity. No title is set, so the previous page's title
	 * stays. Only rate and main-menu commands are offered, with no back.
	 */
	public void showStoreConfirm(boolean forced) {
		if (forced || this.mode != 9) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			Coupon coupon = this.midlet.getSelectedCoupon();
			if (this.midlet.getSelectedCategory() != null)
				appendItem(new TextLabel(null, this.midlet.getSelectedCategory().getName(), UiStyles.modeVponRedeemBrandNameStyle));
			appendItem(new TextLabel(null, coupon.getSummary(), UiStyles.modeVponRedeemTextStyle));
			appendItem(new TextLabel(null, "**\u8acb\u79c0\u7d66\u6ac3\u54e1\u78ba\u8a8d**", UiStyles.modeVponRedeemTextStyle));
			appendItem(new ImageLabel(null, ResourceCache.loadImage("/tit03.png"), 1, null, UiStyles.modeVponRedeemImageLabelStyle));
			appendItem(new TextLabel(null, coupon.getDiscountCode(), UiStyles.modeVponRedeemDiscountCodeStyle));
			if ((coupon instanceof DetailedStore)) {
				appendItem(new TextLabel(null, ((DetailedStore) coupon).getExtraCode(), UiStyles.modeVponRedeemDiscountCodeStyle));
			}
			appendItem(new ImageLabel(null, ResourceCache.loadImage("/tit01.png"), 1, null, UiStyles.modeVponDetailImageLabelStyle));
			appendItem(new TextLabel(null, coupon.getDetails(), UiStyles.modeVponDetailTextStyle));
			appendItem(new ImageLabel(null, ResourceCache.loadImage("/tit02.png"), 1, null, UiStyles.modeVponDetailImageLabelStyle));
			appendItem(new TextLabel(null, ValueFormat.format(coupon.getValidPeriod()), UiStyles.modeVponDetailTextStyle));
			addCommand(MscoMidlet.rateServiceCommand);
			addCommand(MscoMidlet.mainMenuCommand);
			this.mode = 9;
		}
	}

	/**
	 * Page 10: four selectors of the same shape plus a 60-character comment field. In each
	 * selector the placeholder is appended last and selected, so a user who changes nothing makes
	 * the matching getter return null.
	 */
	public void showRatingPage(boolean forced) {
		if (forced || this.mode != 10) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			appendItem(new TextLabel(null, this.midlet.getSelectedCoupon().getLabel(), UiStyles.modeBrandRatingBrandNameStyle));
			appendItem(new TextLabel(null, "*\u8acb\u4ee5\u5de6\u53f3\u65b9\u5411\u9375\u9078\u64c7(1:\u6700\u5dee/5:\u6700\u597d)*",UiStyles.modeVponDetailTextStyle));
			appendItem(new TextLabel(null, "\u7522\u54c1\u54c1\u8cea", UiStyles.mscoFormLabelStyle));
			this.qualityChoice = new ChoiceField(null, 1,UiStyles.mscoFormHorizontalChoiceStyle);
			for (int i = 1; i <= 5; i++) {
				this.qualityChoice.appendChoice(Integer.toString(i), null,UiStyles.mscoFormChoiceItemStyle);
			}
			appendItem(this.qualityChoice);
			// Index 5 must remain the last index, because the getters treat anything above 4 as no
			// rating.
			this.qualityChoice.appendChoice("[\u8acb\u9078\u64c7]", null,UiStyles.mscoFormChoiceItemStyle);
			this.qualityChoice.setSelectedIndex(5, true);
			appendItem(new TextLabel(null, "\u74b0\u5883", UiStyles.mscoFormLabelStyle));
			this.environmentChoice = new ChoiceField(null, 1,UiStyles.mscoFormHorizontalChoiceStyle);
			for (int i = 1; i <= 5; i++) {
				this.environmentChoice.appendChoice(Integer.toString(i), null,UiStyles.mscoFormChoiceItemStyle);
			}
			appendItem(this.environmentChoice);
			this.environmentChoice.appendChoice("[\u8acb\u9078\u64c7]", null,UiStyles.mscoFormChoiceItemStyle);
			this.environmentChoice.setSelectedIndex(5, true);
			appendItem(new TextLabel(null, "\u670d\u52d9", UiStyles.mscoFormLabelStyle));
			this.serviceChoice = new ChoiceField(null, 1,UiStyles.mscoFormHorizontalChoiceStyle);
			for (int i = 1; i <= 5; i++) {
				this.serviceChoice.appendChoice(Integer.toString(i), null,UiStyles.mscoFormChoiceItemStyle);
			}
			appendItem(this.serviceChoice);
			this.serviceChoice.appendChoice("[\u8acb\u9078\u64c7]", null, UiStyles.mscoFormChoiceItemStyle);
			this.serviceChoice.setSelectedIndex(5, true);
			appendItem(new TextLabel(null, "\u50f9\u4f4d", UiStyles.mscoFormLabelStyle));
			this.priceChoice = new ChoiceField(null, 1, UiStyles.mscoFormHorizontalChoiceStyle);
			for (int i = 1; i <= 5; i++) {
				this.priceChoice.appendChoice(Integer.toString(i), null, UiStyles.mscoFormChoiceItemStyle);
			}
			appendItem(this.priceChoice);
			this.priceChoice.appendChoice("[\u8acb\u9078\u64c7]", null, UiStyles.mscoFormChoiceItemStyle);
			this.priceChoice.setSelectedIndex(5, true);
			appendItem(new TextLabel(null, "\u6211\u8981\u767c\u8868\u610f\u898b!(60\u5b57)", UiStyles.mscoFormLabelStyle));
			// Holds at most 60 characters of any input; read back through getComment.
			this.commentField = new TextInputField(null, null, 60, TextField.ANY, UiStyles.mscoFormTextFieldStyle);
			appendItem(this.commentField);
			addCommand(MscoMidlet.okCommand);
			this.mode = 10;
		}
	}

	// Indices 0-4 hold the ratings 1-5; the trailing placeholder means no rating.
	public Integer getQualityRating() {
		// Throws NullPointerException if page 10 was never shown, since qualityChoice is still
		// null then.
		int selected = this.qualityChoice.getSelectedIndex();
		return selected <= 4 ? new Integer(selected + 1) : null;
	}

	/**
	 * Same mapping for the environment selector: index 2 gives 3, index 5 gives null.
	 */
	public Integer getEnvironmentRating() {
		int selected = this.environmentChoice.getSelectedIndex();
		return selected <= 4 ? new Integer(selected + 1) : null;
	}

	/**
	 * Same mapping for the service selector: index 0 gives 1, index 4 gives 5.
	 */
	public Integer getServiceRating() {
		int selected = this.serviceChoice.getSelectedIndex();
		return selected <= 4 ? new Integer(selected + 1) : null;
	}

	/**
	 * Same mapping for the price selector; like the others, it needs page 10 shown first.
	 */
	public Integer getPriceRating() {
		int selected = this.priceChoice.getSelectedIndex();
		return selected <= 4 ? new Integer(selected + 1) : null;
	}

	/**
	 * Trims the comment and turns an empty result into null; for example, three spaces give null
	 * and " ok " gives "ok".
	 */
	public String getComment() {
		String str;
		return (str = this.commentField.getString().trim()).length() != 0 ? str : null;
	}

	/**
	 * Formats a message as [HH:MM] name in the default time zone; fields 11 and 12 are
	 * Calendar.HOUR_OF_DAY and Calendar.MINUTE.
	 */
	private String formatMessageTime(Message3 message) {
		Calendar c = Calendar.getInstance();
		c.setTime(message.getDate());
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		int hour = c.get(11);

		// Values 0-9 have hour / 10 == 0 and get a leading zero, so 7:05 becomes [07:05].
		if (hour / 10 == 0) {
			sb.append("0");
		}
		sb.append(hour).append(":");

		int minute = c.get(12);

		if (minute / 10 == 0) {
			sb.append("0");
		}
		sb.append(minute).append("] ").append(message.getName());
		return sb.toString();
	}

	/**
	 * Refreshes only the message entries of page 11 and has no effect on any other page.
	 * Rebuilding in place keeps messageField and the text being typed, unlike showMessagePage with
	 * forced true, which creates a new empty field.
	 */
	public void appendMessageList() {
		if (this.mode == 11) {

			// Keep the prompt and the input field, rebuild the message entries below them.
			for (int j = getItemCount() - 1; j >= 2; j--) {
				removeItem(j);
			}

			// Read fresh on each call, so new store messages appear and removed ones disappear.
			ObjectList messages = this.midlet.getStore().getCollList();
			// Walks from the end, so the last message in the list shows first. The style is chosen
			// by list index j % 10; for example, j = 13 uses modeChatItem3Style, so a message
			// keeps its style across refreshes while its index is unchanged. Keep this loop in
			// step with the one in showMessagePage.
			for (int j = messages.size() - 1; j >= 0; j--) {
				Message3 message = (Message3) messages.get(j);
				TextLabel label = new TextLabel(null, formatMessageTime(message));
				switch (j % 10) {
				case 0:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem0Style);
					break;
				case 1:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem1Style);
					break;
				case 2:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem2Style);
					break;
				case 3:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem3Style);
					break;
				case 4:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem4Style);
					break;
				case 5:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem5Style);
					break;
				case 6:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem6Style);
					break;
				case 7:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem7Style);
					break;
				case 8:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem8Style);
					break;
				case 9:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem9Style);
				}

				appendItem(label);
			}
		}
	}

	/**
	 * Page 11: a prompt, a new 60-character input and one label per stored message, ordered and
	 * styled as in appendMessageList. The input's default command is sendCommand, delivered to the
	 * midlet; the screen also offers back and resync.
	 */
	public void showMessagePage(boolean forced) {
		if (forced || this.mode != 11) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			ObjectList messages = this.midlet.getStore().getCollList();
			setTitle("\u597d\u5eb7\u5831\u99ac\u4ed4");
			appendItem(new TextLabel(null, "\u8acb\u8f38\u5165", UiStyles.mscoFormTextStyle));
			this.messageField = new TextInputField(null, null, 60, TextField.ANY, UiStyles.mscoFormTextStyle);
			appendItem(this.messageField);
			// Same reverse walk and j % 10 styling as appendMessageList, so a refresh does not
			// reorder or restyle entries.
			for (int i = messages.size() - 1; i >= 0; i--) {
				Message3 message = (Message3) messages.get(i);
				TextLabel label = new TextLabel(null, formatMessageTime(message));
				switch (i % 10) {
				case 0:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem0Style);
					break;
				case 1:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem1Style);
					break;
				case 2:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem2Style);
					break;
				case 3:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem3Style);
					break;
				case 4:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem4Style);
					break;
				case 5:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem5Style);
					break;
				case 6:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem6Style);
					break;
				case 7:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem7Style);
					break;
				case 8:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem8Style);
					break;
				case 9:
					ScreenUtil.applyStyle(label, UiStyles.modeChatItem9Style);
				}

				appendItem(label);
			}
			this.messageField.setDefaultCommand(MscoMidlet.sendCommand);
			this.messageField.setItemCommandListener(this.midlet);

			addCommand(MscoMidlet.backCommand);

			addCommand(MscoMidlet.resyncCommand);

			this.mode = 11;
		}
	}

	/**
	 * Returns the text as typed, with no trimming or empty check, unlike getComment; needs page 11
	 * shown.
	 */
	public String getMessageText() {
		return this.messageField.getString();
	}

	/**
	 * Page 12: the store's member cards as check items in one choice, with those also found in the
	 * store's second list preselected through contains. When the store has no card list, a single
	 * unselectable notice is shown and memberCardChoice keeps an earlier page's list or null, yet
	 * sendCommand is still offered.
	 */
	public void showMemberCardPage(boolean forced) {
		if (forced || this.mode != 12) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setStyledTitle("\u6703\u54e1\u5361\u8a2d\u5b9a", UiStyles.mscoScreenStyle);
			ObjectList memberCards = this.midlet.getStore().getTickerSyncList();
			ObjectList selectedCards = this.midlet.getStore().getCollSyncList();
			if (memberCards == null) {
				appendItem(new CheckItem("\u7cfb\u7d71\u76ee\u524d\u6c92\u6709\u63d0\u4f9b\u6703\u54e1\u5361\u670d\u52d9", null,
						3, UiStyles.listItemUnselectableStyle));
			} else {
				this.memberCardChoice = new ChoiceField(null, 2);
				for (int i = 0; i < memberCards.size(); i++) {
					LabeledItem memberCard = (LabeledItem) memberCards.get(i);

					CheckItem item = new CheckItem(memberCard.getLabel(), null, 2);
					// Styles cycle on i % 30, but only remainders 0-9 have a case, so cards whose
					// i % 30 is 10 to 29 (e.g. i = 15) get no style applied.
					switch (i % 30) {
					case 0:
						ScreenUtil.applyStyle(item, UiStyles.modeMscoAltItem0Style);
						break;
					case 1:
						ScreenUtil.applyStyle(item, UiStyles.modeMscoAltItem1Style);
						break;
					case 2:
						ScreenUtil.applyStyle(item, UiStyles.modeMscoAltItem2Style);
						break;
					case 3:
						ScreenUtil.applyStyle(item, UiStyles.modeMscoAltItem3Style);
						break;
					case 4:
						ScreenUtil.applyStyle(item, UiStyles.modeMscoAltItem4Style);
						break;
					case 5:
						ScreenUtil.applyStyle(item, UiStyles.modeMscoAltItem5Style);
						break;
					case 6:
						ScreenUtil.applyStyle(item, UiStyles.modeMscoAltItem6Style);
						break;
					case 7:
						ScreenUtil.applyStyle(item, UiStyles.modeMscoAltItem7Style);
						break;
					case 8:
						ScreenUtil.applyStyle(item, UiStyles.modeMscoAltItem8Style);
						break;
					case 9:
						ScreenUtil.applyStyle(item, UiStyles.modeMscoAltItem9Style);
					}

					this.memberCardChoice.appendItem(item);
					// A null second list leaves every card unselected; the index passed matches
					// the card's position because each card is appended before it is selected.
					if ((selectedCards != null) && (selectedCards.contains(memberCard)))
						this.memberCardChoice.setSelectedIndex(i, true);
				}
				appendItem(this.memberCardChoice);
			}
			addCommand(MscoMidlet.sendCommand);
			addCommand(MscoMidlet.backCommand);
			this.mode = 12;
		}
	}

	/**
	 * Page 13: a 10-character phone field for the recipient, an extra-text field and the fixed
	 * share text from the midlet. Both fields are recreated, so earlier input is dropped on each
	 * rebuild.
	 */
	public void showSmsPage(boolean forced) {
		if (forced || this.mode != 13) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setStyledTitle("\u7c21\u8a0a\u901a\u77e5\u670b\u53cb", UiStyles.mscoFormScreenStyle);
			appendItem(new TextLabel(null, "\u6536\u4ef6\u8005\u624b\u6a5f\u865f\u78bc", UiStyles.mscoFormLabelSmallRedStyle));
			this.receiverPhoneField = new TextInputField(null, null, 10, TextField.PHONENUMBER, UiStyles.mscoFormTextFieldStyle);
			appendItem(this.receiverPhoneField);
			// The label and the field's maximum both use 70 minus the share text length; for
			// example, a 52-character share text leaves 18. shareText must be non-null.
			appendItem(new TextLabel(null, new StringBuffer().append("\u8acb\u8f38\u5165\u6b32\u589e\u52a0\u7684\u6587\u5b57(").append(new Integer(70 - this.midlet.shareText.length())).append("\u5b57)").toString(),UiStyles.mscoFormLabelSmallRedStyle));

			this.extraTextField = new TextInputField(null, null, 70 - this.midlet.shareText.length(), TextField.ANY, UiStyles.mscoFormTextFieldStyle);

			appendItem(this.extraTextField);
			appendItem(new TextLabel(null, "\u767c\u9001\u8a0a\u606f\u5167\u5bb9", UiStyles.mscoFormLabelSmallRedStyle));
			appendItem(new TextLabel(null, this.midlet.shareText, UiStyles.mscoFormLabelSmallStyle));
			addCommand(MscoMidlet.okCommand);
			addCommand(MscoMidlet.backCommand);
			this.mode = 13;
		}
	}

	/**
	 * Page 14: a vertical choice of four problem types with the first preselected, plus a
	 * 60-character free-text field; outside code reads them through problemTypeChoice and
	 * problemReplyField.
	 */
	public void showProblemReportPage(boolean forced) {
		if (forced || this.mode != 14) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setStyledTitle("\u554f\u984c\u56de\u5831", UiStyles.mscoFormScreenStyle);
			appendItem(new TextLabel(null, "\u82e5\u60a8\u4f7f\u7528\u9047\u5230\u554f\u984c\uff0c\u8acb\u544a\u8a34\u6211\u5011\uff0cCoupex\u6703\u5118\u901f\u5e6b\u60a8\u89e3\u6c7a\u554f\u984c\uff0c\u8b1d\u8b1d\u3002",UiStyles.modeVponDetailTextStyle));
			appendItem(new TextLabel(null, "\u56de\u5831\u5167\u5bb9", UiStyles.mscoFormLabelSmallRedStyle));
			this.problemTypeChoice = new ChoiceField(null, 1,UiStyles.mscoFormVerticalChoiceStyle);
			this.problemTypeChoice.appendChoice("\u627e\u4e0d\u5230\u5e97\u5bb6", null,UiStyles.mscoFormChoiceItemStyle);
			this.problemTypeChoice.appendChoice("\u5e97\u54e1\u4e0d\u77e5\u9053\u6709\u624b\u6a5f\u6298\u50f9\u5238",null, UiStyles.mscoFormChoiceItemStyle);
			this.problemTypeChoice.appendChoice("\u6b64\u6298\u50f9\u5238\u4e0d\u80fd\u4f7f\u7528", null,UiStyles.mscoFormChoiceItemStyle);
			this.problemTypeChoice.appendChoice("\u5176\u4ed6(\u8acb\u4e0b\u65b9\u8f38\u5165)", null,UiStyles.mscoFormChoiceItemStyle);
			this.problemTypeChoice.setSelectedIndex(0, true);
			appendItem(this.problemTypeChoice);
			this.problemReplyField = new TextInputField(null, null, 60, TextField.ANY, UiStyles.mscoFormTextFieldStyle);
			appendItem(this.problemReplyField);
			addCommand(MscoMidlet.sendCommand);
			addCommand(MscoMidlet.backCommand);
			this.mode = 14;
		}
	}

	/**
	 * Page 15: a single thank-you text and only an OK command.
	 */
	public void showProblemSuccessPage(boolean forced) {
		if (forced || this.mode != 15) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setStyledTitle("\u554f\u984c\u56de\u5831\u6210\u529f", UiStyles.mscoFormScreenStyle);
			appendItem(new TextLabel(null, "\u611f\u8b1d\u60a8\u7684\u5354\u52a9,\u6211\u5011\u6703\u5118\u5feb\u4e86\u89e3\u554f\u984c\u4e26\u4fee\u6b63,\u8b1d\u8b1d",UiStyles.mscoFormLabelSmallRedStyle));
			addCommand(MscoMidlet.okCommand);
			this.mode = 15;
		}
	}

	/**
	 * Page 50: static promotional texts under a logo resource, with back and applyCard commands.
	 * With no forced flag, it is rebuilt only when another page is current.
	 */
	public void showCardApplyPage() {
		if (this.mode != 50) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setTitle("\u7533\u8acb\u661f\u8fb0\u5361");
			appendItem(new ImageLabel(null, ResourceCache.loadImage("/citiLogo.png"), 1, null));
			appendItem(new TextLabel(null, "\u661f\u8fb0\u9280\u884c\u4fe1\u7528\u5361 \u6b61\u4eab\u751f\u6d3b\u5404\u5f0f\u79ae\u9047!",UiStyles.mscoFormLabelStyle));
			appendItem(new TextLabel(null, "\u9322\u6ac3KTV\u6b61\u55313\u5c0f\u6642\u90011\u5c0f\u6642(\u512a\u60e0\u81f32009/4/30\u6b62)",UiStyles.mscoFormLabelStyle));
			appendItem(new TextLabel(null, "\u5168\u7701\u5a01\u79c0\u5f71\u57ce\u8cfc\u79686\u6298\u8d77(\u512a\u60e0\u81f32009/5/31\u6b62)",UiStyles.mscoFormLabelStyle));
			appendItem(new TextLabel(null, "\u9078\u64c7\"\u6211\u8981\u8fa6\u5361\" \u9078\u9805\u5c07\u5efa\u7acb\u901a\u8a71\u81f3\u7f8e\u5546\u661f\u8fb0\u4fe1\u7528\u5361\u4e2d\u5fc3.",UiStyles.mscoFormLabelStyle));
			appendItem(new TextLabel(null, "\u76f8\u95dc\u512a\u60e0\u6b0a\u76ca\u6216\u670d\u52d9\u4e4b\u7d30\u7bc0\u6216\u9650\u5236\u689d\u4ef6 \u8acb\u4e0a\u661f\u8fb0\u9280\u884c\u7db2\u7ad9 www.xingchen-bank.example \u67e5\u8a62",
					UiStyles.mscoFormLabelStyle));
			addCommand(MscoMidlet.backCommand);
			addCommand(MscoMidlet.applyCardCommand);
			this.mode = 50;
		}
	}

	/**
	 * Page 51: the category name as title, two links bound to queryCommand and couponListCommand,
	 * then the description; requires a selected category.
	 */
	public void showCouponQueryPage(boolean forced) {
		if (forced || this.mode != 51) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setStyledTitle(this.midlet.getSelectedCategory().getName(), UiStyles.mscoScreenStyle);
			TextLabel queryItem = new TextLabel(null, "\u67e5\u8a62", UiStyles.hyperlinkStyle);
			queryItem.setDefaultCommand(MscoMidlet.queryCommand);
			queryItem.setItemCommandListener(this.midlet);
			appendItem(queryItem);
			CommandItem couponListItem = new TextLabel(null, "\u6298\u50f9\u5238\u6e05\u55ae", UiStyles.hyperlinkStyle);
			couponListItem.setDefaultCommand(MscoMidlet.couponListCommand);
			couponListItem.setItemCommandListener(this.midlet);
			appendItem(couponListItem);
			appendItem(new TextLabel(null, this.midlet.getSelectedCategory().getDescription(), UiStyles.modeBrandDetailTextStyle));
			addCommand(MscoMidlet.backCommand);
			this.mode = 51;
		}
	}

	/**
	 * Page 52: coupon details like page 8, but the category line has no null check, so a selected
	 * category is required. Attachment links are collected in sentMessages instead of storeItems,
	 * and back and phoneBook commands are offered.
	 */
	public void showStoreDetailPage(boolean forced) {
		if ((forced) || (this.mode != 52)) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			// Cleared first, so sentMessages holds only this coupon's links, in attachment order.
			this.sentMessages.clear();
			setTitle(this.midlet.getSelectedCoupon().getLabel());
			Coupon coupon = this.midlet.getSelectedCoupon();
			appendItem(new TextLabel(null, this.midlet.getSelectedCategory().getName(), UiStyles.modeVponDetailBrandNameStyle));
			appendItem(new TextLabel(null, coupon.getSummary(), UiStyles.modeVponDetailTextStyle));
			appendItem(new ImageLabel(null, ResourceCache.loadImage("/tit01.png"), 1, null,UiStyles.modeVponDetailImageLabelStyle));
			appendItem(new TextLabel(null, coupon.getDetails(), UiStyles.modeVponDetailTextStyle));
			appendItem(new ImageLabel(null, ResourceCache.loadImage("/tit02.png"), 1, null,UiStyles.modeVponDetailImageLabelStyle));
			appendItem(new TextLabel(null, ValueFormat.format(coupon.getValidPeriod()), UiStyles.modeVponDetailTextStyle));
			new TextLabel(null, "\u82e5\u78ba\u5b9a\u4f7f\u7528\u8acb\u6309\u4e0b\u4f7f\u7528\u9375", UiStyles.modeVponDetailTextStyle);
			ObjectList attachments = coupon.getAttachments();
			if (attachments != null) {
				for (int i = 0; i < attachments.size(); i++) {
					Attachment attachment = (Attachment) attachments.get(i);
					CommandItem item = new TextLabel(null,new StringBuffer().append(attachment.getName()).append("(").append(attachment.getLevel()).append(" bytes)").toString(),UiStyles.hyperlinkStyle);
					item.setDefaultCommand(MscoMidlet.pictureCommand);
					item.setItemCommandListener(this.midlet);
					appendItem(item);
					this.sentMessages.add(item);
				}
			}
			addCommand(MscoMidlet.backCommand);
			addCommand(MscoMidlet.phoneBookCommand);
			this.mode = 52;
		}
	}

	/**
	 * Page 53: a wait text and a styled progress bar, with no banner and no commands, so it stays
	 * until code switches mode.
	 */
	public void showBankLoadingPage(boolean forced) {
		if (forced || this.mode != 53) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setTitle("\u661f\u8fb0\u6298\u6263\u96a8\u884c");
			TextLabel label = new TextLabel(null, "\u8acb\u7a0d\u5019...", UiStyles.modeProgressingTextStyle);
			ProgressBar progress = new ProgressBar(null, false, -1, 2,UiStyles.modeProgressingGaugeStyle);
			appendItem(label);
			appendItem(progress);
			this.mode = 53;
		}
	}

	/**
	 * Page 54: three labelled inputs, created once and re-appended on each rebuild, so values
	 * typed earlier remain. The constraint numbers are MIDP TextField constants: 0 is ANY, 5 is
	 * DECIMAL and 3 is PHONENUMBER, with maximum lengths of 6, 20 and 10.
	 */
	public void showRedRebatePage(boolean forced) {
		if (forced || this.mode != 54) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setStyledTitle("\u7d05\u5229\u6298\u73fe", UiStyles.mscoFormScreenStyle);
			appendItem(new TextLabel(null, "\u73fe\u5728\u65bc\u570b\u5167\u5916\u4efb\u4e00\u5e97\u5bb6\u5237\u661f\u8fb0\u4fe1\u7528\u5361NT$1,000\u4ee5\u4e0a,\u5373\u53ef\u7528\u7d05\u5229\u7a4d\u9ede\u6216\u73fe\u91d1\u7d05\u5229\u6298\u62b5\u6d88\u8cbb\u91d1\u984d,\u6700\u9ad8\u53ef\u905420%\u3002",UiStyles.mscoFormLabelSmallStyle));
			appendItem(new TextLabel(null, "\u25cf\u8acb\u63d0\u4f9b15\u65e5\u5167\u4e4b\u7c3d\u55ae\uff1a", UiStyles.mscoFormLabelSmallStyle));
			appendItem(new TextLabel(null, "\u6388\u6b0a\u78bc\uff1a", UiStyles.mscoFormLabelSmallRedStyle));
			if (this.authCodeField == null) {
				// Asks the device to start in uppercase Latin input; in MIDP this is only a hint
				// that a device may ignore.
				this.authCodeField = new TextInputField("\u6388\u6b0a\u78bc\uff1a", null, 6, 0, UiStyles.mscoFormTextFieldStyle);
				this.authCodeField.setInitialInputMode("MIDP_UPPERCASE_LATIN");
			}
			appendItem(this.authCodeField);
			appendItem(new TextLabel(null, "(VISA/MasterCard\u70ba6\u4f4d\u6578,\u5927\u4f86\u5361\u70ba4\u4f4d\u6578)", UiStyles.mscoFormLabelSmallStyle));
			appendItem(new TextLabel(null, "\u4ea4\u6613\u91d1\u984d\uff1a", UiStyles.mscoFormLabelSmallRedStyle));
			if (this.amountField == null) {
				this.amountField = new TextInputField("\u4ea4\u6613\u91d1\u984d\uff1a", null, 20, 5,UiStyles.mscoFormTextFieldStyle);
			}
			appendItem(this.amountField);
			appendItem(new TextLabel(null, "(\u53ea\u9700\u8f38\u5165\u6578\u5b57,\u7121\u9700\u8f38\u5165\u5e63\u5225\u6216\u5176\u4ed6\u7b26\u865f)",UiStyles.mscoFormLabelSmallStyle));
			appendItem(new TextLabel(null, "\u4f60\u7684\u624b\u6a5f\u865f\u78bc\uff1a", UiStyles.mscoFormLabelSmallRedStyle));
			if (this.mobileField == null) {
				this.mobileField = new TextInputField("\u4f60\u7684\u624b\u6a5f\u865f\u78bc\uff1a", null, 10, 3,UiStyles.mscoFormTextFieldStyle);
				// Prefilled only when the field is created, so if the user clears it, the prefix
				// does not return on later visits.
				this.mobileField.setString("09");
			}
			appendItem(this.mobileField);
			addCommand(MscoMidlet.sendMsgCommand);
			addCommand(MscoMidlet.backCommand);
			this.mode = 54;
		}
	}

	/**
	 * Page 55: a confirmation text with mainMenuList and continueExchange commands and no back.
	 */
	public void showTransferSuccessPage(boolean forced) {
		if (forced || this.mode != 55) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setStyledTitle("\u50b3\u8f38\u6210\u529f", UiStyles.mscoFormScreenStyle);
			appendItem(new TextLabel(null, "\u611f\u8b1d\u60a8\u4f7f\u7528\u661f\u8fb0\u300e\u7d05\u5229\u6298\u73fe\u300f\u670d\u52d9\u3002\u82e5\u8a72\u7b46\u514c\u63db\u6210\u529f\u5c07\u5217\u793a\u65bc\u60a8\u4e0b\u4e00\u671f\u5e33\u55ae\u4e2d\u6298\u62b5,\u5982\u672a\u6210\u529f\u5c07\u4ee5\u7c21\u8a0a\u53e6\u884c\u901a\u77e5\u3002\u661f\u8fb0\u9280\u884c\u611f\u8b1d\u60a8\uff01\u8acb\u7e7c\u7e8c\u652f\u6301\u661f\u8fb0\u4fe1\u7528\u5361\uff01",UiStyles.mscoFormLabelStyle));
			addCommand(MscoMidlet.mainMenuListCommand);
			addCommand(MscoMidlet.continueExchangeCommand);
			this.mode = 55;
		}
	}

	/**
	 * Page 56: the same layout and 70-minus-share-text length rule as page 13, but input goes into
	 * the sendPage fields, so code reading page 13's receiverPhoneField and extraTextField does
	 * not see what is typed here.
	 */
	public void showSmsSendPage(boolean forced) {
		if (forced || this.mode != 56) {
			this.mode = -1;
			removeAllItems();
			clearCommands();
			setStyledTitle("\u7c21\u8a0a\u901a\u77e5\u670b\u53cb", UiStyles.mscoFormScreenStyle);
			appendItem(new TextLabel(null, "\u6536\u4ef6\u8005\u624b\u6a5f\u865f\u78bc", UiStyles.mscoFormLabelSmallRedStyle));
			this.sendPageReceiverPhoneField = new TextInputField(null, null, 10, TextField.PHONENUMBER, UiStyles.mscoFormTextFieldStyle);
			appendItem(this.sendPageReceiverPhoneField);
			appendItem(new TextLabel(null, new StringBuffer().append("\u8acb\u8f38\u5165\u6b32\u589e\u52a0\u7684\u6587\u5b57(").append(new Integer(70 - this.midlet.shareText.length())).append("\u5b57)").toString(),UiStyles.mscoFormLabelSmallRedStyle));
			this.sendPageExtraTextField = new TextInputField(null, null, 70 - this.midlet.shareText.length(), TextField.ANY,UiStyles.mscoFormTextFieldStyle);
			appendItem(this.sendPageExtraTextField);
			appendItem(new TextLabel(null, "\u767c\u9001\u8a0a\u606f\u5167\u5bb9", UiStyles.mscoFormLabelSmallRedStyle));
			appendItem(new TextLabel(null, this.midlet.shareText, UiStyles.mscoFormLabelSmallStyle));
			addCommand(MscoMidlet.okCommand);
			addCommand(MscoMidlet.backCommand);
			this.mode = 56;
		}
	}
}
