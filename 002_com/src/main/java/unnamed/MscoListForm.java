/*
 * Drives one list screen that is rebuilt in place for each menu or listing of the coupon MIDlet:
 * the main menu, coupon categories, brand lists, favourites, help topics, events, coupon lists,
 * area pickers and shop lists, plus a parallel set of partner-bank screens. switchMode sets the
 * footer ticker and then calls one show method. Each show method drops the rows and the commands
 * it tracked, fills rows from the MIDlet's store, shop or cache data, adds commands, and records
 * the new screen in the public state field. That field both skips needless rebuilds and guards the
 * getters that turn the selected row index back into a data object. Those getters must therefore
 * run while the matching screen is current and built from the same data.
 */
package unnamed;

import com.evrerio.microedition.MscoMidlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;

/**
 * Row positions matter here: several getters map the selected row index straight into the list
 * that built the screen, so adding or removing a header row changes that mapping.
 */
public class MscoListForm extends SelectList {

  /** Initial state. Nothing is shown. */
  public static final int STATE_INIT = -1;
  /** State that main menu is shown. */
  public static final int STATE_MAIN_MENU = 1;
  /** State that the coupon category list is shown. */
  public static final int STATE_CATEGORY_LIST = 2;
  /** State that the brand list is shown. */
  public static final int STATE_BRAND_LIST = 3;
  /** State that my favorites list is shown. */
  public static final int STATE_MY_FAVORITES = 4;
  /** State that help menu is shown. */
  public static final int STATE_HELP_MENU = 5;
  /** State that shop list with phone number column is shown. */
  public static final int STATE_CALL_LIST = 6;
  /** State that events are shown. */
  public static final int STATE_EVENTS = 7;
  /** State that coupon list is shown */
  public static final int STATE_COUPON_LIST = 8;
  /** State that area selection list is shown */
  public static final int STATE_AREA_SELECTION = 9;
  /** Reserved state */
  public static final int STATE_RESERVED = 10;
  /** State that partner bank main menu is shown. */
  public static final int STATE_PARTNER_BANK_MAIN_MENU = 50;
  /** State that partner bank main category list is shown. */
  public static final int STATE_PARTNER_BANK_MAIN_CATEGORY = 51;
  /** State that partner bank branch information is shown. */
  public static final int STATE_PARTNER_BANK_EXTRA_CATEGORY = 52;
  /** State that partner bank brand list is shown. */
  public static final int STATE_PARTNER_BANK_SHOP = 53;
  /** State that partner bank area selection list is shown */
  public static final int STATE_PARTNER_BANK_SHOP_AREA_SELECTION = 54;
  /** State that partner bank coupon list is shown. */
  public static final int STATE_PARTNER_BANK_COUPON = 55;
  /** State that branches list is shown. */
  public static final int STATE_BRANCHES = 56;


  /** Current state */
  public int  state;
  /** MIDlet instance */
  private MscoMidlet midlet;
  /** Commands */
  private ObjectList    commands;

  /** last selected index of command  */
  public int                lastIndex           = -1;

  /** Region that the user selects in the area selection list. */
  private ClientContext     region;
  /** Regions loaded for the area selection list */
  private ItemIterator      regionList;
  /** current selected index */
  public int               currentIndex   = -1;

  /** Partner bank region that the user selects in the area selection list. */
  private ClientContext     partnerBankRegion;
  /** Partner bank regions loaded for the area selection list */
  private ItemIterator      partnerBankRegionList;


  /**
   * Create the list form for the given MIDlet.
   */
  public MscoListForm(MscoMidlet midlet) {
    // Choice.IMPLICIT is the MIDP list type where choosing a row acts as a command, which fits how
    // each screen below sets a default command and clears it when there is nothing to choose.
    super("折扣隨行mCool版", Choice.IMPLICIT, UiStyles.mscoScreenStyle);
    this.midlet = midlet;
    this.commands = new ObjectList();
    // No show method's guard compares against STATE_INIT, so the first call to any of them always
    // builds its screen.
    this.state = STATE_INIT; // we start showing nothing.
  }

  /** Add a command. */
  public void addCommand(Command cmd) {
    // The tracking list holds each command at most once, so adding the same command again across
    // rebuilds does not register it twice with the screen.
    if (commands.indexOf(cmd) == -1) {
      super.addCommand(cmd);
      commands.addElement(cmd);
    }
  }

  /** Remove a command. */
  public void removeCommand(Command cmd) {
    int i;
    // Only commands recorded through this class's addCommand are removed; any other command is
    // left on the screen untouched.
    if ((i = commands.indexOf(cmd)) != -1) {
      super.removeCommand(cmd);
      commands.removeElementAt(i);
    }
  }

  /** Remove all commands added by this list form. */
  public void clearCommands() {
    // Walks the tracking list from the last entry down, taking each command off the screen, and
    // empties the list only after the loop, so the loop reads it unchanged.
    int i = commands.size() - 1;
    while (i >= 0) {
      super.removeCommand((Command) commands.elementAt(i));
      i--;
    }
    commands.removeAllElements();
  }

