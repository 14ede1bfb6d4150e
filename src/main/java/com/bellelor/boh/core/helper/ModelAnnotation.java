package com.bellelor.boh.core.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于注解标识以下信息：
 * <p>
 * <ol>
 * <li>该实体是否对应数据库表；</li>
 * <li>该实体是否需要自动根据Code值添加对应的Desc属性；</li>
 * <li>该实体的主键字段；</li>
 * </ol>
 * <p>
 *
 * @title ModelAnnotation
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModelAnnotation {
	/**
	 * 标识该实体是否扩展自ModelBase实体类
	 * 
	 * @return
	 */
    boolean isExtendBaseModel() default true;

    /**
     * 标识该实体需要根据Code值添加对应Desc属性的值到实体类中的属性，格式为属性1,属性2...
     * 
     * @return
     */
    String codeToNameProp() default "";

    /**
     * 标识该实体主键字段，如主键为多个时可用隔开，例如：GUID,BIZ
     * 
     * @return
     */
    String bizPK() default "GUID";

    /**
     * 标识该实体是否对应数据库表
     * 
     * @return
     */
    boolean isDBEntity() default true;

    /**
     * 标识该实体对应使用的数据库，默认为default，即使用主数据库
     * 
     * @return
     */
    String dataSource() default "default";
    
    /**
     * 用于设置回显是需要验证的Model的属性和查询结果的属性(通过COMM_XDISPLAY表中的BizCode标识)之间的映射关系
     * @return
     */
    String echoCheck() default "";
}
