/*
 * Turns an XML ticket document into a byte stream of printer instructions and UTF-8 text, acting
 * as a SAX handler. startElement reads a p element's font, color and align attributes into the
 * handler's state and emits font and color instructions, or draws an h element as a full-width row
 * of one character. characters pads each non-blank text chunk to the line width by the current
 * alignment. endElement closes a paragraph with a line separator and a reset to left, normal and
 * black, and endDocument appends a terminal instruction. Text goes through a UTF-8 writer while
 * instructions go straight into the same byte buffer, so the writer is flushed after each text
 * write to keep the two in order.
 */
package com.bellelor.boh.core.print;

import com.bellelor.boh.core.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用于将XML打印文档转换为打印指令的SAXHandler
 */
class TicketHandler extends DefaultHandler {

    /**
     * Width of one printed line in half-width cells; wide font halves it to 16 by integer
     * division.
     */
    private static final int LINE_WIDTH = 33;

    private static final String ITEM_P = "p";                   // 段落标签
    private static final String ITEM_H = "h";                   // 水平线标签

    private static final String ATTR_CHAR = "char";             // 水平线单元字符
    private static final String ATTR_COLOR = "color";           // 字体颜色属性
    private static final String COLOR_BLACK = "black";          // 黑色
    private static final String COLOR_RED = "red";              // 红色
    private static final String ATTR_FONT = "font";             // 字体属性
    private static final String FONT_NORMAL = "normal";         // 正常字体
    private static final String FONT_WIDE = "wide";             // 宽字体
    private static final String ATTR_ALIGN = "align";           // 对齐方式
    private static final String ALIGN_LEFT = "left";            // 左对齐
    private static final String ALIGN_RIGHT = "right";          // 右对齐
    private static final String ALIGN_CENTER = "center";        // 居中对齐

    private static final byte[] INSTRUCTION_FONT_NORMAL = {27, 1};        // 正常字体
    private static final byte[] INSTRUCTION_FONT_WIDE = {27, 2};          // 宽字体
    private static final byte[] INSTRUCTION_COLOR_BLACK = {27, 3};        // 设置黑色字体
    private static final byte[] INSTRUCTION_COLOR_RED = {27, 4};          // 设置红色字体
    private static final byte[] INSTRUCTION_BLANK_LINE = {27, 7};         // 设置空白行
    private static final byte[] INSTRUCTION_TERMINAL = {27, 8};

    /**
     * Written directly to the buffer as the line break after each paragraph and each drawn
     * horizontal line.
     */
    private static final byte[] LINE_SEPARATOR = System.getProperty("line.separator").getBytes();
    /**
     * Both maps include a null key so that a p element without a font or color attribute, where
     * getValue returns null, still maps to the normal-font and black instructions.
     */
    private static final Map<String, byte[]> SUPPORTED_FONT = new HashMap<String, byte[]>();
    private static final Map<String, byte[]> SUPPORTED_COLOR = new HashMap<String, byte[]>();

    static {
        SUPPORTED_FONT.put(null, INSTRUCTION_FONT_NORMAL);
        SUPPORTED_FONT.put(FONT_NORMAL, INSTRUCTION_FONT_NORMAL);
        SUPPORTED_FONT.put(FONT_WIDE, INSTRUCTION_FONT_WIDE);

        SUPPORTED_COLOR.put(null, INSTRUCTION_COLOR_BLACK);
        SUPPORTED_COLOR.put(COLOR_BLACK, INSTRUCTION_COLOR_BLACK);
        SUPPORTED_COLOR.put(COLOR_RED, INSTRUCTION_COLOR_RED);
    }

    /**
     * Single sink for both raw instructions and text; writer encodes text into this same buffer.
     */
    private ByteArrayOutputStream byteBuff;
    private Writer writer;
    /**
     * Alignment and font used by processLine; set from each p element and restored by reset.
     */
    private String align = ALIGN_LEFT;
    private String font = FONT_NORMAL;

