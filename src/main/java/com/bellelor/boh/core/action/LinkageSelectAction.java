/*
 * Serves the linkage select: loads className by name, checks that it implements
 * IceLinkageSelectTagInterface, calls its public method onChangeMethod(property, value, text) on a
 * new instance, and appends one Code whose code is onTargetMethod. The setters take the request
 * values before execute runs, and getResult hands the list to the result.
 */
package com.bellelor.boh.core.action;

import com.opensymphony.xwork2.ActionSupport;
import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.core.taglib.IceLinkageSelectTagInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 联动下拉框（ice:linkageSelect）的数据Action：调用className类的onChangeMethod方法，
 * 返回其码表数据；最后一项的code为需要刷新的下拉框ID（onTargetMethod）
 */
public class LinkageSelectAction extends ActionSupport
{
    private static final long serialVersionUID = 1L;

    private String className;

    private String onChangeMethod;

    private String onTargetMethod;

    private String property;

    private String value;

    private String text;

    private List<Code> result;

    @Override
    @SuppressWarnings("unchecked")
    public String execute() throws Exception
    {
        Class<?> clazz = Class.forName(className);
        // Checked before any lookup or instantiation, so only classes implementing the interface
        // are ever created here.
        if (!IceLinkageSelectTagInterface.class.isAssignableFrom(clazz))
        {
            throw new IllegalArgumentException(className + " is not a linkage select data class");
        }
        Method method = clazz.getMethod(onChangeMethod, String.class, String.class, String.class);
        // Copied into a new list so adding the target entry leaves the data class's list alone; a
        // null return throws, and newInstance needs a public no-argument constructor. With no
        // codes for a value, the result holds only the target entry, e.g. [test2].
        result = new ArrayList<Code>((List<Code>) method.invoke(clazz.newInstance(), property, value, text));
        Code target = new Code();
        target.setCode(onTargetMethod);
        result.add(target);
        return SUCCESS;
    }

    public List<Code> getResult()
    {
        return result;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public void setOnChangeMethod(String onChangeMethod)
    {
        this.onChangeMethod = onChangeMethod;
    }

    public void setOnTargetMethod(String onTargetMethod)
    {
        this.onTargetMethod = onTargetMethod;
    }

    public void setProperty(String property)
    {
        this.property = property;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
