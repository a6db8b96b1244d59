/*
 * Holds a class whose static int fields R.getResourceValue reads by name.
 */
package com.telrelix.Tools;

import java.io.Serializable;

public class Resource implements Serializable
{
	private static final long serialVersionUID = 1L;
	Class rClass;
	Resource(Class klass)
	{
		this.rClass = klass;  
	}
}
