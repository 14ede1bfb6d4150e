/*
 * Holds an immutable byte count, built from a number or from a size string with an optional binary
 * unit, and reads it back as raw bytes or as a fractional amount of any unit. The parser and
 * getValue(char) both rely on UNIT_MAP, where each unit is 1024 times the one before it.
 */
package com.bellelor.boh.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 字节数转换与计算
 * 
 */
public final class ByteNumber
{

	public final static Character		UNIT_B			= 'B';
	public final static Character		UNIT_K			= 'K';
	public final static Character		UNIT_M			= 'M';
	public final static Character		UNIT_G			= 'G';
	public final static Character		UNIT_T			= 'T';

	/** 进制 */
	private final static int			CARRY_OVER		= 1024;

	/**
	 * Maps B, K, M, G and T to 1, 1024, 1048576, 1073741824 and 1099511627776 bytes.
	 */
	private final static Map<Character, Long>	UNIT_MAP	= new HashMap<Character, Long>();

	static{
		UNIT_MAP.put(UNIT_B, 1L);
		UNIT_MAP.put(UNIT_K, 1L * CARRY_OVER);
		UNIT_MAP.put(UNIT_M, UNIT_MAP.get(UNIT_K) * CARRY_OVER);
		UNIT_MAP.put(UNIT_G, UNIT_MAP.get(UNIT_M) * CARRY_OVER);
		UNIT_MAP.put(UNIT_T, UNIT_MAP.get(UNIT_G) * CARRY_OVER);
	}

	private long						value;

	/**
	 * 构造函数，通过整数字节数构造数据实例
	 * 
	 * @param 整数字节数
	 */
	public ByteNumber(Number value){
		// A null number leaves the count at 0.
		if(value == null)
			return;
		this.value = value.longValue();
	}

	/**
	 * 所有单位转换为字节的总数。如果字符串格式不对，则当作纯数字处理(转换为字节)，如果依然格式错，那么值默认为0。 目前支持B,K(B),M(B),G(B),T(B) 格式(不分大小写)。
	 * 例:1,1B,1k,1KB,1M,1Mb,1G,1GB,1t,1TB,0,"" 单位可省略,默认为B(字节)。
	 * 
	 * @param 字节数的字符串表示
	 */
	public ByteNumber(String valueStr){
		if(valueStr == null || valueStr.isEmpty())
			return;

		String realValueStr = valueStr.toUpperCase();
		if(realValueStr.endsWith(UNIT_B.toString())){
			realValueStr = realValueStr.substring(0, realValueStr.length() - 1);
		}

		if(realValueStr.isEmpty()){
			return;
		}

		// Trace: "1.5mb" becomes "1.5M", with unit M and number part "1.5", so value is 1572864.
		// "abc" has no known unit and fails to parse, so value stays 0.
		Character lastChar = realValueStr.charAt(realValueStr.length() - 1);
		String valuePart = realValueStr;
		Character unit = UNIT_B;
		if(UNIT_MAP.containsKey(lastChar)){
			unit = lastChar;
			valuePart = realValueStr.substring(0, realValueStr.length() - 1);
		}

		if(valuePart.isEmpty()){
			// A bare unit such as "k" reaches this point as 1024; the parse below then throws on
			// the empty string, and the catch keeps this value.
			value = UNIT_MAP.get(unit);
		}

		try{
			double doubleValue = Double.parseDouble(valuePart);
			// The cast truncates, so fractions of a byte are dropped.
			value = (long)(doubleValue * UNIT_MAP.get(unit));
		}catch(NumberFormatException e){
			// omit
		}
	}

	/**
	 * 以整数字节形式返回数字量的所有值(总的字节数)
	 * 
	 * @return 字节总数
	 */
	public long getValue(){
		return value;
	}

	/**
	 * 以特定单位形式返回数字量的相对于该单位的值。目前支持B,K(B),M(B),G(B),T(B) 格式(不分大小写)
	 * 
	 * @param 转换后的单位
	 * @return 转换后的字单位数量
	 */
	public double getValue(char unit){
		char realUnit = Character.toUpperCase(unit);
		if(!UNIT_MAP.containsKey(realUnit)){
			throw new IllegalArgumentException("only B,K(B),M(B),G(B),T(B) are supported(case insensitive)!");
		}

		// Example: 1572864 bytes read with unit 'm' gives 1.5.
		return this.value * 1d / UNIT_MAP.get(realUnit);
	}
}
