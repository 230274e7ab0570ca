/*
 * Produces an integer position that changes with wall-clock time since begin, in one of three
 * modes picked by a factory method: linear, ease-in-out, or constant deceleration from an initial
 * velocity. Each factory calls a constructor to fill start, end and duration, or velocity and
 * acceleration, and then sets the mode. begin records the start time, and value dispatches to that
 * mode's formula on each call. isFinished compares the current time with startTime plus duration,
 * so begin must run before value or isFinished give meaningful results.
 */
package com.app.transition;

public class Interpolator {
    private static final int LINEAR = 0;
    private static final int EASE_IN_OUT = 1;
    private static final int ACCEL = 2;
    private int              mode;
    private int              start;
    private int              end;
    private int              duration;
    private long             startTime;
    private float            initialVelocity;
    private float            acceleration;
    
    protected Interpolator(int start, int end, int duration){
        this.start = start;
        this.end = end;
        this.duration = duration;
    }
    
    protected Interpolator(int start, float initVelocity, float acceleration) {
        this.start = start;
        this.initialVelocity = initVelocity;
        this.acceleration = acceleration;
        // Duration is the time the speed takes to fall to zero, e.g. velocity 2 and acceleration
        // 0.01 give 200 ms; end stays 0 in this mode.
        this.duration = (int) ( Math.abs(initVelocity) / acceleration);
    }
    
    public static Interpolator createLinear(int start, int end, int duration){
        Interpolator interp = new Interpolator(start, end, duration);
        interp.mode = LINEAR;
        return interp;
    }
    
    public static Interpolator createEaseInOut(int start, int end, int duration){
        Interpolator interp = new Interpolator(start, end, duration);
        interp.mode = EASE_IN_OUT;
        return interp;
    }
    
    public static Interpolator createAccelerated(int start, float initialVelocity, float acceleration){
        Interpolator interp = new Interpolator(start, initialVelocity, acceleration);
        interp.mode = ACCEL;
        return interp;
    }
    
    public void begin() {
        this.startTime = System.currentTimeMillis();
    }
    
    public boolean isFinished(){
        return System.currentTimeMillis() > startTime + duration;
    }
    
    /** Constant acceleration over the first half of the duration,
        constant deceleration over the second half.
     */
    private int easeInOutValue(){
        if (isFinished()){
            return end;
        }
        float duration0 = duration;
        // Elapsed time is clamped to the duration so the formulas below never run past it.
        float time = Math.min((int) (System.currentTimeMillis() - startTime), duration0);
        int delta = Math.abs(end - start), result=0 ;
        // a makes the two halves together cover delta: each half moves a*(D/2)^2/2. E.g. delta 100
        // and D 1000 give a = 0.0004, so 50 at 500 ms and 100 at 1000 ms.
        float a = delta / ((duration0/2) * (duration0/2));
        if (start < end)
        {
            if (time > duration0/2)
            {
                result = start+(int)(a*(-(duration0/2)*(duration0/2)+2*(duration0/2)*time-time*time/2));
            }
            else
            {
                result = start+(int)(a*time*time/2);
            }
        }
        else //start > end
        {
            // For a falling value the time is mirrored and the curve is measured up from end, so
            // at time 0 the result is end+delta, which is start.
            time = duration0-time;
            if (time > duration0/2)
            {
                result =  end+(int)(a*(-(duration0/2)*(duration0/2)+2*(duration0/2)*time-time*time/2));
            }
            else
            {
                result =  end+(int)(a*time*time/2);
            }            
            
        }
        return result;
    }
    
    public int value(){
        // Any mode other than the two checked falls through to linear.
        if (mode == EASE_IN_OUT)
            return easeInOutValue();
        else if (mode == ACCEL)
            return acceleratedValue();
        return linearValue();
    }
    
    private int linearValue(){
        if (isFinished()){
            return end;
        }
        int duration0 = this.duration;
        int time = (int) (System.currentTimeMillis() - startTime);
        int delta = end - start;
        // E.g. start 0, end 200, duration 1000 and 250 ms elapsed give 50; the clamp below keeps
        // the result from passing end.
        int result =  (int) (start + (time / (float)duration0) * delta );
        if (end < start)
        {
            return Math.max(end, result);
        }
        else
        {
            return Math.min(end, result);
        }
        
    }
    
    /**
     * Velocity decreases accordingly 
     */
    private int acceleratedValue() {
        int time = (int) (System.currentTimeMillis() - startTime);
        // s = v*t - a* t*t/2
        int move = (int) ( Math.abs(initialVelocity)*time-acceleration*((float) time*time/2f));
        if (initialVelocity < 0){
           move *= -1; 
        }
          return start+move;
    }
}
