/*
 * Builds and drives the music portal's main screen. start sets up the UI toolkit, resources, soft
 * commands and a background loader, queues the first XML requests and shows a cover with a
 * progress gauge. buildTabs makes the five-tab bar. loadSection turns a loaded section into a
 * list, and the first activity section replaces the cover with the tab layout. Tab changes reach
 * selectionChanged, which calls loadTab to either queue a first request or show a list already
 * built. Static arrays and the shared instance are read by the listener classes and screens.
 */
package com.music;

import app.controller.DetailForm;
import app.controller.PageBuilder;
import app.loader.MenuFactory;
import app.loader.ResultQueue;
import app.loader.ServerDataLoader;
import app.model.ExtendedItemInfo;
import app.model.ItemInfo;
import app.model.ItemSummary;
import app.music.CategoryController;
import app.music.LinkDetailPage;
import app.music.RingtoneSettingsPage;
import app.music.SearchSender;
import app.view.ContentItemView;
import app.view.ImageButtonItem;
import app.widget.ProgressGauge;
import app.widget.SpinnerImage;

import com.ui.kit.AnimatedSprite;
import com.ui.kit.AppContext;
import com.ui.kit.LayeredSprite;
import com.ui.kit.ListButton;
import com.ui.kit.OffscreenCanvas;
import com.ui.kit.SoftCommand;
import com.ui.kit.TextPanel;
import com.ui.kit.TransferListener;
import com.ui.kit.UiFont;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.ui.kit.animation.ScreenTransition;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;
import com.ui.kit.events.SelectionHandler;
import com.ui.kit.layout.AxisLayout;
import com.ui.kit.layout.RegionLayout;
import com.ui.kit.layout.WrapLayout;
import com.ui.kit.resources.ResourceLoader;
import com.ui.kit.style.ItemStyle;
import com.ui.kit.theme.ThemeManager;
import com.ui.kit.theme.UiBorder;
import com.zenvilor.micro.mcool.LauncherMIDlet;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
* 程式主要啟始類別。
* 
* 先初始化畫面與相關的元件，再由另外一個執行緒負責取得XML格式的資料。
*/

public class MusicPhoneApp implements ActionHandler,SelectionHandler {
	/**
	 * When true, start skips the msisdn request and uses a fixed number.
	 */
	public static boolean testMode = false;

    public static LauncherMIDlet launcher;
    
	/**
	 * Five titles; their count sizes barImages and the tab buttons, and title i pairs with images
	 * bar_0(i+1).gif and btn_0(i+1).png.
	 */
	private static final String[] tabTitles = {"活動","排行","推薦","答鈴","搜尋"};

    public static UiForm mainForm; 
    private String menuUrl = ""; 
    
    private SoftCommand backCommand;
    private SoftCommand aboutCommand;
    private SoftCommand exitCommand;
    
    /**
     * Maps each tab button to its title; filled in buildTabs.
     */
    private Hashtable tabItemMap = new Hashtable();
    
    private MenuFactory menuFactory = new MenuFactory();

    /**
     * Prebuilt content for tabs 3 and 4, filled by buildRingtoneList and buildCategoryList and
     * placed in the main form's centre by loadTab.
     */
    private AnimatedSprite ringtoneContainer = new AnimatedSprite(new AxisLayout(2));
    private AnimatedSprite categoryContainer = new AnimatedSprite(new AxisLayout(2));
    
