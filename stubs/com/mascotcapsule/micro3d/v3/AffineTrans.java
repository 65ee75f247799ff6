/*
 * Stand-in for the MascotCapsule Micro3D v3 renderer's AffineTrans: a 3x4 fixed-point matrix,
 * 4096 = 1.0. It computes for real, since the game builds collision geometry from it.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {
    public int m00, m01, m02, m03;
    public int m10, m11, m12, m13;
    public int m20, m21, m22, m23;

    public AffineTrans() {
        setIdentity();
    }

    public final void setIdentity() {
        m00 = m11 = m22 = 4096;
        m01 = m02 = m03 = m10 = m12 = m13 = m20 = m21 = m23 = 0;
    }

    public final void set(AffineTrans a) {
        m00 = a.m00; m01 = a.m01; m02 = a.m02; m03 = a.m03;
        m10 = a.m10; m11 = a.m11; m12 = a.m12; m13 = a.m13;
        m20 = a.m20; m21 = a.m21; m22 = a.m22; m23 = a.m23;
    }

    /** this = this x a */
    public final void mul(AffineTrans a) {
        int n00 = dot(m00, m01, m02, a.m00, a.m10, a.m20);
        int n01 = dot(m00, m01, m02, a.m01, a.m11, a.m21);
        int n02 = dot(m00, m01, m02, a.m02, a.m12, a.m22);
        int n03 = dot(m00, m01, m02, a.m03, a.m13, a.m23) + m03;
        int n10 = dot(m10, m11, m12, a.m00, a.m10, a.m20);
        int n11 = dot(m10, m11, m12, a.m01, a.m11, a.m21);
        int n12 = dot(m10, m11, m12, a.m02, a.m12, a.m22);
        int n13 = dot(m10, m11, m12, a.m03, a.m13, a.m23) + m13;
        int n20 = dot(m20, m21, m22, a.m00, a.m10, a.m20);
        int n21 = dot(m20, m21, m22, a.m01, a.m11, a.m21);
        int n22 = dot(m20, m21, m22, a.m02, a.m12, a.m22);
        int n23 = dot(m20, m21, m22, a.m03, a.m13, a.m23) + m23;
        m00 = n00; m01 = n01; m02 = n02; m03 = n03;
        m10 = n10; m11 = n11; m12 = n12; m13 = n13;
        m20 = n20; m21 = n21; m22 = n22; m23 = n23;
    }

    public final void multiply(AffineTrans a) {
        mul(a);
    }

    /** Writes the 3x3 part as a counter-clockwise turn about Z (4096 per turn); keeps the translation. */
    public final void rotationZ(int angle) {
        int s = Util3D.sin(angle);
        int c = Util3D.cos(angle);
        m00 = c; m01 = -s; m02 = 0;
        m10 = s; m11 = c; m12 = 0;
        m20 = 0; m21 = 0; m22 = 4096;
    }

    public final Vector3D transform(Vector3D v) {
        return new Vector3D(dot(m00, m01, m02, v.x, v.y, v.z) + m03,
                dot(m10, m11, m12, v.x, v.y, v.z) + m13,
                dot(m20, m21, m22, v.x, v.y, v.z) + m23);
    }

    /** A view matrix for a camera at position looking along look, with up as its up. */
    public final void lookAt(Vector3D position, Vector3D look, Vector3D up) {
        double[] z = unit(-look.x, -look.y, -look.z);
        double[] x = unit(up.y * z[2] - up.z * z[1], up.z * z[0] - up.x * z[2], up.x * z[1] - up.y * z[0]);
        double[] y = {z[1] * x[2] - z[2] * x[1], z[2] * x[0] - z[0] * x[2], z[0] * x[1] - z[1] * x[0]};
        m00 = fix(x[0]); m01 = fix(x[1]); m02 = fix(x[2]);
        m10 = fix(y[0]); m11 = fix(y[1]); m12 = fix(y[2]);
        m20 = fix(z[0]); m21 = fix(z[1]); m22 = fix(z[2]);
        m03 = -dot(m00, m01, m02, position.x, position.y, position.z);
        m13 = -dot(m10, m11, m12, position.x, position.y, position.z);
        m23 = -dot(m20, m21, m22, position.x, position.y, position.z);
    }

    private static int dot(int a0, int a1, int a2, int b0, int b1, int b2) {
        return (int) (((long) a0 * b0 + (long) a1 * b1 + (long) a2 * b2) >> 12);
    }

    private static double[] unit(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (length == 0) {
            return new double[] {0, 0, 0};
        }
        return new double[] {x / length, y / length, z / length};
    }

    private static int fix(double v) {
        return (int) Math.round(v * 4096);
    }
}
