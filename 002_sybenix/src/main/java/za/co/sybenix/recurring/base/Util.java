package za.co.sybenix.recurring.base;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

import za.co.sybenix.recurring.exceptions.DomainRuntimeException;

public class Util{
	
	private static final Logger L = Logger.getLogger(Util.class);
	
	//PUBLIC STATICS/CONSTANTS
	public static final String EMPTY_STRING="";
	public static final String BLANK_STRING=" ";
	public static final String NONE_STRING="None";
	public static final int BUFFER_SIZE=4096;
	public static final int ZIP_BUFFER_SIZE=2048;
	public static final String ZERO_STRING="0";
	public static final String BOOLEAN_TRUE_STRING="true";
	public static final String BOOLEAN_FALSE_STRING="false";
	
	/**
	 * A one-element array whose single element is null. Its length is 1, not 0.
	 */
	public static final Object [] NULL_OBJECT_ARRAY= {(Object []) null};
	public static final String []  EMPTY_STRING_ARRAY = new String []{};
	/**
	 * Length 1, the shape getIntPrimitiveFromObject requires.
	 */
	public static final int [] ZERO_INT_ARRAY = {0};
	public static final double [] ZERO_DOUBLE_ARRAY = {0};
	
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static DateFormat rawDateFormat = new SimpleDateFormat("yyyyMMdd");
	public static int DEFAULT_ROUNDING = BigDecimal.ROUND_HALF_EVEN;

	/**
	* Replacing any escape sequences good for XML, etc.
	*/
	private static final String[][] ESCAPE_SEQUENCES = {
		{"&comma", ","},
		{"&quot", "\""}
    };
	
	static{
		// Only dateFormat is strict, so "2005-02-30" is rejected. dateTimeFormat and rawDateFormat
		// stay lenient and roll invalid fields forward.
		dateFormat.setLenient(false);
	}

	private Util() {}

