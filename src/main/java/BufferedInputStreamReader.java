/*
 * Adds a one-character pushback slot, next, to a character reader; every read method uses that
 * slot before touching the stream. readChar hands out single characters, and readText returns a
 * numbered slice of the characters that follow. readNextText reads up to a count and looks one
 * character past each carriage return, parking that character in next for the following call.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class BufferedInputStreamReader extends InputStreamReader
{
    private static final char NEW_LINE_CHAR0 = '\r';
    private static final char NEW_LINE_CHAR1 = '\n';
    /**
     * Holds one character already taken from the stream, or -1 when empty; readNextText fills it
     * after a '\r', and each read method clears it once used.
     */
    private int next=-1;
    
    public BufferedInputStreamReader(InputStream inputStream)
    {
      super(inputStream);
    }
    
    public BufferedInputStreamReader(InputStream inputStream, String encoding) throws UnsupportedEncodingException
    {
        super(inputStream, encoding);
    }

    /**
     * Returns '\0' both at end of stream and for a real NUL in the text, so callers cannot tell
     * the two apart.
     */
    public char readChar() throws IOException
    {
      int c=0;
      // A character that readNextText holds in next comes first.
      c=(next<0)?read():next;
      next=-1;
      if(c!=-1)
      {
      	return (char)c;
      }
      else
      {
      	return '\0';
      }
    }

    //读取第num1到第num2个字符之间的文本
    public String readText(int num1,int num2) throws IOException
    {
    	// Counts characters from 1, keeps those numbered num1 to num2 and reads at most num2, so
    	// readText(3,5) on "abcdef" gives "cde". With num2 below 1 nothing is read and "" comes
    	// back. If the stream ends while nothing has been kept yet, EOFException is thrown.
    	StringBuffer sbuf=new StringBuffer();
        int c,n=0;
        
        while(n<num2)
        {
        	n++;
            if (next < 0) 
            {                
                c = read();
                if (c < 0) 
                {            	
                    if (sbuf.length()<1) 
                    {                    
                        throw new EOFException();
                    }
                }
            }
             else 
             {
                c = next;
                next = -1;
            }
            if (c < 0) 
            {                
                break;
            }
            if(n>=num1 && n<=num2)
            {            
               sbuf.append((char)c);
            }
            if (n == num2) 
            {           	
        	   break;
            }
         } 
         return sbuf.toString();          
    }

    /**
     * Keeps the first num2 characters, stopping early at end of stream with whatever was gathered,
     * or returning "" if nothing was. With num2 below 1 it consumes the rest of the stream and
     * keeps nothing.
     */
    public String readNextText(int num2) throws IOException 
    {
        StringBuffer sbuf=new StringBuffer();
        int c,n=0;
        
        while(true)
        {
          n++;
          if (next < 0) 
          {
          	c=read();
          	if(c < 0) 
          	{
          	    if (sbuf.length() > 0) 
          	    {
          	        break;
          	    } 
          	    else 
          	    {
          	        return "";
          	    }
          	}          	
          }
          else 
          {
          	c = next;
          	next = -1;
          }
          if (c < 0) 
          {
        	break;
          }
          if (c == NEW_LINE_CHAR0) 
          {                
            // The character after a carriage return is left in next, so the next loop pass or call
            // reads it. If the stream ends right there with nothing kept, EOFException is thrown.
            next = read();
            if (next < 0) 
            {                    
                if (sbuf.length()<1) 
                {                    
                    throw new EOFException();
                }
            }
            if (next == NEW_LINE_CHAR1) 
            {                    
            }
         } 
         if(n<=num2)
         {
            sbuf.append((char)c);
         }
         if (n == num2) 
         {
        	break;
         }
        } 
        return sbuf.toString(); 
    }
}
