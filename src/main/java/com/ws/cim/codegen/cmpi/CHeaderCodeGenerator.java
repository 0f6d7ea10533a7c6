package com.ws.cim.codegen.cmpi;

import com.ws.cim.codegen.java.JavaCodeWriterConstants;
import com.ws.cim.codegen.jsr48.CodeGeneratorConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.cim.CIMClass;
import javax.cim.CIMClassProperty;
import javax.cim.CIMDataType;
import javax.cim.CIMMethod;
import javax.cim.CIMParameter;

/**
 * Generates the header file for a CMPI provider.
 */
public class CHeaderCodeGenerator {
	/** Standard Qualifier: Description */
	private static final String DESCRIPTION = "Description";
	
	/** System dependent character to indicate an end of a line */
	private final String NEWLINE = System.getProperty("line.separator");
	
	private final CIMClass mClass;
	
	/** The directory in which to write the source file */
	private final String mOutdir;
	
	/**
	 * This CHeaderCodeGenerator class generates the header code for a
	 * CMPI class provider. That means for a particular CIM class, this generator
	 * writes a C header file which could be used to implement a functional
	 * provider.
	 *
	 *
	 * @param pCc
	 *            the CIMClass
	 * @param pOutdir
	 *            the directory to which the header file will be written
	 */
	public CHeaderCodeGenerator(CIMClass pCc, String pOutdir) {
		mOutdir = pOutdir;
		mClass = pCc;
	}
	
	/**
	 * Writes the header file of the class into the output directory.
	 * @throws Exception
	 */
	public void generateCode() throws Exception {
		//creates the Output directory
		File dir = new File(mOutdir);
		// mkdir creates only the last path element, so the parent of the output directory must
		// already exist.
		if(!(dir.exists() && dir.isDirectory())) {
			if (!dir.mkdir()) {
				throw new IllegalArgumentException("could not create directory: " + mOutdir);
			}
		}
		//writes the Header code in the form of class.h
		String fileName = mOutdir+File.separator+mClass.getName()+".h";
		File cFile = new File(fileName);
		// FileWriter with append false already truncates. The delete only removes the old file
		// first.
		if(cFile.exists()) {
			cFile.delete();
		}
		// The header is built in memory, so a failure part way leaves no partial file on disk.
		StringWriter header = new StringWriter();
		BufferedWriter out = new BufferedWriter(header);
		StringBuffer strBuffer = new StringBuffer();
		
		// Write class description
		String classComment = mClass.hasQualifier(DESCRIPTION) ? mClass.getQualifier(DESCRIPTION).getValue().toString() : " ";
		
		//creates an iterator over the lines of the class Description
		Iterator<String> commentIterator = JavaCodeWriterConstants.getLineIterator(classComment, 78, 0, true);
		
		//writes each line
		while(commentIterator.hasNext()) {
			// The class description is written first, before anything in the buffer,
			// so it comes ahead of the include guard.
			out.write(commentIterator.next());
		}
		out.newLine();
		
		String className = mClass.getName();
		// The include guard uses the upper-cased class name. The text after the final #endif is
		// only a C comment and has no effect on the guard.
		strBuffer.append("#ifndef _" + className.toUpperCase() + "_H_" + NEWLINE);
		strBuffer.append("#define _" + className.toUpperCase() + "_H_" + NEWLINE + NEWLINE);
		
		// add symbol
		addExportSymbol(strBuffer);
		
		// add begin extern "C" - block
		strBuffer.append("#ifdef __cplusplus" + NEWLINE);
		// EXTERN_C opens the brace only under C++. It is closed by END_EXTERN_C further down, and
		// both macros are undefined there.
		strBuffer.append("#define EXTERN_C extern \"C\" {" + NEWLINE);
		strBuffer.append("EXTERN_C" + NEWLINE);
		strBuffer.append("#endif" + NEWLINE + NEWLINE);
		
		// add class name (subject name)
		strBuffer.append("#define CCN_" + className.toUpperCase() + " \"" + className + "\"");
		strBuffer.append(NEWLINE);
		
		// add properties
		addProperties(strBuffer);	
		
		// add methods
		addMethods(strBuffer);	
		
		// add instance structure
		strBuffer.append("/* Structure which represents an instance of " + className + " */");
		strBuffer.append(NEWLINE);
		strBuffer.append("typedef struct {" + NEWLINE);
		for (CIMClassProperty<?> cp : mClass.getProperties()) {
			CIMDataType cdt = cp.getDataType();
			// CDATATYPE is indexed by the CIM type code, so it needs an entry for every type a
			// property can have.
			String dt = CodeGeneratorConstants.CDATATYPE[cdt.getType()];
			strBuffer.append("\t" + dt + (cdt.isArray()?"*":"") + " " + "m" + cp.getName() + ";" + NEWLINE);
			// An array member is emitted as a pointer and paired with a size_t count. For "Names"
			// this gives "mNames" and "mNumberOfNames".
			if(cdt.isArray()) {
				strBuffer.append("\tsize_t mNumberOf" + cp.getName() + ";" + NEWLINE);
			}
		}
		strBuffer.append("}" + className + ";" + NEWLINE);
		strBuffer.append(NEWLINE);
		
		// add provider prototypes
		addProviderPrototypes(strBuffer);
		
		// add end extern "C" - block
		strBuffer.append("#ifdef __cplusplus" + NEWLINE);
		strBuffer.append("#define END_EXTERN_C }" + NEWLINE);
		strBuffer.append("END_EXTERN_C" + NEWLINE);
		strBuffer.append("#undef EXTERN_C" + NEWLINE);
		strBuffer.append("#undef END_EXTERN_C" + NEWLINE);
		strBuffer.append("#endif" + NEWLINE);
		
		// add end
		strBuffer.append(NEWLINE);
		strBuffer.append("#endif /* _" + className + "_ */");
		
		
		// The buffer is written in one piece after the description, followed by a single line
		// break.
		out.write(strBuffer.toString());
		out.newLine();
		
		//writes the whole header to the file and closes it
		out.close();
		try (FileWriter file = new FileWriter(fileName, false)) {
			file.write(header.toString());
		}
	}
	
