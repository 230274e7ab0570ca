package com.zenvilor.micro.ptt.board.list;

import com.a.a.af;
import com.a.a.l;
import com.a.a.n;
import com.zenvilor.micro.ptt.board.BoardScreen;
import com.zenvilor.micro.ptt.board.PostInfo;
import com.zenvilor.micro.ptt.widget.BaseScreen;
import com.zenvilor.micro.ptt.widget.Icons;
import com.zenvilor.micro.ptt.widget.Styles;
import com.zenvilor.micro.ptt.widget.Transitions;

public class PostDetailScreen extends BaseScreen {
	private BoardScreen screen=null;
	private l content=null;
	private static BaseScreen instance=null;
	
	public PostDetailScreen(BoardScreen owner) {
		super("",Icons.titleText);
		instance=this;
		this.screen=owner;
		d(false);
		this.setCommandBarEnabled(false);
		d(Styles.WHITE_PLAIN);
		content=new l(10,10);
		content.d(false);
		content.n(true);
		content.b(Styles.INPUT);
		content.a(Styles.INPUT);
		this.setContent(content);
		n t=a_20();
		 t.n(true);
		 t.a(20L, true);
		t.a_11().a(Icons.titleText);
	}

	public static af getInstance() {
		return instance;
	}
	
	public void showPost(PostInfo post) {
		d(post.getBoardId());
		content.d(post.getLink());
	}
	
	protected boolean onLeftAction() {
		if(screen!=null){
			Transitions.slideLeft(screen, instance);
			return true;
		}else{
			return false;
		}
	}


	public void refreshContent() {
		if(content!=null){
			content.d((String)null);
		}
		a_();
		G();		
	}
}
