/*
 * Drives DEMO001's query, save and delete actions over HTTP with different op.HandlerName values.
 * It checks the counts each handler reports and the rows left in the H2 table. entities turns
 * key/JSON pairs into the entities parameter, and call puts the handler name and entities ahead of
 * any extra parameters. Tests create their own items under distinct code prefixes beside the
 * seeded SEED rows. One test also checks the audit log table and that names come back
 * HTML-escaped.
 */
package com.bellelor.boh.example.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** Jobs 2, 3, 4 and 7: DEMO001's actions -> DemoItemService -> the core's handlers -> DemoItemMapper on H2. */
public class CrudHandlersTest extends WebTestBase {

	/**
	 * Full mapper name, used as the entity key for the multi-entity handlers and as the CLASS_NAME
	 * searched in the audit log; _1 and _2 suffixes keep two entries apart.
	 */
	private static final String MAPPER = "com.bellelor.boh.example.dao.DemoItemMapper";

	/**
	 * Arguments come in key, JSON pairs; for example ("a", "{code:'X'}") gives {"a":{"code":"X"}}.
	 */
	private static String entities(String... keyAndJson) {
		JSONObject entities = new JSONObject();
		for (int i = 0; i < keyAndJson.length; i += 2) {
			entities.put(keyAndJson[i], JSONObject.fromObject(keyAndJson[i + 1]));
		}
		return entities.toString();
	}

	private static JSONObject call(Browser user, String action, String handler, String entities, String... params)
			throws Exception {
		// The four leading slots hold the handler and entities name/value pairs; params are copied
		// after them, so they must also be name, value pairs.
		String[] all = new String[params.length + 4];
		all[0] = "op.HandlerName";
		all[1] = handler;
		all[2] = "entities";
		// A null entities value is sent as an empty string.
		all[3] = entities == null ? "" : entities;
		System.arraycopy(params, 0, all, 4, params.length);
		return user.json(DEMO + action + ".action", all);
	}

	@Test
	public void job2QueryPageQueryAndDetail() throws Exception {
		Browser user = signedIn();
		// Page 2 of size 10 over the 25 seeded SEED rows holds SEED11 to SEED20.
		JSONObject page = user.json(DEMO + "Query.action", "code", "SEED", "page.pageIndex", "2", "page.pageSize", "10");
		assertEquals(25, page.getInt("total"));
		JSONArray rows = page.getJSONArray("rows");
		assertEquals(10, rows.size());
		assertEquals("SEED11", rows.getJSONObject(0).getString("code"));
		assertEquals("SEED20", rows.getJSONObject(9).getString("code"));

		// saved out of their sort order: each page holds its own rows in order
		for (int i = 6; i >= 1; i--) {
			// PG6 down to PG1 are inserted in reverse, so correct pages show that the query sorts
			// rather than following insertion order.
			call(user, "Save", "Save", entities("a", "{code:'PG" + i + "'}"));
		}
		for (int p = 1; p <= 3; p++) {
			rows = user.json(DEMO + "Query.action", "code", "PG", "page.pageIndex", "" + p, "page.pageSize", "2")
					.getJSONArray("rows");
			// For page p of size 2 the rows are PG(2p-1) and PG(2p); page 3 holds PG5 and PG6.
			assertEquals("PG" + (2 * p - 1), rows.getJSONObject(0).getString("code"));
			assertEquals("PG" + (2 * p), rows.getJSONObject(1).getString("code"));
		}

		// Without page.pageIndex the plain Query handler returns every match. code is a prefix, so
		// SEED2 matches SEED20 to SEED25, six rows.
		rows = user.json(DEMO + "Query.action", "code", "SEED2").getJSONArray("rows");
		assertEquals(6, rows.size());
		assertEquals("停售", rows.getJSONObject(0).getJSONObject("codeValues").getString("status"));

		assertEquals("示例商品05", user.json(DEMO + "Init.action", "guid", "SEED05").getString("name"));
		// A guid with no row answers with a warn-type message rather than an empty object.
		JSONObject missing = user.json(DEMO + "Init.action", "guid", "NO-SUCH-GUID");
		assertEquals("warn", missing.getString("type"));
		assertTrue(missing.getString("message").contains("不存在"));
		// the same warning when the service method is named in the request
		missing = user.json(DEMO + "Init.action", "guid", "NO-SUCH-GUID", "op.ServiceMethodName", "execute");
		assertEquals("warn", missing.getString("type"));
	}

