/*
 * Writes a help icon image, carrying the given id, plus a script that attaches a ligerTip popup to
 * it, with the message resolved as a resource key. The id field replaces the base class's through
 * overridden accessors.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.util.ResourceUtil;

public class IceTipTag extends IceInputTagBase {
	private static final long serialVersionUID = 1L;
	private String id;
	private String message;
	private int x = 0;
	private int y = 0;
	
	@Override
	public void startTag(StringBuilder htmlBuf) throws Exception {
		makeImgTag(htmlBuf);
		makeDiv(htmlBuf);
	}
	
	public void makeImgTag(StringBuilder htmlBuf){
			// The image path is the context path followed by /resource/images/help_02.png.
			htmlBuf.append("<img id=" + id
					+ "  src="
					+ pageContext.getServletContext().getContextPath()
					+ "/resource/images/help_02.png style=cursor:pointer;padding-top:5px;></img>");
	}

	public void makeDiv(StringBuilder htmlBuf){
		htmlBuf.append("<script type=\"text/javascript\">");
		// If either coordinate is 0, the default, both are omitted and the tip is placed
		// automatically; x=10 with y=0 still takes this branch.
		if(x==0 || y==0){
			htmlBuf.append("\n		$('#" + id
					+ "').ligerTip({content:'" + ResourceUtil.getMessageByKey(message)
					+ "',auto:true});");
		}else{
			htmlBuf.append("\n		$('#" + id
					+ "').ligerTip({content:'" + ResourceUtil.getMessageByKey(message)
					+ "',auto:true,x:"
					+ x
					+ ",y:"
					+ y
					+ "});");
		}
		htmlBuf.append("</script>");
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
	
}
