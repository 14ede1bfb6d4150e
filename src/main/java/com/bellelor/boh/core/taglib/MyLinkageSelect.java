/*
 * A sample linkage-select provider. Each method takes the property of the select that changed and
 * its chosen value, and returns the options for the next select as Code lists; text is not used.
 * Each non-empty list has exactly one option marked default, and an unmatched property or value
 * gives an empty list. The codes chain: method1 options feed test1, method2 options feed test2,
 * and method3 options feed test3. For example, A in test1 gives Y and H from method2, and S, W and
 * B from method3.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.model.Code;

import java.util.ArrayList;
import java.util.List;

public class MyLinkageSelect implements IceLinkageSelectTagInterface {

	/**
	 * Always returns C and A when the property matches, with only the default changing. For test2,
	 * C or N makes C the default and any other value makes A the default. For test3, S, W or B
	 * puts A first as the default; otherwise C is the default.
	 */
	public List<Code> method1(String property, String value, String text) {
		List<Code> codeMapList = new ArrayList<Code>();
		// 示例：根据触发联动的下拉框的property和所选value，返回下一个下拉框的选项
		if ("test2".equals(property)) {
			if ("C".equals(value) || "N".equals(value)) {
				Code code = new Code();
				code.setCode("C");
				code.setCodeName("中国");
				code.setDefaultCheck(true);
				codeMapList.add(code);
				code = new Code();
				code.setCode("A");
				code.setCodeName("美国");
				codeMapList.add(code);
			} else {
				Code code = new Code();
				code.setCode("C");
				code.setCodeName("中国");
				codeMapList.add(code);
				code = new Code();
				code.setCode("A");
				code.setCodeName("美国");
				code.setDefaultCheck(true);
				codeMapList.add(code);
			}
		} else if ("test3".equals(property)) {
			if ("S".equals(value) || "W".equals(value) || "B".equals(value)) {
				Code code = new Code();
				code.setCode("A");
				code.setCodeName("美国");
				code.setDefaultCheck(true);
				codeMapList.add(code);
				code = new Code();
				code.setCode("C");
				code.setCodeName("中国");
				codeMapList.add(code);
			} else {
				Code code = new Code();
				code.setCode("A");
				code.setCodeName("美国");
				codeMapList.add(code);
				code = new Code();
				code.setCode("C");
				code.setCodeName("中国");
				code.setDefaultCheck(true);
				codeMapList.add(code);
			}
		}
		return codeMapList;
	}

	/**
	 * For test1, C gives C and N with C as default, and A gives Y and H with Y as default. For
	 * test3, S or W defaults to Y, B to H, P to C and X to N.
	 */
	public List<Code> method2(String property, String value, String text) {
		List<Code> codeMapList = new ArrayList<Code>();

		if ("test1".equals(property)) {
			if ("C".equals(value) ) {
				Code code = new Code();
				code.setCode("C");
				code.setCodeName("长沙");
				codeMapList.add(code);
				// Marking the option after adding it still takes effect, since the list holds that
				// same object.
				code.setDefaultCheck(true);
				code = new Code();
				code.setCode("N");
				code.setCodeName("南京");
				codeMapList.add(code);
			}else if ("A".equals(value)) {
				Code code = new Code();
				code.setCode("Y");
				code.setCodeName("纽约");
				codeMapList.add(code);
				code.setDefaultCheck(true);
				code = new Code();
				code.setCode("H");
				code.setCodeName("华盛顿");
				codeMapList.add(code);
			}
		} else if ("test3".equals(property)) {
			if ("S".equals(value) || "W".equals(value) ) {
				Code code = new Code();
				code.setCode("Y");
				code.setCodeName("纽约");
				codeMapList.add(code);
				code.setDefaultCheck(true);
				code = new Code();
				code.setCode("H");
				code.setCodeName("华盛顿");
				codeMapList.add(code);
			}else if ("B".equals(value) ) {
				Code code = new Code();
				code.setCode("Y");
				code.setCodeName("纽约");
				codeMapList.add(code);
				code = new Code();
				code.setCode("H");
				code.setCodeName("华盛顿");
				code.setDefaultCheck(true);
				codeMapList.add(code);
			}else if ("P".equals(value) ) {
				Code code = new Code();
				code.setCode("C");
				code.setCodeName("长沙");
				codeMapList.add(code);
				code.setDefaultCheck(true);
				code = new Code();
				code.setCode("N");
				code.setCodeName("南京");
				codeMapList.add(code);
			}else if ("X".equals(value) ) {
				Code code = new Code();
				code.setCode("C");
				code.setCodeName("长沙");
				codeMapList.add(code);
				code = new Code();
				code.setCode("N");
				code.setCodeName("南京");
				code.setDefaultCheck(true);
				codeMapList.add(code);
			}
		}
		return codeMapList;
	}

	/**
	 * For test1, C gives P (default) and X, and A gives S (default), W and B. For test2, N, H and
	 * C each give a single default option (X, B and P). Y gives S and W, with W as the default.
	 */
	public List<Code> method3(String property, String value, String text) {
		List<Code> codeMapList = new ArrayList<Code>();

		if ("test1".equals(property)) {
			if ("C".equals(value) ) {
				Code code = new Code();
				code.setCode("P");
				code.setCodeName("平和堂");
				code.setDefaultCheck(true);
				codeMapList.add(code);
				code = new Code();
				code.setCode("X");
				code.setCodeName("新街口");
				codeMapList.add(code);
			}else if ("A".equals(value) ) {
				Code code = new Code();
				code.setCode("S");
				code.setCodeName("时报广场");
				code.setDefaultCheck(true);
				codeMapList.add(code);
				code = new Code();
				code.setCode("W");
				code.setCodeName("华尔街");
				codeMapList.add(code);
				code = new Code();
				code.setCode("B");
				code.setCodeName("白宫");
				codeMapList.add(code);
			}
		} else if ("test2".equals(property)) {
			if ("N".equals(value) ) {
				Code code = new Code();
				code.setCode("X");
				code.setCodeName("新街口");
				code.setDefaultCheck(true);
				codeMapList.add(code);
			}else if ("H".equals(value) ) {
				Code code = new Code();
				code.setCode("B");
				code.setCodeName("白宫");
				code.setDefaultCheck(true);
				codeMapList.add(code);
			}else if ("C".equals(value) ) {
				Code code = new Code();
				code.setCode("P");
				code.setCodeName("平和堂");
				code.setDefaultCheck(true);
				codeMapList.add(code);
			}else if ("Y".equals(value) ) {
				Code code = new Code();
				code.setCode("S");
				code.setCodeName("时报广场");
				codeMapList.add(code);
				code = new Code();
				code.setCode("W");
				code.setCodeName("华尔街");
				code.setDefaultCheck(true);
				codeMapList.add(code);
			}
		}
		return codeMapList;
	}

}
