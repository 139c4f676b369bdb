/*
 * Runs a chapter-by-chapter book reader: startApp fills the chapter list from the numbered title
 * resources and builds the settings form, and commandAction routes list choices, settings and
 * search results. OpenBook is the one path into reading. It selects the list entry, loads that
 * chapter's picture offsets and creates a ShowBookCanvas, either at the start or, for the chapter
 * already open, at the stored offset nFlag. The canvas's hot keys call back into the HotKeyNum
 * methods, which treat the list's selected index as the current chapter. One Timer drives
 * automatic page turns and is cancelled before a new one starts and whenever the list is shown
 * again.
 */
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The book's MIDlet. BookList names a chapter for each /title<i>.txt ("title*character count");
 * choosing entry i opens /(i+1).txt in a ShowBookCanvas, which reads the settings below and hands
 * its hot keys back here.
 */
public class mybook extends MIDlet implements CommandListener
{

//变量
      //自动翻页间隔(毫秒)
      static final int AUTO_PAGE_TIME=5000;

      //阅读界面设置
      int  FontStyle=Font.STYLE_PLAIN,FontSize=Font.SIZE_MEDIUM;
      /**
       * Each colour is kept as separate 0-255 components; the defaults give white text on black
       * with a red progress bar.
       */
      int  BackColourRed=0,BackColourGreen=0,BackColourBlue=0;                  //背景颜色
      int  TextColourRed=255,TextColourGreen=255,TextColourBlue=255;            //文字颜色
      int  ProgressColourRed=255,ProgressColourGreen=0,ProgressColourBlue=0;    //进度条颜色
      /**
       * Index into BackChoice's entries, written only when the settings form is confirmed with OK.
       */
      int  nBack=0;                                                             //背景图片,0为无
      /**
       * Maps to ProgressChoice index 0 for "w" and 1 for any other value.
       */
      String strProgress="w";                                                   //进度条,"w"横"h"竖

      //阅读位置
      int  nFlag=0,nwidthNum,nheightNum;                                        //当前页首字数与行列数
      /**
       * OpenBook resets this to empty before each chapter, so a chapter with no matching pic file
       * has no pictures.
       */
      int  PicNum[]=new int[0];                                                 //本章图片所在字数
      String strBookText="";                                                    //当前页文本
      /**
       * Stays empty until a chapter is opened, so the first OpenBook never takes the resume
       * branch.
       */
      String strTxtFileName="";                                                 //当前章节文件
      long StartTime=0;                                                         //开始阅读时间

