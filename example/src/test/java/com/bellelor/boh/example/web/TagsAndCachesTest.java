package com.bellelor.boh.example.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import net.sf.json.JSONArray;

import org.junit.Test;

/** Jobs 10-12: the linkage select's action, every ice tag in WEB-INF/pages/tags.jsp, the autocomplete and input tip caches. */
public class TagsAndCachesTest extends WebTestBase {

	private static final String TAGS = "/demo/DEMO002Action_Init.action";

	@Test
	public void job10LinkageSelectAnswersTheMethodsCodesAndTheTarget() throws Exception {
		Browser user = signedIn();
		JSONArray codes = linkage(user, "C");
		// The action always appends the target select id as the last element, so "C" gives two
		// codes plus "test2".
		assertEquals(3, codes.size());
		assertEquals("长沙", codes.getJSONObject(0).getString("codeName"));
		assertTrue(codes.getJSONObject(0).getBoolean("defaultCheck"));
		assertEquals("N", codes.getJSONObject(1).getString("code"));
		assertEquals("test2", codes.getJSONObject(2).getString("code"));
		// no codes for an unknown value: only the id of the select to refill
		codes = linkage(user, "Z");
		assertEquals(1, codes.size());
		assertEquals("test2", codes.getJSONObject(0).getString("code"));
	}

	@Test
	public void job11EveryTagRendersWithTheSeedValues() throws Exception {
		// The page reads input tips from this attribute, so wait until the start-up timer has
		// filled it before the first request.
		waitFor("inputTipCache");
		// A browser that never signed in gets the sign-in timeout message instead of the tag page.
		assertTrue(new Browser().page(TAGS, "guid", "SEED01").contains("01010002 登录超时"));

		// The column entry masks cost (shown as ***), and only btnSave and rowEdit get element
		// entries. The assertFalse checks below rely on btnDelete and deleteRow having none.
		Browser user = signedIn("column", "com.bellelor.boh.example.model.DemoItem.cost", "element", "btnSave:N",
				"element", "rowEdit:N");
		String page = user.page(TAGS, "guid", "SEED01");
		String[] expected = {
				"<script type=\"text/javascript\" src=\"/boh/resource/js/ligerui.all.js\"></script>", // script
				"后台管理 > <font><a href='/boh/demo/DEMO001Action_Init.action?guid=SEED01'>商品管理</a>></font><font>标签示例</font>",
				"name=\"code\" id=\"code\" value=\"SEED01\"", // with + text
				"成本 ***</p>", // column control
				"售价 11.50", "$('#priceTip').ligerTip({content:'售价（元），含税'", // tip from the input tip cache
				">示例商品01</textarea>",
				"{id:'1',text:'在售'},\n\t\t{id:'0',text:'停售'}];", "manger._setValue(\"1\");", // select codeKey
				"{id:'SEED03',text:'示例商品03'}", // select collection
				"<input type=\"radio\" value=\"1\" name=\"statusBox\" checked=\"checked\">在售", // box
				"var defaultDate = \"2026-01-01\";$(\"#createTime\").ligerDateEditor(", // date
				"var onChangeMethod = 'method2';", "var url = '/boh/fund/LinkageSelect.action';", // linkageSelect
				"{id:'C',text:'长沙'},{id:'N',text:'南京'}",
				"var data1 =[\"示例商品01\",", "$('#itemName').autocomplete(option);", // autoComplete
				"<input type=\"file\" id=\"t_file_template\" name=\"template\"", // fileUpload
				"id: 'attachments'", "maxFileSize: 10485760", // asynFileUpload
				"<a id=\"btnSave\" href=\"#\"", "onclick=editRow(guid)>编辑</a>", // button, render
				"var isDispbtnSave=true;\r\nvar isSabtnSave=false;", // elementRoleList
		};
		// The whole page goes into the failure message so a missing fragment can be looked for in
		// the actual HTML.
		for (String html : expected) {
			assertTrue(html + "\n" + page, page.contains(html));
		}
		// without element control: the button and the row operation are left out
		assertFalse(page, page.contains("id=\"btnDelete\""));
		assertFalse(page, page.contains("deleteRow"));
		assertFalse(page, page.contains("{id:'SEED02'"));
	}

