/*
 * Fills an .xls template with values: the constructor copies the named template to the output
 * path, and marge then rewrites that copy in place. Only cells on the first sheet whose entire
 * string value has the form ${name} are replaced, with the name looked up in a map after dots
 * become underscores. The output file must exist from construction before marge is called, and
 * each marge call rereads and rewrites it.
 */
package com.bellelor.boh.core.util;

import com.bellelor.boh.core.IceException;
import com.bellelor.boh.core.StatusCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 模板Excel构建工具类 责任： 填充模板堆模板中的变量进行填充 填充时获取key做为变量
 */
public final class TemplateExcelBuilder{

	private File outFile ;

	/**
	 * 构造方法，输入模板名称将模板库（系统指定位置）中的模板拷贝到临时文件中
	 * 
	 * @param template
	 */
	public TemplateExcelBuilder(String template,String filepath) {
		// The template directory comes from this system parameter; without it, paths resolve
		// against the working directory.
		String templateDirPath = SystemParam .getParam("COMMON.TEMPLATE_DIR");
		if(StringUtil.isEmpty(templateDirPath)){
			templateDirPath = ".";
		}
		File templateFile = new File(templateDirPath,template + ".xls");
		if(!templateFile.exists()){
			throw new IceException(StatusCode.TEMPLATE_NOT_EXISTS, "模版文件不存在");
		}
		try {
			InputStream is = new FileInputStream(templateFile);
			// The copy goes to filepath, which becomes the file marge edits and getOutFile
			// returns.
			outFile = new File(filepath);
			init(is);
		} catch (FileNotFoundException e) {
			throw new IceException(StatusCode.TEMPLATE_NOT_EXISTS, "模版文件不存在");
		}
	}

	/**
	 * 利用excel中指定的变量位置来填充数据 变量使用数据源的key做值。 数据源格式为 ${...}
	 * 
	 * @param data
	 *            要填充的数据
	 */
	public void marge(Map<String, String> data) {
		InputStream is = null;
		Workbook book = null;
		try {
			is = new FileInputStream(outFile);
			// HSSFWorkbook reads only the older binary .xls format.
			book = new HSSFWorkbook(is);
		} catch (FileNotFoundException e) {
			throw new IceException(StatusCode.TEMPLATE_NOT_EXISTS, "模版文件不存在");
		} catch (IOException e) {
			throw new IceException(StatusCode.BAD_TEMPLATE_FILE, "模版文件损坏");
		}
		int sheetNum = book.getNumberOfSheets();
		if (sheetNum == 0) {
			throw new IceException(StatusCode.BAD_TEMPLATE_FILE, "模版文件损坏");
		}
		Sheet sheet = book.getSheetAt(0);
		Iterator<Row> rit = sheet.rowIterator();
		while (rit.hasNext()) {
			Iterator<Cell> cit = rit.next().cellIterator();
			while (cit.hasNext()) {
				Cell cell = cit.next();
				// Non-string cells are treated as empty, which isVariable rejects, so numbers and
				// formulas are never touched.
				String value = cell.getCellType() == CellType.STRING ? cell.getStringCellValue() : "";
				if (isVariable(value)) {
					// For example a cell "${order.no}" looks up key "order_no"; a key absent from
					// data blanks the cell.
					String variable = unwarp(value);
					String fillValue = "";
					if (data.containsKey(variable)) {
						fillValue = data.get(variable);
					}
					cell.setCellValue(fillValue);
				}
			}
		}
		
		FileOutputStream out = null;
		try {
			// Written back over the same file that was read, so the filled workbook replaces the
			// copy.
			out = new FileOutputStream(outFile);
			book.write(out);
		} catch (FileNotFoundException e) {
			throw new IceException(StatusCode.TEMPLATE_NOT_EXISTS, "模版文件不存在");
		} catch (IOException e) {
			throw new IceException(StatusCode.FILE_UNWRITEABLE, "文件写入失败");
		}finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public File getOutFile(){
		return outFile;
	}
	/**
	 * 初如化工作目录与临时文件，将模板文件从模板库中拷贝到缓冲区
	 * 
	 * @param is
	 *            模板文件输入府
	 * @throws IceException
	 */
	private void init(InputStream is) throws IceException
	{
		OutputStream out = null;		
		try {
			out = new FileOutputStream(outFile);
		} catch (FileNotFoundException e) {
			try {
				is.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			throw new IceException(StatusCode.CREATE_TEMP_FILE_FAIL, "创建临时文件失败");
		}
		byte[] buff = new byte[1024];
		int n = 0;
		try {
			// Copies in 1 KB chunks until read returns -1 at end of stream; the finally block
			// closes both streams whatever happens.
			while((n = is.read(buff)) > 0){
				try {
					out.write(buff, 0, n);
				} catch (IOException e) {
					throw new IceException(StatusCode.FILE_UNWRITEABLE, "文件写入失败");
				}
			}
		} catch (IOException e) {
			throw new IceException(StatusCode.TEMPLATE_FILE_UNREADABLE, "模版文件无法读取");
		}finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 判断字符串是否为变量
	 * 
	 * @param value
	 *            待判断字符串
	 * @return 判断结果
	 */
	private boolean isVariable(String value) {
		// Four characters is the shortest possible variable, "${x}".
		if (value.length() < 4) {
			return false;
		}
		if (!value.startsWith("${")) {
			return false;
		}
		if (!value.endsWith("}")) {
			return false;
		}
		String content = unwarp(value);
		if (StringUtil.isEmpty(content)) {
			return false;
		}
		return true;
	}

	/**
	 * 拆包函数，将变量字符串中的${} 拆下。并且将.变成_
	 * 
	 * @param value
	 * 
	 * @return
	 */
	private String unwarp(String value) {
		// Strips the leading "${" and trailing "}" and maps '.' to '_', e.g. "${a.b}" becomes
		// "a_b".
		return value.substring(2, value.length() - 1).replace('.', '_');
	}

}
