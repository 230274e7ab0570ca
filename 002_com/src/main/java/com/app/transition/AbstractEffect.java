/*
 * Base for transition effects that hold an outgoing and an incoming widget. setSources stores both
 * and stops the animation of any that is an AnimatedSprite, so the widgets stay still while
 * captured. Subclasses supply copy, update and draw, and reset clears both references.
 */
package com.app.transition;

import com.ui.kit.AnimatedSprite;
import com.ui.kit.Canvas2;
import com.ui.kit.Widget;

public abstract class AbstractEffect implements Effect {
    
    private Widget from;
    private Widget to;
    
    public final void setSources(Widget from, Widget to){
        this.from = from;
        this.to = to;
        if (this.from != null && this.from instanceof AnimatedSprite){
            final AnimatedSprite a = (AnimatedSprite) this.from;
           
            a.stopAnimation();
        }
        if (this.to != null && this.to instanceof AnimatedSprite){
            ((AnimatedSprite) this.to).stopAnimation();
        }
    }
    /**
     * Empty by default; subclasses build their animation state here.
     */
    public void start(){};
    public final Widget getTo(){
        return to;    
    }
    
    public final Widget getFrom(){
        return from;
    }
    
    public void reset(){
        this.from = null;
        this.to = null;
    }
    
    public abstract AbstractEffect copy();
    public abstract boolean update();
    public abstract void draw(Canvas2 g);

}
