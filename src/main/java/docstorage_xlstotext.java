/*
 * Streams the Workbook entry of an Excel binary file through POI's event API and prints its
 * numeric and shared-string cells as tab- and newline-separated text on UTF-8 standard output.
 * main registers one listener for every record, and processRecord keeps the current sheet, row and
 * column between calls. Records must arrive in file order, because label cells look up their text
 * in the shared string table read earlier.
 */
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.apache.poi.hssf.eventusermodel.HSSFEventFactory;
import org.apache.poi.hssf.eventusermodel.HSSFListener;
import org.apache.poi.hssf.eventusermodel.HSSFRequest;
import org.apache.poi.hssf.record.BOFRecord;
import org.apache.poi.hssf.record.LabelSSTRecord;
import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.SSTRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class docstorage_xlstotext implements HSSFListener 
{
    OutputStreamWriter output;
    private SSTRecord sstRecord = null;
    /**
     * Stays at -1 until the first worksheet BOF record, so no blank separator line is written
     * before the first sheet.
     */
    private int curr_sheet = -1;
    private int curr_col = 0;
    private int curr_row = 0;

    private docstorage_xlstotext (OutputStreamWriter output) 
    {
	this.output = output;
    }

    public void processRecord(Record record) 
    {
	try 
	{
            switch (record.getSid())
            {
                case BOFRecord.sid:
		    BOFRecord bofrecord = (BOFRecord) record;
		    if (bofrecord.getType() == bofrecord.TYPE_WORKSHEET) 
		    {
			if (curr_sheet >= 0) 
			{
			    output.write("\n\n");
			}
			curr_sheet++;
			curr_col = 0;
			curr_row = 0;
		    }
		    break;
                case SSTRecord.sid:
		    sstRecord = (SSTRecord) record;
                    break;
                case NumberRecord.sid:
		    NumberRecord numrec = (NumberRecord) record;
		    // A row change writes a single newline however many rows are skipped, and resets the
		    // column, so a cell at row 5 after row 2 is only one line below.
		    if (numrec.getRow() != curr_row) 
		    {
			output.write("\n");
			curr_row = numrec.getRow();
			curr_col = 0;
		    }
		    // One tab is written per column change regardless of the gap, so cells at columns 0
		    // and 3 are separated by a single tab.
		    if (numrec.getColumn() != curr_col) 
		    {
			output.write("\t");
			curr_col = numrec.getColumn();
		    }
                    // Double.toString prints an integral cell value 5 as 5.0.
                    output.write( Double.toString( numrec.getValue() ) );
                    break;
                case LabelSSTRecord.sid:
		    LabelSSTRecord labelrec = (LabelSSTRecord) record;
		    if (labelrec.getRow() != curr_row) 
		    {
			output.write("\n");
			curr_row = labelrec.getRow();
			curr_col = 0;
		    }
		    if (labelrec.getColumn() != curr_col) 
		    {
			output.write("\t");
			curr_col = labelrec.getColumn();
		    }
                    // The label holds only an index, so sstRecord must already have been set by an
                    // earlier SST record.
                    output.write(sstRecord.getString( labelrec.getSSTIndex() ).getString() );
                    break;
                default:
                    break;
            }
	}
	catch( Exception exception ) 
	{
		System.err.println( exception.toString() );
		System.exit(1);
	}

     }

    public static void main( String[] args ) throws Exception 
    {
        if (args.length != 1) 
        {
            System.err.println( "java docstorage_xlstotext <file_name>\n");
            System.exit(1);
        }
	OutputStreamWriter output = new OutputStreamWriter(System.out, "UTF-8");

        FileInputStream FileIn  = new FileInputStream(args[0]);
        POIFSFileSystem fs = new POIFSFileSystem(FileIn);
        // The cell records of an Excel binary file live in the OLE2 stream named Workbook.
        InputStream workbook = fs.createDocumentInputStream("Workbook");

        HSSFRequest request = new HSSFRequest();
        request.addListenerForAllRecords(new docstorage_xlstotext (output));
        HSSFEventFactory factory = new HSSFEventFactory();
        factory.processEvents(request, workbook);

	FileIn.close();
	workbook.close();
	output.close();
    }
}
