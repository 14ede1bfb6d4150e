/*
 * Renders a file picker as a visible text box, a link-styled button and an invisible file input;
 * view mode renders only the text box. The button calls fclick with the file input's id as an
 * unquoted identifier. The file input copies the chosen path into the text box when it changes.
 * Only the file input carries the name, so it alone is submitted.
 */
package com.bellelor.boh.core.taglib;

/**
 * 文件上传控件
 */
public class IceFileUploadTag extends InputTagBase {

    private static final long serialVersionUID = 1L;

    private static final String MODE_EDIT = "edit";
    private static final String MODE_VIEW = "view";
    
    /**
     * Any mode other than "view" renders the editable form.
     */
    private String mode = MODE_EDIT;
    private String viewStyleClass = null;
    private String type = null;
    
    @Override
    public void startTag(StringBuilder htmlBuf) throws Exception {
    	// 元素id按name区分，同一页面可以有多个上传控件
    	String fileId = "t_file_" + getName().replaceAll("\\.", "_");
    	String textId = "f_file_" + getName().replaceAll("\\.", "_");
        htmlBuf.append("<input");
        prepareAttribute(htmlBuf, "type", "text");
        prepareAttribute(htmlBuf, "id", textId);
        // View mode returns after the text box, so no file input and no named field reach the
        // form.
        if (MODE_VIEW.equals(mode)) {
            prepareAttribute(htmlBuf, "class", viewStyleClass == null ? TaglibConstants.TEXT_VIEW_STYLE_CLASS : viewStyleClass);
            htmlBuf.append(getElementClose());
            return;
        }
        prepareAttribute(htmlBuf, "class", TaglibConstants.TEXT_STYLE_CLASS);
        htmlBuf.append(getElementClose());

        htmlBuf.append("<a");
        prepareAttribute(htmlBuf, "href", "#");
        prepareAttribute(htmlBuf, "onclick", "fclick(" + fileId + ")");
        prepareAttribute(htmlBuf, "class", "button_lant");
        htmlBuf.append(" >");
        // getValue supplies the button's label, not a file path.
        htmlBuf.append(getValue());
        htmlBuf.append("</a>");

        htmlBuf.append("<input");
        prepareAttribute(htmlBuf, "type", "file");
        prepareAttribute(htmlBuf, "id", fileId);
        prepareAttribute(htmlBuf, "name", getName());
        // The text box is reached by its id written unquoted as a script identifier, so textId
        // must stay a valid one.
        prepareAttribute(htmlBuf, "onchange", textId + ".value=this.value");
        // The file input is fully transparent and absolutely positioned at 30px wide.
        prepareAttribute(htmlBuf, "style", "position:absolute;opacity:0.0;width:30px;");
        htmlBuf.append(getElementClose());

        
    }
    
    /**
     * Always self-closes the element, whatever the base class returns.
     */
    protected String getElementClose() {
        return " />";
    }

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getViewStyleClass() {
		return viewStyleClass;
	}

	public void setViewStyleClass(String viewStyleClass) {
		this.viewStyleClass = viewStyleClass;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