	@Test
	public void job11CheckBoxesBreakRowsEveryRownumAndKeepTheirOwnSelectAll() throws Exception {
		String page = signedIn().page(TAGS, "guid", "SEED01");
		String box = page.substring(page.indexOf("<p id=\"f-items\">"), page.indexOf("<p id=\"f-soldDay\">"));
		// With limit -1, split keeps trailing empty pieces, so pieces minus one is the exact
		// number of occurrences even when the marker ends the string.
		int items = box.split("name=\"items_checkBox\"", -1).length - 1;
		assertTrue(box, items > 10);
		// rownum=5: a row for every 5 items (the last one may be shorter), each opened and closed
		int rows = (items + 4) / 5;
		assertEquals(box, rows, box.split("<tr>", -1).length - 1);
		assertEquals(box, rows, box.split("</tr>", -1).length - 1);
		// Only boundaries between two rows join a close and an open, so there is one fewer than
		// there are rows.
		assertEquals(box, rows - 1, box.split("</td></tr><tr><td>", -1).length - 1);
		assertTrue(box, box.contains("&nbsp;&nbsp;&nbsp;&nbsp;<tr><td><input type=\"checkbox\""));
		assertTrue(box, box.contains("</td></tr></table>"));
		// all items preselected: the hidden value "a,b,...," splits into one more element than there are items
		assertTrue(box, box.contains("if(totalValue.split(',').length==" + (items + 1) + "){"));
		// unchecking code 1 of "11,1," removes ",1," and not the "1," inside "11,"
		assertTrue(box, box.contains("hiddenValue=(','+hiddenValue).replace(','+value,',').substring(1);"));
		// select-all of this group calls its own function
		assertTrue(box, box.contains("onclick='checkOrCancelitems(" + items + ")'"));
		assertTrue(box, box.contains("function checkOrCancelitems(codeLength){"));
	}

	@Test
	public void job11TwoUploadTagsHaveTheirOwnIdsAndTheViewModeOnlyShows() throws Exception {
		String page = signedIn().page(TAGS, "guid", "SEED01");
		assertTrue(page, page.contains("<input type=\"text\" id=\"f_file_template\" class=\"list_seach_text01\" />"
				+ "<a href=\"#\" onclick=\"fclick(t_file_template)\""));
		assertTrue(page, page.contains("onchange=\"f_file_template.value=this.value\""));
		assertTrue(page, page.contains("图片 <input type=\"text\" id=\"f_file_photo\" class=\"file_view\" /></p>"));
		assertFalse(page, page.contains("name=\"photo\""));
	}

	@Test
	public void job11DateViewModeReadsTheSourceFormat() throws Exception {
		String page = signedIn().page(TAGS, "guid", "SEED01");
		assertTrue(page, page.contains("上市日 2025-12-31</p>"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void job12CachesAreFilledAtStartUp() throws Exception {
		Map<String, String> autoComplete = (Map<String, String>) waitFor("cacheContainer");
		JSONArray names = JSONArray.fromObject(autoComplete.get("demoItemName"));
		assertEquals(25, names.size());
		assertEquals("示例商品01", names.getString(0));

		Map<String, String> tips = (Map<String, String>) waitFor("inputTipCache");
		assertEquals("商品编码：6位，字母开头", tips.get("DEMO002.code"));
		assertEquals("售价（元），含税", tips.get("DEMO002.price"));
		assertEquals(0, count("SELECT COUNT(1) FROM SYS_INPUT_TIP WHERE SYNC_FLAG = 'N'"));
	}

	/**
	 * Calls the linkage action as an ajax request. The answer holds the codes from method2 for the
	 * value, and its last element is the target id test2.
	 */
	private static JSONArray linkage(Browser user, String value) throws Exception {
		return JSONArray.fromObject(user.text("/fund/LinkageSelect.action", true,
				"className", "com.bellelor.boh.core.taglib.MyLinkageSelect", "onChangeMethod", "method2",
				"onTargetMethod", "test2", "property", "test1", "value", value, "text", "中国"));
	}

	/** The timers of CacheListener and InputTipCacheSyncServlet start with the web app and fill the attribute at once. */
	private static Object waitFor(String attribute) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about 10 s in all, then fails on a still-null
		// attribute.
		for (int i = 0; i < 100 && webapp.getServletContext().getAttribute(attribute) == null; i++) {
			Thread.sleep(100);
		}
		Object value = webapp.getServletContext().getAttribute(attribute);
		assertNotNull(attribute, value);
		return value;
	}
}