  /**
   * Switch to the mode specified by newMode. Different modes have different
   * contents and commands to be displayed.
   */
  public void switchMode(int newMode, boolean refresh) {
    // Each case sets the footer first and then builds the screen. Screens that show a ticker pass
    // showModeList the same number as their state constant, for example STATE_EVENTS is 7 and
    // passes 7, while the rest get an empty footer. The main menu, categories, help and the two
    // partner-bank menus take no refresh flag, so for them refresh has no effect.
    switch (newMode) {
      case STATE_MAIN_MENU:
        showModeList(1);
        showMainMenu();
        break;
      case STATE_CATEGORY_LIST:
        showModeList(2);
        showCouponCategories();
        break;
      case STATE_BRAND_LIST:
        showModeList(3);
        showBrandBrowse(refresh);
        break;
      case STATE_MY_FAVORITES:
        showModeList(4);
        showMyFavorites(refresh);
        break;
      case STATE_HELP_MENU:
        showEmpty();
        showHelpMenu();
        break;
      case STATE_CALL_LIST:
        showEmpty();
        showCallList(refresh);
        break;
      case STATE_EVENTS:
        showModeList(7);
        showEvents(refresh);
        break;
      case STATE_COUPON_LIST:
        showEmpty();
        showBrandCoupons(refresh);
        break;
      case STATE_AREA_SELECTION:
        showModeList(9);
        showAreaSelection(refresh);
        break;
      case STATE_RESERVED:
        showEmpty();
        showReserved(refresh);
        break;
        
      case STATE_PARTNER_BANK_SHOP:              // partner bank brand list
    	  showEmpty();
    	  showPartnerBankBrandBrowse(refresh);    
    	  break;
      case STATE_PARTNER_BANK_MAIN_MENU:         // partner bank main menu
    	  showEmpty();
    	  showPartnerBankMenu();
    	  break;
      case STATE_PARTNER_BANK_MAIN_CATEGORY:     // partner bank main category
   			showEmpty();
   	    showPartnerBankCategories();
   		  break;
      case STATE_PARTNER_BANK_EXTRA_CATEGORY:    // partner bank branch information
      	showEmpty();
      	showPartnerBankBranchInfo(refresh);
      	break;
      case STATE_PARTNER_BANK_SHOP_AREA_SELECTION:  // partner bank area selection
      	showEmpty();
      	showPartnerBankAreaSelection(refresh);  
      	break;
      case STATE_PARTNER_BANK_COUPON:            // partner bank coupon list
      	showEmpty();
      	showPartnerBankCoupons(refresh);
      	break;    
      case STATE_BRANCHES:            // branches
      	showEmpty();
      	showBranches(refresh);
      	break;
      // Any value not listed, STATE_INIT included, is rejected before the footer or rows are
      // touched.
      default:
        throw new IllegalArgumentException("[MscoListForm][switchMode()] Illegal mode");
    }
  }

  /** Show the ticker item for given mode. */
  private void showModeList(int mode) {
    // Asks the store for the next ticker for this mode number; a null result clears the footer
    // instead of leaving the previous screen's ticker showing.
    TickerItem ti = midlet.getStore().nextTicker(mode);
    if (ti != null) {
      setFooter(new Footer(ti.getText()),
          UiStyles.mscoTickerStyle);
    } else {
      showEmpty();
    }
  }

  /** Show a non-labeled footer. */
  private void showEmpty() {
    // A null footer with the ticker style is how screens without a ticker clear the footer.
    setFooter(null, UiStyles.mscoTickerStyle);
  }
  
  /** Show the main menu of the list form. */
  public void showMainMenu() {
    // This guard has no refresh override, so the menu is rebuilt only when another state is
    // current.
    if(state == STATE_MAIN_MENU) return;
    
    // Dropping to STATE_INIT before clearing means state never names a half-built screen; if a
    // later step throws, the next call rebuilds instead of returning early.
    state = STATE_INIT;
    removeAllItems();
    clearCommands();

    setTitleWithStyle("折扣隨行mCool版", UiStyles.mscoScreenStyle);
    // The eight rows are fixed, so the selected index 0 to 7 identifies the entry; inserting or
    // reordering rows changes what each index means to the code that handles the selection.
    append("活動快報", null, UiStyles.modeMainMenuMdmListItemStyle);
    append("所有折價券", null, UiStyles.modeMainMenuBrandCategoryListItemStyle);
    append("星河優惠專區", null, UiStyles.modeMainMenuCitiListItemStyle);
    append("我的最愛", null, UiStyles.modeMainMenuCollListItemStyle);
    append("好康報馬仔", null, UiStyles.modeMainMenuChatListItemStyle);
    append("變更區域設定", null, UiStyles.modeMainMenuSelectGeoAreaItemStyle);
    append("推薦折扣隨行", null, UiStyles.modeMainMenuIntroListItemStyle);
    append("使用教學", null, UiStyles.modeMainMenuFaqListItemStyle);

    setDefaultCommand(MscoMidlet.okCommand);

    // Only the about and exit commands are tracked here; as the top menu it adds no back command.
    addCommand(MscoMidlet.aboutCommand);
    addCommand(MscoMidlet.exitCommand);

    state = STATE_MAIN_MENU;
  }

