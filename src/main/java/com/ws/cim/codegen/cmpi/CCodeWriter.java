/*
 * Collects file-scope variables and C functions, then renders a whole provider source file in one
 * write call. The file holds fixed CMPI and string includes, the class's own header, one static
 * declaration per data member and then every function, each list in the order it was added. write
 * builds the full text in memory and only then opens the file, replacing any file of that name.
 */
package com.ws.cim.codegen.cmpi;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * Writes the C source file of a CMPI provider: the includes, the data members
 * and the functions, in the order they were added.
 */
public class CCodeWriter {
	
	/** System dependent character to indicate an end of a line */
	private final String NEWLINE = System.getProperty("line.separator");
	
	/** The directory in which to write the source file */
	private final String mOutdir;
	
	/** The name of the class, whose header the source file includes */
	private String mClassName;
	
	private final ArrayList<CDataMember> mDataMembers = new ArrayList<CDataMember>();
	
	private final ArrayList<CFunction> mMethods = new ArrayList<CFunction>();
	
	/**
	 * @param pOutdir the existing directory to which the file will be written
	 */
	public CCodeWriter(String pOutdir) {
		mOutdir = pOutdir;
	}
	
	/**
	 * @param pClassName the name of the class, whose header is included
	 */
	public void setClassName(String pClassName) {
		mClassName = pClassName;
	}
	
	/**
	 * @param pDataMember the data member to add
	 */
	public void addDataMember(CDataMember pDataMember) {
		mDataMembers.add(pDataMember);
	}
	
	/**
	 * @param pFunction the function to add
	 */
	public void addMethod(CFunction pFunction) {
		mMethods.add(pFunction);
	}
	
	/**
	 * Writes the source file into the output directory.
	 * @param pFileName the name of the file, without directory
	 * @throws Exception if the file cannot be written
	 */
	public void write(String pFileName) throws Exception {
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("#include <cmpidt.h>" + NEWLINE);
		strBuffer.append("#include <cmpift.h>" + NEWLINE);
		strBuffer.append("#include <cmpimacs.h>" + NEWLINE);
		// strcasecmp is declared in strings.h; on Windows the header maps it to _stricmp of string.h
		strBuffer.append("#include <string.h>" + NEWLINE);
		strBuffer.append("#ifndef CMPI_PLATFORM_WIN32_IX86_MSVC" + NEWLINE);
		strBuffer.append("#include <strings.h>" + NEWLINE);
		strBuffer.append("#endif" + NEWLINE + NEWLINE);
		// setClassName must be called before write; otherwise the include reads null.h.
		strBuffer.append("#include \"" + mClassName + ".h\"" + NEWLINE + NEWLINE);
		
		for (CDataMember dataMember : mDataMembers) {
			// No space is put between type and name, so const CMPIBroker * and _broker give static
			// const CMPIBroker *_broker;.
			strBuffer.append("static " + dataMember.getType() + dataMember.getName() + ";" + NEWLINE);
		}
		strBuffer.append(NEWLINE);
		
		for (CFunction func : mMethods) {
			// A function becomes its return line, then name(params), then the body inside braces
			// that stand on their own lines; the body must end with a line break.
			strBuffer.append(func.getReturnType() + NEWLINE);
			strBuffer.append(func.getName() + "(" + func.getParameters() + ")" + NEWLINE);
			strBuffer.append("{" + NEWLINE + func.getBody() + "}" + NEWLINE + NEWLINE);
		}
		
		// The directory must already exist, or FileWriter fails with an IOException; false
		// truncates an existing file.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(new File(mOutdir, pFileName), false))) {
			out.write(strBuffer.toString());
		}
	}
}
