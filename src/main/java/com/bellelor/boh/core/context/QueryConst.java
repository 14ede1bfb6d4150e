package com.bellelor.boh.core.context;

/**
 * 
 * @deprecated use {@link ParamKeys} instead
 */
@Deprecated
public interface QueryConst extends ParamKeys {

}
