package com.telrelix.Tools;

import android.util.Log;

import java.util.HashMap;

public final class R
{
	private static final String R_NAME = "com.telrelix.paymentlibrary.R";
	private static HashMap<String, Resource> resourceMap = new HashMap<String, Resource>();
	
		
	
	public static Resource getResource( String resourceName )
	{
		Resource ret = null;
		if(resourceMap.containsKey(resourceName))
		{
			Log.i("R", resourceName+" already in resourceMap ");
			ret = resourceMap.get(resourceName);
		}
		else
		{
			Class c = getClass(resourceName);
			if (c!=null)
			{
				Log.i("R", resourceName+" put into resourceMap ");
				ret = new Resource(c);
				resourceMap.put(resourceName, ret);
			}
		}
		
		return ret;
	}
	public static int getResourceValue(Resource resource , String valueName)
	{
		return get(resource.rClass,valueName);
	}
	
	
	private static Class getClass(String resourceName)
	{
		Class ret =null;
		try
		{
			ret = Class.forName(R_NAME + "$" + resourceName);
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	private static int get(Class rClass, String name)
	{
		int ret = 0;
		try
		{
			
			if (rClass != null && name != null && !name.equals("")) {
				ret = rClass.getField(name).getInt(new Object());
			}
			else
			{
				Log.e("R", "something is null ,can not get resource , return -1");
				ret = -1;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			ret = -2;
		}

		return ret;
	}
}
