package com.bellelor.boh.core.helper.weather;

import java.lang.reflect.Field;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;
import net.sf.json.processors.PropertyNameProcessor;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supports the weather client with request signing, JSON-to-bean parsing and translation of the
 * service's numeric codes into readable names. Three static lookup tables, filled once in the
 * static block, map weather, wind-direction and wind-level codes to Chinese and English names. The
 * restore methods parse a reply into WeatherRtVo or WeatherFcVo with json-lib, renaming JSON keys
 * to fields through NameProperty annotations. The return methods then set the city id and replace
 * codes with Chinese names in place on the parsed objects. The tables are the only shared state
 * and are only read after class loading.
 */
public class WeatherMiscUtils {
	private static Logger logger = LoggerFactory
			.getLogger(WeatherMiscUtils.class);

	/**
	 * 表达数据语言类型
	 * 
	 * 
	 */
	public enum DataLang {
		CN, EN;
	}

	/**
	 * 数据转义类
	 * 
	 * 
	 */
	public static class TranslationData {
		/**
		 * 数据编码
		 */
		private String id;

		/**
		 * 中文
		 */
		private String namecn;

		/**
		 * English
		 */
		private String nameen;

		public TranslationData(String id, String namecn, String nameen) {
			this.id = id;
			this.namecn = namecn;
			this.nameen = nameen;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNamecn() {
			return namecn;
		}

		public void setNamecn(String namecn) {
			this.namecn = namecn;
		}

		public String getNameen() {
			return nameen;
		}

		public void setNameen(String nameen) {
			this.nameen = nameen;
		}

	}

	/**
	 * 天气数据 与自然天气条件对应
	 */
	private static Map<String, TranslationData> weathers = new HashMap<String, TranslationData>();

	/**
	 * 风向数据
	 */
	private static Map<String, TranslationData> winds = new HashMap<String, TranslationData>();

	/**
	 * 这是风的自然级别
	 */
	private static Map<String, TranslationData> windLevels = new HashMap<String, TranslationData>();

	static {
		// Keys are two-digit strings, so a code must match exactly: "7" finds nothing here while
		// "07" gives Light rain.
		weathers.put("00", new TranslationData("00", "晴", "Sunny"));
		weathers.put("01", new TranslationData("01", "多云", "Cloudy"));
		weathers.put("02", new TranslationData("02", "阴", "Overcast"));
		weathers.put("03", new TranslationData("03", "阵雨", "Shower"));
		weathers.put("04", new TranslationData("04", "雷阵雨", "Thundershower"));
		weathers.put("05", new TranslationData("05", "雷阵雨伴有冰雹",
				"Thundershower with hail"));
		weathers.put("06", new TranslationData("06", "雨夹雪", "Sleet"));
		weathers.put("07", new TranslationData("07", "小雨", "Light rain"));
		weathers.put("08", new TranslationData("08", "中雨", "Moderate rain"));
		weathers.put("09", new TranslationData("09", "大雨", "Heavy rain"));
		weathers.put("10", new TranslationData("10", "暴雨", "Storm"));
		weathers.put("11", new TranslationData("11", "大暴雨", "Heavy storm"));
		weathers.put("12", new TranslationData("12", "特大暴雨", "Severe storm"));
		weathers.put("13", new TranslationData("13", "阵雪", "Snow flurry"));
		weathers.put("14", new TranslationData("14", "小雪", "Light snow"));
		weathers.put("15", new TranslationData("15", "中雪", "Moderate snow"));
		weathers.put("16", new TranslationData("16", "大雪", "Heavy snow"));
		weathers.put("17", new TranslationData("17", "暴雪", "Snowstorm"));
		weathers.put("18", new TranslationData("18", "雾", "Foggy"));
		weathers.put("19", new TranslationData("19", "冻雨", "Ice rain"));
		weathers.put("20", new TranslationData("20", "沙尘暴", "Duststorm"));
		weathers.put("21", new TranslationData("21", "小到中雨",
				"Light to moderate rain"));
		weathers.put("22", new TranslationData("22", "中到大雨",
				"Moderate to heavy rain"));
		weathers.put("23", new TranslationData("23", "大到暴雨",
				"Heavy rain to storm"));
		weathers.put("24", new TranslationData("24", "暴雨到大暴雨",
				"Storm to heavy storm"));
		weathers.put("25", new TranslationData("25", "大暴雨到特大暴雨",
				"Heavy to severe storm"));
		weathers.put("26", new TranslationData("26", "小到中雪",
				"Light to moderate snow"));
		weathers.put("27", new TranslationData("27", "中到大雪",
				"Moderate to heavy snow"));
		weathers.put("28", new TranslationData("28", "大到暴雪",
				"Heavy snow to snowstorm"));
		weathers.put("29", new TranslationData("29", "浮尘", "Dust"));
		weathers.put("30", new TranslationData("30", "扬沙", "Sand"));
		weathers.put("31", new TranslationData("31", "强沙尘暴", "Sandstorm"));
		weathers.put("53", new TranslationData("53", "霾", "Haze"));
		weathers.put("99", new TranslationData("99", "无", "Unknown"));

		// Wind-direction keys are single digits from 0 to 9.
		winds
				.put("0", new TranslationData("0", "无持续风向", "No wind"));
		winds.put("1", new TranslationData("1", "东北风", "Northeast"));
		winds.put("2", new TranslationData("2", "东风", "East"));
		winds.put("3", new TranslationData("3", "东南风", "Southeast"));
		winds.put("4", new TranslationData("4", "南风", "South"));
		winds.put("5", new TranslationData("5", "西南风", "Southwest"));
		winds.put("6", new TranslationData("6", "西风", "West"));
		winds.put("7", new TranslationData("7", "西北风", "Northwest"));
		winds.put("8", new TranslationData("8", "北风", "North"));
		winds.put("9", new TranslationData("9", "旋转风", "Whirl wind"));

		// The English text of a wind level is a speed range; translateWindLevel returns the
		// Chinese force range unless EN is asked for.
		windLevels.put("0", new TranslationData("0", "微风", "<10m/h"));
		windLevels
				.put("1", new TranslationData("1", "3-4级", "10~17m/h"));
		windLevels
				.put("2", new TranslationData("2", "4-5级", "17~25m/h"));
		windLevels
				.put("3", new TranslationData("3", "5-6级", "25~34m/h"));
		windLevels
				.put("4", new TranslationData("4", "6-7级", "34~43m/h"));
		windLevels
				.put("5", new TranslationData("5", "7-8级", "43~54m/h"));
		windLevels
				.put("6", new TranslationData("6", "8-9级", "54~65m/h"));
		windLevels
				.put("7", new TranslationData("7", "9-10级", "65~77m/h"));
		windLevels.put("8", new TranslationData("8", "10-11级",
				"77~89m/h"));
		windLevels.put("9", new TranslationData("9", "11-12 级",
				"89~102m/h"));

	}

