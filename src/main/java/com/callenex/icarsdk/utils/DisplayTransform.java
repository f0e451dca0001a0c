/*
 * Holds a uniform scale plus translation from a source plane to a view. It is built directly or by
 * fitting a source rectangle into a destination while keeping the aspect ratio.
 */
package com.callenex.icarsdk.utils;

import android.graphics.PointF;

public class DisplayTransform {
    public float dx,dy,s;
    /*
        x_view = dx + s * x
        y_view = dy + s * y
     */
    public DisplayTransform(float _dx, float _dy, float _s) {
        dx = _dx;
        dy = _dy;
        s = _s;
    }
    public DisplayTransform(float Ws, float Hs, float Wd, float Hd) {
        // Example: fitting 200×100 into 400×400 gives a ratio of 2 > 1, so s=2, dx=0 and
        // dy=(400-200)/2=100, centring vertically.
        if(Ws/Hs > Wd/Hd) { // zoom relative a l'amplada
            s = Wd / Ws;
            dx = 0;
            dy = (Hd-s*Hs)/2.0f;
        }
        else {
            s = Hd / Hs;
            dy = 0;
            dx = (Wd-s*Ws)/2.0f;
        }
    }
    public DisplayTransform(float Ws, float Hs, float Wd, float Hd, float margin) {
        // margin is a fraction of each destination side left empty on both ends; for example, 0.1
        // fits the source into the central 80%.
        DisplayTransform x = new DisplayTransform(Ws,Hs,(1.0f-2.0f*margin)*Wd,(1.0f-2.0f*margin)*Hd);
        dx = x.dx + Wd*margin;
        dy = x.dy + Hd*margin;
        s  = x.s;
    }
    public DisplayTransform Inverse() {
        return new DisplayTransform(-dx/s,-dy/s,1.0f/s);
    }
    public DisplayTransform Concat (DisplayTransform B) {
        // the result maps p to this.Apply(B.Apply(p))
        return new DisplayTransform(dx + B.dx*s,dy+B.dy*s,s*B.s);
    }
    public PointF Apply(PointF  p) {
        return new PointF(dx + s*p.x,dy + s*p.y);
    }

}
