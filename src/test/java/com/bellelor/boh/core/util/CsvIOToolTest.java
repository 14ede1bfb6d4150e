/*
 * Writes rows to a temporary file with CsvIOTool.exportCsv and reads them back with importCsv.
 * Reading back skips the first row as a header, so three written rows return as two.
 */
package com.bellelor.boh.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CsvIOToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void importReadsBackExportedRowsWithoutHeader() throws Exception {
		String file = new File(tmp.getRoot(), "stores.csv").getPath();
		// The second name contains a comma and double quotes, and the last row has an empty field.
		// An exact round trip therefore needs correct quoting and escaping.
		List<String[]> rows = Arrays.asList(new String[] { "CODE", "NAME" },
				new String[] { "SH01", "外滩, \"Bund\"" }, new String[] { "BJ01", "" });
		CsvIOTool tool = new CsvIOTool();
		tool.exportCsv(file, new ArrayList<String[]>(rows));

		List<String[]> back = tool.importCsv(file);
		assertEquals(2, back.size());
		assertArrayEquals(rows.get(1), back.get(0));
		assertArrayEquals(rows.get(2), back.get(1));
	}

	@Test
	public void emptyExportImportsNoRows() throws Exception {
		String file = new File(tmp.getRoot(), "empty.csv").getPath();
		CsvIOTool tool = new CsvIOTool();
		// An empty row list still produces a file, and that file imports as no rows.
		tool.exportCsv(file, new ArrayList<String[]>());
		assertTrue(tool.importCsv(file).isEmpty());
	}
}
