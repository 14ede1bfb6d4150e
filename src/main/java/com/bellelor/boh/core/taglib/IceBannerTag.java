/*
 * Builds breadcrumb HTML for menuCode: it chooses the menu query by the JDBC URL of the
 * "dataSource" bean, climbs the superior menu codes up to the top, then prints the ancestors from
 * the top down and the current menu name last. magicConvert reduces each query result to one row.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.dao.BannerSearchMapper;
import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.helper.DriverManagerDataSourceSecurity;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.model.MenuInfo;
import com.bellelor.boh.core.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 
 * 面包屑标签<br>
 * 
 * 使用实例：
 * <pre>
 *  &lt;ice:banner &nbsp; menuCode="menuCode"/&gt;
 * </pre>
 */
public class IceBannerTag extends IceInputTagBase {

    private static final long serialVersionUID = 1L;
    
    /**
     * The DAO bean is looked up by this class name and cast to BannerSearchMapper.
     */
    private static final String daoClass = "com.bellelor.boh.core.dao.BannerSearchMapper";
    
    private String menuCode;

   
    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    private String pageId;

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    @Override
    public void startTag(StringBuilder htmlBuf) throws Exception {
        
        DriverManagerDataSourceSecurity dataSoure =
                SpringConfigHelper.getBeanByName("dataSource", DriverManagerDataSourceSecurity.class);
        
        String url = dataSoure.getUrl();
        IDao<?> dao = SpringConfigHelper.getDaoBeanByDaoClassName(daoClass);
        BannerSearchMapper mapper = (BannerSearchMapper)dao;
        List<MenuInfo> menuInfoList = null;
        
        // The query is chosen by a substring of the JDBC URL; when neither matches, the list stays
        // null and nothing is written.
        if (url.toLowerCase().contains("sqlserver")) {
            menuInfoList = mapper.queryRscMenuInfoByCode(menuCode);
        } else if (url.toLowerCase().contains("postgresql")) {
            menuInfoList = mapper.queryStoreMenuInfoByCode(menuCode);
        }
        
        MenuInfo menu = magicConvert(menuInfoList);

        if(null != menu){
            String menuName = menu.getMenu_name();
            
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = null;
            
            // 逐级向上查找上级菜单
            while(StringUtil.isNotEmpty(menu.getSuperior_menu_code())){
                
                // Each pass replaces menu with its parent; the loop ends when the parent code is
                // empty or the lookup yields no row.
                if (url.toLowerCase().contains("sqlserver")) {
                    menu = magicConvert(mapper.queryRscMenuInfoByCode(menu.getSuperior_menu_code()));
                } else if (url.toLowerCase().contains("postgresql")) {
                    menu = magicConvert(mapper.queryStoreMenuInfoByCode(menu.getSuperior_menu_code()));
                }
                
                if(null == menu){
                    break ;
                }
                // One single-entry map of name to URL per ancestor, stored nearest parent first.
                map = new HashMap<String, String>();
                map.put(menu.getMenu_name(), menu.getMenu_url());

                list.add(map);
            }
            
            HashMap<String, String> tempMap = null;
            Set<String> tempSet = null;
            // Walks backwards so the top ancestor prints first, e.g. a list of [parent,
            // grandparent] prints grandparent, then parent.
            for (int i = list.size() - 1; i >= 0; i--) {
                tempMap = list.get(i);
                tempSet = tempMap.keySet();
                for (String key : tempSet) {
                
                    if (StringUtil.isNotEmpty(tempMap.get(key))) {
                        
                        // A URL that is the literal text "null" drops that ancestor from the trail
                        // entirely.
                        if("null".equals(tempMap.get(key))){
                            continue ;
                        }
                        
                        htmlBuf.append("<font>");
                        // An empty pageId, or the nearest parent at index 0, gives a plain link;
                        // otherwise the link calls backPageSubmit with pageId and the URL.
                        if (StringUtil.isEmpty(pageId) || i == 0) {
                            htmlBuf.append("<a href='"+tempMap.get(key)+"'>");
                        } else {
                            htmlBuf.append("<a href='#' onclick=backPageSubmit('"+pageId+"','"+tempMap.get(key)+"') >");
                        }
                        
                        htmlBuf.append(key.trim());
                        htmlBuf.append("</a>");
                        
                        htmlBuf.append(">");
                        htmlBuf.append("</font>");
                    } else {
                        // An ancestor with no URL is printed as plain text followed by " > ".
                        htmlBuf.append(key.trim());
                        htmlBuf.append(" > ");
                    }
                }
            }
            
            // The current menu ends the trail as unlinked text.
            htmlBuf.append("<font>");
            htmlBuf.append(menuName.trim());
            htmlBuf.append("</font>");
        }
    }
    
    /**
     * Returns null for a null list, the only row of a single-row list, otherwise the first row
     * whose menu position is 1, or null when there is none or the list is empty.
     */
    public MenuInfo magicConvert(List<MenuInfo> list){
        
        if(null==list){
            return null;
        }
        
        if(list.size() == 1){
            return list.get(0); 
        }

        for(int i = 0; i < list.size(); i++){
            if( list.get(i).getMenu_position() == 1 ){
                return list.get(i); 
            }
        }
        return null;
        
    }
    
}