  /** Show all the coupon categories. */
  public void showCouponCategories() {
    // Three fixed rows at indices 0 to 2 plus a back command; with no refresh flag it rebuilds
    // only when entering from another state.
    if(state == STATE_CATEGORY_LIST) return;
    state = STATE_INIT;
    removeAllItems();
    clearCommands();
    setTitleWithStyle("所有折價券", UiStyles.mscoScreenStyle);

    append("饕美食", null, UiStyles.modeBrandCategoryFoodItemStyle);
    append("趣購物", null, UiStyles.modeBrandCategoryShoppingItemStyle);
    append("樂生活", null, UiStyles.modeBrandCategoryLifeItemStyle);
    
    setDefaultCommand(MscoMidlet.okCommand);

    addCommand(MscoMidlet.backCommand);

    state = STATE_CATEGORY_LIST;
  }

  /** Show the brand list. */
  public void showBrandBrowse(boolean refresh) {
    // Returns early only when the brand list is already showing and no refresh is asked for;
    // refresh true always rebuilds from the current shop data.
    if (!refresh && state == STATE_BRAND_LIST)
      return;
    state = STATE_INIT;
    removeAllItems();
    clearCommands();

    ItemList list = null;
    // The title uses the store's area while the rows come from the shop data's brand list; a null
    // area leaves the title ending in the dash and space.
    ClientContext region = midlet.getStore().getMscoGeoArea();
    list = midlet.getShopData().getMscoBrandList();
    setTitle("品牌一覽 - " + (region != null ? region.getName() : ""));

    // A null list shows one unselectable notice, clears the default command and skips the
    // rate-service command; back, change-area and resync are still added below so the user can
    // leave, switch area or reload.
    if (list == null) {
    	appendItem(new CheckItem("目前本區域無合作品牌,請更換區域,不便之處請見諒", null, Choice.IMPLICIT, UiStyles.listItemUnselectableStyle));
      setDefaultCommand(null);
    } else {

      // Sorts the list in place before the loop, so row i is element i of the sorted list.
      list.sort(new ItemComparator(true), new ListSorter());
      
      for (int i = 0; i < list.size(); i++) {
        Brand shop = (Brand) list.elementAt(i);
        CheckItem item = new CheckItem(shop.getName(), null, Choice.IMPLICIT);
        
        // Brands with an advertisement are registered with the store and take the ad style instead
        // of a banded one; they still advance i, so the bands of the following rows are unchanged.
        if (shop.getAdvertisement() != null) {
        	midlet.getStore().addBrandOrdAdConsView((BrandOrdAdConsView) shop);
        	ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemAdStyle);
        } else {
        	// i%30/3 gives bands of three rows cycling through ten styles every thirty rows: rows
        	// 0 to 2 get style 0, rows 3 to 5 style 1, row 29 gives 29/3 = 9, and row 31 gives 1/3
        	// = 0 again. The result is always 0 to 9, so every non-ad row gets a style.
        	switch (i%30/3){ // 0~9
        	case 0:
        		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral0Style);
        		break;
        	case 1:
        		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral1Style);
        		break;
        	case 2:
        		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral2Style);
        		break;
        	case 3:
        		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral3Style);
        		break;
        	case 4:
        		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral4Style);
        		break;
        	case 5:
        		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral5Style);
        		break;
        	case 6:
        		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral6Style);
        		break;
        	case 7:
        		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral7Style);
        		break;
        	case 8:
        		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral8Style);
        		break;
        	case 9:
        		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral9Style);
        		break;
        	}
        }
        
        // Badge values 1 to 5 each pick an icon through ResourceCache; any other value leaves the
        // row without an icon.
        switch (shop.getBadge()) {
          case 1:
            item.setIcon(ResourceCache.loadImage("/i-new.png"));
            break;
          case 2:
            item.setIcon(ResourceCache.loadImage("/i-wow.png"));
            break;
          case 3:
            item.setIcon(ResourceCache.loadImage("/i-pow.png"));
            break;
          case 4:
            item.setIcon(ResourceCache.loadImage("/i-good.png"));
            break;
          case 5:
            item.setIcon(ResourceCache.loadImage("/i-3600.png"));
            break;
          default:
        }
        appendItem(item);
      }

      // Rating is offered only when brands were listed.
      addCommand(MscoMidlet.rateServiceCommand);
      
      setDefaultCommand(MscoMidlet.okCommand);
    }

    addCommand(MscoMidlet.backCommand);
    addCommand(MscoMidlet.changeAreaCommand);
    addCommand(MscoMidlet.resyncCommand);

    state = STATE_BRAND_LIST;
  }

  /** Show my favorites. */
  public void showMyFavorites(boolean refresh) {
    // Same guard as the brand list: refresh true forces a rebuild even when favourites are already
    // shown.
    if (!refresh && state == STATE_MY_FAVORITES)
      return;
    state = STATE_INIT;
    removeAllItems();
    clearCommands();
    setTitleWithStyle("我的最愛", UiStyles.mscoScreenStyle);
    ItemList list = midlet.getStore().getMscoCollList();
    // A null list and an empty list are treated alike: one unselectable notice, no default command
    // and no delete command.
    if (list == null || list.size() == 0) {
    	appendItem(new CheckItem("目前您沒有我的最愛", null, Choice.IMPLICIT, UiStyles.listItemUnselectableStyle));
      setDefaultCommand(null);
    } else {
      // Rows follow the store's favourites list in its own order, without sorting, so row i is
      // entry i of getMscoCollList.
      for (int i = 0; i < list.size(); i++) {
        CollectionEntry cv = (CollectionEntry) list.elementAt(i);
        appendItem(new CheckItem(cv.getLabel(), null, Choice.IMPLICIT, UiStyles.modeMscoAltItem0Style));
      }
      setDefaultCommand(MscoMidlet.okCommand);
      // Delete is offered only when at least one favourite is listed.
      addCommand(MscoMidlet.deleteCommand);
    }

    addCommand(MscoMidlet.backCommand);
    // Back and resync are added on both paths.
    addCommand(MscoMidlet.resyncCommand);

    state = STATE_MY_FAVORITES;
  }

  /**
   * Show the help menu (show topics of help).
   */
  public void showHelpMenu() {
    // Eight fixed rows at indices 0 to 7; there is no refresh override.
    if (state == STATE_HELP_MENU)
      return;
    state = STATE_INIT;
    removeAllItems();
    clearCommands();

    setTitleWithStyle("使用教學", UiStyles.mscoScreenStyle);
    append("撥打客服電話", null, UiStyles.modeShopListItemStyle);
    append("網站首次登入密碼", null, UiStyles.modeMscoAltItem0Style);
    append("我需要負擔多少費用？", null, UiStyles.modeMscoAltItem1Style);
    append("如何兌換折價券？", null, UiStyles.modeMscoAltItem2Style);
    append("為什麼要做資料同步 ？", null, UiStyles.modeMscoAltItem3Style);
    append("如何尋找特定地區的折價券", null, UiStyles.modeMscoAltItem4Style);
    append("何謂「好康報馬仔」？", null, UiStyles.modeMscoAltItem5Style);
    append("如何使用「我的最愛」？", null, UiStyles.modeMscoAltItem6Style);

    setDefaultCommand(MscoMidlet.okCommand);

    addCommand(MscoMidlet.backCommand);

    state = STATE_HELP_MENU;
  }

  /** Show call list. */
  public void showCallList(boolean refresh) {
    if (!refresh && state == STATE_CALL_LIST)
      return;
    state = STATE_INIT;
    removeAllItems();

    clearCommands();

    // The shops come from the MIDlet for its currently selected coupon, with null as the second
    // argument.
    ItemList list = midlet.getShopsForCoupon(midlet.getSelectedCoupon(), null);

    setTitleWithStyle("撥打電話", UiStyles.modeShopListStyle);

    // Sorted in place before rows are built, so row i matches element i of the sorted list.
    list.sort(new ItemComparator(true), new ListSorter());

    for (int i = 0; i < list.size(); i++) {
      KeyedRecord kr = (KeyedRecord) list.elementAt(i);
      // Row text is keyOne, keyThree and keyTwo joined by commas in that order: keys A, B, C give
      // the text A,C,B.
      StringBuffer sb = new StringBuffer(kr.getKeyOne());
      sb.append(",").append(kr.getKeyThree()).append(",").append(kr.getKeyTwo());
      appendItem(new CheckItem(sb.toString(), null, Choice.IMPLICIT, UiStyles.modeShopListItemStyle));
    }
    // Phone-reserve is the default here, with the SMS-to-friend command as an extra; there is no
    // empty-list branch, so an empty list shows no rows but keeps these commands.
    setDefaultCommand(MscoMidlet.phoneReserveCommand);
    addCommand(MscoMidlet.smsFriendCommand);

    addCommand(MscoMidlet.backCommand);

    state = STATE_CALL_LIST;
  }

  /** Show events. */
  public void showEvents(boolean refresh) {
    if (!refresh && state == STATE_EVENTS)
      return;
    state = STATE_INIT;
    removeAllItems();
    clearCommands();
    
    setTitleWithStyle("活動快報", UiStyles.mscoScreenStyle);

    removeAllItems();
    // Events come from the cache data rather than the store; null shows a notice and clears the
    // default command, while an empty non-null list shows no rows and keeps okCommand.
    ItemList events = midlet.getCacheData().getEvents();
    if (events == null) {
    	appendItem(new CheckItem("目前無活動快報,不便之處請見諒", null, Choice.IMPLICIT, UiStyles.listItemUnselectableStyle));
      setDefaultCommand(null);
    } else {
      // Sorted with the comparator flag false, where the brand and shop lists pass true.
      events.sort(new ItemComparator(false), new ListSorter());
      for (int i = 0; i < events.size(); i++) {
        Visit e = (Visit) events.elementAt(i);
        CheckItem item = new CheckItem(e.getLabel(), null, Choice.IMPLICIT);
        // i%10 cycles ten styles one row at a time: row 0 gets style 0, row 9 style 9, row 13
        // style 3.
        switch (i%10) { // item interleave line style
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
        	break;
        }
        appendItem(item);
      }
      setDefaultCommand(MscoMidlet.okCommand);
    }
    addCommand(MscoMidlet.backCommand);

    state = STATE_EVENTS;
  }

  /**
   * Show the coupon list of the selected brand.
   */
  public void showBrandCoupons(boolean refresh) {
    if (!refresh && state == STATE_COUPON_LIST)
      return;
    state = STATE_INIT;
    removeAllItems();
    clearCommands();

    ItemList list;
    // The brand is the MIDlet's selected category; its coupons are fetched through getShopsByBrand
    // with the brand cast to BrandOrdAdConsView, and the title is the brand's name.
    Brand category = midlet.getSelectedCategory();
    list = midlet.getShopsByBrand((BrandOrdAdConsView) category);
    setTitleWithStyle(category.getName(), UiStyles.mscoScreenStyle);
    // Coupon rows appear only when the brand is present and has at least one coupon; otherwise one
    // unselectable notice replaces them and the default command is cleared.
    if (category != null && list != null && list.size() != 0) {
      // Two header rows, the brand name and its description, come before the coupons, so coupon k
      // sits at row k + 2.
      appendItem(new CheckItem(category.getName(),null,Choice.IMPLICIT, UiStyles.modeVponListBrandNameStyle));
      appendItem(new CheckItem(category.getDescription(),null,Choice.IMPLICIT, UiStyles.listItemUnselectableStyle));
      for (int i = 0; i < list.size(); i++) {
        Coupon c = (Coupon) list.elementAt(i);
        CheckItem item = new CheckItem(c.getLabel(), null, Choice.IMPLICIT);
        // The ten-style cycle counts from the first coupon, not from the header rows, so the first
        // coupon always gets style 0.
        switch (i%10) { // item interleave line style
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
        	break;
        }
        appendItem(item);
      }
      setDefaultCommand(MscoMidlet.okCommand);
    } else {
      append("本品牌所提供之折價券已用罄,請您選擇其他品牌", null, UiStyles.listItemUnselectableStyle);
      setDefaultCommand(null);
    }
    addCommand(MscoMidlet.backCommand);

    state = STATE_COUPON_LIST;
  }

  /**
   * Return the selected coupon of the coupon list.
   */
  public Coupon getSelectedBrandCoupon() {
    // Valid only while the brand coupon list is current. It re-fetches the selected category's
    // coupons and subtracts the two header rows: row 2 gives coupon 0 and row 5 gives coupon 3.
    // This relies on getShopsByBrand returning the same list, in the same order, as when the rows
    // were built.
    if (state != STATE_COUPON_LIST) {
      throw new IllegalStateException(
          "[MscoListForm][getSelectedVpon()] called while the state is not STATE_VPON_LIST");
    }
    // skip the two header items.
    return (Coupon) midlet.getShopsByBrand(midlet.getSelectedCategory()).elementAt(getSelectedItemIndex() - 2);
  }

  /** Show area selection */
  public void showAreaSelection(boolean refresh) {
    if (!refresh && state == STATE_AREA_SELECTION) {
      return;
    }
    state = STATE_INIT;
    removeAllItems();

    clearCommands();

    setTitleWithStyle("選擇地區", UiStyles.mscoScreenStyle);

    // When no region has been set, a default region is built from a fixed code; setRegion replaces
    // it, and the code of the region held here filters the list below.
    if (region == null) {
      region = new ClientContext();
      // default region
      region.setCode("886001000000000000000000");
    }

    // The store's area list is filtered with RegionFilter against the held region's code, giving
    // an iterator over matching regions; with no store list, regionList becomes null.
    if (midlet.getStore().getLutMscoGeoAreaList() != null) {
      regionList = midlet.getStore().getLutMscoGeoAreaList().select(
          new RegionFilter(),
          region.getCode());
    } else {
      regionList = null;
    }

    // With no region list the screen shows an error notice with only a back command, and the state
    // is still recorded, so the guard above applies on the next call without refresh.
    if (regionList == null) {
      appendItem(
          new CheckItem("目前本分類區域清單為空白,此狀況可能是伺服器系統有問題,請聯絡本公司客服部門處理,謝謝。", null, Choice.IMPLICIT, UiStyles.listItemUnselectableStyle));
      addCommand(MscoMidlet.backCommand);
      state = STATE_AREA_SELECTION;
      return;
    }

    // This local shadows the region field, so the loop reads each listed region without changing
    // the filter region the form holds.
    ClientContext region;
    int i = 0;
    // Rows are appended in iteration order with no header, so row i is element i of regionList,
    // which getSelectedRegion relies on.
    while (regionList.hasNext()) {
      region = (ClientContext) regionList.next();
      CheckItem item = new CheckItem(region.getName(), null, Choice.IMPLICIT);

      switch (i%10) { // item interleave line style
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
      	break;
      }
      appendItem(item);

      i++;
    }
    // nextLevelCommand is the default here instead of okCommand.
    setDefaultCommand(MscoMidlet.nextLevelCommand);
    addCommand(MscoMidlet.backCommand);
    state = STATE_AREA_SELECTION;
  }

  /**
   * @param region
   *          the region to set
   */
  public void setRegion(ClientContext region) {
    // The next showAreaSelection filters by this region's code; pass refresh true if the area list
    // is already showing, since the guard otherwise returns early.
    this.region = region;
  }

  /**
   * Return the selected region.
   */
  public ClientContext getSelectedRegion() {
    // Maps the selected row straight into regionList by index, so it is meaningful only after
    // showAreaSelection has built rows from a non-null list.
    return (ClientContext) regionList.elementAt(getSelectedItemIndex());
  }

  /** Reserved Code */
  public void showReserved(boolean refresh) {
    if (!refresh && state == STATE_RESERVED) {
      return;
    }
    // Only records the state: rows, commands and title from the previous screen stay as they were,
    // and switchMode has already cleared the footer.
    state = STATE_RESERVED;

  }

	/** Show the partner bank main menu. */
	public void showPartnerBankMenu() {
		// No refresh override; it rebuilds only when another state is current.
		if(state == STATE_PARTNER_BANK_MAIN_MENU)
		  return;
		
		state = STATE_INIT;
	  removeAllItems();
		clearCommands();
	
		setTitleWithStyle("星河折扣隨行", UiStyles.mscoScreenStyle);
		
		// A logo image row with no text sits at index 0, so the four menu options occupy rows 1 to
		// 4.
		append(null, ResourceCache.loadImage("/citiLogo.png"), UiStyles.listItemUnselectableStyle);
		
		append("選擇優惠類別", null, UiStyles.modeMscoAltItem0Style);
		append("星河分行資訊", null, UiStyles.modeMscoAltItem2Style);
		append("紅利折現", null, UiStyles.modeMscoAltItem3Style);
		append("變更區域設定", null, UiStyles.modeMscoAltItem4Style);
	
		setDefaultCommand(MscoMidlet.okCommand);
	
		addCommand(MscoMidlet.backCommand);
	
		state = STATE_PARTNER_BANK_MAIN_MENU;
	}

  /** Show the partner bank offer categories. */
  public void showPartnerBankCategories() {
    // As in the partner menu, the logo row is index 0 and the five category rows are 1 to 5; the
    // title uses the alternate list style.
    if(state == STATE_PARTNER_BANK_MAIN_CATEGORY)return;
    state = STATE_INIT;
    removeAllItems();
    clearCommands();
    
    setTitleWithStyle("星河優惠類別", UiStyles.modeMscoAltListStyle);
    
    // logo on top
    append(null, ResourceCache.loadImage("/citiLogo.png"), UiStyles.listItemUnselectableStyle);
    
    append("中式料理", null, UiStyles.modeMscoAltItem0Style);
    append("日式料理", null, UiStyles.modeMscoAltItem1Style);
    append("西式料理", null, UiStyles.modeMscoAltItem2Style);
    append("其他料理", null, UiStyles.modeMscoAltItem3Style);
    append("更多優惠資訊", null, UiStyles.modeMscoAltItem4Style);

    setDefaultCommand(MscoMidlet.okCommand);

    addCommand(MscoMidlet.backCommand);

    state = STATE_PARTNER_BANK_MAIN_CATEGORY;
  }
  

  /** Show the partner bank branch information. */
  public void showPartnerBankBranchInfo(boolean refresh) {
    if (!refresh && state == STATE_PARTNER_BANK_EXTRA_CATEGORY)
      return;
    state = STATE_INIT;
    removeAllItems();
    clearCommands();

    ItemList list = null;
    // Both the area and the branch list come from the shop data, not the store; the area name is
    // joined to the title with no separator and left out when the area is null.
    ClientContext region = midlet.getShopData().getCurrentMscoGeoArea();
    list = midlet.getShopData().getMscoShopList();
    setTitleWithStyle("星河分行資訊" + (region != null ? region.getName() : ""), 
    		UiStyles.modeCitiBankBranchListStyle);

    // A null list shows a notice and clears the default command; otherwise rows are sorted and
    // built as comma-joined keys in the order keyOne, keyThree, keyTwo, the same format as the
    // call list.
    if (list == null) {
      appendItem(
          new CheckItem("目前無分行資訊,不便之處請見諒", null, Choice.IMPLICIT, UiStyles.listItemUnselectableStyle));
      setDefaultCommand(null);
    } else {

      list.sort(new ItemComparator(true), new ListSorter());
      
      
      for (int i = 0; i < list.size(); i++) {     
				KeyedRecord kr = (KeyedRecord) list.elementAt(i);        
        StringBuffer sb = new StringBuffer(kr.getKeyOne());
        sb.append(",").append(kr.getKeyThree()).append(",").append(kr.getKeyTwo());      	
        
        appendItem(new CheckItem(sb.toString(), null, Choice.IMPLICIT, UiStyles.modeCitiBankBranchListItemStyle ));     
      }
      
      // The query command is the default for branch rows.
      setDefaultCommand(MscoMidlet.queryCommand );
      
    }

    addCommand(MscoMidlet.backCommand);

    state = STATE_PARTNER_BANK_EXTRA_CATEGORY;
  }
  
  /** Show the partner bank brand list. */
	public void showPartnerBankBrandBrowse(boolean refresh) {
		if (!refresh && state == STATE_PARTNER_BANK_SHOP)
			return;
		state = STATE_INIT;
		removeAllItems();
		clearCommands();

		ItemList list = null;
		// Unlike showBrandBrowse, the title area comes from the store's partner area, though the
		// rows still come from the same shop-data brand list.
		ClientContext region = midlet.getStore().getPartnerMscoGeoArea();
		list = midlet.getShopData().getMscoBrandList();

		setTitle("品牌一覽 - " + (region != null ? region.getName() : ""));

		if (list == null) {
			appendItem(new CheckItem("目前本區域無合作品牌,請更換區域,不便之處請見諒", null,
					Choice.IMPLICIT, UiStyles.listItemUnselectableStyle));
			setDefaultCommand(null);
		} else {

			list.sort(new ItemComparator(true), new ListSorter());

			for (int i = 0; i < list.size(); i++) {
				Brand shop = (Brand) list.elementAt(i);
				CheckItem item = new CheckItem(shop.getName(), null, Choice.IMPLICIT);
				
				// No advertisement or badge handling here: every row takes its band style from
				// i%30/3, so row 4 gets style 1 and row 30 returns to style 0.
				switch (i%30/3){ // 0~9
				case 0:
	       		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral0Style);
	       		break;
				case 1:
	         		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral1Style);
	          		break;
				case 2:
	         		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral2Style);
	        		break;
				case 3:
	         		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral3Style);
	           		break;
				case 4:
	         		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral4Style);
	           		break;
				case 5:
	         		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral5Style);
	         		break;
				case 6:
	         		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral6Style);
	         		break;
				case 7:
	         		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral7Style);
	         		break;
				case 8:
	         		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral8Style);
	           		break;
				case 9:
	         		ScreenUtil.applyStyle(item, UiStyles.modeBrandListItemGeneral9Style);
	         		break;
				}
				appendItem(item);
			}
			
			// No rate-service command is added on this screen.
			setDefaultCommand(MscoMidlet.okCommand);

		}

		addCommand(MscoMidlet.backCommand);
		addCommand(MscoMidlet.changeAreaCommand);
		addCommand(MscoMidlet.resyncCommand);

		state = STATE_PARTNER_BANK_SHOP;
	}


  /** Show the partner bank area selection */
  public void showPartnerBankAreaSelection(boolean refresh) {
    if (!refresh && state == STATE_PARTNER_BANK_SHOP_AREA_SELECTION) {
      return;
    }
    state = STATE_INIT;
    removeAllItems();

    clearCommands();

    setTitleWithStyle("選擇地區", UiStyles.mscoScreenStyle);

    // This field is separate from region, so the partner area picker and the regular one each keep
    // their own filter code; the default uses the same fixed code.
    if (partnerBankRegion == null) {
      partnerBankRegion = new ClientContext();
      // default region
      partnerBankRegion.setCode("886001000000000000000000");
    }

    // Reads the store's partner area list; the rest matches showAreaSelection, including the error
    // branch that records the state and adds only a back command.
    if (midlet.getStore().getPartnerLutMscoGeoAreaList() != null) {
      partnerBankRegionList = midlet.getStore().getPartnerLutMscoGeoAreaList().select(
          new RegionFilter(),
          partnerBankRegion.getCode());
    } else {
    	partnerBankRegionList = null;
    }

    if (partnerBankRegionList == null) {
      appendItem(
          new CheckItem("目前本分類區域清單為空白,此狀況可能是伺服器系統有問題,請聯絡本公司客服部門處理,謝謝。", null, Choice.IMPLICIT, UiStyles.listItemUnselectableStyle));
      addCommand(MscoMidlet.backCommand);
      state = STATE_PARTNER_BANK_SHOP_AREA_SELECTION;
      return;
    }

    ClientContext region;
    int i = 0;
    while (partnerBankRegionList.hasNext()) {
      region = (ClientContext) partnerBankRegionList.next();
      CheckItem item = new CheckItem(region.getName(), null, Choice.IMPLICIT);

      switch (i%10) { // item interleave line style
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
      	break;
      }
      appendItem(item);

      i++;
    }
    setDefaultCommand(MscoMidlet.nextLevelCommand);
    addCommand(MscoMidlet.backCommand);
    state = STATE_PARTNER_BANK_SHOP_AREA_SELECTION;
  }

  /**
   * @param region
   *          the region to set
   */
  public void setPartnerBankRegion(ClientContext region) {
    // Sets the region whose code filters the next partner area list; as with setRegion, a refresh
    // is needed if that screen is already current.
    this.partnerBankRegion = region;
  }

  /**
   * Return the selected partner bank region.
   */
  public ClientContext getPartnerBankSelectedRegion() {
    // Row i maps straight to element i of partnerBankRegionList, so it depends on the last
    // showPartnerBankAreaSelection having built rows from a non-null list.
    return (ClientContext) partnerBankRegionList.elementAt(getSelectedItemIndex());
  }
  
  /** Show the partner bank coupon list. */
  public void showPartnerBankCoupons(boolean refresh) {
    if (!refresh && state == STATE_PARTNER_BANK_COUPON)
      return;
    state = STATE_INIT;
    removeAllItems();
    clearCommands();

    ItemList list;
    Brand category = midlet.getSelectedCategory();
    list = midlet.getShopsByBrand((BrandOrdAdConsView) category);    
    setTitleWithStyle(category.getName(), UiStyles.mscoScreenStyle);
    
    // Unlike the regular coupon list there are no header rows, so coupon k sits at row k; the
    // empty case shows the same notice and clears the default command.
    if (category != null && list != null && list.size() != 0) {
      for (int i = 0; i < list.size(); i++) {
        Coupon c = (Coupon) list.elementAt(i);
        CheckItem item = new CheckItem(c.getLabel(), null, Choice.IMPLICIT);
        switch (i%10) { // item interleave line style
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
        	break;
        }
        appendItem(item);
      }
      setDefaultCommand(MscoMidlet.okCommand);
    } else {
      append("本品牌所提供之折價券已用罄,請您選擇其他品牌", null, UiStyles.listItemUnselectableStyle);
      setDefaultCommand(null);
    }
    addCommand(MscoMidlet.backCommand);

    state = STATE_PARTNER_BANK_COUPON;
  }
  
  /** Return the selected coupon of the partner bank coupon list.
   */
  public Coupon getPartnerBankSelectedCoupon(){
    // Valid only while the partner coupon list is current. It re-fetches the selected category's
    // coupons and uses the row index directly, so row 3 gives coupon 3, relying on getShopsByBrand
    // returning the same order as when the rows were built.
    if (state != STATE_PARTNER_BANK_COUPON)
      throw new IllegalStateException(
          "[MscoListForm][getModeCitibankVponListSelectedMscoVpon()] called while the state is not STATE_VPON_LIST");
    return (Coupon) midlet.getShopsByBrand(midlet.getSelectedCategory()).elementAt(getSelectedItemIndex());
  }

	/** Show the branches of the selected coupon. */
	public void showBranches(boolean refresh){
		if (!refresh && state == STATE_BRANCHES)
			return;
		state = STATE_INIT;
		removeAllItems();
		clearCommands();

		// Builds the same rows as showCallList, from the MIDlet's selected coupon with the same
		// comma-joined key order and commands; only the title and the recorded state differ.
		ItemList list = midlet.getShopsForCoupon(midlet.getSelectedCoupon(), null);

		setTitleWithStyle("分店資訊", UiStyles.modeShopListStyle);

		list.sort(new ItemComparator(true), new ListSorter());

		for (int i = 0; i < list.size(); i++) {
		    KeyedRecord kr = (KeyedRecord) list.elementAt(i);
		    StringBuffer sb = new StringBuffer(kr.getKeyOne());
		    sb.append(",").append(kr.getKeyThree()).append(",").append(kr.getKeyTwo());
		  	appendItem(new CheckItem(sb.toString(), null, Choice.IMPLICIT, UiStyles.modeShopListItemStyle));
		}
		setDefaultCommand(MscoMidlet.phoneReserveCommand);
		addCommand(MscoMidlet.smsFriendCommand);

		addCommand(MscoMidlet.backCommand);

		state = STATE_BRANCHES;
	}
}
