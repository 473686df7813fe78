/*
 * Keeps one map SDK manager for the whole process: onCreate stores the application instance, then
 * creates and initializes the BMapManager with the key and a listener, and onTerminate destroys
 * it. The listener's callbacks reach the application through getInstance() to show toasts and to
 * clear m_bKeyRight when the key is rejected.
 */
package com.calbeza.activity;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class ProductsApplication extends Application
{
   
    public BMapManager            mBMapManager;
    /**
     * Set in onCreate before initEngineManager runs, so the init-failure toast and listener
     * callbacks can already reach the application through getInstance().
     */
    private static ProductsApplication mInstance;
    public static final String strKey="YOUR_BAIDU_MAP_KEY";
    /**
     * Starts true and is only cleared by the permission callback.
     */
    public boolean m_bKeyRight=true;
	
    public ProductsApplication()
    {
    	super();
        mBMapManager=null;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        mInstance=this;
        initEngineManager(this);
    }
    
    @Override
    public void onTerminate()
    {
    	if(mBMapManager!=null){
    		
    		mBMapManager.destroy();
    		mBMapManager=null;
    		}
        super.onTerminate();
    }
    
    public void initEngineManager(Context context)
    {
        // Reuses an existing manager, so a repeated call only runs init again.
        if(mBMapManager==null)
        {
        	mBMapManager=new BMapManager(context);
        }
        
        // A false result only shows a toast; the manager is kept either way.
        if(!mBMapManager.init(strKey,new MyGeneralListener()))
        {
        Toast.makeText(ProductsApplication.getInstance().getApplicationContext(),
        "BMapManager  初始化错误!",
        Toast.LENGTH_LONG).show();
        }
    }
    
    public static ProductsApplication getInstance()
    {
    return mInstance;
    }
    
    // 常用事件监听，用来处理通常的网络错误，授权验证错误等
    public static class MyGeneralListener implements MKGeneralListener
    {
       @Override
        public void onGetNetworkState(int iError)
      {
           // 2: 网络连接错误
           if(iError==2)
           {
               Toast.makeText(ProductsApplication.getInstance().getApplicationContext(),"您的网络出错啦！",Toast.LENGTH_LONG).show();
           }
           // 3: 网络数据错误
           else if(iError==3)
           {
               Toast.makeText(ProductsApplication.getInstance().getApplicationContext(),"输入正确的检索条件！",Toast.LENGTH_LONG).show();
           }
       }
    
       @Override
       public void onGetPermissionState(int iError)
       {
            if(iError==300)
           {
             //授权Key错误：
       Toast.makeText(ProductsApplication.getInstance().getApplicationContext(),
       "授权Key错误！",
       Toast.LENGTH_LONG).show();
       ProductsApplication.getInstance().m_bKeyRight=false;
      }
    }
  }

}
