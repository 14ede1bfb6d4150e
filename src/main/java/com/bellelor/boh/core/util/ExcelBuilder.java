/*
 * Builds an .xls workbook with Apache POI from a fixed list of column heads and writes it to one
 * file. The constructor prepares the styles and creates the first sheet with its title row. append
 * then adds one row per data object, reading each column by the head's name from a Map key, a
 * ModelBase code value or a bean property. Each append rewrites the whole in-memory workbook to
 * the output file, so the file holds every row appended so far.
 */
package com.bellelor.boh.core.util;

import com.bellelor.boh.core.DateFormats;
import com.bellelor.boh.core.IceException;
import com.bellelor.boh.core.StatusCode;
import com.bellelor.boh.core.helper.ReflectHelper;
import com.bellelor.boh.core.model.ModelBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel(.xls)构建工具类 责任： 按表头定义输出标题行，并将数据逐行追加到Excel中<br>
 * 数据行可以是Map（按表头name取值）或JavaBean（按表头name取属性值）；
 * 每次追加后整个工作簿写入输出文件，单个sheet写满后自动新建sheet
 */
public final class ExcelBuilder {

	/**
	 * 表头定义
	 */
	public static class Head {
		/** 数据的属性名/key */
		public String name;
		/** 标题，为空时使用name */
		public String title;
		/** 对齐方式：left、center、right */
		public String align;
		/** 格式：日期数据为日期格式（如yyyy-MM-dd），数字数据为Excel数字格式（如#,##0.00） */
		public String format;
	}

	/** 每个sheet最多的行数（.xls上限65536行，含标题行） */
	private static final int MAX_ROWS_PER_SHEET = 65536;

	/** 列宽的最小/最大字符数 */
	private static final int MIN_COLUMN_CHARS = 10;
	private static final int MAX_COLUMN_CHARS = 60;

	/**
	 * Copied in the constructor, so later changes to the caller's list cannot shift columns out of
	 * line with columnStyles.
	 */
	private final List<Head> heads;

	private final File outFile;

	private final Workbook book = new HSSFWorkbook();

	/**
	 * The sheet that rows are currently added to; newSheet replaces it when it is full.
	 */
	private Sheet sheet;

	/** 当前sheet中下一行的行号 */
	private int rowIndex;

	private CellStyle headStyle;

	/** 每列数据的样式 */
	private final List<CellStyle> columnStyles = new ArrayList<CellStyle>();

