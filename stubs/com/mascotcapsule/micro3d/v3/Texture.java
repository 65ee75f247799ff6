/*
 * Stand-in for the MascotCapsule Micro3D v3 renderer's Texture: an opaque handle that keeps the
 * texture's name. No .bmp texture is read (the renderer draws nothing).
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Texture {
    private final String name;

    public Texture(String name, boolean isForModel) throws IOException {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
