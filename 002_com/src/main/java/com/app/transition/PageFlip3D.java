/*
 * Renders a page transition between two widgets with the M3G 3D API. start captures the widgets
 * into textures, builds a World with a camera and textured quads, and attaches keyframe animations
 * chosen by mode: fold, curl, horizontal or vertical flip, and horizontal or vertical slide.
 * update advances the world by the time elapsed since startTime and reports whether another frame
 * is needed. draw clips to the animated content rectangle and hands this object to Renderer3D,
 * whose callback render draws the world; after the duration draw paints the destination widget
 * instead. reset discards the world and clears the global camera and lights so the effect can
 * start again.
 */
package com.app.transition;

import com.ui.kit.AppContext;
import com.ui.kit.Canvas2;
import com.ui.kit.Drawable;
import com.ui.kit.LayeredSprite;
import com.ui.kit.OffscreenCanvas;
import com.ui.kit.Renderer3D;
import com.ui.kit.Widget;

import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.AnimationTrack;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.KeyframeSequence;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

public final class PageFlip3D extends AbstractEffect implements Drawable {
    /**
     * Selects the animation built in start (1 to 6); create always uses 1 and copy keeps the
     * current value.
     */
    private int        mode;
    
    private World      world;
    private int        duration = 1000;
    private long       startTime;
    /**
     * Texture size cap shared by all instances; it is -1 until chooseTextureSize runs, which each
     * create call does.
     */
    private static int maxTextureSize = -1;
    private boolean    reverse;
    /**
     * When set, captureImage uses the shrinking power-of-two size capped by the renderer maximum
     * instead of the growing one capped by maxTextureSize.
     */
    private boolean    shrinkTexture;
    /**
     * Set by update once the duration has elapsed; draw then paints only the destination widget.
     */
    private boolean    finished;
    /**
     * Screen rectangle of the animated content, recomputed on every draw and used as the clip.
     */
    private int        x;
    private int        y;
    private int        width;
    private int        height;
    /**
     * Cleared by the first draw after start or reset, which restarts the clock so the time spent
     * in start is not counted.
     */
    private boolean    firstFrame = true;
    
    private PageFlip3D(int mode){
        this.mode = mode;
    }
    
    public void reset() {
        super.reset();
        world = null;
        // The Graphics3D singleton keeps the camera set in start; clearing it and its lights gives
        // the next effect a blank state, and any failure here is ignored.
        try {
            Graphics3D.getInstance().setCamera(null, null);
            Graphics3D.getInstance().resetLights();
        } catch (Throwable t) {
        }
        firstFrame = true;
    }
    
    private static void chooseTextureSize() {
        maxTextureSize = Renderer3D.getInstance().getMaxTextureSize();
        // On low-memory devices the cap drops to 128 when the renderer allows more, and to 64
        // otherwise; e.g. 1024 becomes 128 and 128 becomes 64.
        if (AppContext.getInstance().isLowMemory())
        {
            if (maxTextureSize > 128) {
                maxTextureSize = 128;
            } else {
                maxTextureSize = 64;
            }
        }
    }
    
    public static PageFlip3D create(int duration, boolean reverse){
        // Refreshes the shared texture cap before building a fold effect (mode 1).
        chooseTextureSize();
        
        PageFlip3D pf = new PageFlip3D(1);
        pf.duration = duration;
        pf.reverse = reverse;
        return pf;
    }
    
    public AbstractEffect copy() {
        // Only mode, duration and reverse are carried over; the copy needs setSources and start of
        // its own, and shrinkTexture starts false.
        PageFlip3D pf = new PageFlip3D(mode);
        pf.duration = duration;
        pf.reverse = reverse;
        return pf;
    }
    
    public boolean update() {
        // No world means start returned early or failed, so there is nothing to animate.
        if (world == null) {
            return false;
        }
        // Keyframe times run from 0 to duration, so the world is animated with the milliseconds
        // elapsed since start.
        int timePassed = (int) (System.currentTimeMillis() - startTime);
        world.animate(timePassed);
        if (finished) {
            return false;
        }
        // The call that first sees the duration elapsed still returns true so one more frame is
        // drawn; the next call returns false.
        boolean finished2 = timePassed >= duration;
        
        if (finished2 && !finished) {
            finished = true;
        }
        return true;
    }
    
