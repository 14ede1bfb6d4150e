/*
 * Builds Excel export writers for the current request. Column headings come from a JSON array in
 * the request's export parameter, or a named template is used instead. Each writer gets a fresh
 * output path in a fixed temporary directory, with a file name stamped with the current time.
 */
package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.DateFormats;
import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.context.ParamKeys;
import com.bellelor.boh.core.util.ExcelBuilder;
import com.bellelor.boh.core.util.StringTransformer;
import com.bellelor.boh.core.util.TemplateExcelBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class ExcelExportHelper {
	/**
	 * 获取ExcelBuilder
	 * @return
	 */
	public ExcelBuilder getExcelBuilder() {
		Context context = Context.currentContext();
		String heardStr = context.getParameter(ParamKeys.EXPORT);
		List<ExcelBuilder.Head> headList = getHeadList(heardStr);

		ExcelBuilder builder = new ExcelBuilder(headList, genOutFileName());
		return builder;
	}
	
	/**
	 * 根据模板生成ExcelBuilder
	 * @param template
	 * @return
	 */
	public TemplateExcelBuilder getTemplateExcelBuilder(String template) {
		return new TemplateExcelBuilder(template, genOutFileName());
	}

	/**
	 * 转为ExcelBuilder中使用的Head List
	 * @param headStr
	 * @return
	 */
	private List<ExcelBuilder.Head> getHeadList(String headStr) {
		List<ExcelBuilder.Head> headList = new ArrayList<ExcelBuilder.Head>();

		JSONArray headArr = JSONArray.fromObject(headStr);
		Iterator<?> it = headArr.iterator();
		try {
			while (it.hasNext()) {
				JSONObject jo = (JSONObject) it.next();
				// Columns marked hide true and entries without a name are dropped. The title falls
				// back to the name only when display is present but empty, so a missing display
				// leaves the title unset.
				if (jo.has("hide") && jo.getBoolean("hide"))
					continue;
				if (!jo.has("name"))
					continue;

				ExcelBuilder.Head head = new ExcelBuilder.Head();
				head.name = jo.getString("name");
				if (jo.has("display")) {
					head.title = jo.getString("display");
					if (head.title.isEmpty())
						head.title = head.name;
				}
				if (jo.has("align")) {
					head.align = jo.getString("align");
				}
				if (jo.has("format")) {
					head.format = jo.getString("format");
				}
				headList.add(head);
			}
		}
		catch (JSONException e) {
			throw e;
		}
		return headList;
	}

	/**
	 * 生成输出Excel文件名
	 * @return
	 */
	private String genOutFileName() {
		String dateStr = DateFormats.TIME_FORMATER.format(new Date());
		StringTransformer st = new StringTransformer(dateStr);
		// Colons are removed and spaces become underscores, so a date-and-time string turns into
		// date_time form that is usable in a file name.
		st.remove(":").replace(" ", "_");
		String filename = "EXPORT_" + st + ".xls";
		String exportFilename = "/home/BOH/YUM/BOH2G/TEMP/" + filename;
		return exportFilename;
	}
}
