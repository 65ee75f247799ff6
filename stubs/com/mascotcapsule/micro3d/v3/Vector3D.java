/*
 * Stand-in for the MascotCapsule Micro3D v3 renderer's Vector3D (the real library is a device
 * renderer that cannot be had here). It computes for real: the game reads these values.
 */
package com.mascotcapsule.micro3d.v3;

public class Vector3D {
    public int x;
    public int y;
    public int z;

    public Vector3D() {
    }

    public Vector3D(int x, int y, int z) {
        set(x, y, z);
    }

    public final void set(Vector3D v) {
        set(v.x, v.y, v.z);
    }

    public final void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
