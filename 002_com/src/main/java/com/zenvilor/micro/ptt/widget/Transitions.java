package com.zenvilor.micro.ptt.widget;

import com.a.a.af;

public class Transitions {
	
	private static int TRANSITION_DURATION=300;
	
	public static void slideLeft(af from, af to) {
		from.a(com.a.a.f.a_2.a(0,true,TRANSITION_DURATION));
        to.b((com.a.a.f.e_2)null);
        from.i_4();
        System.gc();
	}
	
	public static void slideRight(af from, af to) {
		from.a(com.a.a.f.a_2.a(0,false,TRANSITION_DURATION));
        to.b((com.a.a.f.e_2)null);
        from.i_4();
        System.gc();
	}

	public static void slideUp(af from, af to) {
		from.a(com.a.a.f.a_2.a(1,false,TRANSITION_DURATION));
        to.b((com.a.a.f.e_2)null);
        from.i_4();
        System.gc();
	}

	public static void slideDown(af bottom, af top) {
		bottom.a(com.a.a.f.a_2.a(1,true,300));
        top.b((com.a.a.f.e_2)null);
        bottom.i_4();
        System.gc();
	}
	
	public static void playForward(af from, af to){
		playTransition(from, to,false);
	}

	public static void playBackward(af from, af to) {
		playTransition(from, to,true);
	}
	
	public static void playTransition(af from, af to, boolean backward) {
		com.a.a.f.b_2 flipper=com.a.a.f.b_2.a(TRANSITION_DURATION, backward);
		flipper.a(true);
		from.a(flipper);
		to.b((com.a.a.f.e_2)null);
		from.i_4();
		System.gc();
	}
}
