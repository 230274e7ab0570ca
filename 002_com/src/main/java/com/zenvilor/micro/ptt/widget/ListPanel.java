/*
 * A list component that wraps a Vector in a ListModel, selects the first item and draws through a
 * ScrollingItem renderer. update drives that renderer's text scroll: while the list has focus,
 * each call advances the scroll if the selection has not changed, and resets it when the selection
 * moves.
 */
package com.zenvilor.micro.ptt.widget;

import java.util.Vector;

public class ListPanel extends com.ui.kit.TransferListener {
	/**
	 * Set only here, so once 500 ms have passed after construction every focused update takes the
	 * scrolling branch.
	 */
	private long lastUpdate=System.currentTimeMillis();
	/**
	 * Starts at -1, so the first check counts as a selection change and resets the scroll.
	 */
	private int selectedIndex=-1;
	protected ScrollingItem listener=null;
	
	public ListPanel(Vector items,ScrollingItem listener) {
		super(items);
		com.ui.kit.list.ListModel list=new com.ui.kit.list.ListModel(items);
		list.setSelectedIndex(0);
        setModel(list);
        
        this.listener=listener;
        super.setRenderer(listener);
        
        setStyle(Styles.FLAT);
        setMargin(15);
	}
	
	public boolean update() {
		boolean ok =super.update();
		if(hasFocus()){
			if(System.currentTimeMillis()-lastUpdate>500){
				if(selectedIndex==getSelectedIndex()){
					listener.advanceScroll();
				}else{
					selectedIndex=getSelectedIndex();
					listener.resetScroll();
				}
				// Reports true on these frames whatever the superclass returned.
				return true;
			}else{
				return ok;
			}
		}else{
			return ok;
		}
	}

	public void clear() {
		// remove data model
				com.ui.kit.list.ListModel dataModel=getModel();
				if(dataModel!=null){
					while(dataModel.getSize()>0){
						dataModel.removeItem(0);
					}
					dataModel=null;
				}
	}

	/**
	 * The second argument is passed on as the selected index; BoardScreen passes 0 to select the
	 * first entry.
	 */
	public void setItems(Vector items, int capacity) {
		clear();
		com.ui.kit.list.ListModel list=new com.ui.kit.list.ListModel(items);
		list.setSelectedIndex(0);
        setModel(list);
        setSelectedIndex(capacity, false);

	}

}