	public TransferListener tabBar;   // Tab key bar
	public static ResourceLoader resourceStore;
	private UiLabel bannerImage;
	/**
	 * Banner image per tab, shown in bannerImage when the selection changes.
	 */
	private OffscreenCanvas[] barImages = new OffscreenCanvas[tabTitles.length];
	/**
	 * Rows read here: column 0 of rows 0 to 3 holds the activity, rank, recommend and search URLs,
	 * row 5 the ringtone base URL, and row 6 the update URL and version. Nothing here writes it,
	 * so it must be filled before buildTabs and loadTab read it.
	 */
	public static String[][] urlTable = new String[7][2]; 
	public static ExtendedItemInfo[] bannerItems;
	public static ItemSummary[] featureItems;
	public static ItemInfo[] activityItems;
	public static ItemInfo[] rankItems; 
	public static ItemInfo[] recommendItems;
	public static ItemInfo[] searchItems;
	public static ItemInfo[] listItems;
	public static String[] menuLabels;
	public static String[] categoryNames;
	public static String[] featureLabels;
	public static String[] rankLabels;
	public static String[] searchLabels;
	public static String[] ringtoneNames;
	/**
	 * Startup gauge value: 0, 10 and 40 during start, 80 when the first activity section arrives.
	 */
	public static byte loadProgress; 
	private ProgressGauge progressBar; 
    /**
     * Set at the end of start's first run; listeners pass it on to the controllers.
     */
    public static MusicPhoneApp instance = null;
    public Hashtable contentCache = new Hashtable();
    public Hashtable pageTable = new Hashtable();
    public Vector itemList = new Vector();
    public Vector pendingRequests = new Vector();
    public static String msisdn = "";
    private String tourGuideUrl = "http://guide.example/cg/TourGuide?UrlInfo=5011";
    public static ResultQueue xmlConnector;
    
	public TransferListener rankList;
	public TransferListener recommendList;
	public TransferListener activityList = null;
	
	ListButton[] ringtoneGroups;
	ListButton[] categoryGroups;
	
	/**
	 * Guards the one-time swap from the cover to the tab layout in loadSection.
	 */
	private boolean firstLoad = true;
	/**
	 * Set by loadSection; the matching show method places a list only when its flag is true.
	 */
	private boolean activityHasMore = false;
	private boolean rankHasMore = false;
	private boolean recommendHasMore = false;
	
	/**
	 * On a tab's first visit loadTab queues a request; on later visits it shows the list already
	 * built.
	 */
	private boolean activityFirstLoad = true;
	private boolean rankFirstLoad = true;
	private boolean recommendFirstLoad = true;
	/**
	 * Becomes true once the tab layout is on screen; MainScreen moves no focus until then.
	 */
	boolean tabsReady = false;
	
	CategoryController categoryController;
	public static RingtoneSettingsPage ringtoneController; 
	
	public static String statusCode = "N";

	private ResourceLoader newResources;
	
	public static int pageSize = 50;
	/**
	 * Cleared with the first activity section; after that start only reshows mainForm.
	 */
	public static boolean needsSetup = true;
	
	public MusicPhoneApp(LauncherMIDlet launcher){
		MusicPhoneApp.launcher = launcher;
		this.menuUrl = "http://catalog.example/MAS/DoTask?Task=CategoryManagement&xsl=pcIni.xsl";
	}
	
