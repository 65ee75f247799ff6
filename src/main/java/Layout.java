/**
Класс для преобразования логических координат в экранные.
При mirrored == true координата X отражается относительно ширины экрана,
при mirrored == false координата Y отсчитывается от высоты экрана.
*/
public final class Layout
{
    // Ссылка на единственный экземпляр класса (паттерн Singleton)
    public static Layout INSTANCE = new Layout();
    
    // Приватный конструктор запрещает создание экземпляров извне
    private Layout()
    {
    }

/**
* Преобразует логическую координату x в экранную.
*
* @param x логическая координата (например, левый край изображения)
*
* @param w ширина изображения (или спрайта)
*
* @param mirrored true — координата отражается относительно ширины экрана,
* false — координата возвращается без изменений
*
* @return экранная координата с учетом режима
*/
    
    public static int mapX(int x, int w, boolean mirrored)
    {
        int mapX;

        if(mirrored)
        {
            // Example: screen width 240, x 10 and w 20 give 240 - 10 - 20 = 210, so the sprite
            // keeps its width and sits as far from the right edge as it was from the left.
            mapX = MainCanvas.instance.screenWidth - x - w;
        }
        else {
            mapX = x;
        }

        return mapX;
    }

    // Преобразует координату y: при mirrored == false она отсчитывается от высоты экрана
    public static int mapY(int y, boolean mirrored)
    {
        int mapY;

        if(mirrored)
        {
            mapY = y;
        }
       else {
            // Example: screen height 320 and y 50 give 270; with mirrored set, y stays 50.
            mapY = MainCanvas.instance.screenHeight - y;
        }

        return mapY;
    }
}
