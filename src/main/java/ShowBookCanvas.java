/*
 * Shows a UTF-8 text resource one screen at a time on a full-screen canvas, reading it through a
 * BufferedInputStreamReader opened on strUrl. WordNum is the character offset where the shown page
 * begins, and strBookText holds that page's raw characters; both are copied into mainList. PaintOk
 * tells paint what to do: 1 reads fresh lines from the open stream, 2 and 3 first reopen the
 * stream and skip ahead, and 0 only lays out strBookText again. Moving forward keeps reading the
 * open stream, while moving back closes it, reopens it and skips so that it ends up just past the
 * new page. A picture found while reading lines is shown on the next page turn instead of new
 * text, and the turn after that clears it.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShowBookCanvas extends Canvas
{

//变量
      //字符串信息和范围变量
      public int  width=0;
      /**
       * Characters per line and lines per screen, published to mainList by each constructor and on
       * each text paint.
       */
      int  height=0,nwidthNum,nheightNum;                         //文字大小信息
      int   nFlag=0,strSearchFlag=0;                              //分支游标
      Font  afont;                                                //文字字体
      
      
      //对象变量
      mybook mainList=null;
      
      //画图循环变量
      public int  PaintOk=0;

      //交互变量
      BufferedInputStreamReader bisr=null;                //文本解析类实例
      InputStream in=null;                                //单文本流
      String strUrl="";                                   //路径用于下一章节读取
      /**
       * Offset of the first character of the shown page; every move sets mainList.nFlag to the
       * same value.
       */
      int WordNum=0;                                      //字书读取与跳跃
      int BookTextLength=0;                               //txt文本字数

      //临时变量
      int UpFlag=0;                                       //上一章节控制标志位
      int UpFlag2=0;                                      //上一章节控制标志位2	
      String strSYText="";                                //读出图片处所在文本
      /**
       * Every character read for the current page, line breaks included, so its length equals
       * exactly how far the stream moved.
       */
      String strBookText="";                              //读出来的内容
      String strText="";                                  //读出单个字符
      String strRes="";                                   //从text中读取文本部分保存
      /**
       * Page saved while the star key shows the status text; keyReleased puts it back.
       */
      String strOldText="";                               //保存抬头之前的字符串	
            
      //标识变量
      int nArray=0;
      /**
       * Picture picked by paint for the current position; while it is non-null, a page turn does
       * not advance WordNum.
       */
      Image bimage=null;                                  //图片
      
      /**
       * Translation applied when the picture is drawn; stepX and stepY are a sixth of the screen,
       * the distance each pan key moves it.
       */
      int newX=0,newY=0,stepX=0,stepY=0;                  //图片位置与间距
      /**
       * Set to 1 once paint has drawn bimage; the next move clears both.
       */
      int picFlag=0;                                      //是否为图片画面
      int PicWordFlag=0;                                  //图片画面的字数记录flag	


//方法

//步进坐标间隔
 public void steppingXY(int offsetX,int offsetY)
 {
 	newX=newX+offsetX;
 	newY=newY+offsetY;
 }

