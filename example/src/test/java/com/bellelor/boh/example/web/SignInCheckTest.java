/*
 * Checks the sign-in guard and web.xml wiring from outside. A browser without a session gets the
 * timeout answer both as a page and as JSON. A signed-in user sees their details on the page, a
 * column-controlled property is removed from JSON rows and listed in maskFields, and a row-limited
 * user sees only matching rows. The second test reads the session map by reflection and checks the
 * web context class and the debug switches.
 */
package com.bellelor.boh.example.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellelor.boh.Debug;
import com.bellelor.boh.core.filter.IceSessionContext;
import com.bellelor.boh.core.helper.CustomizedWebApplicationContext;

import java.lang.reflect.Field;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

/** Jobs 1 and 13: the sign-in check of ContextInterceptor + SecurityInterceptor, and the parts of web.xml. */
public class SignInCheckTest extends WebTestBase {

	@Test
	public void job1SignInCheckBindsUserMasksColumnsAndLimitsRows() throws Exception {
		Browser anonymous = new Browser();
		assertTrue(anonymous.page(DEMO + "Query.action").contains("01010002 登录超时"));
		// The same guard answers JSON calls with the code and a timeout flag set to true.
		JSONObject timeout = anonymous.json(DEMO + "Query.action");
		assertEquals("01010002", timeout.getString("code"));
		assertTrue(timeout.getBoolean("timeout"));

		// the sign-in stand-in is an escaped URL; cost is column-controlled for this user
		Browser user = signedIn("column", "com.bellelor.boh.example.model.DemoItem.cost");
		String page = user.page(DEMO + "Init.action", "guid", "SEED01");
		assertTrue(page, page.contains("U001 张三 上海餐厅"));
		assertTrue(page, page.contains("SEED01 示例商品01"));

		JSONArray rows = user.json(DEMO + "Query.action", "code", "SEED0").getJSONArray("rows");
		// The prefix SEED0 matches SEED01 to SEED09, nine rows.
		assertEquals(9, rows.size());
		JSONObject row = rows.getJSONObject(0);
		assertEquals("[\"cost\"]", row.getJSONArray("maskFields").toString());
		// A masked property is left out of the row rather than sent as null, while the unmasked
		// price stays.
		assertFalse(row.has("cost"));
		assertEquals(11.5, row.getDouble("price"), 0);

		// row control: a user limited to status 0 gets only those rows
		rows = signedIn("row", "DEMO_STATUS:0").json(DEMO + "Query.action", "code", "SEED").getJSONArray("rows");
		// 12 of the 25 SEED rows have status 0, and SEED02 is the first of them.
		assertEquals(12, rows.size());
		assertEquals("SEED02", rows.getJSONObject(0).getString("code"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void job13FilterSessionListenerContextClassAndDebugSwitches() throws Exception {
		Browser user = signedIn();
		// IceRequestParameterFilter trims the value that Struts sets on CodeMapAction
		assertEquals(2, user.json("/common/CodeMap.action", "codeKey", "  DEMO_STATUS ").getJSONObject("data")
				.getJSONArray("rows").size());

		// sessionMap is private, so reflection is used to see that this browser's session id was
		// recorded.
		Field sessions = IceSessionContext.class.getDeclaredField("sessionMap");
		sessions.setAccessible(true);
		assertTrue(((Map<String, ?>) sessions.get(IceSessionContext.getInstance())).containsKey(user.sessionId()));

		// The web application context is the customized class, not Spring's default.
		assertTrue(WebApplicationContextUtils.getWebApplicationContext(
				webapp.getServletContext()) instanceof CustomizedWebApplicationContext);
		// The debug switches read as configured for this example: page elements open, second
		// authorization closed.
		assertTrue(Debug.isPageElementOpen());
		assertFalse(Debug.isSecondAuthOpen());
	}
}
