/*
 * Process-wide handler for uncaught exceptions. init saves the previous default handler and
 * installs this singleton. On a crash it logs the error with Log and Tracker unless reporting is
 * off, starts CrashExitThread for the user-facing cleanup, waits four seconds, then kills the
 * process.
 */
package com.elrivia.view.Service;

import android.content.Context;
import android.util.Log;

import com.logging.Tracker;

public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Read before logging; CrashExitThread sets it to false.
     */
    boolean reportEnabled = true;
    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类        
    private static CrashHandler instance;     // CrashHandler实例

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler()
	{
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance()
	{
		if (instance == null)
		{
			instance = new CrashHandler();
		}
		return instance;
	}

    /** 
     * 初始化
     */
    public final void init(Context context)
    {
		this.context = context;
    	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器
    
        Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器      
    }
   
    /** 
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex)
    {
        if (reportEnabled)
        {
        	Log.e("CrashHandler", "Error :自定义错误处理,异常处理逻辑@@@@@@ ", ex);
        	Tracker.logError("Error :自定义错误处理,异常处理逻辑@@@@@@ ", ex);
        }

        // With a null throwable no cleanup thread starts, but the process is still killed after
        // the wait.
        if (ex != null)
        {
        	new CrashExitThread(this).start();
        }
        
        try //让程序休眠4s再关闭
        {
            // The pause gives CrashExitThread time to show its toast and stop the service before
            // the kill.
            Thread.sleep(4000);
        }
        catch (InterruptedException e)
        {
        	Log.e("CrashHandler", "Error : ", ex);
        }
      
        // killProcess ends the process; System.exit follows as a second exit call.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
