package com.bellelor.boh.core.taglib;

/**
 * 联动下拉框（ice:linkageSelect）的数据提供类接口
 * <p>
 * 标签的className属性指定实现类，onChangeMethod属性指定方法名（多个时以","分割）。<br>
 * 下拉框选择后，按方法名调用实现类的方法，取得联动目标（onChangeTarget）下拉框的选项，方法的形式为：
 * 
 * <pre>
 * public List&lt;Code&gt; 方法名(String property, String value, String text)
 * </pre>
 * 
 * <ul>
 * <li>property：触发联动的下拉框的属性名；</li>
 * <li>value：所选的值；</li>
 * <li>text：所选的文本；</li>
 * <li>返回值：联动目标下拉框的选项，{@code Code.defaultCheck}为true的选项默认选中。</li>
 * </ul>
 * 
 * @see MyLinkageSelect
 */
public interface IceLinkageSelectTagInterface {

}
