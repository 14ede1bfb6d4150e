/*
 * Reports whether named features are switched on by reading /debug.properties from the classpath
 * on every call. A feature is on unless its key is set to "off" in any letter case, so a missing
 * file, a missing key or a failed read all leave it on.
 */
package com.bellelor.boh;

import com.bellelor.boh.core.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Debug 
{

	public static boolean isPageElementOpen() 
	{
		return getProperty("PageElement");
	}
	
	public static boolean isSecondAuthOpen()
	{
		return getProperty("SecondAuth");
	}
	
	public static boolean isColumnControlOpen()
	{
		return getProperty("ColumnControl");
	}
	
	private static boolean getProperty(String key)
	{
		InputStream in = Debug.class.getResourceAsStream("/debug.properties");
		boolean result = true;
		if(in!=null)
		{
			Properties prop = new Properties();
			try 
			{
				prop.load(in);
				String ps = prop.getProperty(key);
				result = !"off".equalsIgnoreCase(ps);
			} 
			catch (IOException e) 
			{
				;
			}
			finally
			{
				FileUtil.close(in);
			}
		}
		return result;
	}
}
