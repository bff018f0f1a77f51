/*
 * Tests three command-line programs that extract text from PDF, PPT and XLS files. Each test
 * builds a small document in a temporary folder with PDFBox or POI, then starts the program in a
 * separate JVM with the test classpath. It checks the exit code, standard output and standard
 * error: 0 with the text in document order on success, 2 for an encrypted PDF, and 1 with a usage
 * line when no file name is given.
 */
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.edit.PDPageContentStream;
import org.pdfbox.pdmodel.font.PDType1Font;

public class DocstorageToTextTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // starts the program in its own java process; gives exit code, standard output, standard error
    private String[] run(String program, String... args) throws Exception
    {
        // Standard error goes to a file, so the child never blocks on a full error pipe while only
        // standard output is being drained.
        File err = tmp.newFile();
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), program).redirectError(err);
        pb.command().addAll(List.of(args));
        Process p = pb.start();
        // Standard output is read to the end before waitFor; waiting first could deadlock once the
        // child fills the pipe buffer.
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        return new String[] { "" + p.waitFor(), out, Files.readString(err.toPath()) };
    }

    /**
     * A single-method interface, so save can take method references such as show::write and
     * book::write.
     */
    interface Document { void write(OutputStream out) throws IOException; }

    private String save(Document document, String name) throws Exception
    {
        // TemporaryFolder.newFile(name) throws if that name already exists in the folder, so each
        // test passes a distinct name.
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) { document.write(out); }
        return file.getPath();
    }

    /**
     * Each string becomes one page, drawn in Helvetica 12 at position (100, 700).
     */
    private String pdf(boolean encrypted, String... pages) throws Exception
    {
        PDDocument document = new PDDocument();
        for (String text : pages)
        {
            PDPage page = new PDPage();
            document.addPage(page);
            PDPageContentStream content = new PDPageContentStream(document, page);
            content.beginText();
            content.setFont(PDType1Font.HELVETICA, 12);
            content.moveTextPositionByAmount(100, 700);
            content.drawString(text);
            content.endText();
            // Each page's content stream is closed before the next page is added or the document
            // is saved.
            content.close();
        }
        // Encryption is applied only after all pages are written.
        if (encrypted) document.encrypt("owner", "");
        String path = tmp.newFile().getPath();
        document.save(path);
        document.close();
        return path;
    }

    @Test
    public void pdfPrintsEveryPageInOrder() throws Exception
    {
        String[] r = run("docstorage_pdftotext", pdf(false, "First page", "Second page"));
        // Standard error is the assertion message, so a failing run shows the program's own error
        // text.
        assertEquals(r[2], "0", r[0]);
        // The pattern allows any whitespace around and between pages, so only the text and its
        // order are fixed.
        assertTrue(r[1], r[1].matches("\\s*First page\\s+Second page\\s*"));
    }

    @Test
    public void encryptedPdfExitsTwo() throws Exception
    {
        String[] r = run("docstorage_pdftotext", pdf(true, "Secret"));
        assertEquals("2", r[0]);
        assertTrue(r[2], r[2].startsWith("Document is encrypted."));
    }

    @Test
    public void pptPrintsEverySlide() throws Exception
    {
        HSLFSlideShow show = new HSLFSlideShow();
        show.createSlide().addTitle().setText("First slide");
        show.createSlide().addTitle().setText("Second slide");
        String[] r = run("docstorage_ppttotext", save(show::write, "show.ppt"));
        assertEquals(r[2], "0", r[0]);
        assertTrue(r[1], r[1].matches("\\s*First slide\\s+Second slide\\s*"));
    }

    @Test
    public void xlsPrintsCellsRowsAndSheets() throws Exception
    {
        HSSFWorkbook book = new HSSFWorkbook();
        HSSFRow row = book.createSheet("one").createRow(0);
        row.createCell(0).setCellValue("name");
        row.createCell(2).setCellValue(7); // column 1 and row 1 left empty
        book.getSheet("one").createRow(2).createCell(0).setCellValue("Größe");
        book.createSheet("two").createRow(0).createCell(0).setCellValue(1.5);
        String[] r = run("docstorage_xlstotext", save(book::write, "book.xls"));
        assertEquals(r[2], "0", r[0]);
        // The output has no line for the empty row 1 and no extra tab for the empty column 1. The
        // number 7 prints as 7.0, and an empty line separates the two sheets. The non-ASCII name
        // also checks UTF-8 output.
        assertEquals("name\t7.0\nGröße\n\n1.5", r[1]);
    }

    @Test
    public void eachProgramWantsOneFileName() throws Exception
    {
        for (String program : List.of("docstorage_pdftotext", "docstorage_ppttotext", "docstorage_xlstotext"))
        {
            String[] r = run(program);
            assertEquals("1", r[0]);
            assertTrue(r[2], r[2].startsWith("java " + program + " <file_name>"));
        }
    }
}