	private static final String ALGO = "HmacSHA1";
	private static final String ENCODING = "utf-8";

	/**
	 * 使用HmacSHA1 算法生成签名的方法
	 * 
	 * @param priv privateKey
	 * @param data 签名数据
	 * @return sig of data
	 */
	public static String generateKey(String priv, String data) {
		// HMAC-SHA1 over the UTF-8 bytes of data, keyed with the UTF-8 bytes of priv; the 20-byte
		// digest comes back as a 28-character Base64 string. Any failure, a null argument
		// included, is logged and rethrown as IllegalArgumentException.
		try {
			Mac mac = Mac.getInstance(ALGO);
			Key k = new SecretKeySpec(priv.getBytes(ENCODING), ALGO);
			mac.init(k);
			byte[] sig = mac.doFinal(data.getBytes(ENCODING));
			return Base64.encodeBase64String(sig);
		} catch (Exception e) {
			logger.error("Generate key failed", e);
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 获得当前日期
	 * 
	 * @return yyyyMMddHHmm 当前日期
	 */
	public static String getCurrentDate() {
		// A new formatter per call because SimpleDateFormat is not thread-safe; the result is
		// twelve digits from year to minute in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		return format.format(Calendar.getInstance().getTime());
	}

	/**
	 * Builds a json-lib name processor for one class: init scans its declared fields once and maps
	 * each NameProperty value, the JSON key, to the field's Java name. For a field foo annotated
	 * NameProperty("x"), key x becomes foo while unannotated keys pass through unchanged.
	 * Inherited fields are not scanned, since getDeclaredFields sees only the class itself.
	 */
	private static PropertyNameProcessor generateProcessor(final Class clazz) {
		PropertyNameProcessor processor = new PropertyNameProcessor() {

			private Class target = clazz;

			private Map<String, String> properties = new HashMap<String, String>();

			public PropertyNameProcessor init() {
				for (Field f : target.getDeclaredFields()) {
					NameProperty property = f.getAnnotation(NameProperty.class);
					if (property != null) {
						properties.put(property.value(), f.getName());
					}
				}
				return this;
			}

			@Override
			public String processPropertyName(Class beanClass, String name) {
				// Only the class the processor was built for is renamed; any other class gets
				// null.
				if (!beanClass.equals(target)) {
					return null;
				}
				String val = properties.get(name);
				return val == null ? name : val;
			}
		}.init();
		return processor;

	}

	/**
	 * Only WeatherRTData keys are renamed; the wrapper key l reaches WeatherRtVo.l under its own
	 * name.
	 */
	public static WeatherRtVo restoreRealtimeData(String jsonData) {
		JsonConfig jsonConfig = new JsonConfig();
		jsonConfig.setRootClass(WeatherRtVo.class);
		jsonConfig.registerJavaPropertyNameProcessor(WeatherRTData.class,
				generateProcessor(WeatherRTData.class));
		WeatherRtVo bean = (WeatherRtVo) JSONSerializer.toJava(JSONSerializer
				.toJSON(jsonData), jsonConfig);
		return bean;
	}

	public static WeatherFcVo restoreForecastData(String jsonData) {
		JsonConfig jsonConfig = new JsonConfig();
		jsonConfig.setRootClass(WeatherFcVo.class);
		jsonConfig.registerJavaPropertyNameProcessor(WeatherFcVo.class,
				generateProcessor(WeatherFcVo.class));
		jsonConfig.registerJavaPropertyNameProcessor(WeatherCity.class,
				generateProcessor(WeatherCity.class));
		jsonConfig.registerJavaPropertyNameProcessor(WeatherFCData.class,
				generateProcessor(WeatherFCData.class));
		// Without this entry the f1 list would hold json-lib's generic beans instead of
		// WeatherFCData, and the loop in returnForecastData would fail on the cast.
		Map<String, Class<?>> classMap = new HashMap<String, Class<?>>();
		classMap.put("f1", WeatherFCData.class);
		jsonConfig.setClassMap(classMap);
		WeatherFcVo bean = (WeatherFcVo) JSONSerializer.toJava(JSONSerializer
				.toJSON(jsonData), jsonConfig);
		return bean;
	}

	public static String data2json(Object data) {
		return JSONSerializer.toJSON(data).toString();
	}

	public static WeatherRTData returnRealtimeData(WeatherArgs args,
			WeatherRtVo vo) {
		// Modifies and returns the very WeatherRTData parsed into vo; a reply without l makes this
		// throw NullPointerException, which callers do not catch.
		WeatherRTData data = vo.getL();
		data.setCityId(args.getAreaId());
		data.setWind(translateWind(data.getWind()));
		data.setWindLevel(translateWindLevel(data.getWindLevel()));
		return data;

	}

	public static WeatherFCData[] returnForecastData(WeatherArgs args,
			WeatherFcVo vo) {
		// i starts at -1 and is pre-incremented, so entries land at 0, 1, 2 in list order; a
		// missing f or f1 throws NullPointerException.
		WeatherFCData[] array = new WeatherFCData[vo.getF().getF1().size()];
		int i = -1;
		for (WeatherFCData data : vo.getF().getF1()) {
			array[++i] = data;
			data.setCityId(args.getAreaId());
			// Every entry gets the same city name, the Chinese name from c.
			data.setCityName(vo.getC().getNameCn());
			// Codes are overwritten by names, so running this twice on the same objects turns
			// known names into null, since names are not table keys.
			data.setDayWeather(translateWeather(data.getDayWeather()));
			data.setNightWeather(translateWeather(data.getNightWeather()));
			data.setDayWind(translateWind(data.getDayWind()));
			data.setNightWind(translateWind(data.getNightWind()));
			data.setDayWindLevel(translateWindLevel(data.getDayWindLevel()));
			data.setNightWindLevel(translateWindLevel(data.getNightWindLevel()));
		}
		return array;

	}

	/**
	 * Unknown codes, null included, return null before the language is looked at; for example code
	 * 07 with EN gives Light rain.
	 */
	public static String translateWeather(String code, DataLang lang) {
		if (!weathers.containsKey(code)) {
			return null;
		}
		switch (lang) {
		case CN:
			return weathers.get(code).getNamecn();
		case EN:
			return weathers.get(code).getNameen();
		}
		// Unreachable with the two current constants, but required because the switch has no
		// default.
		return null;
	}

	/**
	 * Defaults to Chinese, which is what returnRealtimeData and returnForecastData store.
	 */
	public static String translateWeather(String code) {
		return translateWeather(code, DataLang.CN);
	}

	public static String translateWind(String code, DataLang lang) {
		if (!winds.containsKey(code)) {
			return null;
		}
		switch (lang) {
		case CN:
			return winds.get(code).getNamecn();
		case EN:
			return winds.get(code).getNameen();
		}
		return null;
	}

	public static String translateWind(String code) {
		return translateWind(code, DataLang.CN);
	}

	/**
	 * Code 3 gives 5-6级 in Chinese and 25~34m/h in English.
	 */
	public static String translateWindLevel(String code, DataLang lang) {
		if (!windLevels.containsKey(code)) {
			return null;
		}
		switch (lang) {
		case CN:
			return windLevels.get(code).getNamecn();
		case EN:
			return windLevels.get(code).getNameen();
		}
		return null;
	}

	public static String translateWindLevel(String code) {
		return translateWindLevel(code, DataLang.CN);
	}

}