    public void draw(Canvas2 g) {
        if (world == null) {
            return;
        }
        // Once finished, the plain destination widget replaces the 3D rendering.
        if (finished) {
            getTo().paint(g);
            return;
        }
        
        // When either side is a LayeredSprite only its content is animated, and offset extends the
        // rectangle upward by the header height so the header is included.
        Widget from = getFrom();
        int offset = 0;
        if (from instanceof LayeredSprite) {
            LayeredSprite ls = (LayeredSprite) from;
            from = ls.getContent();
            offset = ls.getHeader().getHeight();
        } else if ( getTo() instanceof LayeredSprite) {
            LayeredSprite ls = (LayeredSprite) getTo();
            from = ls.getContent();
            offset = ls.getHeader().getHeight();
        } else {
            // With no LayeredSprite the clock restarts here, which also skips the static paint
            // below.
            if (firstFrame) {
                startTime = System.currentTimeMillis();
                firstFrame = false;
            }
        }
        // In the LayeredSprite case the first frame restarts the clock and paints one widget flat,
        // the source when the destination is layered and the destination otherwise, before the 3D
        // output is drawn over it.
        if (firstFrame){
           startTime =  System.currentTimeMillis();
           firstFrame = false;
           if ( getTo() instanceof LayeredSprite ){
               getFrom().paint(g);        
           }
           else { 
               getTo().paint(g);
           }
        }
        y = from.getY() - offset;
        x = from.getX();
        width = from.getWidth();
        height = from.getHeight() + offset;
        
        // The clip keeps the 3D output inside the content rectangle.
        g.setClip(x, y, width, height);
        Renderer3D.getInstance().render(g, false, 2, this);
    }
    
    public void render(Graphics3D g) {
        // Draws the whole world with its active camera and background.
        g.render(world);
    }
    
    public void start() {
        try {
            Widget from = getFrom();
            Widget to = getTo();
            // A missing widget or one under 4 pixels on a side leaves world null, so update
            // returns false and draw does nothing.
            if (from == null || to == null || from.getWidth() < 4
                    || from.getHeight() < 4 || to.getWidth() < 4 || to.getHeight() < 4) {
                return;
            }
            finished = false;
            world = new World();
            Camera camera = new Camera();
            // 30-degree field of view, square aspect, near plane 1 and far plane 45; the quads are
            // placed roughly 4 units in front of the camera.
            camera.setPerspective(30f, 1f, 1f, 45f);
            
            Transform t = new Transform();
            // The camera is also set on the Graphics3D singleton, which reset later clears.
            Graphics3D.getInstance().setCamera(camera, t);
            Group group = new Group();
            
            world.addChild(group);
            world.setActiveCamera(camera);
            group.addChild(camera);
            
            Background back = new Background();
            back.setColorClearEnable(true);
            back.setDepthClearEnable(true);
            // OR-ing in a full alpha byte makes the background colour opaque.
            back.setColor(0xff000000 | from.getStyle().getBackgroundColor());
            world.setBackground(back);
            
            Mesh screenRect;
            // Each mode builds a quad textured with the destination and its own animation; modes
            // 1, 3 and 6 add a second quad from the source inside their helpers.
            switch (mode) {
                case 1:
                    screenRect = createQuadMesh(to);
                    group.addChild(screenRect);
                    addFoldAnimation(group, screenRect);
                    break;
                case 2:
                    screenRect = createQuadMesh(to);
                    group.addChild(screenRect);
                    applyCurlAnimation(screenRect, back);
                    break;
                case 3:
                    screenRect = createQuadMesh(to);
                    addFlipAnimation(group, screenRect, false);
                    break;
                case 4:
                case 5:
                    // For a LayeredSprite source the animated quad shows the source and the
                    // background shows the destination; otherwise the quad shows the destination
                    // and the background the source. Mode 5 makes the slide vertical.
                    if (from instanceof LayeredSprite){
                        screenRect = createQuadMesh(from); 
                        from = to;
                    }
                    else {
                        screenRect = createQuadMesh(to);
                    }
                    addSlideAnimation(group, screenRect, back, from, mode == 5);
                    break;
                case 6:
                    screenRect = createQuadMesh(to);
                    addFlipAnimation(group, screenRect, true);
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Bad 3D mode : " + mode); //$NON-NLS-1$
            }
            // Animating at time 0 puts every node at its first keyframe before the first draw.
            world.animate(0);
            startTime = System.currentTimeMillis();
        } catch (Throwable t) {
            t.printStackTrace();
            reset();
        }
    }
    
