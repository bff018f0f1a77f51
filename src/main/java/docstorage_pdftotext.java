/*
 * Command-line tool that loads the PDF named by its single argument and writes all of its
 * extracted text to standard output as UTF-8. Exit status 1 means a wrong argument count, and 2
 * means an encrypted document.
 */
import java.io.OutputStreamWriter;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

public class docstorage_pdftotext
{
    private docstorage_pdftotext()
    {
    }

    public static void main(String[] args) throws Exception
    {
	if (args.length != 1) 
	{
            System.err.println( "java docstorage_pdftotext <file_name>\n");
            System.exit(1);
    	}

        PDDocument document = null;
	OutputStreamWriter output = null;
	try 
	{
            document = PDDocument.load(args[0]);

            if (document.isEncrypted()) {
		System.err.println("Document is encrypted.\n");
		System.exit(2);
	    }

	    output = new OutputStreamWriter(System.out, "UTF-8");

            PDFTextStripper stripper = new PDFTextStripper();
            // Text comes out in content-stream order rather than sorted by position on the page,
            // and an end page of Integer.MAX_VALUE covers every page.
            stripper.setSortByPosition( false );
            stripper.setStartPage( 1 );
            stripper.setEndPage( Integer.MAX_VALUE );
            stripper.writeText(document, output);
        }
	finally 
	{
	    if (output != null) 
            {
		output.close();
	    }
            if( document != null ) {
                document.close();
            }
        }
    }
}
