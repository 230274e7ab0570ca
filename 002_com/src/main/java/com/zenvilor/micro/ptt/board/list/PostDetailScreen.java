/*
 * Shows one post as read-only text under a ticker header. showPost sets the title to the post's
 * board id and the text to its link. The command bar is disabled, and the left action slides back
 * to the owning board screen. The most recently constructed instance is kept in a static field.
 */
package com.zenvilor.micro.ptt.board.list;

import com.ui.kit.TextPanel;
import com.ui.kit.UiForm;
import com.ui.kit.UiLabel;
import com.zenvilor.micro.ptt.board.BoardScreen;
import com.zenvilor.micro.ptt.board.PostInfo;
import com.zenvilor.micro.ptt.widget.BaseScreen;
import com.zenvilor.micro.ptt.widget.Icons;
import com.zenvilor.micro.ptt.widget.Styles;
import com.zenvilor.micro.ptt.widget.Transitions;

public class PostDetailScreen extends BaseScreen {
	private BoardScreen screen=null;
	private TextPanel content=null;
	/**
	 * Most recently constructed screen; onLeftAction passes it to slideLeft as the form being
	 * left.
	 */
	private static BaseScreen instance=null;
	
	public PostDetailScreen(BoardScreen owner) {
		super("",Icons.titleText);
		instance=this;
		this.screen=owner;
		setScrollable(false);
		this.setCommandBarEnabled(false);
		setTitleStyle(Styles.WHITE_PLAIN);
		content=new TextPanel(10,10);
		content.setEditable(false);
		content.setGrowByContent(true);
		content.setStyle(Styles.INPUT);
		content.setSelectedStyle(Styles.INPUT);
		this.setContent(content);
		UiLabel t=getHeader();
		 t.setTickerEnabled(true);
		 t.startTicker(20L, true);
		t.getStyle().setBgImage(Icons.titleText);
	}

	public static UiForm getInstance() {
		return instance;
	}
	
	/**
	 * The body shows the post's link, not its summary.
	 */
	public void showPost(PostInfo post) {
		setTitle(post.getBoardId());
		content.setText(post.getLink());
	}
	
	/**
	 * Reports the action as handled only when there is an owner screen to slide back to; otherwise
	 * it returns false and does nothing.
	 */
	protected boolean onLeftAction() {
		if(screen!=null){
			Transitions.slideLeft(screen, instance);
			return true;
		}else{
			return false;
		}
	}


	public void refreshContent() {
		// The text is cleared before the components are removed, and only when the panel exists.
		if(content!=null){
			content.setText(null);
		}
		removeAll();
		removeAllCommands();		
	}
}
