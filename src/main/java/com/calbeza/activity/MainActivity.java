/*
 * Hosts the app's three-part screen: on creation it fills the header, content and bottom
 * containers with fragments, either creating them by class name or taking back the ones the
 * fragment manager restored, and records each under its container's id name. Other code reaches it
 * through IManageFragment to swap a container's fragment (optionally on the back stack), find the
 * fragment implementing IHeader, IContent or IBottom, and show or hide containers. Every
 * name-to-view lookup reads the public fields of R.id by reflection, so a name only works if it
 * equals a resource id name. The map is the state all of these read or update.
 */
package com.calbeza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.calbeza.interfaces.IBottom;
import com.calbeza.interfaces.IContent;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.trade.client_bjshw.R;
import com.ui.common.waitView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends FragmentActivity implements IManageFragment 

{
	/**
	 * Container id name to the fragment currently recorded for it, filled in onCreate and changed
	 * by setFragment; only names present here can be swapped.
	 */
	HashMap<String,Fragment> mName4frm=new HashMap<String,Fragment> ();
	/**
	 * Preferences file returned by getSharedPreferences(); PageActivity uses the same name, so
	 * both activities read and write one store.
	 */
	static final String FILE_NAME = "token_store";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature because window features must be requested before the
        // content view is set.
        setContentView(R.layout.activity_main);
        
        Log.e("activity","create");
        
        // Setup runs only when the inflated layout has all three containers; otherwise nothing is
        // added, the map stays empty and the interface lookups below return null.
        if(findViewById(R.id.fragment_header)!=null
           &&findViewById(R.id.fragment_content)!=null
           &&findViewById(R.id.fragment_bottom)!=null)
        
        {
        	// Keys must match R.id field names exactly, since the loop finds each container's view
        	// id by comparing them with reflected field names; values are fully qualified fragment
        	// classes created through their no-argument constructors.
        	HashMap<String,String> containerClasses=new HashMap<String,String>();
        	
        	containerClasses.put("fragment_header", "com.calbeza.fragments.HeaderFragment_name");
        	containerClasses.put("fragment_content", "com.calbeza.fragments.HomeFragment");
        	containerClasses.put("fragment_bottom", "com.calbeza.fragments.BottomFragment");
        	
        	
        	FragmentManager fragmentManager=getSupportFragmentManager();
            
            FragmentTransaction transaction=fragmentManager.beginTransaction();

            // HashMap order is not fixed, but every add goes into the one transaction committed
            // after the loop, so they take effect together.
            Iterator<Map.Entry<String,String>> iter=containerClasses.entrySet().iterator();
            
             while(iter.hasNext())
             {
            	 Map.Entry<String,String> entry=iter.next();
            	 String key=entry.getKey();
            	 String val=entry.getValue();
            	 final  Field[] fields=R.id.class.getFields();
            	 // The try sits inside the loop, so an exception for one entry (class not found,
            	 // not a Fragment, no usable no-argument constructor) skips only that container
            	 // and the others are still set up.
            	 try
            	 {
            		 for(final Field f:fields)
            		 {
            			 // Example: key fragment_content matches R.id.fragment_content; its int
            			 // value is both the lookup id and the container passed to add, and
            			 // HomeFragment is created and recorded under that key.
            			 if(f.getName().equals(key))
	                     {
	                             // A recreated activity gets its fragments back from the manager,
	                             // so they are registered, not added again.
	                             Fragment restored=fragmentManager.findFragmentById(f.getInt(R.id.class));
	                             if(restored!=null)
	                             {
	                                 mName4frm.put(key, restored);
	                                 break;
	                             }
	                             Class<?> fragmentc=Class.forName(val);
	                             Fragment fragment=(Fragment)fragmentc.newInstance();
	                             transaction.add(f.getInt(R.id.class),fragment);
	                             
	                             mName4frm.put(key, fragment);
	                             break;
	                     }
            		 }
            }
				 catch(Exception e)
				 {
					
				 }

             }

             // One commit for all containers; if no entry matched, the empty transaction is still
             // committed.
             transaction.commit();
        
        }
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
        Log.e("activity","resume");
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
        Log.e("activity","pause");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
        Log.e("activity","destory");
		waitView.dismiss();
	}
	
	
	/**
	 * Back with an empty back stack asks for confirmation and returns false, and only the positive
	 * button's finish() closes the activity; back with entries, and every other key, goes to the
	 * default handler, so back then pops the fragment back stack.
	 */
	public boolean processKeyDown(int keyCode,KeyEvent event)
	{
		FragmentManager fragmentManager=getSupportFragmentManager();

		
		if(keyCode==KeyEvent.KEYCODE_BACK&&fragmentManager.getBackStackEntryCount()==0)
		{
			new AlertDialog.Builder(this)
			.setTitle("退出提示")
			.setMessage("确定退出应用程序?")
			.setNeutralButton("取消",new DialogInterface.OnClickListener(){
				// Cancel needs no code; the dialog dismisses itself and the activity stays.
				public void onClick(DialogInterface dialog,int which)
				{
					
				}
			})
			.setPositiveButton("退出",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int whichButton)
				{
					finish();
				}
			}).show();
			
			return false;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// All key-downs go through processKeyDown, which is public and can also be called directly
		// with a key event.
		return processKeyDown(keyCode,event);
	}

    
    
    @Override
	public IBottom getBottomInterface() 
	{
		// Returns the first recorded fragment that implements IBottom, with HashMap order deciding
		// if several do; null means none is recorded, e.g. when onCreate found no containers.
		Iterator<Map.Entry<String,Fragment>> iter=mName4frm.entrySet().iterator();
	    
            while(iter.hasNext())
            {
    	        Map.Entry<String,Fragment> entry=iter.next();
    	       
                if(entry.getValue() instanceof IBottom)
                {
                   return (IBottom)entry.getValue();
                }
            }
            
            return null;
	}

	@Override
	public IHeader getHeaderInterface() 
	{
		// Same scan as getBottomInterface, for IHeader.
		Iterator<Map.Entry<String,Fragment>> iter=mName4frm.entrySet().iterator();
    
              while(iter.hasNext())
              {
    	           Map.Entry<String,Fragment> entry=iter.next();
    	       
                   if(entry.getValue() instanceof IHeader)
                   {
                      return (IHeader)entry.getValue();
                   }
              }
         
              return null;
	}


	@Override
	public IContent getContentInterface() 
	{
	  // Same scan, for IContent.
	  Iterator<Map.Entry<String,Fragment>> iter=mName4frm.entrySet().iterator();
      
        while(iter.hasNext())
        {
	        Map.Entry<String,Fragment> entry=iter.next();
	       
            if(entry.getValue() instanceof IContent)
            {
               return (IContent)entry.getValue();
            }
        }
   
        return null;		
	}

	@Override
	public Fragment setFragment(String name, Fragment f,boolean issetstack) 
	{
		// Returns null without touching anything for a null fragment, a null or empty name, or a
		// name onCreate never recorded.
		if(f==null||name==null||name.length()==0)
			return null;
		
		if(!mName4frm.containsKey(name))
			return null;
		
		Fragment pre=mName4frm.get(name);
		mName4frm.put(name, f);

		final  Field[] fields=R.id.class.getFields();
	    
	    int fid=0;
       
	    try
	    {
	    	for(final Field fd:fields)
	    	{
	    		if(fd.getName().equals(name))
	    		{
	    		   fid=fd.getInt(R.id.class);
	    		   break;
	    		}
	    	}
	    }
	    catch(Exception e)
	    {
          //do nothing
	    }
   
	    // fid stays 0 when no R.id field has this name or reading it fails; 0 is taken as no
	    // container.
	    if(fid==0)
    	return null;
      
        FragmentManager fragmentManager=getSupportFragmentManager();
       
        FragmentTransaction transaction=fragmentManager.beginTransaction();

        // replace takes out whatever fragments sit in that container and adds f.
        transaction.replace(fid, f);
        
        if(issetstack)
        {
           // The entry is named by the previous fragment's Class.toString(), e.g. "class
           // com.calbeza.fragments.HomeFragment" after replacing the initial content; popping it
           // brings that fragment back into the container.
           transaction.addToBackStack(pre.getClass().toString());
        }
      
        transaction.commit();

	
		// Returns the fragment recorded before the swap, so callers can keep or restore it.
		return pre;
	}

	@Override
	public SharedPreferences getSharedPreferences() 
	{
		// Fixed file name and MODE_PRIVATE, so every caller sees the same app-private preferences.
		return getSharedPreferences(FILE_NAME,MODE_PRIVATE);
	}

	@Override
	public Fragment getFragment(String name) 
	{
		// null for names that were never recorded.
		return mName4frm.containsKey(name)?mName4frm.get(name):null;
	}


	@Override
	public void removeFragment(Fragment f) 
	{
		if(f!=null)
        {    
			FragmentManager fragmentManager=getSupportFragmentManager();
            
        	FragmentTransaction transaction=fragmentManager.beginTransaction();

            // Animations are set before remove so they apply to it; the map entry is left as is,
            // so getFragment can still return f afterwards.
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                 
            transaction.remove(f);
        
	        transaction.commit();
        }
	}

	@Override
	public void hideFragmentLayout(String name) 
	{
		// Finds the container's view id by matching the name against R.id field names; a name with
		// no such field changes nothing.
		final  Field[] fields=R.id.class.getFields();
   
        for(final Field f:fields)
        {
        	if(f.getName().equals(name))
           {
               try 
               {
                  int viewId=f.getInt(R.id.class);
                   // GONE also gives up the container's layout space, unlike INVISIBLE.
                   findViewById(viewId).setVisibility(View.GONE);
                   
               } 
               catch (IllegalArgumentException e) 
               {
                  e.printStackTrace();
               } 
               catch (IllegalAccessException e) 
               {
                   e.printStackTrace();
               }
               break;
           }
        }
	}

	@Override
	public void showFragmentLayout(String name) 
	{
		final  Field[] fields=R.id.class.getFields();
		   
        for(final Field f:fields)
        {
        	if(f.getName().equals(name))
           {
               try 
               {
                  int viewId=f.getInt(R.id.class);
                  // Reverses hideFragmentLayout by making the container visible again.
                  findViewById(viewId).setVisibility(View.VISIBLE);
               } 
               catch (IllegalArgumentException e) 
               {
                  e.printStackTrace();
               } 
               catch (IllegalAccessException e) 
               {
                  e.printStackTrace();
               }
               break;
           }
        }       		
	}
}
