/**
 * Plain holder of four float edges; both constructors leave every field at 0.
 */
final class FloatBox
{
  public float left;
  public float top;
  public float right;
  public float bottom;

  FloatBox()
  {
  }

  FloatBox(WaterSpray spray)
  {
  }
}
