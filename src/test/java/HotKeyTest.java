/*
 * Exercises the hot keys on the shared MIDlet: key 1 starts timed page turns and FIRE stops them,
 * 4 and 6 move between chapters within bounds, and reopening the open chapter resumes where
 * reading stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The keys that the reading screen hands to mybook: 1 and FIRE, 4 and 6, and resuming after #. */
public class HotKeyTest
{
    static final mybook midlet = Phone.midlet;

    @Test
    public void keyOneTurnsPagesUntilFire() throws Exception
    {
        ShowBookCanvas canvas = Phone.open(1);
        int end = canvas.strBookText.length();
        Phone.press(Canvas.KEY_NUM1);
        // Waits one timer interval plus a margin, so exactly one automatic turn has happened and
        // the page starts where the first page ended.
        Thread.sleep(mybook.AUTO_PAGE_TIME + 1000);
        canvas.serviceRepaints();
        assertEquals(end, canvas.WordNum);
        // After FIRE another full interval passes with no move, so the timer must have been
        // cancelled.
        Phone.pressGame(Canvas.FIRE);
        Thread.sleep(mybook.AUTO_PAGE_TIME + 500);
        canvas.serviceRepaints();
        assertEquals(end, canvas.WordNum);
        Phone.assertPage(canvas, Phone.chapter(1));
    }

    @Test
    public void sixAndFourOpenTheNextAndPreviousChapter() throws Exception
    {
        ShowBookCanvas first = Phone.open(0);
        Phone.pressGame(Canvas.DOWN);
        // Key 4 on the first chapter is ignored, and the same canvas stays shown.
        Phone.press(Canvas.KEY_NUM4);
        assertSame(first, Phone.current());
        Phone.press(Canvas.KEY_NUM6);
        ShowBookCanvas second = midlet.BookCanvas;
        Phone.waitFor(second);
        assertEquals("/2.txt", midlet.strTxtFileName);
        assertEquals(1, midlet.BookList.getSelectedIndex());
        assertEquals(0, second.WordNum);
        Phone.assertPage(second, Phone.chapter(1));
        Phone.press(Canvas.KEY_NUM4);
        Phone.waitFor(midlet.BookCanvas);
        assertEquals(0, midlet.BookList.getSelectedIndex());
        assertEquals(0, midlet.BookCanvas.WordNum);
    }

    @Test
    public void choosingTheSameChapterResumesAndAnotherStartsOver() throws Exception
    {
        ShowBookCanvas canvas = Phone.open(2);
        Phone.pressGame(Canvas.DOWN);
        String page = canvas.strBookText;
        // Choosing the open chapter builds a new canvas at the stored position; choosing another
        // chapter starts at 0.
        ShowBookCanvas again = Phone.choose(2);
        assertNotSame(canvas, again);
        assertEquals(canvas.WordNum, again.WordNum);
        assertEquals(page, again.strBookText);
        assertEquals(0, Phone.choose(1).WordNum);
    }
}