//重新绘制
public void RepaintBook()
{
	// Turns one page forward. If a picture is showing, it is dropped first. If a picture is
	// pending, WordNum stays put so paint shows the picture, and the turn after that adds the page
	// length.
	if(picFlag==1)
	{
      bimage=null;
      picFlag=0;			
	}
    if(bimage==null)
	{
       WordNum=WordNum+strBookText.length(); 
       mainList.nFlag=WordNum;
	}
     PaintOk=1;
     repaint();		
}
//文本离散读取	
protected char loadChar(String filename)
{	
  // The resource and reader are opened only on first use. Later calls ignore filename and keep
  // reading from wherever the shared stream stands, which the page and line readers rely on.
  if(in==null)
  {
    in = getClass().getResourceAsStream(filename);
  }
  if(bisr==null)
  {
    try{
       bisr=new BufferedInputStreamReader(in,"UTF-8");
      } 
      catch(UnsupportedEncodingException esp){} 
    }
    try{
    	// '\0' stands for end of text, a read failure or a NUL in the text; the readers in this
    	// class stop the line on it.
    	return bisr.readChar();
    }
    catch(IOException esp){return '\0';}
    
} 
//读出文本并且分行
protected String loadText(String filename,int num1,int num2) 
{
   // Always starts from the top of the resource: it closes any open stream, opens a new one and
   // returns characters num1 to num2 as readText numbers them, or "" if reading fails.
   if(in!=null)
   {
    //循环加载流
     try{in.close();}catch(IOException esp){}
     in=null;
   }
   if(bisr!=null)
   {
   //循环加载流
    bisr=null;
   }
   in = getClass().getResourceAsStream(filename);
    try
    {
      bisr=new BufferedInputStreamReader(in,"UTF-8");
    } 
    catch(UnsupportedEncodingException esp){}
   String str="";
	
    try
    {
      str=bisr.readText(num1,num2);
    } 
    catch(IOException esp){}
    return str;
} 


//不带位置记录的构造方法
public  ShowBookCanvas(mybook mylist,String strFilenameUrl)
{
    // Starts at the first character with PaintOk 1, so the first paint reads straight from a
    // stream that loadChar opens lazily.
    setFullScreenMode(true);
    width=getWidth();
    height=getHeight();
    strUrl=strFilenameUrl;
    mainList=mylist;
     
         
    afont=Font.getFont(Font.FACE_PROPORTIONAL, mainList.FontStyle, mainList.FontSize);  
    int charWidth = afont.charWidth('k');
    int charHeight = afont.getHeight();	
    // The width of 'k' sets the per-line count, so a 240-pixel screen and a 6-pixel 'k' give 40.
    nwidthNum=width/(charWidth);
    nheightNum=height/charHeight;	
       	
    PaintOk=1;
    WordNum=0;
    mainList.nFlag=WordNum;
    mainList.nwidthNum=nwidthNum;
    mainList.nheightNum=nheightNum;
    stepX=width/6;
    stepY=height/6;
}
//带初始位置的构造方法
public  ShowBookCanvas(mybook mylist,String strFilenameUrl,int nFlag)
{
    setFullScreenMode(true);
    width=getWidth();
    height=getHeight();
    strUrl=strFilenameUrl;
    mainList=mylist;
   
   
    afont=Font.getFont(Font.FACE_PROPORTIONAL, mainList.FontStyle, mainList.FontSize);   
    int charWidth = afont.charWidth('k');
    int charHeight = afont.getHeight();		
    nwidthNum=width/(charWidth);
    nheightNum=height/charHeight;		
         	
    // PaintOk 2 makes the first paint reopen the stream and skip nFlag characters, so the page
    // starts at that offset.
    PaintOk=2;
    this.nFlag=nFlag;
    WordNum=this.nFlag;
    mainList=mylist;
    mainList.nFlag=WordNum;
    mainList.nwidthNum=nwidthNum;
    mainList.nheightNum=nheightNum;
    stepX=width/6;
    stepY=height/6;
}

