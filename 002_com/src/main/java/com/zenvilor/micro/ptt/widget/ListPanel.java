package com.zenvilor.micro.ptt.widget;

import java.util.Vector;

public class ListPanel extends com.a.a.m {
	private long lastUpdate=System.currentTimeMillis();
	private int selectedIndex=-1;
	protected ScrollingItem listener=null;
	
	public ListPanel(Vector items,ScrollingItem listener) {
		super(items);
		com.a.a.d.a_2 list=new com.a.a.d.a_2(items);
		list.b(0);
        a(list);
        
        this.listener=listener;
        super.a(listener);
        
        b(Styles.FLAT);
        m(15);
	}
	
	public boolean c_3() {
		boolean ok =super.c_3();
		if(j_4()){
			if(System.currentTimeMillis()-lastUpdate>500){
				if(selectedIndex==c()){
					listener.advanceScroll();
				}else{
					selectedIndex=c();
					listener.resetScroll();
				}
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
				com.a.a.d.c_2 dataModel=a_17();
				if(dataModel!=null){
					while(dataModel.a()>0){
						dataModel.a(0);
					}
					dataModel=null;
				}
	}

	public void setItems(Vector items, int capacity) {
		clear();
		com.a.a.d.a_2 list=new com.a.a.d.a_2(items);
		list.b(0);
        a(list);
        a(0, false);

	}

}
