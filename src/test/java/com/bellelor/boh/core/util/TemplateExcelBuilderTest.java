/*
 * Writes a one-row .xls template to a temporary folder and points the template folder at it. It
 * then checks that TemplateExcelBuilder.marge fills ${export.title} from the key export_title,
 * leaving the number cell and the formula as they were.
 */
package com.bellelor.boh.core.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateExcelBuilderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void margeFillsVariablesBesideNumberAndFormulaCells() throws Exception {
		HSSFWorkbook template = new HSSFWorkbook();
		Row row = template.createSheet().createRow(0);
		row.createCell(0).setCellValue("${export.title}");
		row.createCell(1).setCellValue(12.5);
		row.createCell(2).setCellFormula("B1*2");
		FileOutputStream out = new FileOutputStream(tmp.newFile("NUM.xls"));
		template.write(out);
		out.close();

		// the template folder is the system parameter COMMON.TEMPLATE_DIR; no database here
		Field field = SystemParam.class.getDeclaredField("systemParam");
		field.setAccessible(true);
		Object loaded = field.get(null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("COMMON.TEMPLATE_DIR", tmp.getRoot().getPath());
		field.set(null, params);
		File outFile = new File(tmp.getRoot(), "out.xls");
		try {
			// The template name NUM matches the file NUM.xls written above, and the result goes to
			// out.xls in the same folder.
			new TemplateExcelBuilder("NUM", outFile.getPath()).marge(Collections.singletonMap("export_title", "月报"));
		} finally {
			field.set(null, loaded);
		}

		FileInputStream in = new FileInputStream(outFile);
		Row filled = new HSSFWorkbook(in).getSheetAt(0).getRow(0);
		in.close();
		assertEquals("月报", filled.getCell(0).getStringCellValue());
		assertEquals(12.5, filled.getCell(1).getNumericCellValue(), 0);
		assertEquals("B1*2", filled.getCell(2).getCellFormula());
	}
}