      //对象变量
      Display display=null;
      List BookList=null;                                                       //章节目录
      ShowBookCanvas BookCanvas=null;                                           //当前阅读界面
      /**
       * Non-null only while automatic page turning runs.
       */
      Timer PageTimer=null;                                                     //自动翻页
      TextBox SearchBox=null;                                                   //搜索
      Form SetForm=null;                                                        //设置
      ChoiceGroup BackChoice=null,ProgressChoice=null;
      Command OkCommand=new Command("确定",Command.OK,1);
      Command BackCommand=new Command("返回",Command.BACK,2);
      Command SetCommand=new Command("设置",Command.SCREEN,1);


//方法

public void startApp()
{
    StartTime=System.currentTimeMillis();
    display=Display.getDisplay(this);
    BookList=new List("目录",List.IMPLICIT);
    // Probes /title1.txt, /title2.txt, ... and stops at the first missing number, so list entry i
    // always pairs with chapter file /(i+1).txt.
    for(int i=1;getClass().getResourceAsStream("/title"+i+".txt")!=null;i++)
    {
      BookList.append(GetBookTitle(loadText("/title"+i+".txt"),"*"),null);
    }
    BookList.addCommand(SetCommand);
    BookList.setCommandListener(this);

    SetForm=new Form("设置");
    BackChoice=new ChoiceGroup("背景图片",Choice.EXCLUSIVE,new String[]{"无","文心","天蓝","地球","美女","自选图片"},null);
    ProgressChoice=new ChoiceGroup("进度条",Choice.EXCLUSIVE,new String[]{"横","竖"},null);
    SetForm.append(BackChoice);
    SetForm.append(ProgressChoice);
    SetForm.addCommand(OkCommand);
    SetForm.addCommand(BackCommand);
    SetForm.setCommandListener(this);
    display.setCurrent(BookList);
}

public void pauseApp()
{
}

public void destroyApp(boolean unconditional)
{
    Stoprepaintcan();
}

public void commandAction(Command c,Displayable d)
{
  if(d==BookList&&c==List.SELECT_COMMAND)
  {
    OpenBook(BookList.getSelectedIndex());
  }
  else if(d==BookList&&c==SetCommand)
  {
    // Preselects the stored choices, so leaving with Back keeps the settings as they were.
    BackChoice.setSelectedIndex(nBack,true);
    ProgressChoice.setSelectedIndex(strProgress.equals("w")?0:1,true);
    display.setCurrent(SetForm);
  }
  else if(d==SetForm)
  {
    // Only OK stores the choices; Back returns to the list with nBack and strProgress untouched.
    if(c==OkCommand)
    {
      nBack=BackChoice.getSelectedIndex();
      strProgress=ProgressChoice.getSelectedIndex()==0?"w":"h";
    }
    display.setCurrent(BookList);
  }
  else if(d==SearchBox&&c==OkCommand)
  {
    // 搜索本章第一次出现的位置
    int nPos=loadText(strTxtFileName).indexOf(SearchBox.getString());
    // An empty search string matches at offset 0.
    if(nPos>=0)
    {
      // This constructor takes the match offset before the file name, unlike OpenBook's resume
      // constructor, which takes the file name first.
      BookCanvas=new ShowBookCanvas(this,nPos,strTxtFileName);
      display.setCurrent(BookCanvas);
    }
    else
    {
      // setCurrent(Alert,Displayable) would not hide the search box, whose input method then
      // keeps the number keys; the Alert's own command comes back here instead.
      Alert alert=new Alert("搜索","未找到",null,AlertType.INFO);
      // With mybook as listener, the Alert's dismiss command reaches the final branch of
      // commandAction, which shows BookCanvas again at its unchanged position.
      alert.setCommandListener(this);
      display.setCurrent(alert);
    }
  }
  else
  {
    //搜索返回,或关闭未找到提示
    display.setCurrent(BookCanvas);
  }
}

//打开第i章:回到正在读的章节时从记录位置继续
void OpenBook(int i)
{
    // Selecting i keeps the list's selected index equal to the open chapter, which HotKeyNum4 and
    // HotKeyNum6 step from.
    BookList.setSelectedIndex(i,true);
    PicNum=new int[0];
    // A pic file applies when its text before the first '*' equals the list title; if several
    // match, the last one found wins.
    for(int k=1;getClass().getResourceAsStream("/pic"+k+".txt")!=null;k++)
    {
      String strPic=loadText("/pic"+k+".txt");
      if(GetBookTitle(strPic,"*").equals(BookList.getString(i).trim()))
      {
        PicNum=GetPicNum(strPic);
      }
    }
    // Reopening the same file resumes at nFlag: with /2.txt open, choosing entry 1 resumes, while
    // entry 2 opens /3.txt from its start.
    if(strTxtFileName.equals("/"+(i+1)+".txt"))
    {
      BookCanvas=new ShowBookCanvas(this,strTxtFileName,nFlag);
    }
    else
    {
      strTxtFileName="/"+(i+1)+".txt";
      BookCanvas=new ShowBookCanvas(this,strTxtFileName);
    }
    display.setCurrent(BookCanvas);
}

//读出整个UTF-8文本
public String loadText(String filename)
{
    StringBuffer sbuf=new StringBuffer();
    try
    {
      BufferedInputStreamReader bisr=new BufferedInputStreamReader(getClass().getResourceAsStream(filename),"UTF-8");
      char c;
      // Reading ends at the first '\0' char returned; an IOException is swallowed, so the caller
      // gets whatever was read, possibly an empty string.
      while((c=bisr.readChar())!='\0')
      {
        sbuf.append(c);
      }
      bisr.close();
    }
    catch(IOException esp){}
    return sbuf.toString();
}

//取第一个分隔符之前的文字
public String GetBookTitle(String text,String sep)
{
    // Example: "第二章 河边的速写*755" with "*" yields "第二章 河边的速写"; without the separator the whole
    // trimmed text comes back.
    if(text.indexOf(sep)<0)
    {
      return text.trim();
    }
    return text.substring(0,text.indexOf(sep)).trim();
}

//pic*.txt中标题之后以*分隔的各个字数
int[] GetPicNum(String text)
{
    // Each '*' starts one number, so "title*120*560" yields {120, 560}; an empty or non-numeric
    // field throws NumberFormatException.
    int nCount=0;
    for(int i=0;i<text.length();i++)
    {
      if(text.charAt(i)=='*')
      {
        nCount++;
      }
    }
    int Num[]=new int[nCount];
    for(int i=0;i<nCount;i++)
    {
      text=text.substring(text.indexOf("*")+1);
      Num[i]=Integer.parseInt(GetBookTitle(text,"*"));
    }
    return Num;
}

//当前章节总字数,即title*.txt中*之后的数字
public int GetWordNum()
{
    // The title file comes from the chapter file: "/2.txt" becomes "/title2.txt", and its
    // "...*755" gives 755.
    String strTitle=loadText("/title"+strTxtFileName.substring(1));
    return Integer.parseInt(strTitle.substring(strTitle.indexOf("*")+1).trim());
}

//返回目录
public void ReturnMainList()
{
    Stoprepaintcan();
    display.setCurrent(BookList);
}

//自动翻页
public void HotKeyNum1()
{
    Stoprepaintcan();
    // Cancelling first keeps at most one timer running; the first turn comes 5000 ms after the
    // key, then one every 5000 ms, on the timer thread.
    PageTimer=new Timer();
    PageTimer.schedule(new TimerTask()
    {
      public void run()
      {
        // The field is read on every tick, so a canvas opened later by 4, 6 or a search is the one
        // that turns.
        BookCanvas.RepaintBook();
      }
    },AUTO_PAGE_TIME,AUTO_PAGE_TIME);
}

//停止自动翻页
public void Stoprepaintcan()
{
    if(PageTimer!=null)
    {
      PageTimer.cancel();
      PageTimer=null;
    }
}

//搜索
public void HotKeyNum3()
{
    // A fresh, empty box each time, holding at most 50 characters.
    SearchBox=new TextBox("搜索","",50,TextField.ANY);
    SearchBox.addCommand(OkCommand);
    SearchBox.addCommand(BackCommand);
    SearchBox.setCommandListener(this);
    display.setCurrent(SearchBox);
}

//上一章
public void HotKeyNum4()
{
    // On the first chapter key 4 does nothing; key 6 likewise does nothing on the last.
    if(BookList.getSelectedIndex()>0)
    {
      OpenBook(BookList.getSelectedIndex()-1);
    }
}

//下一章
public void HotKeyNum6()
{
    if(BookList.getSelectedIndex()<BookList.size()-1)
    {
      OpenBook(BookList.getSelectedIndex()+1);
    }
}
}