	/**
	 * Adds the prototypes of the provider factory functions; the association
	 * and method providers only when the class needs them.
	 * @param pStr the StringBuffer to which to add the prototypes
	 */
	private void addProviderPrototypes(StringBuffer pStr) {
		String[] providerArr = {"Instance", "Indication",
				                "Association", "Method"};
		
		// Assumes the class name has at least four characters, because a shorter name makes
		// substring throw. For "CIM_Foo" this gives "FOO". It must stay identical to the value
		// built in addExportSymbol so that the macro used here is the one that gets defined.
		String strClassName = mClass.getName().substring(4).toUpperCase();
		String strMacro = "CMPI_" + strClassName + "_EXPORT CMPI";
		String startText = "*" + mClass.getName() + "_Create_";
		String midText = "MI(CMPIBroker *pBrk, ";
		String endText =   "\tCMPIContext *pCtx, CMPIStatus *pStatus);";
 
        
		// Instance and Indication are always emitted, Association only for association classes,
		// and Method only when the class declares at least one method.
		for (int index = 0; index < providerArr.length; ++index) {
			if ((index == 2 && mClass.isAssociation()) || 
				(index == 3 && mClass.getMethodCount() > 0) ||
				index < 2  ) {
			    // For "CIM_Foo" and index 0 this gives "CMPI_FOO_EXPORT CMPIInstanceMI", followed
			    // by a line holding "*CIM_Foo_Create_InstanceMI(CMPIBroker *pBrk, " and the
			    // context/status tail.
			    pStr.append(strMacro + providerArr[index] + "MI" + NEWLINE);
			    pStr.append("\t" + controlLine(startText + 
                                               providerArr[index] + midText));
				pStr.append(endText);
			    pStr.append(NEWLINE);
			    pStr.append(NEWLINE);
		   }
		}
		
	}
	
	/**
	 * This method controls whether the encoded
	 * String is to be continued in the next line or not.
	 * @param pStr the String
	 * @return the String in one or continued in several lines
	 */
	private String controlLine(String pStr) {
		// Wraps at 78 columns with no indentation.
		int maxLen = 78;
		int nTab   = 0;
		
		StringBuffer strRet = new StringBuffer();
		Iterator<String> methodIterator = JavaCodeWriterConstants.getLineIterator(pStr, maxLen, nTab, false);
		while(methodIterator.hasNext()) {
			strRet.append(methodIterator.next());			
		}
		 return strRet.toString();
		
	}
	
