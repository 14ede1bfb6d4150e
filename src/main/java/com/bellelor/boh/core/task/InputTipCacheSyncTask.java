/*
 * Merges help-tip key/value pairs from InputTipMapper into the "inputTipCache" servlet-context
 * map. The first run, when no map exists yet, creates one and calls getTips(true); later runs call
 * getTips(false) and add to the existing map. After a non-empty batch it records the first tip's
 * update time through updateSyncTipFlag and republishes the map.
 */
package com.bellelor.boh.core.task;

import com.bellelor.boh.core.dao.InputTipMapper;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.model.InputTipInfo;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

/**
 * 帮助信息缓存同步任务
 * 
 *
 */
public class InputTipCacheSyncTask extends TimerTask {

	private ServletContext context;
	
	public InputTipCacheSyncTask(ServletContext context)
	{
		this.context = context;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		try {
			InputTipMapper inputTipMapper = (InputTipMapper) SpringConfigHelper.getDaoBeanByDaoClassName("com.bellelor.boh.core.dao.InputTipMapper");
			Map<String, String> inputTipCache = (Map<String, String>)this.context.getAttribute("inputTipCache");
		
			List<InputTipInfo> tips = null;
		
			if(inputTipCache == null)
			{
				// ConcurrentHashMap lets request threads read the cache while this timer thread
				// writes to it; it rejects null keys or values, which would throw and be caught
				// below.
				inputTipCache = new ConcurrentHashMap<String, String>();
				tips = inputTipMapper.getTips(true);
			}
			else
			{
				tips = inputTipMapper.getTips(false);
			}
			if(tips != null && !tips.isEmpty())
			{
				for(InputTipInfo tip:tips)
				{
					inputTipCache.put(tip.getTip_key(), tip.getTip_value());
				}
				// Uses the update time of the first tip in the returned list, so which time is
				// recorded depends on the mapper's result order.
				inputTipMapper.updateSyncTipFlag(tips.get(0).getUpdate_time());
				this.context.setAttribute("inputTipCache", inputTipCache);
				this.context.log("成功更新" + tips.size() + "条帮助信息到缓存,共" + inputTipCache.size() + "条记录。");
				tips.clear();
			}
			tips = null;
		} catch (RuntimeException e) {
			this.context.log("同步帮助信息缓存失败", e);
		}
	}

}