    private void applyCurlAnimation(Mesh screenRect, Background back) {
        // The source widget becomes the still background while the destination quad moves and
        // fades over it.
        back.setImage(captureImage(getFrom()));
        
        KeyframeSequence tran = null;
        KeyframeSequence bones = null;
        // Ten translation keyframes of three floats and two alpha keyframes of one float, both
        // linear over the full duration.
        tran = new KeyframeSequence(10, 3, KeyframeSequence.LINEAR);
        bones = new KeyframeSequence(2, 1, KeyframeSequence.LINEAR);
        bones.setDuration(duration);
        tran.setDuration(duration);
        
        // Alpha rises from 0.1 to 1, fading the destination in.
        bones.setKeyframe(0, 0, new float[] { 0.1f });
        bones.setKeyframe(1, duration, new float[] { 1f });
        
        // Keyframes are duration/10 apart and move the quad along z from -31 in steps of 3; with
        // duration 1000 the last one, at 900 ms, sits at z -4.
        int commonDuration = duration / 10;
        int curTime = 0;
        float angle = -31f;
        
        for (int i = 0; i < 10; ++i) {
            tran.setKeyframe(i, curTime, new float[] { 0f, 0f, angle });
            angle += 3f;
            curTime += commonDuration;
        }
        
        // One controller drives both tracks so they share a timeline.
        AnimationController ac = new AnimationController();
        AnimationTrack at = new AnimationTrack(tran, AnimationTrack.TRANSLATION);
        screenRect.addAnimationTrack(at);
        at.setController(ac);
        
        AnimationTrack bt = new AnimationTrack(bones,
                AnimationTrack.ALPHA);
        screenRect.addAnimationTrack(bt);
        bt.setController(ac);
    }
    
    private void addFlipAnimation(Group group, Mesh screenRect, boolean vertical) {
        Group g1 = new Group();
        group.addChild(g1);
        
        // The source and destination quads share group g1, which turns as a whole: the source sits
        // 1 unit toward the camera and the destination is turned to stand at one edge, like two
        // faces of a cube.
        Mesh screenRect2 = createQuadMesh(getFrom());
        
        g1.addChild(screenRect);
        g1.addChild(screenRect2);
        screenRect2.setTranslation(0, 0, 1f);
        
        // Moves the pair away from the camera, which sits at the origin.
        g1.translate(0, 0, -4.7f);
        
        // Three spline keyframes of four-component quaternions; since toQuatY and toQuatX encode
        // twice the given angle, the final 45 turns the group 90 degrees and brings the
        // destination face to the front.
        KeyframeSequence tran = new KeyframeSequence(3, 4, KeyframeSequence.SPLINE);
        tran.setDuration(duration);
        // reverse puts the destination on the opposite edge and runs the turn the other way.
        if (!vertical) {
            if (reverse) {
                screenRect.setOrientation(270, 0, 1, 0);
                screenRect.setTranslation(-1f, 0, 0);
            } else {
                screenRect.setOrientation(90, 0, 1, 0);
                screenRect.setTranslation(1f, 0, 0);
            }
            
            tran.setKeyframe(0, 0, toQuatY(0));
            if (reverse) {
                tran.setKeyframe(1, duration / 2, toQuatY(20));
                tran.setKeyframe(2, duration, toQuatY(45));
            } else {
                tran.setKeyframe(1, duration / 2, toQuatY(-20));
                tran.setKeyframe(2, duration, toQuatY(-45));
            }
        } else {
            // Same cube about the X axis, with the destination quad below the source, or above it
            // when reverse.
            if (reverse) {
                screenRect.setOrientation(270, 1, 0, 0);
                screenRect.setTranslation(0, 1, 0);
            } else {
                screenRect.setOrientation(90, 1, 0, 0);
                screenRect.setTranslation(0, -1, 0);
            }
            
            tran.setKeyframe(0, 0, toQuatX(0));
            if (reverse) {
                tran.setKeyframe(1, duration / 2, toQuatX(20));
                tran.setKeyframe(2, duration, toQuatX(45));
            } else {
                tran.setKeyframe(1, duration / 2, toQuatX(-20));
                tran.setKeyframe(2, duration, toQuatX(-45));
            }
        }
        AnimationController ac = new AnimationController();
        AnimationTrack at = new AnimationTrack(tran, AnimationTrack.ORIENTATION);
        g1.addAnimationTrack(at);
        at.setController(ac);
    }
    