	/**
	 * Adds the platform dependent export symbol definitions.
	 * @param pStr the StringBuffer to which to add the definitions
	 */
	private void addExportSymbol(StringBuffer pStr) {
		pStr.append("#ifdef CMPI_PLATFORM_WIN32_IX86_MSVC" + NEWLINE);
		
		// specify the export symbol
		String strClassName = mClass.getName().substring(4).toUpperCase();
		pStr.append("#define CMPI_" + strClassName + "_EXPORT __declspec(dllexport)" + NEWLINE);
		
		// specify int64 if required
		if (hasDateTimeType()) {
		   pStr.append("\ttypedef __int64 LONGLONG;" + NEWLINE);
		   pStr.append("\ttypedef unsigned __int64 ULONGLONG;" + NEWLINE);			 
		}
		
		// map strcasecmp to _stricmp on Windows
		pStr.append("\t/* map strcasecmp to _stricmp on Windows */" + NEWLINE);
		// The guard keeps an existing strcasecmp definition from being redefined.
		pStr.append("\t#ifndef strcasecmp" + NEWLINE);
		pStr.append("\t\t#define strcasecmp _stricmp" + NEWLINE);
		pStr.append("\t#endif /* strcasecmp */" + NEWLINE);

		
		pStr.append("#else" + NEWLINE);

		// specify the export symbol
		pStr.append("#define CMPI_" + strClassName + "_EXPORT" + NEWLINE);	
		
		// specify int64 if required
		if (hasDateTimeType()) {
			pStr.append("typedef long long LONGLONG;" + NEWLINE);
			pStr.append("typedef unsigned long long ULONGLONG;" + NEWLINE);	
		}
		
		
		// specify the end of the platform block
		pStr.append("#endif /* CMPI_PLATFORM_WIN32_IX86_MSVC */"  + NEWLINE + NEWLINE);	
	}
	
	
	/**
	 * This method adds the properties to the header file.
	 * @param pStr the StringBuffer to which to add the properties
	 */
	private void addProperties(StringBuffer pStr) {
		if (mClass.getProperties() != null) {
			for (CIMClassProperty<?> cp : mClass.getProperties()) {
			    // Write property description
				String propQualifier = cp.hasQualifier(DESCRIPTION) ? cp.getQualifier(DESCRIPTION).getValue().toString() : "";
				String propValue = getValue(cp);

				StringBuilder propComment = new StringBuilder();
				propComment.append(cp.getName());
				propComment.append(" ");
				propComment.append(CodeGeneratorConstants.CMPITYPE[cp.getDataType().getType()] + " " + propValue);
				
				// Without a value, no trailing space is left before the blank line that separates
				// the heading from the description.
				if(propValue.equals("")) {
					propComment.append("\n\n");
				} else {
					propComment.append(" \n\n");
				}
				propComment.append(propQualifier);

				Iterator<String> commentIterator = JavaCodeWriterConstants.getLineIterator(propComment.toString(), 78, 0, true);
				while(commentIterator.hasNext()) {
					pStr.append(commentIterator.next());
				}
				
				// For property "Name" this gives #define CPN_NAME "Name".
				pStr.append("#define CPN_" + cp.getName().toUpperCase() + " " + 
						    "\"" + cp.getName() + "\"" + NEWLINE);
			}
		}
	}
	
	
    /**
     * Returns the default value of a property as text; for reference types
     * the referenced class name.
     * @param cp the property
     * @return the value text, empty if there is no value
     */
	private String getValue(CIMClassProperty<?> cp){
		StringBuffer strRet = new StringBuffer();
		
		// Any runtime failure while formatting is printed, and the text built so far is returned,
		// so the header is still written.
		try {
		if(cp.getValue()!=null) {
		   if(cp.getDataType().isArray()) {
              // make the array values to a string
			  Object[] valueArr = (Object[])cp.getValue();
			  strRet.append("{");
		      for(int index = 0; index < valueArr.length; index++) {
		    	  strRet.append(valueArr[index]);
		    	  
		    	  if(index < valueArr.length - 1) {
		    		  strRet.append(", ");
		    	  }			   
		      }
		      strRet.append("}");
		   } else if (cp.getDataType().getType() == CIMDataType.REFERENCE || cp.getDataType().getType() == CIMDataType.CLASS) {
			   // For a reference or class type the referenced class name is emitted instead of
			   // the value.
			   strRet.append(cp.getDataType().getRefClassName());
		   } else {
		      strRet.append(cp.getValue().toString());
		   } 
		}
	   } catch (RuntimeException e) {
		   e.printStackTrace();
	   }
		
		return strRet.toString();		
	}
	
