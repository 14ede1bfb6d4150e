/*
 * Converts submitted XML ticket bytes into instruction files in a configured folder, processing
 * each document on a fixed pool of ten threads. Configuration comes from afterPropertiesSet or the
 * dest constructor, both going through setDest, which turns the work flag on only when the folder
 * exists or can be created. submit hands each document to the pool, where a fresh SAX parser and
 * TicketHandler produce the bytes and write2file stores them under a time-and-counter name.
 * shutdown, also reached through destroy, clears the flag and stops the pool; submit and shutdown
 * share the instance lock, so the flag and the pool are checked and changed together.
 */
package com.bellelor.boh.core.print;

import com.bellelor.boh.core.DateFormats;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.util.StringTransformer;
import com.bellelor.boh.core.util.StringUtil;
import com.bellelor.boh.core.util.SystemParam;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;

/**
 * 将XML打印文档转换为打印指令并写入配置的文件夹的虚拟打印机。
 */
@Component
public final class VirtualTicketPrinter implements InitializingBean, DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(VirtualTicketPrinter.class);

    private static final String DEST_CONFIG_KEY = "COMMON.VIRTUAL_PRINTER_DEST";
    private static final int THREAD_POOL_SIZE = 10;

    /**
     * Created with the instance, even when no valid folder is ever configured.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(THREAD_POOL_SIZE);

    /**
     * Counter appended to file names; nextIndex keeps it within 1 to 101.
     */
    private AtomicInteger index = new AtomicInteger();

    @Autowired
    private SpringConfigHelper springConfigHelper;

    private String dest;
    /**
     * Becomes true only in setDest once dest holds a directory, and false again in shutdown.
     */
    private boolean work;

    public VirtualTicketPrinter() {
    }

    public VirtualTicketPrinter(String dest) {
        setDest(dest);
    }

    /*
     * 将指定的字节提交给VirtualTicketPrinter继续处理。
     * 处理过程如下：
     * 1)从数据流中创建TicketHandler类型的handler，创建一个新的SAXParser
     * 2)在handler和parser的协同下分析数据流
     * 3)将handler的分析结果写入配置的文件夹内，文件名采用时间命名法。
     * 仅当VirtualTicketPrinter已经开启，并且分析结果长度大于0时，才会做第3步的写文件操作。
     * 其他情况不做写文件操作。
     *
     * 向VirtualTicketPrinter提交文件时没有做数据拷贝，data的数据会一直保留在内存中，且不会被回收，
     * 直至VirtualTicketPrinter已经处理完对应的任务，此数据才会被回收。
     *
     * @param data
     * @see VirtualTicketPrinter#dest
     * @see VirtualTicketPrinter#DEST_CONFIG_KEY
     * @see VirtualTicketPrinter#shutdown()
     */
    public synchronized void submit(final byte[] data) {
        // When not working, the document is only logged and dropped.
        if (work) {
            pool.submit(new Runnable() {
                @Override
                public void run() {
                    // SAXParser instances are not thread-safe and TicketHandler keeps per-document
                    // state, so each task builds its own.
                    InputStream is = new ByteArrayInputStream(data);
                    TicketHandler handler = new TicketHandler();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser;

                    try {
                        // Turns off external general and parameter entities and loading of
                        // external DTDs, so parsing reads only the submitted bytes; an unsupported
                        // feature throws into the catches below and nothing is parsed.
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        parser = factory.newSAXParser();
                        parser.parse(is, handler);
                    } catch (ParserConfigurationException e) {
                        if (log.isErrorEnabled()) {
                            log.error("failed to create SAXParser!", e);
                        }
                    } catch (SAXException e) {
                        if (log.isErrorEnabled()) {
                            log.error("failed to parse xml document!", e);
                        }
                    } catch (IOException e) {
                        if (log.isErrorEnabled()) {
                            log.error("failed to parse xml document!", e);
                        }
                    }

                    // Also reached after any failure above: whatever the handler wrote before the
                    // error is still saved if non-empty, and an empty result writes no file.
                    byte[] result = handler.getResult();
                    if (result.length > 0) {
                        write2file(result);
                    }
                }
            });
        } else {
            if (log.isWarnEnabled()) {
                log.warn("VirtualTicketPrinter does not work!");
            }
        }
    }

    /**
     * 设置VirtualTicketPrinter输出的目标文件夹，文件夹不存在时会尝试创建。
     * 仅当目标是文件夹时，VirtualTicketPrinter才会开始工作。
     * @param dest
     */
    void setDest(String dest) {
        File file = new File(dest);
        if (!file.exists()) {
            if (log.isDebugEnabled()) {
                log.debug("destination folder \"{}\" does not exist,try to make it!", file.getAbsolutePath());
            }
            // A failed mkdirs returns early, leaving dest and work as they were.
            if (!file.mkdirs()) {
                if (log.isWarnEnabled()) {
                    log.warn("failed to make destination folder \"{}\".", file.getAbsolutePath());
                }
                return;
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("make destination folder \"{}\" success.", file.getAbsolutePath());
                }
            }
        }
        // An existing path that is a plain file is rejected the same way, without changing state.
        if (!file.isDirectory()) {
            return;
        }
        this.dest = dest;
        this.work = true;
    }

    /**
     * 检查配置，如果配置有效，则会初始化VirtualTicketPrinter，否则不做任何处理。
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        String dest = null;
        try {
            // Any failure reading the configuration leaves the printer as it is and ends
            // initialisation here.
            dest = SystemParam.getParam(DEST_CONFIG_KEY);
        } catch (Exception e) {
            if (log.isWarnEnabled()) {
                log.warn("failed to get config!", e);
            }
            return;
        }
        if (StringUtil.isEmpty(dest)) {
            if (log.isWarnEnabled()) {
                // The two {} placeholders are filled with dest and the configuration key.
                StringBuilder builder = new StringBuilder("Invalid dest value:{}, VirtualTicketPrinter will not work!");
                builder.append("check if the key \"{}\" has been configured as a folder path!");
                log.warn(builder.toString(), dest, DEST_CONFIG_KEY);
            }
        } else {
            setDest(dest);
        }
    }

    /**
     * 销毁时关闭VirtualTicketPrinter的线程池。
     */
    @Override
    public void destroy() {
        shutdown();
    }

    private void write2file(byte[] result) {
        String timeStr = DateFormats.TIME_FORMATER.format(new Date());
        StringTransformer st = new StringTransformer(timeStr);
        // Builds the name from the formatted current time, the "TICKET" prefix, an underscore with
        // the next counter value, and the ".ORD" suffix; the counter separates files written at
        // the same formatted time, though it repeats after 101 files.
        st.remove(":").replace(" ", "_").addSuffix("_").addSuffix(String.valueOf(nextIndex())).addPrefix("TICKET").addSuffix(".ORD");
        String filename = st.toString();
        File destFile = new File(dest, filename);
        OutputStream out = null;
        try {
            // FileOutputStream creates or overwrites the file; an unwritable path surfaces as
            // FileNotFoundException.
            out = new FileOutputStream(destFile);
            out.write(result);
            out.flush();
        } catch (FileNotFoundException e) {
            if (log.isErrorEnabled()) {
                log.error("can not create dest file!", e);
            }
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("can not write to file!", e);
            }
        } finally {
            // out stays null when opening failed, so there is nothing to close.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    if (log.isErrorEnabled()) {
                        log.error("failed to close the output stream!", e);
                    }
                }
            }
        }
    }

    /**
     * Check and increment run under the instance lock so concurrent writers cannot interleave
     * them. Trace: at 100 the call returns 101; the next sees 101 > 100, sets 0 and returns 1.
     */
    private synchronized int nextIndex() {
        if (index.get() > 100) {
            index.set(0);
        }
        return index.incrementAndGet();
    }

    public final synchronized void shutdown() {
        if (log.isInfoEnabled()) {
            log.info("Shutting down VirtualTicketPrinter...");
        }
        // Clearing the flag first makes later submit calls only log. shutdownNow discards queued
        // documents and interrupts running tasks, so their files may never be written.
        work = false;
        pool.shutdownNow();
        if (log.isInfoEnabled()) {
            log.info("VirtualTicketPrinter is down.");
        }
    }
}
