/*
 * Draws a scrollable word list and turns key presses into navigation, working in one of three
 * modes set by the public flags: alphabetic dictionary browsing, keypad digit search, or a
 * supplied suggestion list. In browse mode, rows are loaded lazily: fillRows finds a word by
 * binary search and appends or prepends its neighbours whenever the cursor reaches an edge of the
 * window. In search mode, rows come from the keypad matcher as "prefix|suffix" strings, which
 * splitKey separates again for painting and lookup. Selecting a row records it in the history
 * store and either jumps to browse mode at that word or hands it to the controller.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class WordListPanel implements Task
{
	private LineWindow resultList;
	private WordIndex dictionary;
	private KeypadWordSearch wordCache;
	private BaseScreen controller;
	private Font font;
	private int lineHeight;
	private int visibleLines = 10;
	/**
	 * splitKey returns one of these shared arrays, so its result is overwritten by the next call.
	 */
	private static String[] singleResult = new String[1];
	private static String[] pairResult = new String[2];

	/**
	 * Each public entry point sets all three flags, so only one mode is active at a time.
	 */
	public boolean showingList = true;
	public boolean searchMode = false;
	public boolean suggesting = false;

	public Marker settings;

	private HistoryStore navigator;

	public WordListPanel(LineWindow resultList, WordIndex dictionary,
	                     BaseScreen controller, HistoryStore navigator)
	{
		this.resultList = resultList;
		font = Font.getDefaultFont();
		lineHeight = font.getHeight();
		wordCache = new KeypadWordSearch(dictionary, (DictionaryHeader) controller.tables.get("ecwords"));
		this.dictionary = dictionary;

		this.controller = controller;
		this.showingList = true;
		this.searchMode = false;
		this.suggesting = false;
		this.navigator = navigator;
	}

	public final void setScreenHeight(int screenHeight)
	{
		// Number of rows below a 2-pixel top margin; e.g. a height of 302 with 20-pixel lines
		// gives 15.
		visibleLines = (screenHeight-2) / lineHeight;
		resultList.setWindowSize(visibleLines);
	}

	public final void execute()
	{
		try
		{
			if (showingList)
			{
				navigator.addPosition(resultList);
				((ReaderScreen) controller).updateCommands();
			}
			else if (searchMode)
			{
				navigator.addMarkedPosition(wordCache, resultList);
				((ReaderScreen) controller).updateCommands();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			BaseScreen.printError(ex);
		}
	}

	public final void paint(Graphics g, int width, int height)
	{
		try
		{
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, width, height);
			DetailView.paintBackground(g, width, height);
			g.setFont(font);
			int xLoc = 0;
			int yLoc = 2;

			//initial message if there's nothing in the list
			SegmentCursor pos;
			if (!(pos = resultList.newCursor()).hasNext())
			{
				yLoc += lineHeight;
				g.setColor(0, 0, 0);
				g.drawString(controller.getTitle(), 6, yLoc, Graphics.LEFT | Graphics.BOTTOM);
			}
			else
			{
				while (pos.hasNext())
				{
					pos.advance();
					int text_pos;
					String[] s = splitKey(pos.current());
					if ((text_pos = s[0].indexOf('\u001F')) > 0)
					{
						s[0] = s[0].substring(0, text_pos);
					}
					xLoc = 6;
					yLoc += lineHeight;
					//highlight last word in list
					if (pos.atEnd())
					{
						// The last row is drawn over 5-pixel bands whose red and green rise with
						// x, capped at 255, so the band fades from blue toward white.
						for (int i=0; i<width; i+=5)
						{
							g.setColor(Math.min(i, 255), Math.min(i, 255), 255);
							g.fillRect(i, yLoc-lineHeight, 5, lineHeight);
						}
						g.setColor(255, 255, 255);
						g.drawString(s[0], 6, yLoc, Graphics.LEFT | Graphics.BOTTOM);
					}
					else
					{
						g.setColor(0, 0, 0);
						g.drawString(s[0], 6, yLoc, Graphics.LEFT | Graphics.BOTTOM);
					}

					if (s.length > 1)
					{
						g.setColor(200, 200, 200);
						// Sums the character widths so the second part starts right after the
						// first.
						for (int i=0; i<s[0].length(); i++)
							xLoc += font.charWidth(s[0].charAt(i));
						if ((text_pos = s[1].indexOf('\u001F')) > 0)
						{
							s[1] = s[1].substring(0, text_pos);
						}
						else
						{
							// if the first character of the pronunciation is separator, it is a sign of unknow pronunciation for the word.
							// so we will skip the pronunciation drawing for this word.
							if (text_pos == 0) continue;
						}
						g.drawString(s[1], xLoc, yLoc, Graphics.LEFT | Graphics.BOTTOM);
					}
				}
			}
		}
		catch (Exception ex)
		{
			BaseScreen.printError(ex);
		}
	}

	public final void search()
	{
		resultList.reset();
		wordCache.clearDigits();
	}

	public final void lookUp(String s)
	{
		showEntry(s, false);
	}

	public final void search(String pattern)
	{
		searchMode = true;
		showingList = false;
		suggesting = false;

		wordCache.clearDigits();
		if (pattern != null)
		{
			wordCache.pressDigits(pattern);
			refillList();
		}
	}

	private void refillList()
	{
		resultList.reset();
		// Each match is stored as "prefix|suffix", and next() selects the first row.
		for (int i=0, len=wordCache.getLevelSize(); i<len; i++)
			resultList.append(joinKey(wordCache.getPrefix(i), wordCache.getSuffix(i)));
		resultList.next();
	}

	/**
	 * Show the given strings as the search results.
	 */
	public final void showResults(String[] strs, String pattern)
	{
		resultList.reset();
		showingList = false;
		searchMode = false;
		suggesting = true;
		// No row is selected here, unlike refillList.
		for (int i = 0; i<strs.length; i++)
			resultList.append(strs[i]);
	}

	private void showEntry(String key, boolean down)
	{
		showingList = true;
		searchMode = false;
		suggesting = false;

		resultList.reset();
		controller.detectLanguage(key);
		DictionaryHeader table = controller.getWordTable();
		int position = dictionary.binarySearch(table, key);
		int spacing = 0;
		// Near the end of the table, the window is anchored to the last visibleLines words, and
		// spacing moves the cursor down to the requested word; e.g. indexOffset 1000, 10 lines,
		// position 995 gives spacing 5 and start 990.
		if (position < 0 || table.indexOffset - position < visibleLines)
		{
			spacing = visibleLines - (table.indexOffset - position);
			position = table.indexOffset - visibleLines;
			key = dictionary.getWordAt(table, position);
		}
		fillRows(true, key, visibleLines, true);
		resultList.next();
		if (spacing > 0)
		{
			for (int i=0; i<spacing; i++) resultList.next();
		}
	}

	private void fillRows(boolean fwd, String nextKey, int count, boolean first)
	{
		if (searchMode)
		{
			for (int i=0, len=wordCache.getLevelSize(); i<len; i++)
				resultList.append(joinKey(wordCache.getPrefix(i), wordCache.getSuffix(i)));
		}
		else
		{
			if (nextKey == null) return;

			controller.detectLanguage(nextKey);
			DictionaryHeader table = controller.getWordTable();
			int position = dictionary.binarySearch(table, nextKey);
			String s;
			// On the first fill the key itself is included; later fills skip it (offset 1) because
			// it is already a row. Loading stops at the first null word.
			int offset = (first? 0: 1);
			for (int i=offset; i<count; i++)
			{
				if ((s = dictionary.getWordAt(table, position+(i*(fwd? 1: -1)))) == null)
					break;
				else if (fwd)
					resultList.append(s);
				else
					resultList.prepend(s);
			}
		}
	}

	public final boolean handleKeyPressed(int keyCode)
	{
		boolean consumed = false;
		try
		{
			int xLoc = 0;
			// raw device key codes
			switch (keyCode)
			{
				case -20:
				case -10:
				case -5:
					String key;
					if ((key = resultList.getCurrentLine()) != null)
					{
						ActivationScreen activation;
						// In browse or suggestion mode without a valid activation key, an expired
						// trial shows a reminder and stops; otherwise the use is counted.
						if ((showingList || suggesting) && !((activation = ((EngDict)((BaseScreen) this.controller).dict).preferences).checkActivationKey(null)))
						{
							if (activation.isTrialExpired())
							{
								activation.showReminder(0);
								break;
							}
							else
							{
								activation.incrementUsage();
							}
						}

						if (!suggesting)
						{
							execute();
						}
						// In search mode, the selected row's part before '|' opens browse mode at
						// that word; in the other modes the whole row goes to the controller.
						if (!showingList && !suggesting)
							showEntry(splitKey(key)[0], true);
						else
							controller.lookupWord(key);
						consumed = true;
					}
					break;
				case -8:
				case -3:
					// Outside search mode only -3 acts, by paging back; in search mode both codes
					// remove the last digit and rebuild the list.
					if (showingList || suggesting)
					{
						if (keyCode == -3)
						{
							// The count is visibleLines+1 because the offset of 1 skips the first
							// line, so one full page is loaded above it.
							if (showingList && !resultList.canScroll(false))
								fillRows(false, resultList.getFirstLine(), visibleLines+1, false);
							resultList.pageBack();
							consumed = true;
						}
					}
					else
					{
						wordCache.popDigit();
						refillList();
						consumed = true;
					}
					break;
				case -1:
					if (!resultList.canStep(false) && showingList)
						fillRows(false, resultList.getCurrentLine(), visibleLines, false);
					resultList.previous();
					consumed = true;
					break;
				case -4:
					// Paging forward is ignored in search mode.
					if (!suggesting && !showingList) break;
					if (showingList && !resultList.canScroll(true))
						fillRows(true, resultList.getLastLine(), visibleLines+1, false);

					resultList.pageForward();
					consumed = true;
					break;
				case -6:
				case -2:
					if (!resultList.canStep(true) && showingList)
						fillRows(true, resultList.getCurrentLine(), visibleLines, false);
					resultList.next();
					consumed = true;
					break;
				default:
					// number keys open the search box
					if (keyCode <= Canvas.KEY_NUM9 && keyCode >= Canvas.KEY_NUM0)
					{
						((ReaderScreen)this.controller).currentView.execute();
						this.controller.dict.engine.searchBox.setString("");
						this.controller.display.setCurrent(this.controller.dict.engine.searchBox);
						consumed = false;
					}
					break;
			}
		}
		catch (OutOfMemoryError ex)
		{
			// Out-of-memory is only logged, and consumed keeps whatever value was set before it.
			DebugTimer.logLine("OutOfMemory");
		}
		catch (Throwable ex)
		{
			BaseScreen.printError(ex);
		}
		return consumed;
	}

	private static String joinKey(String key1, String key2)
	{
		return new StringBuffer().append(key1).append("|").append(key2).toString();
	}

	private static String[] splitKey(String fullKey)
	{
		int splitPos = 0;
		// The split happens at the first '|' only if it is past index 0; a leading '|' leaves the
		// string whole.
		if ((splitPos = fullKey.indexOf( "|" )) > 0)
		{
			pairResult[0] = fullKey.substring(0, splitPos);
			pairResult[1] = fullKey.substring(splitPos+1);
			return pairResult;
		}
		else
		{
			singleResult[0] = fullKey;
			return singleResult;
		}
	}
}