	/**
	 * 构造方法
	 * 
	 * @param heads
	 *            表头定义
	 * @param outFilePath
	 *            输出文件路径，所在目录不存在时自动创建
	 */
	public ExcelBuilder(List<Head> heads, String outFilePath) {
		// With null heads the list is empty, so sheets get an empty title row and data rows with
		// no cells.
		this.heads = (heads == null) ? new ArrayList<Head>() : new ArrayList<Head>(heads);
		this.outFile = new File(outFilePath);
		File dir = outFile.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IceException(StatusCode.CREATE_TEMP_FILE_FAIL, "创建临时文件失败");
		}
		// initStyles must run before newSheet because the title row uses headStyle.
		initStyles();
		newSheet();
	}

	/**
	 * 追加数据行并写入输出文件，数据为空时只输出标题行
	 * 
	 * @param rows
	 *            数据行（Map或JavaBean）
	 */
	public void append(List<?> rows) {
		if (rows != null) {
			for (Object data : rows) {
				// rowIndex is 1 after the title row, so each sheet takes 65535 data rows. When
				// rowIndex reaches 65536, a new sheet with its own title row is started.
				if (rowIndex >= MAX_ROWS_PER_SHEET) {
					newSheet();
				}
				Row row = sheet.createRow(rowIndex++);
				for (int i = 0; i < heads.size(); i++) {
					Cell cell = row.createCell(i);
					// columnStyles was filled in heads order, so index i matches head i.
					cell.setCellStyle(columnStyles.get(i));
					setCellValue(cell, heads.get(i), getValue(data, heads.get(i).name));
				}
			}
		}
		// Runs even when rows is null, so the file exists with at least the title row.
		write();
	}

	public File getOutFile() {
		return outFile;
	}

	/**
	 * 初始化标题样式和各列的数据样式
	 */
	private void initStyles() {
		headStyle = book.createCellStyle();
		Font font = book.createFont();
		font.setBold(true);
		headStyle.setFont(font);
		headStyle.setAlignment(HorizontalAlignment.CENTER);

		for (Head head : heads) {
			CellStyle style = book.createCellStyle();
			style.setAlignment(toAlignment(head.align));
			// Only non-date formats become Excel number formats. Date formats are applied in
			// formatDate instead, and the cell then holds text.
			if (StringUtil.isNotEmpty(head.format) && !isDateFormat(head.format)) {
				style.setDataFormat(book.createDataFormat().getFormat(head.format));
			}
			columnStyles.add(style);
		}
	}

	/**
	 * 新建sheet并输出标题行
	 */
	private void newSheet() {
		// The name counts the existing sheets: the first sheet is Sheet1, the second Sheet2.
		sheet = book.createSheet("Sheet" + (book.getNumberOfSheets() + 1));
		rowIndex = 0;
		Row row = sheet.createRow(rowIndex++);
		for (int i = 0; i < heads.size(); i++) {
			Head head = heads.get(i);
			String title = StringUtil.isEmpty(head.title) ? head.name : head.title;
			Cell cell = row.createCell(i);
			cell.setCellStyle(headStyle);
			cell.setCellValue(StringUtil.safeToString(title));
			// The width is the title's measure from validateStrByLength plus 2, clamped to 10..60
			// characters, in units of 1/256 character. For a measure of 4: max(10, 6) = 10, giving
			// a width of 2560.
			int chars = Math.min(MAX_COLUMN_CHARS, Math.max(MIN_COLUMN_CHARS, StringUtil.validateStrByLength(title) + 2));
			sheet.setColumnWidth(i, chars * 256);
		}
	}

	/**
	 * 取数据行中的值：Map按key取值；ModelBase中有代码转换名称的取名称（列权限屏蔽的字段已为空）；其他按属性取值
	 */
	private Object getValue(Object data, String name) {
		if (data == null || StringUtil.isEmpty(name)) {
			return null;
		}
		if (data instanceof Map) {
			return ((Map<?, ?>) data).get(name);
		}
		if (data instanceof ModelBase) {
			ModelBase model = (ModelBase) data;
			// A code-value entry takes precedence over a bean property of the same name.
			if (model.getCodeValues().containsKey(name)) {
				return model.getCodeValues().get(name);
			}
		}
		try {
			return ReflectHelper.getValue(data, name, Object.class);
		} catch (IllegalArgumentException e) {
			// 数据中没有该列，输出空单元格
			return null;
		}
	}

	/**
	 * 按值的类型设置单元格
	 */
	private void setCellValue(Cell cell, Head head, Object value) {
		// A null value leaves the cell blank, though it keeps the column style.
		if (value == null) {
			return;
		}
		if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			cell.setCellValue(((Boolean) value).booleanValue());
		} else if (value instanceof Date) {
			// Dates are written as formatted text, not as Excel date cells.
			cell.setCellValue(formatDate((Date) value, head.format));
		} else {
			cell.setCellValue(value.toString());
		}
	}

	private String formatDate(Date date, String format) {
		// isDateFormat is checked again so that a numeric format such as #,##0.00 never reaches
		// SimpleDateFormat.
		if (StringUtil.isNotEmpty(format) && isDateFormat(format)) {
			try {
				return new SimpleDateFormat(format).format(date);
			} catch (IllegalArgumentException e) {
				// 格式非法时使用默认格式
			}
		}
		return new SimpleDateFormat(DateFormats.TIME_FORMAT).format(date);
	}

	/**
	 * 格式中含有年月日时分秒时视为日期格式
	 */
	private static boolean isDateFormat(String format) {
		// Any of y, M, d, H, h, m or s counts, so #,##0.00 is numeric while yyyy-MM-dd is a date
		// format.
		return format.indexOf('y') >= 0 || format.indexOf('M') >= 0 || format.indexOf('d') >= 0
				|| format.indexOf('H') >= 0 || format.indexOf('h') >= 0 || format.indexOf('m') >= 0
				|| format.indexOf('s') >= 0;
	}

	private static HorizontalAlignment toAlignment(String align) {
		if ("center".equalsIgnoreCase(align)) {
			return HorizontalAlignment.CENTER;
		}
		if ("right".equalsIgnoreCase(align)) {
			return HorizontalAlignment.RIGHT;
		}
		if ("left".equalsIgnoreCase(align)) {
			return HorizontalAlignment.LEFT;
		}
		// Null or any other text gives GENERAL, Excel's default alignment.
		return HorizontalAlignment.GENERAL;
	}

	/**
	 * 将工作簿写入输出文件
	 */
	private void write() {
		OutputStream out = null;
		try {
			// Opening the stream truncates the file, and then the full workbook is written again.
			out = new FileOutputStream(outFile);
			book.write(out);
		} catch (IOException e) {
			throw new IceException(StatusCode.FILE_UNWRITEABLE, "文件写入失败");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
