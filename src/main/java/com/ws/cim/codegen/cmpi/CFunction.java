/*
 * Holds the four text pieces of one C function, which CCodeWriter lays out as a return line, a
 * name and parameter line, and the body between braces; all fields are fixed at construction.
 */
package com.ws.cim.codegen.cmpi;

/**
 * A function of a C source file.
 */
public class CFunction {
	
	/** What stands before the name: storage class, export symbol and result type */
	private final String mReturnType;
	
	/** The name of the function */
	private final String mName;
	
	/** The parameter list, without the parentheses */
	private final String mParameters;
	
	/** The statements of the body, each line ending with a line break */
	private final String mBody;
	
	/**
	 * @param pReturnType what stands before the name, e.g. <code>static CMPIStatus</code>
	 * @param pName the name of the function
	 * @param pParameters the parameter list, without the parentheses
	 * @param pBody the statements of the body
	 */
	public CFunction(String pReturnType, String pName, String pParameters, String pBody) {
		// The body is written directly before the closing brace, so its last line must end with a
		// line break, as the bodies made by C_SourceFileGenerator do.
		mReturnType = pReturnType;
		mName = pName;
		mParameters = pParameters;
		mBody = pBody;
	}
	
	/**
	 * @return what stands before the name
	 */
	public String getReturnType() {
		return mReturnType;
	}
	
	/**
	 * @return the name of the function
	 */
	public String getName() {
		return mName;
	}
	
	/**
	 * @return the parameter list, without the parentheses
	 */
	public String getParameters() {
		return mParameters;
	}
	
	/**
	 * @return the statements of the body
	 */
	public String getBody() {
		return mBody;
	}
}
