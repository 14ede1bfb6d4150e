/*
 * Rebuilds a servlet-context map of auto-complete JSON from cache classes listed in a properties
 * file under the web application root. Each run first removes the "cacheContainer" attribute and
 * reloads the properties. For every property key it loads the named class, calls its cacheData(),
 * and keeps only the entry whose name equals that key. It converts that entry's list with
 * ConvertJsonUtil and publishes the finished map as "cacheContainer". Between the removal and the
 * final setAttribute, readers find no container, and if loading the file fails the attribute stays
 * removed until a later run succeeds.
 */
package com.bellelor.boh.core.task;

import com.bellelor.boh.core.taglib.IceAutoCompleteCacheAbs;
import com.bellelor.boh.core.util.ConvertJsonUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimerTask;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheRefreshTask extends TimerTask
{
    private static final String CACHE_CONTAINER_NAME = "cacheContainer";

    /**
     * Appended to context.getRealPath("/"), so this is resolved against the deployed web
     * application directory on disk, not the classpath.
     */
    private static final String CACHE_PROPERTIES = "/config/common/catchAutoComplete.properties";

    private static Logger log = LoggerFactory.getLogger(CacheRefreshTask.class);

    private ServletContext context;

    /**
     * Reused across runs, so init clears it first; without the clear, keys deleted from the file
     * would still be processed.
     */
    private Properties props = new Properties();

    public CacheRefreshTask(ServletContext context)
    {
        this.context = context;
    }

    /**
     * Must run before each refresh: it drops the published container before reading the file, and
     * any I/O failure is logged and rethrown so run stops before building a new map.
     */
    private void init() throws IOException
    {
        this.context.removeAttribute(CACHE_CONTAINER_NAME);
        props.clear();
        String configPath = context.getRealPath("/") + CACHE_PROPERTIES;
        InputStream is = null;
        try 
        {
            is = new FileInputStream(configPath);
            props.load(is);
        }
        catch (FileNotFoundException e) 
        {
            if(log.isErrorEnabled())
            {
                log.error("can not find config file at path: {}", configPath);
            }
            throw e;
        }
        catch(IOException e)
        {
            if(log.isErrorEnabled())
            {
                log.error("can not parse config file at path: {}", configPath);
            }
            throw e;
        }
        finally
        {
            // The stream is closed in every case, including after load fails; a failure from close
            // itself also propagates as an IOException.
            if(is != null)
            {
                is.close();
            }
        }
    }

    @Override
    public void run()
    {
        try 
        {
            this.init();
        }
        catch(IOException e)
        {
            if(log.isErrorEnabled())
            {
                log.error("init task fail!", e);
            }
            return;
        }
        // A fresh map is filled and only swapped into the context at the end, so the previously
        // published map is never changed in place.
        Map<String, String> container = new HashMap<String, String>();
        
        // Uses the thread's context class loader with initialize=true, so each cache class's
        // static initializers run when it is first loaded here.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        for(String key : props.stringPropertyNames())
        {
            String classname = props.getProperty(key);
            if(null == classname)
            {
                continue;
            }
            Class<?> clazz = null;
            try 
            {
                clazz = Class.forName(classname, true, cl);
            } 
            catch (ClassNotFoundException e) 
            {
                e.printStackTrace();
                continue;
            }
            
            IceAutoCompleteCacheAbs cache = null;
            try 
            {
                // Requires an accessible no-argument constructor; the two reflective failures
                // caught below skip only this key, while an exception thrown by the constructor
                // itself or a failed cast is not caught and ends the whole run.
                cache = (IceAutoCompleteCacheAbs) clazz.newInstance();
            } 
            catch(InstantiationException e)
            {
                if(log.isWarnEnabled())
                {
                    log.warn("can not instance cache class is {}, key is {}", classname, key);
                }
                continue;
            }
            catch (IllegalAccessException e) 
            {
                if(log.isWarnEnabled())
                {
                    log.warn("can not instance cache class is {}, key is {}", classname, key);
                }
                continue;
            }
            HashMap<String, ArrayList<String>> cacheData = cache.cacheData();
            if(cacheData == null)
            {
                if(log.isWarnEnabled())
                {
                    log.warn("cache item is null,cache class is {}, key is {}", classname, key);
                }
                continue;
            }
            if(cacheData.isEmpty())
            {
                if(log.isWarnEnabled())
                {
                    log.warn("cache item is empty,cache class is {}, key is {}", classname, key);
                }
                continue;
            }
            // Only the entry named like the property key is kept, e.g. key "city" with cacheData
            // {"city":[a,b], "area":[c]} stores JSON for "city" and logs a mismatch warning for
            // "area".
            for(String item : cacheData.keySet())
            {
                if(key.equals(item))
                {
                    List<String> data = cacheData.get(item);
                    if(data == null)
                    {
                        if(log.isWarnEnabled())
                        {
                            log.warn("cache data is null,cache class is {}, key is {}, item is {}", new Object[]{classname, key, item});
                        }
                        continue;
                    }
                    if(data.isEmpty())
                    {
                        if(log.isWarnEnabled())
                        {
                            log.warn("cache data is empty,cache class is {}, key is {}, item is {}", new Object[]{classname, key, item});
                        }
                        continue;
                    }
                    // Stored under the property key, so each configured key yields at most one
                    // container entry.
                    container.put(item, ConvertJsonUtil.list2AutoCompleteJson(data));
                }
                else
                {
                    if(log.isWarnEnabled())
                    {
                        log.warn("cache key do not match,cache class:{},key is {}, but item is{}", new Object[]{classname, key, item});
                    }
                    continue;
                }
            }
        }
        // Reached only after init succeeded; per-class failures above just leave that key out of
        // the map.
        this.context.setAttribute(CACHE_CONTAINER_NAME, container);
    }
    
}
