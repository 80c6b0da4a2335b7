/*
 * Keeps a stack of news pages for the news list view and turns server replies into NewsPage
 * objects, while MarketSession sends the requests. onPacket reads a body sized by the larger
 * header length minus 15, parses it, and for command 1001 calls parseNewsPage, which pushes the
 * new page, merging a second page of a list into the stored one, makes it current and either gives
 * it to JQuoteNewsTitle or sends its first item's content as a message. openItem, loadMore and
 * refresh request pages, goBack pops one and loadCached pushes a stored one. The packet thread may
 * block on a shared static lock until wakeWaiters runs.
 */
package com.app.state;

import com.app.parser.ResponseParser;
import com.app.state.model.NewsItem;
import com.app.state.model.NewsPage;
import com.app.state.model.PacketHeader;
import com.app.store.news.NewsStore;
import com.brilaria.util.AccountKeys;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.market.JMarketView;
import com.elrivia.view.market.JQuoteNewsTitle;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class NewsManager
{

	  public NewsManager(MarketSession marketsession)
	  {
	    // pages is used as a stack whose last element is the page on screen.
	    pages = new Vector();
	    selectedIndex = 0;
	    title = "\u65B0\u95FB\u8D44\u8BAF";
	    pageSize = 15;
	    count = 0;
	    status = -1;
	    infoType = 0;
	    infoOffset = 0;
	    flags = null;
	    owner = marketsession;
	  }

	  /**
	   * Returns up to i bytes; if the stream ends early the shorter array comes back with no
	   * error, and a negative i throws, which onPacket's handler catches.
	   */
	  private static byte[] readBody(DataInputStream datainputstream, int i) throws IOException
	  {
	    if (i < 0)
	    {
	      throw new IOException("Invalid packet length: " + i);
	    }
	    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
	    byte abyte0[] = new byte[Math.min(i, 8192)];
	    int j = 0;
	    while (j < i)
	    {
	      int k = datainputstream.read(abyte0, 0, Math.min(abyte0.length, i - j));
	      if (k == -1)
	      {
	        break;
	      }
	      bytearrayoutputstream.write(abyte0, 0, k);
	      j += k;
	    }
	    return bytearrayoutputstream.toByteArray();
	  }

	  private static int parseIntOrZero(String s)
	  {
	    String s1 = "0";
	    // An empty string parses as 0; any other non-numeric text throws NumberFormatException,
	    // and a null s throws at the first equals call.
	    if (!s.equals("") && !s.equals(null))
	    {
	      s1 = s;
	    }
	    return Integer.parseInt(s1);
	  }

	  private boolean parseNewsPage(ResponseParser responseparser, int i)
	  {
	    boolean flag = false;
	    NewsPage newspage = new NewsPage();
	    String pageKeys[] =
	    {
	      "InfoIndex", "BeginPos", "TotalCount"
	    };
	    // Page fields are read once without an index, item fields once per item index j from 0 to
	    // i-1.
	    newspage.infoIndex = parseIntOrZero(responseparser.getValue(pageKeys[0]));
	    newspage.beginPos = parseIntOrZero(responseparser.getValue(pageKeys[1]));
	    newspage.totalCount = parseIntOrZero(responseparser.getValue(pageKeys[2]));

	    String itemKeys[] =
	    {
	      "InfoIndex", "DataType", "InfoType", "ChildDataType", "Content",
	      "UpdateTime"
	    };
	    // With i zero, items are not allocated and the whole push step below is skipped, leaving
	    // the stack and currentPage unchanged.
	    if (i != 0)
	    {
	      newspage.items = new NewsItem[i];
	    }
	    for (int j = 0; j < i; j++)
	    {
	      newspage.items[j] = new NewsItem();

	      newspage.items[j].infoIndex = parseIntOrZero(responseparser.getValue(itemKeys[0], j));

	      newspage.items[j].dataType = parseIntOrZero(responseparser.getValue(itemKeys[1], j));

	      newspage.items[j].infoType = parseIntOrZero(responseparser.getValue(itemKeys[2], j));

	      newspage.items[j].childDataType = parseIntOrZero(responseparser.getValue(itemKeys[3], j));

	      newspage.items[j].content = responseparser.getValue(itemKeys[4], j);
	      newspage.items[j].updateTime = responseparser.getValue(itemKeys[5], j);
	    }
	    if (i != 0)
	    {
	      new NewsPage();
	      // hasMore changes only when the item at selectedIndex has childDataType above 1: a page
	      // of 15 or more items sets it true and fewer set it false, so 12 items give false.
	      if (newspage.items[selectedIndex].childDataType > 1)
	      {
	        if (newspage.items.length < 15)
	        {
	          hasMore = flag;
	        }
	        else
	        {
	          hasMore = true;
	        }
	      }
	      // a second page of the same list is appended to the stored one
	      if ((pages.size() == 2) && (newspage.items[0].dataType == 1))
	      {
	        NewsItem anewsitem[] = newspage.items;
	        newspage.items = null;
	        NewsItem anewsitem1[] = ((NewsPage)pages.elementAt(1)).items;
	        // A stored second page of 15 items and 15 new ones give a merged page of 30 that takes
	        // index 1, so the stack stays at two pages.
	        newspage.items = new NewsItem[anewsitem1.length + i];
	        pages.removeElementAt(1);
	        System.arraycopy(anewsitem1, 0, newspage.items, 0, anewsitem1.length);
	        System.arraycopy(anewsitem, 0, newspage.items, anewsitem1.length,
	          i);
	      }
	      pages.addElement(newspage);
	      currentPage = null;
	      currentPage = newspage;
	      count = currentPage.items.length;

	      if (currentPage.items[0].dataType <= 1)
	      {
	        // wait until the news view has been created
	        synchronized (lock)
	        {
	          // The packet thread blocks here, with no timeout, until wakeWaiters runs; the view is
	          // looked for under the lock, so a wake between the look and the wait is not lost.
	          while (JQuoteNewsTitle.instance == null)
	          {
	            try
	            {
	              lock.wait();
	            }
	            catch (InterruptedException interruptedexception)
	            {
	              interruptedexception.printStackTrace();
	            }
	          }
	        }
	        JQuoteNewsTitle.instance.setNewsData(currentPage, pages);
	      }
	      else
	      {
	        // Pages whose first item has dataType above 1 are not shown as a list; the first
	        // item's content goes to the UI with code 38.
	        ActivityBridge.sendMessageWithCode(currentPage.items[0].content, 38);
	      }
	    }

	    return flag;
	  }

	  public static boolean resetSession()
	  {
	    NewsStore.clear();

	    return false;
	  }

	  /**
	   * Each thread woken here checks JQuoteNewsTitle.instance again and waits once more if it is
	   * still null.
	   */
	  public static void wakeWaiters()
	  {
	    synchronized (lock)
	    {
	      lock.notifyAll();

	      return;
	    }
	  }

	  /**
	   * Requires JQuoteNewsTitle.instance. With one page or none it leaves the news screen: it
	   * restores the session's command from status, clears the stack and title, and picks code 560
	   * or 548 from that command. Otherwise it drops the top page and shows the one below, so a
	   * stack of three ends showing index 1.
	   */
	  public final void goBack()
	  {
	    JQuoteNewsTitle.instance.items.clear();
	    if ((pages == null) || (pages.size() <= 1))
	    {
	      owner.currentCommand = status;
	      currentPage = null;
	      title = "\u65B0\u95FB\u8D44\u8BAF";
	      pages.removeAllElements();
	      if ((owner.currentCommand == 65280) || (owner.currentCommand == 36864))
	        JMarketView.currentInstance.sendCode(560);
	      else
	        JMarketView.currentInstance.sendCode(548);
	      JQuoteNewsTitle.instance.exitActivity();
	      ActivityBridge.sendCommand(87);
	    }
	    else
	    {
	      JQuoteNewsTitle.instance.items.clear();
	      int j = pages.size();
	      pages.removeElementAt(j - 1);
	      currentPage = (NewsPage)pages.elementAt(j - 2);
	      count = currentPage.items.length;
	      JQuoteNewsTitle.instance.setNewsData(currentPage, pages);
	      ActivityBridge.sendCommand(87);
	    }

	  }

	  /**
	   * Asks again for the page on top of the stack, which the reply replaces; at the top level for
	   * the category list.
	   */
	  public final void refresh()
	  {
	    if ((currentPage == null) || (pages.size() <= 1))
	    {
	      pages.removeAllElements();
	      owner.requestNews();
	      return;
	    }
	    pages.removeElementAt(pages.size() - 1);
	    // A current page whose first item has dataType 2 asks for 10000000 items from offset 0,
	    // any other for pageSize.
	    owner.requestNewsPage(false, currentPage.infoIndex, 0, currentPage.items[0].dataType == 2 ? 10000000 : pageSize);
	  }

	  public final void openItem(int position)
	  {
	    // Requires currentPage to be non-null; only list pages, whose first item has dataType 1 or
	    // less, react.
	    if (currentPage.items != null && currentPage.items[0].dataType <= 1)
	    {
	      count = currentPage.items.length;
	      // A position equal to count is the slot just past the last item and loads more; any
	      // larger position resets selectedIndex.
	      if (position > count)
	      {
	        selectedIndex = 0;
	        ActivityBridge.sendCommand(87);
	      }
	      else if (position == count)
	      {
	        loadMore();
	      }
	      else
	      {

	        if (currentPage.items[0].dataType == 1 && currentPage.items[0].childDataType == 1)
	        {
	          currentInfoKey = currentPage.items[position].content;
	        }
	        int itemCount;
	        // Child lists of type 2 are requested whole, with 10000000 items, and infoType and
	        // infoOffset are kept so onPacket can save the position once such a page arrives.
	        if (currentPage.items[position].childDataType == 2)
	        {
	          itemCount = 10000000;
	          infoType = currentPage.infoIndex;
	          infoOffset = currentPage.items[position].infoIndex;
	          lastReceiveStart = System.currentTimeMillis();
	          JQuoteNewsTitle.instance.setTitle(title);
	          JQuoteNewsTitle.instance.listView.setSelection(position - 2);
	        }
	        else
	        {
	          itemCount = 15;
	          if (currentPage.items[position].childDataType <= 1)
	          {
	            if (currentPage.items[position].childDataType == 1 && currentPage.items[position].dataType == 1)
	            {
	              JQuoteNewsTitle.instance.items.clear();
	              for (int k = 0; k < 200; k++)
	              {
	                JQuoteNewsTitle.instance.checkStates.set(k, false);
	              }
	            }
	            title = currentPage.items[position].content;
	          }
	        }
	        owner.requestNewsPage(true, currentPage.items[position].infoIndex, 0, itemCount);
	      }
	    }

	  }

	  public final boolean onPacket(DataInputStream datainputstream, PacketHeader packetheader)
	  {
	    // The body size is the larger of length and altLength, less 15; a length of 100 and
	    // altLength of 120 read 105 bytes.
	    int i = packetheader.length;
	    if (packetheader.altLength > i)
	    {
	      i = packetheader.altLength;
	    }
	    try
	    {
	      if (packetheader.command.code == 1000)
	      {
	          receiveTime = System.currentTimeMillis();
	          System.out.println("Con Use Time==" + (receiveTime - requestStartTime));
	          i -= 15;
	          byte abyte0[] = readBody(datainputstream, i);
	          String s = AccountKeys.toText(abyte0);
	          new ResponseParser(s);
	      }
	      else if (packetheader.command.code == 1001)
	      {
	        receiveTime = System.currentTimeMillis();
	        System.out.println("Con Use Time==" + (receiveTime - requestStartTime));
	        i -= 15;
	        byte abyte1[] = readBody(datainputstream, i);
	        String s1 = AccountKeys.toText(abyte1);
	        ResponseParser responseparser = new ResponseParser(s1);
	        int j = responseparser.getCount();
	        responseparser.parse();
	        parseNewsPage(responseparser, j);
	        // a reply without items leaves currentPage as it was, and nothing of it is stored again
	        if (j != 0 && currentPage.items[0] != null && currentPage.items[0].dataType == 1 && currentPage.items[0].childDataType == 2)
	        {
	          // Pages whose first item has dataType 1 and childDataType 2 are stored so loadCached
	          // can return them later.
	          NewsStore.savePage(currentPage);
	        }
	        if (j != 0 && currentPage.items[0].dataType == 2)
	        {
	          // The offset pair comes from the last type-2 openItem.
	          NewsStore.savePosition(infoType, infoOffset);
	        }
	      }
	      else if (packetheader.command.code == 1150)
	      {
	        i -= 15;
	        byte abyte2[] = readBody(datainputstream, i);
	        String s2 = AccountKeys.toText(abyte2);
	        System.out.println(s2);
	        ResponseParser responseparser1 = new ResponseParser(s2);
	        StringBuffer stringbuffer = new StringBuffer();
	        responseparser1.getValue("ReqType");
	        responseparser1.getValue("InfoIndex");
	        responseparser1.getValue("ErrType");
	        String s6 = responseparser1.getValue("ErrMsg");
	        // The shown text is a newline, a label and ErrMsg, sent after command 87.
	        String s7 = stringbuffer.append("\n").append("\u9519\u8BEF\u4FE1\u606F:").append(s6).toString();
	        ActivityBridge.sendCommand(87);
	        ActivityBridge.sendMessage(s7);
	        System.out.println(s7);
	      }
	    }
	    catch (Exception exception)
	    {
	      // Any failure, including a negative body length, sends command 87, and the packet still
	      // counts as handled by returning true.
	      ActivityBridge.sendCommand(87);
	      exception.printStackTrace();
	    }
	    finally
	    {

	      if (datainputstream != null)
			try {
				// The stream passed in is closed on every path, so the caller cannot read more
				// from it.
				datainputstream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    return true;
	  }

	  /**
	   * Returns true only when the store has page infoIndex. That page is then pushed, with each item's
	   * saved flag shown.
	   */
	  public final boolean loadCached(int infoIndex)
	  {
	    NewsPage newspage = NewsStore.getPage(infoIndex);
	    boolean flag = false;
	    if (newspage != null)
	    {
	      flag = true;
	      ActivityBridge.sendCommand(23);
	      currentPage = null;
	      currentPage = newspage;
	      if (currentPage != null)
	      {
	        String as[] = new String[currentPage.items.length];
	        boolean aflag[] = new boolean[currentPage.items.length];
	        for (int j = 0; j < currentPage.items.length; j++)
	        {
	          as[j] = currentPage.items[j].content;
	          // Each item's check state comes from whether the store has saved that item under
	          // this page's infoIndex.
	          aflag[j] = NewsStore.isSaved(currentPage.infoIndex, currentPage.items[j].infoIndex);
	        }

	        flags = aflag;
	        JQuoteNewsTitle.instance.setSavedChecks(flags);
	        pages.addElement(currentPage);
	        JQuoteNewsTitle.instance.setNewsData(currentPage, pages);

	      }
	    }

	    return flag;
	  }

	  public final boolean loadMore()
	  {
	    boolean flag = false;
	    // Only list pages request more; for others nothing is sent and true is still returned.
	    if (currentPage.items[0].dataType <= 1)
	    {
	      int i = currentPage.beginPos;
	      // More than 200 loaded items shows a message and returns false.
	      if (count > 200)
	      {
	    	  ActivityBridge.sendMessage("\u5DF2\u6CA1\u6709\u76F8\u5173\u6570\u636E\uFF01");
	        return flag;
	      }
	      // The next request starts 15 past beginPos, so a beginPos of 30 asks for items from 45.
	      owner.requestNewsPage(false, currentPage.infoIndex, 15 + i, 15);
	    }
	    return true;
	  }

	  /**
	   * requestStartTime is read here only to print the time until a 1000 or 1001 reply.
	   */
	  public static long requestStartTime;
	  private static long lastReceiveStart;
	  private static long receiveTime;
	  /**
	   * One lock for all instances, shared by parseNewsPage and wakeWaiters.
	   */
	  private static Object lock = new Object();
	  private MarketSession owner;
	  public Vector pages;
	  private NewsPage currentPage;
	  private int selectedIndex;
	  private String title;
	  private int pageSize;
	  private int count;
	  /**
	   * status is the command goBack restores on leaving the news screen.
	   */
	  public int status;
	  private int infoType;
	  private int infoOffset;
	  private String currentInfoKey;
	  private boolean[] flags;
	  public boolean hasMore;
}