    private void addFoldAnimation(Group group, Mesh screenRect) {
        // The source quad sits 0.01 nearer the camera than the destination so it wins the depth
        // test while both face front.
        Mesh screenRect2 = createQuadMesh(getFrom());
        
        group.addChild(screenRect2);
        screenRect2.setTranslation(0, 0, -3.79F);
        screenRect.setTranslation(0, 0, -3.8F);
        
        KeyframeSequence bt = new KeyframeSequence(3, 4, KeyframeSequence.SPLINE);
        KeyframeSequence tran2 = new KeyframeSequence(3, 4,
                KeyframeSequence.SPLINE);
        bt.setDuration(duration);
        tran2.setDuration(duration);
        // These go through toQuatY, which encodes twice the angle, so the source turns from 0 to
        // 180 degrees by half time and the destination from 180 to 360, turning one page away as
        // the other comes round; reverse negates them all.
        int angle1 = 45;
        int angle2 = 90;
        int angle3 = 180 - 30;
        int angle4 = 180;
        
        if (reverse) {
            angle1 = -angle1;
            angle2 = -angle2;
            angle3 = -angle3;
            angle4 = -angle4;
        }
        
        bt.setKeyframe(0, 0, toQuatY(0));
        bt.setKeyframe(1, duration / 4, toQuatY(angle1));
        bt.setKeyframe(2, duration / 2, toQuatY(angle2));
        
        tran2.setKeyframe(0, 0, toQuatY(angle2));
        tran2.setKeyframe(1, duration / 2, toQuatY(angle3));
        tran2.setKeyframe(2, duration, toQuatY(angle4));
        
        AnimationController ac = new AnimationController();
        AnimationTrack at = new AnimationTrack(bt, AnimationTrack.ORIENTATION);
        screenRect2.addAnimationTrack(at);
        at.setController(ac);
        
        at = new AnimationTrack(tran2, AnimationTrack.ORIENTATION);
        screenRect.addAnimationTrack(at);
        at.setController(ac);
    }
    
    /**
     * Through toQuatX or toQuatY these encode half and full turns of the quad.
     */
    private static final int ANGLE_SLIDE_IN = 90;
    private static final int ANGLE_SLIDE_2  = ANGLE_SLIDE_IN * 2;
    
