package com.bellelor.boh.core.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellelor.boh.core.helper.SpringConfigHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class VirtualTicketPrinterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** submits the ticket and waits until the printer's worker has finished */
	private File[] print(String xml) throws Exception {
		File dir = new File(tmp.getRoot(), "tickets");
		VirtualTicketPrinter printer = new VirtualTicketPrinter(dir.getPath());
		printer.submit(xml.getBytes("UTF-8"));
		Field f = VirtualTicketPrinter.class.getDeclaredField("pool");
		f.setAccessible(true);
		ExecutorService pool = (ExecutorService) f.get(printer);
		pool.shutdown();
		assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
		return dir.listFiles();
	}

	@Test
	public void ticketIsWrittenAsInstructions() throws Exception {
		File[] files = print("<ticket>\n <p align=\"center\" color=\"red\">AB</p>\n <h char=\"-\"/>\n</ticket>");

		byte[] normalBlack = { 27, 1, 27, 3 };
		byte[] ls = System.lineSeparator().getBytes();
		ByteArrayOutputStream want = new ByteArrayOutputStream();
		want.write(new byte[] { 27, 1, 27, 4 });
		want.write(String.format("%15sAB%16s", "", "").getBytes());
		want.write(ls);
		want.write(normalBlack);
		want.write(normalBlack);
		want.write("---------------------------------".getBytes());
		want.write(ls);
		want.write(normalBlack);
		want.write(new byte[] { 27, 8 });

		assertEquals(1, files.length);
		assertTrue(files[0].getName(), files[0].getName().matches("TICKET\\d{4}-\\d\\d-\\d\\d_\\d{6}_1\\.ORD"));
		assertArrayEquals(want.toByteArray(), Files.readAllBytes(files[0].toPath()));
	}

	@Test
	public void closingTheContextShutsThePoolDown() throws Exception {
		AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext();
		ctx.registerBean(SpringConfigHelper.class, () -> new SpringConfigHelper() {
			@Override
			public void setApplicationContext(ApplicationContext context) { // keeps the other tests' context
			}
		});
		ctx.register(VirtualTicketPrinter.class);
		ctx.refresh();
		Field f = VirtualTicketPrinter.class.getDeclaredField("pool");
		f.setAccessible(true);
		ExecutorService pool = (ExecutorService) f.get(ctx.getBean(VirtualTicketPrinter.class));
		ctx.close();
		assertTrue(pool.isShutdown());
	}

	@Test
	public void emptyDocumentWritesNothing() throws Exception {
		assertEquals(0, print("").length);
	}
}