    public TicketHandler() {
        byteBuff = new ByteArrayOutputStream();
        try {
            writer = new OutputStreamWriter(byteBuff, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();            // "utf-8"永远不会抛出这个异常，无需处理
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // 分两种情况：段落标签和水平线标签
        if (ITEM_P.equals(qName)) {         // 段落标签
            String font = attributes.getValue(ATTR_FONT);
            String color = attributes.getValue(ATTR_COLOR);
            String align = attributes.getValue(ATTR_ALIGN);

            // These may be null when the attribute is absent; a null align matches no branch in
            // processLine, so the text gets no padding, while a null font is treated as normal
            // width.
            this.align = align;
            this.font = font;

            writeInstruction(SUPPORTED_FONT.get(font));
            writeInstruction(SUPPORTED_COLOR.get(color));

        } else if (ITEM_H.equals(qName)) {  // 水平线标签
            String charStr = attributes.getValue(ATTR_CHAR);
            // An absent or empty char attribute produces the blank-line instruction instead of a
            // drawn line.
            if (StringUtil.isEmpty(charStr)) {
                writeInstruction(INSTRUCTION_BLANK_LINE);
                return;                     // 水平线是单标签，在这里已经把水平线画出来了，所以也不用处理后续的闭标签事件了
            }
            String color = attributes.getValue(ATTR_COLOR);
            writeInstruction(INSTRUCTION_FONT_NORMAL);
            writeInstruction(SUPPORTED_COLOR.get(color));

            final char[] content;
            try {
                // Only the first character of the trimmed attribute is repeated; char="-=" yields
                // 33 dashes.
                charStr = charStr.trim();
                content = new char[LINE_WIDTH];
                Arrays.fill(content, charStr.charAt(0));
                writer.write(content);
                // Flush so the line's text bytes reach byteBuff before the separator and reset
                // instructions written directly to it.
                writer.flush();
                writeInstruction(LINE_SEPARATOR);
                // Defaults are restored here because endElement does nothing for h.
                reset();
            } catch (IOException e) {
                throw new SAXException("write line fail!", e);
            }

        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        try {
            String content = new String(ch, start, length);
            // Whitespace-only chunks, such as indentation between elements, are dropped so they
            // produce no padded lines.
            if (!content.trim().isEmpty()) {
                processLine(content);
            }
        } catch (IOException e) {
            throw new SAXException("write content fail!", e);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (ITEM_P.equals(qName)) {
            writeInstruction(LINE_SEPARATOR);
            reset();
        }
    }

    @Override
    public void endDocument() throws SAXException {
        writeInstruction(INSTRUCTION_TERMINAL);
    }

    /**
     * Holds the full result only after parsing has returned; earlier it holds what has been
     * written so far.
     */
    public byte[] getResult() {
        return this.byteBuff.toByteArray();
    }
    // ----------------------------------------------------------------
    // 以上内容是parser处理事件引起的状态变化
    // 以下内容是内部行为

    /**
     * 恢复常用设置，目前是左对齐、正常字体、黑色
     */
    private void reset() {
        this.align = ALIGN_LEFT;
        this.font = FONT_NORMAL;
        writeInstruction(INSTRUCTION_FONT_NORMAL);
        writeInstruction(INSTRUCTION_COLOR_BLACK);
    }

    /**
     * 向输出缓冲中写入一条指令
     */
    private void writeInstruction(byte[] instruction) {
        byteBuff.write(instruction, 0, instruction.length);
    }

    /**
     * 按当前的对齐方式补齐空白后写入一行文本
     */
    private void processLine(String content) throws IOException {
        // Example: center alignment, normal font, text "ab中" counts 1+1+2=4 cells, giving
        // (33-4)/2=14 spaces on the left and 15 on the right.
        int count = countLine(content);
        int maxWidth = LINE_WIDTH;
        if (FONT_WIDE.equals(this.font)) {
            // 宽字体下每个字符占两个半角字符的宽度
            maxWidth = maxWidth / 2;
        }
        int leftBlank = 0;
        int rightBlank = 0;
        if (ALIGN_LEFT.equals(this.align)) {
            // When the text is wider than maxWidth the difference is negative and the checks below
            // skip padding, so the text is written as is.
            rightBlank = maxWidth - count;
        } else if (ALIGN_RIGHT.equals(this.align)) {
            leftBlank = maxWidth - count;
        } else if (ALIGN_CENTER.equals(this.align)) {
            leftBlank = (maxWidth - count) / 2;
            rightBlank = maxWidth - count - leftBlank;
        }

        char[] blankChars;
        if (leftBlank > 0) {
            blankChars = new char[leftBlank];
            Arrays.fill(blankChars, ' ');
            writer.write(blankChars);
        }
        writer.append(content);
        if (rightBlank > 0) {
            blankChars = new char[rightBlank];
            Arrays.fill(blankChars, ' ');
            writer.write(blankChars);
        }
        // Flushing keeps these characters ahead of any instruction bytes written directly
        // afterwards.
        writer.flush();
    }

    /**
     * 计算一行字符会占用多少个半角字符的空间，U+2E80及以后的字符算两个半角的占位宽。
     */
    private int countLine(String line) {
        int count = 0;
        char[] charArr = line.toCharArray();
        for (char c : charArr) {
            count += c < 0x2E80 ? 1 : 2;
        }
        return count;
    }

}
