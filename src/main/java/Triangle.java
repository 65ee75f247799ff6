/** One triangle of a mesh unit: three indices into its points. */
public final class Triangle {
    int indexA;
    int indexB;
    int indexC;

    public Triangle(MeshObject mesh, int a, int b, int c) {
        this.indexA = a;
        this.indexB = b;
        this.indexC = c;
    }
}