	/**
	 * The first run builds everything; once needsSetup is cleared, later runs only reshow the main
	 * form.
	 */
	public void start(){
	    if(needsSetup){
	        progressBar = new ProgressGauge();
	        
			AppContext.init(launcher);
			AppContext.getInstance().setSoftkeyMode(true);
			ThemeManager.getInstance().getLookAndFeel().setSoftkeysSwapped(true);
			// The loader thread starts before any request is queued, and every XML request below
			// goes through the queue that wraps it.
			ServerDataLoader loader = new ServerDataLoader(this);
			MusicPhoneApp.xmlConnector = new ResultQueue(loader);
			loader.start(); // 讓系統開始Loop

			String loadingStr = "下載中....";
			try {
				this.resourceStore = ResourceLoader.open("/resources.res");
				
				this.newResources = ResourceLoader.open("/new.res");

				ThemeManager.getInstance().setThemeProps(newResources.getTheme("iTheme"));
				Hashtable localizeResources = resourceStore.getLocalization("localize","zh_TW");
				
				// Set localization strings
				ThemeManager.getInstance().setResourceBundle(localizeResources);
				
				// Ids 1, 2 and 3 are the cases handled in actionPerformed.
				this.exitCommand = new SoftCommand(localizeResources.get("exit").toString(), 1);
				this.backCommand = new SoftCommand(localizeResources.get("back").toString(), 2);
				this.aboutCommand = new SoftCommand(localizeResources.get("about").toString(), 3);
				
				categoryController = new CategoryController();
				ringtoneController = new RingtoneSettingsPage();

	  			if(testMode){
	  			    msisdn = "0900000000";
	  			}else{
					// Each request is a markup string with the URL in cmd, a label in name and XML
					// as its type.
					xmlConnector.enqueue("<cmd>"+tourGuideUrl+"</cmd><name>msisdn</name><type>XML</type>", "cmd");
	  			}

	  			// The main form must exist before the cover layout below and before loadSection
	  			// uses it.
	  			mainForm = new MainScreen(this); 

				xmlConnector.enqueue("<cmd>"+menuUrl+"</cmd><name>menu</name><type>XML</type>", "cmd");

				final MusicPhoneApp parent = this;
				
				// Progress goes to 0 here, to 10 once the cover is shown, and to 40 once both
				// static lists are built.
				MusicPhoneApp.loadProgress = 0;
				parent.progressBar.setProgress(loadProgress);
				
				UiLabel loadingText = new UiLabel(loadingStr);
				AnimatedSprite progressPanel = new AnimatedSprite(new AxisLayout(2));

				// A failure while adding the progress widgets is ignored, so the cover still
				// shows.
				try{
					progressPanel.addComponent(loadingText);
					progressPanel.addComponent(parent.progressBar);
				}catch(Exception e){
				}
				
				mainForm.setLayout(new RegionLayout());
				mainForm.addComponent("South",progressPanel);
				mainForm.setScrollable(false);
				mainForm.getStyle().setBgImage(resourceStore.getImage("cover.png"));
				mainForm.show();

				MusicPhoneApp.loadProgress = 10;
				parent.progressBar.setProgress(loadProgress);

				// Both lists read images from resourceStore, so they are built only after the
				// resources load.
				parent.buildRingtoneList(); 
				parent.buildCategoryList(); 

				MusicPhoneApp.loadProgress = 40;
				parent.progressBar.setProgress(loadProgress);

				final ScreenTransition slide = ScreenTransition.createSlide(0,true,400);
				
				this.mainForm.setTransition(slide);
			} catch (Exception e) {
				LayeredSprite.show("Exception",e.getMessage(),"OK",null);
			}
			instance = this;
	    }else{
	        mainForm.show();
	    }
	}

	public void pause(){
	}

	public void destroy(boolean unconditional){
	    // Clears ServerDataLoader.running, the flag shared with the loader started in start.
	    ServerDataLoader.running = false;
	}
	
	public void relaunch(boolean exit){
	    // Asks for garbage collection, then hands control back to the launcher.
	    System.gc();
	    launcher.launchMCool2();
	}
	
	public void actionPerformed(CommandEvent cmde){
		SoftCommand command = cmde.getCommand();
		// Dispatches on soft command id: 1 asks to confirm exit, 2 returns to the main form, 3
		// builds a new about screen on each press.
		switch(command.getId()){
			case 1:
				boolean result = LayeredSprite.show("音樂台","是否確定要離開","否","是");
				// The app relaunches only when the dialog returns false.
				if(result != true){
					// Switch back to MCool2
					relaunch(true);
				}
				break;
			case 2:
			    mainForm.show();
				System.gc();
				System.gc();
				break;
			case 3:
				// About screen
				UiForm aboutForm = new UiForm("說明");
			    aboutForm.setScrollable(false);
			    aboutForm.setLayout(new RegionLayout());
				
				TextPanel aboutBox = new AboutTextBox(this,2,30);
				TextPanel.setWidestChar('禮');
				aboutBox.setScrollVisible(false);
				
				// At a wrap size of 12, the 20-character text becomes 11 characters, a newline,
				// then the other 9.
				aboutBox.setText(wrapText("示範通訊音樂台提供即時的音樂資訊與服務。",12));
				aboutForm.addComponent("Center", aboutBox);
				aboutForm.addCommand(new BackCommand(this,"返回"));
			    aboutForm.show();
			    break;
		}
	}

