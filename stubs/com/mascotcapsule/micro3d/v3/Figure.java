/*
 * Stand-in for the MascotCapsule Micro3D v3 renderer's Figure: an opaque handle that keeps the
 * model's name. No .mbac model is read (the renderer draws nothing).
 */
package com.mascotcapsule.micro3d.v3;

import java.io.IOException;

public class Figure {
    private final String name;

    public Figure(String name) throws IOException {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
