/*
 * Sends one request to a remote agent over a fresh TCP socket and returns the value field of its
 * reply. The constructor or the setters fix the host and port. doRGMAgentExec builds a
 * pipe-delimited request through encapSendString, writes it, reads until the peer closes the
 * stream, and then parses a status and a value. Any exception or non-success status is logged and
 * turns into an empty string instead of being thrown.
 */
package com.bellelor.boh.core.rgmserver;

import com.bellelor.boh.core.util.LogService;
import com.bellelor.boh.core.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**  
 * 描述：与RGMAgent通讯，实现请求调用功能  
 */ 

public class AgentComm {

	public AgentComm(String rgmServerIP,int rgmServerPort)
	{
		this.rgmServerIP =rgmServerIP;
		this.rgmServerPort =rgmServerPort;
	}
	private String rgmServerIP; 
	private int rgmServerPort; 
	
	private static LogService  logger=LogService.getLogger(AgentComm.class);
	/**
	 * Scratch buffer kept on the instance and reused by every call; each read fills at most 4096
	 * chars.
	 */
	char[] readBuffer = new char[4096];
	
	/**
	 * RGMAgent Execute,通过Socket发送请求
	 * assemblyName RGMAgent区域Agent的程序集名称
	 * className RGMAgent区域Agent的类名
	 * param 参数
	 * timeout 超时时间（单位：豪秒）
	 * 		<=0 永不超时
	 * return 返回值，通信失败时返回空串
	 */
	public String doRGMAgentExec(String assemblyName,String className,String param,int timeout)
	{
		// Stays empty unless the reply parses with status 00, so every failure path returns an
		// empty string.
		String retValue = "";
		PrintWriter out = null;
		BufferedReader in = null ;
		Socket client = null;
		
		logger.info(String.format("开始一个RGMAgent的调用，参数为：assemblyName：%s；className：%s；param：%s。", assemblyName,className,param));
		
		try
		{		
			//参数 封装
			String sendString = encapSendString(assemblyName,className,param);
			
			// A new connection is opened per call and released in the finally block.
			client = new Socket(rgmServerIP,rgmServerPort);
			// Auto-flush is off, so the explicit flush below is what actually pushes the request
			// onto the socket.
			out = new PrintWriter(client.getOutputStream(),false);
			out.print(sendString);
			out.flush();
			in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			
			// Set before any read, so each blocking read waits at most timeout ms; on expiry the
			// exception reaches the catch and the call returns empty.
			if(timeout>0)
			{
				client.setSoTimeout( timeout );
			}
			
			// 读取返回
			int size = 0;
			StringBuilder stringBuilder = new StringBuilder();
			// Loops until read returns -1, which happens only once the agent closes its side of
			// the connection.
			while ((size = in.read(readBuffer)) > 0) {
				stringBuilder.append(readBuffer, 0, size);
			}

			String result = stringBuilder.toString();
			if(StringUtil.isNotEmpty(result))
			{
				//封装格式：00|提示信息|实际返回值^
				//前两位为调用状态。非00状态，直接返回并记录错误日志
				String[] retValueSplit = result.split("\\|");
				// Needs status, message and value; for example "00|ok|42^" splits into "00", "ok",
				// "42^", and the value becomes 42 after the trailing caret is dropped.
				if(retValueSplit!=null && retValueSplit.length>=3)
				{
					if(retValueSplit[0].equals("00"))
					{
						retValue = retValueSplit[2].endsWith("^") ? retValueSplit[2].substring(0, retValueSplit[2].length() - 1) : retValueSplit[2];
					}
				    else
					{
						logger.error("","调用异常，返回值为："+result,null,null);
					}
				}
				else
				{
					logger.error("","返回值格式错误，返回值为："+result,null,null);
				}
				
			}
			else
			{
				logger.error("","返回值格式错误，返回值为："+result,null,null);
			}
		} 
		catch(Exception e)
		{
			logger.error("", "Agent调用失败", e,null);
		} 
		finally 
		{
			// 关闭流
			try 
			{
				// Each resource is closed in its own try, so a failure closing one still lets the
				// others close.
				if(null != in){
					in.close();
				}
			} 
			catch (IOException e) 
			{
				logger.error("", "关闭写入流失败", e,null);
			}
			
			try 
			{
				if(null != out){
					out.close();
				}
			}
			catch(Exception e)
			{
				logger.error("", "关闭写出流失败", e,null);
			}

			try {
				if(null != client){
					client.close();
				}
			} 
			catch(IOException e)
			{
				logger.error("", "Socket关闭失败", e,null);
			}
		}
		
		
		logger.info(String.format("RGMAgent的调用结束，参数为：assemblyName：%s；className：%s；param：%s；返回值为：%s", assemblyName,className,param,retValue));
		
		return retValue;
	}
	
	
	/**
	 * RGMAgent Execute 请求串组装
	 * assemblyName RGMAgent区域Agent的程序集名称
	 * className RGMAgent区域Agent的类名
	 * param 参数
	 * return 组装后的字符串
	 */
	private String encapSendString(String assemblyName,String className,String param)
	{
		// For example ("A", "B", "x") gives "A|B|x|^", with the caret ending the request.
		return String.format("%s|%s|%s|^", assemblyName,className,param);
	}

	/**
	 * Gets the RGM server ip.
	 * 
	 * @return RGM服务器IP
	 */
	public String getRgmServerIP() {
		return rgmServerIP;
	}

	/**
	 * Sets the RGM server ip.
	 * 
	 * @param rgmServerIP
	 *            RGM服务器IP
	 */
	public void setRgmServerIP(String rgmServerIP) {
		this.rgmServerIP = rgmServerIP;
	}

	/**
	 * Gets the RGM server port.
	 * 
	 * @return RGM服务器端口
	 */
	public int getRgmServerPort() {
		return rgmServerPort;
	}

	/**
	 * Sets the RGM server port.
	 * 
	 * @param rgmServerPort
	 *            RGM服务器端口
	 */
	public void setRgmServerPort(int rgmServerPort) {
		this.rgmServerPort = rgmServerPort;
	}
}
