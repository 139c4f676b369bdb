import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** WordNum, nFlag and strBookText stay in step through every kind of page move. */
public class PagePositionTest
{
    @Test
    public void everyMoveKeepsThePagePosition() throws Exception
    {
        ShowBookCanvas canvas = Phone.open(1);
        String text = Phone.chapter(1);
        int[] moves = {Canvas.LEFT, Canvas.DOWN, Canvas.DOWN, Canvas.UP, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.DOWN, Canvas.UP,
            Canvas.UP, Canvas.UP, Canvas.UP, Canvas.DOWN, Canvas.RIGHT, Canvas.LEFT, Canvas.DOWN, Canvas.DOWN, Canvas.UP, Canvas.LEFT, Canvas.RIGHT};
        for (int i = 0; i < moves.length; i++)
        {
            int end = canvas.WordNum + canvas.strBookText.length();
            Phone.pressGame(moves[i]);
            Phone.assertPage(canvas, text);
            if (moves[i] == Canvas.LEFT)
            {
                // One line back: the page end moves back by no more than one line.
                assertTrue(end - canvas.WordNum - canvas.strBookText.length() <= canvas.nwidthNum);
            }
        }
    }
}
