/*
 * Exports DEMO001 queries to Excel through op.export and reads each file back. download checks the
 * export reply, fetches the file by the guid it names and opens the first sheet with POI. The
 * export test covers a column list, a column-controlled user, a named template filled from
 * export.* parameters, and a result too large to export. The log test counts operation-log rows
 * before and after one JSON call and one page call.
 */
package com.bellelor.boh.example.web;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import net.sf.json.JSONObject;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/** Jobs 5 and 6: Excel export of a query and of a template, downloaded and read back; the operation log. */
public class ExportAndLogTest extends WebTestBase {

	/**
	 * Column list sent as op.export. Each entry gives a property and its header, and hide:true
	 * leaves guid out, so rows have 3 cells.
	 */
	private static final String COLUMNS = "[{name:'code',display:'编码'},{name:'name',display:'名称'},"
			+ "{name:'status',display:'状态'},{name:'guid',hide:true}]";

	private static Sheet download(Browser user, JSONObject exported) throws Exception {
		// The whole reply is the assertion message, so a failed export shows its cause.
		assertEquals(exported.toString(), "0", exported.getString("code"));
		String guid = exported.getJSONObject("extra").getString("guid");
		byte[] xls = user.bytes("/common/FileDownload.action", false, "name", guid);
		return new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
	}

	@Test
	public void job5ExportQueryAndTemplate() throws Exception {
		Browser user = signedIn();
		Sheet sheet = download(user, user.json(DEMO + "Query.action", "code", "SEED", "status", "1", "op.export", COLUMNS));
		// getLastRowNum is zero-based, so 13 means one header row plus 13 SEED items with status
		// 1, the last being SEED25.
		assertEquals(13, sheet.getLastRowNum());
		assertEquals("编码", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("SEED25", sheet.getRow(13).getCell(0).getStringCellValue());
		assertEquals("在售", sheet.getRow(13).getCell(2).getStringCellValue());
		// getLastCellNum is one past the last index, so 3 means code, name and status, with guid
		// hidden.
		assertEquals(3, sheet.getRow(1).getLastCellNum());

		// a column-controlled column's cells are empty in the file
		Browser masked = signedIn("column", "com.bellelor.boh.example.model.DemoItem.cost");
		sheet = download(masked, masked.json(DEMO + "Query.action", "code", "SEED0", "op.export",
				"[{name:'code',display:'编码'},{name:'cost',display:'成本'}]"));
		assertEquals("", sheet.getRow(1).getCell(1).getStringCellValue());

		// template:DEMO001 names the template. export.title and export.store_name land in column B
		// of the first two rows, and row 3's cell stays empty.
		sheet = download(user, user.json(DEMO + "Query.action", "op.export", "template:DEMO001",
				"export.title", "商品月报", "export.store_name", "上海餐厅"));
		assertEquals("商品月报", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("上海餐厅", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("", sheet.getRow(2).getCell(1).getStringCellValue());

		// 25 rows are more than COMMON.EXCEL_MAX_ROW (20)
		JSONObject tooMany = user.json(DEMO + "Query.action", "code", "SEED", "op.export", COLUMNS);
		// The oversized export answers with a warn reply instead of a file guid.
		assertEquals("01040001", tooMany.getString("code"));
		assertEquals("warn", tooMany.getString("type"));
	}

	@Test
	public void job6OneOperationLogRowPerCall() throws Exception {
		Browser user = signedIn();
		// OPERATE_ID holds the user's name followed by the id in brackets.
		String sql = "SELECT COUNT(1) FROM SYS_OPERATION_LOG WHERE ELEMENT_CODE = 'DEMO001_Query' AND OPERATE_ID = '张三(U001)'";
		// Counting from the current total lets the test run after others that wrote log rows.
		int before = count(sql);
		user.json(DEMO + "Query.action", "code", "SEED01");
		assertEquals(before + 1, count(sql));
		// A page request is logged too, so each call adds exactly one row whatever the reply
		// format.
		user.page(DEMO + "Query.action", "code", "SEED01");
		assertEquals(before + 2, count(sql));
	}
}