    private void addSlideAnimation(Group group, Mesh screenRect,
            Background back, Widget captureWidget, boolean vertical) {
        back.setImage(captureImage(captureWidget));
        
        // These mark the quad turned half way round (90), three quarters (135) and back to face
        // front (180).
        int ANGLE_SLIDE_OUT_BEG = ANGLE_SLIDE_IN;
        int ANGLE_SLIDE_OUT_MID = ANGLE_SLIDE_2 - ANGLE_SLIDE_IN / 2;
        int ANGLE_SLIDE_OUT_END = ANGLE_SLIDE_2;
        
        //go from getFrom to to
        AnimationController ac = new AnimationController();
        // Vertical mode hangs the quad in group g with its pivot 0.8 below centre, or above when
        // reverse, so it swings about a hinge near one edge.
        if (vertical) {
            KeyframeSequence tran = new KeyframeSequence(5, 4,
                    KeyframeSequence.SPLINE);
            tran.setDuration(duration);
            
            Group g = new Group();
            group.addChild(g);
            g.addChild(screenRect);
            
            if (reverse) {
                g.translate(0, 0.8f, -4);
                screenRect.translate(0, -0.8f, 0);
            } else {
                g.translate(0, -0.8f, -4);
                screenRect.translate(0, 0.8f, 0);
            }
            
            // Quarter-duration keyframes; the extra ANGLE_SLIDE_IN/6 (15, a 30-degree turn)
            // overshoots past facing front and settles back, e.g. with duration 1000 at 500, 750
            // and 1000 ms.
            int commonDuration = duration / 4;
            
            // When the quad shows the destination it swings in from behind; when it shows the
            // source, the same keyframes run backwards so it swings away.
            if (captureWidget == getFrom()) {
                tran.setKeyframe(0, 0, toQuatX(ANGLE_SLIDE_OUT_BEG));
                tran.setKeyframe(1, commonDuration, toQuatX(ANGLE_SLIDE_OUT_MID));
                tran.setKeyframe(2, commonDuration * 2, toQuatX(ANGLE_SLIDE_OUT_END));
                tran.setKeyframe(3, commonDuration * 3, toQuatX(ANGLE_SLIDE_OUT_END + ANGLE_SLIDE_IN / 6));
                tran.setKeyframe(4, duration, toQuatX(ANGLE_SLIDE_OUT_END));
            } else {
                tran.setKeyframe(0, 0, toQuatX(ANGLE_SLIDE_OUT_END));
                tran.setKeyframe(1, commonDuration, toQuatX(ANGLE_SLIDE_OUT_END + ANGLE_SLIDE_IN / 6));
                tran.setKeyframe(2, commonDuration * 2, toQuatX(ANGLE_SLIDE_OUT_END));
                tran.setKeyframe(3, commonDuration * 3, toQuatX(ANGLE_SLIDE_OUT_MID));
                tran.setKeyframe(4, duration, toQuatX(ANGLE_SLIDE_OUT_BEG));
            }
            
            AnimationTrack at = new AnimationTrack(tran, AnimationTrack.ORIENTATION);
            g.addAnimationTrack(at);
            at.setController(ac);
        } else {
            
            // Horizontal mode negates the angles for reverse, so the quad spins the other way
            // about its own vertical centre line at z -3.8.
            if (reverse) {
                ANGLE_SLIDE_OUT_BEG = -ANGLE_SLIDE_OUT_BEG;
                ANGLE_SLIDE_OUT_MID = -ANGLE_SLIDE_OUT_MID;
                ANGLE_SLIDE_OUT_END = -ANGLE_SLIDE_OUT_END;
            }
            
            screenRect.setTranslation(0, 0, -3.8F);
            KeyframeSequence tran = new KeyframeSequence(3, 4,
                    KeyframeSequence.SPLINE);
            tran.setDuration(duration);
            
            group.addChild(screenRect);
            
            if (captureWidget == getFrom()) {
                tran.setKeyframe(0, 0, toQuatY(ANGLE_SLIDE_OUT_BEG));
                tran.setKeyframe(1, duration / 2, toQuatY(ANGLE_SLIDE_OUT_MID));
                tran.setKeyframe(2, duration, toQuatY(ANGLE_SLIDE_OUT_END));
            } else {
                tran.setKeyframe(0, 0, toQuatY(ANGLE_SLIDE_OUT_END));
                tran.setKeyframe(1, duration / 2, toQuatY(ANGLE_SLIDE_OUT_MID));
                tran.setKeyframe(2, duration, toQuatY(ANGLE_SLIDE_OUT_BEG));
            }
            
            AnimationTrack at = new AnimationTrack(tran, AnimationTrack.ORIENTATION);
            screenRect.addAnimationTrack(at);
            at.setController(ac);
        }
    }
    
    /**
     * Builds a Y-axis quaternion from the sine and cosine of the whole angle, not its half, so it
     * stands for a turn of twice degrees: 45 gives a quarter turn and 90 a half turn.
     */
    private float[] toQuatY(float degrees) {
        float rads = (float) Math.toRadians(degrees);
        return new float[] { 0, (float) Math.sin(rads), 0,
                (float) Math.cos(rads) };
    }
    
    /**
     * X-axis form of toQuatY, with the same doubling of the angle.
     */
    private float[] toQuatX(float degrees) {
        float rads = (float) Math.toRadians(degrees);
        return new float[] { (float) Math.sin(rads), 0, 0,
                (float) Math.cos(rads) };
    }
    
