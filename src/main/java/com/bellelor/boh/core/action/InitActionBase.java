package com.bellelor.boh.core.action;

/**
 * 所有初始化Action的父类
 */
public abstract class InitActionBase extends ActionBase
{
}