	/**
	 * Adds the method names, and after them the argument names, to the header file.
	 * @param pStr the StringBuffer to which to add the methods
	 */
	private void addMethods(StringBuffer pStr) {

		if (mClass.getMethodCount() > 0) {
     		// The argument defines of all methods are collected here and appended only after every
     		// CMN define.
     		StringBuilder strArguments = new StringBuilder();
     		ArrayList<CIMParameter<?>> methodParam = new ArrayList<CIMParameter<?>>();
     		
			for (CIMMethod<?> cm : mClass.getMethods()) {
				for(CIMParameter<?> mparam : cm.getParameters()) {
				    methodParam.add(mparam);
		    	}
				
				// write in the arguments			
				addParameters(methodParam, strArguments, cm.getName());
				// The parameter list is reused for each method, so it is emptied once that
				// method's arguments are written.
				methodParam.clear();
				
				// Write method description
				String methodQualifier = cm.hasQualifier(DESCRIPTION) ? cm.getQualifierValue(DESCRIPTION).toString() : "";
				
				String methodComment = CodeGeneratorConstants.CMPITYPE[cm.getDataType().getType()] + " " + cm.getName() + "()" + " \n\n" + methodQualifier;						

				Iterator<String> commentIterator = JavaCodeWriterConstants.getLineIterator(methodComment, 78, 0, true);
				while(commentIterator.hasNext()) {
					pStr.append(commentIterator.next());
				}
				pStr.append("#define CMN_" + cm.getName().toUpperCase() + " " +
						    "\"" + cm.getName() + "\"" + NEWLINE);
			}
			pStr.append(strArguments.toString());
		}
	}
	
	/**
	 * Adds the argument names of a method.
	 * @param pMethodParam the parameters of the method
	 * @param pStr the StringBuilder to which to add the arguments
	 * @param pMethodName the name of the method
	 */
	private void addParameters(ArrayList<CIMParameter<?>> pMethodParam, StringBuilder pStr, String pMethodName) {
		for(CIMParameter<?> cParam: pMethodParam) {
			// Write parameter description
			String paramQualifier = cParam.hasQualifier(DESCRIPTION) ? cParam.getQualifierValue(DESCRIPTION).toString() : "";
						
			String paramComment =  cParam.getName() + " " +
		                           CodeGeneratorConstants.CMPITYPE[cParam.getDataType().getType()] + " \n\n" + paramQualifier;	
			
			Iterator<String> commentIterator = JavaCodeWriterConstants.getLineIterator(paramComment, 78, 0, true);
			while(commentIterator.hasNext()) {
				pStr.append(commentIterator.next());
			}
			// Prefixing with the method name keeps equally named parameters of different methods
			// apart. For method "Start" with parameter "Timeout" this gives #define
			// CAN_START_TIMEOUT "Timeout".
			pStr.append("#define CAN_" + pMethodName.toUpperCase() + "_" +
					    cParam.getName().toUpperCase() + " " + "\"" +
					    cParam.getName() + "\"" + NEWLINE);
		}
	}
	
	/**
	 * This method checks whether any property of the class has the DateTime type.
	 * @return <b>true</b> if a property has the DataType, otherwise <b>false</b>.
	 */
	private boolean hasDateTimeType() {
		boolean oRet = false; 
		
		CIMClassProperty<?>[] ccp = mClass.getProperties();
		
		for(CIMClassProperty<?> ccpe : ccp){
			String dataType = ccpe.getDataType().toString();
			// Relies on the text form of the data type being exactly "datetime".
			if(dataType.equals("datetime")) {
	    		oRet = true;
	    		break;
	    	}
		}
		
		return oRet;
	}
}
