/*
 * Stand-in for the MascotCapsule Micro3D v3 renderer's FigureLayout: it stores the view's
 * transform, centre and parallel size and hands the size back (the game sizes its viewport by it).
 */
package com.mascotcapsule.micro3d.v3;

public class FigureLayout {
    private AffineTrans affineTrans;
    private int centerX;
    private int centerY;
    private int parallelWidth;
    private int parallelHeight;

    public final void setAffineTrans(AffineTrans trans) {
        affineTrans = trans;
    }

    public final void setCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public final void setParallelSize(int width, int height) {
        parallelWidth = width;
        parallelHeight = height;
    }

    public final int getParallelWidth() {
        return parallelWidth;
    }

    public final int getParallelHeight() {
        return parallelHeight;
    }
}
