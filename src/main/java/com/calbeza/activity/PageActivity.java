/*
 * Opens a screen whose header, content and bottom containers are filled from a list of contents
 * records passed in the launching Intent under ARG_CONTENTS, each naming a fragment class, the
 * container it goes in and an optional single string argument. onCreate turns that list into
 * fragments, or takes back the fragments the manager restored, and records each under its
 * container name. The IManageFragment methods then swap, find, remove, show and hide them using
 * that map and the same reflective lookup of R.id field names as MainActivity. Containers left out
 * of the list stay empty and unrecorded, so setFragment refuses them.
 */
package com.calbeza.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.calbeza.interfaces.IBottom;
import com.calbeza.interfaces.IContent;
import com.calbeza.interfaces.IHeader;
import com.calbeza.interfaces.IManageFragment;
import com.calbeza.trade.client_bjshw.R;
import com.ui.common.waitView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PageActivity extends FragmentActivity implements IManageFragment 
{
	/**
	 * Same preferences file name as MainActivity, so both activities share one store.
	 */
	static final String FILE_NAME = "token_store";
    /**
     * Extra key under which a caller must put an ArrayList of contents before starting this
     * activity.
     */
    public static final String ARG_CONTENTS="contentsclass";

    /**
     * One container assignment: fragment is a fully qualified class with a public no-argument
     * constructor, name must equal an R.id field name, and paramkey with param become a one-entry
     * arguments Bundle when paramkey is not blank.
     */
    public static class contents implements Parcelable
	{
		public String fragment="";//fragment class
		public String name="";// fragment 关联的组件容器;
		public String paramkey="";
		public String param="";
		
		/**
		 * Lets the list travel in an Intent extra; getParcelableArrayListExtra rebuilds each
		 * element through createFromParcel.
		 */
		public static final Parcelable.Creator<contents> CREATOR 
	      = new Parcelable.Creator<contents>() 
		{          
		    @Override
		    public contents createFromParcel(Parcel in) 
		    {
		        return new contents(in);
		    }
		   
		    @Override
		    public contents[] newArray(int size) 
		    {
		        return new contents[size];
		    }
		};
		
		/**
		 * Reads the four strings in exactly the order writeToParcel writes them; changing one
		 * order without the other mixes up the fields.
		 */
		private contents(Parcel in) 
		{
			fragment=in.readString();
			name=in.readString();
		    paramkey=in.readString();
		    param=in.readString();
		}
		
		 /**
		  * Example: new contents("com.calbeza.fragments.HomeFragment", "fragment_content", "id",
		  * "42") puts HomeFragment in the content container with arguments {id=42}.
		  */
		 public contents(String frg,String fname,String k,String v)
		 {
			 fragment=frg;
			 name=fname;
			 paramkey=k;
			 param=v;
		 }


		 @Override
		 public int describeContents() 
		 {
		     // No file descriptors are written, so no special content flags.
		     return 0;
		 }
		 @Override
		 public void writeToParcel(Parcel dest, int flags) 
		 {
			 dest.writeString(fragment);
			 dest.writeString(name);
			 dest.writeString(paramkey);
			 dest.writeString(param);
		 }	
	}
    
    /**
     * Container name to the fragment recorded for it; only names filled in onCreate can later be
     * swapped with setFragment.
     */
    HashMap<String,Fragment> mName4frm=new HashMap<String,Fragment> ();

    @Override
    protected void onPause()
    {
    	super.onPause();
    	Log.e("msg","pause");
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	Log.e("msg","resume");
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	Log.e("msg","start");
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	Log.e("msg","stop");
    }
    
    @Override
    protected void onRestart()
    {
    	super.onRestart();
    	Log.e("msg","restart");
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Log.e("msg","create");
		
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Callers must set this extra, since the loop below iterates the list directly.
        ArrayList<contents> conts=getIntent().getParcelableArrayListExtra(ARG_CONTENTS);
	    
        setContentView(R.layout.activity_main);
       
        if(findViewById(R.id.fragment_header)!=null&&findViewById(R.id.fragment_content)!=null
           &&findViewById(R.id.fragment_bottom)!=null)
        {
        	Log.e("if","if1");
            Log.e("if","if2");
        	// Keyed by container name, so if two records name the same container the later one in
        	// the list wins.
        	HashMap<String,contents> containerContents=new HashMap<String,contents>();
             
             for(contents c:conts)
             {
             	containerContents.put(c.name,c);
             }
    	
    
             FragmentManager fragmentManager=getSupportFragmentManager();
            
             FragmentTransaction transaction=fragmentManager.beginTransaction();
   
            Iterator<Map.Entry<String,contents>> iter=containerContents.entrySet().iterator();
            
             while(iter.hasNext())
             {
            	Map.Entry<String,contents> entry=iter.next();
            	
            	String key=entry.getKey();
             	contents val=entry.getValue();
             	
                final  Field[] fields=R.id.class.getFields();
                
                // The try is inside the loop, so a bad record (unknown class, not a Fragment, no
                // usable constructor) leaves only its own container empty.
                try
                {
	                for(final Field f:fields)
	                {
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
		                    Class<?> fragmentc=Class.forName(val.fragment);
		                     
		                    Fragment fragment=(Fragment)fragmentc.newInstance();
		                    
		                    // Because of trim(), a paramkey of only spaces counts as none and the
		                    // fragment gets no arguments Bundle.
		                    if(val.paramkey.trim().length()!=0)
		                    {
			                    Bundle bundle=new Bundle();
				                bundle.putString(val.paramkey, val.param);
				                fragment.setArguments(bundle);
				            }
		                    
		                    
				            transaction.add(f.getInt(R.id.class),fragment);
				                        
				            mName4frm.put(key, fragment);
		                            
		                     break;
		                }
	                }
                }
                catch(Exception e)
				 {
					//do nothing
				 }

             }
             
             // All containers are added in one commit.
             transaction.commit();			
        }

	}


	@Override
	public IBottom getBottomInterface() 
	{
		// First recorded fragment implementing IBottom, with HashMap order deciding among several;
		// null if none was recorded.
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
		// Same scan, for IHeader.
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
	public IContent getContentInterface() {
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
		// Null for a null fragment, an empty name, or a container onCreate did not record, e.g.
		// one left out of the ARG_CONTENTS list.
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
		
        // 0 means the name matched no R.id field or reading it failed.
        if(fid==0)
			return null;
		
		
		FragmentManager fragmentManager=getSupportFragmentManager();
     
        FragmentTransaction transaction=fragmentManager.beginTransaction();

        transaction.replace(fid, f);
        
        if(issetstack)
        {
           // The entry is named by the replaced fragment's Class.toString(); pressing back pops it
           // and restores that fragment in the container.
           transaction.addToBackStack(pre.getClass().toString());
        }
       
        transaction.commit();
		
		// Returns the fragment recorded before the swap.
		return pre;
	}

	@Override
	public SharedPreferences getSharedPreferences() 
	{
		// Same fixed private file as MainActivity.getSharedPreferences().
		return getSharedPreferences(FILE_NAME,MODE_PRIVATE);
	}

	@Override
	public Fragment getFragment(String name) {
		return mName4frm.containsKey(name)?mName4frm.get(name):null;
	}

	@Override
	public void removeFragment(Fragment f) 
	{
		if(f!=null)
        {    
			FragmentManager fragmentManager=getSupportFragmentManager();
            
        	FragmentTransaction transaction=fragmentManager.beginTransaction();

            // Animations are set before remove so they apply; the map entry for f is not cleared
            // here.
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                 
            transaction.remove(f);
        
	        transaction.commit();
        }	
	}

	@Override
	public void hideFragmentLayout(String name) 
	{
		// Linear scan of R.id fields by name; unknown names change nothing.
		final  Field[] fields=R.id.class.getFields();
		   
        for(final Field f:fields)
        {
        	if(f.getName().equals(name))
           {
               try 
               {
                  int viewId=f.getInt(R.id.class);
                   // GONE hides the container and collapses its space.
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
                  // Makes a hidden container visible again.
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

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Calls waitView.dismiss() on destruction, as MainActivity also does.
		waitView.dismiss();

	    Log.e("msg","destory");
	}

}
