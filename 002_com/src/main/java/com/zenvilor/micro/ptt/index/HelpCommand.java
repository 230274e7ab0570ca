/*
 * Help entry that shows three info dialogs in turn, describing the up/down, right and left key
 * actions of the lists.
 */
package com.zenvilor.micro.ptt.index;

import com.zenvilor.micro.ptt.widget.CommandButton;

class HelpCommand extends CommandButton {

	final IndexOptionsCommand owner;

	HelpCommand(IndexOptionsCommand owner, String label) {
		super(label);
		this.owner = owner;
	}

	public void onAction() {
		owner.owner.showInfoDialog("操作說明(1/3)", "上、下方向鍵：在列表中移動選擇的項目");
		owner.owner.showInfoDialog("操作說明(2/3)", "右方向鍵：進入或開啟下一層目錄或選項");
		owner.owner.showInfoDialog("操作說明(3/3)", "左方向鍵：返回上一層目錄或選項");
	}

}