    private Image2D captureImage(Widget widget) {
        int imgWidth = widget.getWidth();
        int imgHeight = widget.getHeight();
        // If either side is a LayeredSprite, its content width and content-plus-header height set
        // the capture size, whichever widget is captured.
        LayeredSprite l = null;
        if (getFrom() instanceof LayeredSprite) {
            l = (LayeredSprite) getFrom();
            imgWidth = l.getContent().getWidth();
            imgHeight = l.getContent().getHeight() + l.getHeader().getHeight();
        } else if ( getTo() instanceof LayeredSprite) {
            l = (LayeredSprite)  getTo();
            imgWidth = l.getContent().getWidth();
            imgHeight = l.getContent().getHeight() + l.getHeader().getHeight();
        }
        // Texture sides come from Renderer3D's power-of-two helpers applied to the capture size,
        // capped by the renderer maximum when shrinking and by maxTextureSize otherwise.
        int w2 = 0, h2 = 0;
        if (shrinkTexture) {
            int max = Renderer3D.getInstance().getMaxTextureSize();
            w2 = Math.min(Renderer3D.lowerPowerOf2(imgWidth - 1),
                    max);
            h2 = Math.min(Renderer3D.lowerPowerOf2(imgHeight - 1),
                    max);
        } else {
            w2 = Math
                    .min(Renderer3D.upperPowerOf2(imgWidth + 1),
                            maxTextureSize);
            h2 = Math
                    .min(Renderer3D.upperPowerOf2(imgHeight + 1),
                            maxTextureSize);
        }
        // The widget is drawn at full size offscreen first, then scaled to the texture size.
        OffscreenCanvas tempBk = OffscreenCanvas.create(imgWidth, imgHeight);
        Canvas2 g = tempBk.getGraphics();
        // A layered widget is drawn content first, then header, shifted down by the header height
        // to leave room for the header at the top.
        if (widget instanceof LayeredSprite) {
            Widget widget0 = l.getContent();
            g.translate(-widget0.getX(), -widget0.getY()
                    + l.getHeader().getHeight());
            l.getContent().draw(g, false);
            l.getHeader().draw(g, false);
        } else { 
            // A plain widget paired with a LayeredSprite uses the layered side's content position
            // and header shift, so it lines up with the rectangle draw animates.
            if ( l!= null ){
            	Widget widget0 = l.getContent();
            	g.translate(-widget0.getX(), -widget0.getY()
                     + l.getHeader().getHeight());
            }
            else{
            	g.translate(-widget.getX(), -widget.getY());
            }
            widget.paint(g);
        }
        
        tempBk = tempBk.scale(w2, h2);
        // An RGB image, so the texture carries no alpha from the capture.
        Image2D tempImg = Renderer3D.getInstance().createImage(Image2D.RGB, tempBk);
        return tempImg;
    }
    
    private Mesh createQuadMesh(Widget widget) {
        Image2D tempImg = captureImage(widget);
        
        Texture2D tempTexture = createTexture(tempImg);
        
        // Alpha blending with depth testing, and perspective correction so the texture is not
        // distorted on tilted quads.
        CompositingMode cm = new CompositingMode();
        cm.setBlending(CompositingMode.ALPHA);
        cm.setAlphaWriteEnable(true);
        cm.setDepthTestEnable(true);
        Appearance app = new Appearance();
        PolygonMode pm = new PolygonMode();
        pm.setPerspectiveCorrectionEnable(true);
        app.setPolygonMode(pm);
        app.setCompositingMode(cm);
        app.setTexture(0, tempTexture);
        
        VertexBuffer vertices = createQuadVertices();
        
        // One four-vertex strip in the order 1, 2, 0, 3 gives two triangles that cover the square.
        int[] strips = { 1, 2, 0, 3 };
        int[] lengths = { 4 };
        
        TriangleStripArray tsa = new TriangleStripArray(strips, lengths);
        
        Mesh mesh = new Mesh(vertices, tsa, app);
        return mesh;
    }
    
    private VertexBuffer createQuadVertices() {
        // The four corners of a 2x2 square centred on the origin in the z = 0 plane, stored as
        // 16-bit values with scale 1 and no bias.
        short[] vertCoords = { -1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0 };
        
        VertexArray points = new VertexArray(vertCoords.length / 3, 3, 2);
        points.set(0, vertCoords.length / 3, vertCoords);
        
        // v is 1 at the bottom corners and 0 at the top, so the image's top row maps to the
        // square's top edge.
        short[] texCoords = { 0, 1, 1, 1, 1, 0, 0, 0 };
        
        VertexArray uvCoords = new VertexArray(texCoords.length / 2, 2, 2);
        uvCoords.set(0, texCoords.length / 2, texCoords);
        
        VertexBuffer vertices = new VertexBuffer();
        
        vertices.setPositions(points, 1, null);
        vertices.setTexCoords(0, uvCoords, 1f, null);
        return vertices;
    }
    
    private Texture2D createTexture(Image2D sprite) {
        Texture2D tempTexture = new Texture2D(sprite);
        // Nearest filtering, clamped edges, and REPLACE so the texture colour is shown as
        // captured.
        tempTexture.setFiltering(Texture2D.FILTER_NEAREST,
                Texture2D.FILTER_NEAREST);
        tempTexture.setWrapping(Texture2D.WRAP_CLAMP,
                Texture2D.WRAP_CLAMP);
        tempTexture.setBlending(Texture2D.FUNC_REPLACE);
        return tempTexture;
    }
    
    public void setShrinkTexture(boolean shrinkTexture) {
        // Takes effect on captures made by a later start.
        this.shrinkTexture = shrinkTexture;
    }
}
