/*
 * Process-wide cache of system parameters and code lists, both loaded lazily from database mappers
 * obtained through SpringConfigHelper. Parameters are keyed by parameter key, prefixed with the
 * owning app and a dot when it has one. Codes are grouped into lists keyed by code type, prefixed
 * with the brand and a dot when a brand is set. The first read triggers a load, and the refresh
 * methods rebuild the caches on demand.
 */
package com.bellelor.boh.core.util;

import com.bellelor.boh.core.dao.commom.CommonCodeMapper;
import com.bellelor.boh.core.dao.commom.SystemParamMapper;
import com.bellelor.boh.core.enums.FinalDefine;
import com.bellelor.boh.core.helper.DriverManagerDataSourceSecurity;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.core.model.ParameterValueInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemParam implements FinalDefine{
    
    private static final Logger log = LoggerFactory.getLogger(SystemParam.class);

   /**
    * Replaced wholesale by initSysPram rather than edited, and volatile so readers outside the
    * lock see either the old map or the fully built new one.
    */
   private static volatile Map<String, String> systemParam = new HashMap<String, String>();
    
   private static Map<String, List<Code>> codeMap;
    
    private static Map<String, List<Code>> noneBrandCodeMap;
    
    /**
     * Builds the same "app.key" form that initSysPram uses for parameters with an owning app.
     */
    public static String getParam(String appId, String key){
        return getParam(appId + "." + key);
    }
    
    public static String getParam(String key) {
        synchronized (SystemParam.class) {
            // BASE_PATH is always added during loading, so once a load completes the map is not
            // empty and this check does not reload again.
            if(systemParam.isEmpty()){
                initSysPram();
            }
        }
        String value = null;
        if(systemParam.containsKey(key)) {
            value = systemParam.get(key);
            if (log.isDebugEnabled()) {
                log.debug("获取系统参数成功:{}={}", key, value);
            }
        }else {
            if(log.isWarnEnabled()) {
                log.warn("获取系统参数失败:{}", key);
            }
        }
        return value;
    }

    private static synchronized void initSysPram() {
        Map<String, String> systemParam = new HashMap<String, String>();
        
        DriverManagerDataSourceSecurity dataSoure = SpringConfigHelper.getBeanByName("dataSource", DriverManagerDataSourceSecurity.class);
        String url = dataSoure.getUrl();//jdbc pg/sqlserver
        
        SystemParamMapper systemParamMapper = SpringConfigHelper.getBeanByName(
                "com.bellelor.boh.core.dao.commom.SystemParamMapper", SystemParamMapper.class);
        List<ParameterValueInfo> parameterValueInfoList = null;
        if(systemParamMapper != null){
            // The JDBC URL picks the query: a SQL Server URL selects queryRscSystemParam, a
            // PostgreSQL URL queryStoreSystemParam.
            if(url.toLowerCase().contains("sqlserver")){
                parameterValueInfoList = systemParamMapper.queryRscSystemParam();
            }else if(url.toLowerCase().contains("postgresql")){
                parameterValueInfoList = systemParamMapper.queryStoreSystemParam();
            }
            
            for(ParameterValueInfo parameterValueInfo : parameterValueInfoList){
                String key = "";
                if(StringUtil.isEmpty(parameterValueInfo.getBelongApp())){
                    key = parameterValueInfo.getParameterKey();
                }else{
                    key = parameterValueInfo.getBelongApp() + "." + parameterValueInfo.getParameterKey();
                }
                
                // Values flagged "Y" are decrypted with StringUtil.decrypt; if that throws, the
                // error is logged and the key is left out, so getParam returns null for it.
                if("Y".equals(parameterValueInfo.getIsEncrypted())){
                    try {
                        String parameterValue = StringUtil.decrypt(parameterValueInfo.getParameterValue(), "CHANGE_ME_DB_KEY");
                        systemParam.put(key, parameterValue);
                    } catch (Exception e) {
                        log.error("解密加密参数失败", e);
                    }
                }else{
                    systemParam.put(key, parameterValueInfo.getParameterValue());
                }
            }
        }
        // Put last, so it overrides any loaded parameter with the same key.
        systemParam.put("BASE_PATH", "/home/BOH/YUM/BOH2G");
        SystemParam.systemParam = systemParam;
    }
    
    public static List<Code> getCodeMapByMapKey(String mapKey) {
        return getCodeMap(null,mapKey);
    }
    
    public static List<Code> getCodeMapByKey(String mapKey) {
        return getCodeMap(null,mapKey);
    }
    
    /**
     * A null brand reads the brandless map by code type; otherwise the key is "brand.type".
     * Returns null when no list exists, and hands back the cached list itself.
     */
    public static synchronized List<Code> getCodeMap(String brand,String codeKey) {
        
        // initCodeMap fills both maps, so whichever map is missing, one call loads both.
        if(brand == null){
            if(noneBrandCodeMap==null){
                initCodeMap();
            }
        }else if(codeMap==null){
            initCodeMap();
        }
        Map<String, List<Code>> map = brand == null ? noneBrandCodeMap : codeMap;
        String key = brand == null ? codeKey : brand + "." + codeKey;
        return map.get(key);
    }

    private static synchronized void initCodeMap() {
        // Fresh maps are assigned before loading; a query failure leaves them empty rather than
        // null, so later lookups return null without retrying.
        codeMap = new HashMap<String, List<Code>>();
        noneBrandCodeMap = new HashMap<String, List<Code>>();
        List<Code> codeMapList = loadCodeData();
        for(Code code : codeMapList){
            String brand = code.getBrand();
            String type = code.getCodeType();
            String key = null;
            Map<String,List<Code>> map = null;
            if(brand == null){
               map = noneBrandCodeMap;
               key = type;
            }else{
               key = brand + "." + type;
               map = codeMap;
            }
            // Codes sharing a key are appended in query order.
            if(map.containsKey(key)){
                map.get(key).add(code);
            }else{
                List<Code> codeList = new ArrayList<Code>();
                codeList.add(code);
                map.put(key, codeList);
            }
        }
    }

    private static List<Code> loadCodeData(){
        CommonCodeMapper dao = SpringConfigHelper.getBeanByName("com.bellelor.boh.core.dao.commom.CommonCodeMapper", CommonCodeMapper.class);
        List<Code> codeMapList = dao.queryAll();
        return codeMapList;
    }
    
    /**
     * Searches only brandless codes; returns "" when the list is missing, code is null or nothing
     * matches.
     */
    public static String getCodeNameByMapKeyAndCode(String mapKey, String code){
        List<Code> codes = SystemParam.getCodeMapByMapKey(mapKey);
        if (codes != null && codes.size() > 0) {
            for (Code entity : codes) {
                if (code != null && code.equals(entity.getCode())) {
                    return entity.getCodeName();
                }
            }
        }
        return "";
    }
    
    /**
     * 重新加载所有公共参数
     */
    public static void reFreshParam(){ 
        SystemParam.initSysPram(); 
    }
    
    /**
     * 重新加载所有的Code参数
     */
    public static void refreshCodeMap(){
        SystemParam.initCodeMap();
    }
}
