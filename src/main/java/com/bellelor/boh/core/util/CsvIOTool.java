/*
 * Reads CSV data into a list of string arrays and writes such a list back to a file, using the
 * delimiter, charset and header setting fixed at construction. After writing, exportCsv polls the
 * file's line count until it reaches the number of records or the retries run out. Each shortfall
 * is logged, but the call does not fail.
 */
package com.bellelor.boh.core.util;

import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * CSV文件 读取/写工具
 * 
 */
public class CsvIOTool
{
	private char					delimiter		= ',';
	private String					charset			= "UTF-8";
	/**
	 * When false, importCsv consumes the first line as a header and leaves it out of the result.
	 */
	private boolean					isHandleHeader	= false;
	/**
	 * sleepTime and tryCount limit the export check to 10 attempts, one second apart.
	 */
	private final long				sleepTime		= 1000L;
	private final int				tryCount		= 10;
	private static LogService		logger			= LogService.getLogger(CsvIOTool.class);

	public CsvIOTool(){}

	/**
	 * @param delimiter 列的分割符
	 * @param charset 读取/写入csv文件采用的字符集
	 * @param isHandleHeader 标题行是否也需要导入
	 */
	public CsvIOTool(char delimiter, String charset, boolean isHandleHeader){
		this.delimiter = delimiter;
		this.charset = charset;
		this.isHandleHeader = isHandleHeader;
	}

	/**
	 * 从CSV文件接收关键数据
	 * 
	 * @param 文件名
	 * @return 读取的数据，其中数据每一行采用字符串数组统一保存
	 */
	public ArrayList<String[]> importCsv(String filename) throws IOException{
		InputStream is = new FileInputStream(filename);
		return importCsv(is);
	}

	/**
	 * 从CSV文件接收关键数据
	 * 
	 * @param 输入流
	 * @return 读取的数据，其中数据每一行采用字符串数组统一保存
	 */
	public ArrayList<String[]> importCsv(InputStream is) throws IOException{
		ArrayList<String[]> stringArrayList = new ArrayList<String[]>();
		CsvReader csvReader = null;
		try{
			csvReader = new CsvReader(is, delimiter, Charset.forName(charset));
			if(!isHandleHeader){
				csvReader.readHeaders();
			}
			while(csvReader.readRecord()){
				// 空行 或者 识别为空行 则不处理
				if(csvReader.getValues() == null || csvReader.getValues().length == 0)
					continue;
				stringArrayList.add(csvReader.getValues());
			}
		}finally{
			if(csvReader != null){
				csvReader.close();
			}
			// The stream is closed here even when the caller supplied it.
			is.close();
		}
		return stringArrayList;
	}

	/**
	 * 导出数据至CSV文件中
	 * 
	 * @param 文件名
	 * @param 待保存的数据，其中数据每一行采用字符串数组统一保存
	 */
	public void exportCsv(String filename, ArrayList<String[]> stringArrayList) throws IOException{
		// If the file already existed, it will be overwriten.
		OutputStream os = new FileOutputStream(filename);
		CsvWriter csvWriter = null;
		try{
			csvWriter = new CsvWriter(os, delimiter, Charset.forName(charset));
			// Each array becomes one record, in list order.
			for(String[] strings : stringArrayList){
				csvWriter.writeRecord(strings);
			}
		}finally{
			if(csvWriter != null){
				csvWriter.close();
			}
			os.close();
		}

		// 检查文件是否导出完成
		if(null != stringArrayList && stringArrayList.size() > 0){
			boolean flag = false;
			for(int count = 1; count <= tryCount; count++){

				// A field containing a line break makes its record span several lines, so the
				// check asks for at least as many lines as records. A failed count returns -1 and
				// counts as a shortfall.
				flag = getFileLineCount(filename) >= stringArrayList.size();
				if(flag){
					break;
				}else{
					logger.error("导出CSV文件，流已关闭，文件内容还未全部输出到磁盘上");
					// 线程暂停
					try{
						// An interrupt only ends this wait early; the loop goes on to the next
						// attempt.
						Thread.sleep(sleepTime);
					}catch(InterruptedException e){
						// omit
					}
				}
			}
		}
	}

	private int getFileLineCount(String filename){
		int cnt = 0;
		LineNumberReader reader = null;
		try{
			reader = new LineNumberReader(new FileReader(filename));
			while(reader.readLine() != null){}
			// After reading to the end, getLineNumber equals the number of lines read.
			cnt = reader.getLineNumber();
		}catch(Exception ex){
			cnt = -1;
		}finally{
			try{
				// If the file could not be opened, reader is null, and the resulting exception is
				// swallowed along with any failure to close.
				reader.close();
			}catch(Exception ex){}
		}
		return cnt;
	}
}
