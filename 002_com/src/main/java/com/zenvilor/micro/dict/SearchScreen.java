/*
 * Lets the user type an English query, page through matching headwords five at a time, and look up
 * a chosen headword in a dictionary view. Searches and lookups go through the controller's xlex
 * service, which calls onResult with the result list or the dictionary view as param. onResult
 * parses on the calling thread, then posts a ResultHandler to the display thread with the content
 * and any errors. currentPage is sent with each search and replaced by the page the reply reports.
 */
package com.zenvilor.micro.dict;

import com.zenvilor.micro.cache.StringCursorReader;
import com.zenvilor.micro.network.Callback;
import com.zenvilor.micro.ui.AppHost;
import com.zenvilor.micro.ui.ChoiceList;
import com.zenvilor.micro.ui.CommandHandler;
import com.zenvilor.micro.ui.ImageCarousel;
import com.zenvilor.micro.ui.ItemListScreen;
import com.zenvilor.micro.ui.ListItem;
import com.zenvilor.micro.ui.SmileyTextBox;
import com.zenvilor.micro.geom.Rect;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.kxml2.io.KXmlParser;

public class SearchScreen extends ItemListScreen implements CommandHandler,
		Callback {
	private MainController controller = MainController.getInstance();
	private Command searchCommand;
	private SmileyTextBox queryField;
	private ChoiceList resultList;
	private DictionaryView footerItem;
	private KXmlParser xmlParser;
	private ImageCarousel pageNav;
	/**
	 * Page sent with the next search; clampScroll keeps it at 0 or above and onResult overwrites
	 * it from the reply's page attribute.
	 */
	private int currentPage;

	public SearchScreen() {
		super("");

		setCommandHandler(this);
		addCommand(controller.okCommand);
		// Built here but not added; deleteSelected decides whether it is the default command or a
		// menu item.
		searchCommand = new Command(controller.getString(105),
				Command.SCREEN, 0);
		appendItem(getQueryField());
		appendItem(getResultList());
		appendItem(getPageNav());
		selectAndScroll(0);
		// Results and page navigation start unfocusable, and each new search makes them
		// unfocusable again.
		getResultList().setFocusable(false);
		getPageNav().setFocusable(false);
	}

	/**
	 * With text on the controller clipboard the user gets search and share as menu items;
	 * otherwise search alone is the command.
	 */
	public void deleteSelected() {
		super.deleteSelected();
		clearItems();
		if (controller.clipboard != null
				&& controller.clipboard.length() > 0) {
			addItem(searchCommand, null);
			addItem(controller.shareCommand, null);
		} else
			addCommand(searchCommand);
	}

	public void destroy() {
		super.destroy();
		controller = null;
	}

	private SmileyTextBox getQueryField() {
		if (queryField == null) {
			queryField = new SmileyTextBox();
			queryField.setInputMode(0);
			queryField.setWidth(50);
			queryField.setEditable(true);
			queryField.setTitle(controller.getString(140));
			queryField.addCommand(new Command(controller.getString(26),
					Command.ITEM, 0));
			queryField.setCommandHandler(this);
			queryField.getLayout().setMargin(5, 0);
			queryField.getLayout().setBorder(2, 0);
			queryField.getLayout().setPadding(2, 0);
		}
		return queryField;
	}

	private ChoiceList getResultList() {
		if (resultList == null) {
			resultList = new ChoiceList(ChoiceList.IMPLICIT);
			resultList.setFitPolicy(2);
			resultList.getLayout().setPadding(0, 0);
			resultList.getLayout().setBorder(0, 0);
			resultList.getLayout().setMargin(4, 0);
			resultList.setCommandHandler(this);
			resultList.addCommand(new Command(controller.getString(45),
					Command.ITEM, 0));
		}
		return resultList;
	}

	private DictionaryView getFooter() {
		if (footerItem == null) {
			footerItem = new DictionaryView();
			Font defaultFont = Font.getFont(host.getFontFace(0), host
					.getFontStyle(0), host.getFontSize(Font.SIZE_SMALL));
			footerItem.setFont(defaultFont);
			footerItem.getLayout().setMargin(2, 0);
			footerItem.getLayout().setPadding(2, 0);
			footerItem.setBackground(0xffffff);
			footerItem.setColors(0, 0xff0000);
		}
		return footerItem;
	}

	private ImageCarousel getPageNav() {
		if (pageNav == null) {
			// Index 0 goes to the previous page and index 1 to the next, as onCommand and
			// handleKey use it.
			pageNav = new ImageCarousel(new String[] { "p", "n" },
					new Image[] { ImageCache.getImage(115),
							ImageCache.getImage(114) });
			pageNav.getLayout().setBorder(2, 0);
			pageNav.setColors(pageNav.getBorderColor(true), 0xffffff);
			pageNav.setTitleVisible(false);
			pageNav.setAnchor(12288);
			pageNav.setDisplayMode(1);
			pageNav.setCommandHandler(this);
			pageNav.setEnabled(false);
		}
		return pageNav;
	}

	public boolean handleKey(int key, int repeatCount, int modifiers, Rect clip) {
		// While the result list has focus, key 2 pages back and key 5 forward; the nav highlight
		// follows and the key is consumed.
		if ((key == 2 || key == 5)
				&& getSelectedItem() == resultList) {
			if (key == 2) {
				pageNav.setSelectedIndex(0, true);
				clampScroll();
			} else {
				pageNav.setSelectedIndex(1, true);
				nextPage();
			}
			return true;
		} else
			return super.handleKey(key, repeatCount, modifiers, clip);
	}

	public void onCommand(Command cmd, ListItem source) {
		if (cmd == controller.okCommand)
			controller.popScreen();
		else if (cmd == searchCommand) {
			// A new search always restarts at page 0 with an empty list.
			currentPage = 0;
			getResultList().deleteAll();
			getResultList().setFocusable(false);
			getPageNav().setFocusable(false);
			String text = getQueryField().getText();
			// The busy label is one line: newlines become spaces and a 25-character query shows
			// its first 20 plus "..."; the full text is still sent.
			String label = text.replace('\n', ' ').replace('\r', ' ');
			if (text.length() > 20)
				label = label.substring(0, 20) + "...";
			host.showBusy(MainController.replaceAll(controller
					.getString(106), "%1", label));
			controller.getXlexService().searchAsync(text, "en", 5, currentPage, this,
					getResultList());
			ActionTracker.track(16);
			selectAndScroll(0);
		} else if (source == resultList) {
			// Headwords are sent with spaces as underscores, e.g. "ice cream" becomes "ice_cream";
			// the definition lands in the footer view.
			String text = resultList.getString(resultList.getSelectedIndex())
					.replace(' ', '_');
			host.showBusy(MainController.replaceAll(controller
					.getString(103), "%1", text));
			controller.getXlexService().lookupAsync(text, "en", "zh-TW", false, false,
					this, getFooter(), false);
			ActionTracker.track(17);
		} else if (cmd == controller.shareCommand) {
			// Pasted text is capped at 50 characters, and the clipboard is consumed so share is
			// offered once.
			if (controller.clipboard.length() > 50)
				getQueryField().setText(controller.clipboard.substring(0, 50));
			else
				getQueryField().setText(controller.clipboard);
			controller.clipboard = null;
			clearItems();
			addCommand(searchCommand);
		} else if (source == pageNav) {
			if (pageNav.getSelectedIndex() == 0)
				clampScroll();
			else
				nextPage();
		}
	}

	private void clampScroll() {
		// At page 0 this reruns page 0 rather than going negative.
		currentPage = Math.max(0, currentPage - 1);
		search();
	}

	private void nextPage() {
		// No upper limit here; the reply's page attribute corrects currentPage.
		currentPage++;
		search();
	}

	private void search() {
		getResultList().deleteAll();
		getResultList().setFocusable(false);
		getPageNav().setFocusable(false);
		String text = getQueryField().getText();
		host.showBusy(controller.getString(139));
		controller.getXlexService().searchAsync(text, "en", 5, currentPage, this,
				getResultList());
	}

	public void onResult(Object content, Object param) {
		// Failures are collected instead of thrown, so the ResultHandler is always posted, also
		// when content is an Exception.
		Vector errors = new Vector(0);
		if (!(content instanceof Exception)) {
			if (param == resultList) {
				KXmlParser parser = getParser();
				try {
					parser.setInput(new StringCursorReader((String) content));
					// Expects XmlPull START_DOCUMENT then a START_TAG named headwords; a missing
					// or non-numeric attribute throws NumberFormatException into errors.
					parser.require(0, null, null);
					parser.nextTag();
					parser.require(2, null, "headwords");
					currentPage = Integer.parseInt(parser.getAttributeValue(null, "page"));
					int pages = Integer.parseInt(parser.getAttributeValue(null, "pages"));
					int perPage = Integer.parseInt(parser.getAttributeValue(null, "perpage"));
					int total = Integer.parseInt(parser.getAttributeValue(null, "total"));
					boolean ended = false;
					Vector headwords = new Vector();
					// Every later start tag adds its text as one headword until the document ends.
					do
						switch (parser.next()) {
						case KXmlParser.END_DOCUMENT:
							ended = true;
							break;
						case KXmlParser.START_TAG:
							headwords.addElement(parser.nextText());
							break;
						}
					while (!ended);
					String items[] = new String[headwords.size()];
					headwords.copyInto(items);
					// Results carry no icons: the image array is all null.
					getResultList().appendAll(items, new Image[items.length]);
				} catch (Exception e) {
					e.printStackTrace();
					errors.addElement(e);
				}
			} else if (param == footerItem) {
				try {
					getFooter().reset();
					getFooter().parseDictionary((String) content);
				} catch (Exception e) {
					e.printStackTrace();
					errors.addElement(e);
				}
			}
		}
		host.getDisplay().callSerially(new ResultHandler(this, param, content, errors));
	}

	/**
	 * Let other classes in the package reach this screen's private fields.
	 */
	static AppHost managerOf(SearchScreen s) {
		return s.host;
	}

	static MainController controllerOf(SearchScreen s) {
		return s.controller;
	}

	static ChoiceList resultListOf(SearchScreen s) {
		return s.resultList;
	}

	static DictionaryView footerOf(SearchScreen s) {
		return s.footerItem;
	}

	static ImageCarousel pageNavOf(SearchScreen s) {
		return s.pageNav;
	}

	/**
	 * Created once and reused for every result.
	 */
	private KXmlParser getParser() {
		if (xmlParser == null)
			xmlParser = new KXmlParser();
		return xmlParser;
	}
}
