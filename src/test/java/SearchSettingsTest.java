/*
 * Tests key 3's search and the settings form on the shared MIDlet. The search helper types into
 * the box and sends OK straight to commandAction. The settings helper sets both choice groups and
 * confirms. The drawing test restores the defaults afterwards, so later tests see no background
 * and a horizontal bar.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

/** Key 3's search and the settings form that paint reads. */
public class SearchSettingsTest
{
    static final mybook midlet = Phone.midlet;

    static Displayable search(String word) throws Exception
    {
        Phone.press(Canvas.KEY_NUM3);
        TextBox box = midlet.SearchBox;
        Phone.waitFor(box);
        box.setString(word);
        midlet.commandAction(midlet.OkCommand, box);
        // Polls for up to about 3 s until the display leaves the search box, then returns whatever
        // is shown: the canvas or the Alert.
        for (int i = 0; i < 300 && Phone.current() == box; i++)
        {
            Thread.sleep(10);
        }
        return Phone.current();
    }

    @Test
    public void foundWordOpensTenCharactersBeforeIt() throws Exception
    {
        Phone.open(0);
        String word = "背着画板的姑娘";
        int position = Phone.chapter(0).indexOf(word);
        search(word);
        ShowBookCanvas canvas = midlet.BookCanvas;
        Phone.waitFor(canvas);
        // A found word opens 10 characters before its first occurrence in the chapter, and the *
        // count reports that same offset.
        assertEquals(position - 10, canvas.WordNum);
        assertTrue(canvas.strBookText.indexOf(word) >= 0);
        Phone.assertPage(canvas, Phone.chapter(0));
        canvas.keyPressed(Canvas.KEY_STAR);
        assertTrue(canvas.strBookText.indexOf("已经阅读字数：" + (position - 10)) >= 0);
        canvas.keyReleased(Canvas.KEY_STAR);
    }

    @Test
    public void missingWordAlertsAndKeepsThePage() throws Exception
    {
        ShowBookCanvas canvas = Phone.open(1);
        Phone.pressGame(Canvas.DOWN);
        int start = canvas.WordNum;
        String page = canvas.strBookText;
        Displayable shown = search("没有这句话");
        assertTrue(shown instanceof Alert);
        assertEquals("未找到", ((Alert) shown).getString());
        // Dismissing through the display access delivers the command to the Alert's listener,
        // mybook, whose last branch shows the unchanged canvas again.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, shown);
        Phone.waitFor(canvas);
        assertSame(canvas, midlet.BookCanvas);
        assertEquals(start, canvas.WordNum);
        assertEquals(page, canvas.strBookText);
        // Pressing # through the host's input method, not keyPressed, checks that hardware keys
        // reach the canvas again after the search box.
        Phone.pressButton(ButtonName.KEY_POUND);
        Phone.waitFor(midlet.BookList);
    }

    static void settings(int back, int progress) throws Exception
    {
        midlet.ReturnMainList();
        Phone.waitFor(midlet.BookList);
        midlet.commandAction(midlet.SetCommand, midlet.BookList);
        Form form = midlet.SetForm;
        Phone.waitFor(form);
        ((ChoiceGroup) form.get(0)).setSelectedIndex(back, true);
        ((ChoiceGroup) form.get(1)).setSelectedIndex(progress, true);
        midlet.commandAction(midlet.OkCommand, form);
        Phone.waitFor(midlet.BookList);
    }

    @Test
    public void backgroundAndVerticalBarAreDrawn() throws Exception
    {
        // Background 1 with the vertical bar, whose red shows at the top-right pixel.
        settings(1, 1);
        try
        {
            ShowBookCanvas canvas = Phone.open(3);
            assertEquals(0xff0000, Phone.pixel(canvas.getWidth() - 1, 0));
            Phone.pressGame(Canvas.LEFT);
            int tiles = 0;
            for (int y = 0; y < canvas.getHeight(); y++)
            {
                // Counts pixels of colour 0x406040 down the middle column after a repaint; at
                // least one must appear.
                tiles += Phone.pixel(canvas.getWidth() / 2, y) == 0x406040 ? 1 : 0;
            }
            assertTrue(tiles > 0);
            assertEquals(0xff0000, Phone.pixel(canvas.getWidth() - 1, 0));
        }
        finally
        {
            // Runs even when the test fails, because every test class shares the one MIDlet.
            settings(0, 0);
        }
    }
}
