/*
 * Builds the auto-complete data for item names. It fetches the mapper bean through the Spring
 * helper, queries items with an empty condition map and returns their names in a map under the
 * single key demoItemName.
 */
package com.bellelor.boh.example.cache;

import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.taglib.IceAutoCompleteCacheAbs;
import com.bellelor.boh.example.dao.DemoItemMapper;
import com.bellelor.boh.example.model.DemoItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自动提示的缓存数据（config/common/catchAutoComplete.properties的demoItemName）：DEMO_ITEM的商品名称
 * <p>
 * CacheRefreshTask用newInstance创建本类（不经过Spring），所以从SpringConfigHelper取持久层
 */
public class DemoAutoCompleteCache extends IceAutoCompleteCacheAbs {

	public static final String KEY = "demoItemName";

	@Override
	public HashMap<String, ArrayList<String>> cacheData() {
		ArrayList<String> names = new ArrayList<String>();
		DemoItemMapper mapper = SpringConfigHelper.getBeanByName(DemoItemMapper.class.getName(), DemoItemMapper.class);
		// When the bean lookup gives null, the method returns null rather than a map holding an
		// empty list.
		if (mapper == null) {
			return null;
		}
		// No conditions are passed, and names are added in the order the mapper returns them,
		// duplicates kept.
		for (DemoItem item : mapper.queryList(new HashMap<String, Object>())) {
			names.add(item.getName());
		}
		HashMap<String, ArrayList<String>> data = new HashMap<String, ArrayList<String>>();
		data.put(KEY, names);
		return data;
	}
}
