/*
 * Stand-in for the MascotCapsule Micro3D v3 renderer's Effect3D: it keeps its settings and
 * draws nothing.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D {
    private boolean semiTransparent;

    public Effect3D(Light light, int shading, boolean semiTransparent, Texture toonTexture) {
        this.semiTransparent = semiTransparent;
    }

    public final void setSemiTransparentEnabled(boolean enabled) {
        semiTransparent = enabled;
    }
}