//从指定字数位置前10个字处开始显示的构造方法
public  ShowBookCanvas(mybook mylist,int nFlag,String strFilenameUrl)
{
    setFullScreenMode(true);
    width=getWidth();
    height=getHeight();
    strUrl=strFilenameUrl;
    mainList=mylist;

   
    afont=Font.getFont(Font.FACE_PROPORTIONAL, mainList.FontStyle, mainList.FontSize);    
    int charWidth = afont.charWidth('k');
    int charHeight = afont.getHeight();		
    nwidthNum=width/(charWidth);
    nheightNum=height/charHeight;		
    	
   
    // Backs up ten characters but not below zero, so nFlag 25 gives 15 and nFlag 7 gives 0.
    // PaintOk 3 then skips WordNum on the first paint.
    if(nFlag-10<=0)
    {
      WordNum=0;
    }
    else
    {
      WordNum=nFlag-10;
    }				
    mainList.nwidthNum=nwidthNum;
    mainList.nheightNum=nheightNum;
    mainList.nFlag=WordNum;
    PaintOk=3;
    stepX=width/6;
    stepY=height/6;
}


 public void paint(Graphics g)
 {
	  
   width=getWidth();
   height=getHeight();
     
   g.setColor(mainList.BackColourRed,mainList.BackColourGreen,mainList.BackColourBlue);
   g.fillRect(0,0,width,height);
   g.setColor(mainList.TextColourRed,mainList.TextColourGreen,mainList.TextColourBlue);
    
   // The font is rebuilt from mainList's current style and size on every paint, so a changed size
   // takes effect on the next repaint.
   afont=Font.getFont(Font.FACE_PROPORTIONAL, mainList.FontStyle, mainList.FontSize);
   Image selectImage=null;
   // nBack 0 keeps the plain fill, and 1 to 4 pick named images. Higher values map to
   // /select(nBack-4).png, so nBack 6 loads /select2.png.
   if(mainList.nBack!=0)
   {
   	try{
   		if(mainList.nBack==1)
   		{
   			selectImage=Image.createImage("/wenxin.png");
   		}
   		else if(mainList.nBack==2)
   		{
   		    selectImage=Image.createImage("/tianlan.png");	
   		}
   		else if(mainList.nBack==3)
   		{
   		    selectImage=Image.createImage("/diqiu.png");
   		}
   		else if(mainList.nBack==4)
   		{
   		    selectImage=Image.createImage("/meinv.png");
   		}
   		else
   		{
   		  selectImage=Image.createImage("/select"+(mainList.nBack-4)+".png");	
   		}
   	}
   	catch(IOException ex){}
   	
    int selectImageWidth = selectImage.getWidth();
    int selectImageHeight = selectImage.getHeight();   
   
    // Tiles the image from the top-left corner; the <= bounds add the tiles that reach the right
    // and bottom edges.
    for (int y = 0; y <= height; y += selectImageHeight) 
    {
        for (int x = 0; x <= width; x += selectImageWidth)
        {
            g.drawImage(selectImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
   }
      
   // The picture is drawn only after a page turn has set PaintOk, and this branch leaves PaintOk
   // as it is, so panning repaints keep showing the picture. A repaint with PaintOk 0 lays out
   // text even while bimage is set.
   if(PaintOk!=0&&bimage!=null)
   {
      g.translate(newX,newY);	
      g.drawImage(bimage,0,0,Graphics.TOP | Graphics.LEFT);
      picFlag=1;     
   }
   else
   {   	
      int charWidth = afont.charWidth('k');
      int charHeight = afont.getHeight();
    
      
      nwidthNum=width/(charWidth);
      nheightNum=height/charHeight;		
      mainList.nwidthNum=nwidthNum;
      mainList.nheightNum=nheightNum;

      g.setFont(afont);
    //刚刚加载并且读取的第一页
      if(PaintOk==1)
      {
   
      }
    //是从第一页处移动到一个移动后的位置处,由PaintOK传递数值
      else if(PaintOk==2)
      {
         // A stream cannot move backwards, so it is closed, reopened at the start and skipped
         // forward nFlag characters.
         if(in!=null)
         {
          //循环加载流
          try{in.close();}catch(IOException esp){}
          in=null;
         }
         if(bisr!=null)
         {
        //循环加载流
          bisr=null;
         } 
         in = getClass().getResourceAsStream(strUrl);
         try
        { 
          bisr=new BufferedInputStreamReader(in,"UTF-8");
        } 
        catch(UnsupportedEncodingException esp){}
 
       try{
       	  bisr.skip(nFlag);
          }catch(IOException esp){}	
          mainList.nwidthNum=nwidthNum;
          mainList.nheightNum=nheightNum;
      }
     //从其他的页移动到文字记录处页遍历
      else if(PaintOk==3)
      { 
         // Reopens the stream the same way, but skips WordNum, the offset the third constructor
         // already moved back.
         if(in!=null)
         {
          //循环加载流
          try{in.close();}catch(IOException esp){}
          in=null;
         }
         if(bisr!=null)
         {
        //循环加载流
          bisr=null;
         } 
         in = getClass().getResourceAsStream(strUrl);
         try
         {
           bisr=new BufferedInputStreamReader(in,"UTF-8");
         } 
         catch(UnsupportedEncodingException esp){}
         try
         {
       	   bisr.skip(WordNum);
         }
         catch(IOException esp){}
             
         mainList.nwidthNum=nwidthNum;
         mainList.nheightNum=nheightNum;	 
      }
      
   	  int widthControlNum=0,numControl=0,lineWidth=0;
   	  String strTemp="";
     //两页（第一页和循环读取的页的后来的页）都用的
      if(PaintOk!=0)
      {
        strBookText="";
      	// This loop runs once, because both progress-bar branches end with break.
      	while(true)
      	{      		
         // Fills nheightNum lines from the shared stream. A line ends after a '\n', at end of
         // text, or once its width reaches the screen width minus the width of '高', which leaves
         // room for one wide glyph.
         for(int y=0;y<=nheightNum-1;y++)
         {
          lineWidth=0;
          numControl=0;
          StringBuffer sbuf=new StringBuffer();
          StringBuffer sbufA=new StringBuffer();
          while(true)
          {
            char c=loadChar(strUrl);	
            if(c=='\0')//判断文本读取结束
            {
              break;
            }
            sbuf.append(c);            
            lineWidth=lineWidth+afont.charWidth(c);
            numControl++;
            if(c=='\n')
            {
              break;
            }
            // Carriage returns and line feeds count toward strBookText but are left out of the
            // drawn string.
            if(c!='\r'&&c!='\n')
            {
              sbufA.append(c);
            }
            if(lineWidth>=(width-afont.charWidth('高')))//当大于屏宽时候终止并且退出循环画图
            {
              break;
            }
          }//end while(true)切割每行
          // strBookText keeps every character consumed, so its length is exactly what the next
          // page turn adds to WordNum.
          strBookText=strBookText+sbuf.toString();          
          //strBookText保存这次切割出来的字符串
          g.drawString(sbufA.toString(),1,y*charHeight,Graphics.TOP | Graphics.LEFT); 
          // mainList.nFlag equals WordNum here, so numControl is the book offset just past this
          // line.
          numControl=mainList.nFlag+strBookText.length();
          //依次读取pic*.txt文件并筛选出与小说标题吻合的那段文字
          for(int i=1;getClass().getResourceAsStream("/pic"+i+".txt")!=null;i++)
          {
               // Each /picN.txt resource is tried, with N counting from 1 until one is missing.
               // Only a file whose title, as mainList.GetBookTitle extracts it, matches the
               // selected BookList entry is used.
               if(mainList.GetBookTitle(mainList.loadText("/pic"+i+".txt"),"*").equals(mainList.BookList.getString(mainList.BookList.getSelectedIndex()).trim()))
               {
                 for(int j=0;j<mainList.PicNum.length;j++)
                 {
                    // Picks picture j when numControl lies in [PicNum[j], PicNum[j] + drawn line
                    // length). With PicNum[j] 1200 and a 35-character line, line ends from 1200 to
                    // 1234 qualify, and for j 0 that loads /1.png.
                    if(numControl>=mainList.PicNum[j]&&numControl<mainList.PicNum[j]+sbufA.toString().length())
                    {
                      try
                      {
                       bimage = Image.createImage("/"+(j+1)+".png");
                       break;
                      }
                      catch(IOException ex)
                      {
                      	break;
                      }
                    }    
                 }  
               } 
          }          
        }
        
        // PaintOk 0 makes later repaints, such as a pan or the star key's release, redraw
        // strBookText instead of reading more.
        PaintOk=0;      
        mainList.strBookText=strBookText;    
      //显示进度条
        g.setColor(mainList.ProgressColourRed,mainList.ProgressColourGreen,mainList.ProgressColourBlue);
        System.gc();
        if(mainList.strProgress.equals("w"))
        {
          widthControlNum=0;
          // Characters per pixel, at least one, scale the bar: 48000 characters on a 240-pixel width
          // give 200 per pixel, so 12000 read draws 60 pixels.
          if(WordNum+strBookText.length()>=mainList.GetWordNum()/width)//判断实际阅读字数与书籍总字数
          {	
           widthControlNum=(WordNum+strBookText.length())/Math.max(1,mainList.GetWordNum()/width);
          }
       	  g.fillRect(0,height-2,widthControlNum,height-1);
       	  break;
        }
        else
        {
          widthControlNum=0;
          // Vertical bar on the right edge, scaled per pixel of height in the same way.
          if(WordNum+strBookText.length()>=mainList.GetWordNum()/height)
          {	
           widthControlNum=(WordNum+strBookText.length())/Math.max(1,mainList.GetWordNum()/height);
          }
          g.fillRect(width-3,0,width,widthControlNum);
          break;
        }        
      	}
      }//第一页控制PaintOK的结束
     //另一页读取的控制
      else
      {
      	 // Re-splits the saved page with the same width and '\n' rules as the reading loop and
      	 // draws it line by line; lines past the end of the saved text come out empty.
      	 strTemp=strBookText;
      	 for(int i=0;i<=nheightNum-1;i++)//nheightNum-1是因为要让数组与长度匹配
         {
          lineWidth=0;
    	  numControl=0;
   	  	  for(int j=0;j<strTemp.length();j++)
          {
 	        char c=strTemp.charAt(j);
  	 	    lineWidth=lineWidth+afont.charWidth(c);
  	        if(c=='\n')
      	    {
       	      numControl=j+1;
      	      break;
      	  	}
           if(lineWidth>=(width-afont.charWidth('高')))
      	  	{
      	  	  numControl=j+1;
      	  	  break;
      	  	}
           numControl=j+1;
          }
          g.drawString(strTemp.substring(0,numControl),1,i*charHeight,Graphics.TOP | Graphics.LEFT);
          strTemp=strTemp.substring(numControl,strTemp.length());
         }
         g.setColor(mainList.ProgressColourRed,mainList.ProgressColourGreen,mainList.ProgressColourBlue);
         System.gc();
         if(mainList.strProgress.equals("w"))
         {
           widthControlNum=0;
           if(WordNum+strBookText.length()>=mainList.GetWordNum()/width)
           {	
            widthControlNum=(WordNum+strBookText.length())/Math.max(1,mainList.GetWordNum()/width);
           }
       	   g.fillRect(0,height-2,widthControlNum,height-1);
         }
         else
         {
          widthControlNum=0;
          if(WordNum+strBookText.length()>=mainList.GetWordNum()/height)
          {	
           widthControlNum=(WordNum+strBookText.length())/Math.max(1,mainList.GetWordNum()/height);
          }
          g.fillRect(width-3,0,width,widthControlNum);
         }  
        
      }
   }   
}

/**
 * A tap in the lower half turns a page forward, as RepaintBook does, and a tap in the upper half
 * goes back one page, as UP does. A tap exactly on the middle row does nothing.
 */
protected void pointerPressed(int x,int y)
{
  if(y>height/2)
  {
  	if(picFlag==1)
  	{
       bimage=null;
       picFlag=0;
  	}
    if(bimage==null)
	{
       WordNum=WordNum+strBookText.length(); 
       mainList.nFlag=WordNum;
	}
    PaintOk=1;
    repaint();	
  }
  else if(y<height/2)
  {
  	
  	 if(picFlag==1)
  	 {
  	  bimage=null;
      picFlag=0;
  	 }

	 if(in!=null)
   {
  	//循环加载流
     try{in.close();}catch(IOException esp){}
     in=null;
   }
   if(bisr!=null)
   {
  	//循环加载流
     bisr=null;
   }
   try{
     in = getClass().getResourceAsStream(strUrl);
     bisr=new BufferedInputStreamReader(in,"UTF-8");
      } 
      catch(UnsupportedEncodingException esp){} 	
   try{
        
     // Reads up to one page of characters ending at WordNum. With WordNum 1000, 40 per line and 20
     // lines, it skips 200 and reads 800. Near the start it reads WordNum characters from offset
     // 0, and with WordNum 0 it reads nothing.
     if(WordNum-(nwidthNum*nheightNum)<=0)
     {
    	bisr.skip(0);
       strRes=bisr.readText(0,WordNum);
     }
     else
     {
       bisr.skip(WordNum-(nwidthNum*nheightNum));
       strRes=bisr.readText(0,nwidthNum*nheightNum);
     }
     PaintOk=0;  	 
     }catch(IOException esp){}

     int nLength=0,nLine=0;
     char c=' ';
     // Walks back from the end, counting a line each time the running width reaches the screen
     // width or a '\n' turns up. At nheightNum-1 breaks, the suffix from there becomes the page
     // and WordNum drops by its length. The stream then sits just past that page, so forward moves
     // continue from it.
     for(int i=strRes.length()-1;i>=0;i--)
     {	
       c=strRes.charAt(i);
       nLength=nLength+afont.charWidth(c);
       if(nLength>=width||c=='\n')
       {
    	  nLine=nLine+1;
    	  nLength=0;
       } 
       if(nLine==nheightNum-1)
       {
         strBookText=strRes.substring(i,strRes.length());
         PaintOk=0;
       	 WordNum=WordNum-(strBookText.length());
         mainList.nFlag=WordNum;
       	 repaint();
         return;
       }
     }
     // With fewer breaks than that, the whole window becomes the page.
     strBookText=strRes;
     PaintOk=0;
    WordNum=WordNum-(strBookText.length());
    mainList.nFlag=WordNum;
     repaint();
       
     System.gc();
     
  } 
}

protected void keyPressed(int keyCode)
{
  if(keyCode ==KEY_STAR )
  {
    // Saves the page and replaces it with a status text: the time, and the chapter title read from
    // "/title" plus the file name without its first character, so "/a.txt" gives "/titlea.txt". It
    // also shows the read count and the minutes since mainList.StartTime, so 150000 ms gives 2.
    strOldText=strBookText;
    Calendar a = Calendar.getInstance();
    int year=a.get(Calendar.YEAR);	
    int month=a.get(Calendar.MONTH)+1;
    int days=a.get(Calendar.DATE); 
    int hours=a.get(Calendar.HOUR_OF_DAY);	
    int mins=a.get(Calendar.MINUTE);	
    strBookText="  当前时间："+year+"年"+month+"月"+days+"日"+hours+"时"+mins+"分";
    strBookText=strBookText+"  \n\r当前章节名字和字数："+mainList.loadText("/title"+mainList.strTxtFileName.substring(1,mainList.strTxtFileName.length()));
    strBookText=strBookText+"   \n\r已经阅读字数："+mainList.nFlag;
    strBookText=strBookText+"   \n\r你已经阅读了"+(System.currentTimeMillis()-mainList.StartTime)/(1000*60)+"分钟";
    PaintOk=0;
    repaint();
  }
  if(keyCode ==KEY_NUM1)
  {
    // Keys 1, 3, 4, 6 and # return before the game-action switch; 9, 0 and 7 do not, nor 5 unless
    // it pans a picture.
    mainList.HotKeyNum1();
    return;
  }
  if(keyCode ==KEY_NUM3)
  {
    mainList.HotKeyNum3();
    return;
  }
  if(keyCode ==KEY_NUM4)
  {
    mainList.HotKeyNum4();
    return;
  }
  if(keyCode ==KEY_NUM6)
  {
    mainList.HotKeyNum6();
    return;
  }
  if(keyCode ==KEY_POUND)
  {
    mainList.ReturnMainList();
    return;
  }



  // Vertical panning works on any screen, but horizontal panning with 7 and 5 works only while a
  // picture is shown. The offsets change only where paint draws a picture.
  if(keyCode ==KEY_NUM9)
  {
    steppingXY(0,stepY);
    repaint();
  }
  if(keyCode ==KEY_NUM0)
  {
    steppingXY(0,-stepY);
    repaint();
  }
  if(keyCode ==KEY_NUM7&&picFlag==1)
  {
    steppingXY(-stepX,0);
    repaint();
  }
  if(keyCode ==KEY_NUM5&&picFlag==1)
  {
    steppingXY(stepX,0);
    repaint();
    // Where 5 is also FIRE, panning does not stop the automatic page turning.
    return;
  }
  
  int Key = getGameAction(keyCode);
  switch(Key)
  {
    // Same backward page move as a tap in the upper half.
    case UP:
    //上一页
     if(picFlag==1)
  	 {
  	  bimage=null;
      picFlag=0;
  	 }

	 if(in!=null)
    {
  	//循环加载流
     try{in.close();}catch(IOException esp){}
     in=null;
    }
    if(bisr!=null)
    {
  	//循环加载流
     bisr=null;
    }
    try{
     in = getClass().getResourceAsStream(strUrl);
     bisr=new BufferedInputStreamReader(in,"UTF-8");
      } 
      catch(UnsupportedEncodingException esp){} 	
     try
     {        
      if(WordNum-(nwidthNum*nheightNum)<=0)
      {
    	bisr.skip(0);
        strRes=bisr.readText(0,WordNum);
      }
      else
      {
        bisr.skip(WordNum-(nwidthNum*nheightNum));
        strRes=bisr.readText(0,nwidthNum*nheightNum);
      }
      PaintOk=0;  	 
     }
     catch(IOException esp){}

     int nLength=0,nLine=0;
     char c=' ';
     for(int i=strRes.length()-1;i>=0;i--)
     {	
       c=strRes.charAt(i);
       nLength=nLength+afont.charWidth(c);
       if(nLength>=width||c=='\n')
       {
    	  nLine=nLine+1;
    	  nLength=0;
       } 
       if(nLine==nheightNum-1)
       {
         strBookText=strRes.substring(i,strRes.length());
         PaintOk=0;
       	 WordNum=WordNum-(strBookText.length());
         mainList.nFlag=WordNum;
         repaint();
         return;
       }
     }
     strBookText=strRes;
     PaintOk=0;
    WordNum=WordNum-(strBookText.length());
    mainList.nFlag=WordNum;
     repaint();
       
     System.gc();
    break;
    case LEFT:
    //向上回退一行
     if(picFlag==1)
     {
  	  bimage=null;
      picFlag=0;
  	 }

     // LastLineStart becomes the position just after the break nearest the end of the shown page.
     int LastLineStart = strBookText.length();
     int lineWidth=0;
     //从末尾找出当前页最后一行的起始位置
     for(int i=strBookText.length()-1;i>=0;i--)
     {
       c=strBookText.charAt(i);
       lineWidth=lineWidth+afont.charWidth(c);
       if(lineWidth>=width||c=='\n')
       {
         if(c=='\n')
         {
         	LastLineStart=(i+1);
         	break;
         }
         else
         {
         	LastLineStart=(i+2);
          	break;
         }
       }
     }
     
     if(in!=null)
     {
  		//循环加载流
       try{in.close();}catch(IOException esp){}
       in=null;
     }
     if(bisr!=null)
     {
  		//循环加载流
        bisr=null;
     }
 
     try
     {
       in = getClass().getResourceAsStream(strUrl);
       bisr=new BufferedInputStreamReader(in,"UTF-8");
     } 
     catch(UnsupportedEncodingException esp){}
     try
     {
       // The window starts nwidthNum characters, about one line, before the page and ends at
       // WordNum + LastLineStart. With WordNum 500, nwidthNum 40 and LastLineStart 760, it skips
       // 460 and reads 800.
       if(WordNum-(nwidthNum)<=0)
       {
    	 bisr.skip(0);
         strRes=bisr.readText(0,WordNum+LastLineStart);
       }

        else
        {
          bisr.skip(WordNum-(nwidthNum));
          strRes=bisr.readText(0,LastLineStart+(nwidthNum));
        }
           
        PaintOk=0;
      }
      catch(IOException esp){}    
      // An empty read leaves the page and WordNum as they were.
      if(strRes.length()>0)
      {       
        nLength=0;nLine=0;
        c=' ';
        for(int i=strRes.length()-1;i>=0;i--)
        {	
          c=strRes.charAt(i);
          nLength=nLength+afont.charWidth(c);
          if(nLength>=width||c=='\n')
          {
    	    nLine=nLine+1;
    	    nLength=0;
          } 
          // Stopping at i 0 as well lets a short window near the start still yield a page.
          if(nLine==nheightNum-1||i==0)
          {
            strBookText=strRes.substring(i,strRes.length());
            PaintOk=0;
            // The window read ends at WordNum+LastLineStart, where strBookText ends too; with fewer
            // lines the whole window becomes the page.
            WordNum=WordNum+LastLineStart-strBookText.length();
            mainList.nFlag=WordNum;
            mainList.strBookText=strBookText;
        	repaint();
        	break;
          }
        }
      }	  
     break;
    case RIGHT:
    //向下前进一行
    nLength=0;
    int widthControlNum=0;
    // Finds where the first shown line ends, by the same width and '\n' rules paint uses, then
    // drops that line. A first line of 30 characters ending in '\n' gives 30.
    for(int j=0;j<strBookText.length();j++)
     {
      c=strBookText.charAt(j);
      nLength=nLength+afont.charWidth(c);
      if(c=='\n')
      {
         widthControlNum=j+1;
      	 break;
      }    		
      if(nLength>=width-afont.charWidth('高'))
      {
         widthControlNum=j+1;		
     	 break;	
      }
      widthControlNum=j+1;
     }  
    strBookText=strBookText.substring(widthControlNum,strBookText.length());
    // WordNum grows by the characters dropped from the front.
    WordNum=WordNum+widthControlNum;
    StringBuffer strText=new StringBuffer();
    widthControlNum=0;
    // Reads one new line from the shared stream, which sits just past strBookText, and appends it.
    // At end of text nothing is added and the page just gets shorter.
    while(true)
    {
       c=loadChar(strUrl);
       if(c=='\0')//判断文本读取结束
       {
           break;
       }	
       strText.append(c);
       widthControlNum=widthControlNum+afont.charWidth(c);
       if(widthControlNum>=width-afont.charWidth('高')||c=='\n')
       {
          break;
       }
    }
    strBookText=strBookText+strText.toString();
    mainList.strBookText=strBookText;

    mainList.nFlag=WordNum;
    PaintOk=0;
    repaint();

    break;
    // Same page turn as RepaintBook.
    case DOWN:
    //下一页
     if(picFlag==1)
 	 {
  	  bimage=null;
      picFlag=0;
  	 }

     if(bimage==null)
     {
	   WordNum=WordNum+strBookText.length();
	   mainList.nFlag=WordNum; 
	 }
     PaintOk=1;
     repaint();
     System.gc();
     break;
     case FIRE:
     mainList.Stoprepaintcan();
     break;
  }
}
/**
 * Puts back the page saved by the star key; PaintOk 0 redraws it without reading.
 */
public void keyReleased(int keycode)
{
	if(keycode ==KEY_STAR)
    {
      strBookText=strOldText;
      PaintOk=0;
      repaint();
    }

}
}
