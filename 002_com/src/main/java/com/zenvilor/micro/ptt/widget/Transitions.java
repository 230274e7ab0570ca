/*
 * Screen-change helpers. Each sets a transition on the form passed first, clears any effect on the
 * form passed second, shows the first form and then calls System.gc(). The slides differ only in
 * the arguments given to ScreenTransition.createSlide. playTransition uses a PageFlip3D with a
 * backward flag, which playForward sets to false and playBackward to true.
 */
package com.zenvilor.micro.ptt.widget;

import com.app.transition.PageFlip3D;
import com.ui.kit.UiForm;
import com.ui.kit.animation.ScreenTransition;

public class Transitions {
	
	/**
	 * Shared duration for every helper except slideDown, which passes the literal 300.
	 */
	private static int TRANSITION_DURATION=300;
	
	/**
	 * The first argument is the form shown; callers pass the destination first, as
	 * BoardScreen.goBack does with its service form.
	 */
	public static void slideLeft(UiForm from, UiForm to) {
		from.setTransition(ScreenTransition.createSlide(0,true,TRANSITION_DURATION));
        to.setEffect(null);
        from.show();
        System.gc();
	}
	
	public static void slideRight(UiForm from, UiForm to) {
		from.setTransition(ScreenTransition.createSlide(0,false,TRANSITION_DURATION));
        to.setEffect(null);
        from.show();
        System.gc();
	}

	public static void slideUp(UiForm from, UiForm to) {
		from.setTransition(ScreenTransition.createSlide(1,false,TRANSITION_DURATION));
        to.setEffect(null);
        from.show();
        System.gc();
	}

	public static void slideDown(UiForm bottom, UiForm top) {
		bottom.setTransition(ScreenTransition.createSlide(1,true,300));
        top.setEffect(null);
        bottom.show();
        System.gc();
	}
	
	public static void playForward(UiForm from, UiForm to){
		playTransition(from, to,false);
	}

	public static void playBackward(UiForm from, UiForm to) {
		playTransition(from, to,true);
	}
	
	public static void playTransition(UiForm from, UiForm to, boolean backward) {
		PageFlip3D flipper=PageFlip3D.create(TRANSITION_DURATION, backward);
		// Shrink-texture mode is turned on before the flipper is attached to the form.
		flipper.setShrinkTexture(true);
		from.setTransition(flipper);
		to.setEffect(null);
		from.show();
		System.gc();
	}
}
