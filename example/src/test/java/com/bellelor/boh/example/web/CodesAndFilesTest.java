/*
 * Signs in through the web test base and checks two areas over HTTP. The code-map action returns
 * the DEMO_STATUS rows in order and a failure object for an unknown key. An uploaded file is
 * checked and downloaded both by its stored name and by its full path, then removed. After
 * removal, a second removal and a path outside the temporary folder all answer with the same
 * non-zero code.
 */
package com.bellelor.boh.example.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellelor.boh.core.util.SystemParam;

import java.io.File;
import java.nio.charset.StandardCharsets;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/** Jobs 8 and 9: code tables and system parameters; file upload, check and download. */
public class CodesAndFilesTest extends WebTestBase {

	@Test
	public void job8CodeMapAndSystemParameters() throws Exception {
		Browser user = signedIn();
		JSONObject known = user.json("/common/CodeMap.action", "codeKey", "DEMO_STATUS");
		JSONArray rows = known.getJSONObject("data").getJSONArray("rows");
		assertEquals("在售", rows.getJSONObject(0).getString("codeName"));
		assertEquals("停售", rows.getJSONObject(1).getString("codeName"));
		JSONObject unknown = user.json("/common/CodeMap.action", "codeKey", "NO_SUCH_CODE");
		// An unknown key answers with code -1 and success false rather than an empty list.
		assertEquals("-1", unknown.getJSONObject("data").getString("code"));
		assertEquals(false, unknown.getBoolean("success"));

		// the web app's SystemParam in this JVM: plain and encrypted values
		assertEquals("20", SystemParam.getParam("COMMON", "EXCEL_MAX_ROW"));
		assertEquals("s3cret-value", SystemParam.getParam("DEMO.API_SECRET"));
	}

	@Test
	public void job9UploadCheckAndDownload() throws Exception {
		Browser user = signedIn();
		byte[] content = "门店日报 BOH".getBytes(StandardCharsets.UTF_8);
		// Op C is the size check before upload; a 10-byte size passes with code 0.
		assertEquals("0", user.json("/common/FileUpload.action", "op", "C", "filesize", "10").getString("code"));
		JSONObject stored = user.upload("/common/FileUpload.action", "report.txt", content,
				"op", "U", "filename", "report.txt", "filesize", String.valueOf(content.length));
		// The stored name comes back under extra.path, and later calls send it as the name
		// parameter.
		String name = stored.getJSONObject("extra").getString("path");

		assertEquals("0", user.json("/common/FileCheck.action", "name", name).getString("code"));
		assertArrayEquals(content, user.bytes("/common/FileDownload.action", false, "name", name));
		assertTrue(user.disposition, user.disposition.contains("report.txt"));
		// A full path is the upload folder, a slash, the stored name, a dollar sign and the
		// original file name, for example storedName$report.txt.
		String path = UPLOAD_DIR + "/" + name + "$report.txt";
		assertEquals("0", user.json("/common/FileCheck.action", "path", path).getString("code"));
		assertArrayEquals(content, user.bytes("/common/FileDownload.action", false, "path", path));

		// Op R removes the stored file; its reply is only checked in the next test.
		user.json("/common/FileUpload.action", "op", "R", "filename", name);
		assertEquals("01020004", user.json("/common/FileCheck.action", "name", name).getString("code"));
		assertEquals("01020004", user.json("/common/FileCheck.action", "path", path).getString("code"));
		// A failed download still answers with a text body, and its file name contains error.txt.
		assertEquals("下载文件失败，请重试", user.text("/common/FileDownload.action", false, "name", name));
		assertTrue(user.disposition.contains("error.txt"));

		// by path only files in the temporary folder are served
		File outside = File.createTempFile("outside", ".txt");
		outside.deleteOnExit();
		assertEquals("01020004", user.json("/common/FileCheck.action", "path", outside.getPath()).getString("code"));
		assertEquals("下载文件失败，请重试", user.text("/common/FileDownload.action", false, "path", outside.getPath()));
	}

	@Test
	public void job9RemoveAnswersWithItsResult() throws Exception {
		Browser user = signedIn();
		byte[] content = "BOH".getBytes(StandardCharsets.UTF_8);
		String name = user.upload("/common/FileUpload.action", "r.txt", content, "op", "U", "filename", "r.txt",
				"filesize", String.valueOf(content.length)).getJSONObject("extra").getString("path");
		// The first removal answers 0 and the second answers the same code as a missing file, so
		// each removal reports its own outcome.
		assertEquals("0", user.json("/common/FileUpload.action", "op", "R", "filename", name).getString("code"));
		assertEquals("01020004", user.json("/common/FileUpload.action", "op", "R", "filename", name).getString("code"));
	}
}
