package com.zenvilor.micro.ptt.widget;

import com.a.a.ag;

public class LoadingDialog extends ag {
	public LoadingDialog(String text, Runnable r) {
		com.a.a.n status=new LoadingIndicator(text);
		status.o(0);
		this.a(new com.a.a.h.e_2());
		d(false);
		e(Styles.DISABLED);
		this.a("Center", status);
		 q(false);
		if(r!=null){
			new Thread(r).start();
		}
	}

	public void d_() {
		super.d_();
		a_5().b(this);
	}
	protected void c_() {
		a_5().a((com.a.a.f.c_2) this);
	}
	
	public boolean c_3() {
		return true;
	}
}