    public static String getExceptionStackAsString(Throwable ex) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(bytes, true);
		ex.printStackTrace(writer);
		return bytes.toString();
	}

    public static String getExceptionStackAsString(Throwable t, String uniqueId, Throwable nestedException, Throwable nestedExceptionForPrint) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(bytes, true);
        writer.println ("\n********************************************************************");
        writer.println ("*** Start of Exception ("+Util.getUnqualifiedClassName(t.getClass())+") with UniqueId: "+uniqueId);
        writer.println ("*** Date: "+new Date());
        if(!Util.isEmpty(t.getMessage())){
            writer.println ("*** Message = " + t.getMessage());
        }
        else{
            writer.println("*** Message = EMPTY (ie. no message)");
        }
        //print nested exception
        if(nestedException!=null){
            writer.println("*** NestedException : Class = "+nestedException.getClass());
            // nestedException chooses this branch, but the trace printed is
            // nestedExceptionForPrint, so callers must pass both together. The outer exception's
            // own stack is printed only in the other branch.
            nestedExceptionForPrint.printStackTrace(writer);

        }
        else{
            writer.println ("*** NestedException : None.");
            writer.println ("*** StackTrace = ");
            writer.println(Util.getExceptionStackAsString(t));
        }
        writer.println ("*** ");
        writer.println ("*** End   of Exception ("+Util.getUnqualifiedClassName(t.getClass())+") with UniqueId: "+uniqueId);
        writer.println ("********************************************************************");
		return bytes.toString();
	}

	public static boolean isEmpty(String str) {

		// Whitespace-only strings count as empty, as well as null and "".
		if (str == null || str.trim().equalsIgnoreCase("")) {
			return true;
		}

		return false;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

    public static boolean isNotEmpty(Collection coll){
        return !Util.isEmpty(coll);
    }
    
    public  static boolean isEmpty(Integer val){
    	// Zero counts as empty, the same as null.
    	if ((val == null) || (val.intValue() == 0)) {
			return true;
		}

		return false;
    }
	
    public  static boolean isEmpty(BigDecimal val){
		// Compared through doubleValue, so any scale of zero, such as 0.00, counts as empty.
		if ((val == null) || (val.doubleValue() == 0)) {
			return true;
		}

		return false;
    }
    
    public static boolean isEmpty(Collection coll){
        if(coll==null || coll.isEmpty()){
            return true;
        }
        return false;
    }
    public static boolean isEmpty(Object o) {
    	if(o==null) return true;
    	return false;
	}
    


    
    public static String pad 
        (String str, char padChar, int lengthStr, boolean padBefore, boolean forceLength, boolean forceLengthFromStart){
        // When str is already long enough, forceLength decides whether it is cut.
        // forceLengthFromStart keeps the leading characters and otherwise keeps the trailing ones.
        // For example, pad("123456", '0', 4) gives "1234".
        if (str.length()>=lengthStr){
            if (forceLength==false){
                return str;
            }
            else {
                if (forceLengthFromStart==true){
                    return str.substring(0,lengthStr);
                }
                else{
                    return str.substring(str.length()-lengthStr);
                }
            }
        }
        // Starts with one pad character and adds lengthStr - length - 1 more, so exactly the
        // missing count is added. For example, pad("42", '0', 5) gives "00042".
        StringBuffer sbuf=new StringBuffer(padChar+"");
        for (int i=0;i< lengthStr-str.length()-1;i++){
            sbuf.append(padChar);
        }
        if (padBefore==true){
            return sbuf.append(str).toString();
        }
        else{
            return str.concat(sbuf.toString());
        }
    }
    
    /**
     * Defaults: pad on the left, force the length, and keep the start of strings that are too
     * long.
     */
    public static String pad(String str, char padChar, int lengthStr) {
        return Util.pad(str, padChar, lengthStr, true, true, true);
    }
    
    public static String pad(String str, char padChar, int lengthStr, boolean padBefore) {
        return Util.pad(str, padChar, lengthStr, padBefore, true, true);
    }
    
    
    public static String getUnqualifiedClassName(Class clazz){
        if (clazz==null){
            return null;
        }
        // Keeps the last dot-separated token. For example, "java.util.Map$Entry" gives
        // "Map$Entry".
        StringTokenizer tkn=new StringTokenizer(clazz.getName(),".");
        String result="";
        while(tkn.hasMoreTokens()){
            result=tkn.nextToken();
        }
        return result;
    }

	/**
	 * @return   Properties object
	 */
	public static Properties loadProperties(String propertiesFile)
	{
		try
		{
			// The placeholder file is used only to put the absolute working directory in the
			// not-found message. It is created on that path and removed in the finally block.
			File file = new File("path.tmp");

			try
			{
				Properties result = new Properties();

				InputStream is = new FileInputStream(propertiesFile);

				try
				{
					result.load(is);
				}
				finally
				{
					is.close();
				}

				return result;
			}
			catch (FileNotFoundException e)
			{
				file.createNewFile();

				throw new DomainRuntimeException("Property file not found in path " + file.getAbsoluteFile());
			}
			finally
			{
				file.delete();
			}
		}
		catch (Exception e)
		{
			throw new DomainRuntimeException("Unable to load " + propertiesFile, e);
		}
	}

	public static boolean moveFile(String filename, String fromDir, String toDir) {
        boolean success = false;

    	File sourceFile = new File(fromDir, filename);
    	File destFile = new File(toDir, filename);
    	boolean copied = false;
        
        L.debug("sourceFile="+sourceFile.getAbsolutePath());
        L.debug("destFile="+destFile.getAbsoluteFile());

        FileInputStream reader = null;
        FileOutputStream writer = null;

        try {
        		reader = new FileInputStream(sourceFile);
        		writer = new FileOutputStream(destFile);
    
                // Checked only after both streams are open, so the destination file already exists
                // when canWrite is tested.
                if (!sourceFile.canRead()) {
                    throw new DomainRuntimeException("Cannot read from " + sourceFile.getAbsoluteFile());
                }
    
                if (!destFile.canWrite()) {
                    throw new DomainRuntimeException("Cannot write to " + destFile.getAbsoluteFile());
                }
    
                int len = 0;
                byte[] buffer = new byte[Util.BUFFER_SIZE];
    
                while ((len = reader.read(buffer)) != -1) {
        			writer.write(buffer, 0, len);

    		    }
                copied = true;
		} catch (IOException ioe) {
			throw new DomainRuntimeException(ioe);
            
		} finally {
            // And now we want to attempt to delete the source file
            try {
                if (reader != null)
                    reader.close();
                if (writer != null) {
                    // Flushes the written bytes to the device before the stream is closed and the
                    // source file is deleted below.
                    writer.getFD().sync();
    		        writer.close();
                }
                
                // If the destination does not exist, this throws before the source is deleted, so
                // the source stays in place.
                if (!destFile.exists())
                    throw new DomainRuntimeException("The destination was not created " + destFile.getAbsoluteFile());
    	    
            } catch (Exception e) {
                throw new DomainRuntimeException(e);
            }

            // However, if we can't delete it, then even though we've finished
            // the copy, we appear to not have been successful in doing what
            // we said we would do
            if (!copied) {
                // The copy did not complete, so the source file is kept.
            } else if (!sourceFile.delete()) {
                // When the source cannot be deleted now, deletion is scheduled for JVM exit and
                // false is returned, even though the copy is complete.
                L.info("Unable to delete the source file " + sourceFile.getAbsoluteFile() + ". Trying to get it to delete on exit of the Java VM.");
                sourceFile.deleteOnExit();
            } else
                success = true;
        }

        return success;
    }


	public static boolean copyFile(String sourceFilename, String destFilename) {
        boolean success = false;

    	File sourceFile = new File(sourceFilename);
    	File destFile = new File(destFilename);
        
        L.debug("sourceFile="+sourceFile.getAbsolutePath());
        L.debug("destFile="+destFile.getAbsoluteFile());

        // Refuses to overwrite. The existence check happens before any stream is opened.
        if (destFile.exists())
            throw new DomainRuntimeException("Cannot copy file, destination already exists: " + destFile.getAbsolutePath());
        
        FileInputStream reader = null;
        FileOutputStream writer = null;

        try {
        		reader = new FileInputStream(sourceFile);
        		writer = new FileOutputStream(destFile);
    
                if (!sourceFile.canRead()) {
                    throw new DomainRuntimeException("Cannot read from " + sourceFile.getAbsoluteFile());
                }
    
                if (!destFile.canWrite()) {
                    throw new DomainRuntimeException("Cannot write to " + destFile.getAbsoluteFile());
                }
    
                int len = 0;
                byte[] buffer = new byte[Util.BUFFER_SIZE];
    
                while ((len = reader.read(buffer)) != -1) {
        			writer.write(buffer, 0, len);

    		    }
		} catch (IOException ioe) {
			throw new DomainRuntimeException(ioe);
            
		} finally {
            // Close both streams and check that the destination exists
            try {
                if (reader != null)
                    reader.close();
                if (writer != null) {
                    writer.getFD().sync();
    		        writer.close();
                }
                
                if (!destFile.exists())
                    throw new DomainRuntimeException("The destination was not created " + destFile.getAbsoluteFile());
    	    
            } catch (Exception e) {
                throw new DomainRuntimeException(e);
            }
        }

        success = true;
        return success;
    }


    public static boolean deleteFile(String sourceFilename){
        File sourceFile = new File(sourceFilename);
        
        return sourceFile.delete();
    }


    
	public static boolean isLetter(char ch) {
		int type = Character.getType(ch);

		if (type == Character.UPPERCASE_LETTER || type == Character.LOWERCASE_LETTER)
			return true;

		return false;
	}
	
	public static boolean isAllLetters(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (!isLetter(str.charAt(i)))
				return false;
		}

		return true;
	}
    
	
	public static boolean isBetween(Date date, Date date1, Date date2) {
		// Both ends count as inside. If date1 is after date2, only the equality checks can return
		// true.
		if (date.equals(date1) || date.equals(date2)) return true;
		
		if(date.after(date1)&&date.before(date2)){
			return true;
		}
		return false;
	}
    
	
    
	/**
     * when you want to compare if 2 collections have exactly the same objects inside (no duplicates in  collection A that are not in B. no need for sorted lists)
     * @param colla
     * @param collb
     * @return boolean
     */
    public static boolean collectionsAreEqual(Collection colla, Collection collb){
        // Compares sizes and containment both ways, not how many times each element occurs. For
        // example, [a,a,b] and [a,b,b] count as equal.
        if(colla.size()!=collb.size()){
            return false;
        }
        if( colla.containsAll(collb)==false || collb.containsAll(colla)==false){
            return false;
        }
        return true;
    }
    public static BufferedReader getDataReader(String fileName) 
        throws FileNotFoundException {
        try{
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            return reader;
        }
        catch(IOException ex){
            throw new DomainRuntimeException("Error in trying to read file : "+fileName,ex);
        }
    }

    public static BufferedWriter getDataWriter(String fileName){
        try{
            BufferedWriter writer= new BufferedWriter(new FileWriter(fileName));
            return writer;
        }
        catch(IOException ex){
            throw new DomainRuntimeException("Error in trying to create writer to file : "+fileName,ex);
        }
    }

    public static String getUnqualifiedClassName(String fullClassName){
        if (fullClassName ==null){
            return null;
        }
        StringTokenizer tkn=new StringTokenizer(fullClassName,".");
        String result="";
        while(tkn.hasMoreTokens()){
            result=tkn.nextToken();
        }
        return result;
    }

    /**
     * Gets the package name from the given class name
     * @return java.lang.String
     * @param className java.lang.String
     */
    public static String getPackageName(String className){
        if (className==null){
            return null;
        }
        StringTokenizer tkn=new StringTokenizer(className,".");
        // Joins every token except the last. For example, "a.b.C" gives "a.b". A name with no dot
        // comes back unchanged.
        String result=tkn.nextToken();
        String currentToken=null;
        while(tkn.hasMoreTokens()){
            currentToken=tkn.nextToken();
            if (tkn.hasMoreTokens()){
                result+="."+currentToken;
            }
        }
        return result;
    }

    public static String getPackageName(Class clazz) {
        return Util.getPackageName(clazz.getName());
    }
    public static ArrayList getListofRelationships(String fileRef){
        ArrayList result=new ArrayList();
        StringTokenizer stkn=new StringTokenizer(fileRef,"{");
        String fileName=stkn.nextToken().trim();
        StringTokenizer stkn1=new StringTokenizer(stkn.nextToken("}"),":");
        Set keys=new HashSet();
        while(stkn1.hasMoreTokens()){
            keys.add(stkn1.nextToken().trim());
        }
        try{
            BufferedReader reader=Util.getDataReader(fileName);
            try{
                String line=null;
                StringTokenizer stkn3=null;
                String id=null;
                while((line=reader.readLine())!=null){
                    stkn3=new StringTokenizer(line,",");
                    id=stkn3.nextToken().trim();
                    if (keys.contains(id)){
                        result.add(line);
                    }
                }
            }
            finally{
                reader.close();
            }
            return result;
        }
        catch(IOException ex){
            throw new DomainRuntimeException("Error parsing file:"+fileName,ex);
        }
    }
    
	public static long genRandomPrimitiveLong() {
		// Returns the clock in milliseconds. Two calls within the same millisecond return the same
		// value.
		return System.currentTimeMillis();
	}
	
	public static int genRandomPrimitiveInt() {
        // Month 1 is February, so this counts milliseconds since 1 Feb 1990, local time. The cast
        // keeps the low 32 bits, so the value can be negative.
        Calendar cal = new GregorianCalendar(1990,1,1);
		long feb1990 = cal.getTime().getTime();
		return (int)(System.currentTimeMillis() - cal.getTime().getTime());
	}

	/**
	 * Generate an <i>int</i> between 0 and upperBound-1
	 **/
	public static int genRandomPrimitiveInt(int upperBound) {
		// The result is in 0..upperBound-1 for a positive upperBound.
		return (int) (Math.random() * upperBound);
	}

	/**
	 * Returns the constant directly, so assigning DEFAULT_ROUNDING does not change what this
	 * returns.
	 */
	public static int getDefaultRoundingMode() {
		return BigDecimal.ROUND_HALF_EVEN;
	}

	public static int getDefaultScale() {
		return 2;
	}

	public static Integer genRandomInteger() {
        Calendar cal = new GregorianCalendar(1990,1,1);
		long feb1990 = cal.getTime().getTime();
		return new Integer((int)(System.currentTimeMillis() - cal.getTime().getTime()));
	}

	public static Integer genRandomInteger(int lowValue) {
		double val1 = Math.random();
		double val2 = Math.random();
		// The product of two uniform values leans toward 0. For a positive lowValue, the result is
		// in lowValue..2*lowValue-1 and clusters near lowValue.
		int val = (int)(val1 * val2 * lowValue);
		
		return new Integer(lowValue + val);
	}

	/*
	 * Rounding of double not bigdecimal!!!!
	 */
	public static double roundToAmount(double number) {
		// Math.round rounds halves toward positive infinity. For example, 3.14159 gives 3.14, and
		// -0.125 gives -0.12 because -12.5 rounds to -12.
		return (double)Math.round(100 * number) / 100;
	}

	
	 public static String trim(String s) {
		if (isEmpty(s)) return s;
         return s.trim();
    }
	
	public static String trim(String s, char c) {
		if (isEmpty(s)) return s;
		
		char[] theChars = s.toCharArray();
		StringBuffer stripped = new StringBuffer();
		
		for (int i = 0; i < theChars.length; i++) {
			// Removes every occurrence of c, not just those at the ends. For example, "1,234" with
			// ',' gives "1234". A whitespace-only input is returned unchanged.
			if (theChars[i] != c) {
				stripped.append(theChars[i]);
			}
		}
		
		return stripped.toString();
	}
	
	public static String truncate(String s, int length) {
		if (length < 0) throw new DomainRuntimeException("Cannot truncate to length: " + length);
		
		// A length equal to s.length() falls through to substring, which returns the whole string.
		if (length > s.length()) return s;
		
		return s.substring(0, length);
	}
	
	public static String strip(String s, char c, boolean pre) {
		char[] theChars = s.toCharArray();
		StringBuffer stripped = new StringBuffer();
		
		if (pre) {
			// pre removes leading copies of c and the other branch removes trailing ones. For
			// example, "000120" with '0' gives "120" or "00012". A string made only of c gives "".
			for (int i = 0; i < theChars.length; i++) {
				if (theChars[i] != c) {
					stripped.append(theChars, i, theChars.length - i);
					break;
				}
			}	
		} else { // post
			for (int i = theChars.length - 1; i > -1; i--) {
				if (theChars[i] != c) {
					stripped.append(theChars, 0, i + 1);
					break;
				}
			}	
		}
		
		return stripped.toString();
	}

	/**
	 * Converts timestamp to milliseconds
	 * @param timestamp
	 * @return
	 */
    public static double getTimestampinMillis(Timestamp timestamp){
		double result=timestamp.getTime();
		result+=(timestamp.getNanos()%1000000)/1000000.0;
		return result; 
	}
	
	/**
	 * Given two timestamps, subtract two dates get result to in milliseconds
     * Example:
     * t1 = 2004-05-04 03:02:07.344
     * t2 = 2004-05-04 03:02:07.647
     * result is returned at -0.303 seconds at a scale of 3.
	 * @param t1
	 * @param t2
	 * @return The difference in seconds at a scale of 3
	 */
     public static BigDecimal getTimestampDiffInSecs(Timestamp t1, Timestamp t2){
        double dt1=Util.getTimestampinMillis(t1);
        double dt2=Util.getTimestampinMillis(t2);
        BigDecimal result = new BigDecimal((dt1 - dt2)/1000.0);
        return result.setScale(3,BigDecimal.ROUND_HALF_UP);
    }
	
	public static Collection getCollectionFromCSVString(String csvString) {
		Collection values = new ArrayList();
		
		if (isEmpty(csvString)) return values;

		StringTokenizer tokenizer = new StringTokenizer(csvString, ",");
			
		while (tokenizer.hasMoreTokens()) {
			// StringTokenizer skips empty fields, so "a,,b" gives [a, b]. Each value is trimmed
			// and interned.
			values.add(tokenizer.nextToken().trim().intern());
		}

		return values;
		}

		/**
		 * Return's a <code>sql.Date</code> object that represents the
		 * current date, set to midnight
		 */

		public static java.sql.Date getCurrentDateWithNoTime() {
			return getDateWithNoTime(new Date(System.currentTimeMillis()));
		}

        public static long getCurrentTimeInMillis(){
            return System.currentTimeMillis();
        }

        public static Timestamp getCurrentTimestamp(){
            return new Timestamp(System.currentTimeMillis());
        }

        public static long getTimelapse(long startTimeMillis){
            return getCurrentTimeInMillis() - startTimeMillis;
        }

		/**
		 * Returns a <code>sql.Date</code> object that represents
		 * the date that occurs just after midnight on the same
		 * day as the supplied date.
		 */

		public static java.sql.Date getDateWithNoTime(Date dateTime) {

			Calendar cal = new GregorianCalendar();

			cal.setTime(dateTime);

			// Rebuilding from year, month and day gives midnight in the default time zone.
			Calendar calWithNoTime = new GregorianCalendar(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DATE));

			return new java.sql.Date(calWithNoTime.getTime().getTime());
		}

		public static Integer getInteger(String numStr) {
			return new Integer(numStr.trim());
		}

		public static BigDecimal getBigDecimal(int num) {
			return getBigDecimal(String.valueOf(num));
		}
		
		public static BigDecimal getBigDecimal(String numStr) {
			return new BigDecimal(numStr.trim());
		}


		public static Boolean getBoolean(boolean bool) {
			return Boolean.valueOf(bool + "");
		}

		public static boolean getBooleanPrimitive(String booleanStr) {

			// Accepts "true" or "false" in any case and "1" or "0", after trimming. Anything else
			// throws.
			if (booleanStr.trim().equalsIgnoreCase(Util.BOOLEAN_TRUE_STRING) || // VALID - 'TRUE'
				booleanStr.trim().equals("1")) { // VALID - '1'

				return Boolean.TRUE;
			}
			else if (booleanStr.trim().equalsIgnoreCase(Util.BOOLEAN_FALSE_STRING) || // VALID 'FALSE' 
				booleanStr.trim().equals(Util.ZERO_STRING)) { // VALID - '0'
				
				return Boolean.FALSE; 
			}
			else { // ERROR
				throw new DomainRuntimeException("Error: Invalid boolean value - "+booleanStr+". Should only be true or false.");
			}
		}

		public static double getDoublePrimitive(String doubleStr) {
			return Double.parseDouble(doubleStr.trim());
		}

		public static int getIntPrimitive(String intStr) {
			return Integer.parseInt(intStr.trim());
		}
        
        public static int getIntPrimitiveFromObject(Object obj){
        	if (!(obj instanceof int[])) {
        		throw new DomainRuntimeException("Error: Object must be an int[]");
        	}
        	else {
        		int [] i = (int [])obj;
        		
        		if (i == null || i.length != 1) {
        			throw new DomainRuntimeException("Error: int[] size must = 1.");
        		}
        		else {
        			return i[0];
        		}
        	}
        }

		public static double getDoublePrimitiveFromObject(Object obj){
			if (!(obj instanceof double[])) {
				throw new DomainRuntimeException("Error: Object must be an double[]");
			}
			else {
				double [] i = (double [])obj;
		
				if (i == null || i.length != 1) {
					throw new DomainRuntimeException("Error: double[] size must = 1.");
				}
				else {
					return i[0];
				}
			}
		}
        
         public static boolean getBooleanPrimitiveFromObject(Object obj){
            if (!(obj instanceof boolean[])) {
                throw new DomainRuntimeException("Error: Object must be an boolean[]");
            }
            else {
                boolean [] i = (boolean[])obj;
        
                if (i == null || i.length != 1) {
                    throw new DomainRuntimeException("Error: boolean[] size must = 1.");
                }
                else {
                    return i[0];
                }
            }
        }

		public static String getStringFromBoolean(boolean bool) {
			if (bool) {
				return BOOLEAN_TRUE_STRING;
			}
			else {
				return BOOLEAN_FALSE_STRING;
			}
		}
		
		public static String getStringFromDate(Date date) {
			return dateFormat.format(date);
		}

		public static String getStringFromDate(java.sql.Date date) {	
			return getStringFromDate(new Date(date.getTime()));
		}

		public static String getStringFromDate(Calendar cal) {
			return dateFormat.format(cal.getTime());
		}

		
		public static String getStringFromTimestamp(Timestamp timestamp) {
			// Formats only to the minute; seconds and fractions are dropped.
			return dateTimeFormat.format(timestamp);
		}

        public static String formatDateToDateTime(Date date){
            return dateTimeFormat.format(date);
        }

		/**
		 * Converts a long to a format of form yyyy-MM-dd.
		 * @param dateInMillisecs Long a long representing milliseconds from Jan 1, 1970.
		 * @return String representation of form yyyy-MM-dd
		 */
		 public static String formatLongToDate(long dateInMillisecs){
			Date d = new Date(dateInMillisecs);
			return dateFormat.format(d);
		}

		public static String getAttributeLabel(String name) {
			String firstChar = name.substring(0,1).toUpperCase();
			char [] chArray = name.substring(1).toCharArray();
			String sep = ""; 

			StringBuffer word = new StringBuffer(firstChar);
			String result = "";

			// Starts a new word at each capital. For example, "firstName" gives "First Name", and
			// "homeURL" gives "Home U R L".
			for (int i = 0; i < chArray.length; i++) {
				if (Character.isUpperCase(chArray[i])) {
					result += (sep + word.toString());
					word = new StringBuffer(chArray[i] + "");					
					sep = " ";
				}
				else {
					word.append(chArray[i]);		
				}
			}

			result += (sep + word.toString());

			return result;
		}

		/**
		 * Will throw a DomainRuntimeException if a date in the wrong format is passed.
		 */

		public static java.sql.Date getDate(String date) {

			if (date == null) return null;
						
			try {				
				date = date.trim();
				
				// Slash-shaped input is rejected before parsing, and the parse itself expects
				// yyyy-MM-dd.
				if (date.startsWith("/") || date.endsWith("/") || date.indexOf("//") != -1) {
					throw new DomainRuntimeException("Invalid date: "+date);
				}
				else {
					Date temp = dateFormat.parse(date);
					return getDateWithNoTime(temp);
				}
			}
			catch (ParseException ex) {
				throw new DomainRuntimeException("Invalid date:"+date, ex);
			}
		}

		public static java.sql.Date getDateFromAS400(String date) {
			if(date == null) return null;

			try {
				Date temp = rawDateFormat.parse(date);
				return Util.getDateWithNoTime(temp);
			}
			catch(ParseException ex) {
				throw new DomainRuntimeException("Invalid date:" + date,ex);
			}
		}

        /**
         * Turns the date into a yyyyMMdd number. For example, 7 Mar 2005 gives 20050307.
         * getDateFromAS400 parses the same form back.
         */
        public static BigDecimal setAS400Date(java.sql.Date date){
            if(date == null) return null; 
            try{
                BigDecimal temp = new BigDecimal(rawDateFormat.format(date));
                return temp;
            }catch(Exception e){
                throw new DomainRuntimeException("Invalid date format:" + date,e);
            }
        }
        
		public static Calendar getDate(java.sql.Date date) {

			if (date == null) return null;
		
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			return calendar;
					
		}

		/**
		 * Will throw a DomainRuntimeException if a date in the wrong format is passed.
		 */

		public static Timestamp getTimestamp(String ts) {					
			if (ts == null) return null;
						
			try {
				Date temp = dateTimeFormat.parse(ts.trim());
				return new Timestamp(temp.getTime());					
			}
			catch (ParseException ex) {
				throw new DomainRuntimeException("Invalid date and time. Format expected: dd/MM/yyyy hh:mm aaa",ex);
			}	
		}

		public static boolean isValidDate(String date) {

			if (date == null) return  false;
				
			try {		
				dateFormat.parse(date);
			}
			catch (ParseException e) {
				return false;
			}

			return true;
		}

		/**
		 * Returns false if an amount in the wrong format is passed.
		 */

		public static boolean isValidAmount(String amount) {
	
			try {
							
				// Parsing follows the default locale's number format, including its grouping
				// separator.
				Number num = NumberFormat.getNumberInstance().parse(amount);

				// AMOUNT MUST BE A POSITIVE VALUE
				
				double result = num.doubleValue();
				if(result < 0){
					return false;
				}
				
				// SO WE KNOW NUM IS POSITIVE
				// SO JUST MULTIPLY BY 100
								
				result = num.doubleValue() * 100;			
				int temp = (int)result;
				
				 // Valid only when scaling by 100 leaves no fraction, meaning at most two decimal
				 // places. For example, "12.5" scales to 1250.0.
				 if (hasWholeCents(num)) {
				 	return true;
				 }

				return false;
			}
			catch (ParseException e) {
				return false;
			}
		}

	

		/**
		 * Will throw a DomainRuntimeException if an amount in the wrong format is passed.
		 */

		public static double getAmount(String amount) {

			try {
				Number num = NumberFormat.getNumberInstance().parse(amount);

				 if (!hasWholeCents(num)) {
				 	throw new DomainRuntimeException("Error: invalid amount - "+amount+".");
				 }

				// Returns the parsed value itself, not the scaled cents. For example, "12.50"
				// gives 12.5.
				return num.doubleValue();
			}
			catch (ParseException e) {
				throw new DomainRuntimeException("Error: invalid amount - "+amount+".");
			}
		}

		private static boolean hasWholeCents(Number num) {
			double cents = new BigDecimal(String.valueOf(num.doubleValue())).movePointRight(2).doubleValue();
			return cents - (int)cents == 0;
		}

		public static String getDisplayLabel(String label) {
			if (isEmpty(label)) return "";
			
			StringTokenizer tkn = new StringTokenizer(label, "_");
	
			StringBuffer result = new StringBuffer();

			while (tkn.hasMoreTokens()) {
				// Every word is followed by a space, so "FIRST_NAME" gives "FIRST NAME ". Repeated
				// underscores produce no empty words.
				result.append(tkn.nextToken() + " ");
			}
	
			return result.toString();
		}

		/**
		 * Returns the value with the underscores
		 * removed, and converted to similar to
		 * java variable name
		 * ie: prop_empty will return propEmpty
		 */
		public static String parseStandardName(String str) {
		    StringTokenizer tkn = new StringTokenizer(str, "_");
			
			// Later words are capitalised and joined. For example, "prop_empty" gives "propEmpty".
			// An input with no tokens throws NoSuchElementException.
			StringBuffer result = new StringBuffer(tkn.nextToken());
	
			String word = null;
			while (tkn.hasMoreTokens()) {
				word = tkn.nextToken();
				result.append(word.substring(0, 1).toUpperCase() +
							  word.substring(1));
			}
	
			return result.toString();
		}

		/**
		 * Cast a Collection to a ArrayList
		 */
		public static ArrayList convertCollectionToArrayList(Collection coll) {
			// A cast, not a copy. Any other Collection type throws ClassCastException.
			return (ArrayList)coll;
		}

		public static String getFinderMessage(String entityName, Object entityId) {

			// Integer ids get an "id = " prefix in the message. Other ids print with toString
			// alone.
			if (entityId instanceof Integer) {
				return new String("Error occurred while trying to find object of type : "+entityName+" with identifier: id = "+entityId);
			}
			else {
				return new String("Error occurred while trying to find object of type : "+entityName+" with identifier: "+entityId);
			}
		}

		public static boolean isInRange(double num, double lower, double upper) {
			if(num >= lower && num <= upper){
				return true;
			}
			return false;
						
		}

		public static String constructFileName(String dir, String fileName) {
			return dir.trim()+"/"+fileName.trim();
		}

	
		public static boolean containsAllObjects(Collection full, Collection part) {
			if (isEmpty(part)) return true;

			for (Iterator i = part.iterator(); i.hasNext();) {
				// Each element is checked with contains, so duplicates in part are not counted
				// against full. An empty part always gives true.
				if (!full.contains(i.next())) return false;
			}
							
			return true;
		}
			
		public static String getJavaAccessorName(String attrName) {
			// For example, "name" gives "getName". An empty name throws on substring.
			return "get"+attrName.substring(0, 1).toUpperCase()+attrName.substring(1);
		}

	
		public static String getJavaMutatorName(String attrName) {
			return "set"+attrName.substring(0, 1).toUpperCase()+attrName.substring(1);
		}
		
		public static boolean isEqual(BigDecimal n1, BigDecimal n2) {
			// compareTo ignores scale, so 2.0 and 2.00 are equal.
			if (n1.compareTo(n2) == 0) return true;
			return false;
		}
		
		public static boolean isGreaterThan(BigDecimal n1, BigDecimal n2) {
			if (n1.compareTo(n2) > 0) return true;
			return false;
		}

		public static boolean isLessThan(BigDecimal n1, BigDecimal n2) {
			if (n1.compareTo(n2) < 0) return true;
			return false;
		}

		public static boolean isLessThanOrEqualTo(BigDecimal n1, BigDecimal n2) {
			// compareTo < 1 means the result is at most 0, which is less than or equal.
			if (n1.compareTo(n2) < 1) return true;
			return false;
		}

		public static String getNextToken(StringTokenizer stkn){
		    return stkn.nextToken().trim();
		}

		public static Integer[] getIntegerArray(int[] intArray) {
		    // A null input gives null, not an empty array.
		    if (intArray == null) return null;

		    Integer[] integerArray = new Integer[intArray.length];
		    for (int i = 0; i < intArray.length; i++){
			    integerArray[i] = new Integer(intArray[i]);
		    }

		    return integerArray;
		}
		
		public static String getPropertiesAsAlphabeticString(Properties props) {
		
			if (props == null) return null;
			
			Enumeration enumerator = props.keys();
		
			String result = EMPTY_STRING;
			String key = null;
		
			Set sorted = new TreeSet();
		
			while(enumerator.hasMoreElements()) {
				key = (String)enumerator.nextElement();
				// Sorts whole "key=value" strings. Keys must be Strings, or the cast throws.
				sorted.add(key+"="+props.getProperty(key));
			}
		
			for(Iterator i = sorted.iterator(); i.hasNext();) {
				result += i.next() + " ***\r\n";
			}
		
			return result;
		}
	
	
		public static String getIPAddressOfHostName(String hostName) throws UnknownHostException {		
		
			InetAddress addr = InetAddress.getByName(hostName);
			
			byte[] ipAddr = addr.getAddress();
			
			// Convert to dot representation
			String ipAddrStr = "";
			for (int i=0; i<ipAddr.length; i++) {
				if (i > 0) {
					ipAddrStr += ".";
				}
				// Java bytes are signed, and the mask maps them to 0..255. For example, the byte
				// -64 prints as 192. An IPv6 address comes out as 16 dotted numbers.
				ipAddrStr += ipAddr[i]&0xFF;
			}
			
			return ipAddrStr;
		}
	
	
		public static String getIPAddressOfLocalHost() throws UnknownHostException {
		  	return getIPAddressOfHostName("localhost");
		}


		/**
		 * Constructs a filename using the supplied <code>dir</code>
		 * and the supplied <code>shortFileName</code>. If <code>dir</code>
		 * does not end with "/", then this method will insert one before
		 * adding the <code>shortFileName</code>.
		 * 
		 * @param dir the directory value
		 * @param shortFileName the short name of the file
		 * @return a string representing the full name of the file
		 */
		public static String getFileName(String dir, String shortFileName) {
			// Adds "/" only when dir lacks one. constructFileName, by contrast, always adds "/"
			// and trims both parts.
			if (dir.endsWith("/"))
		        return dir + shortFileName;
         	else
		        return dir + "/" + shortFileName;

		}


		/**
		 * Method designed to copy contents of a file to a String
		 * and allow the file separators to be replaced.
		 * @param fileName
		 * @param fileSep
		 * @return
		 */
		public static String getFileAsString(String fileName, String fileSep) {

		   	try {
			   	BufferedReader in = new BufferedReader(new FileReader(fileName));

				String str = null;

				StringBuffer result = new StringBuffer();

				try {
					while ((str = in.readLine()) != null) {
						result.append(str + fileSep);
					}
				}
				finally {
					in.close();
				}

				return result.toString();
			}
			catch (Exception ex) {
				throw new DomainRuntimeException(ex);
			}

		}

		/**
		 * Gets the contents of a file and returns it as a String, with each
		 * line ended by "\r\n".
		 * @param fileName
		 * @return
		 */
		public static String getFileAsString(String fileName) {

			return getFileAsString(fileName, "\r\n");
		}
		
		public static List getFileAsCollectionOfStrings(String fileName, String delimiter, Map replaceStrings) {

			StringBuffer sb = new StringBuffer();

			try {
				BufferedReader in = new BufferedReader(new FileReader(fileName));

				String str = null;

				try {
					while ((str = in.readLine()) != null) {
						// Lines are joined with no separator, so a line break never acts as a
						// delimiter, and a token can run across lines. The replacements are applied to
						// the joined text.
						sb.append(str);
					}
				}
				finally {
					in.close();
				}
				
				return getStringAsCollectionOfStrings(sb.toString(), delimiter, replaceStrings);
                
			}
			catch (Exception ex) {
				throw new DomainRuntimeException(Util.getExceptionStackAsString(ex));
			}
		}
		
		public static List getStreamAsCollectionOfStrings(InputStream stream, String delimiter, Map replaceStrings) {

			StringBuffer sb = new StringBuffer();

			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(stream));

				String str = null;

				while ((str = in.readLine()) != null) {
					sb.append(str);
				}

				return getStringAsCollectionOfStrings(sb.toString(), delimiter, replaceStrings);
			}
			catch (Exception ex) {
				throw new DomainRuntimeException(Util.getExceptionStackAsString(ex));
			}
		}
		
		public static String getStreamString(InputStream stream) {

			StringBuffer sb = new StringBuffer();

			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(stream));

				// Reads to the end of the stream, waiting for data not yet arrived. Every '\r' and
				// '\n' becomes a space, so "\r\n" becomes two spaces.
				for (int read; (read = in.read()) != -1;) {
					
                    char c = (char)read;
                    
                    if (c != '\n' && c != '\r') {
						sb.append(c);
                    }
                    else {
						sb.append(' ');
                    }
				}
				
				return sb.toString();
			}
			catch (Exception ex) {
				throw new DomainRuntimeException(Util.getExceptionStackAsString(ex));
			}
		}	
		
		public static List getStringAsCollectionOfStrings(String str, String delimiter, Map replaceStrings) {

			List list = new ArrayList();

            String parsedString = str;

            Map.Entry entry = null;
			// Replacements run in the map's iteration order, and each one sees the output of the
			// ones before it.
			for (Iterator i = replaceStrings.entrySet().iterator(); i.hasNext();)	 {
								
				entry = (Map.Entry) i.next();
                parsedString = Util.replaceString(parsedString, (String)entry.getKey(), (String)entry.getValue());

			}
						
            // The delimiter is a set of single characters, not a substring. Whitespace-only tokens
            // are dropped, but kept tokens are not trimmed.
            StringTokenizer tkn = new StringTokenizer(parsedString, delimiter);

            String result = null;

			while (tkn.hasMoreTokens()) {
				result = tkn.nextToken();
                
                if (result != null && result.trim().length() > 0) {
                    list.add(result);
                }
			}

			return list;

		}
		
		/**
		 * Uses a file name to get the directory prior to the file name
		 * @param fileName
		 * @return
		 */
		public static String getDirectoryFromFileName(String fileName) {
		    // "a/b/c.txt" gives "a/b". A name without "/" makes lastIndex -1, and substring
		    // throws.
		    int lastIndex = fileName.lastIndexOf("/");
		    return fileName.substring(0, lastIndex);
	        
		}
		
		/**
		 * Obtain the name of a file given its full path, starting at the
		 * last path separator
		 * @param fileName
		 * @return the name of the file, including its leading separator if any
		 */
		public static String getFileShortName(String fileName) {
		    if (fileName == null) return null;
		    
		    if (fileName.indexOf("/") != -1) { // UNIX
				// The result keeps the separator. For example, "/in/a.txt" gives "/a.txt". A path
				// containing "/" is split on "/" even if it also contains "\".
				return fileName.substring(fileName.lastIndexOf("/"));		        
		    }
		    else if (fileName.indexOf("\\") != -1) { // DOS / Windows
				return fileName.substring(fileName.lastIndexOf("\\"));
		    }
		    else {
		        return fileName;
		    }
		}
		
		/**
		 * Deletes all the files under the supplied directory
		 * @param f
		 */
		public static void deleteAllFiles(File f) {

			try {
				File[] files = f.listFiles();

				if (files == null) return;

				for (int i = 0; i < files.length; i++) {

                    // Results from delete are ignored. f itself is never removed, only its
                    // contents.
                    if (files[i].isFile()) {
                        files[i].delete();
                    }
                    else {
						// A directory must be emptied before it can be deleted, so the recursion
						// comes first.
						deleteAllFiles(files[i]);
						files[i].delete();
                    }
				}
			}
			catch (Exception ex) {
				throw new DomainRuntimeException(Util.getExceptionStackAsString(ex));
			}
		}

	public static boolean isNumeric(String str){
		try {  
    		// Double.parseDouble also accepts "NaN", "Infinity", "1e3", hex forms, a trailing 'd'
    		// or 'f', and surrounding whitespace. A null input throws NullPointerException, which
    		// is not caught here.
    		Double.parseDouble(str);  
    		return true;
  		} catch (NumberFormatException e) {  
    		return false;  
  		}
	
	}

	public String getMonthDescription(Date date){
		DateFormat df = DateFormat.getDateInstance();
		L.debug(df.format(date));
		return null;
	}

	/**
	 * Counts the calendar months from the earlier to the later date, adding one
	 * when the later day of month exceeds the earlier one by more than 20.
	 * The result is negative if early is after late.
	 */
    public static int getMonthDifference(Date early, Date late){
        int 	monthDiff = 0;
        int 	sign = 1;
				Date	date1 = getDateWithNoTime(early);
				Date	date2 = getDateWithNoTime(late);

        if (date1.after(date2)){
        	sign = -1;
					Date tempDate = date1;
            date1 = date2;
            date2 = tempDate;
        }

        Calendar cal1 = new GregorianCalendar();

        cal1.setTime(date1);
					
        Calendar cal2 = new GregorianCalendar();
        cal2.setTime(date2);

        int dayOfMonth1 = cal1.get(Calendar.DAY_OF_MONTH);
        int dayOfMonth2 = cal2.get(Calendar.DAY_OF_MONTH);

        //get months from
        int month1 = cal1.get(Calendar.MONTH);
        int month2 = cal2.get(Calendar.MONTH);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);

        if (year1 == year2){
        	monthDiff  = month2 - month1;

        }else {
            // Counts the months left in year1, the months used in year2, and 12 for each full year
            // between them. For example, November 2004 (month 10) to February 2005 (month 1) gives
            // (11 - 10) + (1 + 1) + 0 = 3.
            monthDiff = (11 - month1) + (month2 + 1) + ((year2 - year1 - 1) * 12);
        }

        //handle month diff if day diff is greater than 20
        if((dayOfMonth2 - dayOfMonth1) > 20){
			// Adds a month only when the later day of month is more than 20 days past the earlier
			// one, and never subtracts one. So 1 Jan to 25 Jan gives 0 + 1 = 1, while 1 Jan to 21
			// Jan gives 0.
			monthDiff ++;
        }

        return monthDiff * sign;
	}
    
    public static boolean areStringsEqual(String s1, String s2) {
	    // null and blank strings count as equal. Otherwise the comparison ignores case after
	    // trimming.
	    if (isEmpty(s1) && isEmpty(s2)) {
	        return true;
	    }
	    else if (isEmpty(s1) && !isEmpty(s2)) {
	        return false;
	    }
	    else if (!isEmpty(s1) && isEmpty(s2)) {
	        return false;
	    }
	    else if (s1.trim().equalsIgnoreCase(s2.trim())) {
	        return true;
	    }
	    else {
	        return false;
	    }
	}
	
	public static String getJavaVariableName(String name) {
		return name.substring(0, 1).toLowerCase() +
			   name.substring(1);	
	}
        /**
    	 * Replace all defined escape sequences in the given String.
    	 * 
    	 * @param toSearch the string to search
    	 * @return the resulting string
    	 */
    	public static String replaceEscapeSequences(String toSearch) {
    		for (int i=0; i < ESCAPE_SEQUENCES.length; i++) {
    			toSearch = replaceEscapeSequence(toSearch, ESCAPE_SEQUENCES[i][0],  ESCAPE_SEQUENCES[i][1]);
    		}
	
    		return toSearch;			
    	}
	
    	private static String replaceEscapeSequence(String toSearch, 
    								String toSearchFor, 
    								String toReplaceWith) {
    		return replaceString(toSearch, toSearchFor, toReplaceWith);    
    	}
    
    	public static String replaceString(String toSearch, 
    								String toSearchFor, 
    								String toReplaceWith) {
    		StringBuffer buffer = null;
    		int pos = -1;
	
    		// The search restarts at index 0 after every replacement, so text produced by a
    		// replacement is searched again. For example, replaceString("aab", "ab", "b") gives
    		// "ab" and then "b". For this reason toSearchFor must not be empty, and toReplaceWith
    		// must not contain toSearchFor; otherwise the loop never ends.
    		while ((pos = toSearch.indexOf(toSearchFor)) != -1) {
    			buffer = new StringBuffer(toSearch);
	
    			buffer.replace(pos,  
    						   (pos + toSearchFor.length()), 
    						   toReplaceWith);
	
    			toSearch = buffer.toString();
    		}
	
    		return ((buffer == null) ? toSearch : buffer.toString());
    	}
    
    	/**
             * Searches the given xmlString for the specified element and returns
             * the content inside the element specified.
             * @param xmlElement the element to use for extraction.
             * @param xmlString the string to search
             * @return the String representing the element or null if the element
             * can't be found.
             */
            public static String extractXMLElementContent(String xmlElement,
                                                          String xmlString){
                //validate first
                if(isEmpty(xmlElement)) {
                        return null;
                }
                String startElement = "<" + xmlElement + ">";
                String endElement = "</" + xmlElement + ">";
                //search for the element to start and end from
                int index = xmlString.indexOf(startElement);
                if(index != -1) {
                    int elementOffset = index + startElement.length();
                    // The end tag is the first one anywhere in the string, not the first one after
                    // the start tag. If it appears before the start tag, substring throws. Tags
                    // must be exactly <name> with no attributes. For example, ("Id", "<Id> 42
                    // </Id>") gives "42".
                    int endElementOffset = xmlString.indexOf(endElement);
                    if(endElementOffset == -1) {
                        //didn't find end element offset, return error
                        return null;
                    } else {
                        //search for content between start and end
                        //elements
                        String content = xmlString.substring(elementOffset,endElementOffset);
                        //return the content trimmed
                        return content.trim();
                    }
                } else {
                    //didn't find offset, return null indicating error
                    return null;
                }
            }

            /**
             * Searches the given xmlString for the specified element and returns
             * the content inside the element specified.
             * @param xmlElement the element to use for extraction.
             * @param xmlString the string to search
             * @param remainder , the remaining part of the searched in string that follows.
             * @return the String representing the element or null if the element
             * can't be found.
             */
            public static String extractXMLElementContent(String xmlElement,
                                                          String xmlString, StringBuffer remainder){
                //validate first
                if(isEmpty(xmlElement)) {
                        return null;
                }
                String startElement = "<" + xmlElement + ">";
                String endElement = "</" + xmlElement + ">";
                //search for the element to start and end from
                int index = xmlString.indexOf(startElement);
                if(index != -1) {
                    int elementOffset = index + startElement.length();
                    int endElementOffset = xmlString.indexOf(endElement);
                    if(endElementOffset == -1) {
                        //didn't find end element offset, return error
                        return null;
                    } else {
                        //search for content between start and end
                        //elements
                        String content = xmlString.substring(elementOffset,endElementOffset);
                        // The remainder is appended only on success and holds everything after the
                        // first end tag. On a null return the remainder is left unchanged.
                        remainder.append(xmlString.substring(endElementOffset + endElement.length()));

                        //return the content trimmed
                        return content.trim();
                    }
                } else {
                    //didn't find offset, return null indicating error
                    return null;
                }
            }
            /**
             * <p>Returns the bytes of the value in the default character set.</p>
             * <p>If the value is shorter than fixedLength bytes, it will be padded on the
             * right by the value fill to get to the length. Longer values are not truncated.</p>
             * <p>If the value is null, an array of fixedLength fill bytes is returned.</p>
            * @param value  The string to conver to bytes
            * @param fixedLength  The desired length of the output byte array
            * @param fill  The byte value to use when size is smaller than fixedLength
            * @returns an array of bytes
             */
            public static byte[] getFixedLengthByteArray(String value, int fixedLength, byte fill) throws IOException {
                byte[] bytes = (byte[])null;
                    if (value == null) {
                        bytes = new byte[fixedLength];
                        Arrays.fill(bytes, fill);
                    } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream(fixedLength);
                    // The padding target is measured in bytes of the default charset. Input longer
                    // than fixedLength is kept whole.
                    out.write(value.getBytes());
                    if (out.size() < fixedLength) {
                            byte[] filler = new byte[fixedLength - out.size()];
                            Arrays.fill(filler, fill);
                            out.write(filler);
                    }
                        out.close();
                        bytes = out.toByteArray();
                    }
                return bytes;
            }
            /**
             * <p>Returns the bytes of the value in the default character set, right aligned.</p>
             * <p>If the value has fewer than fixedLength characters, the left side is padded
             * by the value fill to get to the length. Longer values are not truncated.</p>
             * <p>If the value is null, an array of fixedLength fill bytes is returned.</p>
            * @param value  The string to conver to bytes
            * @param fixedLength  The desired length of the output byte array
            * @param fill  The byte value to use when size is smaller than fixedLength
            * @returns an array of bytes
             */
            public static byte[] getFixedLengthByteArrayRightAligned(String value, int fixedLength, byte fill) throws IOException {
                byte[] bytes = (byte[])null;

                if (value == null) {
                    bytes = new byte[fixedLength];
                    Arrays.fill(bytes, fill);
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream(fixedLength);
                    // Here the padding target is measured in characters, so a character that takes
                    // more than one byte makes the array longer than fixedLength.
                    if (value.length() < fixedLength) {
                        byte[] filler = new byte[fixedLength - value.length()];
                        Arrays.fill(filler, fill);
                        out.write(filler);
                    }
                    out.write(value.getBytes());
                    out.close();
                    bytes = out.toByteArray();
                }

                return bytes;
            }
            /**
             * Formats the input to conform to certain fixed width rules.
             * The CDATA macro will be placed every N characters in the output, as well as
             * in the final part of the output if the length of the input is not a multiple
             * of N characters
             * @param in the input string
             * @param totalWidth the total width of each line of output
             * @returns a string representation of the input based on certain rules
             */
            public static String getFormattedAsFixedWidthCDATA(String in, int totalWidth) {
                StringBuffer out = new StringBuffer();
                String pre = "<![CDATA[";
                String post = "]]>";
                // Each chunk is wrapped in 12 characters of markup ("<![CDATA[" is 9 and "]]>" is
                // 3). For example, totalWidth 20 leaves 8 characters per chunk, so a 20-character
                // input becomes chunks of 8, 8 and 4. totalWidth must be more than 12, or the
                // division below fails or the substring bounds go negative.
                int width = totalWidth - (pre.length() + post.length());
                int lines = in.length() / width;
                int rest = in.length() % width;
                for (int i=0; i<lines; i++) {
                    out.append(pre);
                    int offset = i * width;
                    out.append(in.substring(offset, offset + width));
                    out.append(post);
                }
                if (rest > 0) {
                    out.append(pre);
                    int offset = lines * width;
                    out.append(in.substring(offset, offset + rest));
                    out.append(post);

                }
                return out.toString();
            }
            /**
             * Formats the input string as CDATA.
             */
            public static String getFormattedAsCDATA(String in) {
                String pre = "<![CDATA[";
                String post = "]]>";
                return pre + in + post;
            }
            /**
             * Attempts to find the property names in the XMLString and set the properties of the Object to the value
             * contained within the XML element of the same name as the Property.
             *
             */
            public static Object xmlToObject(Object to, String from)
                    throws java.beans.IntrospectionException,
                            java.lang.IllegalAccessException,
                            java.lang.reflect.InvocationTargetException{
                if(isEmpty(from)){
                        return null;
                }
                BeanInfo bi = Introspector.getBeanInfo(to.getClass());
                PropertyDescriptor pd[] = bi.getPropertyDescriptors();
                boolean noChanges = true;
                for(int i=0;i<pd.length;i++) {
                        String xmlElementName = Util.propertyNameToXMLElementName(pd[i].getName());
                        if(xmlElementName != null) {
                                String content = Util.extractXMLElementContent(xmlElementName,from);
                                Method writeMethod = pd[i].getWriteMethod();
                                if((content != null) && (writeMethod != null)) {
                                        // The value passed is always the extracted String, so only
                                        // setters that take a String can be invoked. A setter with
                                        // any other parameter type makes invoke throw
                                        // IllegalArgumentException.
                                        writeMethod.invoke(to,new Object[]{content});
                                        noChanges = false;
                                }
                        }
                }
                // Returns null when no property was set. Otherwise it returns the same object it
                // was given, now modified.
                if(noChanges) {
					return null;
                } else {
                    return to;
                }
            }

            /**
             * Property "accountNumber" maps to element "AccountNumber". An empty name throws on
             * charAt(0).
             */
            private static String propertyNameToXMLElementName(String propName) {
                StringBuffer xmlElementName = new StringBuffer();
                xmlElementName.append(Character.toUpperCase(propName.charAt(0)));
                xmlElementName.append(propName.substring(1));
                return xmlElementName.toString();
            }

		 
		public static void main(String[] args)throws Exception {

		}
				

        private static String arrayToString(Object[] array) throws java.lang.IllegalArgumentException
            , java.beans.IntrospectionException
            ,java.lang.IllegalAccessException
            ,java.lang.reflect.InvocationTargetException{

            StringWriter out = new StringWriter();
            for(int i=0;i<array.length;i++) {
                out.write("["+i+"]="+classToString(array[i]));
                out.write("\n");
            }
            return out.toString();
        }
        private static String collectionToString(Collection col) throws java.lang.IllegalArgumentException
            , java.beans.IntrospectionException
            ,java.lang.IllegalAccessException
            ,java.lang.reflect.InvocationTargetException{
            StringWriter out = new StringWriter();
            int i=0;
            for(Iterator iter=col.iterator();iter.hasNext();) {
                out.write("["+i+"]="+classToString(iter.next()));
                out.write("\n");
                i++;
            }
            return out.toString();
        }
        
		/** 
		 * This recursive method, given a class, out puts the class properties and their values
         */
		public static String classToString(Object obj) throws java.beans.IntrospectionException
                ,java.lang.IllegalArgumentException
                ,java.lang.IllegalAccessException
                ,java.lang.reflect.InvocationTargetException{
			if(obj==null){
				return "obj is null";
			}
			StringWriter out = new StringWriter();
			BeanInfo bi = Introspector.getBeanInfo(obj.getClass());
			PropertyDescriptor[] pds = bi.getPropertyDescriptors();
			Method readMethod=null;
			Object value = null;
			for(int i=0;i<pds.length;i++){
				
				readMethod = pds[i].getReadMethod();
				
				if(readMethod!=null){
					L.debug("ReadMethod = "+readMethod.getName()+" obj = "+obj.getClass());
					value = readMethod.invoke(obj);
					if(value!=null){
                        // Only String, Date and Integer values are printed with toString. Every
                        // other non-null value is walked as an array, a collection or a nested
                        // bean. An object graph that refers back to itself recurses without end.
                        if( !value.getClass().isPrimitive()&&
                            !(value instanceof String)&&
                            !(value instanceof Date)&&
                            !(value instanceof Integer)){
                            // "class" and "interface" are skipped, because every bean exposes
                            // getClass() and walking it would descend into Class objects.
                            if (!pds[i].getName().equals("interface") && !pds[i].getName().equals("class")){
                                 // The value is cast to Object[], so an array property must hold
                                 // objects, not primitives.
                                 if(pds[i].getPropertyType().isArray()){
                                    L.debug("Name = "+pds[i].getName()+" and Property type = "+pds[i].getPropertyType());
                                    out.write(Util.arrayToString((Object[])value));
                                 } else if(value instanceof Collection){
                                    out.write(Util.collectionToString((Collection)value));    
                                 } else {
                                    out.write(pds[i].getName());
                                    out.write("=[\n");
                                    out.write(classToString(value));
                                    out.write("]\n");
                                 }
                            }
                        } else {
                            out.write(pds[i].getName());
                            out.write("=");
                            out.write(value.toString());
                            out.write("\n");
                        }
					} else {
                            out.write(pds[i].getName());
                            out.write("=null\n");
                    }
				}
			}
			return out.toString();
		}
		public static int total(int[] ints){
			int total=0;
			// An int sum wraps on overflow.
			for(int i=0;i<ints.length;i++){
				total += ints[i];
			}
			return total;
		}
		public static Calendar getCalendar(Date date){
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			return cal;
		}
		
		/**
		 * Return's a <code>util.Date</code> object that represents the
		 * current date, set to midnight
		 */
		public static Date getTodaysDate(){
			Date todayWithTime = new Date();
			return getDateWithNoTime(todayWithTime);
		}
		public static File openInputStream(String dir, String fileName){
			String fullFileName = getFileName(dir,fileName);
			File f = new File(fullFileName);
			// Returns null rather than throwing when the file is absent.
			if (!f.exists()){
				return null;
			}else {
				return f;
			}
		}
    //month year should be of form yyyymm
    public static java.sql.Date getDateFromMonthYear(int monthYear, boolean endOfMonth){
        try{
        	String monthYearString = (new Integer(monthYear)).toString();
        	if(monthYearString.length() != 6){
        		throw new DomainRuntimeException ("monthYear should be in format yyyymm. Instead it looks like this: "+monthYear);
        	}
        	// rawDateFormat is lenient, so an out-of-range month rolls over instead of failing.
        	// For example, 200413 parses as January 2005. The length check above only ensures six
        	// digits.
        	Date monthYearDate = rawDateFormat.parse((new Integer(monthYear)).toString()+ "01");
        	if(endOfMonth){
        		Calendar cal = Calendar.getInstance();
        		cal.setTime(monthYearDate);
        		cal.add(Calendar.MONTH, 1);
        		// Moving to the 1st of the next month and then back one day lands on the last day
        		// of the month. For example, 200402 gives 29 Feb 2004.
        		cal.add(Calendar.DAY_OF_YEAR,-1);
        		return new java.sql.Date(cal.getTime().getTime());
        	}
                return new java.sql.Date(monthYearDate.getTime());
        } catch (ParseException e){
            L.debug("error",e);
            throw new DomainRuntimeException(e);
        }
    }

		/**
     * Given a month-yr of form yyyymm, add i months to calculate and return a new month year also of
     * format yyyymm
     * @param endMonthYear Integer of form yyyymm
     * @param i int positive or negative amout of months to add.
     * @return Integer of form yyyymm
     */
    public static Integer incrementMonthYear(Integer endMonthYear,int i){
        Calendar date = Calendar.getInstance();
        // Only the year and month of the result are read, so starting from the month's last day
        // does not matter: Calendar clamps the day when it adds months. For example, 200401 plus 1
        // goes 31 Jan to 29 Feb 2004, which gives 200402.
        date.setTime(getDateFromMonthYear( endMonthYear.intValue(), true));
        date.add(Calendar.MONTH, i);
        return getMonthYearFromDate(date);
    }

    public static String getFirstCharOfEveryWordAsString(String words){    	
        StringTokenizer tkn = new StringTokenizer(words," ");
        String result="";
        boolean firstPass = true;
        while (tkn.hasMoreTokens()) {
            if (firstPass){
            	firstPass = false;
            }else {
            	result += " ";
            }
            
            // Takes the first character of each space-separated word. For example, "net asset
            // value" gives "N A V".
            result += tkn.nextToken().charAt(0);
        }
        return result.toUpperCase();
    }

    /**
     * Builds yyyymm as a number. Calendar months are 0-based, and months below 10 get a leading
     * zero. For example, March 2005 gives 200503.
     */
    private static Integer getMonthYearFromDate(Calendar date){
        StringBuffer monthYear = new StringBuffer(6);
        monthYear.append(String.valueOf(date.get(Calendar.YEAR)));
        // Calendar months are zero-based
        int month = date.get(Calendar.MONTH) + 1;
        monthYear.append(month < 10 ? "0" : "");
        monthYear.append(month);
        return new Integer(monthYear.toString());
    }

    public static String getFirstWord(String string){

        if (isEmpty(string)) return EMPTY_STRING;

        // Only a space ends the first word. Tabs and other whitespace do not.
        int spaceIndex = string.indexOf(' ');

        //if string contains no spaces
        if (spaceIndex == -1) return string;

        return string.substring(0, spaceIndex);
    }

    /**
     *  Returns the Adler-32 checksum of the string's bytes
     *  in the default character set.
     */
    public static long calculateChecksum(String data) {
	    // The bytes depend on the default charset, so the same text can give different checksums
	    // on different platforms.
	    byte[] bytes = data.getBytes();
            return calculateChecksum(bytes);
    }

    public static long calculateChecksum(byte[] bytes) {
    	    Checksum checksumEngine = new Adler32();
        	checksumEngine.update(bytes, 0, bytes.length);
        	return checksumEngine.getValue();
    }

    /** Method that takes 2 byte arays and combines them to
     *  one byte array, concatenating them into one.
     */
    public static byte[] appendByteArrays(byte[] a, byte[] b) {

        byte[] app = new byte [a.length + b.length];
        System.arraycopy(a,0,app,0,a.length);
        System.arraycopy(b,0,app,a.length,b.length);
        return app;
    }

    public static void zipFile(String sourceFile, String zipFilename) {
        BufferedInputStream origin = null;

        ZipOutputStream out = null;
        try {
            FileOutputStream dest = new FileOutputStream(zipFilename);
            CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());

            out = new ZipOutputStream(new BufferedOutputStream(checksum));
            out.setMethod(ZipOutputStream.DEFLATED);

            byte[] data = new byte[ZIP_BUFFER_SIZE];

            FileInputStream fi = new FileInputStream(sourceFile);

            origin = new BufferedInputStream(fi, ZIP_BUFFER_SIZE);

            // The entry name is sourceFile exactly as passed, including any directory part.
            ZipEntry zipEntry = new ZipEntry(sourceFile);
            out.putNextEntry(zipEntry);

            int count;
            while((count = origin.read(data, 0, ZIP_BUFFER_SIZE)) != -1) {
                out.write(data, 0, count);
            }

            origin.close();
            out.close();
        } catch(java.io.IOException ioe) {
            throw new DomainRuntimeException("Unable to zip file " + sourceFile, ioe);

        } finally {
            try {
                if (origin != null) origin.close();
                if (out != null) out.close();
            } catch (java.io.IOException e) {
                //Nothing we can do if the stream's not closing, but atleast we handle the exception
            }
        }

    }


    public static void unzipFile(String zipFile, String destinationFile) {
        BufferedOutputStream dest = null;
        ZipInputStream zis = null;

        try {
            FileInputStream fis = new FileInputStream(zipFile);

            CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
            zis = new ZipInputStream(new BufferedInputStream(checksum));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                
                int count;

                byte [] data = new byte[ZIP_BUFFER_SIZE];

                // Every entry is written to destinationFile followed by the entry's short name,
                // which keeps its leading separator, so destinationFile works as a directory
                // prefix without a trailing slash. Entries with the same short name overwrite each
                // other.
                FileOutputStream fos =
                    new FileOutputStream(destinationFile+Util.getFileShortName(entry.getName()));
                dest = new BufferedOutputStream(fos, ZIP_BUFFER_SIZE);
                while ((count = zis.read(data, 0, ZIP_BUFFER_SIZE)) != -1) {
                   dest.write(data, 0, count);
                }
                dest.flush();
                dest.close();
            }
            zis.close();
        } catch(java.io.IOException ioe) {
            throw new DomainRuntimeException ("Unable to unzip file " + zipFile, ioe);
        } finally {
            try {
                if (dest != null) dest.close();
                if (zis != null) zis.close();
            } catch (java.io.IOException e){
                //nothing to do here
            }
        }
    }



    public static byte[] compressBytes(byte[] inputBytes){

        Deflater compressor = new Deflater();

        compressor.setLevel(Deflater.BEST_COMPRESSION);

        compressor.setInput(inputBytes);

        // finish() must come before the loop; without it finished() never turns true.
        compressor.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(inputBytes.length);

        // Compress the data
        byte[] buf = new byte[1024];
        // Each deflate call fills at most 1024 bytes, so the loop runs until all output is
        // drained. The result uses the zlib wrapper that a default Inflater reads.
        while (!compressor.finished()) {
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }
        compressor.end();

        try {
            bos.close();
        } catch (IOException e) {
        }
        return bos.toByteArray();
    }
    
    public static String getDateTimeStringFromDate(Date date){
		return dateTimeFormat.format(date);
	}


}
