/*
 * Renders IceLinkageSelectTag and IceSelectTag into a MockPageContext and checks what they write
 * for a dotted name. Script identifiers replace the dot with an underscore, while checkbox names
 * and getElementsByName lookups keep the dot. View mode prints the names of the selected codes
 * joined by commas.
 */
package com.bellelor.boh.core.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/** ice:linkageSelect and ice:select with a dotted name (a property of a nested object), in a page of their own. */
public class IceSelectTagsTest {

	/**
	 * Only doStartTag runs, and the page writer is flushed so its text reaches the mock response.
	 * UTF-8 is set first so the Chinese labels survive getContentAsString.
	 */
	private static String render(TagBase tag) throws Exception {
		MockPageContext page = new MockPageContext();
		page.getResponse().setCharacterEncoding("UTF-8");
		tag.setPageContext(page);
		tag.doStartTag();
		page.getOut().flush();
		return ((MockHttpServletResponse) page.getResponse()).getContentAsString();
	}

	/**
	 * Common linkage tag with two code:name items separated by a comma, a MyLinkageSelect class
	 * name, and an onChange method and target. Each test supplies the name and value.
	 */
	private static IceLinkageSelectTag linkage(String name, String value) {
		IceLinkageSelectTag tag = new IceLinkageSelectTag();
		tag.setName(name);
		tag.setValue(value);
		tag.setData("C:长沙,N:南京");
		tag.setClassName(MyLinkageSelect.class.getName());
		tag.setOnChangeMethod("method3");
		tag.setOnChangeTarget("test3");
		return tag;
	}

	@Test
	public void linkageSelectWithADottedNameWritesAScriptThatRuns() throws Exception {
		// The value contains an apostrophe so the test can see it written as &#39; inside the
		// quoted script strings.
		String html = render(linkage("shop.city", "Xi'an"));
		assertTrue(html, html.contains("function shop_cityselectedEvent(value, text)"));
		assertTrue(html, html.contains(",onSelected: shop_cityselectedEvent"));
		assertFalse(html, html.contains("shop.cityselectedEvent"));
		assertTrue(html, html.contains("$('#shop_city').ligerGetComboBoxManager();"));
		// the value is escaped in the script like the line above it
		assertTrue(html, html.contains("managerTemp.findTextByValue('Xi&#39;an');"));
		assertTrue(html, html.contains("managerTemp.valueField.val('Xi&#39;an');"));
	}

	@Test
	public void popMultiSelectsFindTheirCheckBoxesByName() throws Exception {
		IceLinkageSelectTag linkage = linkage("shop.cities", null);
		linkage.setOpenType("pop");
		linkage.setType("multi");
		String html = render(linkage);
		assertTrue(html, html.contains("<input name='checkBoxshop.cities' id='shop.citiesC'"));
		assertTrue(html, html.contains("document.getElementsByName('checkBoxshop.cities');"));
		assertTrue(html, html.contains("document.getElementsByName('allshop.cities');"));

		IceSelectTag select = new IceSelectTag();
		select.setName("shop.items");
		select.setData("A:甲,B:乙");
		select.setOpenType("pop");
		select.setType("multi");
		html = render(select);
		assertTrue(html, html.contains("<input name='checkBoxshop.items' id='shop.itemsA'"));
		assertTrue(html, html.contains("document.getElementsByName('checkBoxshop.items');"));
		assertTrue(html, html.contains("document.getElementsByName('allshop.items');"));
	}

	@Test
	public void viewModeOfAMultiSelectShowsTheNamesOfAllItsCodes() throws Exception {
		// The two codes are joined with the tag's own split constant. Because view mode writes
		// only the names, the whole output must equal them.
		IceLinkageSelectTag linkage = linkage("shop.cities", "C" + IceLinkageSelectTag.split + "N");
		linkage.setType("multi");
		linkage.setMode("view");
		assertEquals("长沙,南京", render(linkage));

		IceSelectTag select = new IceSelectTag();
		select.setName("shop.items");
		select.setData("A:甲,B:乙");
		select.setType("multi");
		select.setMode("view");
		select.setValue("A" + IceSelectTag.split + "B");
		assertEquals("甲,乙", render(select));
	}
}