    /** 字串換行
	* Wrap text using \n character.
	* @param {String} initText Text string to wrap.
	* @param {int} wrapSize Wrap size
	* @type String
	* @return Text wrapped with \n character.
	*/
	public String wrapText(String initText, int wrapSize){
		String wrapText = new String("");
		int textLength = initText.length();
		int pos = 0;
		// The loop count uses length/wrapSize, but each chunk holds wrapSize-1 characters: a
		// length of 25 with a size of 5 gives five chunks of 4, then the last 5 characters; a
		// wrapSize of 0 throws ArithmeticException.
		for(int i=0;i<textLength/wrapSize;i++){
		    wrapText = wrapText.concat(initText.substring(pos, pos+(wrapSize-1)));
		    wrapText = wrapText.concat("\n");
		    pos = pos + (wrapSize-1);
		}
		// Leftover characters form a last line with no newline; with none left, the result ends in
		// a newline.
		if(pos < textLength){
		    wrapText = wrapText.concat(initText.substring(pos));
		}
		return wrapText;
	}

	/**
	* Load the selected tab's content into memory.
	*
	* @param secIdx 欲開啟的頁面是在第幾個Tab
	*/
	public synchronized void loadTab(int secIdx) {
	    // Spinner and label shown in the centre of tabs 1 and 2 while they wait for their data.
	    AnimatedSprite loadingSprite = new AnimatedSprite(new WrapLayout());
	    UiLabel label = new UiLabel("下載中.....");
	    SpinnerImage waitIcon = null;
	    
		try {
			waitIcon = new SpinnerImage(OffscreenCanvas.createImage("/wait-circle.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		loadingSprite.addComponent(waitIcon);
		loadingSprite.addComponent(label);
		
		AnimatedSprite buttons = new AnimatedSprite(new AxisLayout(2));            
		buttons.setScrollable(true);
		try{
			String url;
			int startIndex;
			
			// Each data tab either queues its first request and clears its flag, or shows its
			// built list; tabs 3 and 4 only place their prebuilt containers.
			switch(secIdx){
				case 0:
                    if(this.activityFirstLoad){
                        xmlConnector.enqueue("<cmd>"+urlTable[0][0]+"</cmd><name>activityxml</name><type>XML</type>", "cmd");
                        this.activityFirstLoad = false;
                    }else{
                        this.showActivity();
                    }
					break;
				case 1:
                    // Unlike tab 0, tabs 1 and 2 put the loading sprite in the centre before they
                    // queue a request or show a list.
                    if(this.mainForm.contains(loadingSprite)){
                        this.mainForm.removeComponent(loadingSprite);
                    }
                    this.mainForm.addComponent("Center", loadingSprite);
                    this.mainForm.show();

                    if(this.rankFirstLoad){
						String rankUrl = MusicPhoneApp.urlTable[1][0];
						// The first rank request is cut right after "pagesize=" (9 characters) and
						// asks for 20 items on page 1, so "...&pagesize=50&pagecount=3" becomes
						// "...&pagesize=20&pagecount=1".
						startIndex = rankUrl.indexOf("pagesize=");
						url = rankUrl.substring(0,startIndex+9)+"20&pagecount=1";
	                    xmlConnector.enqueue("<cmd>"+url+"</cmd><name>rankxml</name><type>XML</type>",
	                    		"cmd");
	                    this.rankFirstLoad = false;
                    }else{
                        this.showRank();
                    }
					break;
				case 2:
                    if(this.mainForm.contains(loadingSprite)){
                        this.mainForm.removeComponent(loadingSprite);
                    }
                    this.mainForm.addComponent("Center", loadingSprite);
                    this.mainForm.show();
                   
                    if(this.recommendFirstLoad){
		                xmlConnector.enqueue("<cmd>"+urlTable[2][0]+"</cmd><name>reXml</name><type>XML</type>", "cmd");
	                    this.recommendFirstLoad = false;
                    }else{
                        this.showRecommend();
                    }
					break;
				case 3:
					
					// Tabs 3 and 4 send no request; their containers were built in start.
					this.mainForm.addComponent("Center", ringtoneContainer);
					this.mainForm.show();

					break;
				case 4:
					this.mainForm.addComponent("Center", categoryContainer);
					this.mainForm.show();

					break;
				default:
					break;
			}
		    
		}catch(Exception e){
            e.printStackTrace();
		}
	}
	
	public void selectionChanged(int index,int secIdx){
		try{
			// The banner follows the selected tab before its content loads; any failure appears in
			// an error dialog.
			this.bannerImage.setIcon(this.barImages[secIdx]);

			loadTab(secIdx);

		}catch(Exception e){
			LayeredSprite.show("錯誤",e.toString(),"OK",null);
		}
	}

	public void buildRingtoneList(){
		// Build ringtone list
		String[] items = new String[]{"基本音", "白天音","晚上音","週末音"};
		ringtoneGroups = new ListButton[items.length];
		// Emptying the container first lets a repeat call rebuild the list rather than append to
		// it.
		ringtoneContainer.removeAll();

		for(int k=0;k<items.length;k++){
			ringtoneGroups[k] = new ListButton(items[k]);
			
			// The style is read, changed and written back to set an item height of 40.
			ItemStyle listItemStyle = ringtoneGroups[k].getItemStyle();
			listItemStyle.setHeight(40);
			ringtoneGroups[k].setItemStyle(listItemStyle);

			ringtoneGroups[k].setIcon(MusicPhoneApp.resourceStore.getImage("icon_bluedot.png"));
			ringtoneGroups[k].setTextPosition(3);
			ringtoneGroups[k].setAlignment(1);

			ringtoneGroups[k].getStyle().setBgImage(MusicPhoneApp.resourceStore.getImage("listbg.png"));
			ringtoneGroups[k].getStyle().setBorder(UiBorder.getEmpty(), false);
	
			ringtoneGroups[k].getStyle().setBgColor(26265,false);
			ringtoneGroups[k].getStyle().setFont(UiFont.createSystemFont(32,1,0));

			ringtoneGroups[k].addActionListener(new RingtoneItemListener(this));

			ringtoneContainer.addComponent(ringtoneGroups[k]);
		}
	}

	public void showRingtones() {
		ringtoneController.submitRequest();
		
	}

	public void showCategories() {
		categoryController.submitRequest();
		
	}

	
	public void buildCategoryList(){
		// Build category list
		String[] items = new String[]{"分類", "主題","熱門","搜尋"};
		categoryGroups = new ListButton[items.length];

		for(int k=0;k<items.length;k++){
			categoryGroups[k] = new ListButton(items[k]);
			ItemStyle categoryItemStyle = categoryGroups[k].getItemStyle();
			categoryItemStyle.setHeight(40);
			categoryGroups[k].setItemStyle(categoryItemStyle);
			
			categoryGroups[k].setIcon(MusicPhoneApp.resourceStore.getImage("icon_bluedot.png"));
			categoryGroups[k].setTextPosition(3);
			categoryGroups[k].setAlignment(1);

			categoryGroups[k].getStyle().setBgImage(MusicPhoneApp.resourceStore.getImage("listbg.png")); // Background image.
			categoryGroups[k].getStyle().setBorder(UiBorder.getEmpty(), false);
			categoryGroups[k].getStyle().setFont(UiFont.createSystemFont(32,1,0));
			
			categoryGroups[k].addActionListener(new CategoryItemListener(this));

			this.categoryContainer.addComponent(categoryGroups[k]);
		}
	}

	/**
	* Build the main tab bar, check the application version and load the first tab.
	*/
	public void buildTabs() {
		UiLabel[] tabButtons = new UiLabel[tabTitles.length];

		for(int i=0;i < tabTitles.length;i++){
			// Resource names count from 1, so tab 0 uses bar_01.gif and btn_01.png.
			this.barImages[i] = resourceStore.getImage("bar_0"+(i+1)+".gif");
			tabButtons[i] = new UiLabel(resourceStore.getImage("btn_0"+(i+1)+".png"));
			this.tabItemMap.put(tabButtons[i],tabTitles[i]);
		}

		this.tabBar = new TransferListener(tabButtons);
		this.tabBar.setRenderer(new ImageButtonItem());
		this.tabBar.setOrientation(1);
		this.tabBar.setAlignment(12);
		
		this.tabBar.setCyclic(true);
		this.tabBar.getStyle().setPadding(0); // No padding
		this.tabBar.getStyle().setBorder(UiBorder.getEmpty());
		this.tabBar.setMargin(8);
		
		// Tab changes reach this app through selectionChanged.
		this.tabBar.addSelectionListener(this);
		// The banner starts on tab 0's image, matching the loadTab(0) call below.
		this.bannerImage = new UiLabel(barImages[0]);
		this.tabBar.setPreferredWidth(300);
		// The version check can open the update URL and leave before tab 0 loads.
		this.checkVersion(MusicPhoneApp.urlTable[6][0],MusicPhoneApp.urlTable[6][1]);
	    this.loadTab(0);
	    // Search data is requested once here, not in loadTab.
	    xmlConnector.enqueue("<cmd>"+urlTable[3][0]+"</cmd><name>searchxml</name><type>XML</type>", "cmd");
	    
	}
	
	// 檢查手機程式版本
	public void checkVersion(String updateUrl,String version){
		// Keeps the version in record 1 of the "version" store: an empty store just records it,
		// while a differing stored value is replaced, announced, the update URL opened and the app
		// exited.
		RecordStore recStore = null;
		try{
			// The true argument creates the store when it does not exist.
			recStore = RecordStore.openRecordStore("version", true);
			byte[] curVer = version.getBytes();
	        if(recStore.getNumRecords() == 0){
	            recStore.addRecord(curVer,0,curVer.length);
	        }else{
	            // Trimming drops padding around the stored bytes before the compare.
	            String oldVersion = new String(recStore.getRecord(1)).trim();
	            if(!oldVersion.equals(version)){
					// The new version is written before the notice, so a change is announced only
					// once.
					recStore.setRecord(1,curVer,0,curVer.length);
					LayeredSprite.show("手機版本更新","目前手機版本："+oldVersion+"\r\n最新手機版本："+version,"確定",null);
					this.launcher.platformRequest(updateUrl);
					this.relaunch(true);
					this.launcher.notifyDestroyed();
				}
	        }
		} catch(RecordStoreException e){
			e.printStackTrace();
		} catch(ConnectionNotFoundException e){
			e.printStackTrace();
		} finally{
			try {
				recStore.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds a paged list for secName "activity", "rank" or "rec", appends a "更多.." item and
	 * records whether more data exists; any other name only creates the PageBuilder.
	 */
	public void loadSection(String secName,boolean hasMore){
	    PageBuilder pageBuilder = new PageBuilder(this.mainForm,this.backCommand,instance);
		if(secName.equals("activity")){
			try{
				activityList = this.menuFactory.createPagedMenu("activity",false);
			} catch(Exception e){
				e.printStackTrace();
			}
			ItemSummary more = new ItemSummary();
			more.setName("更多..");
			activityList.addItem(more);
			// Activity items open a DetailForm; rank and recommend items use the shared
			// PageBuilder.
			activityList.addActionListener(new DetailForm(this.mainForm));
			activityList.getStyle().setBorder(UiBorder.getEmpty());
			
			// One-time swap from the cover to the tab layout; it needs bannerImage and tabBar, so
			// buildTabs must run first.
			if(firstLoad){
			    MusicPhoneApp.loadProgress = 80;
			    this.progressBar.setProgress(MusicPhoneApp.loadProgress);
			    // Removes the progress panel that start added.
			    this.mainForm.removeAll();
			    this.mainForm.getStyle().setBgImage(this.newResources.getImage("iphone"));
			    this.mainForm.addComponent("North", this.bannerImage);
			    this.mainForm.addComponent("South", this.tabBar);
				this.mainForm.addCommand(this.exitCommand);
				this.mainForm.addCommand(this.aboutCommand);
                // The app listens for soft commands only from here on, so exit and about can't be
                // used during loading.
                this.mainForm.addCommandListener(this);
				firstLoad = false;
				this.tabsReady = true;
				
				needsSetup = false;
			}
			this.activityHasMore = hasMore;
		}else if(secName.equals("rank")){
			try{
				this.rankList = this.menuFactory.createPagedMenu("rank",false);
			} catch(Exception e){
				e.printStackTrace();
			}
			ExtendedItemInfo more = new ExtendedItemInfo();
			more.setName("更多..");
			this.rankList.addItem(more);
			this.rankList.addActionListener(pageBuilder);
			this.rankList.getStyle().setBorder(UiBorder.getEmpty());

			this.rankHasMore = hasMore;
		
		}else if(secName.equals("rec")){
			try{
				this.recommendList = this.menuFactory.createPagedMenu("recommend",false);
			} catch(Exception e){
				e.printStackTrace();
			}
			ItemInfo more = new ItemInfo();
			more.setName("更多..");
			this.recommendList.addItem(more);
			this.recommendList.addActionListener(pageBuilder);
			this.recommendList.getStyle().setBorder(UiBorder.getEmpty());

			this.recommendHasMore = hasMore;
		}
	}
	public void showActivity(){
		// Shows tab 0's list only if its section reported more data and tab 0 is still selected;
		// unlike rank and recommend, it does not check the current screen.
		if(this.activityHasMore){
			if(this.tabBar.getSelectedIndex() ==0){
				if(!this.mainForm.contains(activityList)){
					this.mainForm.addComponent("Center", activityList);
				}
				this.mainForm.show();
			}
		}
	}

	/**
	 * Builds the list on every call but attaches it only if LinkDetailPage.page is the current
	 * screen.
	 */
	public void showFeaturedItems(ItemInfo[] items){
		TransferListener featureList;
		featureList = menuFactory.createMenu(items, new ContentItemView());
		featureList.addActionListener(new PageBuilder(LinkDetailPage.page));
		
		if(AppContext.getInstance().getCurrent().equals(LinkDetailPage.page)){
			LinkDetailPage.page.addComponent("Center", featureList);
			LinkDetailPage.page.show();
		}
	}

	public void showSearchItems(ItemInfo[] items){
	    TransferListener resultList;
	    resultList = menuFactory.createMenu(items, new ContentItemView());
	    resultList.addActionListener(new PageBuilder(SearchSender.currentScreen));
		// A result that arrives after the search screen has been left is built but not shown.
		if(AppContext.getInstance().getCurrent().equals(SearchSender.currentScreen)){
			SearchSender.currentScreen.addComponent("Center",resultList);
			SearchSender.currentScreen.show();
		}
	}
	
	public void showRecommend(){
		if(this.recommendHasMore){
			// The list is placed only while the main form is current and tab 2 is selected, so a
			// late response leaves other screens alone.
			if(AppContext.getInstance().getCurrent().equals(this.mainForm) && this.tabBar.getSelectedIndex() ==2){
				this.mainForm.addComponent("Center", this.recommendList);
				this.mainForm.show();
			}
		}
	}
	public void showRank(){
		if(this.rankHasMore){
			
			// Same check as showRecommend, for tab 1.
			if(AppContext.getInstance().getCurrent().equals(this.mainForm) && this.tabBar.getSelectedIndex() == 1){
				this.mainForm.addComponent("Center", this.rankList);
				this.mainForm.show();
			}
		}
	}

	static SoftCommand getBackCommand(MusicPhoneApp app){
		// Lets the package's listeners reach the back command, whose id 2 is handled in
		// actionPerformed.
		return app.backCommand;
	}
}
