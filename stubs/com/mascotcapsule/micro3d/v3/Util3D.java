/*
 * Stand-in for the MascotCapsule Micro3D v3 renderer's Util3D: fixed-point sine and cosine,
 * 4096 per turn, results scaled by 4096.
 */
package com.mascotcapsule.micro3d.v3;

public class Util3D {
    public static int sin(int angle) {
        return (int) Math.round(Math.sin(angle * Math.PI / 2048) * 4096);
    }

    public static int cos(int angle) {
        return (int) Math.round(Math.cos(angle * Math.PI / 2048) * 4096);
    }
}
