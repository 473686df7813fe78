/*
 * Keeps favorites as lists of id and title pairs grouped by a category key. The constructor loads
 * them once from a JSON array stored in SharedPreferences under CONFIG_FAVORITE, and save() writes
 * the whole map back. addItem and removeItem change only memory, so the caller must call save()
 * for them to last; clear(category) saves at once, and clear() empties both the stored string and
 * the map. getItems is the only method that adds "class " in front of its argument, so passing a
 * Class.getName() value finds keys in the form Class.toString() produces.
 */
package com.calbeza.fragments;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class FavoriteManage 
{
	public class FavoriteItem
	{
		public String id;
		public String title;
		
		public FavoriteItem(String id,String title)
		{
			this.id = id;
			this.title = title;
		}
	}
	SharedPreferences _sp;
	public final String CONFIG_FAVORITE = "calbeza_favorite";
	
	/**
	 * Maps each category key to its items in insertion order; because this is a HashMap, the
	 * category order in getCategories() and save() is unspecified.
	 */
	HashMap<String,ArrayList<FavoriteItem>> _items = new HashMap<String,ArrayList<FavoriteItem>>();
	
	public FavoriteManage(SharedPreferences sp)
	{
		// An empty stored string, which clear() also writes, means there are no favorites and
		// leaves the map empty.
		String s = sp.getString(CONFIG_FAVORITE, "");
		_sp = sp;
		if(s.length() == 0)
			return;
		// A malformed entry stops parsing at that point: categories already put stay in the map
		// and the rest are dropped.
		try 
		{
			JSONArray data = new JSONArray(s);
			for(int j = 0;j<data.length();j++)
			{
				JSONObject category = data.getJSONObject(j);
				String cname = category.getString("category");
				JSONArray items = category.getJSONArray("items");
				
				ArrayList<FavoriteItem> array = new ArrayList<FavoriteItem>();
				for(int i = 0;i<items.length();i++)
				{
					JSONObject item = items.getJSONObject(i);
					array.add(new FavoriteItem(item.getString("id"),
							item.getString("title")));
				}
				// If a category name appears twice in the stored array, only its last list is
				// kept.
				_items.put(cname, array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public final ArrayList<FavoriteItem> getItems(String category)
	{
		// For example, getItems("com.calbeza.fragments.ProductDetailFragment") looks up "class
		// com.calbeza.fragments.ProductDetailFragment"; it returns null when that category has no
		// list.
		return _items.get("class " + category);
	}
	public void addItem(String id,String title,String category)
	{
		ArrayList<FavoriteItem> items = _items.get(category);
		if(items == null)
		{
			items = new ArrayList<FavoriteItem>();
			_items.put(category, items);
		}
		// There is no duplicate check, so the same id can be listed twice unless the caller checks
		// contain() first.
		items.add(new FavoriteItem(id,title));
	}
	
	public void removeItem(String id,String category)
	{
		ArrayList<FavoriteItem> items = _items.get(category);
		if(items != null)
		{
			// Removes only the first item with a matching id; the break ends the loop right after
			// the removal, so the loop never steps over the changed list.
			for(FavoriteItem item:items)
			{
				if(item.id.equals(id))
				{
					items.remove(item);
					break;
				}
			}
		}
	}
	public int getCount(String category)
	{
		ArrayList<FavoriteItem> items = _items.get(category);
		if(items == null)
			return 0;
		return items.size();
	}
	public ArrayList<String> getCategories()
	{
		ArrayList<String> categories = new ArrayList<String>();
		for(Iterator<Map.Entry<String, ArrayList<FavoriteItem>>> iter = _items.entrySet().iterator();iter.hasNext();)
		{
			Map.Entry<String, ArrayList<FavoriteItem>> entry = iter.next();
			categories.add(entry.getKey());
		}
		return categories;
	}
	/**
	 * Returns null for an unknown category; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public FavoriteItem getItem(int index,String category)
	{
		ArrayList<FavoriteItem> items = _items.get(category);
		if(items == null)
			return null;
		return items.get(index);
	}
	
	public boolean contain(String id,String category)
	{
		boolean ret = false;
		ArrayList<FavoriteItem> items = _items.get(category);
		if(items != null)
		{
			for(FavoriteItem item:items)
			{
				if(item.id.equals(id))
				{
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	public void clear(String category)
	{
		_items.remove(category);
		save();
	}
	
	public void clear()
	{
		SharedPreferences.Editor editor = _sp.edit();
		editor.putString(CONFIG_FAVORITE, "");
		editor.commit();
		_items.clear();
	}
	
	/**
	 * Serializes the whole map as [{"category":..,"items":[{"id":..,"title":..}]}], the shape the
	 * constructor reads; an empty map saves "[]". commit() writes synchronously.
	 */
	public void save()
	{
		JSONStringer js = new JSONStringer();
		try
		{
			js.array();
			for(Iterator<Map.Entry<String, ArrayList<FavoriteItem>>> iter = _items.entrySet().iterator();iter.hasNext();)
			{
				Map.Entry<String, ArrayList<FavoriteItem>> entry = iter.next();
				js.object();
				js.key("category").value(entry.getKey());
				js.key("items");
				js.array();
				for(FavoriteItem item:entry.getValue())
				{
					js.object();
					js.key("id").value(item.id).key("title").value(item.title);
					js.endObject();
				}
				js.endArray();
				js.endObject();
			}
			js.endArray();
			SharedPreferences.Editor editor = _sp.edit();
			editor.putString(CONFIG_FAVORITE, js.toString());
			editor.commit();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public static class Category
	{
		public String key;
		public String name;
		public Category(String key,String name)
		{
			this.name = name;
			this.key = key;
		}
	}
	/**
	 * Pairs the class name of each fragment that supports favorites with its display label; each
	 * key is a getName() value, the form getItems expects.
	 */
	public static ArrayList<Category> getCategoryNameMap()
	{
		ArrayList<Category> maps = new ArrayList<Category>();
		maps.add(new Category(HomeContentDetailFragment.class.getName(),"文章"));
		maps.add(new Category(ProductDetailFragment.class.getName(),"产品"));
		maps.add(new Category(EntepriseFilesFragment.class.getName(),"企业"));
		return maps;
	}
}
