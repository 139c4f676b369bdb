/*
 * Drives the chapter list and the reading canvas of the shared MIDlet through keys and taps,
 * checking page offsets against the chapter text that Phone.chapter decodes separately.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The list, opening a chapter and the reading screen's own keys. */
public class ReadingTest
{
    static final mybook midlet = Phone.midlet;

    @Test
    public void listHoldsTheChapterTitles()
    {
        // Four consecutive title resources, each entry being the text before its '*'.
        assertEquals(4, midlet.BookList.size());
        assertEquals("第一章 雨夜小站", midlet.BookList.getString(0));
        assertEquals("第二章 河边的速写", midlet.BookList.getString(1));
        assertEquals("第三章 槐树下", midlet.BookList.getString(2));
        assertEquals("尾声", midlet.BookList.getString(3));
    }

    @Test
    public void openingAChapterShowsItsStart() throws Exception
    {
        ShowBookCanvas canvas = Phone.open(1);
        assertEquals("/2.txt", midlet.strTxtFileName);
        assertEquals(0, canvas.WordNum);
        assertTrue(canvas.strBookText.length() > 100);
        Phone.assertPage(canvas, Phone.chapter(1));
    }

    @Test
    public void chapterShorterThanTheScreenWidthHasAProgressBar() throws Exception
    {
        // 尾声 has fewer characters (86) than the screen has pixels across.
        ShowBookCanvas canvas = Phone.open(3);
        Phone.assertPage(canvas, Phone.chapter(3));
        // With default settings (horizontal bar, red) the bar covers the bottom-left pixel, and it
        // must still be drawn after a one-line move back.
        assertEquals(0xff0000, Phone.pixel(0, canvas.getHeight() - 1));
        Phone.pressGame(Canvas.LEFT);
        assertEquals(0xff0000, Phone.pixel(0, canvas.getHeight() - 1));
    }

    @Test
    public void downAndLowerTapTurnToTheNextPage() throws Exception
    {
        ShowBookCanvas canvas = Phone.open(2);
        int end = canvas.strBookText.length();
        Phone.pressGame(Canvas.DOWN);
        // DOWN starts the next page exactly where the shown page ended, and a tap near the bottom
        // does the same.
        assertEquals(end, canvas.WordNum);
        Phone.assertPage(canvas, Phone.chapter(2));
        end = canvas.WordNum + canvas.strBookText.length();
        canvas.pointerPressed(10, canvas.getHeight() - 10);
        canvas.serviceRepaints();
        assertEquals(end, canvas.WordNum);
        Phone.assertPage(canvas, Phone.chapter(2));
    }

    @Test
    public void upAndUpperTapTurnToThePreviousPage() throws Exception
    {
        ShowBookCanvas canvas = Phone.open(2);
        Phone.pressGame(Canvas.DOWN);
        Phone.pressGame(Canvas.DOWN);
        int start = canvas.WordNum;
        Phone.pressGame(Canvas.UP);
        // UP shows the page that ends where the previous start was, and a tap near the top does
        // the same.
        assertEquals(start, canvas.WordNum + canvas.strBookText.length());
        Phone.assertPage(canvas, Phone.chapter(2));
        start = canvas.WordNum;
        canvas.pointerPressed(10, 10);
        canvas.serviceRepaints();
        assertEquals(start, canvas.WordNum + canvas.strBookText.length());
        Phone.assertPage(canvas, Phone.chapter(2));
    }

    @Test
    public void starShowsTitleAndCountWhileHeld() throws Exception
    {
        ShowBookCanvas canvas = Phone.open(1);
        Phone.pressGame(Canvas.DOWN);
        String page = canvas.strBookText;
        canvas.keyPressed(Canvas.KEY_STAR);
        canvas.serviceRepaints();
        // While * is held, the page text is replaced by the title resource text and a count equal
        // to WordNum; release restores the page.
        assertTrue(canvas.strBookText.indexOf("第二章 河边的速写*755") >= 0);
        assertTrue(canvas.strBookText.indexOf("已经阅读字数：" + canvas.WordNum) >= 0);
        canvas.keyReleased(Canvas.KEY_STAR);
        canvas.serviceRepaints();
        assertEquals(page, canvas.strBookText);
    }

    @Test
    public void pictureShowsPansAndIsDroppedOnTheNextTurn() throws Exception
    {
        ShowBookCanvas canvas = Phone.open(0);
        int grey = 0x808080;
        // Turns up to five pages until the top-left pixel is grey (0x808080), which the test takes
        // as the picture showing; that page must not start past PicNum[0].
        for (int i = 0; i < 5 && Phone.pixel(0, 0) != grey; i++)
        {
            Phone.pressGame(Canvas.DOWN);
        }
        assertEquals(grey, Phone.pixel(0, 0));
        assertTrue(canvas.WordNum <= midlet.PicNum[0]);
        // Key 9 shifts the picture down by one sixth of the height, so the black background shows
        // just above the step and the picture just below it; key 0 puts it back at the top.
        int step = canvas.getHeight() / 6;
        Phone.press(Canvas.KEY_NUM9);
        assertEquals(0, Phone.pixel(0, step - 2));
        assertEquals(grey, Phone.pixel(0, step + 2));
        Phone.press(Canvas.KEY_NUM0);
        assertEquals(grey, Phone.pixel(0, 0));
        int start = canvas.WordNum + canvas.strBookText.length();
        // The next turn drops the picture and continues from the end of the text page that was
        // under it.
        Phone.pressGame(Canvas.DOWN);
        assertNotEquals(grey, Phone.pixel(0, 0));
        assertEquals(start, canvas.WordNum);
        Phone.assertPage(canvas, Phone.chapter(0));
    }

    @Test
    public void poundGoesBackToTheList() throws Exception
    {
        Phone.open(0);
        // # leaves the reading screen for the chapter list.
        Phone.press(Canvas.KEY_POUND);
        Phone.waitFor(midlet.BookList);
        assertSame(midlet.BookList, Phone.current());
    }
}
