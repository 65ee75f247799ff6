/*
 * Stand-in for the MascotCapsule Micro3D v3 renderer's Light; the game only passes null.
 */
package com.mascotcapsule.micro3d.v3;

public class Light {
}
