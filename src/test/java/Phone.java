import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: starts mybook once per JVM in MicroEmulator's headless host and drives it the way a
 * user does, through its list, its command listener and the reading screen's keys.
 */
class Phone
{
    static final mybook midlet = start();

    static mybook start()
    {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "mybook"});
        return (mybook) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current()
    {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until d is shown, then until its pending paint is done. */
    static void waitFor(Displayable d) throws InterruptedException
    {
        for (int i = 0; i < 300 && current() != d; i++)
        {
            Thread.sleep(10);
        }
        assertSame(d, current());
        if (d instanceof Canvas)
        {
            ((Canvas) d).serviceRepaints();
        }
    }

    /** Back to the list, then chooses chapter i as the user would. */
    static ShowBookCanvas choose(int i) throws Exception
    {
        midlet.ReturnMainList();
        waitFor(midlet.BookList);
        midlet.BookList.setSelectedIndex(i, true);
        midlet.commandAction(List.SELECT_COMMAND, midlet.BookList);
        waitFor(midlet.BookCanvas);
        return midlet.BookCanvas;
    }

    /** Opens chapter i at its start: another chapter first, so nothing is resumed. */
    static ShowBookCanvas open(int i) throws Exception
    {
        choose((i + 1) % midlet.BookList.size());
        return choose(i);
    }

    static ShowBookCanvas press(int keyCode) throws Exception
    {
        ShowBookCanvas canvas = (ShowBookCanvas) current();
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        canvas.serviceRepaints();
        return canvas;
    }

    static ShowBookCanvas pressGame(int gameAction) throws Exception
    {
        return press(((Canvas) current()).getKeyCode(gameAction));
    }

    /** Presses a phone button through the host's input method, as a click on the window does. */
    static void pressButton(ButtonName name)
    {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object button : DeviceFactory.getDevice().getButtons())
        {
            if (((J2SEButton) button).getFunctionalName() == name)
            {
                input.buttonPressed((J2SEButton) button, '\0');
                input.buttonReleased((J2SEButton) button, '\0');
            }
        }
    }

    /** strBookText is the chapter text at WordNum, and the MIDlet holds the same position. */
    static void assertPage(ShowBookCanvas canvas, String text)
    {
        assertEquals(text.substring(canvas.WordNum, canvas.WordNum + canvas.strBookText.length()), canvas.strBookText);
        assertEquals(canvas.WordNum, midlet.nFlag);
    }

    /** The colour the host shows at x,y, as 0xRRGGBB. */
    static int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** The chapter file /(i+1).txt, decoded here and not through the reader under test. */
    static String chapter(int i) throws Exception
    {
        InputStream in = Phone.class.getResourceAsStream("/" + (i + 1) + ".txt");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read())
        {
            out.write(b);
        }
        return new String(out.toByteArray(), "UTF-8");
    }
}
