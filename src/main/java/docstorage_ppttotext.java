/*
 * Command-line tool that writes the text of the PowerPoint file named by its single argument to
 * standard output as UTF-8, exiting with status 1 when the argument count is wrong.
 */
import java.io.OutputStreamWriter;

import org.apache.poi.hslf.extractor.PowerPointExtractor;

public class docstorage_ppttotext
{
    private docstorage_ppttotext( OutputStreamWriter output ) 
    {
    }

    public static void main( String argv[] ) throws Exception 
    {
        if (argv.length != 1) {
            System.err.println( "java docstorage_ppttotext <file_name>\n");
            System.exit(1);
        }
        OutputStreamWriter output = new OutputStreamWriter(System.out, "UTF-8");
        PowerPointExtractor extractor = new PowerPointExtractor( argv[0] );
	output.write(extractor.getText());
        output.close();
    }
}