	@Test
	public void job3SaveEditUpSertBatchAndMultiEntity() throws Exception {
		Browser user = signedIn();
		JSONObject saved = call(user, "Save", "Save", entities("a", "{code:'W01',name:'新品',status:'1',price:9.9}"));
		assertEquals(1, saved.getInt("affectCount"));
		// The new row's guid comes back in the save response and is reused by the later calls.
		String guid = saved.getString("guid");
		assertEquals(1, call(user, "Save", "Edit", entities("a", "{guid:'" + guid + "',name:'改名'}")).getInt("affectCount"));
		assertEquals("改名", user.json(DEMO + "Init.action", "guid", guid).getString("name"));

		JSONObject upsert = call(user, "Save", "UpSert",
				entities("a", "{guid:'" + guid + "',price:20}", "b", "{code:'W02',name:'新品2'}"));
		// The response splits the two entities between affectCount and updateCount, one each here.
		assertEquals(1, upsert.getInt("affectCount"));
		assertEquals(1, upsert.getInt("updateCount"));
		JSONObject dynamic = call(user, "Save", "DynamicUpSert",
				entities("a", "{guid:'" + guid + "',code:'W01',status:'0'}", "b", "{code:'W03',name:'新品3'}"));
		assertEquals(1, dynamic.getInt("affectCount"));
		assertEquals(1, dynamic.getInt("updateCount"));
		// BatchEdit applies the entity's fields to every row matching the prefix W0 (W01, W02 and
		// W03), hence 3.
		assertEquals(3, call(user, "Save", "BatchEdit", entities("a", "{status:'1'}"), "code", "W0").getInt("affectCount"));

		StringBuilder many = new StringBuilder("{");
		// Builds 301 entities, e1 to e301, each with code L plus its number.
		for (int i = 1; i <= 301; i++) {
			many.append(i == 1 ? "" : ",").append("e").append(i).append(":{code:'L").append(i).append("',name:'批量'}");
		}
		assertEquals(301, call(user, "Save", "Save4LargeAmount", many.append('}').toString()).getInt("affectCount"));
		assertEquals(301, user.json(DEMO + "Query.action", "code", "L").getJSONArray("rows").size());

		assertEquals(2, call(user, "Save", "MultiEntitySave",
				entities(MAPPER + "_1", "{code:'M01'}", MAPPER + "_2", "{code:'M02'}")).getInt("affectCount"));
		// Edit with the plain mapper key updates the row saved first, which the detail call then
		// confirms.
		assertEquals(1, call(user, "Save", "MultiEntityEdit",
				entities(MAPPER, "{guid:'" + guid + "',name:'多实体'}")).getInt("affectCount"));
		assertEquals("多实体", user.json(DEMO + "Init.action", "guid", guid).getString("name"));
	}

	@Test
	public void job4DeletesDynamicSqlAndInit() throws Exception {
		Browser user = signedIn();
		// With several entities, the guid field holds the new guids joined by commas.
		String[] guids = call(user, "Save", "Save", entities("a", "{code:'D01'}", "b", "{code:'D02'}", "c",
				"{code:'D03'}", "d", "{code:'D04'}")).getString("guid").split(",");
		// Logical delete keeps the row with DEL_FLAG Y, but Init no longer finds it.
		assertEquals(1, call(user, "Delete", "Delete", entities("a", "{guid:'" + guids[0] + "'}")).getInt("affectCount"));
		assertEquals("warn", user.json(DEMO + "Init.action", "guid", guids[0]).getString("type"));
		assertEquals(1, count("SELECT COUNT(1) FROM DEMO_ITEM WHERE GUID = ? AND DEL_FLAG = 'Y'", guids[0]));
		// PhysicalDelete takes the guid as a plain parameter rather than an entity and removes the
		// row.
		assertEquals(1, call(user, "Delete", "PhysicalDelete", null, "guid", guids[1]).getInt("affectCount"));
		assertEquals(0, count("SELECT COUNT(1) FROM DEMO_ITEM WHERE GUID = ?", guids[1]));

		assertEquals(2, call(user, "Delete", "DynamicSQL", null, "code", "D0", "name", "动态").getInt("affectCount"));
		assertEquals(1, call(user, "Delete", "BatchDelete", null, "code", "D03").getInt("affectCount"));
		// Three rows are left under D0: the four saved minus the physically deleted one. The
		// logically deleted row is still in the table and is counted too.
		assertEquals(3, call(user, "Delete", "BatchPhysicalDelete", null, "code", "D0").getInt("affectCount"));
		assertEquals(0, count("SELECT COUNT(1) FROM DEMO_ITEM WHERE CODE LIKE 'D0%'"));

		// Init without a guid: the page of a new item, for the signed-in user
		assertTrue(user.page(DEMO + "Init.action").contains("U001 张三"));
	}

	@Test
	public void job7AuditLogAndHtmlEscape() throws Exception {
		Browser user = signedIn();
		String guid = call(user, "Save", "Save", entities("a", "{code:'A01',name:'<b>粗体</b>'}")).getString("guid");
		// Stored markup comes back escaped in the detail JSON.
		assertEquals("&lt;b&gt;粗体&lt;/b&gt;", user.json(DEMO + "Init.action", "guid", guid).getString("name"));
		call(user, "Save", "Edit", entities("a", "{guid:'" + guid + "',name:'plain'}"));
		// Uses >= because other tests may also have written audit rows for the mapper.
		assertTrue(count("SELECT COUNT(1) FROM demo_item_audit_log WHERE CLASS_NAME = ? AND METHOD_NAME = 'save'"
				+ " AND OPERATE_ID = 'U001' AND PARAMETER LIKE '%code=A01%'", MAPPER) >= 1);
		assertTrue(count("SELECT COUNT(1) FROM demo_item_audit_log WHERE METHOD_NAME = 'update'") >= 1);
	}
}
